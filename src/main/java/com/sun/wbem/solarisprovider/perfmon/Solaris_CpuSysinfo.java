/*
 * Serves per-CPU kernel activity counters as CIM instances, reading them through a
 * PerformanceMonitor that is built in initialize. initialize must run before any other call,
 * because it sets the shared CIMOM handle and provider utility and this object's log utility and
 * monitor. Each read path (enumerating paths or instances, getInstance, getPropertyValue,
 * execQuery, invokeMethod) first checks that the caller is authenticated. It then fetches
 * CPUSysinfo objects by CPU id and copies their counters into UnsignedInt32 values, alongside
 * fixed class-name keys and the local host name. Queries filter a full instance enumeration in
 * memory, and create, delete and set requests are logged and refused as not supported.
 */
package com.sun.wbem.solarisprovider.perfmon;

import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMProperty;
import com.sun.wbem.cim.CIMProviderException;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.cim.UnsignedInt32;
import com.sun.wbem.client.CIMOMHandle;
import com.sun.wbem.provider.MethodProvider;
import com.sun.wbem.provider.PropertyProvider;
import com.sun.wbem.provider20.Authorizable;
import com.sun.wbem.provider20.InstanceProvider;
import com.sun.wbem.query.NonJoinExp;
import com.sun.wbem.query.QueryExp;
import com.sun.wbem.query.SelectExp;
import com.sun.wbem.query.SelectList;
import com.sun.wbem.query.WQLParser;
import com.sun.wbem.solarisprovider.common.ProviderUtility;
import com.sun.wbem.utility.log.LogUtil;

import java.io.ByteArrayInputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Solaris System Performance Monitor -- CPU system information
 * provider implementation for WBEM.
 */
public class Solaris_CpuSysinfo
    implements InstanceProvider, PropertyProvider, MethodProvider, Authorizable {
    
    /**
     * Used as the logging source name, as the name handed to ProviderUtility, and as every
     * instance's Description value.
     */
    public static final String PROVIDERNAME = "Solaris System Performance Monitor";
    /**
     * Prefix of the Caption property, which appends the decimal CPU id; CPU 2 gives "Solaris CPU
     * system Information: cpuID# 2".
     */
    public static final String CAPTION = "Solaris CPU system Information: cpuID# ";

    /**
     * Static, so it is shared by every provider object and replaced by each initialize call;
     * getCimomHandle exposes it to the package.
     */
    private static CIMOMHandle cimomHandle = null;
    /**
     * Static like the handle; its checkAuthenticated call gates every read operation below.
     */
    private static ProviderUtility provUtil = null;

    /**
     * This field and perfMon are assigned only in initialize and stay null until then, so any
     * earlier call fails at its first use of either one.
     */
    private LogUtil logUtil = null;
    private PerformanceMonitor perfMon = null;

    public Solaris_CpuSysinfo() {
    }

    public void cleanup() throws CIMException {
    }

    /**
     * Logs the attempt under LM_9603 and ignores any failure of the logging itself, so the caller
     * always receives CIM_ERR_NOT_SUPPORTED.
     */
    public CIMObjectPath createInstance(CIMObjectPath objectpath, CIMInstance ci) throws CIMException {
	try {
	    String[] msgStrs = new String[1];
	    msgStrs[0] = "Create Instance";
	    logUtil.writeLog(PROVIDERNAME, "LM_9600", "LM_9603", msgStrs, null, false,
		0, 0);
	} catch (javax.wbem.cim.CIMException ce) {
	}
        throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    /**
     * Same refusal pattern as createInstance: a best-effort log entry followed by
     * CIM_ERR_NOT_SUPPORTED.
     */
    public void deleteInstance(CIMObjectPath objectpath) throws CIMException {
	try {
	    String[] msgStrs = new String[1];
	    msgStrs[0] = "Delete Instance";
	    logUtil.writeLog(PROVIDERNAME, "LM_9600", "LM_9603", msgStrs, null, false,
		0, 0);
	} catch (javax.wbem.cim.CIMException ce) {
	}
        throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    /**
     * Returns object paths only, one per CPU the monitor reports, each carrying the six key values
     * that getInstance and getPropertyValue later read back.
     */
    public Vector enumInstances(CIMObjectPath objectpath, boolean flag, CIMClass cimclass)
        throws CIMException {
	Vector rvV=new Vector();
	Vector csinVs=null;

	// When authentication fails, the denial is logged under LM_9602 and CIM_ERR_ACCESS_DENIED is
	// thrown; if that logging fails too, its own error id and parameters are thrown instead.
	try {
	    provUtil.checkAuthenticated();
        } catch (javax.wbem.cim.CIMException ce) {
	    String[] msgStrs = new String[1];
	    msgStrs[0] = "enumInstances";
	    try {
	    logUtil.writeLog(PROVIDERNAME, "LM_9600", "LM_9602", msgStrs, null, false,
	        0, 2);
	    } catch (javax.wbem.cim.CIMException e) {
	        throw new CIMException(e.getID(), e.getParams());
	    }
	    throw new CIMException("CIM_ERR_ACCESS_DENIED");
        }
	try {
	    csinVs= perfMon.getAllCpuSysinfoObjs();

	    // A null result from the monitor is passed on as null rather than as an empty vector,
	    // while an empty monitor vector yields an empty result.
	    if (csinVs == null) {
		return null;
	    }
	
	    for (int i=0;i<csinVs.size();i++) {
		// A new path is built on each pass, taking the class name and namespace from the request
		// path.
		CIMObjectPath cop = new CIMObjectPath(objectpath.getObjectName(), objectpath.getNameSpace());
		// Name and DeviceID carry the same decimal CPU id; the single-object lookups parse Name
		// back into an int, so CPU 3 becomes "3" here and 3 there.
		cop.addKey("Name", new CIMValue(String.valueOf(((CPUSysinfo)csinVs.elementAt(i)).getCpuId())));
		cop.addKey("DeviceID", new CIMValue(String.valueOf(((CPUSysinfo)csinVs.elementAt(i)).getCpuId())));
		cop.addKey("CreationClassName", new CIMValue("Solaris_CpuSysinfo"));
		try {
		    // The host is looked up again for every CPU, and when it cannot be resolved the
		    // SystemName key is left out while the path is still returned.
		    InetAddress inetaddr = InetAddress.getLocalHost();
		    String fullHostname = inetaddr.getHostName();
		    cop.addKey("SystemName", new CIMValue(fullHostname));
		} catch (UnknownHostException u) {
		}
		cop.addKey("DeviceCreationClassName", new CIMValue("Solaris_Processor"));
		cop.addKey("SystemCreationClassName", new CIMValue("Solaris_ComputerSystem"));

		rvV.addElement(cop);
	    }
	    return rvV;
	} catch (Exception e) {
	    // Any failure is logged through the monitor at level 2, and the text it returns becomes
	    // the detail of a GENERAL_EXCEPTION.
	    String details = perfMon.writeLog(2, null, null, e);
	    throw new CIMProviderException("GENERAL_EXCEPTION", details);
	}
    }

    /**
     * Builds full instances from the supplied class, one per CPU, copying every counter plus the
     * key and descriptive properties; keysOnly governs only part of this, as noted below.
     */
    public Vector enumInstances(CIMObjectPath objectpath, boolean flag, CIMClass cimclass, boolean keysOnly)
        throws CIMException {
	Vector rvV=new Vector();
	Vector csinVs=null;

	try {
	    provUtil.checkAuthenticated();
        } catch (javax.wbem.cim.CIMException ce) {
	    String[] msgStrs = new String[1];
	    msgStrs[0] = "enumInstances";
	    try {
	    logUtil.writeLog(PROVIDERNAME, "LM_9600", "LM_9602", msgStrs, null, false,
	        0, 2);
	    } catch (javax.wbem.cim.CIMException e) {
	        throw new CIMException(e.getID(), e.getParams());
	    }
	    throw new CIMException("CIM_ERR_ACCESS_DENIED");
        }
	try {
	    csinVs = perfMon.getAllCpuSysinfoObjs();

	    if (csinVs == null) {
		return null;
	    }
	
	    for (int i=0;i<csinVs.size();i++) {
		// The instance comes from cimclass, so a null class fails the whole call through the catch
		// below.
		CIMInstance inst = cimclass.newInstance();

		CPUSysinfo csin = null;
	    
		csin = (CPUSysinfo)csinVs.elementAt(i);
		
		// A null entry gets no counters and no Name or DeviceID. With keysOnly false, the Caption
		// step then dereferences it, which aborts the whole enumeration through the catch.
		if (csin != null) {
		    // Each getter's int is wrapped in an UnsignedInt32, and the string passed to
		    // setProperty must match a property of the supplied class.
		    inst.setProperty("PhysicalBlockReads", new CIMValue(new UnsignedInt32(csin.getPhysicalBlockReads()))); 
		    inst.setProperty("PhysicalBlockWrites", new CIMValue(new UnsignedInt32(csin.getPhysicalBlockWrites()))); 
		    inst.setProperty("LogicalBlockReads", new CIMValue(new UnsignedInt32(csin.getLogicalBlockReads()))); 
		    inst.setProperty("LogicalBlockWrites", new CIMValue(new UnsignedInt32(csin.getLogicalBlockWrites()))); 
		    inst.setProperty("RawIOReads", new CIMValue(new UnsignedInt32(csin.getRawIOReads()))); 
		    inst.setProperty("RawIOWrites", new CIMValue(new UnsignedInt32(csin.getRawIOWrites()))); 
		    inst.setProperty("ContextSwitches", new CIMValue(new UnsignedInt32(csin.getContextSwitches()))); 
		    inst.setProperty("Traps", new CIMValue(new UnsignedInt32(csin.getTraps()))); 
		    inst.setProperty("DeviceInterrupts", new CIMValue(new UnsignedInt32(csin.getDeviceInterrupts()))); 
		    inst.setProperty("SysCalls", new CIMValue(new UnsignedInt32(csin.getSysCalls()))); 
		    inst.setProperty("SysReads", new CIMValue(new UnsignedInt32(csin.getSysReads()))); 
		    inst.setProperty("SysWrites", new CIMValue(new UnsignedInt32(csin.getSysWrites()))); 
		    inst.setProperty("SysForks", new CIMValue(new UnsignedInt32(csin.getSysForks()))); 
		    inst.setProperty("SysVforks", new CIMValue(new UnsignedInt32(csin.getSysVforks()))); 
		    inst.setProperty("SysExec", new CIMValue(new UnsignedInt32(csin.getSysExec()))); 
		    inst.setProperty("ReadChar", new CIMValue(new UnsignedInt32(csin.getReadChar()))); 
		    inst.setProperty("WriteChar", new CIMValue(new UnsignedInt32(csin.getWriteChar()))); 
		    inst.setProperty("RawChar", new CIMValue(new UnsignedInt32(csin.getRawChar()))); 
		    inst.setProperty("CanonicalChar", new CIMValue(new UnsignedInt32(csin.getCanonicalChar()))); 
		    inst.setProperty("OutputChar", new CIMValue(new UnsignedInt32(csin.getOutputChar()))); 
		    inst.setProperty("MsgCount", new CIMValue(new UnsignedInt32(csin.getMsgCount()))); 
		    inst.setProperty("SemaOpsCount", new CIMValue(new UnsignedInt32(csin.getSemaOpsCount()))); 
		    inst.setProperty("PnameLookups", new CIMValue(new UnsignedInt32(csin.getPnameLookups()))); 
		    inst.setProperty("UfsInodeGets", new CIMValue(new UnsignedInt32(csin.getUfsInodeGets()))); 
		    inst.setProperty("UfsDirBlksRead", new CIMValue(new UnsignedInt32(csin.getUfsDirBlksRead()))); 
		    inst.setProperty("UfsInodePages", new CIMValue(new UnsignedInt32(csin.getUfsInodePages()))); 
		    inst.setProperty("UfsInodeNoPages", new CIMValue(new UnsignedInt32(csin.getUfsInodeNoPages()))); 
		    inst.setProperty("InodeTableOvfs", new CIMValue(new UnsignedInt32(csin.getInodeTableOvfs()))); 
		    inst.setProperty("FileTableOvfs", new CIMValue(new UnsignedInt32(csin.getFileTableOvfs()))); 
		    inst.setProperty("ProcTableOvfs", new CIMValue(new UnsignedInt32(csin.getProcTableOvfs()))); 
		    inst.setProperty("IntrThreads", new CIMValue(new UnsignedInt32(csin.getIntrThreads()))); 
		    inst.setProperty("IntrBlkd", new CIMValue(new UnsignedInt32(csin.getIntrBlkd()))); 
		    inst.setProperty("IdleThread", new CIMValue(new UnsignedInt32(csin.getIdleThread()))); 
		    inst.setProperty("InvolSwtch", new CIMValue(new UnsignedInt32(csin.getInvolSwtch()))); 
		    inst.setProperty("ThreadCreates", new CIMValue(new UnsignedInt32(csin.getThreadCreates()))); 
		    inst.setProperty("CpuMigrate", new CIMValue(new UnsignedInt32(csin.getCpuMigrate()))); 
		    inst.setProperty("XCalls", new CIMValue(new UnsignedInt32(csin.getXCalls()))); 
		    inst.setProperty("MutexAdEnters", new CIMValue(new UnsignedInt32(csin.getMutexAdEnters()))); 
		    inst.setProperty("ReaderFailures", new CIMValue(new UnsignedInt32(csin.getReaderFailures())));
		    inst.setProperty("ReaderFailures", new CIMValue(new UnsignedInt32(csin.getReaderFailures())));
		    inst.setProperty("WriterFailures", new CIMValue(new UnsignedInt32(csin.getWriterFailures())));
		    inst.setProperty("ModLoad", new CIMValue(new UnsignedInt32(csin.getModLoad()))); 
		    inst.setProperty("modUnload", new CIMValue(new UnsignedInt32(csin.getModUnload()))); 
		    inst.setProperty("AsyncBlkWrites", new CIMValue(new UnsignedInt32(csin.getAsyncBlkWrites())));
		    
		    // Name and DeviceID are set from the same CPU id, matching the keys built by the
		    // path-only enumeration.
		    inst.setProperty("Name",new CIMValue(String.valueOf(csin.getCpuId())));
		    inst.setProperty("DeviceID",new CIMValue(String.valueOf(csin.getCpuId())));
		}
		// Counters and Name/DeviceID are set whatever keysOnly is; this flag only adds the
		// class-name keys, host name, Description and Caption.
		if (!keysOnly) {
		    inst.setProperty("CreationClassName",new CIMValue("Solaris_CpuSysinfo"));
		    try {
			InetAddress inetaddr = InetAddress.getLocalHost();
			String fullHostname = inetaddr.getHostName();
			// As with the paths, an unresolvable host leaves SystemName unset instead of failing.
			inst.setProperty("SystemName",new CIMValue(fullHostname));
		    } catch (UnknownHostException u) {
		    }
		    inst.setProperty("SystemCreationClassName",new CIMValue("Solaris_ComputerSystem"));
		    inst.setProperty("DeviceCreationClassName", new CIMValue("Solaris_Processor"));
		    inst.setProperty("Description", new CIMValue(PROVIDERNAME));
		    inst.setProperty("Caption", new CIMValue(CAPTION + csin.getCpuId()));
		}
		
		rvV.addElement(inst);
	    }
	    return rvV;
	} catch (Exception e) {
	    String details = perfMon.writeLog(2, null, null, e);
	    throw new CIMProviderException("GENERAL_EXCEPTION", details);
	}
    }

    public Vector execQuery(CIMObjectPath objectpath, String s, int flags, CIMClass cimclass)
        throws CIMException {
	try {
	    provUtil.checkAuthenticated();
        } catch (javax.wbem.cim.CIMException ce) {
	    String[] msgStrs = new String[1];
	    msgStrs[0] = "execQuery";
	    try {
	    logUtil.writeLog(PROVIDERNAME, "LM_9600", "LM_9602", msgStrs, null, false,
	        0, 2);
	    } catch (javax.wbem.cim.CIMException e) {
	        throw new CIMException(e.getID(), e.getParams());
	    }
	    throw new CIMException("CIM_ERR_ACCESS_DENIED");
        }
	// The query text is turned into bytes with the platform default charset before WQLParser reads
	// it.
	ByteArrayInputStream inputstream = new ByteArrayInputStream(s.getBytes());
	WQLParser wqlparser = new WQLParser(inputstream);
	Vector rs = new Vector();

	try {
	    // The casts assume a plain single-class SELECT; a query whose parse result is of another
	    // kind throws a ClassCastException and ends in GENERAL_EXCEPTION.
	    SelectExp selectexp = (SelectExp) ((Object) wqlparser.querySpecification());
	    SelectList selectlist = selectexp.getSelectList();
	    NonJoinExp nonjoinexp = (NonJoinExp) ((Object) selectexp.getFromClause());
	    QueryExp queryexp = selectexp.getWhereClause();
	    Vector vector = new Vector();

	    // keysOnly is false, so WHERE clauses and select lists see all properties.
	    vector = enumInstances(objectpath, false, cimclass, false);

	    for (int index = 0; index < vector.size(); index++) {
		// A query without a WHERE clause keeps every instance; each instance that is kept is
		// projected through the select list before being added.
		if (queryexp == null || queryexp.apply((CIMInstance) vector.elementAt(index))) {
		    rs.addElement(selectlist.apply((CIMInstance) vector.elementAt(index)));
		}
	    }

	    return rs;
	} catch (Exception e) {
	    // The original query string is the LM_9630 parameter, so the logged detail shows which
	    // query failed.
	    String[] msgStrs = new String[1];
	    msgStrs[0] = s;
	    String details = perfMon.writeLog(2, "LM_9630", msgStrs, e);
	    throw new CIMProviderException("GENERAL_EXCEPTION", details);
	}
    }

    /**
     * Asks the monitor for one bulk string covering all CPUs. It appends that string as a CIMValue
     * to the caller's vector and returns 0, or returns -1 and appends nothing when the monitor
     * gives null.
     */
    public Integer getBulkData(Vector vector) throws CIMException {
	Integer retval = null;
	String bulkdata;
	try {
	    bulkdata = perfMon.getBulkCpuSysInfo();
	    if (bulkdata == null) {
		retval = new Integer(-1);
	    } else {
		vector.addElement(new CIMValue(bulkdata));
		retval = new Integer(0);
	    }
	} catch (Exception e) {
	    String details = perfMon.writeLog(2, null, null, e);
	    throw new CIMProviderException("GENERAL_EXCEPTION", details);
	}
	return retval;
    }

    /**
     * Package accessor for the shared handle; it returns null until initialize has run.
     */
    protected static CIMOMHandle getCimomHandle() {
        return cimomHandle;
    }

    /**
     * Returns one CPU's instance, chosen by the Name key of the request path; isLocal true returns
     * only the counters and Name/DeviceID, without the descriptive and class-name properties.
     */
    public CIMInstance getInstance(CIMObjectPath objectpath, CIMClass cimclass, boolean isLocal)
        throws CIMException {

	CIMInstance inst = cimclass.newInstance();
	CPUSysinfo csin = null;
	
	try {
	    provUtil.checkAuthenticated();
        } catch (javax.wbem.cim.CIMException ce) {
	    String[] msgStrs = new String[1];
	    msgStrs[0] = "getInstance";
	    try {
	    logUtil.writeLog(PROVIDERNAME, "LM_9600", "LM_9602", msgStrs, null, false,
	        0, 2);
	    } catch (javax.wbem.cim.CIMException e) {
	        throw new CIMException(e.getID(), e.getParams());
	    }
	    throw new CIMException("CIM_ERR_ACCESS_DENIED");
        }
	try {
	    String name=null;
	    // All keys are scanned, the name match ignores case, and if several keys are named Name
	    // the last one wins.
	    Enumeration keys = objectpath.getKeys().elements();
	    while (keys != null && keys.hasMoreElements()) {
		CIMProperty p = (CIMProperty)keys.nextElement();
		if (p.getName().equalsIgnoreCase("Name")) {
		    name = (String)p.getValue().getValue();
		}
	    }
	    // A missing or non-numeric Name ends in a NumberFormatException from parseInt, which the
	    // catch turns into GENERAL_EXCEPTION; Name "3" looks up CPU 3.
	    csin = perfMon.getCpuSysinfoObj(Integer.parseInt(name));
	    
	    // If the monitor has no object for that id, no counters are set; the bare instance is then
	    // returned only when isLocal is true, since the Caption step needs the object.
	    if (csin != null) {
		inst.setProperty("PhysicalBlockReads", new CIMValue(new UnsignedInt32(csin.getPhysicalBlockReads()))); 
		inst.setProperty("PhysicalBlockWrites", new CIMValue(new UnsignedInt32(csin.getPhysicalBlockWrites()))); 
		inst.setProperty("LogicalBlockReads", new CIMValue(new UnsignedInt32(csin.getLogicalBlockReads()))); 
		inst.setProperty("LogicalBlockWrites", new CIMValue(new UnsignedInt32(csin.getLogicalBlockWrites()))); 
		inst.setProperty("RawIOReads", new CIMValue(new UnsignedInt32(csin.getRawIOReads()))); 
		inst.setProperty("RawIOWrites", new CIMValue(new UnsignedInt32(csin.getRawIOWrites()))); 
		inst.setProperty("ContextSwitches", new CIMValue(new UnsignedInt32(csin.getContextSwitches()))); 
		inst.setProperty("Traps", new CIMValue(new UnsignedInt32(csin.getTraps()))); 
		inst.setProperty("DeviceInterrupts", new CIMValue(new UnsignedInt32(csin.getDeviceInterrupts()))); 
		inst.setProperty("SysCalls", new CIMValue(new UnsignedInt32(csin.getSysCalls()))); 
		inst.setProperty("SysReads", new CIMValue(new UnsignedInt32(csin.getSysReads()))); 
		inst.setProperty("SysWrites", new CIMValue(new UnsignedInt32(csin.getSysWrites()))); 
		inst.setProperty("SysForks", new CIMValue(new UnsignedInt32(csin.getSysForks()))); 
		inst.setProperty("SysVforks", new CIMValue(new UnsignedInt32(csin.getSysVforks()))); 
		inst.setProperty("SysExec", new CIMValue(new UnsignedInt32(csin.getSysExec()))); 
		inst.setProperty("ReadChar", new CIMValue(new UnsignedInt32(csin.getReadChar()))); 
		inst.setProperty("WriteChar", new CIMValue(new UnsignedInt32(csin.getWriteChar()))); 
		inst.setProperty("RawChar", new CIMValue(new UnsignedInt32(csin.getRawChar()))); 
		inst.setProperty("CanonicalChar", new CIMValue(new UnsignedInt32(csin.getCanonicalChar()))); 
		inst.setProperty("OutputChar", new CIMValue(new UnsignedInt32(csin.getOutputChar()))); 
		inst.setProperty("MsgCount", new CIMValue(new UnsignedInt32(csin.getMsgCount()))); 
		inst.setProperty("SemaOpsCount", new CIMValue(new UnsignedInt32(csin.getSemaOpsCount()))); 
		inst.setProperty("PnameLookups", new CIMValue(new UnsignedInt32(csin.getPnameLookups()))); 
		inst.setProperty("UfsInodeGets", new CIMValue(new UnsignedInt32(csin.getUfsInodeGets()))); 
		inst.setProperty("UfsDirBlksRead", new CIMValue(new UnsignedInt32(csin.getUfsDirBlksRead()))); 
		inst.setProperty("UfsInodePages", new CIMValue(new UnsignedInt32(csin.getUfsInodePages()))); 
		inst.setProperty("UfsInodeNoPages", new CIMValue(new UnsignedInt32(csin.getUfsInodeNoPages()))); 
		inst.setProperty("InodeTableOvfs", new CIMValue(new UnsignedInt32(csin.getInodeTableOvfs()))); 
		inst.setProperty("FileTableOvfs", new CIMValue(new UnsignedInt32(csin.getFileTableOvfs()))); 
		inst.setProperty("ProcTableOvfs", new CIMValue(new UnsignedInt32(csin.getProcTableOvfs()))); 
		inst.setProperty("IntrThreads", new CIMValue(new UnsignedInt32(csin.getIntrThreads()))); 
		inst.setProperty("IntrBlkd", new CIMValue(new UnsignedInt32(csin.getIntrBlkd()))); 
		inst.setProperty("IdleThread", new CIMValue(new UnsignedInt32(csin.getIdleThread()))); 
		inst.setProperty("InvolSwtch", new CIMValue(new UnsignedInt32(csin.getInvolSwtch()))); 
		inst.setProperty("ThreadCreates", new CIMValue(new UnsignedInt32(csin.getThreadCreates()))); 
		inst.setProperty("CpuMigrate", new CIMValue(new UnsignedInt32(csin.getCpuMigrate()))); 
		inst.setProperty("XCalls", new CIMValue(new UnsignedInt32(csin.getXCalls()))); 
		inst.setProperty("MutexAdEnters", new CIMValue(new UnsignedInt32(csin.getMutexAdEnters()))); 
		inst.setProperty("ReaderFailures", new CIMValue(new UnsignedInt32(csin.getReaderFailures()))); 
		inst.setProperty("WriterFailures", new CIMValue(new UnsignedInt32(csin.getWriterFailures()))); 
		inst.setProperty("ModLoad", new CIMValue(new UnsignedInt32(csin.getModLoad()))); 
		inst.setProperty("modUnload", new CIMValue(new UnsignedInt32(csin.getModUnload()))); 
		inst.setProperty("AsyncBlkWrites", new CIMValue(new UnsignedInt32(csin.getAsyncBlkWrites())));
		    
		inst.setProperty("Name",new CIMValue(String.valueOf(csin.getCpuId())));
		inst.setProperty("DeviceID",new CIMValue(String.valueOf(csin.getCpuId())));
	    }
	    // Returning here skips the host lookup and the fixed-string properties entirely.
	    if (isLocal) {
		return inst;
	    }
	
	    inst.setProperty("CreationClassName", new CIMValue("Solaris_CpuSysinfo"));
	    try {
		InetAddress inetaddr = InetAddress.getLocalHost();
		String fullHostname = inetaddr.getHostName();
		inst.setProperty("SystemName", new CIMValue(fullHostname));
	    } catch (UnknownHostException u) {
	    }
	    inst.setProperty("SystemCreationClassName", new CIMValue("Solaris_ComputerSystem"));
	    inst.setProperty("DeviceCreationClassName", new CIMValue("Solaris_Processor"));
	    inst.setProperty("Description", new CIMValue(PROVIDERNAME));
	    inst.setProperty("Caption", new CIMValue(CAPTION + csin.getCpuId()));

	    return inst;
        } catch (Exception e) {
	    String details = perfMon.writeLog(2, null, null, e);
	    throw new CIMProviderException("GENERAL_EXCEPTION", details);
        }
    }

    /**
     * Resolves the CPU the same way getInstance does, then returns a single property value chosen
     * by a case-insensitive name match; the synchronized modifier serializes calls on this
     * provider object.
     */
    public  synchronized  CIMValue getPropertyValue(CIMObjectPath objectpath,
	 String s, String propName ) throws CIMException {
	String name = null;
	CPUSysinfo csin=null;
	CIMValue cv = null;
	try {
	    provUtil.checkAuthenticated();
        } catch (javax.wbem.cim.CIMException ce) {
	    String[] msgStrs = new String[1];
	    msgStrs[0] = "getPropertyValue";
	    try {
	    logUtil.writeLog(PROVIDERNAME, "LM_9600", "LM_9602", msgStrs, null, false,
	        0, 2);
	    } catch (javax.wbem.cim.CIMException e) {
	        throw new CIMException(e.getID(), e.getParams());
	    }
	    throw new CIMException("CIM_ERR_ACCESS_DENIED");
        }
	try {
	    Enumeration keys = objectpath.getKeys().elements();
	    while (keys != null && keys.hasMoreElements()) {
		CIMProperty p = (CIMProperty)keys.nextElement();
		if (p.getName().equalsIgnoreCase("Name")) {
		    name = (String)p.getValue().getValue();
		}
	    }
	    // The lookup is wrapped separately so that a bad or missing Name fails before any property
	    // is matched.
	    csin = perfMon.getCpuSysinfoObj(Integer.parseInt(name));
	} catch (Exception e) {
	    String details = perfMon.writeLog(2, null, null, e);
	    throw new CIMProviderException("GENERAL_EXCEPTION", details);
	}
	try {
	    // If the monitor returned null for this id, any counter or id branch throws a
	    // NullPointerException, which the catch below turns into GENERAL_EXCEPTION.
	    if (propName.equalsIgnoreCase("PhysicalBlockReads")) {
		cv = new CIMValue(new UnsignedInt32(csin.getPhysicalBlockReads()));
	    } else if (propName.equalsIgnoreCase("PhysicalBlockWrites")) {
		cv = new CIMValue(new UnsignedInt32(csin.getPhysicalBlockWrites()));
	    } else if (propName.equalsIgnoreCase("LogicalBlockReads")) {
		cv = new CIMValue(new UnsignedInt32(csin.getLogicalBlockReads()));
	    } else if (propName.equalsIgnoreCase("LogicalBlockWrites")) {
		cv = new CIMValue(new UnsignedInt32(csin.getLogicalBlockWrites()));
	    } else if (propName.equalsIgnoreCase("RawIOReads")) {
		cv = new CIMValue(new UnsignedInt32(csin.getRawIOReads()));
	    } else if (propName.equalsIgnoreCase("RawIOWrites")) {
		cv = new CIMValue(new UnsignedInt32(csin.getRawIOWrites()));
	    } else if (propName.equalsIgnoreCase("ContextSwitches")) {
		cv = new CIMValue(new UnsignedInt32(csin.getContextSwitches()));
	    } else if (propName.equalsIgnoreCase("Traps")) {
		cv = new CIMValue(new UnsignedInt32(csin.getTraps()));
	    } else if (propName.equalsIgnoreCase("DeviceInterrupts")) {
		cv = new CIMValue(new UnsignedInt32(csin.getDeviceInterrupts()));
	    } else if (propName.equalsIgnoreCase("SysCalls")) {
		cv = new CIMValue(new UnsignedInt32(csin.getSysCalls()));
	    } else if (propName.equalsIgnoreCase("SysReads")) {
		cv = new CIMValue(new UnsignedInt32(csin.getSysReads()));
	    } else if (propName.equalsIgnoreCase("SysWrites")) {
		cv = new CIMValue(new UnsignedInt32(csin.getSysWrites()));
	    } else if (propName.equalsIgnoreCase("SysForks")) {
		cv = new CIMValue(new UnsignedInt32(csin.getSysForks()));
	    } else if (propName.equalsIgnoreCase("SysVforks")) {
		cv = new CIMValue(new UnsignedInt32(csin.getSysVforks()));
	    } else if (propName.equalsIgnoreCase("SysExec")) {
		cv = new CIMValue(new UnsignedInt32(csin.getSysExec()));
	    } else if (propName.equalsIgnoreCase("ReadChar")) {
		cv = new CIMValue(new UnsignedInt32(csin.getReadChar()));
	    } else if (propName.equalsIgnoreCase("WriteChar")) {
		cv = new CIMValue(new UnsignedInt32(csin.getWriteChar()));
	    } else if (propName.equalsIgnoreCase("RawChar")) {
		cv = new CIMValue(new UnsignedInt32(csin.getRawChar()));
	    } else if (propName.equalsIgnoreCase("CanonicalChar")) {
		cv = new CIMValue(new UnsignedInt32(csin.getCanonicalChar()));
	    } else if (propName.equalsIgnoreCase("OutputChar")) {
		cv = new CIMValue(new UnsignedInt32(csin.getOutputChar()));
	    } else if (propName.equalsIgnoreCase("MsgCount")) {
		cv = new CIMValue(new UnsignedInt32(csin.getMsgCount()));
	    } else if (propName.equalsIgnoreCase("SemaOpsCount")) {
		cv = new CIMValue(new UnsignedInt32(csin.getSemaOpsCount()));
	    } else if (propName.equalsIgnoreCase("PnameLookups")) {
		cv = new CIMValue(new UnsignedInt32(csin.getPnameLookups()));
	    } else if (propName.equalsIgnoreCase("UfsInodeGets")) {
		cv = new CIMValue(new UnsignedInt32(csin.getUfsInodeGets()));
	    } else if (propName.equalsIgnoreCase("UfsDirBlksRead")) {
		cv = new CIMValue(new UnsignedInt32(csin.getUfsDirBlksRead()));
	    } else if (propName.equalsIgnoreCase("UfsInodePages")) {
		cv = new CIMValue(new UnsignedInt32(csin.getUfsInodePages()));
	    } else if (propName.equalsIgnoreCase("UfsInodeNoPages")) {
		cv = new CIMValue(new UnsignedInt32(csin.getUfsInodeNoPages()));
	    } else if (propName.equalsIgnoreCase("InodeTableOvfs")) {
		cv = new CIMValue(new UnsignedInt32(csin.getInodeTableOvfs()));
	    } else if (propName.equalsIgnoreCase("FileTableOvfs")) {
		cv = new CIMValue(new UnsignedInt32(csin.getFileTableOvfs()));
	    } else if (propName.equalsIgnoreCase("ProcTableOvfs")) {
		cv = new CIMValue(new UnsignedInt32(csin.getProcTableOvfs()));
	    } else if (propName.equalsIgnoreCase("IntrThreads")) {
		cv = new CIMValue(new UnsignedInt32(csin.getIntrThreads()));
	    } else if (propName.equalsIgnoreCase("IntrBlkd")) {
		cv = new CIMValue(new UnsignedInt32(csin.getIntrBlkd()));
	    } else if (propName.equalsIgnoreCase("IdleThread")) {
		cv = new CIMValue(new UnsignedInt32(csin.getIdleThread()));
	    } else if (propName.equalsIgnoreCase("InvolSwtch")) {
		cv = new CIMValue(new UnsignedInt32(csin.getInvolSwtch()));
	    } else if (propName.equalsIgnoreCase("ThreadCreates")) {
		cv = new CIMValue(new UnsignedInt32(csin.getThreadCreates()));
	    } else if (propName.equalsIgnoreCase("CpuMigrate")) {
		cv = new CIMValue(new UnsignedInt32(csin.getCpuMigrate()));
	    } else if (propName.equalsIgnoreCase("XCalls")) {
		cv = new CIMValue(new UnsignedInt32(csin.getXCalls()));
	    } else if (propName.equalsIgnoreCase("MutexAdEnters")) {
		cv = new CIMValue(new UnsignedInt32(csin.getMutexAdEnters()));
	    } else if (propName.equalsIgnoreCase("ReaderFailures")) {
		cv = new CIMValue(new UnsignedInt32(csin.getReaderFailures()));
	    } else if (propName.equalsIgnoreCase("WriterFailures")) {
		cv = new CIMValue(new UnsignedInt32(csin.getWriterFailures()));
	    } else if (propName.equalsIgnoreCase("ModLoad")) {
		cv = new CIMValue(new UnsignedInt32(csin.getModLoad()));
	    } else if (propName.equalsIgnoreCase("ModUnload")) {
		// Because matching ignores case, both this spelling and the lower-case modUnload used when
		// building instances reach this branch.
		cv = new CIMValue(new UnsignedInt32(csin.getModUnload()));
	    } else if (propName.equalsIgnoreCase("AsyncBlkWrites")) {
		cv = new CIMValue(new UnsignedInt32(csin.getAsyncBlkWrites()));
	    } else if (propName.equalsIgnoreCase("Name")) {
		cv = new CIMValue(String.valueOf(csin.getCpuId()));
	    } else if (propName.equalsIgnoreCase("DeviceID")) {
		cv = new CIMValue(String.valueOf(csin.getCpuId()));
	    } else if (propName.equalsIgnoreCase("CreationClassName")) {
		cv = new CIMValue("Solaris_CpuSysinfo");
	    } else if (propName.equalsIgnoreCase("SystemName")) {
		// Unlike the instance builders, a host lookup failure here is not ignored; it fails the
		// call through the catch below.
		InetAddress inetaddr = InetAddress.getLocalHost();
		String fullHostname = inetaddr.getHostName();
		cv = new CIMValue(fullHostname);
	    } else if (propName.equalsIgnoreCase("SystemCreationClassName")) {
		cv = new CIMValue("Solaris_ComputerSystem");
	    } else if (propName.equalsIgnoreCase("DeviceCreationClassName")) {
		cv = new CIMValue("Solaris_Processor");
	    } else if (propName.equalsIgnoreCase("Description")) {
		cv = new CIMValue(PROVIDERNAME);
	    } else if (propName.equalsIgnoreCase("Caption")) {
		cv = new CIMValue(CAPTION + csin.getCpuId());
	    } else {
		// An unmatched name builds an LM_9601 message, but the catch below also catches that
		// exception and rethrows a new GENERAL_EXCEPTION from the monitor's log details.
		String[] msgStrs = new String[1];
		msgStrs[0] = propName;
		throw new CIMProviderException("GENERAL_EXCEPTION",
		    logUtil.getLocalizedMessage("LM_9601", msgStrs));
	    }
	} catch (Exception e) {
	    String details = perfMon.writeLog(2, null, null, e);
	    throw new CIMProviderException("GENERAL_EXCEPTION", details);
	}
	return cv;
	
    }
    
    /**
     * Package accessor for the shared provider utility; it returns null before initialize.
     */
    protected static ProviderUtility getProviderUtil() {
        return provUtil;
    }

    /**
     * Fills the shared and per-object state in dependency order: handle, log utility, provider
     * utility, then a monitor that needs all three. A ProviderUtility failure is reported only as
     * CIM_ERR_FAILED.
     */
    public void initialize(CIMOMHandle handle)
        throws CIMException {
        cimomHandle = handle;
	logUtil = LogUtil.getInstance(cimomHandle);
	try {
	    provUtil = new ProviderUtility(cimomHandle, PROVIDERNAME);
	} catch (CIMException e) {
	    throw new CIMException("CIM_ERR_FAILED");
	}
	perfMon = new PerformanceMonitor(cimomHandle, logUtil, provUtil);
    }

    /**
     * After the authentication check, getBulkData is the only method name recognized (ignoring
     * case). Its 0 or -1 status is wrapped as the return value, and the data goes into outParams;
     * any other name returns null and leaves outParams untouched.
     */
    public synchronized  CIMValue invokeMethod(CIMObjectPath objectpath,
	 String methodName, Vector inParams, Vector outParams ) throws CIMException  {
	try {
	    provUtil.checkAuthenticated();
        } catch (javax.wbem.cim.CIMException ce) {
	    String[] msgStrs = new String[1];
	    msgStrs[0] = "invokeMethod";
	    try {
	    logUtil.writeLog(PROVIDERNAME, "LM_9600", "LM_9602", msgStrs, null, false,
	        0, 2);
	    } catch (javax.wbem.cim.CIMException e) {
	        throw new CIMException(e.getID(), e.getParams());
	    }
	    throw new CIMException("CIM_ERR_ACCESS_DENIED");
        }
	if (methodName.equalsIgnoreCase("getBulkData")) {
	    return new CIMValue(getBulkData(outParams));
	}
	return null;
    }

    /**
     * Converts through the int's decimal string, so 42 becomes "42"; if UnsignedInt32 construction
     * throws for any reason, the result is zero instead.
     */
    protected UnsignedInt32 javaIntToCIMUnsignedInt(int jval)
    {
	try {
	    return new UnsignedInt32(Integer.toString(jval));
	} catch (Exception e) {
	    return new UnsignedInt32("0");
	}
    }
 
    /**
     * Same refusal pattern as createInstance: a best-effort log entry, then CIM_ERR_NOT_SUPPORTED.
     */
    public  synchronized  void setInstance(CIMObjectPath objectpath, CIMInstance inst )
	throws CIMException {
	try {
	    String[] msgStrs = new String[1];
	    msgStrs[0] = "Set Instance";
	    logUtil.writeLog(PROVIDERNAME, "LM_9600", "LM_9603", msgStrs, null, false,
		0, 0);
	} catch (javax.wbem.cim.CIMException ce) {
	}
        throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }
    
    /**
     * Property updates are refused the same way: the attempt is logged if possible and
     * CIM_ERR_NOT_SUPPORTED is always thrown.
     */
    public  synchronized  void setPropertyValue(CIMObjectPath objectpath, String s,
	 String s1 , CIMValue cimval) throws CIMException {
	try {
	    String[] msgStrs = new String[1];
	    msgStrs[0] = "setPropertyValue";
	    logUtil.writeLog(PROVIDERNAME, "LM_9600", "LM_9603", msgStrs, null, false,
		0, 0);
	} catch (javax.wbem.cim.CIMException ce) {
	}
        throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }
}
