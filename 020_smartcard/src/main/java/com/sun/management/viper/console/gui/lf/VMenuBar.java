package com.sun.management.viper.console.gui.lf;

import com.sun.management.viper.console.VConsoleActionListener;
import com.sun.management.viper.console.VConsoleActions;
import com.sun.management.viper.console.VConsoleEvent;
import com.sun.management.viper.console.VConsoleProperties;
import com.sun.management.viper.util.ResourceManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * The console's menu bar. Console, Action and Help items send their console events; the View
 * items set the icon style and Show the panes through the console properties.
 */
public class VMenuBar extends JMenuBar implements VConsoleActionListener {

	protected Vector listeners = new Vector();
	protected VConsoleProperties properties = null;

	public VMenuBar() {
		JMenu console = new JMenu(ResourceManager.getString("Console"));
		console.add(eventItem("New Console", VConsoleActions.NEWCONSOLE));
		console.add(eventItem("Open...", VConsoleActions.OPENCONSOLE));
		console.addSeparator();
		console.add(eventItem("Close", VConsoleActions.CLOSECONSOLE));
		console.add(eventItem("Exit", VConsoleActions.EXITCONSOLE));
		add(console);

		JMenu action = new JMenu(ResourceManager.getString("Action"));
		action.add(eventItem("Refresh", VConsoleActions.REFRESH));
		action.add(eventItem("Up Level", VConsoleActions.UPSCOPELEVEL));
		action.add(eventItem("Properties", VConsoleActions.DISPLAYPROPERTIES));
		add(action);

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

		JMenu help = new JMenu(ResourceManager.getString("Help"));
		help.add(eventItem("Index", VConsoleActions.SHOWHELPINDEX));
		help.add(eventItem("About", VConsoleActions.SHOWHELPABOUT));
		add(help);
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
