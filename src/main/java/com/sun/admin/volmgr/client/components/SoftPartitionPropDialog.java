/*
 * Shows a soft partition through the shared device property sheet; all of its content comes from
 * DevicePropDialog.
 */
package com.sun.admin.volmgr.client.components;

import com.sun.admin.volmgr.client.util.DevicePropDialog;
import com.sun.admin.volmgr.common.Device;

/**
 * The properties of a soft partition.
 */
public class SoftPartitionPropDialog extends DevicePropDialog {

    public SoftPartitionPropDialog(Device device) {
	super(device);
    }
}
