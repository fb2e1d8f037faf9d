package com.sun.management.viper.console.gui.lf;

import com.sun.management.viper.console.VConsoleActionListener;
import com.sun.management.viper.console.VConsoleActions;
import com.sun.management.viper.console.VConsoleEvent;
import com.sun.management.viper.console.VConsoleProperties;
import com.sun.management.viper.util.ResourceManager;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * The console's menu bar. Console, Action and Help items send their console events; the View
 * items set the icon style and Show the panes through the console properties. The menus of the
 * selected node's tool join it: a menu whose action command is "VMenuID.<NAME>" (CONSOLE, ACTION,
 * VIEW, HELP) lends its items to the console's menu of that name, ahead of the console's own;
 * any other menu stands in the bar before Help.
 */
public class VMenuBar extends JMenuBar implements VConsoleActionListener {

	protected Vector listeners = new Vector();
	protected VConsoleProperties properties = null;
	/** The console's menus by their ids; the tool menus lent, with the menu each went into. */
	protected Hashtable menus = new Hashtable();
	protected JMenuBar nodeMenuBar = null;
	protected Vector lent = new Vector();

	public VMenuBar() {
		JMenu console = new JMenu(ResourceManager.getString("Console"));
		console.add(eventItem("New Console", VConsoleActions.NEWCONSOLE));
		console.add(eventItem("Open...", VConsoleActions.OPENCONSOLE));
		console.addSeparator();
		console.add(eventItem("Close", VConsoleActions.CLOSECONSOLE));
		console.add(eventItem("Exit", VConsoleActions.EXITCONSOLE));
		add(console);
		menus.put("VMenuID.CONSOLE", console);

		JMenu action = new JMenu(ResourceManager.getString("Action"));
		action.add(eventItem("Refresh", VConsoleActions.REFRESH));
		action.add(eventItem("Up Level", VConsoleActions.UPSCOPELEVEL));
		action.add(eventItem("Properties", VConsoleActions.DISPLAYPROPERTIES));
		add(action);
		menus.put("VMenuID.ACTION", action);

		JMenu view = new JMenu(ResourceManager.getString("View"));
		view.add(propertyItem("Large", VConsoleProperties.ICONSTYLE, VConsoleProperties.LARGE));
		view.add(propertyItem("Small", VConsoleProperties.ICONSTYLE, VConsoleProperties.SMALL));
		view.add(propertyItem("List", VConsoleProperties.ICONSTYLE, VConsoleProperties.LIST));
		view.add(propertyItem("Details", VConsoleProperties.ICONSTYLE, VConsoleProperties.DETAILS));
		view.addSeparator();
		view.add(propertyItem("Navigation", VConsoleProperties.SCOPEPANE, null));
		view.add(propertyItem("Information", VConsoleProperties.INFOPANE, null));
		view.add(eventItem("Find...", VConsoleActions.SHOWFINDCONTROL));
		view.add(eventItem("Filter...", VConsoleActions.SHOWFILTERCONTROL));
		add(view);
		menus.put("VMenuID.VIEW", view);

		JMenu help = new JMenu(ResourceManager.getString("Help"));
		help.add(eventItem("Index", VConsoleActions.SHOWHELPINDEX));
		help.add(eventItem("About", VConsoleActions.SHOWHELPABOUT));
		add(help);
		menus.put("VMenuID.HELP", help);
	}

	protected JMenuItem eventItem(String key, final String eventID) {
		JMenuItem item = new JMenuItem(ResourceManager.getString(key));
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				notifyListeners(new VConsoleEvent(VMenuBar.this, eventID, null));
			}
		});
		return item;
	}

	/** A null value flips a "true"/"false" property. */
	protected JMenuItem propertyItem(String key, final String property, final String value) {
		JMenuItem item = new JMenuItem(ResourceManager.getString(key));
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (properties == null) {
					return;
				}
				if (value != null) {
					properties.setProperty(property, value);
				} else {
					properties.setProperty(property,
						String.valueOf(!"true".equals(properties.getProperty(property))));
				}
			}
		});
		return item;
	}

	/**
	 * Shows the given node menu bar's menus in place of those shown before (which get their items
	 * back); null shows the console's menus alone.
	 */
	public void setNodeMenuBar(JMenuBar bar) {
		if (bar == nodeMenuBar) {
			return;
		}
		// each lent menu: the tool's menu, the console's it went into and the items and separator
		// it lent, or (in the bar) null and its place in the tool's bar
		for (int x = 0; x < lent.size(); x++) {
			Object[] l = (Object[])lent.elementAt(x);
			JMenu menu = (JMenu)l[0];
			if (l[1] == null) {
				nodeMenuBar.add(menu, ((Integer)l[2]).intValue());
			} else {
				Component[] items = (Component[])l[2];
				for (int y = 0; y < items.length; y++) {
					menu.getPopupMenu().add(items[y]);
				}
				((JMenu)l[1]).getPopupMenu().remove((Component)l[3]);
			}
		}
		lent.removeAllElements();
		nodeMenuBar = bar;
		JMenu[] list = new JMenu[(bar == null) ? 0 : bar.getMenuCount()];
		for (int x = 0; x < list.length; x++) {
			list[x] = bar.getMenu(x);
		}
		for (int x = 0; x < list.length; x++) {
			JMenu into = (JMenu)menus.get(String.valueOf(list[x].getActionCommand()));
			if (into == null) {
				add(list[x], getComponentIndex((JMenu)menus.get("VMenuID.HELP")));
				lent.addElement(new Object[] { list[x], null, new Integer(x) });
			} else {
				Component[] items = list[x].getMenuComponents();
				Component separator = new JPopupMenu.Separator();
				into.getPopupMenu().insert(separator, 0);
				for (int y = items.length - 1; y >= 0; y--) {
					into.getPopupMenu().insert(items[y], 0);
				}
				lent.addElement(new Object[] { list[x], into, items, separator });
			}
		}
		revalidate();
		repaint();
	}

	public void addConsoleActionListener(VConsoleActionListener l) {
		listeners.addElement(l);
	}

	public void setProperties(VConsoleProperties properties) {
		this.properties = properties;
	}

	public void consoleAction(VConsoleEvent e) {
	}

	protected void notifyListeners(VConsoleEvent e) {
		for (int x = 0; x < listeners.size(); x++) {
			((VConsoleActionListener)listeners.elementAt(x)).consoleAction(e);
		}
	}
}
