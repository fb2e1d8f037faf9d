package com.sun.admin.volmgr.client.volumes;

import com.sun.admin.volmgr.client.util.DevicePropDialog;
import com.sun.admin.volmgr.common.Device;

/**
 * The properties of a trans volume.
 */
public class TransPropDialog extends DevicePropDialog {

    public TransPropDialog(Device device) {
	super(device);
    }
}
