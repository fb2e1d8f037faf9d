/*
 * Property dialog for a mirror device; all its behaviour comes from DevicePropDialog, given the
 * device.
 */
package com.sun.admin.volmgr.client.volumes;

import com.sun.admin.volmgr.client.util.DevicePropDialog;
import com.sun.admin.volmgr.common.Device;

/**
 * The properties of a mirror.
 */
public class MirrorPropDialog extends DevicePropDialog {

    public MirrorPropDialog(Device device) {
	super(device);
    }
}
