package com.sun.management.viper;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

/**
 * VPolicy represents the abstract policy for an access control system
 * granting or denying user access to functions based on granted permissions.
 *
 * <p> A VPolicy is a set of profiles built out of a set of permissions.
 * Therefore, it specifies two categories:
 * <UL><LI>A table of all possible (known) permissions.</LI>
 * <LI>A table of all possible (known) profiles.</LI></UL>
 *
 * @see VPermission
 * @see VProfile
 */
public abstract class VPolicy extends Object implements Serializable {

    /**
     * @serial All permissions. The key is the name
     * of the permission.
     */
    private Hashtable perms = new Hashtable();
    /**
     * @serial All profiles as a vector(could be a table for quick lookup).
     */
    private Vector profiles = new Vector();

    /**
     * Constructor with no table specified.
     * The caller must subsequently call addProfile to add
     * profiles to the default embedded table.
     *
     */
    public VPolicy(){
    }

    /**
     * Constructor with an array a VPermission's.
     * The table of VPermission will serve as the permission collection for
     * this Policy. Subsequent addProfile method invocations
     * will add Profiles built from these permissions.
     *
     * @param allperms
     */
    public VPolicy(VPermission [] allperms) {
        // Keyed by permission name, so a later entry with the same name replaces an earlier one. A
        // null element throws NullPointerException.
        if (allperms != null) {
            // Store the permissions by name
            for (int i=0; i < allperms.length; i++ ) {
                perms.put(allperms[i].getName(), allperms[i]);
            }
        }
    }
    /**
     * Constructor with a table of permissions in order to create the
     * embedded permission table. Each row holds key, name, help root
     * and help file; missing columns keep the previous row's values.
     * @param permTable
     */
    public VPolicy(String [][] permTable) {
        if( permTable != null)
        {
            String key = null;
            String name = null;
            String helpRoot = null;
            String helpFile = null;

            for (int i=0; i < permTable.length; i++ ) {
                // A short row stops at its first missing column, and the remaining values carry
                // over from earlier rows. For example, rows {"k1","n1","r","f"} then {"k2","n2"}
                // give k2 a permission "n2" with help root "r" and help file "f".
                try {
                    key = permTable[i][0];
                    name = permTable[i][1];
                    helpRoot = permTable[i][2];
                    helpFile = permTable[i][3];
                }
                catch (ArrayIndexOutOfBoundsException e) {}

                VPermission p = new VPermission(name, helpRoot, helpFile);
                // Keyed by the table key, not the permission name. A first row with fewer than two
                // columns leaves name or key null and throws.
                perms.put(key, p);
            }
        }
    }

    /**
     * Method to add a VProfile to the embedded profile table.
     * @param prof The profile to add
     *
     */
    public void addProfile(VProfile prof) {
        // Null profiles are ignored. Duplicates are kept, and insertion order is preserved.
        if (prof != null) profiles.addElement(prof);
    }

    /**
     * Method to add a VProfile to the embedded profile table.
     * @param name The name of the profile
     * @param keys The array of permission keys that define this profile
     * @param helpRoot the generic Viper help directory
     * @param helpFile the generic Viper help file of this profile.
     *
     */
    public void addProfile(String name, String[] keys, String helpRoot,
    String helpFile) {
        // Null keys add nothing. An empty keys array adds a profile with no permissions.
        if (keys != null) {
            // find the VPermission to add
            VPermission[] group = new VPermission[keys.length];
            // All keys are resolved before anything is added, so an unknown key throws
            // IllegalArgumentException and leaves the profile list unchanged.
            for(int i=0; i < keys.length; i++) {
                group[i] = (VPermission) perms.get(keys[i]);
                if (group[i] == null) {
                    throw new IllegalArgumentException("Invalid key " + keys[i]);
                }
            }
            profiles.addElement(new VProfile(name, group, helpRoot, helpFile));
        }
    }

    /**
     * Method to get all possible VPermissions in this policy.
     * @return An array of VPermissions for this Policy
     *
     */
    public VPermission [] getPermissions() {
        // Order follows Hashtable iteration, not insertion. The returned array is new, but its
        // permissions are shared.
        VPermission [] result = new VPermission[perms.size()];
        perms.values().toArray(result);
        return result;
    }

    /**
     * Method to get all possible Profiles for this policy.
     * @return An array of VProfiles for this Policy
     *
     */
    public VProfile [] getProfiles() {
        // A new array in insertion order. Changing it does not change the policy.
        VProfile [] result = new VProfile[profiles.size()];
        profiles.toArray(result);
        return result;
    }


    /**
     * Display all permissions and profiles in this Policy instance.
     * @return A String holding the information.
     *
     */
    public String toString() {
        String result = null;

        VPermission [] all = getPermissions();

        result = "Policy has " + all.length + " permissions:\n";

        for (int i=0; i < all.length; i++) {
            result += "\t" + all[i] + "\n";
        }

        VProfile [] allp = getProfiles();

        result += "\nPolicy has " + allp.length + " profiles:\n";

        for (int i=0; i < allp.length; i++) {
            result += "\t" + allp[i] + "\n";
        }

        return result;
    }


}
