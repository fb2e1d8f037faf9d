/*
 * Stand-in for the patch analysis library's (PatchPro's) exception for a patch list position that
 * holds no patch.
 */
package com.sun.patchpro.patch;

public class NoSuchPatchException extends Exception {
    public NoSuchPatchException(String msg) {
        super(msg);
    }
}
