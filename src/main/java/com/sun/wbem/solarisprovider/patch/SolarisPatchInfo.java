package com.sun.wbem.solarisprovider.patch;

import com.sun.wbem.solarisprovider.common.ProviderUtility;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.wbem.cim.CIMDateTime;

/*
 * This file contains all the Solaris Patch related information : Patch attribute fileds, various Patch related constants
 */

public class SolarisPatchInfo
{
    private static final String patchaddCmd = new String("/usr/sbin/patchadd");
    private static final String patchrmCmd = new String("/usr/sbin/patchrm");
    //patchadd switches
    private static final String displayOpt  = new String("-p");
    
    //Various attributes read from the readme file
    public static final String SYNOPSIS = "Synopsis";
    public static final String RELEASE_DATE = "Date";
    public static final String ARCH = "Relevant Architectures";
    public static final String SOLARIS_RELEASE = "Solaris Release";
    public static final String SUNOS_RELEASE = "SunOS Release";
    public static final String SUNOS_RELEASE_2 = "SunOS release";
    public static final String REQUIRED_PATCHES = "Patches required with this patch";
    public static final String CONFLICTING_PATCHES = "Patches which conflict with this patch";
    public static final String OBSOLETED_PATCHES   = "Patches accumulated and obsoleted by this patch";

    private static final String NOT_AVAILABLE = "Not Available";

    private ProviderUtility provUtil;

    public SolarisPatchInfo(ProviderUtility provider) {
	provUtil = provider;
    }

/**
 * This method lists the installed patches using patchadd -p
 * to return the elements in Vector of SolarisPatchObj object where each SolarisPatchObj
 * corresponds to one patch installed on the system
 * @return Vector List of patches installed
 * @exception PatchException when as error occurs in reading the patch details
 */
public Vector getPatchListData() throws PatchException {
    try {
	Vector list = new Vector();
	String[] args = {patchaddCmd, displayOpt};

	SolarisPatchUtil spu = new SolarisPatchUtil(provUtil);
	// Element 0 of the result is the array of output lines. addPatch and removePatch also read
	// element 2 as the exit code.
	Vector outVec = spu.execScript(args);

	//Got the out strings
	String stdlines[] = (String [])outVec.elementAt(0);
	for(int i=0; i < stdlines.length; i ++) {
	    if(stdlines[i].startsWith("Patch:")) {
		// formPatchObj runs further lookups for each patch (backout directory, install date,
		// README), so the cost grows with the number of installed patches.
		SolarisPatchObj po = formPatchObj(stdlines[i]);
		list.addElement(po);
	    }
	}
	return list;
    } catch (PatchException ex) {
	throw ex;
    } catch (Exception ex) {
	provUtil.writeLog(2, "LM_8850", "LM_8851", null, null, null, null, null);
	throw new PatchException("EXM_PATCHLIST_ERR");
    }
}

/**
 * This method gets patch details of a specific patch name from the
 * list of installed patches
 * @return SolarisPatchObj containing details of the patch, null if the patch doesn't exists
 * @exception PatchException when as error occurs in reading the patch details
 */
public SolarisPatchObj getPatchData(String patchName) throws PatchException {
    try {
	Vector list = new Vector();
	String[] args = {patchaddCmd, displayOpt};

	SolarisPatchUtil spu = new SolarisPatchUtil(provUtil);
	Vector outVec = spu.execScript(args);

	//Got the out strings
	String stdlines[] = (String [])outVec.elementAt(0);
	for(int i=0; i < stdlines.length; i ++) {
	    if(stdlines[i].startsWith("Patch:")) {
		// Each line is parsed cheaply first, and the full object is built only for the first line
		// whose name equals patchName exactly, with case counting.
		SolarisPatchObj po = spu.parseLine(stdlines[i]);
		if(po.getPatchName().equals(patchName)) {
		    return formPatchObj(stdlines[i]);
		}
	    }
	}

    } catch (PatchException ex) {
	throw ex;
    } catch (Exception ex) {
	provUtil.writeLog(2, "LM_8850", "LM_8851", null, null, null, null, null);
	throw new PatchException("EXM_PATCHLIST_ERR");
    }
    // Reached only when no "Patch:" line carries this name.
    return null;
}

private SolarisPatchObj formPatchObj(String stdline) throws PatchException {
    SolarisPatchUtil spu = new SolarisPatchUtil(provUtil);
    SolarisPatchObj po = spu.parseLine(stdline);
    String patchId = po.getPatchName();
    Vector pkgs = po.getPackages();
    // The backout directory is looked up through the first package only. An empty package list
    // throws here, and callers turn that into EXM_PATCHLIST_ERR.
    String firstPkg = (String)pkgs.elementAt(0);
    String backDir = spu.getPatchBackoutDir(patchId, firstPkg);
    // If no directory is found, backOutDir keeps its empty default, so patchAddCmd adds no -B for
    // this object.
    if(backDir != null) {
	po.setBackoutDir(backDir);
    } else {
	//backup files is false
	po.setBackUpFiles(false);
    }

    // find the install date for the patch
    Date idate = spu.getPatchInstallDate(patchId);
    // The install date is optional and stays null when it cannot be found.
    if(idate != null) {
        po.setInstallDate(new CIMDateTime(idate));
    }

    //Get other props from the readme file
    StringBuffer readmeStrBf = new StringBuffer(50);
    // Example: patch 123456-01 reads /var/sadm/patch/123456-01/README.123456-01.
    readmeStrBf.append("/var/sadm/patch");
    readmeStrBf.append("/");
    readmeStrBf.append(patchId);
    readmeStrBf.append("/");
    readmeStrBf.append("README");
    readmeStrBf.append(".");
    readmeStrBf.append(patchId);
    Vector vr = spu.contentsOfReadmeFile(readmeStrBf.toString());
    if(vr != null) {
	//Fill the props
	po.setDescription(PatchPkgInfo.getInfoValue(vr, SYNOPSIS));
        String temp = PatchPkgInfo.getInfoValue(vr, RELEASE_DATE);
        Calendar calendar = spu.convertDate(temp);
	// The release date is left unset when the README date cannot be converted.
	if ( calendar != null ) {
            po.setReleaseDate(new CIMDateTime(calendar));
        }

	po.setArchitecture(PatchPkgInfo.getInfoValue(vr, ARCH));
	po.setSolRelease(PatchPkgInfo.getInfoValue(vr, SOLARIS_RELEASE));
	String csr = PatchPkgInfo.getInfoValue(vr, SUNOS_RELEASE);
	// Falls back to the lower-case "SunOS release" heading when the first spelling gives an empty
	// string.
	if(csr.equals("")) {
	    po.setSunOSRelease(PatchPkgInfo.getInfoValue(vr, SUNOS_RELEASE_2));
	} else {
	    po.setSunOSRelease(csr);
	}
    } else {
	//No readme file
	po.setDescription(NOT_AVAILABLE);
    }
    return po;
}

/**
 * This method returns a integer which indicates that status of the
 * patch instalation as reported by patchadd. 0 means success, a positive
 * value means failure
 * @param po The patch to be added given as a SolarisPatchObj
 * @return Integer exit status of patchadd, 0 indicates successful installation
 * @exception PatchException when as error occurs during installing the patch
 */
public int addPatch(SolarisPatchObj po) throws PatchException {
    try {
	SolarisPatchUtil spu = new SolarisPatchUtil(provUtil);
	// Element 2 of the execScript result holds the exit status as an Integer.
	int patchRC = 1;
	String patchAddArgs[] = po.patchAddCmd();
	Vector outVec = spu.execScript(patchAddArgs);
	String pOutLines[] = null;
	if(outVec != null && outVec.size() > 0) {
	    pOutLines = (String [])outVec.elementAt(0);
	    patchRC = ((Integer)outVec.elementAt(2)).intValue();
	}
	String outStr = "";
	// Output lines are joined with no separator for the log and the exception text.
	for(int i=0; i < pOutLines.length; i++) {
	    outStr += pOutLines[i];
	}
	// A positive status is logged and thrown, so callers never receive a positive return. A
	// negative status is returned without any log entry.
	if(patchRC > 0) {
	    provUtil.writeLog(2, "LM_8810", "LM_8811", po.getPatchName(), outStr, null, null, null);
	    throw new PatchException("EXM_PATCH_ADD_ERR", po.getPatchName(), outStr);
	}
	else if (patchRC == 0) { //success
	    provUtil.writeLog(0, "LM_8812", "LM_8813", po.getPatchName(), outStr, null, null, null);
	}
	return patchRC;
    } catch (PatchException pe) {
	throw pe;
    } catch (Exception ex) {
	provUtil.writeLog(2, "LM_8810", "LM_8814", null, null, null, null, null);
	throw new PatchException("EXM_PATCH_DIE");
    }
}

/**
 * This method returns a integer which indicates that status of the
 * patch removal as reported by patchrm. 0 means success, a positive
 * value means failure
 * @param patchName The patch name to be removed
 * @return Integer exit status of patchrm, 0 indicates successful removal
 * @exception PatchException when as error occurs during the patch removal
 */
public int removePatch(String patchName) throws PatchException {
    try {
	SolarisPatchUtil spu = new SolarisPatchUtil(provUtil);
	int patchRC = 1;
	// patchrm is given only the patch name, with no options.
	String patchAddArgs[] = new String[2];
	patchAddArgs[0] = patchrmCmd;
	patchAddArgs[1] = patchName;

	Vector outVec = spu.execScript(patchAddArgs);

	String pOutLines[] = null;
	if(outVec != null && outVec.size() > 0) {
	    pOutLines = (String [])outVec.elementAt(0);
	    patchRC = ((Integer)outVec.elementAt(2)).intValue();
	}
	String outStr = "";
	for(int i=0; i < pOutLines.length; i++) {
	    outStr += pOutLines[i];
	}
	// Same handling as addPatch: a positive status throws, and a negative one returns silently.
	if(patchRC > 0) {
	    provUtil.writeLog(2, "LM_8815", "LM_8816", patchName, outStr, null, null, null);
	    throw new PatchException("EXM_PATCH_REMOVE_ERR", patchName, outStr);
	}
	else if (patchRC == 0) { //success
	    provUtil.writeLog(0, "LM_8817", "LM_8818", patchName, outStr, null, null, null);
	}
	return patchRC;
    } catch (PatchException pe) {
	throw pe;
    } catch (Exception ex) {
	provUtil.writeLog(2, "LM_8815", "LM_8819", null, null, null, null, null);
	throw new PatchException("EXM_PATCH_DIE");
    }
}

}
