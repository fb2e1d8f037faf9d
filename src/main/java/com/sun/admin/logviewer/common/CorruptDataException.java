package com.sun.admin.logviewer.common;

/**
 * This class represents a AdminLogException indicating that corrupted data
 * was found in the log files and query.
 */
public class CorruptDataException extends AdminLogException {
    /**
     * Takes only a message or key, with no cause or insert arguments.
     */
    public CorruptDataException(String s) {
        super(s);
    }
}
