package com.sun.admin.volmgr.client.components;

import com.sun.admin.volmgr.client.util.DevicePropDialog;
import com.sun.admin.volmgr.common.Device;

/**
 * The properties of a slice or hot spare.
 */
public class SlicePropDialog extends DevicePropDialog {

    public SlicePropDialog(Device device) {
	super(device);
    }
}
