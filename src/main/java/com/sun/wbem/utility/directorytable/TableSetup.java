/*
 * Declares setup and refresh calls plus a scope query taking two OR-able flag bits.
 */
package com.sun.wbem.utility.directorytable;

import java.util.Vector;

public interface TableSetup {

    public static final int IN_NSS_ORDER = 0x0001;
    public static final int NO_READONLY  = 0x0002;

    public void setup();

    public Vector getScopes(int flags);

    public void refreshSetup();
}
