// Stand-in for the PDA sync manager's time helpers (host program, not available here).
package com.sun.pdasync.SyncUtils;

public class SyncUtils
{
    public static long secondToMillisec(int seconds)
    {
        return seconds * 1000L;
    }

    public static int millisecToSecond(long millis)
    {
        return (int) (millis / 1000L);
    }
}
