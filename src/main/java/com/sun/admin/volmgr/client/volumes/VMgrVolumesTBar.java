/*
 * Builds the tool bar for one volume list, kept per VolumesContent like the menu bar. It holds
 * four controls: the performance view check box, the polling check box, the units combo box and
 * the delay spinner. User changes go straight to the matching VolumesContent setter.
 * setUpdatePanelState pushes the content's settings back into the controls, and the updating flag
 * stops those pushes from echoing back as user changes.
 */
package com.sun.admin.volmgr.client.volumes;

import com.sun.admin.volmgr.client.util.Util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JToolBar;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The volume list's tool bar: the performance view's update panel (the
 * view on or off, polling, units, polling delay in seconds).
 */
public class VMgrVolumesTBar extends JToolBar {

    private static Hashtable toolBars = new Hashtable();

    private VolumesContent content;
    private JCheckBox perfBox = new JCheckBox();
    private JCheckBox pollBox = new JCheckBox();
    private JComboBox modeBox;
    /**
     * The delay starts at 30 seconds and can range from 1 to 3600 in steps of 1; the model holds
     * Integers, which the change listener relies on when it casts.
     */
    private JSpinner delaySpinner =
	new JSpinner(new SpinnerNumberModel(30, 1, 3600, 1));
    /**
     * True only while setUpdatePanelState runs. Both listeners ignore events while it is set.
     */
    private boolean updating = false;

    public static synchronized VMgrVolumesTBar getToolBar(
	VolumesContent content) {
	VMgrVolumesTBar bar = (VMgrVolumesTBar)toolBars.get(content);
	if (bar == null) {
	    bar = new VMgrVolumesTBar(content);
	    toolBars.put(content, bar);
	}
	return bar;
    }

    private VMgrVolumesTBar(VolumesContent content) {
	this.content = content;
	setFloatable(false);
	Util.initButton(perfBox, "menu_perf_view");
	Util.initButton(pollBox, "perf_polling");
	// Index 0 is operations and index 1 is kilobytes; the selected index is passed to
	// setPerformanceViewMode as the mode.
	modeBox = new JComboBox(new String[] {
	    Util.getResourceString("perf_units_ops"),
	    Util.getResourceString("perf_units_kb")});
	JLabel delayLabel = new JLabel();
	Util.initLabel(delayLabel, "perf_delay", delaySpinner);
	add(perfBox);
	add(pollBox);
	add(modeBox);
	add(delayLabel);
	add(delaySpinner);

	ActionListener l = new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		// JComboBox.setSelectedIndex fires an ActionEvent, so without this check
		// setUpdatePanelState would send the content's own mode back to it.
		if (updating) {
		    return;
		}
		Object src = e.getSource();
		if (src == perfBox) {
		    VMgrVolumesTBar.this.content.setPerformanceViewSelected(
			perfBox.isSelected());
		} else if (src == pollBox) {
		    VMgrVolumesTBar.this.content
			.setPerformanceViewPollingEnabled(pollBox.isSelected());
		} else if (src == modeBox) {
		    VMgrVolumesTBar.this.content.setPerformanceViewMode(
			modeBox.getSelectedIndex());
		}
	    }
	};
	perfBox.addActionListener(l);
	pollBox.addActionListener(l);
	modeBox.addActionListener(l);
	delaySpinner.addChangeListener(new ChangeListener() {
	    public void stateChanged(ChangeEvent e) {
		if (!updating) {
		    VMgrVolumesTBar.this.content.setPerfTimerDelay(
			((Integer)delaySpinner.getValue()).intValue());
		}
	    }
	});
    }

    /**
     * Shows the settings; the view's controls work in the details view
     * only, polling's while the view is selected.
     */
    public void setUpdatePanelState(boolean enabled, boolean selected,
	boolean polling, int mode, int delay) {
	// Example: enabled true and selected false leaves only the view check box usable and greys out
	// polling, units and delay. Mode must be 0 or 1 for setSelectedIndex to accept it.
	updating = true;
	perfBox.setEnabled(enabled);
	perfBox.setSelected(selected);
	pollBox.setEnabled(enabled && selected);
	pollBox.setSelected(polling);
	modeBox.setEnabled(enabled && selected);
	modeBox.setSelectedIndex(mode);
	delaySpinner.setEnabled(enabled && selected);
	delaySpinner.setValue(Integer.valueOf(delay));
	updating = false;
    }
}
