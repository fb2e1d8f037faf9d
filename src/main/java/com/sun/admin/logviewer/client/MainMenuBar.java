/*
 * Builds the menu bar, with an Action menu and a Help menu, and a separate popup menu that mirrors
 * the Action entries. Every item shares one LogActionsListener and is told apart by its action
 * command: OpenFile, Settings, Details, Backup, Delete or About. On each navigation selection, a
 * ContentListener is moved from the previous content to the selected node's content. Items are
 * then enabled from the logviewer's authorizations and the content's selected node. Each state
 * change applies to both the menu item and its popup twin, so the two menus always agree.
 */
package com.sun.admin.logviewer.client;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.JMenuPlus;
import com.sun.management.viper.console.VScopeNode;

import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class MainMenuBar extends JMenuBar {
    ResourceBundle bundle;
    private JMenuPlus actionMenu;
    private JMenuItem miOpen, miPopupOpen;
    private JMenuItem miPopupProperties;
    private JMenuItem miAbout;
    private JMenuItem miSettings, miPopupSettings;
    private JMenuItem miDetails, miPopupDetails;
    private JMenuItem miBackup, miPopupBackup;
    private JMenuItem miDelete, miPopupDelete;
    private JMenuPlus popupMenu;
    private JMenuPlus helpMenu;
    /**
     * Re-evaluates Details whenever the observed content reports an item press.
     */
    private ContentListener contentListener;
    /**
     * The content the listener is attached to; null until the first navigation selection.
     */
    private Content content = null;
    
    private VLogViewer theApp;

    
    public MainMenuBar(VLogViewer app) {
        theApp = app;
        bundle = theApp.getResourceBundle();

        // One listener instance serves every item in both menus.
        LogActionsListener logActionsListener = new LogActionsListener(theApp);
        LogActionsListener logActionsListenerCopy = logActionsListener;
        
        ActionString actionString;
        
        
        // ***** ACTION MENU *****
        // Action Menu
        actionString = new ActionString(bundle, "ActionMenu");
        actionMenu = new JMenuPlus(actionString.getString());
        actionMenu.setMnemonic(actionString.getMnemonic());
        // The menu itself carries an action command, separate from its items' commands.
        actionMenu.setActionCommand("VMenuID.ACTION");

        // Action Menu -> Open...
        actionString = new ActionString(bundle, "ActionOpen");
        actionMenu.add(miOpen = new JMenuItem(actionString.getString()));
        miOpen.setMnemonic(actionString.getMnemonic());
        miOpen.setActionCommand("OpenFile");
        miOpen.addActionListener(logActionsListener);
        
        // Action Menu -> Settings...
        actionString = new ActionString(bundle, "ActionSettings");
        actionMenu.add(miSettings = new JMenuItem(actionString.getString()));
        miSettings.setMnemonic(actionString.getMnemonic());
        miSettings.setActionCommand("Settings");
        miSettings.addActionListener(logActionsListener);
	
        // Action Menu -> Details...
        actionString = new ActionString(bundle, "ActionDetails");
        actionMenu.add(miDetails = new JMenuItem(actionString.getString()));
        miDetails.setMnemonic(actionString.getMnemonic());
        miDetails.setActionCommand("Details");
        miDetails.addActionListener(logActionsListener);
        
        // Action Menu -> Backup...
        actionString = new ActionString(bundle, "ActionBackup");
        actionMenu.add(miBackup = new JMenuItem(actionString.getString()));
        miBackup.setMnemonic(actionString.getMnemonic());
        miBackup.setActionCommand("Backup");
        miBackup.addActionListener(logActionsListener);
	
        // Action Menu -> Delete
        actionString = new ActionString(bundle, "ActionDelete");
        actionMenu.add(miDelete = new JMenuItem(actionString.getString()));
        miDelete.setMnemonic(actionString.getMnemonic());
        miDelete.setActionCommand("Delete");
        miDelete.addActionListener(logActionsListener);
	

        // Menus are added in order, so Action appears before Help on the bar.
        add(actionMenu);
        
        
        // Help Menu
        actionString = new ActionString(bundle, "HelpMenu");
        helpMenu = new JMenuPlus(actionString.getString());
        helpMenu.setMnemonic(actionString.getMnemonic());
        helpMenu.setActionCommand("VMenuID.HELP");
        
        // Help Menu -> About
        actionString = new ActionString(bundle, "HelpAbout");
        helpMenu.add(miAbout = new JMenuItem(actionString.getString()));
        miAbout.setMnemonic(actionString.getMnemonic());
        miAbout.setActionCommand("About");
        miAbout.addActionListener(logActionsListener);
	
	add(helpMenu);
        
        
        
        // ***** POPUP MENU *****
        actionString = new ActionString(bundle, "ActionMenu");
        // The popup is never added to the bar; getPopupMenu hands out its JPopupMenu instead.
        popupMenu = new JMenuPlus(actionString.getString());
        popupMenu.setMnemonic(actionString.getMnemonic());
        
        // Action Menu -> Open...
        actionString = new ActionString(bundle, "ActionOpen");
        popupMenu.add(miPopupOpen = new JMenuItem(actionString.getString()));
        miPopupOpen.setMnemonic(actionString.getMnemonic());
        miPopupOpen.setActionCommand("OpenFile");
        miPopupOpen.addActionListener(logActionsListener);
        
        // Action Menu -> Settings...
        actionString = new ActionString(bundle, "ActionSettings");
        popupMenu.add(miPopupSettings = new JMenuItem(actionString.getString()));
        miPopupSettings.setMnemonic(actionString.getMnemonic());
        miPopupSettings.setActionCommand("Settings");
        miPopupSettings.addActionListener(logActionsListener);

        // Action Menu -> Details...
        actionString = new ActionString(bundle, "ActionDetails");
        popupMenu.add(miPopupDetails = new JMenuItem(actionString.getString()));
        miPopupDetails.setMnemonic(actionString.getMnemonic());
        miPopupDetails.setActionCommand("Details");
        miPopupDetails.addActionListener(logActionsListener);
        
        // Action Menu -> Backup...
        actionString = new ActionString(bundle, "ActionBackup");
        popupMenu.add(miPopupBackup = new JMenuItem(actionString.getString()));
        miPopupBackup.setMnemonic(actionString.getMnemonic());
        miPopupBackup.setActionCommand("Backup");
        miPopupBackup.addActionListener(logActionsListener);
	
        // Action Menu -> Delete
        actionString = new ActionString(bundle, "ActionDelete");
        popupMenu.add(miPopupDelete = new JMenuItem(actionString.getString()));
        miPopupDelete.setMnemonic(actionString.getMnemonic());
        miPopupDelete.setActionCommand("Delete");
        miPopupDelete.addActionListener(logActionsListener);
	
	// Fixes the minimum size at the preferred size measured after both menus are added.
	setMinimumSize(getPreferredSize());
        
        contentListener = new ContentListener() {
            public void itemPressed(ContentEvent event) {
                Content content = event.getSource();
                notifySelectionChange(content.getNumSelections());
            }
        };
        
        app.addNavigationSelectionListener(new NavigationSelectionListener() {
            public void valueChanged(VScopeNode  node) {
                // Detaching first stops the previous content from toggling Details after the
                // selection has moved away.
                if (content!=null) {
                    content.removeContentListener(contentListener);
                }
                
                // Casts the payload, so every selectable node needs a TreeNodeData payload with
                // non-null content.
                TreeNodeData treeNodeData = (TreeNodeData) node.getPayload();
                content = treeNodeData.getContent();
                content.addContentListener(contentListener);
                
                // Authorization-based enabling runs first, then selection-based enabling of
                // Details.
                configureForContent();
                notifySelectionChange(content.getNumSelections());
            }
            
            public void toolDestroyed() {
            }
            
            public void toolStopped() {
            }
        });
    }
    
    
    /**
     * Settings needs write authorization, while Backup and Delete need purge authorization. Each
     * menu item and its popup twin get the same value.
     */
    public void configureForContent() {
        miSettings.setEnabled(theApp.getLogViewer().hasWriteAuthorization());
        miPopupSettings.setEnabled(theApp.getLogViewer().hasWriteAuthorization());
        
        miBackup.setEnabled(theApp.getLogViewer().hasPurgeAuthorization());
        miPopupBackup.setEnabled(theApp.getLogViewer().hasPurgeAuthorization());
        
        miDelete.setEnabled(theApp.getLogViewer().hasPurgeAuthorization());
        miPopupDelete.setEnabled(theApp.getLogViewer().hasPurgeAuthorization());
    }
    
    
    public JPopupMenu getPopupMenu() {
        return popupMenu.getPopupMenu();
    }
    
    
    /**
     * Details is enabled only when the observed content has a selected node and the app
     * allows details. It reads the content field, not the tree's current content, and numSelected
     * is not consulted.
     */
    private void notifySelectionChange(int numSelected) {
        boolean detailsEnabled = false;
        // With no selected node in the content, Details stays disabled whatever the app allows.
        if (content.getSelectedNode()!=null) {
            detailsEnabled = theApp.getDetailsEnabled();
        }
        
        miDetails.setEnabled(detailsEnabled);
        miPopupDetails.setEnabled(detailsEnabled);
    }
    
    
    /**
     * With purge authorization, Delete and Backup are set opposite to each other. For example,
     * true enables Delete and disables Backup. Without purge authorization nothing changes, so
     * both stay disabled from configureForContent.
     */
    public void setDeleteEnabled(boolean value) {
        if (theApp.getLogViewer().hasPurgeAuthorization()) {
            miDelete.setEnabled(value);
            miPopupDelete.setEnabled(value);
        
            miBackup.setEnabled(!value);
            miPopupBackup.setEnabled(!value);
        }
    }
    
    
    /**
     * No authorization check is made, and the next selection change recomputes Details anyway.
     */
    public void setDetailsEnabled(boolean value) {
        miDetails.setEnabled(value);
        miPopupDetails.setEnabled(value);
    }
}
