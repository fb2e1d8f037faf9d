package com.sun.admin.cis.common;

import javax.swing.JFrame;

/**
 * The tools' date entry field: the WBEM apps' DateWidget under the name the tools import.
 */
public class DateWidget extends com.sun.wbem.apps.common.DateWidget {

    public DateWidget(JFrame parent) {
        super(parent);
    }
}
