package com.sun.smartcard;

/** How long a wait lasts; none, or 0, waits without limit. */
public class TimeoutSpec {
    final int seconds;

    public TimeoutSpec() { this(0, 0); }

    /** The server counts whole seconds, so a part of a second counts as one. */
    public TimeoutSpec(int seconds, int milliseconds) {
        this.seconds = seconds + (milliseconds > 0 ? (milliseconds + 999) / 1000 : 0);
    }
}
