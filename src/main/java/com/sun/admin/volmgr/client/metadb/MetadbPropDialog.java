package com.sun.admin.volmgr.client.metadb;

import com.sun.admin.volmgr.client.util.DevicePropDialog;
import com.sun.admin.volmgr.common.Device;

/**
 * The properties of a state database replica.
 */
public class MetadbPropDialog extends DevicePropDialog {

    public MetadbPropDialog(Device device) {
	super(device);
    }
}
