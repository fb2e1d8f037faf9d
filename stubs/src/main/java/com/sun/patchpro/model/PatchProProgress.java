/*
 * Stand-in for the patch analysis library's (PatchPro's) progress of the running operation.
 */
package com.sun.patchpro.model;

public class PatchProProgress {
    private final int percentage;

    public PatchProProgress(int percentage) {
        this.percentage = percentage;
    }

    public int getPercentage() {
        return percentage;
    }
}
