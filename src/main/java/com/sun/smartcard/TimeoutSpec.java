package com.sun.smartcard;

/** How long a wait lasts; none waits without limit, 0 does not wait. */
public class TimeoutSpec {
    final int seconds;

    public TimeoutSpec() { this(-1, 0); }

    /** The server counts whole seconds, so a part of a second counts as one. */
    public TimeoutSpec(int seconds, int milliseconds) {
        this.seconds = seconds + (milliseconds > 0 ? (milliseconds + 999) / 1000 : 0);
    }
}
