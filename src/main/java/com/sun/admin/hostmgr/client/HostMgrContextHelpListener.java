/*
 * Builds the help listener for a Host Manager panel by passing ContextHelpListener the tool's
 * class, the folder "html" and the file name id plus ".html"; the second constructor also passes
 * idKeep.
 */
package com.sun.admin.hostmgr.client;

import com.sun.admin.cis.common.ContextHelpListener;
import com.sun.admin.cis.common.GenInfoPanel;

import java.util.Vector;

/**
 * Host Manager context sensitive help listener.
 */
public class HostMgrContextHelpListener extends ContextHelpListener {

    public HostMgrContextHelpListener(VHostMgr theApp, GenInfoPanel obj, String id) {
        super(theApp.getClass(), obj, "html", id + ".html");
    }

    public HostMgrContextHelpListener(VHostMgr theApp, Vector idKeep, GenInfoPanel obj,
            String id) {
        super(idKeep, theApp.getClass(), obj, "html", id + ".html");
    }
}
