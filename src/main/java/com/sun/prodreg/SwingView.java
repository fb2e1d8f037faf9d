/*
 * Panel that builds a LabelBlock from the registries and handles its four buttons. Uninstall,
 * install and about are delegated to LabelBlock or ExtProgram, and exit ends the JVM with status
 * 0.
 */
package com.sun.prodreg;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

class SwingView extends JPanel implements ActionListener {

    LabelBlock labelblock;

    SwingView(Registry[] t) {
        labelblock = new LabelBlock(this, t);

        ((JButton) labelblock.uninstallButton).addActionListener(this);
        ((JButton) labelblock.installButton).addActionListener(this);
        ((JButton) labelblock.exitButton).addActionListener(this);
        ((JButton) labelblock.aboutButton).addActionListener(this);

    }

	public void actionPerformed (ActionEvent e) {
		if (e.getSource() == labelblock.uninstallButton) {
			// Holding shift while clicking passes true, which UninstallThread treats as its clinic
			// flag.
			labelblock.uninstall(this, (e.getModifiers()&ActionEvent.SHIFT_MASK) != 0);
		} else if (e.getSource() == labelblock.exitButton) {
			System.exit(0);
		} else if (e.getSource() == labelblock.installButton) {
			ExtProgram.install(labelblock);
		} else if (e.getSource() == labelblock.aboutButton) {
			labelblock.doAbout();
		}
	}
}
