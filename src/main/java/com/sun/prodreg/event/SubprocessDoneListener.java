package com.sun.prodreg.event;

/**
 * This interface defines a listener for a Subprocess (async) done event.
 */
public interface SubprocessDoneListener {

    // define valid error states
    public static int SUBPROCESS_ERROR = -1;

    /**
     * A subprocess has finished.
     */
    public void subprocessDone(SubprocessDoneEvent event);
}
