/*
 * Manages the slice view of the disk selected in the app's tree. refresh fetches new disk data
 * from the disk manager on the calling thread and hands each Swing update to the event thread with
 * invokeAndWait. It then either adds the slices to the results pane or warns that the disk has no
 * Solaris partitions. Each action method checks for a selection or current node, then starts a
 * thread that marks the app busy and opens a dialog or wizard centred over the console frame. The
 * static getColumnValues turns a SliceData into one table row.
 */
package com.sun.admin.diskmgr.client;

import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.cis.common.WarningDialog;
import com.sun.admin.diskmgr.common.DiskData;
import com.sun.admin.diskmgr.common.DiskMgrException;
import com.sun.admin.diskmgr.common.SliceData;
import com.sun.management.viper.console.VConsoleEvent;
import com.sun.management.viper.console.VScopeNode;
import com.sun.management.viper.console.gui.VBusyPanel;
import com.sun.management.viper.console.gui.VFrame;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * The Slice view content
 */

public class DiskContent extends Content {

  public static final String SLICE_COLUMN    = "sliceListSlice";
  public static final String USAGE_COLUMN    = "sliceListUsage";
  public static final String SIZE_COLUMN     = "sliceListSize";
  public static final String CYLRANGE_COLUMN = "sliceListCylRange";
  public static final String FS_COLUMN       = "sliceListFS";

  private ResourceBundle bundle;

  /**
   * Config passed to constructColumnHeaders; SLICE_COLUMN is not listed here, and
   * setDefaultColumnHeader names it as the default header.
   */
  private final Object[][] columnHeaderConfig = { 
      { USAGE_COLUMN  , new Integer(16) },
      { SIZE_COLUMN   , new Integer(20016) },
      { CYLRANGE_COLUMN, new Integer(10016) },
      { FS_COLUMN     , new Integer(16) },
    };

  /**
   * Static, so the header table is built on the first getColumnHeaders call and then shared by
   * every instance and by the static getColumnValues.
   */
  private static String[][] columnHeaders = null;

  public DiskContent(VDiskMgr app) {
    super(app);
    // For this class the key is "com.sun.admin.diskmgr.client.DiskContent.sortPreference".
    sortPreferenceKey = getClass().getName() + ".sortPreference";
    bundle = app.getResourceBundle();

    // The root node is set up the same way clear() later rebuilds it.
    rootNode = new VScopeNode();
    rootNode.setColumnHeaders(getColumnHeaders());
    rootNode.setMenuBar(app.getSliceMenuBar());
    rootNode.setToolBar(app.getSliceToolBar());
  }

  public String getSortAttribute() {
      return null;
  }

  public void setDefaultColumnHeader() {
    properties.setProperty("vconsole.defaultcolumnheader",
      ResourceStrings.getString(theApp.getResourceBundle(), SLICE_COLUMN));
  }

  /**
   * Return a two-dimensional array of column header names.
   */
  public String[][] getColumnHeaders() {
    if (columnHeaders == null) {
      columnHeaders = constructColumnHeaders(columnHeaderConfig);
    }
    return columnHeaders;
  }

  /**
   * Query for the slices of the current disk and update
   * the display
   */
  public void refresh() {
    // clear the previous data
    vDataCache.removeAllElements();
    System.gc();
    clear();
    // During the fetch the tree node shows a busy panel and the status bar shows the fetch
    // message; the updatescope event passes the new result pane to the console.
    final String msgField = ResourceStrings.getString(bundle, "FetchSlicesTitle");
    treeNode.setResultPane(new VBusyPanel(msgField));
    theApp.fireConsoleAction(new VConsoleEvent(theApp, "vconsole.updatescope", treeNode));
    theApp.setStatusBar(msgField);
    try {
      // fetch the disk data and populate it
      final TreeNodeData nodeData = (TreeNodeData)theApp.getTree().getCurrentNode().getPayload();
      DiskData diskData = nodeData.getDiskData();
      // getDisk returns new disk data based on the old one, and the node payload keeps it, so
      // later actions such as formatSelected use the fresh data.
      final DiskData newDiskData = theApp.getDiskMgr().getDisk(null, diskData);
      nodeData.setDiskData(newDiskData);
      // Slices are added to the results pane only when the disk has Solaris partitions; otherwise
      // a warning dialog built around NoSolarisPanel is shown.
      if (newDiskData.hasSolarisPartitions()) {
        try {
            // Swing work goes through invokeAndWait, so refresh must run on a worker thread;
            // exceptions from the hand-off itself are ignored.
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    theApp.getTree().appendToResultsPane();
                }
            });
          } catch (Exception ee) {
          }
      } else {
        // no Solaris partitions: show a warning dialog
        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    NoSolarisPanel term = new NoSolarisPanel(theApp, newDiskData);
                    ActionListener listener = term.getListener();
                    VFrame frame = new VFrame();
                    new WarningDialog(frame, 
                       ResourceStrings.getString(bundle, "no_solaris_title"), 
                       term, 
                       listener, 
                       ResourceStrings.getString(bundle, "continueBtn"));
                       // The closing step below sets bRefresh back to true on every path that
                       // reaches it.
                       bRefresh = false;
                }
            });
          } catch (Exception ee) {
          }
      }

    // catch any worthy errors
    } catch (DiskMgrException e) {
        // A DiskMgrException from getDisk is reported on the event thread, and refresh then goes
        // on to the closing step.
        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    theApp.reportErrorException(e);
                }
            });
          } catch (Exception ee) {
          }
    }
    try {
        // Closing step: removes the busy panel, fires updatescope again, posts the done message
        // and sets bRefresh.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                String msgField = ResourceStrings.getString(bundle, "FetchSlicesDone");
                treeNode.setResultPane(null);
                theApp.fireConsoleAction(new VConsoleEvent(theApp, "vconsole.updatescope", treeNode));
                theApp.setStatusBar(msgField);
                bRefresh = true;
            }
        });
      } catch (Exception ee) {
      }
  }

  public void viewProperties() 
  {
    if (getSelectedNode() == null) {
      return;
    }
    // Like the other actions here, the dialog is built on a new thread between waitOn and waitOff
    // and is centred over the component stored under "vconsole.frame".
    new Thread() {
      public void run() {
        theApp.waitOn();

        // The selection is read again inside the thread, and its payload must be a SliceData.
        final SliceData s = (SliceData)getSelectedNode().getPayload();
        final VFrame f = new VFrame();
        SlicePropDialog slicePropPanel = new SlicePropDialog(theApp, s);
        slicePropPanel.setContainer(f);
        Component frame = (Component)
            theApp.getProperties().getPropertyObject("vconsole.frame");
        f.showCenter(frame);
        slicePropPanel.setVisible(true);
        theApp.waitOff();
      }
    }.start();
  }

  public void openSelected() 
  {
    // Only the first selected node is opened; it must be a VScopeNode, and the scopeselected event
    // hands it to the console.
    Vector nodes = getSelected();
    if (nodes.isEmpty()) {
      return;
    }

    //the selected node is in hierarchical content
    VScopeNode is = (VScopeNode)nodes.elementAt(0);
    VConsoleEvent vevent = new VConsoleEvent(theApp, "vconsole.scopeselected", is);
    theApp.fireConsoleAction(vevent);
  }

  /**
   * Pop up the slice wizard for the current disk.
   */
  public void formatSelected() {
    // With no current tree node there is no disk to work on, so the action is skipped.
    if (theApp.getTree().getCurrentNode() == null) {
        return;
    }
      
    new Thread() {
      public void run() {
        theApp.waitOn();
        final DiskData myDiskData = 
            ((TreeNodeData)theApp.getTree().getCurrentNode().getPayload()).getDiskData();
        final VFrame f = new VFrame();
        // The wizard gets the node's own DiskData, not a clone like the one fdiskSelected makes.
        SliceWizard sliceWiz = new SliceWizard(theApp, myDiskData);
        sliceWiz.setContainer(f);
        Component frame = (Component)
            theApp.getProperties().getPropertyObject("vconsole.frame");
        f.showCenter(frame);
        sliceWiz.start();
        theApp.waitOff();
      }
    }.start();
  }

  /**
   * Pop up the fdisk wizard for the current disk.
   */
  public void fdiskSelected() {
    if (theApp.getTree().getCurrentNode() == null) {
      return;
    }
    // clone the disk data so the original isn't changed
    new Thread() {
      public void run() {
        theApp.waitOn();
        final DiskData myDiskData = 
          ((TreeNodeData)theApp.getTree().getCurrentNode().getPayload()).getDiskData();
        final VFrame f = new VFrame();
        FdiskWizard fdiskWiz = new FdiskWizard(theApp, (DiskData)myDiskData.clone());
        fdiskWiz.setContainer(f);
        Component frame = (Component)
         theApp.getProperties().getPropertyObject("vconsole.frame");
        f.showCenter(frame);
        fdiskWiz.start();
        theApp.waitOff();
      }
    }.start();
  }

  /**
   * The user has selected to change the active Fdisk flag on a primary Fdisk
   * partition.
   */
  public void changeActiveFdisk()
  {
    if (theApp.getTree().getCurrentNode() == null) {
        return;
    }
    new Thread() {
      public void run() {
        theApp.waitOn();
        final DiskData myDiskData = 
          ((TreeNodeData)theApp.getTree().getCurrentNode().getPayload()).getDiskData();
        final VFrame f = new VFrame();
        ChangeFdiskDialog panel = new ChangeFdiskDialog(theApp, myDiskData);
        panel.setContainer(f);
        Component frame = (Component)
          theApp.getProperties().getPropertyObject("vconsole.frame");
        f.showCenter(frame);
        panel.setVisible(true);
        theApp.waitOff();
      }
    }.start();
  }

  /**
   * The user has selected to create a unix FS on a slice
   */

  public void createFS()
  {
    // This runs for the CreateFS command; the selected slice goes to CreateFSDialog, whose OK path
    // refreshes this view.
    if (getSelectedNode() == null) {
      return;
    }

    new Thread() {
      public void run() {
        theApp.waitOn();
        final SliceData s = (SliceData)getSelectedNode().getPayload();
        final VFrame f = new VFrame();
        CreateFSDialog dialog = new CreateFSDialog(theApp, s);
        dialog.setContainer(f);
        Component frame = (Component)
              theApp.getProperties().getPropertyObject("vconsole.frame");
        f.showCenter(frame);
        dialog.setVisible(true);
        theApp.waitOff();
      }
    }.start();
  }

  /**
   * A human-readable String which identifies this type of objects in
   * this view.
   */
  
  public String whatAmI()
  {
     return "slices";
  }

  /**
   * Builds one row keyed by header rows 0 to 3. columnHeaders must already be built, which any
   * DiskContent constructor does; otherwise the indexing throws NullPointerException.
   */
  public static Hashtable getColumnValues(ResourceBundle bundle, SliceData s) {
    Hashtable hashtable = new Hashtable();

    String key = columnHeaders[0][0];
    String value = s.getTagAsString();
    // A slice with no tag shows the localized "unknown" text.
    if (value == null) {
      value = ResourceStrings.getString(bundle, "unknown");
    }
    hashtable.put(key, value);

    key = columnHeaders[1][0];
    String gigabytes = ResourceStrings.getString(bundle, "Gigabytes");
    // The size and the localized gigabytes word are passed to the inherited formatSuffix.
    value = formatSuffix(s.getSize(), gigabytes);
    hashtable.put(key, value);

    key = columnHeaders[2][0];
    value = s.getCylRange();
    hashtable.put(key, value);
        
    key = columnHeaders[3][0];
    // The filesystem flag, which CreateFSDialog sets after a successful create, shows as localized
    // Yes or No.
    if (s.getFS()) {
      value = ResourceStrings.getString(bundle, "Yes");
    } else {
      value = ResourceStrings.getString(bundle, "No");
    }
    hashtable.put(key, value);

    return hashtable;
  }

  /**
   * refresh calls this first, so old slices never mix with new ones. A fresh root node is
   * installed with the same headers, menu bar and tool bar as in the constructor.
   */
  public void clear() {
    theApp.setInfoBar("");
    clearSelection();
    getDataCache().removeAllElements();
    System.gc();  // try and plow through everything now
    theApp.getTree().removeAllSlices();
    rootNode = new VScopeNode();
    rootNode.setColumnHeaders(getColumnHeaders());
    rootNode.setMenuBar(theApp.getSliceMenuBar());
    rootNode.setToolBar(theApp.getSliceToolBar());
    treeNode.setInternalRoot(rootNode);
    bRefresh = true;
  }

  public void updateInfoBar() {
    bundle = theApp.getResourceBundle();
    String msg = ResourceStrings.getString(bundle, "SliceListContents");
    // The count is the data cache size; for example, 12 cached entries fill argument 0 with 12.
    Object[] objs = {new Integer(getDataCache().size())};
    String infoMsg = MessageFormat.format(msg, objs);
    theApp.setInfoBar(infoMsg);
  }
}
