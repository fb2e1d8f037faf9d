/*
 * Works as a console listener: consoleAction wraps each added auxiliary component in a VInfoComp
 * and gives it a tab at the bottom of the pane. Events with any other ID, or without such a
 * payload, are ignored.
 */
package com.sun.management.viper.console.gui.lf;

import com.sun.management.viper.console.VConsoleActionListener;
import com.sun.management.viper.console.VConsoleEvent;
import com.sun.management.viper.console.VConsoleProperties;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * The console's information pane: one tab for each auxiliary component added with a
 * "vconsole.addauxcomponent" event (context help, events, ...).
 */
public class VInfoPane extends JPanel implements VInfoContainer, VConsoleActionListener {

	protected JTabbedPane tabs = new JTabbedPane(JTabbedPane.BOTTOM);
	protected VConsoleProperties properties = null;

	public VInfoPane() {
		setLayout(new BorderLayout());
		add(tabs, BorderLayout.CENTER);
	}

	public void setProperties(VConsoleProperties properties) {
		this.properties = properties;
	}

	public void consoleAction(VConsoleEvent e) {
		if (e.getID().equals("vconsole.addauxcomponent")
			&& e.getPayload() instanceof VAuxiliaryComponent) {
			VAuxiliaryComponent aux = (VAuxiliaryComponent)e.getPayload();
			VInfoComp comp = new VInfoComp(aux.getTitle(), aux.getIcon(), aux.getComponent(),
				tabs.getTabCount(), this);
			tabs.addTab(aux.getTitle(), aux.getIcon(), comp);
			// Lays the pane out again so the new tab shows.
			validate();
		}
	}
}
