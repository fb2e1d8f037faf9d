package com.sun.management.viperimpl.util;

/**
 * A task a Timer runs (the JDK's timer task).
 */
public abstract class TimerTask extends java.util.TimerTask {
}
