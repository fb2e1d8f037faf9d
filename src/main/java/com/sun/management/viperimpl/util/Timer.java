package com.sun.management.viperimpl.util;

/**
 * Runs TimerTasks on a background thread (the JDK's timer).
 */
public class Timer extends java.util.Timer {

    public Timer(boolean isDaemon) {
        super(isDaemon);
    }
}
