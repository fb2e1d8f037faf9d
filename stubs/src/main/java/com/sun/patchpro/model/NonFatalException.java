/*
 * Stand-in for the patch analysis library's (PatchPro's) non-fatal problem: reported through the
 * failed event while the operation goes on.
 */
package com.sun.patchpro.model;

public class NonFatalException extends PatchProException {
    public NonFatalException(String msg, String remedy) {
        super(msg, remedy);
    }
}
