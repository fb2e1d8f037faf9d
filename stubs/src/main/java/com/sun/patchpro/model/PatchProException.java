/*
 * Stand-in for the patch analysis library's (PatchPro's) exception: a message, what to do about
 * it (the remedy), and the exception it wraps, if any.
 */
package com.sun.patchpro.model;

public class PatchProException extends Exception {
    private final String remedy;
    private final Throwable target;

    public PatchProException(String msg, String remedy, Throwable target) {
        super(msg);
        this.remedy = remedy;
        this.target = target;
    }

    public PatchProException(String msg, String remedy) {
        this(msg, remedy, null);
    }

    public Throwable getTargetException() {
        return target;
    }

    public String getLocalizedRemedy() {
        return remedy;
    }
}
