/*
 * Shows a disk's properties through the shared device property sheet, adding nothing of its own.
 */
package com.sun.admin.volmgr.client.components;

import com.sun.admin.volmgr.client.util.DevicePropDialog;
import com.sun.admin.volmgr.common.Device;

/**
 * The properties of a disk.
 */
public class DiskPropDialog extends DevicePropDialog {

    public DiskPropDialog(Device device) {
	super(device);
    }
}
