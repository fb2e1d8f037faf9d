package com.sun.admin.volmgr.client.util;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.ErrorDialog;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.cis.common.sort.Sort;
import com.sun.admin.volmgr.client.ServiceWrapper;
import com.sun.admin.volmgr.client.VVolMgr;
import com.sun.admin.volmgr.client.components.DiskPropDialog;
import com.sun.admin.volmgr.client.components.HostPropDialog;
import com.sun.admin.volmgr.client.components.SlicePropDialog;
import com.sun.admin.volmgr.client.components.SoftPartitionPropDialog;
import com.sun.admin.volmgr.client.disksets.DiskSetPropDialog;
import com.sun.admin.volmgr.client.hsps.HSPPropDialog;
import com.sun.admin.volmgr.client.metadb.MetadbPropDialog;
import com.sun.admin.volmgr.client.volumes.ConcatStripePropDialog;
import com.sun.admin.volmgr.client.volumes.MirrorPropDialog;
import com.sun.admin.volmgr.client.volumes.RAIDPropDialog;
import com.sun.admin.volmgr.client.volumes.TransPropDialog;
import com.sun.admin.volmgr.common.Device;
import com.sun.admin.volmgr.common.util.CommandResult;
import com.sun.management.viper.console.VConsoleEvent;
import com.sun.management.viper.console.gui.VFrame;
import com.sun.management.viper.console.gui.propsheet.VPropertySheetEditor;
import com.sun.management.viper.util.ConsoleUtility;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.lang.reflect.Array;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;

public class Util {

    /**
     * A size paired with a unit code. The unit codes are the 1001 to 1005 values that getUnitText
     * and getSizeInGreatestUnits use, from blocks up to terabytes.
     */
    public static class DeviceSize {
	public long size;	// the size amount
	public int units;	// the units value representing Blocks,
				// KiloBytes, MegaBytes, etc.
	public DeviceSize(long size, int units) {
	    this.size = size;
	    this.units = units;
	}
    }

    /**
     * These fields are read once, when the class is first loaded. The application instance must
     * already exist by then, and later instances are never picked up.
     */
    private static VVolMgr app = VVolMgr.getLastInstance();
    private static ResourceBundle bundle = app.getResourceBundle();
    private static ServiceWrapper wrapper = app.getServiceWrapper();

    private static final int SMALLICON = 16;
    private static final int LARGEICON = 32;

    /**
     * pseudo property for available space
     */
    public static final String AVAILABLE_SPACE = "availablespace";

    /**
     * metadb flags
     */
    public static final String MDDB_FLAGS_STRING = "RSFDMaWm  pc luo tB";

    /**
     * Hot Spare States
     */
    public static final int HSS_UNUSED = 0;
    public static final int HSS_AVAILABLE = 1;
    public static final int HSS_RESERVED = 2;
    public static final int HSS_BROKEN = 3;

    /**
     * Raid unit status
     */
    public static final int RUS_INIT = 1;
    public static final int RUS_OKAY = 2;
    public static final int RUS_ERRED = 4;
    public static final int RUS_LAST_ERRED = 8;
    public static final int RUS_DOI = 16;
    public static final int RUS_REGEN = 32;

    /**
     * Raid component status
     */
    public static final int RCS_INIT = 1;
    public static final int RCS_OKAY = 2;
    public static final int RCS_ERRED = 4;
    public static final int RCS_LAST_ERRED = 8;
    public static final int RCS_RESYNC = 16;
    public static final int RCS_INIT_ERRED = 32;
    public static final int RCS_REGEN = 64;

    public static final int MD_RI_INPROGRESS = 0x01;
    public static final int MD_GROW_INPROGRESS = 0x02;

    /**
     * Volume Component States
     */
    public static final int CS_OKAY = 1;
    public static final int CS_ERRED = 2;
    public static final int CS_RESYNC = 4;
    public static final int CS_LAST_ERRED = 8;


    // log device flags
    public static final int LDL_ERROR = 0x0001;
    public static final int LDL_HERROR = 0x0002;


    // trans flags
    public static final int TRANS_NEED_OPEN = 0x00000001;
    public static final int TRANS_OPENED = 0x00000002;
    public static final int TRANS_DETACHING = 0x00000004;
    public static final int TRANS_DETACHED = 0x00000008;
    public static final int TRANS_DETACH_SKIP = 0x00000010;
    public static final int TRANS_ATTACHING = 0x00000020;
    public static final int TRANS_ROLL_ON_WRITE = 0x00000040;
    public static final int TRANS_NEED_SCANROLL = 0x00000080;

    // submirror states
    public static final int SMS_UNUSED = 0x0000;
    public static final int SMS_RUNNING = 0x0001;
    public static final int SMS_COMP_ERRED = 0x0002;
    public static final int SMS_COMP_RESYNC = 0x0004;
    public static final int SMS_ATTACHED = 0x0008;
    public static final int SMS_ATTACHED_RESYNC = 0x0010;
    public static final int SMS_OFFLINE = 0x0020;
    public static final int SMS_OFFLINE_RESYNC = 0x0040;
    public static final int SMS_ALL_ERRED = 0x0080;
    public static final int SMS_INUSE = 0xffff;
    /**
     * Bits 0x0002 and 0x0004, so 0x0006.
     */
    public static final int SMS_LIMPING =
	SMS_COMP_ERRED | SMS_COMP_RESYNC;
    public static final int SMS_IGNORE = 0x4000;
    /**
     * Equals RUNNING | COMP_ERRED | COMP_RESYNC | ATTACHED_RESYNC | OFFLINE_RESYNC, which is 0x1 +
     * 0x2 + 0x4 + 0x10 + 0x40.
     */
    public static final int SMS_ACTIVE = 0x0057;


    // metadevice flags
    public static final int MD_SM_RESYNC_TARGET = 0x0001;
    public static final int MD_UN_RESYNC_ACTIVE = 0x00010000;
    public static final int MD_UN_WAR = 0x00020000;
    public static final int MD_UN_OFFLINE_SM = 0x00040000;
    public static final int MD_UN_OPT_NOT_DONE = 0x00080000;
    /**
     * The parts are distinct bits, so + acts as |, giving 0x000C0000.
     */
    public static final int MD_UN_KEEP_DIRTY =
	MD_UN_OPT_NOT_DONE + MD_UN_OFFLINE_SM;
    public static final int MD_UN_RESYNC_CANCEL = 0x00100000;
    public static final int MD_UN_REPLAYED = 0x00200000;
    public static final int MD_UN_RENAMING = 0x00400000;
    /**
     * This gives 0x00490000.
     */
    public static final int MD_UN_MOD_INPROGRESS =
	MD_UN_RESYNC_ACTIVE + MD_UN_RENAMING + MD_UN_OPT_NOT_DONE;


    // Get the image cache
    private static Hashtable iconCache = new Hashtable();

    private static String baseDir = null;

    private Util() {
    }

    /**
     * Returns the base directory, fetching it from the service wrapper
     * on first use.
     */
    public static String getBasedir() {
	// Cached after the first non-null result. A null result is fetched again on the next call.
	if (baseDir == null) {
	    baseDir = app.getServiceWrapper().getBasedir();
	}
	return baseDir;
    }

    /**
     * The comparators for use in sorting.
     */
    public static final Comparator deviceNameComparator =
    (Comparator)new Comparator() {
	public int compare(Object o1, Object o2) {
	    // Compares by "name" with String.compareTo, which is case-sensitive and character by
	    // character, so "d10" sorts before "d2".
	    return ((String)((Device)o1).getProperty("name")).compareTo(
	         (String)((Device)o2).getProperty("name"));
	}

	public boolean equals(Object obj) {
	    return false;
	}
    };


    /**
     * Load the specified image. We save the images already loaded
     * in a hashtable for first time access.
     *
     * @param name the Name of the image.
     * @return ImageIcon ImageIcon object.
     */
    public static ImageIcon loadImageIcon(String name) {
	// Icons are cached by file name and loaded relative to the application class under "images/".
	ImageIcon icon = (ImageIcon)iconCache.get(name);
	if ( icon != null ) {
	    return icon;
	}
	icon = ConsoleUtility.loadImageIcon(
				"images/" + name,
				app.getClass());
	iconCache.put(name, icon);
	return icon;
    }

    private static ImageIcon getIcon(String name, int type) {
	// For example, "Mirror" at the small size gives "mirror_16.gif".
	String iconname = name.toLowerCase() + '_' + type + ".gif";
	return Util.loadImageIcon(iconname);
    }

    public static ImageIcon getSmallIcon(String name) {
	    return Util.getIcon(name, SMALLICON);
    }

    public static ImageIcon getSmallIcon(Device device) {
	    return Util.getSmallIcon((String)device.getProperty("type"));
    }

    public static ImageIcon getLargeIcon(String name) {
	    return Util.getIcon(name, LARGEICON);
    }

    public static ImageIcon getLargeIcon(Device device) {
	    return Util.getLargeIcon((String)device.getProperty("type"));
    }

    /**
     * Gets the label for the key and sets the label.
     * @param label to be set
     * @param key to be used to get the mnemonic and the string
     * @return actionString The actionString object used to set
     * the label is returned.
     */
    public static ActionString initLabel(JLabel label, String key) {
	ActionString actionString = getActionString(key);
	label.setText(actionString.getString());
	return actionString;
    }

    /**
     * Gets the label for the key, sets the label and mnemonic, and
     * initializes the component to be labeled.
     * @param label to be set
     * @param key to be used to get the mnemonic and the string
     * @param labeledComponent the component that is labeled
     * @return actionString The actionString object used to set
     * the label is returned.
     */
    public static ActionString initLabel(JLabel label,
				String key, Component labeledComponent) {
	ActionString actionString = initLabel(label, key);
	// The mnemonic and label-for link let the keyboard mnemonic move focus to the labeled
	// component.
	label.setDisplayedMnemonic(actionString.getMnemonic());
	label.setLabelFor(labeledComponent);
	return actionString;
    }

    /**
     * Gets the action string for the key and sets the mnemonic and text.
     * @param button to be set
     * @param key to be used to get the mnemonic and the string
     * @return actionString The actionString object used to set
     * the text of the button is returned.
     */
    public static ActionString initButton(AbstractButton button, String key) {
	ActionString actionString = getActionString(key);
	button.setText(actionString.getString());
	button.setMnemonic(actionString.getMnemonic());
	return actionString;
    }

    /**
     * Starts a new thread to view properties of the given device.
     */
    public static void viewProperties(final Device device) {
	// Runs off the calling thread. waitOn and waitOff bracket the work even when no dialog exists
	// for the type.
	Thread t = new Thread() {
	    public void run() {
		GUIUtil.waitOn();
		VFrame toolFrame = new VFrame();
		VPropertySheetEditor dialog =
		    Util.getPropertyDialog(device);
		if (dialog != null) {
		    dialog.setContainer(toolFrame);
		    toolFrame.showCenter(GUIUtil.getAppFrame());
		    dialog.setVisible(true);
		    dialog.start();
		}
		GUIUtil.waitOff();
	    }
	};
	t.start();
    }

    /**
     * Creates a properties sheet displaying the properties of the given
     * Device.
     */
    public static VPropertySheetEditor getPropertyDialog(Device device) {
	VPropertySheetEditor dialog = null;

	// Returns null when the app or device is null, or when the type has no dialog.
	if (app != null && device != null) {
	    String type = (String)device.getProperty("type");
	    if (type.equals("Trans")) {
		return new TransPropDialog(device);
	    }

	    if (type.equals("Mirror")) {
		return new MirrorPropDialog(device);
	    }

	    if (type.equals("Concat") || type.equals("Stripe")) {
		return new ConcatStripePropDialog(device);
	    }

	    if (type.equals("Raid")) {
		return new RAIDPropDialog(device);
	    }

	    if (type.equals("Disk")) {
		return new DiskPropDialog(device);
	    }

	    // Hot spares are slices, so they share the slice dialog.
	    if (type.equals("Slice") || type.equals("HotSpare")) {
		return new SlicePropDialog(device);
	    }

	    if (type.equals("SoftPartition")) {
		return new SoftPartitionPropDialog(device);
	    }

	    if (type.equals("Host")) {
		return new HostPropDialog(device);
	    }

	    if (type.equals("Hsp")) {
		return new HSPPropDialog(device);
	    }

	    if (type.equals("Metadb")) {
		return new MetadbPropDialog(device);
	    }

	    if (type.equals("Diskset")) {
		return new DiskSetPropDialog(device);
	    }
	}

	return dialog;
    }

    /**
     * Logs the commands that are about to be or have been executed to
     * the Command Log.
     * Each command is appended and enter is added to the end.
     * If a comment is provided, "# " and the comment are added and
     * enter is added before the commands.
     * After the commands, a blank line is inserted so that the log
     * entry is visually separated from any other entries.
     */
    public static void logCommands(String[] commands, String commentKey) {
	// The log entry looks like "# comment\ncmd1\ncmd2\n\n". The comment line is omitted when the
	// resource lookup returns null.
	StringBuffer logText = new StringBuffer();
	String comment = getResourceString(commentKey);
	if (comment != null) {
	    logText.append("# ").append(comment).append("\n");
	}
	for (int i = 0; i < commands.length; i++) {
	    logText.append(commands[i]).append("\n");
	}
	logText.append("\n"); // visually separate log entries

	app.fireConsoleAction(new VConsoleEvent(app,
	    "vconsole.appendcommandlog", logText.toString()));
    }


    /**
     * Executes the given commands and displays an error dialog if any
     * have failures.  The executed commands are returned in a String
     * array.
     */
    private static String[] executeCommands(String[] commands) {
	// run the commands
	CommandResult results[] =
		getApp().getServiceWrapper().exec(commands);

	// if there was a failure, display an error dialog
	ArrayList list = new ArrayList(results.length);
	// Results are matched to commands by index. This assumes exec returns one result per command,
	// in order.
	for (int i = 0; i < results.length; i++) {
	    if (results[i].getExitCode() != 0) {
		String errorText = getResourceString(
		    "CommandResult_general", results[i].toString(
			getResourceString("CommandResult_command"),
			getResourceString("CommandResult_exitcode"),
			getResourceString("CommandResult_stdout"),
			getResourceString("CommandResult_stderr")));
		ErrorDialog errorDlg = new ErrorDialog(null, errorText);
		// Stops at the first failing command. That command and everything after it are left out of
		// the returned array, so a shorter array means a failure.
		break;
	    }
	    list.add(commands[i]);
	}
	return (String[]) list.toArray(new String[list.size()]);
    }


    /**
     * Executes the given commands and displays an error dialog if any
     * have failures.  The commands are written to the command log.
     * @return true if all the commands executed successfully, false
     * otherwise
     */
    public static boolean executeCommands(String[] commands,
	    String comment) {
	String[] executedCommands = executeCommands(commands);

	// log the commands
	Util.logCommands(commands, comment);

	if (executedCommands.length == commands.length) {
	    return true;
	}
	else {
	    return false;
	}
    }


    /**
     * Executes the given commands and displays an error dialog if any
     * have failures.  The executed commands have their comment and
     * command output logged separately.
     * @return true if all the commands executed successfully, false
     * otherwise
     */
    public static boolean executeCommands(String[] commands,
			String[] comments) {
	String[] executedCommands = executeCommands(commands);

	// Only commands that ran are logged, one log entry each. A command with no matching comment
	// gets an empty comment.
	for (int i = 0; i < executedCommands.length; i++) {
	    String comment;
	    try {
		comment = comments[i];
	    } catch(ArrayIndexOutOfBoundsException e) {
		comment = "";
	    }
	    Util.logCommands(new String[] { commands[i] }, comment);
	}

	// Success means every command ran without a failure, judged only by the two array lengths.
	if (executedCommands.length == commands.length) {
	    return true;
	}
	else {
	    return false;
	}
    }


    /**
     * Returns the next available volume number in the given Diskset.
     * This is the lowest number that is not in use.
     */
    public static int getNextAvailableVolumeNumber(String diskSetName) {
	// A null name is treated as the empty name, the same name isLocalDiskSet checks for.
	if (diskSetName == null) {
	    diskSetName = "";
	}
	Vector allDisksets = app.getServiceWrapper().getDevices("Diskset");
	if (allDisksets != null && !allDisksets.isEmpty()) {
	    Device diskSet = null;
	    for (Enumeration e = allDisksets.elements(); e.hasMoreElements();) {
		Device dev = (Device)e.nextElement();
		if (((String)dev.getProperty("name")).equals(diskSetName)) {
		    diskSet = dev;
		    break;
		}
	    }

	    // A Diskset that does not exist, or one with no devices, yields volume number 0.
	    if (diskSet == null) {
		return 0;
	    }

	    Vector devicesInDisk = app.getServiceWrapper().
	    getAntecedents(diskSet, "ExtentInDiskGroup");
		if (devicesInDisk != null && !devicesInDisk.isEmpty()) {
		Vector devCollection = new Vector();

		for (Enumeration e = devicesInDisk.elements();
					e.hasMoreElements();) {
		    Device dev = (Device)e.nextElement();
		    // Metadb entries are skipped, so their names never reach the number parsing below.
		    if (((String)dev.getProperty("type")).equals("Metadb")) {
			continue;
		    }
		    String deviceName = (String)dev.getProperty("name");
		    // The number is the text after the last 'd' in the name, so "d12" gives 12. A name
		    // whose tail is not numeric throws NumberFormatException.
		    int deviceNumber =
			Integer.parseInt(
			    deviceName.substring(deviceName.lastIndexOf("d")+1));
		    devCollection.addElement(new Integer(deviceNumber));
		}

		Sort.sort(devCollection, new DeviceCompare());

		// Walks the sorted numbers and returns the first gap. {0, 1, 3} gives 2, and {0, 1, 2}
		// gives 3.
		int number = 0;
		Enumeration e = devCollection.elements();
		while (e.hasMoreElements()) {
		    Integer device = (Integer)e.nextElement();
		    if (device.intValue() > number) {
			return number;
		    }
		    number++;
		}
		return number;
	    }
	}

	return 0;
    }


    /**
     * Returns the next available HSP number in the given Diskset.
     * This is the lowest number that is not in use.
     */
    public static int getNextAvailableHSPNumber(String diskSetName) {
	if (diskSetName == null) {
	    diskSetName = "";
	}
	Vector allDisksets = app.getServiceWrapper().getDevices("Diskset");
	if (allDisksets != null && !allDisksets.isEmpty()) {
	    Device diskSet = null;
	    for (Enumeration e = allDisksets.elements(); e.hasMoreElements();) {
		Device dev = (Device)e.nextElement();
		if (((String)dev.getProperty("name")).equals(diskSetName)) {
		    diskSet = dev;
		    break;
		}
	    }

	    if (diskSet == null) {
		return 0;
	    }

	    Vector hsps = app.getServiceWrapper().
		getAntecedents(diskSet, "ExtentRedundancyComponent");
	    if (hsps != null && !hsps.isEmpty()) {
		Vector hspCollection = new Vector();

		for (Enumeration e = hsps.elements(); e.hasMoreElements();) {
		    Device dev = (Device)e.nextElement();
		    String deviceName = (String)dev.getProperty("name");
		    // HSP numbers are the text after the last 'p' in the name. The result is the lowest
		    // unused number, found the same way as for volumes.
		    int hspNumber =
			Integer.parseInt(
			    deviceName.substring(deviceName.lastIndexOf("p")+1));
		    hspCollection.addElement(new Integer(hspNumber));
		}

		Sort.sort(hspCollection, new DeviceCompare());

		int number = 0;
		Enumeration e = hspCollection.elements();
		while (e.hasMoreElements()) {
		    Integer device = (Integer)e.nextElement();
		    if (device.intValue() > number) {
			return number;
		    }
		    number++;
		}
		return number;
	    }
	}

	return 0;
    }


    /**
     * Returns a Device's size.
     */
    public static long getDeviceSize(Device device) {
	// Slices and hot spares keep their size under "slice size". A missing size counts as 0.
	Object type = device.getProperty("type");
	boolean isSlice = "Slice".equals(type) || "HotSpare".equals(type);
	String key = (isSlice) ? "slice size" : "size";
	Long size = (Long)device.getProperty(key);
	if (size == null) {
	    return 0;
	}
	return size.longValue();
    }

    /**
     * Returns a readable size complete with units
     */
    public static String getReadableSizeWithUnits(long size) {
	String[] units =
		{"param_bytes",
		"param_kilobytes",
		"param_megabytes",
		"param_gigabytes",
		"param_terabytes",
		};

	int i = 0;
	long unitSize = 1L;
	// The threshold sits 0.005 below 1024 so a value that would round to 1024.00 is shown in the
	// next unit instead. For example, 1048575 bytes is shown as 1.0 megabytes, not 1024.0
	// kilobytes.
	double max = 1024 - 0.005;

	while (i < units.length) {
	    // Terabytes is the last unit, so larger sizes stay in terabytes, such as 2048.0 terabytes.
	    if ((i == (units.length - 1)) || (size < max)) {
		break;
	    }
	    max *= 1024;
	    unitSize *= 1024;
	    i++;
	}

	double value = (double)size / (double)unitSize;
	// Rounds to two decimals. For example, 1536 bytes gives 1.5 kilobytes.
	value = (double)Math.round(value * 100) / 100;
	return getResourceString(units[i], value + "");
    }

    /**
     * Returns a Device's size in the appropriate units.
     */
    public static String getDeviceSizeWithUnits(Device device) {
	// Sizes are in 512-byte blocks. For example, 2048 blocks is 1048576 bytes, shown as 1.0
	// megabytes.
	return getReadableSizeWithUnits(getDeviceSize(device) * 512L);
    }

    /**
     * Returns a device's available space in 512-byte blocks
     */
    public static long getDeviceAvailableSpace(Device device) {
	return (app.getServiceWrapper().getFreeSpace(device));
    }

    /**
     * Returns true if the device is a volume
     */
    public static boolean isAVolume(Device device) {
    Object type = device.getProperty("type");
    boolean isVolumeType =
	"Trans".equals(type) ||
	"Mirror".equals(type) ||
	"Concat".equals(type) ||
	"Stripe".equals(type) ||
	"Raid".equals(type) ||
        "SoftPartition".equals(type) ;
    return isVolumeType;
    }

    /**
     * returns the mount point of the device, or the mount point
     * of any of its dependents recursively, or null if there is none
     */
    private static String getRecursiveDependentMountPoint(Device device) {
	// Depth-first search. The first non-empty mount point found wins, and an empty one is never
	// returned.
	String mp = (String) device.getProperty("mountpoint");
	if(mp != null && !mp.equals(""))
	    return mp;
	else {
	    Vector dnt = app.getServiceWrapper().getAllDependents(device);
	    int length = dnt.size();
	    for(int i = 0; i < length; i++) {
		mp = Util.getRecursiveDependentMountPoint((Device) dnt.get(i));
		if(mp != null)
		    return mp;
	    }
	}
	return null;
    }

    /**
     * only volumes can be renamed, and only if neither they nor
     * any of their dependents are mounted
     */
    public static boolean canBeRenamed(Device device) {
	    return (isAVolume(device) && (Util.getRecursiveDependentMountPoint(device) == null));
    }

    /**
     * We get a Device's usage
     */
    public static String getDeviceUsage(Device inDevice) {
	String use = null;
	if (inDevice == null) {
	    return "";
	}

	String mountPoint = (String)inDevice.getProperty("mountpoint");
	if (mountPoint != null && !mountPoint.equals("")) {
	    use = mountPoint;
	}

	Vector dependents = app.getServiceWrapper().getAllDependents(inDevice);

	if (dependents != null) {
            int length = dependents.size();
	    for (int i = 0; i < length;i++) {
		Device device = (Device) dependents.get(i);
		String name = (String) device.getProperty("name");
		String type = (String) device.getProperty("type");

		// Diskset membership is not listed as a usage.
		if (type.equals("Diskset")) {
		    continue;
		}

		String add = null;
		if (type.equals("Trans")) {
		    // Whether the device is a master or a log is read from inDevice, not from the Trans
		    // dependent.
		    String tct =
			(String)inDevice.getProperty("trans component type");
		    if (tct != null) {
			if (tct.equals("master")) {
			    add = getResourceString("master_use", name);
			} else if (tct.equals("log")) {
			    add = getResourceString("log_use", name);
			}
		    }
		} else if (type.equals("Mirror")) {
		    add = getResourceString("submirror_use", name);
		} else if (type.equals("Concat") || type.equals("Stripe") ||
		        type.equals("Raid")) {
		    add = getResourceString("component_use", name);
		} else if (type.equals("Hsp")) {
		    add = getResourceString("hsp_use", name);
		} else if (type.equals("Metadb")) {
		    add = getResourceString("replica_use");
		}

		// The mount point, if any, comes first. Each dependent's usage is then appended with ", ".
		if (add == null) {
		    continue;
		}
		if (use == null) {
		    use = add; // first
		} else {
		    use = use + ", " + add;
		}
	    }
	}
	// Falls back to "no_use" only when there is no mount point and nothing was added.
	if (use == null) {
	    use = getResourceString("no_use");
	}
	return use;
    }

    /**
     * Formats the given property of a Device for display.
     */
    public static String formatProperty(Device inDevice, String inProperty) {
	String returnValue = null;

	if (inDevice != null && inProperty != null) {
	    // handle the special case of size
	    if (inProperty.equals("size") || inProperty.equals("slice size")) {
		// Both size keys go through getDeviceSize, which picks "slice size" or "size" from the
		// device type. The property asked for does not choose the key.
		String sizeUnits = getDeviceSizeWithUnits(inDevice);
		returnValue = sizeUnits;
	    } else if (inProperty.equals(AVAILABLE_SPACE)) {
		// Free space comes back in 512-byte blocks, so it is converted to bytes before formatting.
		String availableSpaceUnits =
		    getReadableSizeWithUnits(getDeviceAvailableSpace(inDevice)* 512L);
		returnValue = availableSpaceUnits;
	    } else {
		Object rawObject = null;
		rawObject = inDevice.getProperty(inProperty);

		if(rawObject != null) {
		    // When a state does not match a type branch below, or the type is null, it falls
		    // through to the plain resource lookup of its number.
		    if (inProperty.equals("state")) {
			String type = (String)inDevice.getProperty("type");
			int state = ((Integer)rawObject).intValue();

			if (type != null) {
			    if (type.equals("SoftPartition")) {
				return getSoftPartitionState(state);
			    } else if (type.equals("Metadb")) {
				return getMetadbState(inDevice, state);
			    } else if (type.equals("Trans")) {
				return getTransState(inDevice, state);
			    } else if (type.equals("Mirror")) {
				String tct = (String)inDevice.getProperty("trans component type");
				if (tct != null && tct.equals("log")) {
				    return getTransLogState(inDevice, state);
				} else {
				    return "";
				}
			    } else if (type.equals("Concat") || type.equals("Stripe")) {
				String tct = (String)inDevice.getProperty("trans component type");
				if (isaSubmirror(inDevice)) {
				    return getSubmirrorState(inDevice, state);
				} else if (tct != null && tct.equals("log")) {
				    return getTransLogState(inDevice, state);
				} else {
				    return "";
				}
			    } else if (type.equals("Raid")) {
				String tct = (String)inDevice.getProperty("trans component type");
				if (tct != null && tct.equals("log")) {
				    return getTransLogState(inDevice, state);
				} else {
				    return getRAIDState(inDevice, state);
				}
			    } else if (type.equals("HotSpare")) {
				return getSpareState(inDevice, state);
			    } else if (type.equals("Slice")) {
				String tct = (String)inDevice.getProperty("trans component type");
				// The order matters here. A slice that is both a RAID component and part of a
				// stripe is shown with RAID component states.
				if (isaRAIDComponent(inDevice)) {
				    return getRAIDCompState(inDevice, state);
				} else if (isPartOfSimpleMetaDevice(inDevice)) {
				    return getStripeCompState(inDevice, state);
				} else if (tct != null && tct.equals("log")) {
				    return getTransLogState(inDevice, state);
				} else {
				    return "";
				}
			    }
			}
		    } else if (inProperty.equals("percent done")) {
			String type = (String)inDevice.getProperty("type");

			if (type != null) {
			    Integer flags = (Integer)inDevice.getProperty("flags");
			    int iflags = (flags == null) ? 0 : flags.intValue();
			    int istate = 0;
			    Integer state = (Integer)inDevice.getProperty("state");
			    if (state != null) {
				istate = state.intValue();
			    }

			    if (type.equals("Mirror")) {
			        // For a Mirror, the resync test uses the "state" value, not "flags".
			        if ((istate & MD_UN_RESYNC_ACTIVE) > 0) {
				    return getResourceString("resyncinprogress", rawObject);
				} else {
				    return "";
				}
			    } else if (type.equals("Raid")) {
				// REGEN is matched as an exact state before the flag bits are checked, so
				// regeneration wins over resync and grow.
				if (istate == RUS_REGEN) {
				    return getResourceString("regeninprogress", rawObject);
				} else if ((iflags & MD_RI_INPROGRESS) > 0) {
				    return getResourceString("resyncinprogress", rawObject);
				} else if ((iflags & MD_GROW_INPROGRESS) > 0) {
				    return getResourceString("initinprogress", rawObject);
				} else {
				    return "";
				}
			    }
			}
		    }
		    // Any other property is shown by looking up its string form as a resource key.
		    returnValue = rawObject.toString();
		    returnValue = getResourceString(returnValue);
		} else {
		    returnValue = "";
		}
	    }
	} else {
	    returnValue = "";
	}

	return returnValue;
    }

    /**
     * Stripe component state names
     */
    public static String getStripeCompState(Device inDevice, int inState) {
	String name = null;

	if (inDevice == null) {
	    return "";
	}

	switch (inState) {
          case CS_OKAY:
              name = "okay";
              break;

          case CS_ERRED:
              name = "maintenance";
              break;

          case CS_RESYNC:
              name = "resyncing";
              break;

          case CS_LAST_ERRED :
              name = "last_errored";
              break;

		  default:
              name = "invalid";
              break;
	}

	name = getResourceString(name);
	return name;
    }

    /**
     * RAID component state names
     */
    public static String getRAIDCompState(Device inDevice,
                         int inState) {
        String name = null;

        if (inDevice == null) {
            return "";
	}

	switch (inState) {
          case RCS_INIT:
              name = "initializing";
              break;

          case RCS_OKAY:
              name = "okay";
              break;

          case RCS_ERRED:
              name = "maintenance";
              break;

          case RCS_LAST_ERRED:
              name = "last_errored";
              break;

          case RCS_RESYNC:
              name = "resyncing";
              break;

          // An init error shows the same "maintenance" text as an ordinary error.
          case RCS_INIT_ERRED:
              name = "maintenance";
              break;

          default:
              name = "invalid";
              break;
        }

        name = getResourceString(name);
        return name;
    }


    /**
     * Hot Spare state names
     */
    public static String getSpareState(Device inDevice, int inState) {
	String name = null;

	if (inDevice == null) {
	    return "";
	}

	switch (inState) {
		case HSS_UNUSED:
			name = "unused";
			break;

		case HSS_AVAILABLE:
			name = "available";
			break;

		case HSS_RESERVED:
			name = "inuse";
			break;

		case HSS_BROKEN:
			name = "broken";
			break;

		default:
			name = "invalid";
			break;
	}

	name = getResourceString(name);
	return name;
    }

    /**
     * Raid unit state names
     */
    public static String getRAIDState(Device inDevice, int inState) {
	String name = null;

	if (inDevice == null) {
	    return "";
	}

	// The RUS values are single bits, but only exact matches are named here. A combination of bits
	// shows as "invalid".
	switch (inState) {
		case RUS_INIT:
			name = "initializing";
			break;

		case RUS_OKAY:
			name = "okay";
			break;

		case RUS_ERRED:
			name = "needs_maintenance";
			break;

		// Both error states show the same "needs_maintenance" text.
		case RUS_LAST_ERRED:
			name = "needs_maintenance";
			break;

		case RUS_DOI:
			name = "init_failed";
			break;

		case RUS_REGEN:
			name = "regen";
			break;

		default:
			name = "invalid";
			break;
	}

	name = getResourceString(name);
	return name;
    }

    /**
     * Soft Partition generic states names
     */
    public static String getSoftPartitionState(int inState) {
	String name = null;

	switch (inState) {
	  case 0:
	    name = "creating";
	    break;

	  case 1:
	    name = "attaching";
	    break;

	  case 2:
	    name = "deleting";
	    break;

	  case 3:
	    name = "okay";
	    break;

	  case 4:
	    name = "error";
	    break;

	  case 5:
	    name = "recovering";
	    break;

	  default:
	    name = "unknown";
	    break;
	}

	name = getResourceString(name);
	return name;
    }


    /**
     * Metadb flags
     */
    public static String getMetadbState(Device inDevice, int flags) {
	if (inDevice == null) {
	    return "";
	}

	String result = new String("");

	// Bit i of flags selects character i of MDDB_FLAGS_STRING, and a clear bit gives a space. The
	// result is always as long as that string, so columns line up. For example, flags 0x3 gives
	// "RS" followed by 17 spaces. Bits beyond the string's length are ignored.
	for (int i=0; i<MDDB_FLAGS_STRING.length(); i++) {
	    if ((flags & (1<<i)) != 0) {
		result += MDDB_FLAGS_STRING.charAt(i);
	    } else {
                result += " ";
	    }
	}

	return result;
    }


    /**
     * Trans device state
     */
    public static String getTransState(Device inDevice, int inState) {
	if (inDevice == null) {
	    return "";
	}

	int flags = 0;
	Integer flag = (Integer)inDevice.getProperty("flags");
	if (flag != null) {
	    flags = flag.intValue();
	}

	String isState = null;

	// Detached wins over detaching, and detaching wins over attaching. Only when none of these
	// bits is set is the log state shown. These bits are read from "flags", while the log state
	// reads "trans flags".
	if ((flags & TRANS_DETACHED) > 0) {
	    isState = getResourceString("detached");
	} else if ((flags & TRANS_DETACHING) > 0) {
	    isState = getResourceString("detaching");
	} else if ((flags & TRANS_ATTACHING) > 0) {
	    isState = getResourceString("attaching");
	} else {
	    return getTransLogState(inDevice, inState);
	}

	return isState;
    }

    /**
     * Logging Device Log State (Trans)
     */
    public static String getTransLogState(Device inDevice, int inState) {
	if (inDevice == null) {
	    return "";
	}

	int flags = 0;
	Integer flag = (Integer)inDevice.getProperty("trans flags");
	if (flag != null) {
	    flags = flag.intValue();
	}

	String isState = null;

	// LDL_ERROR takes precedence over LDL_HERROR. inState does not affect the result.
	if ((flags & LDL_ERROR) > 0) {
	    isState = getResourceString("error");
	} else if ((flags & LDL_HERROR) > 0) {
	    isState = getResourceString("harderror");
	} else {
	    isState = getResourceString("okay");
	}

	return isState;
    }


    /**
     * Submirror State
     */
    public static String getSubmirrorState(Device inDevice, int inState) {
	if (inDevice == null) {
	    return "";
	}

	int flags = 0;
	Integer flag = (Integer)inDevice.getProperty("flags");
	if (flag != null) {
	    flags = flag.intValue();
	}

	Device device = null;
	Enumeration e;
	// The state is judged against the Mirror this device is based on. With no such Mirror the
	// result is empty.
	Vector drvList =
	    app.getServiceWrapper().getDependents(inDevice, "BasedOn");
	if (drvList != null) {
	    for (e = drvList.elements();e.hasMoreElements(); ) {
		device = (Device)e.nextElement();
		if (((String)(device.getProperty("type"))).equals("Mirror")) {
		    break;
		}
		device = null;
	    }
	}

	if (device == null) {
	    return "";
	}

	boolean slab_error = false;

	if ((flags & 0x0001) > 0) {
	    slab_error = true;
	}

	int sMasterSmFlagsState = 0;
	Integer sFlagState = (Integer)device.getProperty("state");
	if (sFlagState != null) {
	    sMasterSmFlagsState = sFlagState.intValue();
	}

	// The device reads okay when it is running, unless the mirror has MD_UN_OPT_NOT_DONE set and
	// the low flag bit is also set. The mirror's "state" is tested against the MD_UN flag values.
	if (((inState & SMS_RUNNING) > 0) &&
	    (((sMasterSmFlagsState & MD_UN_OPT_NOT_DONE) <= 0) ||
	    ((sMasterSmFlagsState &
	        MD_UN_OPT_NOT_DONE) > 0 && !slab_error))) {
	    return getResourceString("okay");
	} else if (((inState &
	        (SMS_COMP_RESYNC | SMS_ATTACHED_RESYNC | SMS_OFFLINE_RESYNC)) > 0) ||
	          ((sMasterSmFlagsState &
	              MD_UN_OPT_NOT_DONE) > 0)) {
	    // A pending resync shows as resyncing only while the mirror has MD_UN_RESYNC_ACTIVE set.
	    // Otherwise it needs maintenance.
	    if ((sMasterSmFlagsState & MD_UN_RESYNC_ACTIVE) > 0) {
	        return getResourceString("resyncing");
	    } else {
	        return getResourceString("needs_maintenance");
            }
	} else if ((inState &
            (SMS_COMP_ERRED | SMS_ATTACHED | SMS_OFFLINE)) > 0) {
	    return getResourceString("needs_maintenance");
	}

	return "";
    }


    public static boolean isaSubmirror(Device inDevice) {
	if (inDevice == null) {
	    return false;
	}

	Device device = null;
	Enumeration e;
	Vector drvList =
	    app.getServiceWrapper().getDependents(inDevice, "BasedOn");
	if (drvList != null && drvList.size() > 0) {
	    for (e = drvList.elements();e.hasMoreElements(); ) {
		device = (Device)e.nextElement();
		if (((String)(device.getProperty("type"))).equals("Mirror")) {
		    return true;
		}
	    }
	}

	return false;
    }


    public static boolean isaRAIDComponent(Device inDevice) {
	if (inDevice == null) {
	    return false;
	}

	Device device = null;
	Enumeration e;
	Vector drvList =
	    app.getServiceWrapper().getDependents(inDevice, "BasedOn");
	if (drvList != null && drvList.size() > 0) {
	    for (e = drvList.elements();e.hasMoreElements(); ) {
		device = (Device)e.nextElement();
		if (((String)(device.getProperty("type"))).equals("Raid")) {
		    return true;
		}
	    }
	}

	return false;
    }


    public static boolean isPartOfSimpleMetaDevice(Device inDevice) {
	if (inDevice == null) {
	    return false;
	}

	Device device = null;
	Enumeration e;
	Vector drvList =
	    app.getServiceWrapper().getDependents(inDevice, "BasedOn");
	if (drvList != null && drvList.size() > 0) {
	    for (e = drvList.elements();e.hasMoreElements(); ) {
		device = (Device)e.nextElement();
		String deviceType = (String)(device.getProperty("type"));
		if (deviceType.equals("Stripe") ||
		    deviceType.equals("Concat")) {
		    return true;
		}
	    }
	}

	return false;
    }

    public static boolean canMountRoot(Device inDevice) {
	String mountPoint = null;
	Object type = inDevice.getProperty("type");
	// The single-submirror check is needed because the mount point is read from that one
	// submirror.
	if ("Mirror".equals(type)) {
	    // for a mirror, allow only 1 submirror, whose mountpoint must
	    // be "/"
	    Vector submirrors = Util.app.getServiceWrapper().getAntecedents(inDevice,
		"BasedOn");
	    if (submirrors != null && submirrors.size() == 1) {
		mountPoint = Util.getMountPointFromSubmirror((Device)submirrors.get(0));
	    }
	} else if ("Concat".equals(type) || "Stripe".equals(type)) {
	    /*
	     * for concat or stripe, allow the submirror to get mounted as /,
	     * it must not be attached to a mirror
	     */
	    Device mirror = Util.getTypeFromAssociation(inDevice, "Mirror",
		"BasedOn", true);
	    // A Concat or Stripe that is already part of a Mirror is never offered for mounting as
	    // root.
	    if (mirror == null) {
		mountPoint = Util.getMountPointFromSubmirror(inDevice);
	    }
	}

	return "/".equals(mountPoint);
    }

    /**
     * returns true if inDevice currently has a mount point of /
     */
    public static boolean canUnmountRoot(Device inDevice) {
	Object mountPoint = null;
	Object type = inDevice.getProperty("type");
	// Only the device's own "mountpoint" is checked, not those of its components.
	if (
	    "Mirror".equals(type) ||
	    "Concat".equals(type) ||
	    "Stripe".equals(type)
	   ) {
	    // for a mirror, concat or stripe, the mount point must be /
	    // whether or not it is attached
	    mountPoint = inDevice.getProperty("mountpoint");
	}
	return "/".equals(mountPoint);
    }

    /**
     * Format a double to have at most 2 digits after the decimal point.
     */
    public static Double formatDouble(double num) {
	// For example, 3.14159 gives "3.14", which is parsed back to 3.14.
	MessageFormat formatter = new MessageFormat(
	    "{0,number,.##}", Locale.US);
	Object[] args = { new Double(num) };
	return new Double(formatter.format(args));
    }

    /**
     * Get a localized String representing the specified unit integer
     */
    public static String getUnitText(int unit) {
	switch (unit) {
	// Codes 1001 to 1005 are the same unit codes that DeviceSize uses.
	case 1001: // blocks
		return Util.getResourceString("blocks");
	case 1002: // kilobytes
		return Util.getResourceString("kilobytes");
	case 1003: // megabytes
		return Util.getResourceString("megabytes");
	case 1004: // gigabytes
		return Util.getResourceString("gigabytes");
	case 1005: // terabytes
		return Util.getResourceString("terabytes");
	default:
		return Util.getResourceString("units_unknown");
	}
    }

    /**
     * Get a localized String representing the specified unit integer,
     * and  a value which represents the specified unit, i.e. 120blocks
     */
    public static String getUnitText(long unitValue, int unit) {
	switch (unit) {
	case 1001:
		return Util.getResourceString("param_blocks", Long.toString(unitValue));
	case 1002:
		return Util.getResourceString("param_kilobytes", Long.toString(unitValue));
	case 1003:
		return Util.getResourceString("param_megabytes", Long.toString(unitValue));
	case 1004:
		return Util.getResourceString("param_gigabytes", Long.toString(unitValue));
	case 1005:
		return Util.getResourceString("param_terabytes", Long.toString(unitValue));
	default:
		return Util.getResourceString("units_unknown");
	}
    }

    /**
     * Makes the given window modal with respect to the given frame.
     */
    public static ComponentListener makeModal(JFrame appFrame, Window window) {
        return makeModal(appFrame, window, false);
    }

    /**
     * Makes the given window modal with respect to the given frame,
     * blocking the frame right away if firstime is set.
     */
    public static ComponentListener makeModal(final JFrame parent, Window child, boolean firstime) {

        // this listener is used to make the glass pane beep and prevent
        // events from being passed to underlying components.
        MouseAdapter mouseAdapter = new MouseAdapter() {
            // While the child is shown, presses on the parent's glass pane only beep and never
            // reach the components under it.
            public void mousePressed(MouseEvent event) {
                // the pane should just beep for now.
                parent.getToolkit().beep();
            }
        };

        // the listener which will be installed as a component listener.
        // When shown, this listener makes the glass pane visible and
        // activates
        // the mouse listener so that events can't be passed to underlying
        // components.
        // When the window is hidden, the mouse listener and glass pane
        // are both deactivated.
        ComponentListener winlistener = new ComponentAdapter() {
            // The hidden flag makes show and hide run only once each. This keeps the mouse
            // listener from being added twice and keeps origCursor from being overwritten with the
            // wait cursor.
            private boolean hidden = true;
            private Cursor origCursor;
            private Component glassPane = parent.getGlassPane();

            public synchronized void componentShown(ComponentEvent e) {
                if (!hidden) {
                    return;
                }
                origCursor = glassPane.getCursor();
                glassPane.setCursor(
                    Cursor.getPredefinedCursor(
                        Cursor.WAIT_CURSOR));
                glassPane.addMouseListener(mouseAdapter);
                glassPane.setVisible(true);
                hidden = false;
            }

            public synchronized void componentHidden(ComponentEvent e) {
                if (hidden) {
                    return;
                }
                glassPane.setCursor(origCursor);
                glassPane.removeMouseListener(mouseAdapter);
                glassPane.setVisible(false);
                hidden = true;
            }
        };

        // With firstime set, the frame is blocked at once, without waiting for a shown event. The
        // event argument is unused, so null is passed.
        if (firstime) {
            winlistener.componentShown(null);
	}

	child.addComponentListener(winlistener);

	// The listener is returned so the caller can remove it from the child later.
	return winlistener;
    }


    /**
     * Creates an action listener to perform the given commands
     */
    public static ActionListener getConfirmListener(
	final String[] comments, final String[]commands) {
	return new ActionListener() {
	    public void actionPerformed(ActionEvent evt) {
		Util.executeCommands(commands, comments);
	    }
	};
    }


    /**
     * Accepts a 2-D array and returns a 1-D array containing the
     * elements of all the arrays in the 2-D array.
     * The 2-D array should look like:
     *   { {a, a, a}, {b, b}, {c, c, c}, ... }
     * The arrays do not have to be the same size.
     * If a 0-dimension array is passed in, a new 0-dimension array
     * of the same type is returned.
     */
    public static Object[] getCombinedArray(Object[][] array) {
	int size = 0;
	for (int i = 0; i < array.length; i++) {
	    size += array[i].length;
	}
	// The element type comes from the outer array's type, so a String[][] gives a String[]. For
	// example, {{a, a}, {b}} gives {a, a, b}. An empty outer array gives an empty array of that
	// type.
	Object[] combinedArray = (Object[]) Array.newInstance(
	    array.getClass().getComponentType().getComponentType(), size);
	int pos = 0;
	for (int i = 0; i < array.length; i++) {
	    System.arraycopy(array[i], 0, combinedArray, pos,
		array[i].length);
	    pos += array[i].length;
	}
	return combinedArray;
    }

    /**
     * Returns the names of the given devices as a String array.
     */
    public static String[] getDeviceNameArray(Device[] devicesArray) {
	String[] names = new String[devicesArray.length];
	for (int i = 0; i < devicesArray.length; i++) {
	    Device device = devicesArray[i];
	    if (device != null) {
		names[i] = (String)device.getProperty("name");
	    }
	}
	return names;
    }


    /**
     * Traverses the list of Devices for the given association,
     * comparing the types with the given type.  Returns the
     * first Device with the matching type or null if no Devices
     * of the given type are found.
     */
    private static Device getTypeFromAssociation(
		Device device, Object type,
		String association, boolean dependentAssociation) {
	// The flag chooses the direction: dependents when true, antecedents when false. The first
	// device of the matching type is returned.
	Vector v = (dependentAssociation) ?
		app.getServiceWrapper().getDependents(device, association) :
		app.getServiceWrapper().getAntecedents(device, association);
	if (v != null) {
	    int size = v.size();
	    for (int i = 0; i < size; i++) {
		Device assoc = (Device)v.get(i);
		if (assoc != null &&
		    type.equals(assoc.getProperty("type"))) {
	    return assoc;
		}
	    }
	}
	return null;
    }


    private static Device getDiskSetFromVolume(Device device) {
	Device diskSet = getTypeFromAssociation(device,
						"Diskset",
						"ExtentInDiskGroup",
						true);
	if (diskSet != null) {
	    return diskSet;
	}
	// otherwise look for the diskset of any of the dependents
	Vector dependents = app.getServiceWrapper().getAllDependents(device);
	if (dependents != null) {
	    int size = dependents.size();
	    for (int i = 0; i < size; i++) {
		diskSet = getDiskSet((Device)dependents.get(i));
		if (diskSet != null) {
	    return diskSet;
		}
	    }
	}
	return null;
    }


    private static Device getDiskSetFromHSP(Device hsp) {
	return getTypeFromAssociation(hsp, "Diskset",
		"ExtentRedundancyComponent", true);
    }


    private static Device getDiskSetFromDisk(Device disk) {
	return getTypeFromAssociation(disk, "Diskset",
		"DriveInDiskGroup", true);
    }


    private static Device getDiskSetFromSlice(Device slice) {
	// A slice reaches its Diskset only through the Disk it resides on.
	Device disk = getTypeFromAssociation(slice, "Disk",
	    "ResidesOn", true);
	if (disk != null) {
	    return getDiskSetFromDisk(disk);
	}
	else {
	   return null;
	}
    }


    private static Device getDiskSetFromHost(Device host) {
	return getTypeFromAssociation(host, "Diskset",
		"HostInDiskGroup", true);
    }


    /**
     * Traverses a device's Drive or Diskset ancestry to find the
     * Diskset that it is associated with.
     * @return the Diskset associated with the Device
     */
    public static Device getDiskSet(Device device) {
	// Types not listed here have no Diskset lookup and give null.
	Object type = device.getProperty("type");
	if ("Diskset".equals(type)) {
	    return device;
	}
	else if ("Concat".equals(type) || "Stripe".equals(type) ||
		"Raid".equals(type) || "Mirror".equals(type) ||
		"Trans".equals(type) || "Metadb".equals(type) ||
		"Extent".equals(type) || "SoftPartition".equals(type)) {
	    return getDiskSetFromVolume(device);
	}
	else if ("Hsp".equals(type)) {
	    return getDiskSetFromHSP(device);
	}
	else if ("Disk".equals(type)) {
	    return getDiskSetFromDisk(device);
	}
	else if ("Slice".equals(type) || "HotSpare".equals(type)) {
	    return getDiskSetFromSlice(device);
	}
	else if ("Host".equals(type)) {
	    return getDiskSetFromHost(device);
	}
	return null;
    }


    /**
     * Returns the given Device's Diskset name.
     */
    public static String getDiskSetName(Device device) {
	String diskSetName = null;
	Device diskSet = getDiskSet(device);
	if (diskSet != null) {
	    diskSetName = getDeviceFullName(diskSet);
	}
	return diskSetName;
    }

    public static String getDisplayableDiskSetName(Device device) {
	String diskSetName = getDiskSetName(device);
	if (diskSetName == null || diskSetName.equals("")) {
	    diskSetName = Util.getResourceString("diskset_none");
	}
	return diskSetName;
    }

    /**
     * Returns the given Device's Diskset flag if it
     * is part of a Diskset.  An empty string is
     * returned if the Device is not part of a Diskset.
     */
    public static String getDiskSetFlag(Device device) {
	String diskSetName = getDiskSetName(device);
	// Gives, for example, " -s ds1", with a leading space so it can be appended to a command. For
	// the Diskset with the empty name, and for devices with no Diskset, it gives an empty string.
	return (diskSetName == null || diskSetName.equals("")) ?
		"" : " -s " + diskSetName;
    }


    /**
     * Returns the Hot Spare Pool associated with the given slice.
     * Returns null if no Hot Spare Pool is found for the slice.
     */
    public static Device getHSPFromSlice(Device slice) {
	// A slice is a dependent of its pool through this association, while a volume uses the pool as
	// an antecedent (see getHSPFromVolume).
	return getTypeFromAssociation(slice, "Hsp",
		"ExtentRedundancyComponent", true);
    }


    /**
     * Returns the Hot Spare Pool associated with the given volume.
     * Returns null if no Hot Spare Pool is found for the volume.
     */
    public static Device getHSPFromVolume(Device volume) {
	return getTypeFromAssociation(volume, "Hsp",
		"ExtentRedundancyComponent", false);
    }


    /**
     * Returns the Hot Spare Pool associated with the given Device.
     * Returns null if no Hot Spare Pool is found for the device.
     */
    public static Device getHSP(Device device) {
	Object type = device.getProperty("type");
	if ("Hsp".equals(type)) {
	    return device;
	}
	else if ("Concat".equals(type) || "Stripe".equals(type) ||
		"Raid".equals(type) || "Mirror".equals(type) ||
		"Trans".equals(type) || "Metadb".equals(type)) {
	    return getHSPFromVolume(device);
	}
	else if ("Slice".equals(type) || "HotSpare".equals(type)) {
	    return getHSPFromSlice(device);
	}
	return null;
    }

    /**
     * Returns a user-readable name for the HSP
     */
    public static String getDisplayableHSPName(Device slice) {
	Device hsp = getHSP(slice);
	if (hsp != null) {
	    String hspName = getDeviceFullName(hsp);
	    if (!hspName.equals("")) {
		return hspName;
	    }
	}
	return getResourceString("hsp_none");
    }


    /**
     * Returns a volume's component devices as a Device array.
     */
    private static Device[] getComponentsOfVolume(Device device) {
	Vector retval = app.getServiceWrapper().getAntecedents(device, "BasedOn");
	return (Device[])retval.toArray(new Device[retval.size()]);
    }


    /**
     * Returns an HSPs' component devices as a Device array.
     */
    private static Device[] getComponentsOfHSP(Device device) {
	Vector retval = app.getServiceWrapper().getAntecedents(device,
		"ExtentRedundancyComponent");
	return (Device[])retval.toArray(new Device[retval.size()]);
    }


    /**
     * Returns a Diskset's component devices as a Device array.
     */
    private static Device[] getComponentsOfDiskSet(Device device) {
	Vector retval = app.getServiceWrapper().getAntecedents(device,
		"DriveInDiskGroup");
	return (Device[])retval.toArray(new Device[retval.size()]);
    }


    /**
     * Returns a Metadbs' or Disk's component devices as a Device
     * array.
     */
    private static Device[] getComponentsOfDiskOrMetaDB(Device device) {
	Vector retval = app.getServiceWrapper().getAntecedents(device, "ResidesOn");
	return (Device[])retval.toArray(new Device[retval.size()]);
    }


    /**
     * Returns the given Device's components for;
     * <UL>
     *   <LI> Concats, Stripes, Raids and Mirrors
     *   <LI> Metadbs and Disks
     *   <LI> Hot Spare Pools
     *   <LI> Disksets
     * </UL>
     * Returns null for any other type of Device.
     */
    public static Device[] getComponentsOf(Device device) {
	Object type = device.getProperty("type");
	// Callers must handle null for types not listed, such as Trans and SoftPartition.
	if ("Concat".equals(type) || "Stripe".equals(type) ||
		"Raid".equals(type) || "Mirror".equals(type)) {
	    return getComponentsOfVolume(device);
	}
	else if ("Metadb".equals(type) || "Disk".equals(type)) {
	    // both are found through the ResidesOn association
	    return getComponentsOfDiskOrMetaDB(device);
	}
	else if ("Hsp".equals(type)) {
	    return getComponentsOfHSP(device);
	}
	else if ("Diskset".equals(type)) {
	    return getComponentsOfDiskSet(device);
	}
	return null;
    }


    /**
     * Returns the base name of the given Device.  If the name contains
     * a '/', the base name is the part after the first '/', preceded
     * by any text of the name up to and including "of ".  Otherwise
     * the name itself is returned.
     */
    public static String getDeviceBaseName(Device device) {
	String name = (String)device.getProperty("name");

	if (name != null) {
	    // Examples: "ds1/d10" gives "d10", and "Stripe 0 of ds1/d10" gives "Stripe 0 of d10". A
	    // name without '/' is returned as is.
	    int slashIndex = name.indexOf('/');
	    if (slashIndex != -1) {
		String baseName = name.substring(slashIndex + 1);

		int ofIndex = name.indexOf("of ");

		if (ofIndex != -1) {
		    String cmdName = name.substring(0, ofIndex + 3);
		    baseName = cmdName + baseName;
		}

		name = baseName;
	    }
	}

	return name;
    }


    /**
     * Returns the full name of the given Device.
     */
    public static String getDeviceFullName(Device device) {
	return (String)device.getProperty("name");
    }


    /**
     * Get the specified string from the resource bundle.
     *
     * @param key which is used to get the string from the properties
     * file.
     * @return String From the properties file.
     */
    public static String getResourceString(String key) {
	return ResourceStrings.getString(bundle, key);
    }


    /**
     * Gets the string for the key from the resource bundle and puts
     * the values into the place holders in the message.
     *
     * @params key which is used to get the string from the properties
     * file.
     * @params values which is an array of Object
     * @return String is the return value which is a formatted string.
     */
    public static String getResourceString(String key, Object[] values) {
	// The resource text is a MessageFormat pattern, so {0} and similar placeholders are filled
	// from values.
	return MessageFormat.format(getResourceString(key), values);
    }


    /**
     * Gets the string for the key from the resource bundle and puts
     * the value into the place holder in the message.
     *
     * @params the key which is used to get the string from the properties
     * file.
     * @params the values which is an Object
     * @return String is the return value which is a formatted string.
     */
    public static String getResourceString(String key, Object value) {
	Object[] values = { value };
	return getResourceString(key, values);
    }


    /**
     * Get the actionString for specified key. The actionString will
     * have a String and a mnemonic.
     *
     * @param key which is used to get the actionString.
     * @return ActionString This object has a string and a mnemonic.
     */
    public static ActionString getActionString(String key) {
	return new ActionString(bundle, key);
    }

    /**
     * Return the static app object.
     *
     * @return VVolMgr
     */
    public static VVolMgr getApp() {
	return app;
    }


    /**
     * Is a help link external?  A link is internal if it is ":Back"
     * or a plain file name ending in .html.
     */
    public static boolean isExternalLink(String link) {
	// "index.html" is internal. "a/b.html", "x:/y" and "notes.txt" are all external.
	if (link.equals(":Back"))
		 return false;

	if (link.indexOf(":/") >= 0)
		 return true;

	if (link.indexOf("/") >= 0)
		 return true;

	if (!link.endsWith(".html"))
       return true;

	return false;
    }

    /**
     * Returns whether the given Device is an inner Stripe.
     */
    public static boolean isInnerStripe(Device device) {
	// Inner stripes are recognized only by a name starting with "Stripe " and a trailing space.
	return getDeviceFullName(device).startsWith("Stripe ");
    }

    /**
     * Returns a displayable Read Option
     */
    public static String getDisplayableReadOption(int readOption) {
	String readString = null;
	switch (readOption) {
	case 0 :
	    readString = getResourceString("readoption_roundrobin");
	    break;
	case 1 :
	    readString = getResourceString("readoption_geometric");
	    break;
	case 2 :
	    readString = getResourceString("readoption_first");
	    break;
	default :
	    readString = getResourceString("readoption_unknown");
	}
	return readString;
    }

    /**
     * Returns a displayable Write Option
     */
    public static String getDisplayableWriteOption(int writeOption) {
	String writeString = null;
	switch (writeOption) {
	case 0 :
	    writeString = getResourceString("writeoption_parallel");
	    break;
	case 1 :
	    writeString = getResourceString("writeoption_serial");
	    break;
	default :
	    writeString = getResourceString("writeoption_unknown");
	}
	return writeString;
    }

    /**
     * Is this Diskset a local Diskset?
     * @return true if yes, false if no
     */
    public static boolean isLocalDiskSet(Device device) {
	if (!("Diskset".equals(device.getProperty("type")))) {
	    return false;
	}
	// Only a Diskset whose name is the empty string counts as local.
	return "".equals(device.getProperty("name"));
    }

    /**
     * Returns the number of replicas that reside on the given Diskset.
     */
    public static int getReplicaCount(String diskSetName) {
	Vector replicas = getApp().getServiceWrapper().getDevices("Metadb");
	if (replicas == null) {
	    return 0;
	}
	int count = 0;
	// Each replica's Diskset is found through getDiskSet and matched by full name.
	for (int i = 0, size = replicas.size(); i < size; i++) {
	    Device replica = (Device)replicas.get(i);
	    Device diskSet = getDiskSet(replica);
	    if (diskSet != null) {
	        String dsName = getDeviceFullName(diskSet);
	        if (dsName != null && dsName.equals(diskSetName)) {
	    count++;
	        }
	    }
	}
	return count;
    }

    /**
     * Returns the number of replicas in the local Diskset.
     */
    public static int getLocalReplicaCount() {
	return getReplicaCount("");
    }

    /**
     * Expresses the given size in the greatest units it can be
     * exactly represented in, up to terabytes.
     */
    public static DeviceSize getSizeInGreatestUnits(long size, int units) {
	return getSizeInGreatestUnits(size, units, 1005);
    }

    /**
     * Expresses the given size in the greatest units it can be
     * exactly represented in.  Scaling stops once the maxTry units
     * are reached.  Units are 1001 (blocks) through 1005 (terabytes).
     */
    public static DeviceSize getSizeInGreatestUnits(long size, int units,
    int maxTry) {

	// A zero size is always reported in blocks, whatever unit was passed in.
	if (size == 0)
	    return new Util.DeviceSize(0, 1001);

	// each step moves up one unit while the size divides evenly
	switch (units) {
	    // The cases fall through on purpose. Each step divides the size and moves up one unit
	    // while the division is exact. For example, 2097152 blocks becomes 1048576 kilobytes, then
	    // 1024 megabytes, then 1 gigabyte. It stops there because 1 is not a multiple of 1024.
	    case 1001:
		// 2 blocks make a kilobyte
		if (maxTry == 1001 || size % 2 != 0) {
		    return new Util.DeviceSize(size, units);
		}
		size /= 2;
		// fall through
	    case 1002:
		// maxTry is only tested for equality. It caps scaling only when it is at or above the
		// starting unit.
		if (maxTry == 1002 || size % 1024 != 0) {
		    return new Util.DeviceSize(size, 1002);
		}
		size /= 1024;
		// fall through
	    case 1003:
		if (maxTry == 1003 || size % 1024 != 0) {
		    return new Util.DeviceSize(size, 1003);
		}
		size /= 1024;
		// fall through
	    case 1004:
		if (maxTry == 1004 || size % 1024 != 0) {
		    return new Util.DeviceSize(size, 1004);
		}
		size /= 1024;
		// fall through
	    case 1005:
		return new Util.DeviceSize(size, 1005);
	    // An unknown unit code is returned unchanged, with no scaling.
	    default:
		return new Util.DeviceSize(size, units);
	}
    }

    // Method to find the underlying Stripes/Concats for a given SoftPartition
    public static Device[] getParentDevicesFromSoftPartition(Device softPartition) {
	Vector v = app.getServiceWrapper().getAntecedents(softPartition, "BasedOn");

	// Only the first Extent found is used. With no Extent, an empty array is returned.
	int size = v.size();

	for (int i = 0; i < size; i++) {
	    Device extent = (Device)v.get(i);
	    if (extent.getProperty("type").equals("Extent")) {
		Vector stripeconcat = app.getServiceWrapper().getAntecedents(extent,"BasedOn");
		return (Device[])stripeconcat.toArray(new Device[stripeconcat.size()]);
	    }
	}
	return new Device[0];
    }

    /**
     * Returns the hosts of the Diskset the given Device belongs to.
     */
    public static Device[] getHostsFromDevice(Device device) {
	Device diskSet = getDiskSet(device);
	if (diskSet == null) {
	    return new Device[0];
	}
	Vector hosts = getApp().getServiceWrapper().getAntecedents(diskSet,
		"HostInDiskGroup");
	return (Device[])hosts.toArray(new Device[hosts.size()]);
    }

    /**
     * Returns the host owning the Diskset of the given Device, or null.
     */
    public static Device getDiskSetOwner(Device device) {
	Device[] hosts = getHostsFromDevice(device);
	Device owner = null;
	for (int i = 0; i < hosts.length; i++) {
	    // The first host whose "owner" property is true is taken as the owner.
	    if (((Boolean)hosts[i].getProperty("owner")).booleanValue()) {
		owner = hosts[i];
		break;
	    }
	}
	return owner;
    }

    /**
     * Returns true if the second host resolves to the first host's
     * address or to the loopback address.
     */
    public static boolean areSameHost(String host1, String host2) {
	try {
	    InetAddress address = InetAddress.getByName(host1);
	    InetAddress[] addresses = InetAddress.getAllByName(host2);
	    for (int i = 0; i < addresses.length; i++) {
		String hostAddress = addresses[i].getHostAddress();
		// The hosts match if any address of host2 equals host1's address, or if host2 resolves to
		// 127.0.0.1. Only that literal address counts as loopback.
		if (address.equals(addresses[i]) ||
		    hostAddress.equals("127.0.0.1")) {
		    return true;
		}
	    }
	    return false;
	} catch (UnknownHostException e) {
	    // If either name cannot be resolved, the hosts are treated as different.
	    return false;
	}
    }

    /**
     * Returns true if the management server owns the Diskset of the
     * given Device.
     */
    public static boolean serverOwnsDiskSet(Device device) {
	Device owner = getDiskSetOwner(getDiskSet(device));
	if (owner != null) {
	    // The owner host's base name is compared with the management server's name by resolving
	    // both.
	    return areSameHost(getDeviceBaseName(owner),
		getManagementServerName());
	}
	return false;
    }

    /**
     * Returns true if the management server owns every Diskset.
     */
    public static boolean serverOwnsAllDiskSets() {
	Vector diskSets = getApp().getServiceWrapper().getDevices("Diskset");
	int size = diskSets.size();
	for (int i = 0; i < size; i++) {
	    if (!serverOwnsDiskSet((Device)diskSets.get(i))) {
		return false;
	    }
	}
	// Returns true when there are no Disksets at all.
	return true;
    }

    /**
     * Returns the Disksets owned by the management server.
     */
    public static Device[] getOwnedDiskSets() {
	Vector diskSets = getApp().getServiceWrapper().getDevices("Diskset");
	Iterator iterator = diskSets.iterator();
	// Removes the Disksets the server does not own from the Vector returned by getDevices, then
	// returns the rest.
	while (iterator.hasNext()) {
	    if (!serverOwnsDiskSet((Device)iterator.next())) {
		iterator.remove();
	    }
	}
	return (Device[])diskSets.toArray(new Device[diskSets.size()]);
    }

    public static String getManagementServerName() {
	return app.getApplicationContext().getManagementServerName();
    }

    /**
     * Returns the difference between the largest and smallest device
     * sizes as a fraction of the smallest size.
     */
    public static double getDeviceSizeDifferenceAsPercentage(Device[] devicesArray) {
	long min = -1L;
	long max = -1L;
	for (int i = 0; i < devicesArray.length; i++) {
	    long size = getDeviceSize(devicesArray[i]);
	    if (min == -1L || size < min) {
		min = size;
	    }
	    if (max == -1L || size > max) {
		max = size;
	    }
	}
	// This is a fraction, not a percentage. Sizes of 2000 and 2500 give 0.25. If any size is zero,
	// or the array is empty, the result is 0.0.
	if (min > 0L && max > 0L) {
	    double minSize = min;
	    return (max - minSize) / minSize;
	}
	return 0.0;
    }

    /**
     * Returns the difference between the largest and smallest device
     * sizes in blocks.
     */
    public static long getDeviceSizeDifferenceInBlocks(Device[] devicesArray) {
	long min = -1L;
	long max = -1L;
	for (int i = 0; i < devicesArray.length; i++) {
	    long size = getDeviceSize(devicesArray[i]);
	    if (min == -1L || size < min) {
		min = size;
	    }
	    if (max == -1L || size > max) {
		max = size;
	    }
	}
	// An empty array leaves min and max at -1, so the result is 0.
	if (min >= 0L && max >= 0L) {
	    return max - min;
	}
	return 0L;
    }

    /**
     * Returns true if the device sizes differ by at least 10 percent
     * or by at least 204800 blocks.
     */
    public static boolean areSizeDifferencesSignificant(Device[] devicesArray) {
	// 0.1 means a 10 percent spread. 204800 blocks of 512 bytes is 100 megabytes. For example,
	// sizes 1000 and 1100 are significant.
	return getDeviceSizeDifferenceAsPercentage(devicesArray) >= 0.1 ||
	    getDeviceSizeDifferenceInBlocks(devicesArray) >= 204800.0;
    }

    /**
     * given a stripes or concat device which you assume to be a submirror
     * if there is no mount point, look at its contained value, if and only
     * if its size is 1 device.
     */
    public static String getMountPointFromSubmirror(Device device) {
        Object type;
	String mp = (String) device.getProperty("mountpoint");
	// When the device has no mount point of its own, that of its single component is used. With
	// several components, no mount point is looked up.
	if(mp == null || mp.length() == 0) {
	    type = device.getProperty("type");
	    if("Concat".equals(type) || "Stripe".equals(type)) {
		Vector submirrors = Util.app.getServiceWrapper().getAntecedents(device, "BasedOn");
		if(submirrors != null && submirrors.size() == 1) {
		    mp = (String) ((Device) submirrors.get(0)).getProperty("mountpoint");
		}
	    }
	}
	// An empty mount point is turned into null, so callers test only for null.
	if(mp != null && mp.length() == 0)
	    mp = null;
	return mp;
    }

    /**
     * Returns the only component of a Concat or Stripe that has
     * exactly one component, or null otherwise.
     */
    public static Device getUnderlyingSliceFrom1x1Concat( Device concat ) {
	Object type = concat.getProperty("type");
	if("Concat".equals(type) || "Stripe".equals(type)) {
	    Vector slices = getApp().getServiceWrapper().getAntecedents(concat, "BasedOn");
	    // Only a device with exactly one component qualifies.
	    if(slices.size() == 1)
		return (Device) slices.get(0);
	}
	return null;
    }

    /**
     * Given a mirror, returns the component of its first submirror
     * that is a Concat or Stripe with exactly one component, or null.
     */
    public static Device getFirstUnderlyingSliceFromMirror(Device mirror) {
	Object type = mirror.getProperty("type");
	if( "Mirror".equals(type) ) {
	    Vector submirrors = app.getServiceWrapper().getAntecedents(mirror, "BasedOn");
	    // Submirrors are tried in the order the service returns them, and the first match is
	    // returned.
	    for(int i = 0, nSubmirrors = submirrors.size(); i < nSubmirrors; i++) {
		Device result = Util.getUnderlyingSliceFrom1x1Concat( (Device) submirrors.get(i));
		if(result != null)
		    return result;
	    }
	}
	return null;
    }


}
