package com.sun.wbem.solarisprovider.patch;

import java.io.Serializable;
import java.util.Vector;

import javax.wbem.cim.CIMDateTime;

/**
 * Serializable record of one patch. Strings default to empty; the Vectors, dates and properties
 * config stay null until set.
 */
public class SolarisPatchObj implements Serializable {
    private String  patchName = "";
    private Vector  packages = null;
    private Vector  obsoletes = null; //patches that are obsoleted due to this patch
    private Vector  requires = null;  //need these on the system for the patch to install
    private Vector  incompatibles = null; //cannot have these on the system
    /**
     * True by default. When false, patchAddCmd adds -d, and formPatchObj clears it when no backout
     * directory exists.
     */
    private boolean backUpFiles = true;
    private boolean uncondInstall = false;
    private String  backOutDir = "";
    private String  patchDirName = "";
    private String  patchFileName = "";
    private String  description = "";
    private String  architecture = "";
    private String  solRelease = "";
    private String  sunOSRelease = "";
    private CIMDateTime releaseDate;
    private CIMDateTime installDate;

    /**
     * Kept as a raw int; setTargetOS does no range check.
     */
    private int     targetOS = 30; //CIM OSType value

    private PatchPropertiesConfig ppc = null;


    // the switches used by patchadd command, used during installation if
    // above defaults are to be changed
    private String nobackSwitch = "-d";
    /**
     * These switches appear only when the matching flag or directory differs from the default.
     */
    private String uncondSwitch = "-u";
    private String backoutSwitch = "-B";

    private static String patchaddCommand = "/usr/sbin/patchadd";


    /**
     * Constructs a new <code> SolarisPatchObj</code>
     */
    public SolarisPatchObj () {
    }
    
    /**
     * Get the PatchName
     */
    public String getPatchName() {
	return patchName;
    }
    /**
     * Set the PatchName
     */
    public void setPatchName(String patchName) {
	this.patchName = patchName;
    }
    /**
     * Get the patchDirName if the patch is not in the DB, name of the directory
     */
    public String getPatchDirName() {
	return patchDirName;
    }
    /**
     * Set the patchDirName if the patch to be installed is not in the patch DB
     */
    public void setPatchDirName(String patchDirName) {
	this.patchDirName = patchDirName;
    }
    /**
     * Get the patchFileName if the patch is still not in the DB
     */
    public String getPatchFileName() {
	return patchFileName;
    }
    /**
     * Set the patchFileName if the patch to be installed is still not in the patch DB
     */
    public void setPatchFileName(String patchFileName) {
	this.patchFileName = patchFileName;
    }

    /**
     * Get the obsoletes
     */
    public Vector getObsoletes() {
	return obsoletes;
    }
    /**
     * Set the obsoletes
     */
    public void setObsoletes(Vector obsoletes) {
	this.obsoletes = obsoletes;
    }
    /**
     * Get the requires, list of patches required
     */
    public Vector getRequires() {
	return requires;
    }
    /**
     * Set the requires
     */
    public void setRequires(Vector requires) {
	this.requires = requires;
    }
    /**
     * Get the incompatibles
     */
    public Vector getIncompatibles() {
	return incompatibles;
    }
    /**
     * Set the incompatibles
     */
    public void setIncompatibles(Vector incompatibles) {
	this.incompatibles = incompatibles;
    }

    /**
     * Get the packages of the patch
     */
    public Vector getPackages() {
	return packages;
    }
    /**
     * Set the packages
     */
    public void setPackages(Vector packages) {
	this.packages = packages;
    }
    /**
     * Get the flag for backup of last based patch
     */
    public boolean getBackUpFiles() {
	return backUpFiles;
    }
    /**
     * Set the flag for backup of last based patch
     */
    public void setBackUpFiles(boolean backUpFiles) {
	this.backUpFiles = backUpFiles;
    }
    /**
     * Get the flag for unconditional install
     */
    public boolean getUncondInstall() {
	return uncondInstall;
    }
    /**
     * Set the flag for unconditiona install
     */
    public void setUncondInstall(boolean uncondInstall) {
	this.uncondInstall = uncondInstall;
    }
    
    /**
     * Get the backout directory
     */
    public String getBackoutDir() {
	return backOutDir;
    }
    /**
     * Set the backout directory
     */
    public void setBackoutDir(String backOutDir) {
	this.backOutDir = backOutDir;
    }
    
    /**
     * Get the description of the patch
     */
    public String getDescription() {
	return description;
    }
    /**
     * Set the description
     */
    public void setDescription(String description) {
	this.description = description;
    }
    
    /**
     * Get arch of the patch
     */
    public String getArchitecture() {
	return architecture;
    }
    /**
     * Set the architecture
     */
    public void setArchitecture(String architecture) {
	this.architecture = architecture;
    }    
    
    /**
     * Get Solaris release of the patch
     */
    public String getSolRelease() {
	return solRelease;
    }
    /**
     * Set the solaris release
     */
    public void setSolRelease(String solRelease) {
	this.solRelease = solRelease;
    }

    /**
     * Get SunOS release of the patch
     */
    public String getSunOSRelease() {
	return sunOSRelease;
    }
    /**
     * Set the SunOS release
     */
    public void setSunOSRelease(String sunOSRelease) {
	this.sunOSRelease = sunOSRelease;
    }

    /**
     * Get patch release date
     */
    public CIMDateTime getReleaseDate() {
	return releaseDate;
    }
    /**
     * Set patch release date
     */
    public void setReleaseDate(CIMDateTime releaseDate) {
	this.releaseDate = releaseDate;
    }

    /**
     * Get patch installation date
     */
    public CIMDateTime getInstallDate() {
	return installDate;
    }

    /**
     * Set patch installation date
     */
    public void setInstallDate(CIMDateTime installDate) {
	this.installDate = installDate;
    }

    /**
     * Get target OS
     */
    public int getTargetOS() {
	return targetOS;
    }

    /**
     * Set target OS
     */
    public void setTargetOS(int targetOS) {
	this.targetOS = targetOS;
    }

    /**
     * Get patch properties config
     */
    public PatchPropertiesConfig getPatchPropertiesConfig() {
	return ppc;
    }

    /**
     * Set patch properties config
     */
    public void setPatchPropertiesConfig(PatchPropertiesConfig ppc) {
	this.ppc = ppc;
    }

/**
 * Constructs the whole patchadd command line
 * @return array of String with the executable followed by arguments needed,
 * null if no patch name is set
 */
public String[] patchAddCmd() {
    // Argument order: executable, -d, -u, -B and its directory, then the patch path, which is
    // always last.
    Vector cmdStrs = new Vector();
    cmdStrs.addElement(patchaddCommand);
    if(! backUpFiles) {
	cmdStrs.addElement(nobackSwitch);
    }
    if(uncondInstall) {
	cmdStrs.addElement(uncondSwitch);
    }
    // A blank or whitespace-only backout directory adds neither -B nor the directory.
    if(backOutDir != null && backOutDir.trim().length() != 0) {
	cmdStrs.addElement(backoutSwitch);
	cmdStrs.addElement(backOutDir);
    }
    // Without a non-blank patch name no command is built and null is returned, even if switches
    // were set.
    if(patchName != null && (patchName.trim().length() != 0)) {
	String pInstallDir = patchDirName;
	// Example: directory /tmp/p and name 123456-01 give /tmp/p/123456-01; an empty directory gives
	// /123456-01.
	if (!patchDirName.endsWith("/")) {
	    pInstallDir = pInstallDir.concat("/");
	}
	// Example: backUpFiles false, uncondInstall true and backOutDir /b give {/usr/sbin/patchadd,
	// -d, -u, -B, /b, /tmp/p/123456-01}.
	cmdStrs.addElement(pInstallDir.concat(patchName));
    } else {
	return null;
    }
    String[] cmdArr = new String[cmdStrs.size()];
    cmdStrs.copyInto(cmdArr);
    return cmdArr;
}

/**
 * Expects the four Vectors and the properties config to be set. Either date may be null and prints
 * as "null".
 */
public String toString() {
    String s = "\n\t";
    s += "patchName: " + patchName + "\n\t";
    s += "obsoletes: " + obsoletes.toString() + "\n\t";
    s += "requires: " + requires.toString() + "\n\t";
    s += "incompatibles: " + incompatibles.toString() + "\n\t";
    s += "packages: " + packages.toString() + "\n\t";
    s += "backoutDir: " + backOutDir + "\n\t";
    s += "targetOS: " + targetOS + "\n\t";
    s += "synopsis: " + description + "\n\t";
    s += "architecture: " + architecture + "\n\t";
    s += "solaris release: " + solRelease + "\n\t";
    s += "sunOS release: " + sunOSRelease + "\n\t";
    if (releaseDate != null) {
          s += "releaseDate: " + releaseDate.toString() + "\n\t";
    } else {
          s += "releaseDate: " + releaseDate + "\n\t";
    }
    if ( installDate != null ) {
          s += "installDate: " + installDate.toString() + "\n\t";
    } else {
          s += "installDate: " + installDate + "\n\t";
    }
    s += ppc.toString();
    return s;
}

}
