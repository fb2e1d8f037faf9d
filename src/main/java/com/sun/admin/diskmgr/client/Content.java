/*
 * Abstract base for one view in the disk manager: subclasses supply column headers, the sort
 * attribute and the refresh, clear and disk actions, while this class ties selection, sorting and
 * listener notice to the console display model. The display model is fetched lazily from the
 * application's properties on the first selection call, and that same step sets the default column
 * headers. saveSortPreference and updateSortPreference use the properties it stores, so that step
 * must have run before either is called. Selection changes, clearing and double clicks all go
 * through fireItemPressed, which sends a ContentEvent with a click count and the current sort
 * attribute to each registered ContentListener.
 */
package com.sun.admin.diskmgr.client;

import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.cis.common.WarningDialog;
import com.sun.admin.diskmgr.common.DiskData;
import com.sun.management.viper.console.VConsoleEvent;
import com.sun.management.viper.console.VConsoleProperties;
import com.sun.management.viper.console.VScopeNode;
import com.sun.management.viper.console.gui.VAboutBox;
import com.sun.management.viper.console.gui.VDisplayModel;
import com.sun.management.viper.console.gui.VFrame;
import com.sun.management.viper.util.ResourceManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JLabel;

/**
 * Class which describes an application content.
 * Base class for control contents.
 */
abstract public class Content {

    // Layout constants
    private static final String RETURN = new String("\n\n");

    /**
     * This class never writes to the cache; getDataCache hands out this same Vector.
     */
    protected Vector vDataCache = new Vector();
    protected VConsoleProperties properties = null;
    protected VDiskMgr theApp = null;
    protected VDisplayModel displayModel = null;
    private Vector listeners = new Vector();
    protected boolean bRefresh = false; // has this content been refreshed yet?
    protected VScopeNode treeNode = null; // node this content is attached to
    // the preference key used to save/restore preferred sort column.
    protected String sortPreferenceKey = null;
    /**
     * Returned by getInternalRoot; nothing in this class assigns it, so it stays null unless a
     * subclass sets it.
     */
    protected VScopeNode rootNode = null;

    // abstract sort getter
    abstract protected String getSortAttribute();

    abstract protected String[][] getColumnHeaders();

    public Content(VDiskMgr theApp) {
        this.theApp = theApp;
    }

    // defers initialization until needed
    protected void setDisplayModel() {
        // Stores properties for the sort-preference methods; getSelected, setSelected,
        // getNumSelections and clearSelection call this when displayModel is still null.
        this.properties = theApp.getProperties();
        displayModel = (VDisplayModel) properties
                .getPropertyObject("vconsole.displaymodel");
        setDefaultColumnHeader();
    }

    abstract public void setDefaultColumnHeader();

    /**
     * Saves the sort column preference.
     */
    public void saveSortPreference() {
        // Copies the console-wide sorted-column value into this content's own key so
        // updateSortPreference can restore it later.
        properties.setProperty(sortPreferenceKey, properties
                .getProperty("vconsole.sortedcolumn"));
    }

    /**
     * Applies the saved sort preference.
     */
    public void updateSortPreference() {
        String pref = properties.getProperty(sortPreferenceKey);
        // A missing value and the literal text "null" both mean no saved preference, and then no
        // event is fired.
        if (pref != null && (!pref.equals("null"))) {
            // retrieve preference
            // format is +|-columnNumber
            String command = "vconsole.sortup";
            // A '-' anywhere selects descending order; e.g. "-3" fires sortdown on column 3 and
            // "+2" fires sortup on column 2.
            if (pref.indexOf('-') >= 0) {
                command = "vconsole.sortdown";
            }
            Integer[] obj = new Integer[1];
            try {
                // The first character is the sign and is skipped; "+x", "+" (empty rest) or an
                // empty preference all end in the catch and fall back to column 0.
                int col = Integer.parseInt(pref.substring(1));
                obj[0] = new Integer(col);
            } catch (Exception cccc) {
                obj[0] = new Integer(0);
            }
            VConsoleEvent event = new VConsoleEvent(theApp, command, obj);
            theApp.fireConsoleAction(event);
            // set the sorted column property again after firing the event
            properties.setProperty("vconsole.sortedcolumn", pref);
        }
    }

    public Vector getSelected() {
        if (displayModel == null) {
            setDisplayModel();
        }
        return displayModel.getSelectedNodes();
    }

    /**
     * Returns the first selected node, or null when nothing is selected.
     */
    public VScopeNode getSelectedNode() {
        Vector selected = getSelected();
        if (selected.size() > 0) {
            return (VScopeNode) selected.firstElement();
        }
        return (VScopeNode) null;
    }

    public void setSelected(Vector vSelected) {
        if (displayModel == null) {
            setDisplayModel();
        }
        // The model is updated first, then onSelection notifies listeners and runs the
        // Solaris-partition check.
        displayModel.setSelectedNodes(vSelected);
        onSelection(vSelected);
    }

    public void onSelection(Vector vSelected) {
        // The selection size is passed as the click count: a null or empty selection gives 0, a
        // three-node selection gives 3.
        fireItemPressed((vSelected == null) ? 0 : vSelected.size());
        if ((vSelected != null) && (vSelected.size() > 0)) {
            VScopeNode objNode = (VScopeNode) vSelected.firstElement();
            final Object obj = objNode.getPayload();

            // do nothing unless the node carries disk data
            if (!(obj instanceof TreeNodeData)) {
                return;
            }

            TreeNodeData nodeData = (TreeNodeData) obj;
            DiskData diskData = nodeData.getDiskData();

            if (!diskData.hasSolarisPartitions()) {
                // show a warning message when the selected disk has no solaris
                // partitions
                final NoSolarisPanel noSolarisPanel = new NoSolarisPanel(theApp,
                        diskData);
                // The dialog's Continue button is wired to the panel's own listener, so the panel
                // decides what continuing does.
                ActionListener al = noSolarisPanel.getListener();
                // A new VFrame is created for each warning to serve as the dialog's parent.
                VFrame frame = new VFrame();
                ResourceBundle res = theApp.getResourceBundle();
                new WarningDialog(frame, ResourceStrings.getString(res,
                        "no_solaris_title"), noSolarisPanel, al, ResourceStrings
                        .getString(res, "continueBtn"));
            }
        }
    }

    public int getNumSelections() {
        if (displayModel == null) {
            setDisplayModel();
        }
        return displayModel.getSelectedNodes().size();
    }

    public void clearSelection() {
        if (displayModel == null) {
            setDisplayModel();
        }
        displayModel.clearSelection();
        // Listeners get 0, the same count an empty selection produces in onSelection.
        fireItemPressed(0);
    }

    // set up column headers
    protected String[][] constructColumnHeaders(Object[][] defaultSize) {
        // Each defaultSize row holds a resource key and an Integer character hint; each result row
        // holds the localized label at index 0 and a pixel width as text at index 1, with index 2
        // left null.
        ResourceBundle resrc = theApp.getResourceBundle();
        // NOTE: defaultSize[?][1] gives us an assessment of possible number of
        // chars in this string
        String[][] labelString = new String[defaultSize.length][3];
        // The label is used only to read font metrics, first for the header font and then for the
        // body font.
        JLabel j = new JLabel();
        j.setFont(ResourceManager.labelFont);
        FontMetrics metrics = j.getFontMetrics(ResourceManager.labelFont);
        j.setFont(ResourceManager.bodyFont);
        FontMetrics metrics2 = j.getFontMetrics(ResourceManager.bodyFont);
        int headerWidth;
        int colWidth;
        String resName;
        int chars;
        int charsSoFar;
        for (int i = 0; i < defaultSize.length; i++) {
            resName = (String) defaultSize[i][0];
            labelString[i][0] = ResourceStrings.getString(resrc, resName);
            // pad by the width of four characters
            headerWidth = metrics.stringWidth(labelString[i][0]) + metrics.stringWidth("AAAA");
            chars = ((Integer) defaultSize[i][1]).intValue();
            charsSoFar = 0;
            // 10000 or 20000 added to a hint adds no width: with "A" 7 pixels wide, a hint of 20
            // gives 140 and 10012 gives 12*7 = 84.
            if (chars > 20000) {
                charsSoFar = 20000;
            } else {
                if (chars > 10000) {
                    charsSoFar = 10000;
                }
            }
            // The width is the larger of the padded header and hint times the body-font width of
            // "A"; e.g. a 50-pixel label plus 28 padding gives 78, which beats a hint of 10 at 7
            // pixels (70).
            colWidth = (chars - charsSoFar) * metrics2.stringWidth("A");
            labelString[i][1] = new String(String.valueOf(Math.max(headerWidth,
                    colWidth)));
        }
        return labelString;
    }

    abstract public void refresh();

    abstract public void viewProperties();

    abstract public void formatSelected();

    abstract public void fdiskSelected();

    abstract public void changeActiveFdisk();

    public void aboutBox() {
        ResourceBundle rb = theApp.getResourceBundle();
        VFrame vFrame = new VFrame();
        VAboutBox vAboutDialog = new VAboutBox();

        vAboutDialog.setTitle(ResourceStrings.getString(rb, "AboutBoxBanner"));
        vAboutDialog.setDescription(ResourceStrings.getString(rb, "Copyright")
                + RETURN);
        Dimension minimumSize = vAboutDialog.getMinimumSize();
        // Only the height is forced to 360; the width keeps the box's own minimum.
        minimumSize.height = 360;
        vAboutDialog.setMinimumSize(minimumSize);

        vAboutDialog.requestDefaultFocus();
        vAboutDialog.setContainer(vFrame);
        vFrame.setTitle(ResourceStrings.getString(rb, "AboutBoxTitle"));
        vFrame.getContentPane().setLayout(new BorderLayout());
        vFrame.getContentPane().add(vAboutDialog, BorderLayout.CENTER);
        vFrame.pack();
        vFrame.showCenter((Component) (theApp.getProperties().getPropertyObject(
                "vconsole.frame")));
    }

    public void onDoubleClick() {
        // Listeners first get click count 2, then the event is handled as a "Properties" action by
        // a new DiskActionsListener.
        fireItemPressed(2);
        ActionEvent evt = new ActionEvent(this, ActionEvent.ACTION_PERFORMED,
                "Properties");
        new DiskActionsListener(theApp).actionPerformed(evt);
    }

    public void openSelected() {
    }

    public void renameSelected() {
    }
    
    abstract public String whatAmI();

    abstract protected void updateInfoBar();

    public boolean isFilteringSupported() {
        return (false);
    }

    public boolean isShowByTypeSupported() {
        return (false);
    }

    public void showByType() {
    }

    /**
     * die is empty in this class, so collection does extra work only when a subclass overrides
     * die.
     */
    protected void finalize() throws Throwable {
        super.finalize();
        die();
    }

    public void die() {
    }

    public void setTreeNode(VScopeNode v) {
        treeNode = v;
    }

    public VScopeNode getTreeNode() {
        return (treeNode);
    }

    public VScopeNode getInternalRoot() {
        return (rootNode);
    }
    
    public Vector getDataCache() {
        return(vDataCache);
    }
    
    abstract public void clear();

    public boolean isRefreshed() {
        return bRefresh;
    }

    /**
     * The Vector allows duplicates: a listener added twice is notified twice per event, and each
     * removeContentListener call drops only one occurrence.
     */
    public synchronized void addContentListener(ContentListener c) {
        listeners.addElement(c);
    }

    public synchronized void removeContentListener(ContentListener c) {
        listeners.removeElement(c);
    }

    protected void fireItemPressed(int clickCount) {
        // getSortAttribute is called on every fire, so listeners see the subclass's current value;
        // no mouse point is passed.
        ContentEvent e = new ContentEvent(this, clickCount, getSortAttribute(),
                null);

        Enumeration arr = listeners.elements();
        // Listeners are called in registration order on the calling thread.
        while (arr.hasMoreElements()) {
            ContentListener listener = (ContentListener) arr.nextElement();
            listener.itemPressed(e);
        }
    }

    /**
     * Fills the {0} placeholder of pattern with str; e.g. pattern "{0} MB" with "20" gives "20
     * MB".
     */
    protected static String formatSuffix(String str, String pattern) {
        Object[] args = new Object[1];
        args[0] = new String(str);
        return MessageFormat.format(pattern, args);
    }

}
