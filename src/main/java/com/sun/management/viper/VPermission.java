package com.sun.management.viper;

import java.security.BasicPermission;

/**
 * This class represents access to a fundamental Viper resource, such as a
 * service (e.g. remove() ). To obtain access to a permission, the
 * Viper code must grant the VMS user access to the permission using this class.
 * <P>
 * A Viper Permission is identified by a name. The name
 * Used by Viper Permissions takes the form: tool.operation.object, where
 * "tool" is the tool name(e.g. usermgt), and "object" the various
 * components implementing the objects (e.g. user) on which the defined
 * "operation" applies (e.g. remove).
 * Here is the Solaris User Tool Permissions' description:
 * <">user.read.local <p> Permission to read the descriptive attributes of a local
 * user.</p>
 * <p>Permission target name: user.read.local </p></">
 * <p>All permission classes are typically derived from BasicPermission.</p>

 * @see VProfile
 * @see VPolicy
 */
public class VPermission extends BasicPermission {
    // Class attributes
    /**
     * @serial Root directory where the generic Viper help files are.
     */
    private String helpRoot = null;
    /**
     * @serial Generic Viper help file URL, in the generic help directory.
     */
    private String helpFile = null;
    private String shortDesc = null;

    // Class methods

    /**
     * Constructor
     * @param name Name associated with this permission.
     *
     */
    public VPermission(String name) {
        // Naming follows BasicPermission rules: an empty name throws IllegalArgumentException, and
        // a trailing ".*" acts as a wildcard, so "user.*" implies "user.read.local".
        super(name);
        if (name == null) throw new IllegalArgumentException(
                "Permission name can't be null.");
    }

    /**
     * Constructor
     * @param name Name associated with this permission.
     * @param actions will be ignored.
     *
     */
    public VPermission(String name, String actions) {
        // actions is discarded. This matches the (name, actions) constructor form used when
        // permissions are created reflectively from policy files.
        super(name);
        if (name == null) throw new IllegalArgumentException(
                "Permission name can't be null.");
    }

    /**
     * Constructor
     * @param name Name associated with this permission.
     * @param helpRoot Name of the root directory where Viper help files are
     * @param helpFile Name of the help file associated with this permission.
     */
    public VPermission(String name, String helpRoot, String helpFile) {
        super(name);
        if (name == null) throw new IllegalArgumentException(
                "Permission name can't be null.");
        // Help root and file are not part of the permission's identity. BasicPermission equality
        // and implies look only at the class and name.
        this.helpRoot = helpRoot;
        this.helpFile = helpFile;
    }

    /**
     * Method returns the generic Viper help file URL for this permission.
     * @return the help file URL for this permission
     *
     */
    /**
     * helpDir is kept as the help root.
     */
    public VPermission(String name, String shortDesc, String helpDir, String helpFile) {
        this(name, helpDir, helpFile);
        this.shortDesc = shortDesc;
    }

    public String getShortDesc(){
        return shortDesc;
    }

    public String getHelpDir(){
        return helpRoot;
    }

    public String getHelpFile(){
        return helpFile;
    }

    /**
     * Method returns the generic Viper directory where help files should be found.
     * @return the help root directory
     *
     */
    public String getHelpRoot(){
        return helpRoot;
    }
}
