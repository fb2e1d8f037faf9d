/*
 * A Date subclass whose toString prints a short date and a medium time through one static
 * formatter shared by every instance. The Date constructor replaces that formatter; otherwise
 * toString creates it on first use.
 */
package com.sun.admin.logviewer.common;

import java.text.DateFormat;
import java.util.Date;

public class ShortDate extends java.util.Date {
    static public DateFormat dtf = null;

    public ShortDate(long when) {
	super(when);
    }

    public ShortDate(Date when) {
	super(when.getTime());
	dtf = DateFormat.getDateTimeInstance(
		   DateFormat.SHORT,
		   DateFormat.MEDIUM);
    }

    public String toString() {
        // The format is only set by the Date constructor
        if (dtf == null) {
            dtf = DateFormat.getDateTimeInstance(
                   DateFormat.SHORT,
                   DateFormat.MEDIUM);
        }
        return(dtf.format(this));
    }
}
