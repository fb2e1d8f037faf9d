package com.sun.admin.volmgr.client.components;

import com.sun.admin.volmgr.client.util.DevicePropDialog;
import com.sun.admin.volmgr.common.Device;

/**
 * The properties of a host of a disk set.
 */
public class HostPropDialog extends DevicePropDialog {

    public HostPropDialog(Device device) {
	super(device);
    }
}
