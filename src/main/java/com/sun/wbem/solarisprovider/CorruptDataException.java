/*
 * Marks malformed log data read by DataStore or parsed by DataRecord.
 */
package com.sun.wbem.solarisprovider;

public class CorruptDataException extends AdminLogException {
    public CorruptDataException(String msg) {
        super(msg);
    }
}
