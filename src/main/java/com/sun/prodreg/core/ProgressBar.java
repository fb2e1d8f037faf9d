package com.sun.prodreg.core;

/**
 * An interface to a progress bar which can be displayed by using showProgress()
 * and hidden with hideProgress().  The text that is displayed along the bar
 * can be changed with setMessage().  The value of the progress bar can be
 * changed using setProgress();
 *
 * <BR>
 * <BR>INTERNAL USE ONLY
 */
public interface ProgressBar {

    /** Get the actual progress of the bar **/
    int getProgress();

    /** Set the text displayed along the progress bar **/
    void setMessage(String msg);

    /** Set a new progress value for the bar **/
    void setProgress(int prog);
}
