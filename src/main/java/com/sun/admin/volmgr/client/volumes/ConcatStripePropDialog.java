package com.sun.admin.volmgr.client.volumes;

import com.sun.admin.volmgr.client.util.DevicePropDialog;
import com.sun.admin.volmgr.common.Device;

/**
 * The properties of a concatenation or stripe.
 */
public class ConcatStripePropDialog extends DevicePropDialog {

    public ConcatStripePropDialog(Device device) {
	super(device);
    }
}
