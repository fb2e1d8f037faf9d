package com.sun.wbem.solarisprovider.patch;

import com.sun.wbem.solarisprovider.common.ProviderUtility;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Lists the patches spooled under a directory and returns the contents of their README files.
 */
public class SpooledPatchInfo {

    public static final String PKGINFO = "pkginfo";
    private static final String PKG = "PKG";
    private static final String DIPATCH_FILE = ".diPatch";
    private static final String PID_DELIM = "-";
    private static final int MAX_PID_TOKENS = 2;
    private static final int PATCH_BASE_LENGTH = 6;
    private static final int PATCH_REV_LENGTH = 2;
    private ProviderUtility provUtil;

    public SpooledPatchInfo(ProviderUtility p) {
        provUtil = p;
    }


    /*
     Get Spooled Patch Information

     @param	spoolPath
     the full path to the directory where the patches are spooled
     @return vector of spooled patch information
     @exception	PatchException
     if error occurs creating vector of patch data
     @see #getSpooledPatchReadme
     */
    // determine if a valid spooled patch directory and then list the patches therein
    public Vector getSpooledPatchInfo(String spoolPath) throws PatchException {
        File spool = new File(spoolPath);
        Vector pVector = new Vector();
        try {
            if ((spool.exists() == false) || (spool.isDirectory() == false) || (spool.canRead() == false)) {
                provUtil.writeLog(2, "LM_8820",
                        "LM_8824", spoolPath,
                        null,null,null,null);
                throw new PatchException("EXM_SPOOL_PATCH_DIR_ACCESS",spoolPath);
            }
            // listFiles returns null on an I/O error. The exception that follows ends in the
            // generic directory error below. Result order follows listFiles, which is unspecified.
            File[] spoolDir = spool.listFiles();
            SolarisPatchUtil spUtil = new SolarisPatchUtil(provUtil);
            // One holder is reused for every patch. This works because each listed patch
            // overwrites every field before formatString copies the values into the result string.
            SpooledPatchData spd = new SpooledPatchData();
            Vector avPkgs = new Vector();
            StringBuffer readme = new StringBuffer(50);
            StringBuffer diPatch = new StringBuffer(50);

            // determine if each subdirectory within the spool directory is an actual spooled patch
            // directory
            for (int i = 0; i < spoolDir.length; i++) {
                if (spoolDir[i].isDirectory() == true) {
                    String patchId = spoolDir[i].getName();
                    diPatch.setLength(0);
                    diPatch.append(spoolPath).append("/").append(patchId).
                            append("/").append(DIPATCH_FILE);
                    File diPatchCtrlFile = new File(diPatch.toString());
                    // need to have diPatchCtrlFile, if not, then no listing
                    if (diPatchCtrlFile.exists() == true) {
                        readme.setLength(0);
                        readme.append(spoolPath).append("/").append(patchId).append("/").append("README").append(".").append(patchId);
                        File readmeFile = new File(readme.toString());
                        // if readme file not found, then don't list
                        if ((readmeFile.exists() == false) ||
                            (readmeFile.canRead() == false) ||
                            (readmeFile.length() <= 0)) {
                            continue;
                        }
                        // parse relevant information from the readme file
                        Vector readmeInfo = spUtil.contentsOfReadmeFile(readme.toString());
                        spd.setPatchId(patchId);
                        spd.setArchitecture(PatchPkgInfo.getInfoValue(readmeInfo,"Relevant Architectures"));
                        // Prefers "SunOS Release" and falls back to "SunOS release" when the first
                        // is empty.
                        spd.setSunOsRelease(PatchPkgInfo.getInfoValue(readmeInfo,
                                "SunOS Release").equals("") ?
                            PatchPkgInfo.getInfoValue(readmeInfo,"SunOS release") :
                            PatchPkgInfo.getInfoValue(readmeInfo,"SunOS Release"));
                        // Only tokens that look like patch ids survive. For example, "105181-05,
                        // 106125-09" gives "106125-09", because the comma makes "105181-05," fail
                        // the revision length check.
                        spd.setRequires(patchIdFilter(PatchPkgInfo.getInfoValue(readmeInfo,"Patches required with this patch")));
                        spd.setConflicting(patchIdFilter(PatchPkgInfo.getInfoValue(readmeInfo,"Patches which conflict with this patch")));
                        spd.setObsoletes(patchIdFilter(PatchPkgInfo.getInfoValue(readmeInfo,
                                "Patches accumulated and obsoleted by this patch")));
                        avPkgs = getPackagesToBePatched(spoolPath, patchId);
                        String patchedPkgs = new String();
                        // Names are joined by single spaces and trim drops the trailing one. With
                        // no packages, the field is empty.
                        for (int j = 0; j < avPkgs.size(); j++) {
                            patchedPkgs = patchedPkgs +
                                    (String)avPkgs.elementAt(j) + " ";
                        }
                        spd.setPackages(patchedPkgs.trim());
                        spd.setPatchPropertiesConfig(PatchPkgInfo.getPatchPropConfig(avPkgs, (new StringBuffer()).append(spoolPath).append(File.separatorChar).append(patchId).toString()));
                        pVector.addElement(spd.formatString());
                    }
                }
            }
        } catch (PatchException pe) {
            // PatchExceptions pass through unchanged so their specific message key is kept.
            // Anything else is logged and replaced by the generic directory error.
            throw pe;
        } catch (Exception e) {
            // log error and throw internal error message to java catcher
            provUtil.writeLog(2, e);
            throw new PatchException("EXM_SPOOL_PATCH_DIR_ERR", spoolPath);
        }

        return pVector;
    }

    /*
     Get Spooled Patch Readme

     @param	spoolPath
     the full path to the directory where the patches are spooled
     @param	patchId
     the spooled patch to retrieve README contents
     @return README contents of spooled patch information
     @exception	PatchException
     if error occurs retrieving contents
     @see #getSpooledPatchInfo
     */
    // get contents of the readme file for specified patch id
    public String getSpooledPatchReadme(String spoolPath, String patchId) throws PatchException {
        FileReader readmeReader = null;
        BufferedReader readmeBuffer = null;
        StringBuffer readme = new StringBuffer();
        String returnData = null;

        try {
            readme.append(spoolPath).append("/").append(patchId).append("/").append("README").append(".").append(patchId);
            File readmeFile = new File(readme.toString());
            // Rejecting separators, "." and ".." keeps the README path exactly one directory below
            // spoolPath.
            if ((isPatchDirName(patchId) == false) || (readmeFile.exists() == false) || (readmeFile.canRead() == false))  {
                provUtil.writeLog(2, "LM_8820",
                        "LM_8825", readme.toString(),
                        null,null,null,null);
                // This exception is also taken by the catch below, so callers receive the generic
                // README error key after the access message is logged.
                throw new PatchException("EXM_SPOOL_PATCH_README_ACCESS", readme.toString());
            }

            readmeReader = new FileReader(readmeFile);
            readmeBuffer = new BufferedReader(readmeReader);
            String s = readmeBuffer.readLine();
            returnData = new String();
            // Every line gets "\n" appended, including the last, so original line endings are
            // normalized. An empty file returns "".
            while (s != null) {
                returnData = returnData + s;
                returnData = returnData + "\n";
                s = readmeBuffer.readLine();
            }
            readmeReader.close();
            readmeBuffer.close();
        } catch (Exception e) {
            provUtil.writeLog(2, e);
            throw new PatchException("EXM_SPOOL_PATCH_README_ERR");
        } finally {
            try { if (readmeReader != null) readmeReader.close(); } catch (Exception ex2) {}
            try { if (readmeBuffer != null) readmeBuffer.close(); } catch (Exception ex2) {}
        }
        return returnData;
    }

    /*
     Get Spool Packages to be Patched

     @param	spoolPath
           the full path to the spool directory
     @param patchName
     the name of the patch to get packages for
     @return vector of package names
     @exception	PatchException
     if error occurs creating vector of spooled patch data
     @see #getSpooledPatchInfo
     */
    // collect the package names for the provided patch
    private Vector getPackagesToBePatched(String spoolPath, String patchName) throws PatchException {
        Vector patches = new Vector();
        try {
            String patchPath = spoolPath + "/" + patchName;
            // Keyed by package name, so several package directories declaring the same PKG are
            // listed once. Output order is the Hashtable's, not the directory order.
            Hashtable packages = new Hashtable();
            File fySpool = new File(patchPath);
            if ((fySpool.exists() == false) || (fySpool.isDirectory() == false) || (fySpool.canRead() == false)) {
                provUtil.writeLog(2, "LM_8820", "LM_8824", spoolPath, null,null,null,null);
                throw new PatchException("EXM_SPOOL_PATCH_DIR_ACCESS", spoolPath);
            }

            File[] fyDir = fySpool.listFiles();
            for (int i = 0; i < fyDir.length; i++) {
                if (fyDir[i].isDirectory() == true) {
                    String packageDirName = fyDir[i].getName();
                    String currentPkgInfoFile = patchPath + "/" + packageDirName + "/" + PKGINFO;
                    File currentPkgInfo = new File(currentPkgInfoFile);
                    // Only subdirectories that contain a pkginfo file count as packages.
                    if (currentPkgInfo.exists()) {
                        String p = getPackageName(currentPkgInfoFile);
                        if (packages.containsKey(p) == false) {
                            packages.put(p, p);
                        }
                    }
                }
            }

         	Enumeration result = packages.elements();
         	while (result.hasMoreElements()) {
         	    patches.addElement((String)result.nextElement());
         	}
        } catch (PatchException pe) {
            throw pe;
        } catch (Exception e) {
            provUtil.writeLog(2, e);
            throw new PatchException("EXM_SPOOL_PKGINFO_ERR");
        }
        return patches;
    }

    /*
     Get Name of Package

     @param	pkginfoFile
     the pkginfo file name
     @return Name of package
     @see #getSpooledPatchInfo
     */
    // true if name denotes a single directory entry directly inside the spool directory
    private static boolean isPatchDirName(String name) {
        return name != null && name.length() > 0
                && !name.equals(".") && !name.equals("..")
                && name.indexOf('/') < 0 && name.indexOf(File.separatorChar) < 0;
    }

    // gets the info value data for "PKG" from the specified pkginfo file data
    private String getPackageName(String pkginfoFile)  {
        Vector contentsOfPkgInfoFileData = PatchPkgInfo.contentsOfPkginfoFile(pkginfoFile);
        return PatchPkgInfo.getInfoValue(contentsOfPkgInfoFileData, PKG);
    }

    /*
     Patch ID Filter

     @param	unfilteredString
     the string containing patch ids that could be valid or invalid
     @return filtered string
     @see #getSpooledPatchInfo
     */
    // this will filter return data from readme file for
    // description acquired in getSpooledPatchInfo.
    private String patchIdFilter(String unfilteredString) {
        // Splits on whitespace only, so punctuation attached to an id makes that id fail
        // validation.
        StringTokenizer st = new StringTokenizer(unfilteredString);
        StringBuffer sb = new StringBuffer(50);

        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            if (isValidPatchID(token)) {
                sb.append(token);
                sb.append(' ');
            }
        }
        return sb.toString().trim();
    }

    /*
     Simple check for valid patch id rules.
     PatchIds have the format pppppp-rr
     where "pppppp" is the base/primary patch number and
     "rr" is the revision number.  Both are integers - "rr"
     is always 0 padded at the left.
     @param patchId
     the patch id string, ex. 100289-10
     @return true if the patch id passes the applied rules
     */
    // true if the patchId is deemed valid per simple inspection rules (nothing more)
    private static boolean isValidPatchID(String patchId) {
        boolean retVal = true;
        StringTokenizer listTokens = new StringTokenizer(patchId, PID_DELIM);

        if (listTokens.countTokens() != MAX_PID_TOKENS) {
            retVal = false;
        }
        else {
            try {
                String patchNumber = listTokens.nextToken();
                if (patchNumber.length() != PATCH_BASE_LENGTH) {
                    retVal = false;
                }
                else {
                    // verify a numeric value
                    Integer.parseInt(patchNumber);
                }

                patchNumber = listTokens.nextToken();
                if (patchNumber.length() != PATCH_REV_LENGTH) {
                    retVal = false;
                }
                else {
                    // verify a numeric value
                    Integer.parseInt(patchNumber);
                }
            }
            catch (NumberFormatException nfe) {
                retVal = false;
            }
        }
            return retVal;
    }

}
