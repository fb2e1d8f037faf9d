/*
 * Builds context-help listeners by turning a help name into an HTML file name under "html",
 * resolved against the application's class. For example, "prop_overview" becomes
 * "prop_overview.html". The four-argument form also takes a shared cache vector.
 */
package com.sun.admin.patchmgr.client;

import com.sun.admin.cis.common.ContextHelpListener;
import com.sun.admin.cis.common.GenInfoPanel;

import java.util.Vector;

public class PatchContextHelpListener extends ContextHelpListener {
       public PatchContextHelpListener (VPatchMgr theApp, GenInfoPanel panel, String helpname) {
               super(theApp.getClass(),panel, "html", ""+helpname+".html");
       }
       public PatchContextHelpListener (VPatchMgr theApp, Vector cacheIn, GenInfoPanel panel, String helpname) {
               super(cacheIn, theApp.getClass(), panel, "html", ""+helpname+".html");
       }
}
