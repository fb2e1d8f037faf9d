/*
 * Builds the tool's Action and Help menus and a popup copy of the Action items, all sending their
 * commands to one HostActionsListener. Each Action entry is a pair of items, one in the menu and
 * one in the popup, enabled together. When a navigation node is selected, the bar moves its
 * content listener from the old node's content to the new one. It then recomputes which items are
 * on from the write authorization, the content's type and the selection count. Later selection
 * changes inside that content arrive through itemPressed.
 */
package com.sun.admin.hostmgr.client;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.JMenuPlus;
import com.sun.management.viper.console.VScopeNode;

import java.util.ResourceBundle;

import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class MainMenuBar extends JMenuBar {
    private ResourceBundle bundle;
    private VHostMgr theApp;
    private HostActionsListener listener;
    private JMenuPlus actionMenu, popupMenu, helpMenu;
    /**
     * In each array, index 0 is the Action menu's item and index 1 the popup's.
     */
    private JMenuItem[] miNew, miProps, miRename, miDelete, miShow;
    private ContentListener contentListener;
    /**
     * Null until the first navigation selection.
     */
    private Content content = null;

    public MainMenuBar(VHostMgr app) {
        theApp = app;
        bundle = theApp.getResourceBundle();
        listener = new HostActionsListener(theApp);

        ActionString actionString = new ActionString(bundle, "ActionMenu");
        actionMenu = new JMenuPlus(actionString.getString());
        actionMenu.setMnemonic(actionString.getMnemonic());
        actionMenu.setActionCommand("VMenuID.ACTION");
        // The popup needs its own items, so item gives each entry a second copy for this menu.
        popupMenu = new JMenuPlus(actionString.getString());

        miNew = item("ActionNew", HostActionsListener.NEW);
        miProps = item("ActionProperties", HostActionsListener.VIEW_PROPS);
        miRename = item("ActionRename", HostActionsListener.RENAME);
        miDelete = item("ActionDelete", HostActionsListener.DELETE);
        miShow = item("ActionShowNetworks", HostActionsListener.SHOW);
        // The order of the item calls above sets the order of the entries in both menus.
        add(actionMenu);

        actionString = new ActionString(bundle, "HelpMenu");
        helpMenu = new JMenuPlus(actionString.getString());
        helpMenu.setMnemonic(actionString.getMnemonic());
        helpMenu.setActionCommand("VMenuID.HELP");
        actionString = new ActionString(bundle, "HelpAbout");
        JMenuItem miAbout = new JMenuItem(actionString.getString());
        miAbout.setMnemonic(actionString.getMnemonic());
        miAbout.setActionCommand(HostActionsListener.ABOUT);
        miAbout.addActionListener(listener);
        helpMenu.add(miAbout);
        add(helpMenu);

        // Set after both menus are added, so the minimum covers them.
        setMinimumSize(getPreferredSize());

        contentListener = new ContentListener() {
            public void itemPressed(ContentEvent event) {
                notifySelectionChange(event.getSource().getNumSelections());
            }
        };

        // Follows the selected node's content, so only it drives the menus.
        app.addNavigationSelectionListener(new NavigationSelectionListener() {
            public void valueChanged(VScopeNode node) {
                // Without this, a content that is no longer shown would keep driving the items.
                if (content != null)
                    content.removeContentListener(contentListener);
                // The node's payload must be a TreeNodeData.
                content = ((TreeNodeData) node.getPayload()).getContent();
                content.addContentListener(contentListener);
                configureForContent();
                // Uses the new content's current selection, so the items match it at once and not
                // the previous node.
                notifySelectionChange(content.getNumSelections());
            }

            public void toolDestroyed() {
            }

            public void toolStopped() {
            }
        });
    }

    /**
     * An item of the Action menu and its twin in the popup menu.
     */
    private JMenuItem[] item(String key, String command) {
        ActionString as = new ActionString(bundle, key);
        JMenuItem[] items = {new JMenuItem(as.getString()), new JMenuItem(as.getString())};
        // Both copies get the same mnemonic, command and listener, so either one runs the same
        // action.
        for (int i = 0; i < 2; i++) {
            items[i].setMnemonic(as.getMnemonic());
            items[i].setActionCommand(command);
            items[i].addActionListener(listener);
        }
        actionMenu.add(items[0]);
        popupMenu.add(items[1]);
        return items;
    }

    private static void enable(JMenuItem[] items, boolean on) {
        items[0].setEnabled(on);
        items[1].setEnabled(on);
    }

    /**
     * New needs the write authorization; Show Networks only where the content shows by type.
     */
    public void configureForContent() {
        // Without a host manager, write is false and New stays off.
        boolean write = theApp.getHostMgr() != null && theApp.getHostMgr().hasWriteAuthorization();
        enable(miNew, write);
        enable(miShow, content != null && content.isShowByTypeSupported());
    }

    /**
     * Properties needs one selection; Rename one selected host and the write authorization;
     * Delete a selection and the write authorization.
     */
    private void notifySelectionChange(int numSelected) {
        boolean write = theApp.getHostMgr() != null && theApp.getHostMgr().hasWriteAuthorization();
        // For example, two selected hosts in a HostContent with write access turn on only Delete;
        // Properties and Rename need exactly one.
        enable(miProps, numSelected == 1);
        enable(miRename, write && numSelected == 1 && content instanceof HostContent);
        enable(miDelete, write && numSelected > 0);
    }

    public JPopupMenu getPopupMenu() {
        return popupMenu.getPopupMenu();
    }
}
