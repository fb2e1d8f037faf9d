package com.sun.management.viperimpl;

import java.net.URL;
import java.security.CodeSource;
import java.security.Permission;
import java.security.Policy;
import java.security.ProtectionDomain;

/**
 * The server's security manager. Installing one lets RMI load classes from a codebase. Code
 * loaded from local files (the server's own class path) holds every permission; code from any
 * other place gets what the JDK's policy gives it.
 */
public class VSecurityManager extends SecurityManager {

    public VSecurityManager() {
        final Policy base = Policy.getPolicy();
        Policy.setPolicy(new Policy() {
            public boolean implies(ProtectionDomain domain, Permission permission) {
                CodeSource cs = domain.getCodeSource();
                URL where = cs == null ? null : cs.getLocation();
                if (where != null && "file".equals(where.getProtocol()))
                    return true;
                return base.implies(domain, permission);
            }
        });
    }
}
