/*
 * Holds one patch's details as plain mutable fields with a getter and setter each, and is marked
 * Serializable. The constructor seeds the name, directory, OS level and architecture from the
 * public static defaults; everything else starts at its field initializer until a setter changes
 * it. toString gathers all fields, plus the properties config when one is set, into one indented
 * multi-line string.
 */
package com.sun.admin.patchmgr.common;

import java.io.Serializable;
import java.util.Date;
import java.util.Vector;

/**
 * Description:
 *         This class defines the patch object that will hold the information
 *         of the patch processed by the server.
 * Responsibility:
 *	   new obj, get/set description, backoutdir, backupfiles
 *
 */
public class PatchMgrObj implements Serializable {

        private String      	patchName = null;
        /**
         * The list fields start null and the setters store the caller's Vector itself, so changes
         * made through a returned Vector show in this object, and toString prints null for any
         * list never set.
         */
        private Vector      	packages = null;
        private Vector  	obsoletes = null;
        private Vector  	requires = null;
        private Vector 		incompatibles = null;
        /**
         * Backup of files defaults to on and unconditional install to off until the setters change
         * them.
         */
        private boolean 	backUpFiles = true;
        private boolean uncondInstall = false;
        private String  	backOutDir = "";
        private String       	patchDirName = null; // directory to store the patch
        private String          description = "";
        private String 		architecture = null;
        private String 		solRelease = "";    // Solaris release
        /**
         * sunOSRelease and architecture get the static defaults in the constructor, while
         * solRelease and description keep their field initializers.
         */
        private String          sunOSRelease = null;           // system info
        /**
         * Both dates start null and are only set by their setters.
         */
        private Date 		releaseDate;
        private Date 		installDate;
        /**
         * targetOS starts at 30 and is changed only by setTargetOS.
         */
        private int 		targetOS = 30;
	private PatchPropertiesConfig ppc = null;

	/**
	 * These defaults are public and not final; the constructor reads their values at construction
	 * time, so reassigning one affects only objects built afterwards.
	 */
	public static String DEFAULT_PATCH_DIR = "";
	public static String DEFAULT_PATCH_ID = "";
	public static String DEFAULT_MACHINE_OS_LEVEL = "";
	public static String DEFAULT_MACHINE_ARCH = "";
	public static final String DEFAULT_BACKOUT_DIR  = "Default";

	        private static final String NEWLINE_TAB = "\n\t"; // Used by toString method.

	public PatchMgrObj() {
	// defaults
	patchName = DEFAULT_PATCH_ID;
	patchDirName = DEFAULT_PATCH_DIR;
	sunOSRelease = DEFAULT_MACHINE_OS_LEVEL;
	architecture = DEFAULT_MACHINE_ARCH;

	}
        public String getPatchName() {
                return patchName;
        }

        public void setPatchName(String name) {
                this.patchName = name;
        }
        public String getPatchDirName() {
                return patchDirName;
        }

        public void setPatchDirName(String name) {
                this.patchDirName = name;
        }

        public Vector getObsoletes() {
                return obsoletes;
        }

        public void setObsoletes(Vector obsoletes) {
                this.obsoletes = obsoletes;
        }

        public Vector getRequires() {
                return requires;
        }

        public void setRequires(Vector requires) {
                this.requires = requires;
        }

        public Vector getIncompatibles() {
                return incompatibles;
        }

        public void setIncompatibles(Vector incompatibles) {
                this.incompatibles = incompatibles;
        }

        public Vector getPackages() {
                return packages;
        }

        public void setPackages(Vector packages) {
                this.packages = packages;
        }

        public boolean getBackUpFiles() {
                return backUpFiles;
        }

        public void setBackUpFiles(boolean backUp) {
                this.backUpFiles = backUp;
        }


        public boolean getUncondInstall(){
                return uncondInstall;
        }

        public void setUncondInstall(boolean install){
                this.uncondInstall = install;
        }

        public String getBackoutDir() {
                return backOutDir;
        }

        public void setBackoutDir(String directory) {
                this.backOutDir = directory;
        }

        public String getDescription() {
                return description;
        }

	/**
	 * Stores the synopsis that toString prints under the synopsis label.
	 */
	public void setDescription(String synopsis) {
                this.description = synopsis;
        }

        public String getArchitecture() {
                return this.architecture;
        }

	public void setArchitecture(String architecture) {
	        this.architecture = architecture;
	}

        public Date getReleaseDate() {
                return this.releaseDate;
        }

	public void setReleaseDate(Date releaseDate) {
                this.releaseDate = releaseDate;
        }

        public Date getInstallDate() {
                return this.installDate;
        }

	public void setInstallDate(Date installDate) {
                this.installDate = installDate;
        }

        public int getTargetOS() {
		return targetOS;
        }

        public void setTargetOS(int targetOS) {
                this.targetOS = targetOS;
        }

        public String getSolRelease() {
                return this.solRelease;
        }

        public void setSolRelease(String solRelease) {
                this.solRelease = solRelease;
        }

        public String getSunOSRelease() {
                return sunOSRelease;
        }

        public void setSunOSRelease(String sunRelease) {
                this.sunOSRelease = sunRelease;
        }

	public PatchPropertiesConfig getPatchPropertiesConfig(){

	    return this.ppc;
	}
	public void setPatchPropertiesConfig(PatchPropertiesConfig ppc){

	    this.ppc = ppc;
	}

        public String toString() {
                // Output opens with a newline and tab, and each field line ends with another, so
                // the text reads as an indented block when appended after other text.
                String output = NEWLINE_TAB;
                output += "patchName: " + patchName + NEWLINE_TAB;
                output += "obsoletes: " + obsoletes + NEWLINE_TAB;
                output += "requires: " +  requires + NEWLINE_TAB;
                output += "incompatibles: " +  incompatibles + NEWLINE_TAB;
                output += "packages: " + packages + NEWLINE_TAB;
                output += "backoutDir: " + backOutDir + NEWLINE_TAB;
                output += "targetOS: " + targetOS + NEWLINE_TAB;
                output += "synopsis: " + description + NEWLINE_TAB;
                output += "architecture: " + architecture + NEWLINE_TAB;
                output += "solaris release: " + solRelease + NEWLINE_TAB;
                output += "sunOS release: " + sunOSRelease + NEWLINE_TAB;
                output += "can back out patch: " + backUpFiles + NEWLINE_TAB;
		// A null date is still printed, as the word null through string concatenation, so both
		// branches give a line for every date.
		if(releaseDate != null)
		    output += "releaseDate: " + releaseDate.toString() + NEWLINE_TAB;
		else
		    output += "releaseDate: " + releaseDate + NEWLINE_TAB;
		if(installDate != null)
		    output += "installDate: " + installDate.toString() + NEWLINE_TAB;
		else
		    output += "installDate: " + installDate + NEWLINE_TAB;

		// The properties config is appended last with no trailing newline and tab, and only when
		// one has been set.
		if(ppc != null)
		    output += ppc.toString();
                return output;
        }

}
