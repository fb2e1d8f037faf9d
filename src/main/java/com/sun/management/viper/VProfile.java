package com.sun.management.viper;

import java.io.Serializable;
import java.security.Permission;
import java.security.PermissionCollection;
import java.security.Permissions;
import java.util.Enumeration;

/**
 *  A profile represents one or more permission to access resources.
 * A Profile is created out of a set of VPermission's. Each VPermission in the set is automatically granted to a subject
 * associated with the SecurityContext containing this Profile.
 *
 * <p>A Profile and the set of
 * VPermissions it represents are prepared from data in an external
 * configuration source.
 *
 * @see VPolicy
 * @see VPermission
 */
public class VProfile extends PermissionCollection
	implements Serializable {
    // Class attributes
    /**
     * @serial Holds the actual security objects.
     */
    private Permissions permGroup = new Permissions();
    /**
     * @serial The name of this profile.
     */
    private String name = null;
    /**
     * @serial Generic Viper help directory.
     */
    private String helpRoot = null;
    /**
     * @serial Generic Viper help file describing this profile.
     */
    private String helpFile = null;

    /**
     * Constructor.
     *
     * @param name The name of this profile.
     * @param perms An array of VPermission, or null.
     * If not null, the caller is responsible of granting each specified
     * VPermission.
     * @param helpRoot Generic Viper help directory
     * @param helpFile Generic Viper help file describing this profile.
     */
    public VProfile(String name, VPermission[] perms, String helpRoot,
    String helpFile) {
        // The constructor does not apply add's VPermission-only filter; array elements go straight
        // into permGroup.
        this.name = name;
        if (perms != null) {
            for (int i=0; i < perms.length; i++) {
                permGroup.add(perms[i]);
            }
        }
        this.helpRoot = helpRoot;
        this.helpFile = helpFile;
    }

    /**
     * Method to add a permission to this profile.
     *
     * @param permission The permission to be added to this
     * permissioncollection, if it is an instance of Viper's permissions.
     */
    public void add(Permission permission) {
        // Other permission types are ignored without error. On a read-only profile,
        // Permissions.add throws SecurityException.
        if (permission instanceof VPermission)
            permGroup.add(permission);

    }

    /**
     * Method to return an enumeration of VPermissions in this Profile.
     *
     * @return An enumeration of VPermissions
     *
     */
    public Enumeration elements() {
        return permGroup.elements();
    }
    /**
     * Getter method for this profile's name
     *
     * @return The String for this profile name.
     *
     */
    public String getName() {
        return name;
    }

    /**
     * Method called by subject to determine if it owns this permission.
     *
     * @param permission The permission requested by the subject to be
     * associated with this profile.
     *
     * @return false if the permission is not in this profile set,
     * true otherwise.
     *
     */
    public boolean implies(Permission permission) {
        // Permissions groups entries by class, so VPermission wildcards such as "user.*" imply
        // "user.read.local" under BasicPermission rules.
        return permGroup.implies(permission);
    }

    /**
     * Method to indicate if this Profile instance is read-only.
     *
     * @return true if it is read only, false if it is not.
     *
     */
    public boolean isReadOnly() {
        // Read-only state is held by permGroup. Once set, it cannot be cleared, and later add
        // calls throw SecurityException.
        return permGroup.isReadOnly();
    }

    /**
     * Method to set this Profile instance to read-only.
     *
     *
     */
    public void setReadOnly() {
        permGroup.setReadOnly();
    }

    /**
     * Method to return the string description of this Profile.
     *
     * @return This Profile's String description.
     *
     */
    public String toString() {
        // Prints the name, then Permissions' own listing of every entry.
        return "Viper profile " + name + " :\n" + permGroup.toString();
    }

}
