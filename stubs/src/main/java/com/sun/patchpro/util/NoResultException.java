/*
 * Stand-in for the patch analysis library's (PatchPro's) com.sun.patchpro.util.NoResultException:
 * asking the model for a result (host, needed patches) before the operation that makes it ran.
 */
package com.sun.patchpro.util;

public class NoResultException extends Exception {
    public NoResultException(String msg) {
        super(msg);
    }
}
