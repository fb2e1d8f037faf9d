/*
 * Collects timestamped log lines in memory, each labelled with a localized type word, until close
 * is called. After close, new messages are dropped but the contents can still be read.
 */
package com.sun.prodreg.util;

import java.util.Date;

/**
 * Log operations and errors.
 *
 */
public class Log {

    private StringBuffer log = null;

    public static final int TYPE_MESSAGE = 0;
    public static final int TYPE_WARNING = 1;
    public static final int TYPE_ERROR = 2;

    private boolean closed = false;

    public void close() {
        closed = true;
    }

    public String getLogContents() {
        // give them a copy
        if ( log == null ) {
            return "";
        }
        return log.toString();
    }

    public void log(String message) {
        logMessage(message, TYPE_MESSAGE);
    }

    public void logMessage(String message, int type) {

        String typeTxt = null;
        // Messages logged after close are silently ignored.
        if ( closed ) {
            return;
        }
        switch (type) {

        case TYPE_MESSAGE:
            // The labels come from bundle ProdRegResources, so a package holding it must be
            // registered with Localizer, or resolve throws RuntimeException.
            typeTxt = Localizer.resolve("<L ProdRegResources.Message>");
            break;
        case TYPE_WARNING:
            typeTxt = Localizer.resolve("<L ProdRegResources.Warning>");
            break;
        case TYPE_ERROR:
            typeTxt = Localizer.resolve("<L ProdRegResources.Error>");
            break;
        default:
            throw new IllegalArgumentException("Log: invalid type:" + type);
        }

        if ( log == null ) {
            log = new StringBuffer();
        }

        // Each line is the date, a tab, the type label, ": ", the message and "\n".
        log.append(
		(new Date()).toString() + "\t" +
		typeTxt + ": " +
		message + 
		"\n");
    }
}
