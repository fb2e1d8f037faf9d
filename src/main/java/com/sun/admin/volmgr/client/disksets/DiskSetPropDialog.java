package com.sun.admin.volmgr.client.disksets;

import com.sun.admin.volmgr.client.util.DevicePropDialog;
import com.sun.admin.volmgr.common.Device;

/**
 * The properties of a disk set.
 */
public class DiskSetPropDialog extends DevicePropDialog {

    public DiskSetPropDialog(Device device) {
	super(device);
    }
}
