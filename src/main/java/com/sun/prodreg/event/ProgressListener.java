package com.sun.prodreg.event;

/** 
 * There has been some progress.
 */
public interface ProgressListener {
    /**
     * Receives the new progress value, given as a percentage.
     */
    public void setProgress(int newPercent);
}
