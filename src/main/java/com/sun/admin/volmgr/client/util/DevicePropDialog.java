/*
 * Builds a read-only property sheet for one device. The constructor sorts the device's property
 * names and turns each into a localized label and a formatted value on the General card. If Util
 * returns any components, it adds a Components card with each component's name, type, state and
 * size. Both cards are TableSheets: disabled JTables in scroll panes whose apply, reset, start and
 * stop hooks do nothing.
 */
package com.sun.admin.volmgr.client.util;

import com.sun.admin.volmgr.common.Device;
import com.sun.management.viper.console.gui.propsheet.VPropertySheet;
import com.sun.management.viper.console.gui.propsheet.VPropertySheetEditor;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * The property sheet of a device, read only: a "General" card with each
 * property the device has, and a "Components" card with the devices it
 * is made of, where it has any.
 */
public class DevicePropDialog extends VPropertySheetEditor {

    public DevicePropDialog(Device device) {
	super(Util.getResourceString("properties_title",
	    Util.getDeviceFullName(device)));
	ArrayList keys = new ArrayList();
	for (Enumeration e = device.getPropertyNames(); e.hasMoreElements(); ) {
	    keys.add(e.nextElement());
	}
	// Sorts by the raw key rather than the translated label, so the rows need not look
	// alphabetical in another language.
	Collections.sort(keys);
	Object[][] rows = new Object[keys.size()][2];
	for (int i = 0; i < rows.length; i++) {
	    String key = (String)keys.get(i);
	    rows[i][0] = Util.getResourceString(key);
	    String value = Util.formatProperty(device, key);
	    // A null formatted value shows as an empty cell.
	    rows[i][1] = (value == null) ? "" : value;
	}
	addCard("general", new TableSheet(Util.getResourceString("general"),
	    rows, new String[] {Util.getResourceString("property"),
		Util.getResourceString("value")}));

	Device[] comps = Util.getComponentsOf(device);
	// A null or empty component array means no Components card at all.
	if (comps != null && comps.length > 0) {
	    Object[][] crows = new Object[comps.length][4];
	    for (int i = 0; i < comps.length; i++) {
		crows[i][0] = Util.getDeviceFullName(comps[i]);
		crows[i][1] = Util.getResourceString(
		    (String)comps[i].getProperty("type"));
		crows[i][2] = Util.formatProperty(comps[i], "state");
		crows[i][3] = Util.getDeviceSizeWithUnits(comps[i]);
	    }
	    addCard("components", new TableSheet(
		Util.getResourceString("components"), crows, new String[] {
		    Util.getResourceString("name"),
		    Util.getResourceString("type"),
		    Util.getResourceString("state"),
		    Util.getResourceString("size")}));
	}
    }

    /** A card showing a table. */
    private static class TableSheet extends VPropertySheet {
	TableSheet(String title, Object[][] rows, String[] columns) {
	    setTitle(title);
	    JTable table = new JTable(rows, columns);
	    // Disabled, so cells can be neither edited nor selected.
	    table.setEnabled(false);
	    setLayout(new BorderLayout());
	    add(new JScrollPane(table), BorderLayout.CENTER);
	}

	/**
	 * There is nothing to save, so apply always reports success.
	 */
	public boolean apply() {
	    return true;
	}

	public void reset() {
	}

	public void start() {
	}

	public boolean stop() {
	    return true;
	}
    }
}
