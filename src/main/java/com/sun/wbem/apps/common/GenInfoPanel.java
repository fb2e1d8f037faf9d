package com.sun.wbem.apps.common;

/**
 * The help pane on the left of the apps' dialogs: it shows the page a
 * ContextHelpListener loads when its field gains focus (the admin tools'
 * help pane).
 */
public class GenInfoPanel extends com.sun.admin.cis.common.GenInfoPanel {

    public GenInfoPanel(Object owner) {
        super(owner);
    }
}
