/*
 * Decides what a principal may do by reading the user attribute file line by line and collecting
 * every name listed under auths= on each line whose first colon-separated field equals the
 * principal's name. checkPermission and listUserPermissions both build on readUserPermissions, so
 * each check rereads the file. readPermissions only wraps the given entitlement.
 */
package com.sun.management.viperimpl.services.authorization;

import com.sun.management.viper.VPermission;
import com.sun.management.viper.VService;
import com.sun.management.viper.services.Authorization;
import com.sun.management.viper.services.AuthorizationException;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.security.Permissions;
import java.security.PermissionCollection;
import java.security.Principal;
import java.util.Enumeration;

/**
 * The server's authorization service (a core service). A user (or the role it acts in) holds
 * the authorizations listed in the "auths=" attribute of its line in the user attribute
 * database (user_attr: "name:::::auths=a,b.*;profiles=..."). Anything else is refused.
 */
public class AuthorizeService extends VService implements Authorization {

    static String userAttrFile = "/etc/user_attr";

    public PermissionCollection readUserPermissions(Principal user) throws AuthorizationException {
        Permissions p = new Permissions();
        // A missing or unreadable file gives an empty collection rather than an error, so every
        // later check refuses.
        try (BufferedReader r = new BufferedReader(new FileReader(userAttrFile))) {
            for (String line; (line = r.readLine()) != null; ) {
                // The limit of 5 keeps further colons inside the attribute field, e.g.
                // "alice:::::auths=a.read,b.*;profiles=x" gives f[4] =
                // "auths=a.read,b.*;profiles=x", from which a.read and b.* become permissions.
                String[] f = line.split(":", 5);
                // Lines with fewer than five fields are skipped, and several lines for the same
                // name all add to one collection.
                if (f.length < 5 || !f[0].equals(user.getName()))
                    continue;
                for (String attr : f[4].split(";")) {
                    // Only the auths= attribute counts, and empty entries such as those from
                    // "a,,b" are dropped.
                    if (attr.startsWith("auths="))
                        for (String a : attr.substring(6).split(","))
                            if (a.trim().length() > 0)
                                p.add(new VPermission(a.trim()));
                }
            }
        } catch (IOException e) {
            // no user attribute database: no authorizations
        }
        return p;
    }

    public void checkPermission(Principal user, VPermission permission) throws AuthorizationException {
        // A null user is refused outright; the exception carries the user's name, or null, and the
        // permission's name.
        if (user == null || !readUserPermissions(user).implies(permission))
            throw new AuthorizationException("NotAuthorized",
                new String[] { user == null ? null : user.getName(), permission.getName() });
    }

    /** The user's authorizations that the entitlement covers. */
    public PermissionCollection listUserPermissions(Principal user, VPermission entitlement)
        throws AuthorizationException {
        Permissions p = new Permissions();
        for (Enumeration e = readUserPermissions(user).elements(); e.hasMoreElements(); ) {
            VPermission v = (VPermission) e.nextElement();
            // Keeps each held authorization that the entitlement implies, as VPermission.implies
            // decides.
            if (entitlement.implies(v))
                p.add(v);
        }
        return p;
    }

    public PermissionCollection readPermissions(VPermission entitlement) {
        Permissions p = new Permissions();
        p.add(entitlement);
        return p;
    }
}
