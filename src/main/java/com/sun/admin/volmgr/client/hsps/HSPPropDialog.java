package com.sun.admin.volmgr.client.hsps;

import com.sun.admin.volmgr.client.util.DevicePropDialog;
import com.sun.admin.volmgr.common.Device;

/**
 * The properties of a hot spare pool.
 */
public class HSPPropDialog extends DevicePropDialog {

    public HSPPropDialog(Device device) {
	super(device);
    }
}
