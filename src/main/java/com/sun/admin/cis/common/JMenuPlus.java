package com.sun.admin.cis.common;

import javax.swing.JMenu;

/**
 * The tools' menu type; the tools use it as a plain JMenu.
 */
public class JMenuPlus extends JMenu {

    public JMenuPlus(String text) {
        super(text);
    }
}
