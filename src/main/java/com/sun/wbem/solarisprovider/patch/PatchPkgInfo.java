package com.sun.wbem.solarisprovider.patch;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Reads package information files (pkginfo: KEY=value lines) into vectors that alternate key and
 * value, as SolarisPatchUtil.contentsOfReadmeFile does for README files, and looks values up in
 * them.
 */
public class PatchPkgInfo {

    /** pkginfo key whose words give a patch's properties (see getPatchPropConfig). */
    public static final String PATCH_PROPERTIES = "SUNW_PATCH_PROPERTIES";

    /**
     * The value that follows the first key equal to key in an alternating key/value vector, or ""
     * when the vector is null or holds no such key.
     */
    public static String getInfoValue(Vector info, String key) {
	for (int i = 0; info != null && i + 1 < info.size(); i += 2) {
	    if (key.equals(info.elementAt(i))) {
		return (String)info.elementAt(i + 1);
	    }
	}
	return "";
    }

    /**
     * The KEY=value lines of a pkginfo file as alternating keys and values, with surrounding
     * quotes removed; empty when the file can't be read.
     */
    public static Vector contentsOfPkginfoFile(String file) {
	Vector v = new Vector();
	try {
	    BufferedReader r = new BufferedReader(new FileReader(file));
	    try {
		for (String line; (line = r.readLine()) != null;) {
		    int i = line.indexOf('=');
		    if (i > 0 && !line.startsWith("#")) {
			String value = line.substring(i + 1).trim();
			if (value.length() > 1 && value.startsWith("\"") && value.endsWith("\"")) {
			    value = value.substring(1, value.length() - 1);
			}
			v.addElement(line.substring(0, i).trim());
			v.addElement(value);
		    }
		}
	    } finally {
		r.close();
	    }
	} catch (Exception e) {
	}
	return v;
    }

    /**
     * The properties of a patch from the pkginfo files of its packages (baseDir/pkg/pkginfo): the
     * words of their PATCH_PROPERTIES value, each setting the flag of its name (sumrecommended,
     * sumrequired, rebootafter, rebootimmediate, reconfigafter, reconfigimmediate); any other word
     * sets unrecognizable.
     */
    public static PatchPropertiesConfig getPatchPropConfig(Vector pkgs, String baseDir) {
	PatchPropertiesConfig ppc = new PatchPropertiesConfig(false, false, false, false, false,
	    false, false);
	for (int i = 0; pkgs != null && i < pkgs.size(); i++) {
	    String file = baseDir + File.separator + pkgs.elementAt(i) + File.separator + "pkginfo";
	    StringTokenizer st = new StringTokenizer(
		getInfoValue(contentsOfPkginfoFile(file), PATCH_PROPERTIES));
	    while (st.hasMoreTokens()) {
		String w = st.nextToken().toLowerCase();
		if (w.equals("sumrecommended")) {
		    ppc.setSumRecommended(true);
		} else if (w.equals("sumrequired")) {
		    ppc.setSumRequired(true);
		} else if (w.equals("rebootafter")) {
		    ppc.setRebootAfter(true);
		} else if (w.equals("rebootimmediate")) {
		    ppc.setRebootImmediate(true);
		} else if (w.equals("reconfigafter")) {
		    ppc.setReconfigAfter(true);
		} else if (w.equals("reconfigimmediate")) {
		    ppc.setReconfigImmediate(true);
		} else {
		    ppc.setUnrecognizable(true);
		}
	    }
	}
	return ppc;
    }
}
