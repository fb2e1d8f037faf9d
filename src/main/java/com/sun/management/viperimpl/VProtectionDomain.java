package com.sun.management.viperimpl;

import java.security.Permission;
import java.security.ProtectionDomain;

/**
 * The protection domain a service container runs a call under: it carries the verified caller.
 * A VSecurityPermission check through it gets the caller as its context. It restricts no other
 * permission: the code's own domains on the stack do that.
 */
public class VProtectionDomain extends ProtectionDomain {

    private final VCallerImpl caller;

    public VProtectionDomain(VCallerImpl caller) {
        super(null, null);
        this.caller = caller;
    }

    public boolean implies(Permission permission) {
        if (permission instanceof VSecurityPermission) {
            ((VSecurityPermission) permission).setContext(caller);
        }
        return true;
    }
}
