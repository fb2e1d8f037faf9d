/*
 * Shows a tabbed property sheet for one disk and writes a changed disk label when OK is pressed.
 * The constructor builds a general tab and adds an fdisk tab only for x86 disks. It loads each
 * tab's context help through listeners that share one help cache, and replaces the sheet's button
 * pane with its own OK and Cancel row. OK runs on a background thread: it hides the frame, copies
 * the general tab's values into a clone of the disk data, and calls labelDisk only when the label
 * differs, showing the frame again on failure.
 */
package com.sun.admin.diskmgr.client;

import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.diskmgr.common.DiskData;
import com.sun.admin.diskmgr.common.DiskMgrException;
import com.sun.management.viper.console.gui.propsheet.VPropertySheetEditor;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class DiskPropDialog extends VPropertySheetEditor {

  // This defines the number of help objects that this class uses.

  public static final int HELP_CACHE_SIZE = 2;

  // The dialog's layout constraints.
 
  GridBagConstraints gbc;
  
  // These are the controls which comprise the dialog. 
  
  private JButton okBtn, cancelBtn;
  DiskGenPropPanel genPanel;
  DiskFdiskPropPanel fdiskPanel;
  GenInfoPanel infoPanel;
  Vector        helpCache;
  DiskData      diskData;
  ResourceBundle bundle;
  VDiskMgr       theApp;
	
  public DiskPropDialog(VDiskMgr app, DiskData data) {
     theApp = app;
     diskData = data;
     bundle = theApp.getResourceBundle();
     String title = ResourceStrings.getString(bundle, "DiskPropTitle");
     Object[] args = new Object[1];
     args[0] = new String(data.getDiskName());
     // The disk name becomes the first argument of the localized title pattern.
     setTitle(java.text.MessageFormat.format(title,args));
     
     // set up context help
     infoPanel = new GenInfoPanel(this);
     // One cache, sized for the two help topics, is shared by both tab listeners.
     helpCache = new Vector(HELP_CACHE_SIZE);
     
     // Generate Property Tab
     String title1 = ResourceStrings.getString(bundle, "DiskGenPropTab");
     DiskMgrContextHelpListener h1 = new DiskMgrContextHelpListener(
     							theApp, 
     							helpCache, 
     							infoPanel, 
     							"diskprop");
     try {
     	// Help loading failures are ignored so the dialog still opens; the tab then gets whatever
     	// getHtml returns.
     	DiskMgrContextHelpListener.loadHelp(h1);
     } catch (Exception e) {}
     String helptext = h1.getHtml();
     genPanel = new DiskGenPropPanel(theApp,data,this,title1,helptext);
     addCard("General Properties", genPanel);
     if (diskData.isX86()) {
	   // Fdisk Property Tab Only on X86 Intel machines
	   String title2 = ResourceStrings.getString(bundle, "DiskFdiskPropTab");
	   DiskMgrContextHelpListener h2 = new DiskMgrContextHelpListener(
     							theApp, 
     							helpCache, 
     							infoPanel, 
     							"diskprop_fdisk_tab");
           try {
     		DiskMgrContextHelpListener.loadHelp(h2);
           } catch (Exception e) {}
	   String helptext2 = h2.getHtml();	
           fdiskPanel = new DiskFdiskPropPanel(theApp,data,this,title2,helptext2);
           addCard("Fdisk Properties", fdiskPanel);
	  } 
	  
      // Now add the modifier buttons to the bottom of the dialog
      JPanel bp = buildBtnPanel();
      JComponent bottomPanel = getButtonPane();
      // The editor's default buttons are discarded so that only the panel from buildBtnPanel
      // remains.
      bottomPanel.removeAll();
      bottomPanel.setLayout(new GridBagLayout());
      GridBagConstraints gbc = this.gbc;
      Constraints.constrain(bottomPanel, bp, 0, 0, 1, 1,
			  GridBagConstraints.BOTH, GridBagConstraints.WEST,
			  1.0, 1.0, 0, 0, 0, 0);

  }
  
  protected JPanel buildBtnPanel() {
      JPanel panel = new JPanel();
      panel.setLayout(new GridBagLayout());
      JPanel mod = new JPanel();

      GridBagConstraints gbc = this.gbc;
      // The empty panel in column 0 takes the spare width, which pushes OK and Cancel to the
      // right.
      Constraints.constrain(panel, mod, 0, 0, 1, 1,
			  GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
			  1.0, 0.0, 0, 0, 0, 0);
      BtnListener listener = new BtnListener();
      String okStr = new String(ResourceStrings.getString(bundle, "okBtn"));
      okBtn = new JButton(okStr);
      okBtn.addActionListener(listener);
      // OK requires write authorization and no overlapping slices
      okBtn.setEnabled(theApp.getDiskMgr().hasWriteAuthorization() && !diskData.hasSliceOverlap());
      Constraints.constrain(panel, okBtn, 1, 0, 1, 1,
			  GridBagConstraints.NONE, GridBagConstraints.WEST,
			  0.0, 0.0, 6, 6, 6, 6);
      String cancelStr = new String(ResourceStrings.getString(bundle, "cancelBtn"));
      cancelBtn = new JButton(cancelStr); 
      cancelBtn.addActionListener(listener);
      Constraints.constrain(panel, cancelBtn, 2, 0, 1, 1,
			    GridBagConstraints.NONE, GridBagConstraints.WEST,
			    0.0, 0.0, 6, 6, 6, 6);

      return panel;
  }
  
   class BtnListener implements ActionListener {
      public void actionPerformed(ActionEvent e)  {
	 // Any source other than okBtn, which here can only be cancelBtn, cancels the dialog.
	 if (e.getSource() == okBtn) {
	   doOK();
	 } else {
	   doCancel();
	 }
      }
   }
  
  public void doOK() {
   new Thread() {
     // Captured when the thread object is built, on the caller's thread, before run starts.
     JFrame parent = getParentFrame();
     public void run() {
       // Every path through run ends with waitOff, including the early return after a data
       // exchange error.
       theApp.waitOn();
       parent.setVisible(false);
       // Edits go into a clone so that diskData keeps the old label for the comparison below; only
       // the general tab writes into it.
       DiskData newDiskData = (DiskData) diskData.clone();
       try {
       	genPanel.dialogDataExchange(newDiskData);
       } catch (DiskMgrException e) {
       	// The frame is shown again so the user can correct the input behind the reported error.
       	parent.setVisible(true);	
          theApp.reportErrorException(e, parent);
          theApp.waitOff();
          return;
       } 
       // Figure out if label changed
       if (!newDiskData.getDiskLabel().equals(diskData.getDiskLabel()))  {
       	try {
       		theApp.getDiskMgr().labelDisk(newDiskData);
       		theApp.getTree().getCurrentContent().refresh();
       		// The frame is disposed only after the label is written and the content view is
       		// refreshed.
       		doCancel();
       	} catch (DiskMgrException e) {
       		parent.setVisible(true);	
       		theApp.reportErrorException(e, parent);
       	} 
       } else {
       	doCancel();
       }
       theApp.waitOff();
     }
   }.start();
  	 
  }
  
  public void doCancel() {
  	 getParentFrame().dispose();
  }
  
  private JFrame getParentFrame() {
    // Assumes the sheet's container is a JFrame; any other container causes a ClassCastException.
    return (JFrame)getContainer();
  }
  
}
