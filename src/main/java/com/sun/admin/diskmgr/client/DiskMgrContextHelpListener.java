/*
 * Builds context help listeners for a disk manager panel, giving the parent listener the tool's
 * class, the "html" folder and a file name made from the id.
 */
package com.sun.admin.diskmgr.client;

import com.sun.admin.cis.common.ContextHelpListener;
import com.sun.admin.cis.common.GenInfoPanel;

import java.util.Vector;

/**
 * Disk Manager context sensitive help listener.
 *
 */

public class DiskMgrContextHelpListener extends ContextHelpListener {

    public DiskMgrContextHelpListener
    (VDiskMgr theApp, GenInfoPanel obj, String id){
        super(theApp.getClass(), obj, "html", id+".html");
    }

    public DiskMgrContextHelpListener
    (VDiskMgr theApp, Vector idKeep, GenInfoPanel obj,
    String id){
        // Same as the first constructor, except idKeep is passed first.
        super (idKeep, theApp.getClass(), obj, "html", id+".html");
    }

}
