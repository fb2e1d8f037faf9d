package com.sun.admin.cis.common;

import com.sun.management.viper.util.Debug;

/**
 * Notice that a tool is at work: made on a thread of its own while the tool starts, it
 * traces the start with the time taken so far by the virtual machine.
 */
public class Gears {

    public Gears() {
	long up = java.lang.management.ManagementFactory.getRuntimeMXBean().getUptime();
	Debug.trace("Gears", Debug.INFORMATION, "working (" + up + " ms since start)", null);
    }
}
