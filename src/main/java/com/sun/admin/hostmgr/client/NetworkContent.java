/*
 * Drives the result pane for a network console scope, where the scope node's NetworkData is null
 * at the top level and otherwise names the network whose subnets are listed. refresh clears the
 * cache and tree, builds a MyListFetch whose sort order comes from the stored sort preference, and
 * appends each fetched batch to the tree; a null batch ends the fetch. deleteSelected asks for
 * confirmation, then a background thread deletes each selected static network and passes it to
 * broadcastUpdate. offerNew and offerDelete decide whether a network added or removed elsewhere
 * falls inside this scope. Sort preferences are strings stored under a per-class key and are read
 * by getSortAttribute, isAscendSort and updateSortPreferences.
 */
package com.sun.admin.hostmgr.client;

import com.sun.admin.cis.common.AdminCommonTools;
import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.Constants;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.FlowArea;
import com.sun.admin.cis.common.ListFetch;
import com.sun.admin.cis.common.ListFetchAdapter;
import com.sun.admin.cis.common.ListFetchEvent;
import com.sun.admin.cis.common.ListFetchListener;
import com.sun.admin.cis.common.ListProperties;
import com.sun.admin.cis.common.ProgressPanel;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.cis.common.WarningDialog;
import com.sun.admin.hostmgr.common.HostException;
import com.sun.admin.hostmgr.common.NetworkData;
import com.sun.management.viper.console.VConsoleEvent;
import com.sun.management.viper.console.VConsoleProperties;
import com.sun.management.viper.console.VScopeNode;
import com.sun.management.viper.console.gui.VBusyPanel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * Console content for the networks scope and its subnetwork scopes; treeNode, theApp and the data
 * cache come from Content.
 */
public class NetworkContent extends Content

{

    //Configuration parameters

    private int    displayChunkSize  = -99999;             //Use server default

    /**
     * Set once in the constructor and used as the property name for this content's saved sort
     * preference.
     */
    private String sortPreferencesKey;

    /**
     * Read by refresh, which asks the tree to create the security family node under treeNode when
     * this is true.
     */
    private boolean createSecFamily = false;


    /**
     * Each column constant is both the attribute name sent as the sort column and a resource key
     * that ResourceStrings turns into the localized column header.
     */
    final public static String NETWORK_COLUMN_NETWORKNAME      = "networkListNetworkName";

    final public static String NETWORK_COLUMN_IPADDRESS        = "networkListIPAddress";

    final public static String NETWORK_COLUMN_ALIASES          = "networkListAliases";

    final public static String NETWORK_COLUMN_COMMENT          = "networkListComment";

    final public static String NETWORK_COLUMN_NETMASK          = "networkListNetmask";   



    /**
     * Column order used when networks are supported. getSortAttribute relies on it: saved column n
     * maps to row n-1, so column 2 sorts by netmask. The IP address column is not listed here and
     * is used only as the fallback sort attribute.
     */
    private final Object advColumnHeaderConfig[][] =

    {

        {
           NETWORK_COLUMN_NETWORKNAME,

            new Integer (16)

        },

        {
           NETWORK_COLUMN_NETMASK,

            new Integer (16)

        },

        {
           NETWORK_COLUMN_COMMENT,

            new Integer (32)

        },

        {
           NETWORK_COLUMN_ALIASES,

            new Integer (32)

        }

    };



    /**
     * Single-column layout used when networks are not supported; any saved column other than 1
     * falls back to the IP address.
     */
    private final Object genColumnHeaderConfig[][] =

    {

        {
           NETWORK_COLUMN_NETWORKNAME,

            new Integer (16)

        }

    };

    /**
     * Static, so the first getColumnHeaders call on any instance fixes the headers for all
     * instances, based on that instance's networks-supported setting.
     */
    private static String[][] columnHeaders = null;

    public NetworkContent (VHostMgr theApp)

    {

        super (theApp);

        // For this class the key is "com.sun.admin.hostmgr.client.NetworkContent.sortPreferences";
        // a subclass gets its own key because getClass() is used.
        sortPreferencesKey = this.getClass().getName() + ".sortPreferences";

    }
 /**
     * Create hosts/networks properties dialog.
     */

    public void createProperties()

    {

        // Launch the "Network Properties" dialog.

        new NetworkPropsDialog (theApp,theApp.getFrame(),whatAmI().equals("networks"),new NetworkData() ).setVisible (true);

    }

    /*
     * View current host/networks properties
     */

    public void viewProperties()

    {

        // Only the first selected node is shown, even when several are selected.
        Vector selected = getSelected();



        // Nothing selected means there is nothing to show, so the method returns without a dialog
        // or an error.
        if (selected.isEmpty ())

        {

            return;

        }



        try

        {

            // Every selected node's payload is expected to be a TreeNodeData that carries
            // NetworkData; the casts fail otherwise.
            NetworkData networkData = ((TreeNodeData) ((VScopeNode)

                selected.elementAt (0)).getPayload ()).getNetworkData ();



            // Launch the "Network Properties" dialog.



            NetworkPropsDialog nDialog=new NetworkPropsDialog (theApp,theApp.getFrame(),whatAmI().equals("networks"), networkData);



            // A network without an address cannot be viewed.

            if (networkData.getNetworkAddress().length() == 0) {

                // A network whose address string is empty is refused with a localized
                // HostException that names the network, and the dialog is never shown.
                HostException e =   new HostException(

                                            "EXM_HST_GUI_CANT_VIEW_UNREAL_NETWORK",

                                            networkData.getNetworkName());

                throw e;

            }

            // Reached only when the network has an address.
            nDialog.show();

            

        }

        catch (HostException I)

        {

            // Both the missing-address case and any HostException from the dialog end up in the
            // application's error reporter.
            theApp.reportErrorException (I);

        }

    }    

    /*
     * Open Selected Network.
     */

    public void openSelected()

    {

        // Opening works on the first selected node only.
        Vector selected = getSelected();



        if (selected.isEmpty ())

        {

            return;

        }

        // This node is passed unchanged as the event source object.
        VScopeNode scopeNode = (VScopeNode) selected.elementAt (0);

        // Create the converted event.



        VConsoleEvent scopeSelectedEvent = new VConsoleEvent (theApp,"vconsole.scopeselected",

            scopeNode);

        

        // The console receives a vconsole.scopeselected event for the node; any other selected
        // nodes are ignored.
        theApp.fireConsoleAction (scopeSelectedEvent);

    }

    /**

     * Delete selected hosts/networks.

     */

    public void deleteSelected ()

    {

        // Without write authorization the request is dropped silently, with no dialog and no
        // message.
        if (!theApp.getHostMgr ().hasWriteAuthorization ())

        {

            return;

        }



        // Declared final so the delete thread created below can read the selection as it was when
        // the dialog opened.
        final Vector vSelected = getSelected ();



        if (vSelected.isEmpty ())

        {

            return;

        }



        // Supplies every message, title and layout number used by the dialog and the thread.
        final ResourceBundle bundle = theApp.getResourceBundle ();



        // Assemble the dialog's attention-grabbing icon and text message.



        JPanel pane =

            new JPanel ();



        // The confirmation text, the bullet icon and the filler are placed on this grid.
        pane.setLayout (new GridBagLayout ());



        // Wrap width in columns for the FlowArea text; it stays 30 when the bundle value is not a
        // valid integer.
        int col =

            30;



        // A non-numeric ConfirmDeleteNumColumns value is ignored and the default width is kept.
        try

        {

            col =

 Integer.parseInt (ResourceStrings.getString (bundle, "ConfirmDeleteNumColumns"));

        }

        catch (NumberFormatException e)

        {

        }



        // Grid row counter that is advanced after each block of text.
        int row =

            0;

        // The first line of text spans both grid columns (width 2).
        FlowArea msgText =

            new FlowArea (

                ResourceStrings.getString (bundle, "ConfirmDeleteNetwork"), col);



        msgText.setFont (Constants.ERROR_DIALOG_FONT);

        msgText.setForeground (Constants.ERROR_DIALOG_TEXT_COLOR);

        msgText.setSize (msgText.getPreferredSize ());

        // Places the first message at row 0, spanning two columns.
        Constraints.constrain (

            pane, msgText, 0, row, 2, 1, 20, 5, 0, 5);



        // Moves down so the second message sits under the first.
        row++;

        FlowArea msgText2 =

            new FlowArea (

                ResourceStrings.getString (bundle, "ConfirmDeleteNetworkWill"), col);



        msgText2.setFont (Constants.ERROR_DIALOG_FONT);

        msgText2.setForeground (Constants.ERROR_DIALOG_TEXT_COLOR);

        msgText2.setSize (msgText2.getPreferredSize ());

        // Same span as the first message, with a larger fourth spacing value.
        Constraints.constrain (

            pane, msgText2, 0, row, 2, 1, 20, 5, 10, 5);



        // The bullet row comes next.
        row++;

        // The bullet icon goes in column 0 and its text in column 1.
        int bulletCol =

            0;

        int msgCol =

            bulletCol + 1;

        // Icon shown beside the bullet text.
        ImageIcon bullet =

            theApp.loadImageIcon ("warning_bullet_icon.gif");

        // A JButton holds the icon; removing its margin and border below makes it draw like a
        // plain image.
        JButton bulletLabel =

            new JButton (bullet);



        bulletLabel.setMargin (new Insets (0, 0, 0, 0));

        bulletLabel.setBorderPainted (false);

        Constraints.constrain (

            pane, bulletLabel, bulletCol, row, 1, 1, GridBagConstraints.NONE,

            GridBagConstraints.NORTHWEST, 0.0, 0.0, 0, 10, 10, 5);

        // Narrower than the main text because the bullet takes the left column: with the default
        // width 30 this is 25.
        FlowArea msgTextBullet1 =

            new FlowArea (

                ResourceStrings.getString (bundle,

                    "ConfirmDeleteNetworkBullet1"), col - 5);



        msgTextBullet1.setFont (Constants.ERROR_DIALOG_FONT);

        msgTextBullet1.setForeground (Constants.ERROR_DIALOG_TEXT_COLOR);

        msgTextBullet1.setSize (msgTextBullet1.getPreferredSize ());

        Constraints.constrain (

            pane, msgTextBullet1, msgCol, row, 1, 1, GridBagConstraints.NONE,

            GridBagConstraints.NORTHWEST, 0.0, 0.0, 0, 5, 10, 5);

        // Fixed 10x10 filler placed in the next free row with vertical fill.
        Box.Filler whiteSpace =

            new Box.Filler (new Dimension (10, 10), new Dimension (10, 10),

                new Dimension (10, 10));



        Constraints.constrain (pane, whiteSpace, 0, GridBagConstraints.RELATIVE,

            1, 0, GridBagConstraints.VERTICAL,

            GridBagConstraints.NORTHWEST, 0.0, 1.0, 0, 0, 0, 0);



        // Set up the data necessary for the action

        // (delete network/networks) being confirmed.

        // We must declare these to be final in order for the actionPerformed() method

        // to be able to access them.



        final String deleteMsg =

            ResourceStrings.getString (bundle, "DeleteNetworkTitle");

        // A MessageFormat pattern that later gets the count done and the total count.
        final String batchMsg =

            ResourceStrings.getString (bundle, "NetworkBatchDeleted");

        // A MessageFormat pattern that takes a single integer percentage.
        final String percentComplete =

            ResourceStrings.getString (bundle, "PercentComplete");

        // Chooses between a ProgressPanel dialog and an inline JProgressBar. Exactly one of the
        // two ends up non-null, and the delete thread checks each one for null before using it.
        boolean useProgressDialog = true;

        final ProgressPanel progressDialog;

        final JProgressBar progressBar;



        if (useProgressDialog)

        {

            // The panel is as wide as the longer of the two messages, and at least 10: messages of
            // 18 and 25 characters give 25.
            int width =

                Math.max (Math.max (deleteMsg.length (), batchMsg.length ()),

                10);



            // The panel stays hidden until the delete thread makes it visible.
            progressDialog =

                new ProgressPanel (theApp.getFrame (), 1,

                    width, true);

            // One step per selected network, so the value matches the number of networks handled.
            progressDialog.setRange (0, vSelected.size ());

            progressDialog.setValue (0);

            progressDialog.setTitle (deleteMsg);

            progressDialog.setText (deleteMsg);

            // No inline bar is used when the panel is shown.
            progressBar = null;

        }

        else

        {

            progressDialog = null;

            // The bar's maximum is the selection count, and the percentage is worked out from it.
            progressBar =

                new JProgressBar (0, vSelected.size ());

            progressBar.setValue (progressBar.getMinimum ());

            progressBar.setStringPainted (true);

            // Starts by showing 0 percent.
            progressBar.setString (MessageFormat.format (percentComplete,

                    new Object [] {

                        new Integer (progressBar.getValue ())

                    }));

        }



        // Set up the action for the confirm button.



        final JProgressBar finalBar =

            progressBar;

        // Final copies are needed because the anonymous classes below capture them.
        final ProgressPanel finalPanel =

            progressDialog;

        // Runs when the confirm button of the WarningDialog is used; nothing is deleted before
        // that.
        ActionListener delAction =

            new ActionListener ()

            {

                public void actionPerformed (ActionEvent ev)

                {

                    // Deletion runs on its own thread, so the server calls do not block the thread
                    // that delivered the button event.
                    final Thread deleteThread =

                        new Thread ()

                        {

                            public void run ()

                            {

                                int iSelected;

                                // Turns on the wait state, which is turned off by waitOff near the
                                // end of run.
                                theApp.waitOn ();

                                theApp.setStatusBar (deleteMsg);

                                // Hands the inline bar to the console; when the panel is used this
                                // value is null.
                                theApp.fireConsoleAction (

 new VConsoleEvent (theApp, "vconsole.updateprogress", finalBar));



                                if (finalPanel != null)

                                {

                                    finalPanel.setVisible (true);

                                }



                                // Collects the addresses of networks that were skipped as dynamic,
                                // each followed by four spaces, for one error message after the
                                // loop.
                                String sStaticNetworks = new String ();

                                // Message key for networks that have no address.
                                String networkDeleteMsg =  "EXM_HST_GUI_CANT_DELETE_UNREAL_NETWORK";

                                // Each selected node is handled in order, and progress moves
                                // forward one step per node whether it succeeds or not.
                                for (iSelected = 0; iSelected < vSelected.size ();

                                        iSelected++)

                                {

 // Get the name of the network being deleted.



                                    String staticNetworkName;

                                    // Because of this per-node try, a failure on one network is
                                    // reported and the loop goes on to the next one.
                                    try

                                    {

                                    NetworkData networkData = (

                                        (TreeNodeData) ((VScopeNode) vSelected.

                                        elementAt (iSelected)).

                                        getPayload ()).getNetworkData ();



                                    // For unreal network not allow user to delete.

                                    if (networkData.getNetworkAddress().length() == 0) {

                                        // A network with no address is refused here; the catch
                                        // below reports it and the loop continues.
                                        HostException e =   new HostException(networkDeleteMsg,

                                                        networkData.getNetworkName());

                                        throw e;

                                    }



                                    // Don't delete dynamic networks.



                                    if (!networkData.isStaticNetwork ())

                                    {

                                        // Networks for which isStaticNetwork is false are not
                                        // deleted; only their address is recorded.
                                        staticNetworkName =

                                            networkData.getNetworkAddress ();

                                        sStaticNetworks +=

                                            staticNetworkName + "    ";

                                    }

                                    else

                                    {

                                        // Static networks are deleted on the server, then the
                                        // deleted data is passed to broadcastUpdate with all
                                        // content instances.
                                        theApp.getHostMgr ().

                                        deleteNetwork (networkData);

                                        broadcastUpdate (

                                            theApp.getContentInstances (),networkData, null, true);

                                    }

                                    }

                                    catch (Exception e)

                                    {

                                        // Reports the error for this network only; the remaining
                                        // networks are still processed.
                                        theApp.reportErrorException (e);

                                    }



                                    // Change progress indicators.



                                    if (finalBar != null)

                                    {

                                        // Example: after the 3rd of 4 networks the value is 3 and
                                        // the label reads 3*100/4 = 75 percent.
                                        finalBar.setValue (iSelected + 1);

                                        finalBar.setString (

 MessageFormat.format (

 percentComplete,

  new Object [] {



                                                new Integer (finalBar.

                                                    getValue () * 100 /

                                                    finalBar.getMaximum ())

                                            }));

                                    }



                                    if (finalPanel != null)

                                    {

                                        // The panel value follows the loop index, so after the
                                        // last network it equals the range maximum.
                                        finalPanel.setValue (iSelected +

                                            1);

                                        // Shows the batch message with the count done and the
                                        // total, for example 2 and 5.
                                        finalPanel.setText (

 MessageFormat.format (

 batchMsg,

  new Object [] {



                                                new Integer (iSelected + 1),

                                                new Integer (vSelected.

                                                    size ())

                                            }));

                                    }

                                }



                                // All done.



                                clearSelection ();

                                // Status bar shows the done message once every selected network
                                // has been handled.
                                theApp.setStatusBar (

 ResourceStrings.getString (bundle, "DeleteNetworksDone"));



                                if (finalPanel != null)

                                {

                                    // Moves the panel one step past the last network before it is
                                    // hidden.
                                    finalPanel.setValue (

                                        finalPanel.getValue () + 1);

                                }

                                // Short pause before the panel is removed; an interruption only
                                // ends the pause early.
                                try {sleep (500);}

                                catch (Exception e) {}



                                // A null progress object takes the bar away from the console.
                                theApp.fireConsoleAction (

 new VConsoleEvent (theApp, "vconsole.updateprogress", null));



                                if (finalPanel != null)

                                {

                                    // The panel is hidden and disposed before the wait state ends.
                                    finalPanel.setVisible (false);

                                    finalPanel.dispose ();

                                }



                                // Ends the wait state that began at the start of run.
                                theApp.waitOff ();

                                // All skipped dynamic networks are reported together in one error
                                // that carries the collected addresses.
                                if ( sStaticNetworks.length() > 0 )

                                {

                                   HostException e = new HostException("EXM_HST_GUI_CANT_DELETE_DYNAMIC_NETWORKS", sStaticNetworks);

                                    theApp.reportErrorException(e);

                                }

                            }

                        };



                    // The thread is started from the button handler, so the confirmation call
                    // returns before deletion finishes.
                    deleteThread.start ();

                }

            };

        // Shows the confirmation pane with a Delete button wired to delAction; if it is not
        // confirmed, nothing is deleted.
        new WarningDialog (theApp.getFrame (),ResourceStrings.getString (bundle, "ConfirmDeleteNetworkTitle"),pane, delAction,ResourceStrings.getString (bundle, "Delete"));

    }

    /**

     * Search the current contents for the specified host/network object.

     * If found, select it.

     *

     * @param obj The host/network data of the object to find

     *

     */

    public void find(Object obj)

    {



        // Walks only the direct children of this scope's tree node.
        VScopeNode node = (VScopeNode) treeNode.getFirstChild();



        while (node != null)

        {

            // Matches by reference (==), not equals, so obj must be the same NetworkData instance
            // that a child node holds.
            if (( (TreeNodeData) node.getPayload ()).getNetworkData () == (NetworkData) obj)

            {

                // Network found, select it



                clearSelection();

                Vector v = new Vector();

                v.addElement(node);

                setSelected(v);

                return;

            }



            // When no sibling matches, the loop ends on null and the selection is left as it was.
            node = (VScopeNode) node.getNextSibling();

        }



        return;

    }

		/**
		 * Returns "networks" for the top-level scope and "subnetworks" inside a network; the
		 * property dialogs receive the result as a boolean.
		 */
		public String whatAmI ()
		{
				// A scope node without NetworkData is the top-level list of networks.
				if((( (TreeNodeData)treeNode.getPayload ())).getNetworkData () == null)
				{  			
					return ("networks");
				}
		    else
				{
					return ("subnetworks");
				}
		}
    /**
     * Turns the saved sort preference into the name of the attribute to sort by. Any missing,
     * malformed or out-of-range value gives the IP address attribute.
     */
    public String getSortAttribute ()

    {

        // Check whether the user has indicated which attribute

        // they want to sort by.  If not, then by default

        // we sort by IP address.



        String sortAttribute =

            theApp.getProperties ().getProperty (sortPreferencesKey);



        // The literal string "null" is treated the same as an unset property.
        if ((sortAttribute == null) || sortAttribute.equals ("null"))

        {

            return (NETWORK_COLUMN_IPADDRESS);

        }



        int columnNum;

        try

        {

            // The first character is skipped and the rest is read as a column number: "+2" gives 2
            // and "-3" gives 3.
            columnNum =

                Integer.parseInt (sortAttribute.substring (1));

        }

        catch (Exception e)

        {



            // If the sortAttributePreference property isn't set correctly,

            // we assume that it wasn't set at all and thus sort

            // by the IP address column.



            columnNum =

                0;

        }



        // If the consolescope property specifies an invalid column,

        // we use the ipaddress column instead.



        if (columnNum <= 0)

        {

            // Column numbers start at 1, so 0 or a negative number is not a valid column.
            return (NETWORK_COLUMN_IPADDRESS);

        }



        // Converts to a zero-based index into the column configuration.
        columnNum -= 1;



        // The columnNum variable now specifies which of the

        // displayed columns the user has explicitly requested

        // to sort by. To use this to get the name of the logical

        // attribute which that column stores, we look in the column

        // configuration array aligned with the column numbers.

        // The appropriate array depends on whether networks are supported.



        ApplicationContext appContext =

            theApp.getApplicationContext ();

        String sortAttributeName;



        // The configuration used here has to match the one used for the displayed headers, or the
        // index would point at a different column.
        if (appContext.isNetworksSupported ())

        {

            // Example: "+5" gives index 4, which is past the four advanced columns, so the IP
            // address is used.
            sortAttributeName =

                (columnNum < advColumnHeaderConfig.length) ? (String) advColumnHeaderConfig [columnNum] [0] : NETWORK_COLUMN_IPADDRESS;

        }

        else

        {

            sortAttributeName =

                (columnNum < genColumnHeaderConfig.length) ? (String) genColumnHeaderConfig [columnNum] [0] : NETWORK_COLUMN_IPADDRESS;

        }



        return (sortAttributeName);

    }

    /**
     * Returns the sort direction encoded in the same saved preference string.
     */
    public boolean isAscendSort ()

    {

        // We assume ascending unless told otherwise explicitly.



        boolean isAscend =

            true;



        String sortAttribute =

            theApp.getProperties ().getProperty (sortPreferencesKey);



        if ((sortAttribute == null) || sortAttribute.equals ("null"))

        {

            return (isAscend);

        }



        // A '-' anywhere in the string means descending; any other string means ascending.
        if (sortAttribute.indexOf ('-') >= 0)

        {

            isAscend =

                false;

        }



        return (isAscend);

    }

    /**
     * Builds the column headers on the first call and returns the shared static array after that.
     */
    public String[][] getColumnHeaders ()

    {

         ApplicationContext appContext =

                theApp.getApplicationContext ();



            // Headers are built only once; a later change to network support does not rebuild
            // them.
            if (columnHeaders == null)

            {

                if (appContext.isNetworksSupported ())

                {

                    columnHeaders =

                        constructColumnHeaders (advColumnHeaderConfig);

                }

                else

                {

                    columnHeaders =

                        constructColumnHeaders (genColumnHeaderConfig);

                }

            }

            return (columnHeaders);

    }

      

     /**
      * Maps each localized column header to the matching field of netData. Hashtable does not
      * accept null values, so every getter used here has to return non-null.
      */
     public static Hashtable getColumnValues (

        ResourceBundle bundle, NetworkData netData)

    {

        Hashtable columnValuesMap =

 new Hashtable ();

        columnValuesMap.put (ResourceStrings.getString (bundle, NETWORK_COLUMN_IPADDRESS),

            netData.getNetworkAddress ());      

        columnValuesMap.put (ResourceStrings.getString (bundle, NETWORK_COLUMN_NETWORKNAME),

            netData.getNetworkName ());        

        columnValuesMap.put (ResourceStrings.getString (bundle, NETWORK_COLUMN_NETMASK),

            netData.getNetmask ());

        columnValuesMap.put (ResourceStrings.getString (bundle, NETWORK_COLUMN_COMMENT),netData.getDescription ()); 

         columnValuesMap.put (ResourceStrings.getString (bundle, NETWORK_COLUMN_ALIASES),netData.getAliases ());   

        return (columnValuesMap);

    }



    /**

     * Refresh current contents by clearing all children and reading

     * contents via listNetworks or listNetworkSubnets depending on context.

     *

     */

    public void refresh()

    {

        // Resource bundle for the fetch titles and the done messages.
        ResourceBundle bundle = theApp.getResourceBundle ();

        // Null means the top-level networks scope; otherwise the fetch lists the subnets of this
        // network.
        NetworkData data = (( (TreeNodeData) treeNode.getPayload ())).getNetworkData ();



        // Discard all current contents so it doesn't count toward the

        // total memory available for new stuff now coming from the server.



        vDataCache.removeAllElements ();

        // Asks the VM to reclaim the discarded entries before new data arrives.
        System.gc ();

        // false: the console scope is not updated here; refresh sends its own update events below.
        clear(false);

        theApp.setInfoBar ("");

        clearSelection ();

        // Removes the existing network nodes under this scope from the tree.
        theApp.getTree ().removeAllNetworks (treeNode);



    // Fetch the list in batches through a ListFetch task, so that the

    // data arrives via the ListFetchListener in chunks.

    // The params are the server chunk size and the display chunk size.



        final int theChunkSize =

            getDisplayChunkSize ();

        // Server chunk size is always 0 here; the display chunk size comes from a system property.
        final ListFetch listNetworksTask =

            new MyListFetch (getServerChunkSize (), theChunkSize);

        String fetchMsg;

        String doneMsg;



        // Picks titles for the networks list or the subnetworks list to match the kind of fetch.
        if (data == null)

        {

            fetchMsg =

                ResourceStrings.getString (bundle, "FetchNetworksTitle");

            doneMsg =

            ResourceStrings.getString (bundle, "FetchNetworksDone");

        }

        else 

        {

            fetchMsg =

                ResourceStrings.getString (bundle, "FetchSubnetworksTitle");

            doneMsg =

            ResourceStrings.getString (bundle, "FetchSubnetworksDone");

        }

        final String fetchMsgFinal =

            fetchMsg;

        final String doneMsgFinal =

            doneMsg;

        final String percentComplete =

            ResourceStrings.getString (bundle, "PercentComplete");

        // The bar's range is 0 to 100 because batch progress is turned into a percentage below.
        final JProgressBar progressBar =

            new JProgressBar (0, 100);

        progressBar.setValue (0);

	progressBar.setStringPainted (true);

	progressBar.setString (MessageFormat.format (percentComplete,new Object []{new Integer (progressBar.getValue ())}));

        // The bar is shown only when results arrive in display chunks (chunk size above 0).
        progressBar.setVisible (theChunkSize > 0);

	// A busy panel is installed only when the scope has no result pane yet, so an existing pane is
	// not replaced.
	if (treeNode.getResultPane()==null) {  

        treeNode.setResultPane (new VBusyPanel (fetchMsgFinal));



        theApp.fireConsoleAction (new VConsoleEvent (theApp,

                      "vconsole.updatescope",treeNode));

	}

        theApp.setStatusBar (fetchMsgFinal);

        // When the chunk size is 0 the console gets null and shows no progress bar.
        theApp.fireConsoleAction (

            new VConsoleEvent (theApp, "vconsole.updateprogress",

            theChunkSize > 0 ? (Object) progressBar : null));



        try

        {

            // Waits one second on the calling thread before the fetch is set up; an interruption
            // just ends the wait.
            Thread.sleep (1000);

        }

        catch (Exception e)

        {

        }	

        // Save the sort parameters for last, as a performance optimization.

        // Instead of wasting time sorting an empty result pane on every add,



        // sort the pane once when the add stops, after recording what we

        // sorted by.



        final String sortPreferences =

            theApp.getProperties ().getProperty (sortPreferencesKey);



        // Sends vconsole.sortup with a null argument before any data arrives.
        theApp.fireConsoleAction (new VConsoleEvent (theApp,

                "vconsole.sortup", null));

	// Done before the fetch starts, only when setSecurityFamily(true) was called.
	if (createSecFamily) 

		theApp.getTree().createSecFamilyNode(treeNode);

        // Every batch, and the final null batch, is handled through this listener.
        listNetworksTask.addListFetchListener (new ListFetchListener ()

            {

              // Synchronized, so batch handling and error reporting on this listener never
              // overlap.
              public synchronized void batchReady (ListFetchEvent e)

                {

                    final Vector results =

                        e.getBatch ();



                    // A null batch marks the end of the fetch. The fetch

                    // listener then does the following:



                    //     1) Set GUI status bar to the done message

                    //     2) Remove the progress bar

                    //     3) Turn off the wait cursor. 



                    if (results == null)

                    {

                        // Only the last (null) batch reaches this block, and it is also what ends
                        // the wait state.
                        theApp.setStatusBar (ResourceStrings.getString (bundle,

                                doneMsgFinal));



                        // A visible bar stays on screen for one more second so the final
                        // percentage can be seen.
                        if (progressBar.isVisible ())

                        {

                            try {Thread.sleep (1000);}

                            catch (Exception ex) {}

                        }



                        // If no sized batch ever raised the bar, the busy pane is removed so the
                        // scope does not show an empty area.
                        if (progressBar.getValue () == 0)

                        {

             // If we have never received any results, we don't want

             // to show empty space in the result pane.



                            treeNode.setResultPane (null);

                            theApp.fireConsoleAction (

 new VConsoleEvent (theApp, "vconsole.updatescope", treeNode));

                        }



                        // Refreshes the item count now that all batches have been added.
                        updateInfoBar ();

                        theApp.fireConsoleAction (

 new VConsoleEvent (theApp, "vconsole.updateprogress", null));

                        // The preference read before the fetch is copied to vconsole.sortedcolumn,
                        // then saveSortPreferences stores that value back under this content's
                        // key.
                        if( sortPreferences != null )

                        {

                                theApp.getProperties ().setProperty (

                                                            "vconsole.sortedcolumn",

                                                            sortPreferences);

                                saveSortPreferences ();

                        }
                        // Turns off the wait state that was turned on just before the fetch
                        // started.
                        theApp.waitOff ();

                        return;

                    }



                    // On receiving a batch of data, clear the result pane

                    // while no progress has been made yet, update the

                    // progress bar % completion value if the total size

                    // is known, and append the batch to the tree.



                    if (progressBar.getValue () == 0)

                    {

                        // The busy pane is cleared while progress is still 0, so the first batches
                        // take its place.
                        treeNode.setResultPane (null);

                    }



                    // A size of 0 or less means the total is unknown, and the bar keeps its
                    // current value.
                    if (e.getSize () > 0)

                    {

                        if (e.getNumReceived () >= e.getSize ())

                        {

                            // Capped at 100 in case more entries arrive than the reported size.
                            progressBar.setValue (100);

                        }

                        else

                        {

                            // Integer percentage: 30 received out of 120 gives 25.
                            progressBar.setValue ((e.getNumReceived () * 100) / e.getSize ());

                        }

                        progressBar.setString (MessageFormat.format (percentComplete,

                            new Object [] {new Integer (progressBar.getValue ())}));

                    }

                    // Each batch is appended under this scope's node.
                    theApp.getTree().appendToNode (treeNode, results);

                }



                // Fetch errors are only reported; the wait state is still expected to end through
                // the final null batch.
                public synchronized void errorException (Exception x)

                {

                    theApp.reportErrorException (x);

                }

            });

        // Started only after the listener is attached and the wait state is on, because the final
        // null batch is what turns the wait state off.
        theApp.waitOn ();



        listNetworksTask.start ();



        // Sets the bRefresh flag held by Content.
        bRefresh = true;

    }

 /**

     * Clear the result pane of all networks.

     */

    public void clear (boolean updateConsole)

    {

        // Unlike refresh, this clears the cache returned by getDataCache() rather than vDataCache.
        clearSelection ();

        getDataCache ().removeAllElements ();

        System.gc ();

        // Removes this scope's network nodes from the tree.
        theApp.getTree ().removeAllNetworks (treeNode);



        // Tell the console scope to refresh.



        if (updateConsole == true)

        {

            // Sent only when the caller asks for it; refresh passes false and sends its own scope
            // events.
            VConsoleEvent viewEvent =

                new VConsoleEvent (theApp, "vconsole.updatescope", treeNode);



            theApp.fireConsoleAction (viewEvent);

        }

        // Sets bRefresh, as refresh does.
        bRefresh = true;

    }

    /**

     * Add host/network to current contents result pane, only if current

     * scope matches the hosts/network membership. Do not add host to result

     * pane if no expanded domain exists or the host does not belong here

     *

     * @param obj The host/network data of the object to add

     * @param cacheOnly If true only add to cache

     *

     */

    public boolean offerNew (Object obj, boolean cacheOnly)

    {

        // Objects that are not NetworkData are refused with false; a null object is not refused
        // here.
        if ((obj != null) && !(obj instanceof NetworkData))

        {

            return (false);

        }



        NetworkData newNetwork =

            (NetworkData) obj;

            // The network this scope stands for; null at the top level.
            NetworkData currentNet =

                ( ( (TreeNodeData) treeNode.getPayload ())).getNetworkData ();



                // A subnet offered inside a network scope takes that network's netmask.
                if (!newNetwork.isNetwork() && currentNet!=null) {

            newNetwork.setNetmaskForSubnet(currentNet.getNetmask());

        }



        /*

         * Check for Show Networks preference.

         */

        Integer show = (Integer) AdminCommonTools.CMN_getPreference ("hostmgr", "ShowNetworks", new Integer (1));

        // Set only when the ShowNetworks preference is 2 and another instance's scope already
        // holds a network with the same address.
        VScopeNode unrealNetworkNode = null;



        // Preference value 2 turns on the search through all content instances for a matching
        // network node.
        if (show.intValue() == 2) 

        {

            // The first instance whose network has an address and the same numeric address wins,
            // and the search stops there.
            for (int i = 0; i < getNumInstances(); i++)

            {

                VScopeNode node = (getInstance (i)).getTreeNode();

                NetworkData nData = (((TreeNodeData) node.getPayload())).getNetworkData();

                if (nData != null) 

                {

                    if (nData.getNetworkAddress().length() != 0) 

                    {

                        if (nData.getNetworkAddressLong() == newNetwork.getNetworkAddressLong()) 

                        {

                            unrealNetworkNode = node;

                            break;

                        }

                    }

                }

            }

        }



 // Determine whether the current scope objects include the given object.



        boolean currentScopeObjectHasOfferedObject =

 true;



        // When a matching node was found, the object is always accepted.
        if (unrealNetworkNode != null) 

        {

            currentScopeObjectHasOfferedObject = true; // add REAL network here 

        } 

        else

        {

            if (currentNet != null)

            {

                // Inside a network scope, the object belongs here only if its address falls within
                // the current network.
                currentScopeObjectHasOfferedObject =

                    currentNet.belongsNetwork (newNetwork.getNetworkAddress ());

            }

            else if (!newNetwork.isNetwork ())

            // Never allow hosts into the top level network scope.

            {

                // At the top level, subnets and other entries that are not networks are refused.
                currentScopeObjectHasOfferedObject =

                    false;

            }

        }



        // With cacheOnly set, the tree is left alone and only the membership result is returned.
        if (!cacheOnly && currentScopeObjectHasOfferedObject)

        {

            if (unrealNetworkNode != null) 

            {

                // Unreal network is present. Remove it in Cache & Unreal node in Console Tree by Real network node.



                 // Remove the unreal network from the physical cache and tree objects.

                NetworkData nData = ((TreeNodeData) unrealNetworkNode.getPayload()).getNetworkData();  

                // The matching node is removed from its own parent, which can be a different scope
                // from this one.
                VScopeNode parentNode = (VScopeNode) unrealNetworkNode.getParent();

                theApp.getTree().removeNetwork(parentNode, nData);             

            }  

             

            // The offered network is added under this scope's node after any matching node has
            // been removed.
            theApp.getTree ().addNetwork (treeNode, newNetwork);

        }



        return (currentScopeObjectHasOfferedObject);

    }

      /**

     * Ask this content action component if an object has been deleted from

     * the system.  If so, then remove it from the display of all other existing

     * objects in the tree.

     *

     * @param obj Just deleted object.

     */

    public boolean offerDelete (Object obj, boolean cacheOnly)

    {

        // Objects that are not NetworkData are refused with false; a null object is not refused
        // here.
        if ((obj != null) && !(obj instanceof NetworkData))

        {

            return (false);

        }



        // Final so the Runnable below can use it.
        final NetworkData oldNetwork =

            (NetworkData) obj;



        // Determine whether the current scope object includes the deleted object.



        NetworkData currentNet =

            ( ( (TreeNodeData) treeNode.getPayload ())).getNetworkData ();

        // Starts as true, then uses the same membership rules as offerNew.
        boolean currentScopeObjectHasOfferedObject =

 true;



        // Inside a network scope, the deleted object counts only if its address falls within this
        // network.
        if (currentNet != null)

        {

            currentScopeObjectHasOfferedObject =

                currentNet.belongsNetwork (oldNetwork.getNetworkAddress ());

        }

        else

        if (!oldNetwork.isNetwork ())

        // Never allow hosts into the top level network scope.

        {

            // At the top level, deleted objects that are not networks are ignored.
            currentScopeObjectHasOfferedObject =

                false;

        }



        // With cacheOnly set, neither the cache nor the tree is changed.
        if (!cacheOnly && currentScopeObjectHasOfferedObject)

        {





            // Whether or not this is the current content, the first cached entry equal to the
            // deleted network is removed.
            if (theApp.getTree ().getCurrentContent () != this)

            {

                Vector dataCache =

                    getDataCache ();



                for (int ii = 0; ii < dataCache.size (); ii++)

                {

                    NetworkData nd =

                        (NetworkData) dataCache.elementAt (ii);



                    if (nd.equals (oldNetwork))

                    {

                        // The loop stops after the first match, so duplicates further on stay in
                        // the cache.
                        dataCache.removeElement (nd);

                        break;

                    }

                }

            }

            else

            {

                getDataCache ().removeElement (oldNetwork);

            }



            // Remove the deleted network from the physical tree objects.



            if (!SwingUtilities.isEventDispatchThread ())

            {



                // invokeAndWait runs the tree change on the Swing event thread and waits for it to
                // finish.
                try

                {

                    SwingUtilities.invokeAndWait (new Runnable ()

                        {

                            public void run ()

                            {

                                // Removes the deleted network from this scope's node.
                                theApp.getTree ().removeNetwork (treeNode,

                                    oldNetwork);

                            }

                        });

                }

                catch (Exception x)

                {

                    // Just go to bottom of this routine and return obvious status

                }



            }

            else

            {

                // Already on the event thread, so the network is removed directly.
                theApp.getTree ().removeNetwork (treeNode, oldNetwork);

            }

        }

        // The result reports membership, even if the tree update failed.
        return (currentScopeObjectHasOfferedObject);

    }

    /**

     * Update information bar to reflect the number of host/networks objects.

     *

     */

    public void updateInfoBar ()

    {

        // Resource bundle for the info bar message.
        ResourceBundle bundle = theApp.getResourceBundle ();

         // Picks the networks message or the subnetworks message.
         NetworkData currentNet =    ( ( (TreeNodeData) treeNode.getPayload ())).getNetworkData ();



        if (currentNet== null)

        {

            String info = ResourceStrings.getString(bundle,"NetworkListContents");    

            Object[] args = new Object[2];

           


		// One less than the cache size, never below 0: 5 cached entries give 4, and an empty cache
		// gives 0.
		args[0] = new Integer (Math.max(0,getDataCache().size()-1));

            // The second message argument is always 1.
            args[1] = new Integer (1);

            String msg = MessageFormat.format(info, args);

            theApp.setInfoBar (msg);

        }

	  else {

        String info = ResourceStrings.getString(bundle,"SubnetworkListContents");

            Object[] args = new Object[2];

            // Same count as the top-level branch; only the message pattern is different.
            args[0] = new Integer (Math.max(0,getDataCache().size()-1));

            args[1] = new Integer (1);

            String msg = MessageFormat.format(info, args);

            theApp.setInfoBar (msg);

        }

    }

     public void updateDefaultColumns ()

    {

        ResourceBundle bundle = theApp.getResourceBundle ();

        VConsoleProperties prop = theApp.getProperties ();

       // The default column header is the localized IP address header.
       prop.setPropertyObject ("vconsole.defaultcolumnheader",ResourceStrings.getString (bundle, NETWORK_COLUMN_IPADDRESS));

        // The default width is read from cell [0][1] of headers built from a one-row IP address
        // configuration of width 16.
        prop.setProperty ("vconsole.defaultcolumnwidth",constructColumnHeaders (new Object [][]

                {

                    {

                        NETWORK_COLUMN_IPADDRESS, new Integer (16)

                    }

                }) [0] [1]);

    }

		/**
		 * Replays the saved sort preference to the console. It does nothing when no preference
		 * exists, and otherwise records the preference as vconsole.sortedcolumn.
		 */
		public void updateSortPreferences ()
		{
				VConsoleProperties prop = theApp.getProperties ();
				String sortPreference;

				sortPreference = prop.getProperty (sortPreferencesKey);
				// The literal "null" is treated as no preference, as in getSortAttribute.
				if (sortPreference==null || sortPreference.equals ("null"))
				{
					return;
				}
				String columnHeaderCmd = "vconsole.sortup";

				// A '-' anywhere in the string sorts down; otherwise the sort goes up.
				if (sortPreference.indexOf ('-') >= 0)
				{
					columnHeaderCmd = "vconsole.sortdown";
				}

				Integer columnNum[]=new Integer[1];

				try
				{
					// Column number from the second character on: "-2" gives 2.
					int columnId = Integer.parseInt (sortPreference.substring (1));

					columnNum[0]=new Integer(columnId);
				}
				catch (Exception e)
				{

					// A malformed preference sends column 0.
					columnNum[0]=new Integer(0);

				}

				// The console event takes the column number wrapped in a one-element Integer
				// array.
				VConsoleEvent event = new VConsoleEvent(theApp, columnHeaderCmd, columnNum);
				theApp.fireConsoleAction(event);
				prop.setProperty ("vconsole.sortedcolumn", sortPreference);
		}

    /**

     * Save the column header sort preferences currently selected by the

     * user for the current console scope which is being exited.

     *

     */

    public void saveSortPreferences ()

    {

        VConsoleProperties prop = theApp.getProperties ();

        // Reads the column the console last sorted by.
        String lastUsedPreference = prop.getProperty ("vconsole.sortedcolumn");



        // Stored under this content's own key, which getSortAttribute, isAscendSort and
        // updateSortPreferences read.
        prop.setProperty (sortPreferencesKey, lastUsedPreference);

    }

     /**
      * Always returns 0; MyListFetch and ListProperties receive this as the server chunk size.
      */
     private int       getServerChunkSize()
    {
        int size = 0;	

        return(size);
    }

    /**
     * Reads the hostmgr.PreferredDisplayChunkSize system property once and caches it in
     * displayChunkSize.
     */
    private int getDisplayChunkSize()

    {

        if (displayChunkSize != -99999)

        {

            return (displayChunkSize);

        }



        try

        {

            // A missing property makes parseInt throw NumberFormatException, so it ends up as 0,
            // the same as a non-numeric value.
            displayChunkSize =

 Integer.parseInt (System.getProperty (

 "hostmgr.PreferredDisplayChunkSize"));

        }

        catch (NumberFormatException e)

        {

            displayChunkSize =

 0;

        }



        return (displayChunkSize);

    }

    /**
     * Show-by-type is offered only at the top-level networks scope, where the payload has no
     * NetworkData.
     */
    public boolean isShowByTypeSupported()

    {

        NetworkData currentNet =

            (((TreeNodeData) treeNode.

                getPayload())).

            getNetworkData();



        if (currentNet == null)

        {

            return (true);

        }

        else

        {

            return (false);

        }

    }



    /**
     * Lets the user pick the ShowNetworks preference; 1 is the default when it has never been set.
     */
    public void showByType ()

    {

        /*

         * Check for Show Networks preference.

         */

        Integer show = (Integer) AdminCommonTools.

 CMN_getPreference ("hostmgr", "ShowNetworks",

 new Integer (1));

        // The dialog opens with the current preference value.
        final ShowNetworksDialog d =

 new ShowNetworksDialog (theApp, theApp.getFrame (),

                show);

        // Only OK saves the chosen value, closes the dialog and runs refresh, so the list is
        // fetched again under the new setting.
        d.getOKBtn().addActionListener(

                    new ActionListener ()

                    {

                        public void actionPerformed (ActionEvent ev)

                        {

                            AdminCommonTools.CMN_setPreference ("hostmgr",

                                "ShowNetworks",

 new Integer (d.getShowValue ()));

                            d.dispose();

                            refresh();

                        }

                    });



        // Shows the dialog; the preference is saved only when OK is used.
        d.show();

    }

    /**

     * Fetch the network objects stored on the server.

     */

    class MyListFetch extends ListFetchAdapter

    {

        /**
         * Service used by listAll to list networks or subnets.
         */
        ServiceWrapper hostMgr;

        /**
         * Taken from the scope node when this object is built; null selects listNetworks.
         */
        NetworkData networkData =

            null;

        /**
         * Sort order, sort column and chunk size sent with each list request.
         */
        ListProperties listProps;



        /**
         * Builds the request properties from the saved sort preference and takes a snapshot of the
         * service and the scope's network.
         */
        public MyListFetch (int aServerChunkSize, int aDisplayChunkSize)

        {

            super (aServerChunkSize, aDisplayChunkSize);



            // Any exception while applying the preferences is ignored, and listProps keeps
            // whatever was set before it.
            try

            {



                listProps =

                    new ListProperties ();



                if (isAscendSort ())

                {

                    listProps.setSortOrderAscending ();

                }

        else

                {

                    listProps.setSortOrderDescending ();

                }

                // Names the attribute to sort on, which falls back to the IP address.
                listProps.setSortColumn (getSortAttribute ());

                listProps.setChunkSize (aServerChunkSize);

            }

            catch (Exception x)

            {

                // Disregard previous sort preferences.



            }

            hostMgr =

                theApp.getHostMgr ();



            // Read once here, so later changes to the payload do not affect this fetch.
            networkData = (((TreeNodeData) treeNode.getPayload ())).getNetworkData ();

        }



        /**
         * Adds one entry before the fetched data: a NetworkData with no address, named by the
         * AllNetworkHosts resource.
         */
        public Vector listCustomStart ()

        {

            Vector v =

                new Vector ();

            NetworkData st =

 new NetworkData();

            ResourceBundle bundle = theApp.getResourceBundle ();

            st.setNetworkName( ResourceStrings.getString (bundle, "AllNetworkHosts"));

            v.addElement(st);

            return(v);

        }

        /**
         * Runs the server query and returns its rows.
         */
        public Vector listAll () throws AdminException

        {

            // Check whether it supports the network management service

            ApplicationContext appContext = theApp.getApplicationContext ();



            // Without network support the fetch returns an empty list and never calls the service.
            if (!appContext.isNetworksSupported ())

            {

                return (new Vector ());

            }

            /*

             * Check for Show Networks preference.

             */

            Integer show = (Integer) AdminCommonTools.

 CMN_getPreference ("hostmgr", "ShowNetworks",

 new Integer (1));



            // ShowNetworks 3 returns no networks, 2 sets the custom boolean argument to true, and
            // any other value, including the default 1, sets it to false.
            if( show.intValue() == 3 ) {

                return( new Vector() );                

            }

            else

                if( show.intValue() == 2 ) 

            {

                     listProps.setCustomBooleanArg1(true);

            }

            else {

                     listProps.setCustomBooleanArg1(false);

            }



             // Top-level scopes list networks; network scopes list the subnets of networkData.
             if (networkData == null)

             {

                 return (hostMgr.listNetworks (listProps));

             }

             else 

            {

                return (hostMgr.listNetworkSubnets (networkData, listProps));

            }   





        }



        /**
         * Sends trace text to the application trace.
         */
        public void listTrace (String s)

        {

            theApp.Trace(s);

        }



        /**
         * The trace prefix is the localized BEANNAME string.
         */
        public String getTracePrefix ()

        {

            ResourceBundle bundle = theApp.getResourceBundle ();



            return (ResourceStrings.getString (bundle, "BEANNAME"));

        }

    }
    /**
     * Must be called before refresh to take effect, because refresh reads the flag before it
     * starts the fetch.
     */
    public void setSecurityFamily(boolean createSecFamily) 
    {
	  		this.createSecFamily = createSecFamily;
    }
}
