package com.sun.admin.volmgr.client.volumes;

import com.sun.admin.volmgr.client.util.DevicePropDialog;
import com.sun.admin.volmgr.common.Device;

/**
 * The properties of a RAID-5 volume.
 */
public class RAIDPropDialog extends DevicePropDialog {

    public RAIDPropDialog(Device device) {
	super(device);
    }
}
