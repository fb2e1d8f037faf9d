package com.sun.admin.patchmgr.client;

import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.IClientResource;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.patchmgr.common.PatchMgrObj;

import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

// this class performs comparisons against system template objects
// template is supplied by user
public class SystemComparator {

        private String templateArch = "";
        private String templateOS = "";
        private String templateOSversion = "";
        private Vector templatePatches = new Vector();
	private Hashtable templatePatchesHT = null;	
	private IClientResource theApp = null;
	private ResourceBundle bundle = null;

	public SystemComparator(IClientResource theApp, ResourceBundle bundle) {
		this.theApp = theApp;
		this.bundle = bundle;
	}	

	// This method is called when user has selected an already existing system
	// as a template. in other words will use attributes of that system as a template
	//
	//@params:	servicename is used by all methods to display error messages
	//@params:	t is the wrapper of the system used as the template
	public String setTemplate(String serviceName, ServiceWrapper t) {
		// Returns null on success, or the localized message for the first attribute that cannot be
		// read. Fields read before a failure stay updated. For example, if getOS fails,
		// templateArch already holds the new system's value while the OS fields keep their old
		// ones.
		try {
                	templateArch = t.getArch();    
                } catch (AdminException ex) {
			String[] m = {serviceName};
			return MessageFormat.format(ResourceStrings.getString(bundle, "er_arch_unknown"), (Object[])m);
                }
		try {
                	templateOS = t.getOS().getSunOSRelease(); 
                } catch (AdminException ex) {
			String[] m = {serviceName};
			return MessageFormat.format(ResourceStrings.getString(bundle, "er_os_unknown"), (Object[])m);
                }
		try {
                        templateOSversion = t.getOS().getSunOSVersion();
                } catch (AdminException ex) {
			String[] m = {serviceName};
			return MessageFormat.format(ResourceStrings.getString(bundle, "er_os_ver_unknown"), (Object[])m);
                }
		try {
			templatePatches = t.getAllInstalledPatches();
		} catch (AdminException ex) {
			String[] m = {serviceName};
			return MessageFormat.format(ResourceStrings.getString(bundle, "er_patches_unknown"), (Object[])m);
		}

		// create associative array for quick search against
		templatePatchesHT = new Hashtable();
		for (int i=0; i<templatePatches.size(); i++) {
			PatchMgrObj p = (PatchMgrObj)templatePatches.elementAt(i);
			if (p != null) {
				templatePatchesHT.put(p.getPatchName(), p);
			}
		}

		return null;
	}

	// called when system is to be compared against a previously selected
	// template
	public String compareToTemplate(String serviceName, ServiceWrapper t) {
		// Returns null when the system matches the template, otherwise one localized line per
		// anomaly. Until setTemplate succeeds, the template strings are "" and the template patch
		// list is empty.
		String serviceArch = "";
		String serviceOS = "";
                String serviceOSversion = "";
                Vector servicePatches = new Vector();
		Vector anomalies = new Vector();
		String anomaliesStr = null;
		String dsys = null;

		try {
			serviceArch = t.getArch();
                } catch (AdminException ex) {
			String[] m = {serviceName};
			return MessageFormat.format(ResourceStrings.getString(bundle, "er_arch_unknown"), (Object[])m);
                }
                try {
			serviceOS = t.getOS().getSunOSRelease(); 
                } catch (AdminException ex) {
                	String[] m = {serviceName};
			return MessageFormat.format(ResourceStrings.getString(bundle, "er_os_unknown"), (Object[])m);
                }
                try {
			serviceOSversion = t.getOS().getSunOSVersion();
                } catch (AdminException ex) {
                        String[] m = {serviceName};
			return MessageFormat.format(ResourceStrings.getString(bundle, "er_os_ver_unknown"), (Object[])m);
                }
                try {
			servicePatches = t.getAllInstalledPatches();
		} catch (AdminException ex) {
			String[] m = {serviceName};
			return MessageFormat.format(ResourceStrings.getString(bundle, "er_patches_unknown"), (Object[])m);
		}


		// os
		if (!templateOS.equals(serviceOS)) {
                        String[] mo = {serviceName, serviceOS, templateOS};
                        anomalies.add(MessageFormat.format(ResourceStrings.getString(bundle, "er_os_mismatch"), (Object[])mo));
                } else {
			// The version is checked only when the release matches, so a release mismatch yields
			// one line, not two.
			if (!templateOSversion.equals(serviceOSversion)) {
				String[] mos = {serviceName, serviceOSversion, 
						templateOSversion};
				anomalies.add(MessageFormat.format(ResourceStrings.getString(bundle, "er_osversion_mismatch"), (Object[])mos));
			}
		}
		// architecture
		if (!templateArch.equals(serviceArch)) {
			String[] m = {serviceName, serviceArch, templateArch};
			anomalies.add(MessageFormat.format(ResourceStrings.getString(bundle, "er_arch_mismatch"), (Object[])m));
		}
		// patches
		// there is a significant number of things that can be
		// changed in patches: obsoletes, requires, prerequisites,
		// incompatibles, revision number... for starters compare only
		// the count and the patch names
		if (servicePatches.size() == templatePatches.size()) {
			for (int i=0; i<servicePatches.size(); i++) {
				PatchMgrObj p = (PatchMgrObj)servicePatches.elementAt(i);
				if (p != null) {
					if (!templatePatchesHT.containsKey(p.getPatchName())) {
						String[] mpm = {serviceName};
						anomalies.add(MessageFormat.format(ResourceStrings.getString(bundle, "er_patch_mismatch"), (Object[])mpm));
						// Only one patch mismatch line is reported, however many names differ.
						break;
					}
				}
			}
		} else {
			String[] mpm = {serviceName};
                        anomalies.add(MessageFormat.format(ResourceStrings.getString(bundle, "er_patch_mismatch"), (Object[])mpm));
		}

		//if there anomalies maybe there are a few... display one per
		//new line
		if (anomalies.size() != 0) {
			// Lines are joined with "\n" and have no leading or trailing newline.
			for (int i=0; i<anomalies.size(); i++) {
				if (anomaliesStr == null) {
					anomaliesStr = (String)(anomalies.elementAt(i));
				} else {
					anomaliesStr = anomaliesStr +
							"\n" + (String)(
							anomalies.elementAt(i));
				}
			}
			return anomaliesStr;
		} else {
			return anomaliesStr;
		}
	}
}
