package com.sun.admin.cis.common;

import javax.swing.JFrame;

/**
 * The tools' time entry field: the WBEM apps' TimeWidget under the name the tools import.
 */
public class TimeWidget extends com.sun.wbem.apps.common.TimeWidget {

    public TimeWidget(JFrame parent) {
        super(parent);
    }

    /** An empty time, as the log viewer's filter gives for the start or end of the log, sets none. */
    public void setTimeString(String timeStr) {
        if (timeStr.length() > 0)
            super.setTimeString(timeStr);
    }
}
