/*
 * Exposes each slice of the local Solaris disks as a CIM Solaris_DiskPartition instance and lets
 * callers rewrite slice tables or build file systems. The read paths (both enumInstances forms,
 * getInstance, execQuery) take disk and slice data from SolarisDisksNative.getDisks, name each
 * slice as disk name plus "s" plus partition number, and mark ValidFileSystem by scanning
 * /etc/mnttab. invokeMethod sends CreatePartitions to formatHard, which writes a temporary table
 * file and runs fmthard -s on the disk's s2 raw device, and CreateFileSystem to makeFS, which runs
 * newfs on the raw slice; setInstance rewrites one slice with fmthard -d. The write paths reject
 * device names that isKnownPartition cannot match against a current disk. initialize must run
 * before anything else, because logging and rights checks go through the provUtil it creates.
 */
package com.sun.wbem.solarisprovider.diskpartition;

import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMElement;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMProperty;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.cim.UnsignedInt32;
import com.sun.wbem.cim.UnsignedInt8;
import com.sun.wbem.client.CIMOMHandle;
import com.sun.wbem.provider.MethodProvider;
import com.sun.wbem.provider20.Authorizable;
import com.sun.wbem.provider20.InstanceProvider;
import com.sun.wbem.query.NonJoinExp;
import com.sun.wbem.query.QueryExp;
import com.sun.wbem.query.SelectExp;
import com.sun.wbem.query.SelectList;
import com.sun.wbem.query.WQLParser;
import com.sun.wbem.solarisprovider.common.ProviderUtility;
import com.sun.wbem.solarisprovider.diskdrive.DiskData;
import com.sun.wbem.solarisprovider.diskdrive.SliceData;
import com.sun.wbem.solarisprovider.diskdrive.SolarisDisksNative;
import com.sun.wbem.utility.common.CommonTools;
import com.sun.wbem.utility.common.ProcLauncher;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.net.InetAddress;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Provider for Solaris_DiskPartition class (and Solaris_Disk, whose CreatePartitions writes a
 * whole disk's layout). <br>
 */
public class Solaris_DiskPartition implements InstanceProvider, MethodProvider, Authorizable {

	static {
		// Runs once when the class is first initialized; if the solprov library cannot be found,
		// an UnsatisfiedLinkError is thrown and the class is unusable.
		System.loadLibrary("solprov");
	}

	private CIMOMHandle cimomhandle = null;
	/**
	 * Stays null until initialize runs; every log call and rights check dereferences it.
	 */
	private ProviderUtility provUtil = null;
	private static String FMTHARD = new String("/usr/sbin/fmthard");
	private static String MKFS = new String("/usr/sbin/newfs");
	private static String DATA_SWITCH = new String("-d");
	private static String FILE_SWITCH = new String("-s");
	/**
	 * Suffix that formatHard swaps in for the slice number, so the whole table is written through
	 * slice 2 of the disk.
	 */
	private static String DUMMY_SLICE = new String("s2");
	private static String NAME_SWITCH = new String("-n");
	private static String DATA_SEP = new String(":");
	private static String POUND = new String("#");
	private static String SPACE = new String(" ");
	private static String RAW_PATH = new String("/dev/rdsk/");
	private static String BLOCK_PATH = new String("/dev/dsk/");
	private static String MNT_TAB = new String("/etc/mnttab");
    /**
     * Checked by formatHard and makeFS before they touch any device.
     */
    public static final String DISK_WRITE_RIGHT = "solaris.admin.diskmgr.write";
	
	/**
	 * Writes one text line per group of five elements, separated by spaces, into a new file under
	 * /tmp, and returns its absolute path; the caller must delete it. The third element is passed
	 * through convertFlag, so the group 0,2,0,0,1024 becomes the line "0 2 0x0 0 1024". It returns
	 * null if the file is not a writable regular file. Any exception also returns null, after the
	 * writer is closed and the partial file deleted. A vector whose size is not a multiple of five
	 * fails this way on the missing element.
	 */
	private String buildFmtFile(Vector vdata) {
		String fmtFile = null;
		File f = null;
		FileWriter fw = null;
		
		// the disk tool sends the groups as one array value
		if (vdata != null && vdata.size() == 1 && vdata.elementAt(0) instanceof CIMValue
			&& ((CIMValue) vdata.elementAt(0)).getValue() instanceof Vector)
			vdata = (Vector) ((CIMValue) vdata.elementAt(0)).getValue();
		try {
		// get a temporary file
		f = File.createTempFile("wbem", "fmt", new File("/tmp"));
		
		if (f.isFile() && f.canWrite()) {
			
			fmtFile = f.getAbsolutePath();
		
			fw = new FileWriter(fmtFile);
			// Steps five elements at a time; each pass reads elements i through i+4.
			for (int i = 0; vdata != null && i < vdata.size(); i = i + 5) {
				fw.write(vdata.elementAt(i).toString());
				fw.flush();
				fw.write(SPACE);
				fw.flush();
				fw.write(vdata.elementAt(i+1).toString());
				fw.flush();
				fw.write(SPACE);
				fw.flush();
				fw.write(convertFlag(vdata.elementAt(i+2).toString()));			
				fw.flush();
				fw.write(SPACE);
				fw.flush();
				fw.write(vdata.elementAt(i+3).toString());
				fw.flush();
				fw.write(SPACE);
				fw.flush();
				fw.write(vdata.elementAt(i+4).toString());
				fw.flush();
				fw.write("\n");
				fw.flush();
			}
			fw.close();
		
		}
		return fmtFile;
		} catch (Exception e) {
			try {
				if (fw != null)
					fw.close();
			} catch (Exception ce) { }
			if (f != null)
				f.delete();
			return null;
		}
	}
	public void cleanup() throws CIMException {
	}

	/**
	 * Returns CIMValue.TRUE when a line of /etc/mnttab begins with /dev/dsk/<deviceName>, and
	 * FALSE otherwise or when the file cannot be read.
	 */
	private CIMValue containsFileSystem(String deviceName) {

		String line = "";
		String devicePath = BLOCK_PATH + deviceName;
		
		CIMValue vrtn = CIMValue.FALSE;
		
		try {
			
		BufferedReader br = new BufferedReader(new FileReader(MNT_TAB));

		// read out output
		while ((line = br.readLine()) != null) {
			// The name must be followed by whitespace or the end of the line, so c0t0d0s1 does not
			// match a line for c0t0d0s10.
			if (line.length() != 0 && line.startsWith(devicePath)
				&& (line.length() == devicePath.length()
					|| Character.isWhitespace(line.charAt(devicePath.length())))) {
				vrtn = CIMValue.TRUE;
				break;
			}
		} // end while

		br.close();
		
		} catch (Exception e) { }

		return vrtn;
	}
	/**
	 * Accepts deviceID only if some current disk name, followed by "s", prefixes it and everything
	 * after that is one or more decimal digits. With disk c0t0d0, "c0t0d0s3" passes, while
	 * "c0t0d0s" and "c0t0d0sx" fail. A null ID, or a null disk list, gives false.
	 */
	private boolean isKnownPartition(String deviceID) throws Exception {

		if (deviceID == null)
			return false;

		Vector vdisk = SolarisDisksNative.getDisks();
		for (int i = 0; vdisk != null && i < vdisk.size(); i++) {
			DiskData disk = (DiskData)vdisk.elementAt(i);
			String diskName = disk.getDiskName();
			if (diskName == null || diskName.length() == 0
				|| !deviceID.startsWith(diskName + "s"))
				continue;
			String part = deviceID.substring(diskName.length() + 1);
			boolean digits = part.length() > 0;
			for (int j = 0; digits && j < part.length(); j++) {
				char c = part.charAt(j);
				if (c < '0' || c > '9')
					digits = false;
			}
			if (digits)
				return true;
		}
		return false;
	}
	/**
	 * Makes the flag text hexadecimal for fmthard: text starting with "0x" is returned unchanged,
	 * decimal "16" becomes "0x10", and text that does not parse becomes "0".
	 */
	private String convertFlag(String hex) {
		
		int dec = 0;
		String vrtn = "0";
		
		if (hex.startsWith("0x"))
			return hex;
			
		try {
			dec = Integer.parseInt(hex);
			vrtn = "0x" + Integer.toHexString(dec);
		} catch (Exception e) {}
		
		return vrtn;		
	}
	/**
	 * Partitions cannot be created through the instance interface; slices are written through
	 * invokeMethod or setInstance instead.
	 */
	public CIMObjectPath createInstance(CIMObjectPath cop, CIMInstance ci) throws CIMException {
		throw new CIMException("CIM_ERR_NOT_SUPPORTED");
	}
	public void deleteInstance(CIMObjectPath cop) throws CIMException {
		throw new CIMException("CIM_ERR_NOT_SUPPORTED");
	}
	/**
	 * Returns object paths only, one per slice of every disk, each carrying the four key
	 * properties and no other data.
	 */
	public Vector enumInstances(CIMObjectPath cop, boolean deep, CIMClass cc) throws CIMException {
		
		Vector vdata = null;
		String key = "";
		CIMObjectPath object = null;
		
		try {
			
		vdata = new Vector();
				
		Vector vdisk = SolarisDisksNative.getDisks();
		if (vdisk == null)
			provUtil.writeLog(2, "LM_9902", "LM_9903", null, null, null, null);
		for (int i = 0; vdisk != null && i < vdisk.size(); i++) {
			DiskData disk = (DiskData)vdisk.elementAt(i);
			String diskName = disk.getDiskName();
			Vector vslice = disk.getVSlices();
			if (vslice != null) {
				// Reads the first slice before the loop, so a disk with an empty slice vector
				// throws here and the whole call ends in CIM_ERR_FAILED.
				SliceData slice = (SliceData)vslice.elementAt(0);
				key = new String("");
				for (int j = 0; vslice != null && j < vslice.size(); j++) {
					object = new CIMObjectPath(cop.getObjectName(), cop.getNameSpace());
					slice = (SliceData)vslice.elementAt(j);
					String deviceID = diskName + "s" + String.valueOf(slice.getPartition());
					object.addKey("DeviceID", new CIMValue(deviceID));
				    object.addKey("SystemCreationClassName", new CIMValue("Solaris_ComputerSystem"));
					// The local host name is looked up again for every slice; a lookup failure
					// aborts the enumeration through the catch below.
					object.addKey("SystemName", new CIMValue(InetAddress.getLocalHost().getHostName()));
					object.addKey("CreationClassName", new CIMValue("Solaris_DiskPartition"));
					vdata.addElement(object);
				}
			}
		}

		return vdata;
		
		} catch (Exception e) { 
			provUtil.writeLog(2, "LM_9904", "LM_9905", null, null, null, null);
	    	provUtil.writeLog(2, e);
			throw new CIMException("CIM_ERR_FAILED", e);
		}		
	}

	/**
	 * Builds full instances from class cc, one per slice, with the same keys as the path form plus
	 * geometry, tag, flag, owning disk and the mount check.
	 */
	public Vector enumInstances(CIMObjectPath cop, boolean deep, CIMClass cc, boolean localOnly) throws CIMException {
		
		Vector vdata = null;
		String key = "";

		try {
		
		vdata = new Vector();
				
		Vector vdisk = SolarisDisksNative.getDisks();
		if (vdisk == null)
			provUtil.writeLog(2, "LM_9902", "LM_9903", null, null, null, null);
		for (int i = 0; vdisk != null && i < vdisk.size(); i++) {
			DiskData disk = (DiskData)vdisk.elementAt(i);
			String diskName = disk.getDiskName();
			Vector vslice = disk.getVSlices();
			if (vslice != null) {
				SliceData slice = (SliceData)vslice.elementAt(0);
				key = new String("");
				for (int j = 0; vslice != null && j < vslice.size(); j++) {
					CIMInstance instance = cc.newInstance();
					slice = (SliceData)vslice.elementAt(j);
					String deviceID = diskName + "s" + String.valueOf(slice.getPartition());
				    instance.setProperty("SystemCreationClassName", new CIMValue("Solaris_ComputerSystem"));
				    instance.setProperty("SystemName", new CIMValue(InetAddress.getLocalHost().getHostName()));
				    instance.setProperty("CreationClassName", new CIMValue("Solaris_DiskPartition"));
				    instance.setProperty("DeviceID", new CIMValue(deviceID));
				    instance.setProperty("StartCylinder", new CIMValue(new UnsignedInt32(slice.getStartCylinder())));
				    instance.setProperty("EndCylinder", new CIMValue(new UnsignedInt32(slice.getEndCylinder())));
				    instance.setProperty("TotalCylinders", new CIMValue(new UnsignedInt32(slice.getTotalCylinder())));
				    instance.setProperty("Blocks", new CIMValue(new UnsignedInt32(slice.getNumSectors())));
				    instance.setProperty("Tag", new CIMValue(new UnsignedInt8(slice.getTag())));
				    instance.setProperty("Flag", new CIMValue(new UnsignedInt8(slice.getFlag())));
				    instance.setProperty("DiskID", new CIMValue(diskName));
					// Reads /etc/mnttab once for each slice.
					instance.setProperty("ValidFileSystem", containsFileSystem(deviceID));
					vdata.addElement(instance);
				}
			}
		}

		return vdata;
		
		} catch (Exception e) {
			provUtil.writeLog(2, "LM_9904", "LM_9905", null, null, null, null);
	    	provUtil.writeLog(2, e);
			throw new CIMException("CIM_ERR_FAILED", e);
		}
	}

	/**
	 * Parses the WQL text, then filters the full enumeration with the WHERE clause (every instance
	 * passes when there is none) and projects each match through the select list. Parse and
	 * evaluation errors are rethrown as CIM_ERR_FAILED carrying only the message text.
	 */
	public Vector execQuery(CIMObjectPath cop, String query, int ql, CIMClass cc) throws CIMException {
		ByteArrayInputStream bs = new ByteArrayInputStream(query.getBytes());
		WQLParser p = new WQLParser(bs);
		SelectExp q;
		SelectList vl;
		NonJoinExp fl;
		QueryExp wc;
		Vector vi;
		CIMInstance ci;
		int i;
		Vector vdata = new Vector();
	
		try {

			q = p.querySpecification();

			vl = q.getSelectList();
			fl = (NonJoinExp) q.getFromClause();
			wc = q.getWhereClause();
			vi = new Vector();
			vi = enumInstances(cop, false, cc, true);
		
			for (i = 0; i < vi.size(); i++) {
				if (wc == null || wc.apply((CIMInstance)vi.elementAt(i))) {
					ci = vl.apply((CIMInstance)vi.elementAt(i));
					vdata.addElement(ci);
				}
			}
			
			return vdata;
		} catch (Exception e) {
			throw new CIMException("CIM_ERR_FAILED",
			e.toString());
		}
		
	}
	
	/**
	 * Runs fmthard -s with a table built from vdata against the raw s2 device of the target disk,
	 * returning TRUE or FALSE. The rights check sits outside the try, so whatever it throws
	 * reaches the caller; every later error returns FALSE.
	 */
	private CIMValue formatHard(Vector vdata, CIMObjectPath cop) throws CIMException {
        
        // check rights
        provUtil.checkRights(DISK_WRITE_RIGHT, cop);

		Object result = null;
		CIMValue vrtn = null;
		
		try {
			
		String disk = new String("");
		String cmd = null;
		String dev = null;
		
		dev = getKeyValue(cop, "deviceid");
		// a Solaris_Disk names its disk by Tag; its layout is written through the backup slice
		if (dev.equals("") && cop.getObjectName().equalsIgnoreCase("Solaris_Disk"))
			dev = getKeyValue(cop, "tag") + DUMMY_SLICE;
		if (dev.equalsIgnoreCase("")) {
			provUtil.writeLog(2, "LM_9910", "LM_9911", null, null, null, null);
			return CIMValue.FALSE;
		}
		if (!isKnownPartition(dev)) {
			provUtil.writeLog(2, "LM_9910", "LM_9911", null, null, null, null);
			return CIMValue.FALSE;
		}
		
		// remove slice number and put in dummy slice
		int i = dev.indexOf('s');
		if (i == -1) {
			provUtil.writeLog(2, "LM_9910", "LM_9911", null, null, null, null);
			return CIMValue.FALSE;
		}
		disk = dev.substring(0, i).concat(DUMMY_SLICE);

		cmd = new String().concat(FMTHARD);
		cmd = cmd.concat(SPACE);
		cmd = cmd.concat(FILE_SWITCH);
		cmd = cmd.concat(SPACE);

		String fmtFile = buildFmtFile(vdata);
		if (fmtFile != null) {
			cmd = cmd.concat(fmtFile);
		} else {
			return CIMValue.FALSE;
		}

		cmd = cmd.concat(SPACE);
		cmd = cmd.concat(RAW_PATH);
		cmd = cmd.concat(disk);
				
		try {
			result = CommonTools.CMN_exec(cmd, true);
		} finally {
			new File(fmtFile).delete();
		}
		// Any string in the second element of the result is taken as failure output.
		String[] results = (String[])((Vector)result).elementAt(1);
		if (results.length != 0) {
			provUtil.writeLog(2, "LM_9912", "LM_9913", dev.substring(0, i), "2", null, null);
			vrtn = CIMValue.FALSE;
		} else {
			provUtil.writeLog(0, "LM_9914", "LM_9915", dev.substring(0, i), "2", null, null);
			vrtn = CIMValue.TRUE;
		}

		return vrtn;
		
		} catch (Exception e) {
			provUtil.writeLog(2, "LM_9916", "LM_9917", null, null, null, null);
			provUtil.writeLog(2, e);
			return CIMValue.FALSE;
		}
	}
	/**
	 * Finds the DeviceID key, picks the first disk whose name plus "s" prefixes it, then the slice
	 * whose rebuilt name matches ignoring case. It returns null when either is missing, and also
	 * on any exception, which is logged.
	 */
	public CIMInstance getInstance(CIMObjectPath cop, CIMClass cc, boolean localOnly) throws CIMException {
		
		CIMInstance instance = null;
		
		// get data for class
		try {

		// get data first
		String disk = "";
		Enumeration ke = cop.getKeys().elements();
		while (ke.hasMoreElements()) {
			CIMProperty cp = (CIMProperty)ke.nextElement();
			if (cp.getName().equalsIgnoreCase("deviceid")) {
				disk = (String)cp.getValue().getValue();
			}
		}
		
		// get data for this device
		Vector vdisk = SolarisDisksNative.getDisks();
		// Reads the first disk before the loop, so an empty disk list throws here and the method
		// returns null through the catch.
		DiskData data = (DiskData)vdisk.elementAt(0);		
		if (data == null)
			provUtil.writeLog(2, "LM_9902", "LM_9903", null, null, null, null);
		String dn = "";
		for (int i = 0; vdisk != null && i < vdisk.size(); i++) {
			data = (DiskData)vdisk.elementAt(i);
			dn = data.getDiskName();
			if (disk.startsWith(dn + "s"))
				break;
		}
		// If the loop ends without a break, dn holds the last disk's name, so the prefix is tested
		// again to tell a match from exhaustion.
		if (!disk.startsWith(dn + "s"))
			return null;
		Vector vslice = data.getVSlices();		
		SliceData slice = (SliceData)vslice.elementAt(0);
		String pn = new String("");
		for (int i = 0; vslice != null && i < vslice.size(); i++) {
			slice = (SliceData)vslice.elementAt(i);
			pn = dn + "s" + String.valueOf(slice.getPartition());
			if (disk.equalsIgnoreCase(pn))
				break;
		}
		if (!disk.equalsIgnoreCase(pn))
			return null;
		
		instance = cc.newInstance();
	    instance.setProperty("SystemCreationClassName", new CIMValue("Solaris_ComputerSystem"));
	    instance.setProperty("SystemName", new CIMValue(InetAddress.getLocalHost().getHostName()));
	    instance.setProperty("CreationClassName", new CIMValue("Solaris_DiskPartition"));
	    instance.setProperty("DeviceID", new CIMValue(pn));
	    instance.setProperty("Blocks", new CIMValue(new UnsignedInt32(slice.getNumSectors())));
	    instance.setProperty("StartCylinder", new CIMValue(new UnsignedInt32(slice.getStartCylinder())));
	    instance.setProperty("EndCylinder", new CIMValue(new UnsignedInt32(slice.getEndCylinder())));
	    instance.setProperty("TotalCylinders", new CIMValue(new UnsignedInt32(slice.getTotalCylinder())));
	    instance.setProperty("Tag", new CIMValue(new UnsignedInt8(slice.getTag())));
	    instance.setProperty("Flag", new CIMValue(new UnsignedInt8(slice.getFlag())));
		instance.setProperty("DiskID", new CIMValue(dn));
		instance.setProperty("ValidFileSystem", containsFileSystem(pn));
		return instance;
		} catch (Exception e) {
			provUtil.writeLog(2, "LM_9900", "LM_9901", null, null, null, null);
	    	provUtil.writeLog(2, e);
			return null;
		}
	}

	/**
	 * Returns the value of the last key whose name matches ignoring case, or "" when none does;
	 * the value is cast to String.
	 */
	private String getKeyValue(CIMObjectPath cop, String name) {
	
		String val = "";
	
		Enumeration en = cop.getKeys().elements();
		while (en.hasMoreElements()) {
			CIMProperty cpi = (CIMProperty) en.nextElement();
			if (cpi.getName().equalsIgnoreCase(name))
				val = (String) cpi.getValue().getValue();
		}
		
		return val;
	}
	/**
	 * Must run before any other method; it stores the handle and creates the logging and rights
	 * helper.
	 */
	public void initialize(CIMOMHandle ch) throws CIMException {
		cimomhandle = ch;
		provUtil = new ProviderUtility(cimomhandle, "Disk Manager");
	}
	/**
	 * Method names match ignoring case; an unknown name is logged and gives null.
	 */
	public CIMValue invokeMethod(CIMObjectPath cop, String name, Vector vin, Vector vout)
		throws CIMException {

	  try {
		if (name.equalsIgnoreCase("CreatePartitions"))
			return formatHard(vin, cop);			
		if (name.equalsIgnoreCase("CreateFileSystem"))
			return makeFS(cop);
			
		// not a name we handle
		provUtil.writeLog(1, "LM_9906", "LM_9907", name, null, null, null);
		return null;
	  } catch (com.sun.wbem.cim.CIMSecurityException e) {
		throw e;
	  } catch (Exception e) {
		provUtil.writeLog(2, "LM_9908", "LM_9909", null, null, null, null);
	    provUtil.writeLog(2, e);
		return null;
	  }
	}
	
	/**
	 * Runs newfs on the raw device of the slice named by the DeviceID key and returns TRUE when
	 * the launch status is zero. The rights check runs before the try.
	 */
	private CIMValue makeFS(CIMObjectPath cop) 
	throws CIMException {

		String deviceID = "";
		String mkfs = MKFS;

        // check rights
        provUtil.checkRights(DISK_WRITE_RIGHT, cop);

		// get data for this slice
		try {
		Enumeration ke = cop.getKeys().elements();
		while (ke.hasMoreElements()) {
			CIMProperty cp = (CIMProperty)ke.nextElement();
			if (cp.getName().equalsIgnoreCase("deviceid")) {
				deviceID = (String)cp.getValue().getValue();
			}
		}

		if (deviceID.equalsIgnoreCase("")) {
			provUtil.writeLog(2, "LM_9918", "LM_9919", null, null, null, null);
			return CIMValue.FALSE;
		}
		if (!isKnownPartition(deviceID)) {
			provUtil.writeLog(2, "LM_9918", "LM_9919", null, null, null, null);
			return CIMValue.FALSE;
		}

		deviceID.trim();

		mkfs = mkfs.concat(" ");
		mkfs = mkfs.concat(RAW_PATH);
		mkfs = mkfs.concat(deviceID);

		// The command text is split on spaces and its first token dropped; args[0] is set to MKFS.
		// For c0t0d0s4 the array is {"/usr/sbin/newfs", "/dev/rdsk/c0t0d0s4"}.
		StringTokenizer st = new StringTokenizer(mkfs, " ");
		String token = st.nextToken();	
		int tokens = st.countTokens();
		String[] args = new String[tokens + 1];
		String[] opts = new String[1];

		args[0] = MKFS;
		try {
			for (int i = 1; i <= tokens; i++) {
				token = st.nextToken();
				args[i] = token;
			}
		} catch (NoSuchElementException nse) {
			return CIMValue.FALSE;
		}
			
		/* launch the mkfs command */
		int status = -1;
		ProcLauncher pl = new ProcLauncher(MKFS,
                    "root", args, opts, false);

		// Only status zero counts as success; any other value is logged and gives FALSE.
		status = pl.getStatus();
		if (status != 0) {
			provUtil.writeLog(2, "LM_9924", "LM_9925", null, null, null, null);
			return CIMValue.FALSE;
		} else {
			provUtil.writeLog(0, "LM_9922", "LM_9923", deviceID, null, null, null);
	       return CIMValue.TRUE;
		}		
	
		} catch (Exception e) {
			provUtil.writeLog(2, "LM_9924", "LM_9925", null, null, null, null);
			provUtil.writeLog(2, e);
			return CIMValue.FALSE;
		}
	}
	/**
	 * Rewrites one slice in place from the instance's tag, flag, startcylinder and blocks values
	 * by running fmthard -d against that slice's raw device. Errors from fmthard are only logged
	 * and the method returns normally; exceptions become CIM_ERR_FAILED.
	 */
	public void setInstance(CIMObjectPath cop, CIMInstance ci) throws CIMException {

		Object result = null;
		int i = -1;
		int nslice = -1;
		int type = -1;
		int flag = -1;
		int start = -1;
		int length = -1;
		int sector = -1;
		String cmd = "";
		String data = "";
				
		try {
			
		Vector vdata = new Vector();

		// get input
		String key = (String)ci.getProperty("deviceID").getValue().getValue(); 

		// make sure we have something
		if (key.equalsIgnoreCase("")) {
			provUtil.writeLog(2, "LM_9910", "LM_9911", null, null, null, null);
			return;
		} else {
			// make sure we have a slice
			key.trim();
			if (!isKnownPartition(key)) {
				provUtil.writeLog(2, "LM_9910", "LM_9911", null, null, null, null);
				return;
			}
			// The digits after the last 's' give the slice number: c0t0d0s3 yields 3.
			nslice = Integer.parseInt(key.substring(key.lastIndexOf('s') + 1));
			if (nslice < 0) {
				provUtil.writeLog(2, "LM_9910", "LM_9911", null, null, null, null);
				return;
			}		
		}

		// get values to change
		type = ((UnsignedInt8)ci.getProperty("tag").getValue().getValue()).intValue();
		flag = ((UnsignedInt8)ci.getProperty("flag").getValue().getValue()).intValue();
		start = ((UnsignedInt32)ci.getProperty("startcylinder").getValue().getValue()).intValue();
		length = ((UnsignedInt32)ci.getProperty("blocks").getValue().getValue()).intValue();

		// get data for this device
		Vector vdisk = SolarisDisksNative.getDisks();
		DiskData disk = (DiskData)vdisk.elementAt(0);		
		if (disk == null)
			provUtil.writeLog(2, "LM_9902", "LM_9903", null, null, null, null);
		String dn = "";
		// isKnownPartition has already matched the key against a disk, so this loop stops at that
		// disk rather than falling through to the last one.
		for (i = 0; vdisk != null && i < vdisk.size(); i++) {
			disk = (DiskData)vdisk.elementAt(i);
			dn = disk.getDiskName();
			if (key.startsWith(dn + "s"))
				break;
		}

		// convert from cylinder to sector
		sector = disk.cylinderToSector(start);
		// Builds "slice:tag:flag:sector:length:". Tag 2, flag 0 and 2048 blocks for slice 3 give
		// "3:2:0x0:<sector>:2048:".
		data = data.concat(String.valueOf(nslice));
		data = data.concat(DATA_SEP);
		data = data.concat(String.valueOf(type));
		data = data.concat(DATA_SEP);
		data = data.concat(convertFlag(Integer.toString(flag)));
		data = data.concat(DATA_SEP);
		data = data.concat(String.valueOf(sector));
		data = data.concat(DATA_SEP);
		data = data.concat(String.valueOf(length));
		data = data.concat(DATA_SEP);

		cmd = cmd.concat(FMTHARD);
		cmd = cmd.concat(SPACE);
		cmd = cmd.concat(DATA_SWITCH);
		cmd = cmd.concat(SPACE);
		cmd = cmd.concat(data);
		cmd = cmd.concat(SPACE);
		cmd = cmd.concat(RAW_PATH);
		cmd = cmd.concat(key);
			
		// run fmthard on the raw device
		result = CommonTools.CMN_exec(cmd, true);
		// As in formatHard, any string in the second element of the result counts as failure, and
		// it is only logged.
		String[] vrt = (String[])((Vector)result).elementAt(1);
		if (vrt.length != 0) {
			provUtil.writeLog(2, "LM_9912", "LM_9913", dn, String.valueOf(nslice), null, null);	
		} else {
			provUtil.writeLog(0, "LM_9914", "LM_9915", dn, String.valueOf(nslice), null, null);
		}

		} catch (Exception e) {
			provUtil.writeLog(2, e);
			throw new CIMException("CIM_ERR_FAILED", e);
		}
	}
}
