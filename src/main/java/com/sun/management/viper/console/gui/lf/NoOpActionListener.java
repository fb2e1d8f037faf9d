/*
 * Ignores every action; the views button gets one, and its menu opens on mouse press instead.
 */
package com.sun.management.viper.console.gui.lf;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NoOpActionListener implements ActionListener {
    public void actionPerformed(ActionEvent e) { }
}
