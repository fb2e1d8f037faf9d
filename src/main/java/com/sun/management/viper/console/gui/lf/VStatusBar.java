package com.sun.management.viper.console.gui.lf;

import com.sun.management.viper.console.VConsoleActionListener;
import com.sun.management.viper.console.VConsoleEvent;
import com.sun.management.viper.console.VConsoleProperties;
import com.sun.management.viper.util.ResourceManager;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

/**
 * The console's status line: it shows the text of each "vconsole.updatestatus" event.
 */
public class VStatusBar extends JPanel implements VConsoleActionListener {

	protected JLabel status = new JLabel(" ");
	protected VConsoleProperties properties = null;

	public VStatusBar() {
		setLayout(new BorderLayout());
		setBorder(new BevelBorder(BevelBorder.LOWERED));
		if (ResourceManager.bodyFont != null) {
			status.setFont(ResourceManager.bodyFont);
		}
		add(status, BorderLayout.CENTER);
	}

	public void setProperties(VConsoleProperties properties) {
		this.properties = properties;
	}

	public void setStatus(String text) {
		status.setText((text == null || text.length() == 0) ? " " : text);
	}

	public void consoleAction(VConsoleEvent e) {
		if (e.getID().equals("vconsole.updatestatus")) {
			setStatus((e.getPayload() == null) ? null : e.getPayload().toString());
		}
	}
}
