package com.sun.admin.volmgr.client.volumes;

import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.ErrorDialog;
import com.sun.admin.cis.common.ListProperties;
import com.sun.admin.cis.common.ProgressPanel;
import com.sun.admin.cis.common.WarningDialog;
import com.sun.admin.volmgr.client.Content;
import com.sun.admin.volmgr.client.DeviceStatisticalInformation;
import com.sun.admin.volmgr.client.NavigationSelectionListener;
import com.sun.admin.volmgr.client.ServiceWrapper;
import com.sun.admin.volmgr.client.TreeNodeData;
import com.sun.admin.volmgr.client.VVolMgr;
import com.sun.admin.volmgr.client.util.GUIUtil;
import com.sun.admin.volmgr.client.util.HelpCache;
import com.sun.admin.volmgr.client.util.Util;
import com.sun.admin.volmgr.client.wizards.MirrorResyncWizard;
import com.sun.admin.volmgr.client.wizards.RAIDResyncWizard;
import com.sun.admin.volmgr.client.wizards.RenameVolumeWizard;
import com.sun.admin.volmgr.common.Device;
import com.sun.management.viper.console.VConsoleEvent;
import com.sun.management.viper.console.VConsoleProperties;
import com.sun.management.viper.console.VScopeNode;
import com.sun.management.viper.console.gui.VFilter;
import com.sun.management.viper.console.gui.VFrame;
import com.sun.management.viper.console.gui.wizard.VWizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Timer;

/**
* This is the subclass of Content that represents the list of volumes.
*/
public class VolumesContent extends Content implements PropertyChangeListener {

	private VFilter		filterControl;

	private static String[][]	columnHeaders = null;

    private String[][] detailsColumnHeaders;

    private String[][] perfColumnHeaders;

    private Hashtable deviceStats = new Hashtable();

    public static final int PERF_UNITS_OPS = 0;
    public static final int PERF_UNITS_KB = 1;

    public static final int PERF_TIMER_DELAY = 30; // seconds

    //
    // Performance view enabled: true if Details view is active.
    //
    private boolean perfViewEnabled = false;

    //
    // Performance view selected - controlled by user clicking on
    // GUI: true if the performance view is selected for this tool.
    //
    private boolean perfViewSelected = false;

    //
    // Polling enabled:  true if the perf timer should be started when tool
    // is activated.
    //
    private boolean perfViewPollingEnabled = false;
    //
    // Performance view mode=PERF_UNITS_OPS or PERF_UNITS_KB depending
    // on whether to view reads and writes in operations per second or
    // kilobytes per second.
    //
    private int    perfViewMode = PERF_UNITS_OPS;

    //
    // Performance view timer for polling metadisk statistics.
    //
    private Timer perfViewTimer = null;
    private ActionListener perfViewTimerListener;
    private int    perfViewTimerDelay = PERF_TIMER_DELAY;

    private String perfViewModeKey;
    private String perfViewSelectedKey;
    private String perfViewPollingEnabledKey;
    private String perfViewTimerDelayKey;

    private boolean firstTime = true;

    private boolean stopped = false;

	/**
	* Constructor of VolumesContent, it instantiates itself with
	* its type and its column  headers.
	*/
	public VolumesContent() {
        // Saved settings are read back under these class-name-based keys, so renaming the class or
        // a key loses the previously saved values.
        sortPreferencesKey = getClass().getName() + ".sortPreferences";
        perfViewModeKey = getClass().getName() + ".perfViewMode";
        perfViewSelectedKey = getClass().getName() + ".perfViewSelected";
        perfViewPollingEnabledKey = getClass().getName() + ".perfViewPollingEnabled";
        perfViewTimerDelayKey = getClass().getName() + ".perfViewTimerDelayKey";
		Object[][] detailsSpecs = {
            {Util.getResourceString("type"), new Integer(8)},
            {Util.getResourceString("Diskset"), new Integer(8)},
            {Util.getResourceString("state"), new Integer(8)},
            {Util.getResourceString("size"), new Integer(20012)},
            {Util.getResourceString("usage"), new Integer(17)},
            {Util.getResourceString("HSP"), new Integer(6)}
        };

		Object[][] perfSpecs = {
		    {Util.getResourceString("view_totals"), new Integer(20008)},
		    {Util.getResourceString("view_reads"), new Integer(20008)},
            {Util.getResourceString("view_writes"), new Integer(20008)},
            {Util.getResourceString("view_wait_queue"), new Integer(20008)},
            {Util.getResourceString("view_svc_time"), new Integer(20008)},
            {Util.getResourceString("view_wait_pcnt"), new Integer(20008)},
            {Util.getResourceString("view_load_pcnt"), new Integer(20008)}
        };
		detailsColumnHeaders = constructColumnHeaders(detailsSpecs);
        perfColumnHeaders = constructColumnHeaders(perfSpecs);

		rootNode = new VScopeNode();
		// perfViewSelected is still false at construction, so the details headers are used until
		// saved settings are loaded.
		rootNode.setColumnHeaders(getColumnHeaders());

		// Create the contextual menu and the toolbar

		rootNode.setMenuBar(VMgrVolumesMenuBar.getMenuBar(this));
		rootNode.setToolBar(VMgrVolumesTBar.getToolBar(this));

		// Set the (empty) list properties of the content

		try {
			listProperties = new ListProperties();
			listProperties.setFilters(new Vector());
		} catch (AdminException e) {
			Util.getApp().reportErrorException(e);
		}

        //
        // Performance view timer listener - when the tool timer fires,
        // update the display
        //
        perfViewTimerListener = new ActionListener() {
            // This synchronizes on the listener object, not on the content.
            public synchronized void actionPerformed(ActionEvent event) {
                repaintColumns();
            }
        };

        //
        // Register a navigation selection listener to monitor when any
        // content is selected.  When Volumes content is selected, load the
        // saved performance view settings and update the menubar and
        // toolbar accordingly.
        //
		final VMgrVolumesMenuBar mbar =
		    VMgrVolumesMenuBar.getMenuBar(this);
		final VMgrVolumesTBar tbar =
		    VMgrVolumesTBar.getToolBar(this);
		Util.getApp().addNavigationSelectionListener(
                new NavigationSelectionListener() {
			// Only a TreeNodeData payload holding other content returns early; a null node or
			// another payload type still reloads the saved settings.
			public void valueChanged(VScopeNode selectedNode) {

				//
				// Ignore the selection of any other content.
				//
			    if (selectedNode != null
			            && selectedNode.getPayload() instanceof TreeNodeData) {
			        Content c = ((TreeNodeData) selectedNode.getPayload()).getContent();
			        if (!(c instanceof VolumesContent))
			            return;
			    }

		        VConsoleProperties vProps = Util.getApp().getProperties();

	            //
	            // Determine if the Details view is active.
	            //
	            String s = vProps.getProperty("vconsole.iconstyle");
	            if (s.equals("details")) {
	                perfViewEnabled = true;
	            } else {
	                perfViewEnabled = false;
	            }

	            //
	            // Initialize global toolbar and menubar toggles from
	            // VConsole properties; currently only onscreen when tool
	            // active.

	            s = vProps.getProperty(perfViewSelectedKey);
	            // Missing keys keep the current in-memory values; Boolean.valueOf yields false for
	            // anything but "true", ignoring case.
	            if (s != null)
	                perfViewSelected = Boolean.valueOf(s).booleanValue();

	            s = vProps.getProperty(perfViewPollingEnabledKey);
	            if (s != null)
	                perfViewPollingEnabled = Boolean.valueOf(s).booleanValue();

	            s = vProps.getProperty(perfViewModeKey);
	            if (s != null) {
	                try {
	                    // An unparsable saved mode or delay leaves the previous value in place.
	                    perfViewMode = Integer.parseInt(s);
	                } catch (NumberFormatException e) {
	                    // ignore saved setting
	                }
	            }

	            s = vProps.getProperty(perfViewTimerDelayKey);
	            if (s != null) {
	                try {
	                    perfViewTimerDelay = Integer.parseInt(s);
	                } catch (NumberFormatException e) {
	                    // ignore saved setting
	                }
	            }

	            // Settings are only pushed to the controls here; the timer is not started on
	            // selection.
	            mbar.setPerfViewItemState(perfViewEnabled, perfViewSelected);
	            tbar.setUpdatePanelState(perfViewEnabled, perfViewSelected,
	                perfViewPollingEnabled, perfViewMode, perfViewTimerDelay);

                //
                // Add this tool as a listener for property changes, such
                // as when the tool layout changes.  However, add this
                // listener only the first time this tool is selected; once
                // added, it's never removed.
                //
                if (firstTime) {
                    vProps.addPropertyChangeListener(VolumesContent.this);
                    firstTime = false;
                }
            }

            public void toolStopped() {
                //
                // If user chooses another tool, stop perf timer
                //
                stopPerfTimer();

		        VConsoleProperties vProps = Util.getApp().getProperties();

		        //
		        // Save current perf view settings.
		        //
		        vProps.setProperty(perfViewSelectedKey,
                    (new Boolean(perfViewSelected)).toString());
                vProps.setProperty(perfViewPollingEnabledKey,
                    (new Boolean(perfViewPollingEnabled)).toString());
		        vProps.setProperty(perfViewModeKey,
                    Integer.toString(perfViewMode));
		        vProps.setProperty(perfViewTimerDelayKey,
		            Integer.toString(perfViewTimerDelay));
            }

            public void toolDestroyed() {
                // Destroying the tool takes the same path, so settings are saved then too.
                toolStopped();
            }
        });
	}

	public String[][] getColumnHeaders() {
        if (perfViewSelected)
            return perfColumnHeaders;
        return detailsColumnHeaders;
	}

	/**
	 * Keys are the same localized strings used to build the headers, so a header label and its
	 * value key must come from the same resource name. In the performance view, a device whose
	 * full name is null gets an empty table and blank cells.
	 */
	public Hashtable getColumnValues(Device node) {
		Hashtable	result = new Hashtable();
        if (perfViewSelected) {
            String deviceName = Util.getDeviceFullName(node);
            if (deviceName == null)
                return result;

            // Fetch device performance statistics from previous values

            DeviceStatisticalInformation dsi =
                (DeviceStatisticalInformation)deviceStats.get(deviceName);
            // The first time a device is seen its statistics object is only constructed; later
            // calls refresh the cached object, which stays in deviceStats across list refreshes.
            if (dsi == null) {
                dsi = new DeviceStatisticalInformation(deviceName);
                deviceStats.put(deviceName, dsi);
            }  else {
                dsi.refresh();
            }
            // update the current perf line
            if (perfViewMode == PERF_UNITS_OPS) {
                result.put(Util.getResourceString("view_totals"),
                    Util.formatDouble(dsi.totalOpsPerSecond));
                result.put(Util.getResourceString("view_reads"),
                    Util.formatDouble(dsi.readOpsPerSecond));
                result.put(Util.getResourceString("view_writes"),
                    Util.formatDouble(dsi.writeOpsPerSecond));
            } else {
                result.put(Util.getResourceString("view_totals"),
                    Util.formatDouble(dsi.totalKbytesPerSecond));
                result.put(Util.getResourceString("view_reads"),
                    Util.formatDouble(dsi.kbytesReadPerSecond));
                result.put(Util.getResourceString("view_writes"),
                    Util.formatDouble(dsi.kbytesWrittenPerSecond));
            }
            result.put(Util.getResourceString("view_wait_queue"),
                Util.formatDouble(dsi.avgTransactionsWaiting));
            result.put(Util.getResourceString("view_svc_time"),
                Util.formatDouble(dsi.avgServiceTimeInMS));
            result.put(Util.getResourceString("view_wait_pcnt"),
                Util.formatDouble(dsi.pcntTimeTransactionWaiting));
            result.put(Util.getResourceString("view_load_pcnt"),
                Util.formatDouble(dsi.pcntTimeTransactionRunning));

            return result;
        }

		// Default view: type, diskset, state, size, usage, HSP

		// Put the value for the type column
		String typeStr =
		    Util.getResourceString((String)node.getProperty("type"));
		// A type with no resource string shows as an empty cell rather than null.
		if (null == typeStr)
		    typeStr = "";
		result.put(Util.getResourceString("type"), typeStr);

		// Put the value for the Diskset's name column
		result.put(Util.getResourceString("Diskset"), Util.getDisplayableDiskSetName(node));

		// Put the value for the state column
		result.put(Util.getResourceString("state"), Util.formatProperty(node, "state"));

		// Put the value for the size column
		result.put(Util.getResourceString("size"), Util.getDeviceSizeWithUnits(node));

		// Put the value for the usage column
		result.put(Util.getResourceString("usage"), Util.getDeviceUsage(node));

		// Put the value for the hsp column
		String HSPName = Util.getDisplayableHSPName(node);
		result.put(Util.getResourceString("HSP"), HSPName);
		return result;
	}

    public Device[] getDevices() {
        ServiceWrapper sw = Util.getApp().getServiceWrapper();
        ListProperties lp = getListProperties();
        ArrayList result = new ArrayList();
        // Types are added in this order, which is the order rows are appended; stripes for which
        // Util.isInnerStripe is true are left out, every other type is added unfiltered.
        result.addAll(sw.getDevices("Trans", lp));
        result.addAll(sw.getDevices("Raid", lp));
        result.addAll(sw.getDevices("Mirror", lp));
        result.addAll(sw.getDevices("Concat", lp));
        Vector stripes = sw.getDevices("Stripe", lp);
        int stripesLength = stripes.size();
        for (int i = 0; i < stripesLength; i++) {
            Device stripe = (Device)stripes.get(i);
            if (!Util.isInnerStripe(stripe))
                result.add(stripe);
        }
        result.addAll(sw.getDevices("SoftPartition", lp));
        return (Device[])result.toArray(new Device[result.size()]);
    }

	/**
	* Deletes the selected volumes after the user confirms a warning.
	*/
	public void deleteSelected() {
		Vector selected = getSelected();
		if (selected.isEmpty()) {
			return;
		}

		final int selectedLength = selected.size();
		final String[] commands = new String[selectedLength];
		final String[] comments = new String[selectedLength];
		for (int i = 0, l = selected.size(); i < l; i++) {
			Device volNode = (Device)((VScopeNode)selected.get(i)).getPayload();
			String volName = Util.getDeviceBaseName(volNode);
			String flag = Util.getDiskSetFlag(volNode);
			// The disk set flag is appended directly after the command name, so it must carry its
			// own leading space or be empty; with a base dir of "/" and no flag, volume d10 gives
			// "/usr/sbin/metaclear d10".
			commands[i] = Util.getBasedir()+"usr/sbin/metaclear" + flag + ' ' + volName;
			// commands and comments are parallel arrays; index i of each describes the same
			// volume.
			comments[i] = Util.getResourceString("volume_delete_cmd", volName);
		}

		// Runs the commands once the user confirms
		ActionListener action = new ActionListener() {
			// Runs only when the user confirms the warning dialog.
			public void actionPerformed(ActionEvent event) {
				Util.executeCommands(commands, comments);
			}
		};
		String title = Util.getResourceString("sure_delete_volume");
		ConfVolumePanel panel = new ConfVolumePanel(commands, title);
		String text = new String(Util.getResourceString("warning_delete_volume"));
		new WarningDialog(GUIUtil.getAppFrame(), text, panel, action, Util.getResourceString("warning_delete"));
	}

	/**
	* Used to get what are volumes when this object extends Content.
	*/
	public String whatAmI() {
		return Util.getResourceString("volumes");
	}

	/**
	* Updates the status bar
	*/
	public void updateStatusBar() {
		// The count shown is the number of devices in the data cache.
		String msg = Util.getResourceString("VolumesListContents", new Integer(getDataCache().size()));
		Util.getApp().setStatusBar(msg);
	}

    /**
    * Checks to see if filtering is supported for this
    * type of content.
    */
    public boolean isFilteringSupported() {
        return true;
    }


    /**
    * Retrieves the FilterControl instance for this
    * Content
    */
    public synchronized VFilter getFilterControl() {
        // Built on first use and then reused; synchronized so concurrent callers get the same
        // instance.
        if (isFilteringSupported() && filterControl == null) {
            filterControl = new VolumeFilterControl(this);
        }
        return filterControl;
    }

	/**
	* Hook for appending devices to the content results pane.
	*/
	public void appendToResultsPane(Device[] devices) {
        // An empty array returns before any progress panel, header reset or scope update.
        if (devices.length == 0)
            return;

        // Set up and display status/progress/stop bar
        final ProgressPanel pp = new ProgressPanel(GUIUtil.getAppFrame(),
            2, 30, true, true);
        pp.setTitle(Util.getResourceString("device_refresh_progress_title"));
        pp.setRange(0, devices.length);
        pp.setVisible(true);
        // The stop button only sets a flag; the loop checks it before each device, so devices
        // already added stay in the list, the rest are skipped, and the scope update below still
        // fires.
        pp.setStopListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                stopped = true;
            }
        });

		// Headers are reset before rows are added so columns match the view selected now.
		rootNode.setColumnHeaders(getColumnHeaders());
		for (int i = 0; i < devices.length; i++) {
            // If stop has been requested, break & cleanup
            if (stopped) {
                // The flag is cleared here so the next append does not stop before its first
                // device.
                stopped = false;
                break;
            }
			// Create the node that would be inserted into the tree
			//
			String devName = Util.getDeviceFullName(devices[i]);
			pp.setText(Util.getResourceString(
                "volume_refresh_loading_device", devName));
			// i + 1 so the bar reaches the range end set above (devices.length) after the last
			// device.
			pp.setValue(i + 1);

			VScopeNode volNode = null;
			VMgrVolumesMenuBar aMenuBar = VMgrVolumesMenuBar.getMenuBar(this);
			volNode = new VScopeNode(null,
                                 null,
                                 null,
                                 null,
                                 null,
                                 aMenuBar.getPopupMenu(),
                                 Util.getSmallIcon(devices[i]),
                                 Util.getLargeIcon(devices[i]),
                                 devName,
                                 devName,
                                 null,
                                 -1,
                                 devices[i]);
			volNode.setToolTipText(Util.getResourceString("tooltip_content_type") + " " + Util.getResourceString("Volume") +
										 "  " + Util.getResourceString("tooltip_content_name") + " " + devName);
			// Set the help text of the node
			String HTMLText = HelpCache.getHelpText(devices[i]);
			volNode.setHTMLText(HTMLText);

			// Get the values for the cells in each column
			Hashtable columnValues = getColumnValues(devices[i]);
			volNode.setColumnValues(columnValues);
			rootNode.add(volNode);

			// Add the volume to the cache of the content

			vDataCache.addElement(devices[i]);
		}

		// Trigger the update of the Scope
		VVolMgr app = Util.getApp();
		app.fireConsoleAction(new VConsoleEvent(app, "vconsole.updatescope", getTreeNode()));
        pp.dispose();
	}

	/**
	* Cleans the volumes list.
	*/
	public void clear(boolean updateScope) {

		// Warn registered listeners about clearSelection()
		clearSelection();

		getDataCache().removeAllElements();
		System.gc();
		// A new root node is built so the headers are recomputed for the current view; the menu
		// bar and toolbar must be attached again to the new node.
		rootNode = new VScopeNode();
		rootNode.setColumnHeaders(getColumnHeaders());
		// Create the contextual menu and the toolbar

		rootNode.setMenuBar(VMgrVolumesMenuBar.getMenuBar(this));
		rootNode.setToolBar(VMgrVolumesTBar.getToolBar(this));

		getTreeNode().setInternalRoot(rootNode);
		VVolMgr app = Util.getApp();

		if (updateScope) {
						// Trigger the update of the Scope
			app.fireConsoleAction(new VConsoleEvent(app, "vconsole.updatescope", treeNode));
		}
		bRefresh = true;

	}

	public boolean isPerformanceViewSelected() {
	    return perfViewSelected;
	}
	//
	// Called by menubar and toolbar item
	//
	public void setPerformanceViewSelected(boolean selected) {
	    perfViewSelected = selected;

    	// refresh() already restarts the timer when the view is selected and polling is on,
    	// without checking perfViewEnabled, so the check below stops it again when the Details
    	// view is not active.
    	VolumesContent.this.refresh(false);

    	if (perfViewEnabled && perfViewSelected && perfViewPollingEnabled)
            startPerfTimer();
        else
    	    stopPerfTimer();

		VMgrVolumesMenuBar.getMenuBar(this).setPerfViewItemState(
		    perfViewEnabled, perfViewSelected);
		VMgrVolumesTBar.getToolBar(this).setUpdatePanelState(
                    perfViewEnabled, perfViewSelected, perfViewPollingEnabled, perfViewMode,
                    perfViewTimerDelay);
    }

	public int getPerformanceViewMode() {
	    return perfViewMode;
	}
	public void setPerformanceViewMode(int mode) {
	    // The mode is not range-checked; the list is rebuilt so every row shows the new units. The
	    // setting is saved only when the tool stops.
	    perfViewMode = mode;
	    VolumesContent.this.refresh(false);
	}

    //
    // Listen for property change events from vconsole properties
    //
    public void propertyChange(PropertyChangeEvent event) {
		if (event.getPropertyName().equals("vconsole.iconstyle")) {
		    if (event.getNewValue().equals("details")) {
                perfViewEnabled = true;
            } else {
                perfViewEnabled = false;
                // Leaving the Details view stops polling; returning to it only re-enables the
                // controls and does not restart the timer.
                stopPerfTimer();
            }
    		VMgrVolumesMenuBar.getMenuBar(this).setPerfViewItemState(
    		    perfViewEnabled, perfViewSelected);
    		VMgrVolumesTBar.getToolBar(this).setUpdatePanelState(
                        perfViewEnabled, perfViewSelected,
                        perfViewPollingEnabled, perfViewMode,
                        perfViewTimerDelay);
        }
    }

    //
    // Stops and destroys the performance view timer.
    //
    public void stopPerfTimer() {
        // Safe to call when no timer exists; dropping the reference lets startPerfTimer create a
        // fresh one.
        if (perfViewTimer != null) {
            perfViewTimer.stop();
            perfViewTimer = null;
        }
    }

	public boolean isPerformanceViewPollingEnabled() {
	    return perfViewPollingEnabled;
	}

	public void setPerformanceViewPollingEnabled(boolean enabled) {
	    perfViewPollingEnabled = enabled;
        if (perfViewEnabled && perfViewSelected && perfViewPollingEnabled)
            startPerfTimer();
        else
            stopPerfTimer();
	}

    public void startPerfTimer() {
        // Stopping first keeps at most one timer running, so changing the delay or restarting
        // never leaves an older timer polling in the background.
        stopPerfTimer();
        // The delay is stored in seconds and Timer takes milliseconds, so the default of 30 gives
        // 30000 ms; the Swing timer repeats until stopped and fires on the event thread.
        perfViewTimer = new Timer(perfViewTimerDelay * 1000, perfViewTimerListener);
        perfViewTimer.start();
	}

    public int getPerfTimerDelay() {
        return perfViewTimerDelay;
    }

    public void setPerfTimerDelay(int delay) {
        // The new delay applies at once only while polling is active; otherwise it is kept for the
        // next start.
        perfViewTimerDelay = delay;
        if (perfViewEnabled && perfViewSelected && perfViewPollingEnabled) {
            startPerfTimer();
        }
    }

    //
    // Override Content's parent refresh() method so that we stop
    // perf timer when user refreshes list
    //
    public void refresh(boolean autoProbe) {
        // Polling stops during the rebuild so no sample is taken against a half-built list.
        stopPerfTimer();
        super.refresh(autoProbe);
        VMgrVolumesMenuBar.getMenuBar(this).clearRenameCache();
        // Start perf timer after list refresh if perf view selected and polling enabled
        if (perfViewSelected && perfViewPollingEnabled)
            startPerfTimer();
    }

	public void resync() {
		Vector selected = getSelected();
		if (selected.isEmpty()) {
			return;
		}
		// The wizard is built and shown on a separate thread; only the first selected volume is
		// used.
		Thread t = new Thread () {
			public void run() {
				VScopeNode node = (VScopeNode)selected.elementAt(0);
				Device selectedDevice = (Device) node.getPayload();
				Object part = selectedDevice.getProperty("type");
				VFrame frame = new VFrame();
				// Make the wizard frame modal over the application frame
				ComponentListener modalListener =
				    Util.makeModal(GUIUtil.getAppFrame(), frame, true);
				VWizard wizard =  null;
				if ("Mirror".equals(part)) {
                    wizard = new MirrorResyncWizard(selectedDevice);
                } else if ("Raid".equals(part)) {
                    wizard = new RAIDResyncWizard(selectedDevice);
                } else {
                    // For any type other than Mirror or Raid no wizard frame is ever shown, so the
                    // listener from makeModal is told the frame was hidden before returning.
                    modalListener.componentHidden(null);
                    return;
                }
                wizard.init();
                wizard.setContainer(frame);
                frame.showCenter(GUIUtil.getAppFrame());
                wizard.start();
			}
		};
		t.start();
	}

	public void makeRoot() {
		Vector selected = getSelected();
		// Making a root volume needs exactly one selected volume.
		if (selected.size() != 1) {
			return;
		}
		Device node = (Device)((VScopeNode)selected.elementAt(0)).getPayload();
		String nodeName = Util.getDeviceBaseName(node);
		final String [] commands = {Util.getBasedir()+"usr/sbin/metaroot "+nodeName};
		final String comment = Util.getResourceString("mount_root_cmd", nodeName);

		// Warning must be raised
		ActionListener action = new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				Util.executeCommands(commands, comment);
			}
		};
		String title = Util.getResourceString("sure_mount_root");
		ConfVolumePanel panel = new ConfVolumePanel(commands, title);
		String text = new String(Util.getResourceString("warning_mount_root"));
		new WarningDialog(GUIUtil.getAppFrame(), text, panel, action, Util.getResourceString("warning_mount"));

	}

	public void unMakeRoot() {
		Vector selected = getSelected();
		if (selected.isEmpty() || selected.size() > 1) {
			return;
		}
		Device selectedDevice = (Device)((VScopeNode)selected.elementAt(0)).getPayload();
		Object part = selectedDevice.getProperty("type");
		Device device = null;
		// metaroot is run on an underlying slice: the first slice of a mirror, or the single slice
		// of a one-by-one concat or stripe. The confirmation text still names the volume.
		if ("Mirror".equals(part)) {
            device = Util.getFirstUnderlyingSliceFromMirror(selectedDevice);
        } else if ("Concat".equals(part) || "Stripe".equals(part)) {
            device = Util.getUnderlyingSliceFrom1x1Concat(selectedDevice);
        } else {
            return; // don't unroot non-mirror/concat/stripe
        }
		String nodeName = Util.getDeviceBaseName(selectedDevice);
        // No usable slice found: stripes get the concat message, and nothing is run.
        if (device == null) {
            String text = Util.getResourceString(
                "Mirror".equals(part) ?
                    "VolumesContent_umetaroot_mirror_error" :
                    "VolumesContent_umetaroot_concat_error", nodeName);
            new ErrorDialog(null, text);
            return;
        }
		final String [] commands = {Util.getBasedir()+"usr/sbin/metaroot "+Util.getDeviceBaseName(device)};
		final String comment = Util.getResourceString("umount_root_cmd", nodeName);
		// Warning must be raised
		ActionListener action = new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				Util.executeCommands(commands, comment);
			}
		};
		String title = Util.getResourceString("sure_unmount_root");
		ConfVolumePanel panel = new ConfVolumePanel(commands, title);
		String text = Util.getResourceString("warning_unmount_root");
		new WarningDialog(GUIUtil.getAppFrame(), text, panel, action, Util.getResourceString("warning_unmount"));

	}

	public void renameSelected() {
		final Vector vSelected = getSelected();
		if (vSelected.isEmpty() || vSelected.size() > 1) {
			return;
		}
		Thread t = new Thread() {
			public void run() {
				// The wait cursor brackets wizard setup and start on this thread.
				GUIUtil.waitOn();
				VFrame frame = new VFrame();
				Device selectedDevice = (Device)((VScopeNode)vSelected.elementAt(0)).getPayload();
				RenameVolumeWizard wizard = new RenameVolumeWizard(selectedDevice);
				wizard.init();
				wizard.setContainer(frame);
				frame.showCenter(GUIUtil.getAppFrame());
				wizard.start();
				GUIUtil.waitOff();
			}
		};
		t.start();
	}
}
