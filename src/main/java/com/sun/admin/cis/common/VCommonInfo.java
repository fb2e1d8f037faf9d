package com.sun.admin.cis.common;

/**
 * Names shared by the admin tools.
 */
public class VCommonInfo {
    /** Base name of the common resource bundle. */
    public static String resourceClass = "com.sun.admin.cis.common.resources.Resources";
}
