/*
 * Builds version strings from fixed version constants, optionally appending the extra tag and
 * capitalizing its first letter.
 */
package com.sun.management.viperimpl;

public class SMCVersion
{
    public static final int     major = 2;
    public static final int     minor = 1;
    public static final int     patch = 0;
    public static final String   extra = "";
    public static final String    date = "2005/09/23";

    public static final String getVersion()
    {
        // Omits the patch number, giving 2.1 here.
        return major + "." + minor;
    }
    
    public static final String getFullVersion()
    {
        // The space and tag are added only for a non-null, non-empty tag.
        return major + "." + minor + "." + patch+
            ((extra != null && extra.length() > 0)?" " + extra:"");
    }

    public static final String getExtra(boolean capitalize)
    {
        // Returning early keeps the substring calls from running on a null or empty tag.
        if (!capitalize || extra == null || extra.length() <= 0) { return extra; }

        return extra.substring(0, 1).toUpperCase() + extra.substring(1);
    }
    
}
