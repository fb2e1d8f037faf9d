package com.sun.wbem.apps.common;

import javax.swing.JToolTip;

/**
 * The small message a tree pane shows beside the pointer.
 */
public class PopupMsg extends JToolTip {
}
