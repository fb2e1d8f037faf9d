/*
 * Drives a modal dialog that adds a new network or subnetwork, or edits an existing one, through
 * the host manager. The constructor chooses add or edit mode from whether the original entry's
 * address is empty, stacks a general and an advanced properties panel, and wires OK, Apply and
 * Cancel around one shared in-progress flag. OK and Apply run onApply on a worker thread: it
 * gathers the panels' values into a fresh NetworkData, writes it through the host manager, tells
 * every view instance of the current content, and refreshes the current view. A successful add
 * resets the panels and the original entry, so the dialog stays in add mode.
 */
package com.sun.admin.hostmgr.client;

import com.sun.admin.cis.common.AdminDialog;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ProgressPanel;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.hostmgr.common.HostException;
import com.sun.admin.hostmgr.common.HostWarningException;
import com.sun.admin.hostmgr.common.NetworkData;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Property dialog for a NetworkData entry; the same class serves networks and subnetworks, and
 * only the resource keys and help keys change.
 */
public 
class NetworkPropsDialog extends AdminDialog {
    /**
     * The entry as it was when the dialog opened; an empty address means add mode, and onApply
     * replaces it with a blank NetworkData after a successful apply.
     */
    NetworkData          originalNetworkObj;
    ResourceBundle      bundle;
    /**
     * The two AbstractPropsPanel instances, general then advanced; onApply walks them in this
     * order to fill and to reset a NetworkData.
     */
    Vector                 groupPanels;

    //We need to know theApp to use it for the updates that we are doing...
    VHostMgr theApp;

    /**
     * Set while an apply thread runs; OK, Apply and Cancel all read it, and it is only read or
     * changed while holding applyLock.
     */
    private Boolean applyInProgress = new Boolean(false);
    /**
     * A separate final lock is needed because applyInProgress is reassigned, so locking on it
     * would not give every thread the same monitor.
     */
    private final Object applyLock = new Object();

    public NetworkPropsDialog(VHostMgr theApp,
			      JFrame frame, 
			      boolean IsNetwork, 
			      NetworkData
			      theOriginalNetworkObj) {
	// The true argument makes the dialog modal; the title is filled in below once the mode is
	// known.
	super(frame, "", true);
        String caption;
	this.theApp = theApp;
        bundle = theApp.getResourceBundle();
        String Network = "Network";
        // The choice builds resource keys such as ModNetwork or NewSubnetwork from this word.
        if (IsNetwork == false) {
            Network = "Subnetwork";
        }

        // A non-empty address selects edit mode, and the title gets the address plus the name in
        // parentheses when there is one.
        if (theOriginalNetworkObj.getNetworkAddress().length() != 0 ) {
            // we are modifying an existing entry
            caption = ResourceStrings.getString(bundle, "Mod"+Network);
            caption += " " + theOriginalNetworkObj.getNetworkAddress();
            if(theOriginalNetworkObj.getNetworkName().length() != 0 ) {
                caption += " (" + theOriginalNetworkObj.getNetworkName() + ")";
            }
            setTitle(caption);
            
        }
        else {
            // INVARIANT:
            // we are adding a new network
            caption = ResourceStrings.getString(bundle,
                    "New"+Network);
            setTitle(caption);
        }

        GenInfoPanel infoPanel = getInfoPanel();
        // One list shared by both panels and the context-help listener built below.
        Vector dataList = new Vector(7);
        groupPanels = new Vector();

        // add a general properties pane
        groupPanels.addElement(new NetworkGenPropsPanel(theApp, dataList, IsNetwork,
            infoPanel, theOriginalNetworkObj));

        // add an advanced properties pane
        groupPanels.addElement(new NetworkAdvPropsPanel(theApp, dataList, IsNetwork,
            infoPanel, theOriginalNetworkObj));

        JPanel contentPanel = getRightPanel();
        contentPanel.setLayout(new GridBagLayout() );
        for (int i=0; i<groupPanels.size(); i++) {
            // Each panel spans the full width with no vertical weight; the trailing filler gets
            // the 1.00 vertical weight instead, so spare height collects below the panels.
            Constraints.constrain(contentPanel, (JPanel)groupPanels.elementAt(i),
                0, -1, 1, 1, GridBagConstraints.HORIZONTAL,
                GridBagConstraints.NORTHWEST, 1.0, 0.00,
                10,5,20,5);
        }
        Constraints.constrain(contentPanel, new Box.Filler(new Dimension(10,10),
            new Dimension(10,10), new Dimension(10,10)),0,-1,1,0,
            GridBagConstraints.BOTH,
            GridBagConstraints.NORTHWEST, 0.00, 1.00,
            0,0,0,0);

        //
        // Button Stuff
        //

        JButton b = getOKBtn();
        b.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // Checking and setting the flag in one locked block means a double click
                        // starts only one apply thread; the second click returns at once.
                        synchronized(applyLock) {
                            if (applyInProgress.booleanValue()) {
                                return;
                            }
                            applyInProgress = Boolean.TRUE;
                        }
                        // onApply runs off the event-dispatch thread, so the window keeps
                        // repainting while onApply works and shows its own dialogs.
                        Thread thread = new Thread() {
                            public void run() {
                                try {
                                    onApply();
                                    // Reached only when onApply returns normally; on HostException
                                    // the dialog stays open so the user can correct the values.
                                    dispose();
                                } catch (HostException ge) {
                                    // exception handled within onApply method
                                }
                                // Cleared whether or not onApply succeeded, so the buttons work
                                // again after a failed apply.
                                synchronized(applyLock) {
                                    applyInProgress = Boolean.FALSE;
                                }
                            }
                        };
                        thread.start();
                    }
                }
        );

        JPanel buttonPanel = getbuttonPanel();
        b = getApplyBtn();
        // Apply exists only in add mode, where onApply resets the panels after each success so
        // several entries can be added in a row; edit mode removes the button.
        if (theOriginalNetworkObj.getNetworkAddress().length() == 0) {
            // Creating New Entry
            b.addActionListener(
              new ActionListener() {
                  public void actionPerformed(ActionEvent e) {
                      synchronized(applyLock) {
                          if (applyInProgress.booleanValue()) {
                              return;
                          }
                          applyInProgress = Boolean.TRUE;
                      }
                      Thread thread = new Thread() {
                          public void run() {
                              try {
                                  onApply();
                              } catch (HostException ge) {
                                  // exception handled within onApply method
                              }
                              synchronized(applyLock) {
                                  applyInProgress = Boolean.FALSE;
                              }
                          }
                      };
                      thread.start();
                  }
              }
            );
        } else {
            // Editing
            buttonPanel.remove(b);
        }

        //
        // authorization check
        //
        if ( ! theApp.getHostMgr().hasWriteAuthorization() ) {
            // Without write authorization neither button can start an apply; in edit mode Apply is
            // already off the panel.
            getOKBtn().setEnabled(false);
            getApplyBtn().setEnabled(false);
        }

        getCancelBtn().addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Cancel is ignored while an apply thread runs, so the dialog is not disposed
                    // during an update.
                    synchronized(applyLock) {
                        if (applyInProgress.booleanValue()) {
                            return;
                        }
                    }
                    dispose();  
                }
            });
        
        // pack must come before the centering below, which reads getSize.
        pack();
        // The initial value is overwritten in every branch: edit mode uses the netprop or
        // subnetprop key, add mode the newnet or newsubnet key.
        String contextHelpKey = "dlg_netprop_overview";
        if (theOriginalNetworkObj.getNetworkAddress().length() != 0) {
            if (IsNetwork) {
                contextHelpKey = "dlg_netprop_overview";
            } else {
                contextHelpKey = "dlg_subnetprop_overview";
            }
            setDefaultFocusListener(new HostMgrContextHelpListener(theApp,
                dataList, infoPanel, contextHelpKey), true);
        } else {
            if (IsNetwork) {
                contextHelpKey = "dlg_newnet_overview";
            } else {
                contextHelpKey = "dlg_newsubnet_overview";
            }
            setDefaultFocusListener(new HostMgrContextHelpListener(theApp,
                dataList, infoPanel, contextHelpKey), true);
            
        }
        
        
        // Centering the Dialog
        Dimension scrnSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Example: a 1280x1024 screen and a 400x300 dialog give x = 640 - 200 = 440 and y = 512 -
        // 150 = 362.
        int x = scrnSize.width/2 - getSize().width/2;
        int y = scrnSize.height/2 - getSize().height/2;
        setLocation(x, y);
        this.originalNetworkObj = theOriginalNetworkObj;
    }

    /**
     * Throws HostException after any failure, including a No answer to the fit question; the error
     * has already been reported, so callers only need to keep the dialog open.
     */
    public void onApply() throws HostException {
        // Always a new object, so fields the panels do not set keep NetworkData's defaults rather
        // than values from the original entry.
        NetworkData theNetworkObj = new NetworkData();

        theApp.getTree().getCurrentContent().getDataCache();

        // Step 1: Get a  reference to the current content
        Content currentContent = theApp.getTree().getCurrentContent();

        //
        // Step 2: set up a progress panel
        //
        ProgressPanel progressPanel = new ProgressPanel(theApp.getFrame(),
                3, 30, false);

        try {
            int index;
            // 
            // Step 3: Get all the data into the Data Object
            //
            for ( index = 0; index < groupPanels.size(); index ++ ) {
                ((AbstractPropsPanel)groupPanels.elementAt(index)).dialogDataExchange(theNetworkObj);
            }

            // Step 4: Do the update through the HostMgr
            //
            // 1. tell user what is going on
            // 2. Update the HostMgr
            // 3. If errors, present them to the user

            // only set when a new object fits in the current content
            boolean newObjFitsInContent = false;
            // The mode is read from originalNetworkObj, not from the constructor argument, so it
            // follows the reset done after a successful add.
            if (originalNetworkObj.getNetworkAddress().length() == 0) {

                // offerNew returning false means the new entry would not show in the current view;
                // only an explicit No cancels, and closing the question dialog lets the add go on.
                if (!currentContent.offerNew((Object) theNetworkObj, true)) {
                    String extraMsg = "\n" + 
                        ResourceStrings.
                        getString(bundle,"OptionAddNetworkFitMessage");
                    String msg = extraMsg + "\n\n";
                    int sel = JOptionPane.showConfirmDialog(null, msg,
                          ResourceStrings.getString(bundle, "OptionFitMessageTitle"),
                                                            JOptionPane.YES_NO_OPTION,
                                                            JOptionPane.QUESTION_MESSAGE);
                if (sel == JOptionPane.NO_OPTION) {
                    // The empty message only serves to leave the try block; the outer catch
                    // reports it and rethrows.
                    throw new HostException("");
                }
                } else {
                    // Only the add branch sets this, so find runs after adds and never after
                    // edits.
                    newObjFitsInContent = true;
                }

                //
                // show the ProgressPanel
                //
                progressPanel.setTitle(
                      ResourceStrings.getString(bundle, "AddNetworkTitle"));
                progressPanel.setVisible(true);

                Object[] args = { theNetworkObj.getNetworkAddress() };
                progressPanel.setText(MessageFormat.format(
                      ResourceStrings.getString(bundle, "AddingNetwork"), args));

                try {
                    // HostWarningException is caught before the general Exception, so a warning is
                    // reported and the entry is re-read through getNetwork instead of aborting.
                    theApp.getHostMgr().addNetwork(theNetworkObj);
                } catch (HostWarningException we) {
                    //
                    // report, then fall through and refetch the entry
                    //
                    theApp.reportErrorException(we);
                    
                    theNetworkObj = theApp.getHostMgr().
                        getNetwork(theNetworkObj);

                } catch (Exception ge) {
                    throw ge;
                }
                
                //
                // Step 5: Notify the other views
                //
                progressPanel.appendText(ResourceStrings.
                        getString(bundle,"UpdatingOtherViews"));

                // A null old item marks this as an addition for the other view instances.
                Content.broadcastUpdate(currentContent.getInstances(),
                    null, /* no old version of item */
                    theNetworkObj, /* newly added object */
                    false);
            } 

            else {
                if (!currentContent.offerNew((Object) theNetworkObj, true)) {
                    String extraMsg = "\n" + 
                        ResourceStrings.getString(bundle,
                        "OptionModNetworkFitMessage");
                    String msg = extraMsg + "\n\n";
                    int sel = JOptionPane.showConfirmDialog(null, msg,
                          ResourceStrings.getString(bundle,
                                                    "OptionFitMessageTitle"),
                                                            JOptionPane.YES_NO_OPTION,
                                                            JOptionPane.QUESTION_MESSAGE);
                    if (sel == JOptionPane.NO_OPTION) {
                        throw new HostException("");
                    }
                } 
                
                //
                // show the ProgressPanel
                //
                progressPanel.setTitle(
                      ResourceStrings.getString(bundle, "ModifyNetworkTitle"));
                progressPanel.setVisible(true);

                Object[] args = { theNetworkObj.getNetworkAddress() };
                progressPanel.setText(MessageFormat.format(
                      ResourceStrings.getString(bundle, "ModifyingNetwork"),
                      args));
                
                try {
                    theApp.getHostMgr().setNetwork(originalNetworkObj,
                        theNetworkObj);
                } catch (HostWarningException we) {
                    //
                    // report, then fall through and refetch the entry
                    //
                    theApp.reportErrorException(we);
                    
                    theNetworkObj = theApp.getHostMgr().
                        getNetwork(theNetworkObj);

                } catch (Exception ge) {
                    throw ge;
                }

                //
                // Step 5: Notify the other views
                //

                progressPanel.appendText(
                        ResourceStrings.getString(bundle,
                        "UpdatingOtherViews"));
                // Passing both versions lets each view instance replace the old entry with the
                // edited one.
                Content.broadcastUpdate(currentContent.getInstances(),
                    originalNetworkObj,
                    theNetworkObj,
                    false);
            }

            //
            // Step 6: Repaint the current Content
            //
            progressPanel.appendText(ResourceStrings.getString(bundle,
                "RepaintingCurrentView"));
            // The selection is cleared before the info bar is updated, so the bar no longer counts
            // the selected entry.
            currentContent.clearSelection();
            currentContent.updateInfoBar();

            // If the created object fits in the current view, then
            // center the interface on the newly added item
            if (newObjFitsInContent == true) {
                // Brings the newly added entry into view in the current content.
                currentContent.find(theNetworkObj);
            }

            //
            // Step 7: Remove the progress dialog
            //
            progressPanel.setVisible(false);
            progressPanel.dispose();

        } 
        catch (Exception e) {
            // The progress panel is hidden and disposed on every failure path as well as on
            // success.
            progressPanel.setVisible(false);
            progressPanel.dispose();
            
            theApp.reportErrorException(e);
            //
            // just propagate exception
            //

            throw new HostException(e.getMessage());
        }

        // Clear any stored user entry info;
        // When in Add mode we should stay IN
        // ADD mode when we clear the fields.
        // in other words we need to be resetting all the fields
        // not to some default or bogus values.
        int index = 0;
        // Runs only after a successful apply; blank data clears every panel and gives
        // originalNetworkObj an empty address, so the next Apply is another add.
        for (index = 0; index < groupPanels.size(); index ++) {
            originalNetworkObj = new NetworkData();
            ((AbstractPropsPanel)groupPanels.elementAt(index)).dialogDataInitialize(originalNetworkObj);
        }

    }
}
