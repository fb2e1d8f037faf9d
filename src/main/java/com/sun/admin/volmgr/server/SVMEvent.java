package com.sun.admin.volmgr.server;

import java.util.EventObject;

/**
 * A change in the volume manager's state: a device was created (CREATE), deleted (DELETE),
 * added to or removed from a disk set (ADD, REMOVE) or changed state (CHANGE).
 */
public class SVMEvent extends EventObject {

    public static final int CREATE = 2;
    public static final int DELETE = 3;
    public static final int ADD = 4;
    public static final int REMOVE = 5;
    public static final int CHANGE = 6;

    private int eventType;
    private String deviceName;
    private String deviceType;
    private String disksetName;

    public SVMEvent(Object source, int eventType, String deviceName,
	String deviceType, String disksetName) {
	super(source);
	this.eventType = eventType;
	this.deviceName = deviceName;
	this.deviceType = deviceType;
	this.disksetName = disksetName;
    }

    public int getEventType() {
	return eventType;
    }

    public String getDeviceName() {
	return deviceName;
    }

    public String getDeviceType() {
	return deviceType;
    }

    /** The disk set of the device, or null for the local set. */
    public String getDisksetName() {
	return disksetName;
    }
}
