package com.sun.management.viper.console;

import java.util.Date;

/**
 * One entry of the console's event log, sent as the payload of a "vconsole.logevent". The type
 * is the event's severity code (0 cleared ... 9 critical).
 */
public class VLogEvent {

    protected Object source;
    protected int type;
    protected Date date;
    protected String summary;
    protected String message;
    protected String details;
    protected Throwable exception;
    protected Object data;

    public VLogEvent(Object source, int type, Date date, String summary, String message,
                     String details, Throwable exception, Object data) {
        this.source = source;
        this.type = type;
        this.date = date;
        this.summary = summary;
        this.message = message;
        this.details = details;
        this.exception = exception;
        this.data = data;
    }

    public int getType() {
        return type;
    }
}
