package com.sun.management.viperimpl;

/**
 * Control class for the SMC code versioning.
 */

public class SMCVersion {
    public static final int major = 2;		/*
						 * Incremented to indicate significant changes
						 * such as major revisions to build system or
						 * inclusion of new technologies like RMI-IIOP.
						*/
    public static final int minor = 0;		/*
						 * Incremented to indicate integrations that
						 * have potential affect on customer visible
						 * functionality or installation.
						 */
    public static final int patch = 0;		/*
						 * Incremented to indicate customer visible bug
						 * fixes and enhanced functionality.
						 */
    public static final String extra = "";  	/**
						 * Arbitrary string used to indicate customer
						 * visible patch levels (like RU1) or used to
						 * add some final version information.
						 */

    /**
     * SMC integration date--fixed format for consistent output.
     */
    public static final String date = "2004/03/25";
	
    // full version string with extra data for versioned tools/code
    public static final String getFullVersion() {
        // With the current values this gives "2.0.0". A non-empty extra is appended after a
        // space.
        return major + "." + minor + "." + patch +
            (extra != null && extra.length() > 0 ? " " + extra : "");
    } // getFullVersion()
	
	// short formatted version string for package info
    public static final String getVersion() {
        // Major and minor only, for example "2.0".
        return major + "." + minor;
    }

    // Extra data formatted for display
    public static final String getExtra(boolean capitalize) {
        // The length check avoids substring on an empty string. For example, "ru1" becomes "Ru1".
        // An empty or null extra is returned unchanged.
        if (capitalize && extra != null && extra.length() > 0) {
            return extra.substring(0, 1).toUpperCase() + extra.substring(1);
        } // if
        return extra;
    } // getExtra()
	
}
