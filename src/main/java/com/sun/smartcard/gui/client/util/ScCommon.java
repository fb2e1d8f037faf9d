package com.sun.smartcard.gui.client.util;

//*********************************** ScCommon *************************************

/**
 * shared state for debugging and the clipboard
 */
public class ScCommon 
{
    /**
     * Static and process-wide: every caller shares these values without synchronization.
     */
    public static boolean dbg = false;
    // captures debug output
    public static String dbgoutput;
    public static String clipboard;

}
