/*
 * Builds the Action and View menus for one volume list, plus a pop-up menu that repeats the Action
 * commands. One bar is kept for each VolumesContent. Both sets of Action items send their command
 * string to one shared listener, which forwards it to the content. Each time the Action menu shows
 * or the pop-up opens, the items are enabled again from the current selection. Whether a volume
 * can be renamed is looked up once and remembered until clearRenameCache is called.
 */
package com.sun.admin.volmgr.client.volumes;

import com.sun.admin.volmgr.client.util.Util;
import com.sun.admin.volmgr.common.Device;
import com.sun.management.viper.console.VScopeNode;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * The volume list's menu ("Action": properties, rename, delete, resync,
 * root mirror; "View": performance view), which join the console's, and its
 * pop-up menu. The items are enabled for the selection each time a menu opens.
 */
public class VMgrVolumesMenuBar extends JMenuBar {

    /**
     * One bar for each VolumesContent; getMenuBar creates it on the first request and returns it
     * again for every later call with the same content.
     */
    private static Hashtable menuBars = new Hashtable();

    private VolumesContent content;
    private JPopupMenu popup = new JPopupMenu();
    /**
     * Row 0 holds the Action menu items and row 1 the pop-up's. Both rows follow KEYS, so column i
     * is the same command in each, and updateItems indexes by that column.
     */
    private JMenuItem[][] items = new JMenuItem[2][];
    private JCheckBoxMenuItem perfItem;
    // whether a selected volume can be renamed, by device; emptied on refresh
    private Hashtable renameCache = new Hashtable();

    /**
     * Each key is both the resource key for an item's label and its action command, which the
     * listener dispatches on. The order fixes the columns used in updateItems: 0 properties, 1
     * rename, 2 delete, 3 resync, 4 make root, 5 unmake root.
     */
    private static final String[] KEYS = {"menu_properties", "menu_rename",
	"menu_delete", "menu_resync", "menu_make_root", "menu_unmake_root"};

    public static synchronized VMgrVolumesMenuBar getMenuBar(
	VolumesContent content) {
	VMgrVolumesMenuBar bar = (VMgrVolumesMenuBar)menuBars.get(content);
	if (bar == null) {
	    bar = new VMgrVolumesMenuBar(content);
	    menuBars.put(content, bar);
	}
	return bar;
    }

    private VMgrVolumesMenuBar(VolumesContent content) {
	this.content = content;
	JMenu action = new JMenu();
	Util.initButton(action, "menu_action");
	action.setActionCommand("VMenuID.ACTION");
	for (int m = 0; m < 2; m++) {
	    items[m] = new JMenuItem[KEYS.length];
	    for (int i = 0; i < KEYS.length; i++) {
		items[m][i] = new JMenuItem();
		Util.initButton(items[m][i], KEYS[i]);
		items[m][i].setActionCommand(KEYS[i]);
		// listener is a field declared below, but field initializers run before the constructor
		// body, so it is already set here; both rows share it.
		items[m][i].addActionListener(listener);
		if (m == 0) {
		    action.add(items[m][i]);
		} else {
		    popup.add(items[m][i]);
		}
	    }
	}
	// the items show in the console's Action menu, which they join: updated as they show there
	items[0][0].addHierarchyListener(new HierarchyListener() {
	    public void hierarchyChanged(HierarchyEvent e) {
		// Reacting only when the showing flag flips and the item is now visible recomputes the
		// enabled states when the menu opens, and skips the other hierarchy events.
		if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0
		    && items[0][0].isShowing()) {
		    updateItems(items[0]);
		}
	    }
	});
	popup.addPopupMenuListener(new PopupMenuListener() {
	    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
		// The pop-up row is recomputed just before it appears, so it matches the selection at that
		// moment.
		updateItems(items[1]);
	    }
	    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
	    }
	    public void popupMenuCanceled(PopupMenuEvent e) {
	    }
	});
	add(action);

	JMenu view = new JMenu();
	Util.initButton(view, "menu_view");
	view.setActionCommand("VMenuID.VIEW");
	perfItem = new JCheckBoxMenuItem();
	Util.initButton(perfItem, "menu_perf_view");
	perfItem.setActionCommand("menu_perf_view");
	perfItem.addActionListener(listener);
	view.add(perfItem);
	add(view);
    }

    private ActionListener listener = new ActionListener() {
	public void actionPerformed(ActionEvent e) {
	    String cmd = e.getActionCommand();
	    // Items from both rows carry the same command strings, so either one lands here.
	    // Properties does nothing unless exactly one node is selected.
	    if (cmd.equals("menu_properties")) {
		Device d = getSelectedDevice();
		if (d != null) {
		    Util.viewProperties(d);
		}
	    } else if (cmd.equals("menu_rename")) {
		content.renameSelected();
	    } else if (cmd.equals("menu_delete")) {
		content.deleteSelected();
	    } else if (cmd.equals("menu_resync")) {
		content.resync();
	    } else if (cmd.equals("menu_make_root")) {
		content.makeRoot();
	    } else if (cmd.equals("menu_unmake_root")) {
		content.unMakeRoot();
	    } else if (cmd.equals("menu_perf_view")) {
		content.setPerformanceViewSelected(perfItem.isSelected());
	    }
	}
    };

    private Device getSelectedDevice() {
	Vector selected = content.getSelected();
	// No selection or a multiple selection gives null, which disables the single-volume items;
	// with exactly one node, its payload is taken as the Device.
	if (selected.size() != 1) {
	    return null;
	}
	return (Device)((VScopeNode)selected.get(0)).getPayload();
    }

    private void updateItems(JMenuItem[] menu) {
	// Example: two volumes selected gives n = 2 and d = null, so only delete is enabled. Resync
	// also needs one volume, because a null type matches neither "Mirror" nor "Raid".
	int n = content.getSelected().size();
	Device d = getSelectedDevice();
	Object type = (d == null) ? null : d.getProperty("type");
	menu[0].setEnabled(d != null);
	menu[1].setEnabled(d != null && canBeRenamed(d));
	menu[2].setEnabled(n > 0);
	menu[3].setEnabled("Mirror".equals(type) || "Raid".equals(type));
	menu[4].setEnabled(d != null && Util.canMountRoot(d));
	menu[5].setEnabled(d != null && Util.canUnmountRoot(d));
    }

    private boolean canBeRenamed(Device d) {
	// Keyed by the Device, whose equals and hashCode use its type and device key, so a new Device
	// object for the same volume finds the same entry. Util.canBeRenamed runs once per volume
	// until the cache is cleared.
	Boolean b = (Boolean)renameCache.get(d);
	if (b == null) {
	    b = Boolean.valueOf(Util.canBeRenamed(d));
	    renameCache.put(d, b);
	}
	return b.booleanValue();
    }

    public JPopupMenu getPopupMenu() {
	return popup;
    }

    /** Enables the performance view item in the details view. */
    public void setPerfViewItemState(boolean enabled, boolean selected) {
	perfItem.setEnabled(enabled);
	// A programmatic setSelected does not fire an ActionEvent, so this does not call back into
	// content.setPerformanceViewSelected.
	perfItem.setSelected(selected);
    }

    public void clearRenameCache() {
	renameCache.clear();
    }
}
