package com.sun.admin.cis.common;

import javax.swing.JFrame;

/**
 * The tools' time entry field: the WBEM apps' TimeWidget under the name the tools import.
 */
public class TimeWidget extends com.sun.wbem.apps.common.TimeWidget {

    public TimeWidget(JFrame parent) {
        super(parent);
    }
}
