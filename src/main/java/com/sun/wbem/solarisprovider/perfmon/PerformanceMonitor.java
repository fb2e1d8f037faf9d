package com.sun.wbem.solarisprovider.perfmon;

import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMProviderException;
import com.sun.wbem.client.CIMOMHandle;
import com.sun.wbem.solarisprovider.common.ProviderUtility;
import com.sun.wbem.utility.log.LogUtil;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Access class for the Performance Monitor Provider. 
 * This class is a supporting 
 * utility for the PerfMon providers.
 */
public class PerformanceMonitor extends Object 
{
    /**
     * Contains a ProviderUtility class that houses the provider name
     * to use in the logging methods.
     */
    private static ProviderUtility provUtil = null;

    /**
     * Contains the connection handle to the CIM Object Manager
     */
    private static CIMOMHandle cimomhandle = null;

    /**
     * The name of this provider
     */
    protected static final String PROVIDERNAME =  
	"Solaris System Performance Monitor";

    /** define the environment variable LANG */
    private static final String[] ENV_ARGS = {"LC_ALL=C", "LC_MESSAGES=C", "LANG=C"};

    /** define the nfsstats command for getting nfssstats */
    private static final String NFSSTATS = "/usr/bin/nfsstat";
    
    /** define the perf command to get the partitions with specified ufs */
   private static final String[] PERFMON_GET_DISK_INFO = {
       "/usr/ucb/df", "-F", "ufs"
   };

    /**
     * a LogUtil variable is used to help write log to property log file.
     */
    private LogUtil logUtil = null;

    /**
     * Loads the native library (libsolprov.so) when
     * the class is loaded.
     */
    static 
    {
	// The native methods below need libsolprov. If it cannot be found, loading this class fails.
	System.loadLibrary("solprov");
    }

    /**
     * Constructs a new PerformanceMonitor object.
     *
     * @exception CIMException The CIMProvider Exception
     */
    public PerformanceMonitor(CIMOMHandle cop, LogUtil logUtil, 
	ProviderUtility provUtil) throws CIMException 
    {
	// cimomhandle and provUtil are static, so each new instance replaces the values every other
	// instance sees; only logUtil belongs to this instance.
	this.cimomhandle = cop;
	this.provUtil = provUtil;
	this.logUtil = logUtil;
    }

    /** 
     * This method gets the value of the CPUSysinfo objects of all the 
     * CPUs on the system.
     *
     * @return a Vector object containing the 
     * CPUSysinfo objects for all of the CPUs on the system
     * @exception CIMException The CIMProvider Exception
     */

    public synchronized Vector getAllCpuSysinfoObjs() 
	throws CIMException 
    {
	CPUSysinfo cpuSysinfoObj = null;
	int cpuNumber;
	Vector cpuSysinfoObjs = new Vector();
	try 
	{
	    Vector cpulist = getCpuIdList();
	    for (int i = 0; i < cpulist.size(); i++) 
	    {	
		// A non-numeric ID throws NumberFormatException. Any failure abandons the whole list, so
		// the caller gets either every CPU or an exception.
		cpuNumber = 
		Integer.parseInt((String)cpulist.elementAt(i)); 
		cpuSysinfoObj = getCpuSysinfoObj(cpuNumber);
		cpuSysinfoObjs.addElement(cpuSysinfoObj);
	    }
	} catch (Exception ex) 
	{
            // Partial results are discarded. The message joins the LM_9631 text with the
            // exception's own message.
            String msg = writeLog(2, "LM_9631", null, ex);
            throw
                new CIMProviderException("GENERAL_EXCEPTION", msg);
	}
        return cpuSysinfoObjs;
    }
    
    /**
     * This method gets the CPU Utilization information by calling 
     * getCpuUtilObject() for each CPU on the system.
     *
     * @return Returns a Vector containing CPU Utilization objects for all CPUs on the system.
     * @exception CIMException The CIMProvider Exception
     */
    public synchronized Vector getAllCpuUtilObjects() 
	throws CIMException 
    {
	CpuUtilization cpu = null;
	int cpuNumber;
	Vector cpuObjs = new Vector(); 

	try 
	{
            // Same all-or-nothing rule: one failing CPU fails the whole call.
            Vector cpulist = getCpuIdList();
            for (int i = 0; i < cpulist.size(); i++) 
	    {    
                cpuNumber =
                    Integer.parseInt((String)cpulist.elementAt(i));

		    cpu = getCpuUtilObject(cpuNumber);
		    cpuObjs.addElement(cpu);

	    }
	} catch (Exception ex) 
	{
            String msg = writeLog(2, "LM_9607", null, ex);
            throw
                new CIMProviderException("GENERAL_EXCEPTION", msg);
	}
        return cpuObjs;
    }
    
    /** 
     * This method gets the value of the CPUVminfo objects of all the 
     * CPUs on the system.
     *
     * @return a Vector containing the 
     * CPUVminfo objects for all of the CPUs on the system
     * @exception CIMException The CIMProvider Exception
     */ 
    public synchronized Vector getAllCpuVMObjs() 
	throws CIMException 
    {
	CPUVminfo cpuVMObj = null;
	int cpuNumber;
	Vector cpuVMObjs = new Vector();

	try 
	{
            Vector cpulist = getCpuIdList();
            for (int i = 0; i < cpulist.size(); i++) 
	    {   
                cpuNumber =
                    Integer.parseInt((String)cpulist.elementAt(i));
                cpuVMObj =
                    getCpuVMObj(cpuNumber);
                cpuVMObjs.addElement(cpuVMObj);
	    }
	} catch (Exception ex) 
	{
            String msg = writeLog(2, "LM_9632", null, ex);
            throw
                new CIMProviderException("GENERAL_EXCEPTION", msg);
	}
        return cpuVMObjs;
    }
    
    /**
     * This method gets the disk I/O information by building a 
     * DiskIOInformation object for each device name on the system.
     *
     * @return Returns a Vector of DiskIOInformation objects.
     * @exception CIMException The CIMProvider Exception
     */
    public synchronized Vector getAllDiskIOInfoObjs() throws CIMException 
    {
        Vector diskIOInfoObjs = new Vector();
        try {
	    Vector diskNames = getDeviceNamesList();
	
            for (int jj = 0; jj < diskNames.size(); jj++) {
		String disk = (String)diskNames.elementAt(jj);
                DiskIOInformation diskIOObj = 
		    new DiskIOInformation(disk);
                if (diskIOObj != null) {
                    diskIOInfoObjs.addElement(diskIOObj);
                }
            }
        } catch (Exception ex) {
            // With a null key, the returned message is just the exception text.
            String msg = writeLog(2, null, null, ex);
            throw
                new CIMProviderException(
                    "GENERAL_EXCEPTION", msg);
        }
        return diskIOInfoObjs;
    }

    /** 
     * This method gets the value of the CPUSysinfo objects of all the 
     * CPUs on the system using the bulk API call
     *
     * @return String of names and values of attributes.
     * @exception CIMException The CIMProvider Exception
     */
    public synchronized String getBulkCpuSysInfo() throws CIMException 
    {
	
	String bulk_data = null;
	int type = 0;
        
	try 
	{
	    // Type 0 selects sysinfo data in the native call.
	    bulk_data = get_bulk_cpustats(type);
	} catch (Exception ex) 
	{
	    ex.printStackTrace();
            String msg = writeLog(2, "LM_9631", null, ex);
            throw
                new CIMProviderException("GENERAL_EXCEPTION", msg);
	}
        return bulk_data;
    }

    /** 
     * This method gets the value of the CPUVminfo objects of all the 
     * CPUs on the system using the bulk API.
     *
     * @return String of names and values of attributes.
     * @exception CIMException The CIMProvider Exception
     */
    public synchronized String getBulkCpuVmInfo() 
	throws CIMException 
    {
	String bulk_data = null;
	// Type 1 selects vminfo data in the native call.
	int type = 1;
	try 
	{
	    bulk_data = get_bulk_cpustats(type);
        } catch (Exception ex) 
	{
            String msg = writeLog(2, "LM_9632", null, ex);
            throw
                new CIMProviderException("GENERAL_EXCEPTION", msg);
	}
        return bulk_data;
    }

    /**
     * This method gets the disk I/O information of all devices 
     * on the system using the native bulk call.
     *
     * @return String of names and values of attributes.
     * @exception CIMException The CIMProvider Exception
     */
    public synchronized String getBulkDiskIOData() 
	throws CIMException 
    {
	String bulk_data = null;
	try {
	    bulk_data = get_bulkdiskIO_data();
        } catch (Exception ex) 
	{
            String msg = writeLog(2, "LM_9611", null, ex);
            throw
                new CIMProviderException("GENERAL_EXCEPTION", msg);
	}
	return bulk_data;
    }

    /** 
     * Retrieves the tab-delimited list of CPU IDs from the native 
     * library and splits it into its entries.
     *
     * @return a Vector object with a list of cpu identifiers
     * @exception <code>PerfmonProviderException</code> An exception 
     * exclusive to the System Performance Monitor provider
     */
    private Vector getCpuIdList() 
	throws PerfmonProviderException 
    {
	String cpuIdString;
	StringTokenizer chopper;
	Vector cpuIds = new Vector();
	try 
	{
	    cpuIdString = get_cpu_list();
	    // Empty native output gives an empty Vector; a null return throws and is reported as
	    // LM_9622.
	    cpuIdString = cpuIdString.trim();
	    chopper = new StringTokenizer(cpuIdString, "\t");
	    while (chopper.hasMoreTokens()) 
	    {
		cpuIds.addElement(chopper.nextToken());
	    }
	} catch (Exception ex) 
        {
	    writeLog(2, null, null, ex);
	    throw new PerfmonProviderException("LM_9622", ex);
        }
	return cpuIds;
    }

    /**
     * This method retrieves this data from the system and returns
     * a Performance Monitor CPUSysinfo object  representing
     * this data requested for that CPU.  The only required input to this 
     * method, the CPU number, is used to construct the attribute.  
     *
     * @param cpuNumber the index of the CPU to be queried
     * @return a Perfmon CPUSysinfo object for the CPU specified 
     * by the CPU number provided.
     *
     * @exception CIMException The CIMProvider Exception
     */
    public synchronized CPUSysinfo getCpuSysinfoObj(int cpuNumber) 
	throws CIMException 
    {
	CPUSysinfo cpuSysinfoObj  = null;
	int status;

	try 
	{
	    cpuSysinfoObj = new CPUSysinfo(cpuNumber);	
	    status = cpuSysinfoObj.getStatus();
	    // Only -4 and -1 count as failure; any other status, including other negatives, returns
	    // the object. The exception thrown here is caught just below, so it is logged under
	    // LM_9631 and rewrapped as a CIMProviderException.
	    if ((status == -4) || 
		    (status == -1 )) 
	    {
            	throw new PerfmonProviderException("LM_9631");
	    }
        } catch (Exception ex) 
        {
            String msg = writeLog(2, "LM_9631", null, ex);
            throw new CIMProviderException("GENERAL_EXCEPTION", msg);
        }
        return cpuSysinfoObj;
    }

    /**
     * This method builds a CpuUtilization object for the CPU with the 
     * given index. It fails if the object reports a status of -4 or -1.
     *
     * @param cpuNumber  The index of the CPU for which utilization is
     * being calculated.
     * @return a CpuUtilization object for the specified CPU
     *
     * @exception CIMException The CIMProvider Exception
     */
    public synchronized CpuUtilization getCpuUtilObject(int cpuNumber) 
	throws CIMException 
    {
	CpuUtilization cpu = null;
	int status;
	try 
	{
            cpu = new CpuUtilization(cpuNumber);
	    status = cpu.getStatus();
	    if ((status == -4) || 
		    (status == -1 )) 
	    {
            	throw new PerfmonProviderException("LM_9607");
	    }
        } catch (Exception ex) 
        {
            String msg = writeLog(2, "LM_9607", null, ex);
            throw
                new CIMProviderException("GENERAL_EXCEPTION", msg);
        }
        return cpu;
    }
        
    /**
     * Calls the mpstat command via RunPerfMonitorCmd to retrieve data on the
     * performance state of the system's CPUs.  The output is parsed
     * by parseCpuUtilData().  
     *
     * @return A Vector containing one parsed line per CPU
     * @exception PerfmonProviderException An exception exclusive 
     * to the System Performance Monitor Provider
     */
    private Vector getCpuUtilization() 
	throws PerfmonProviderException 
    {
	Vector cpuUtilization = null;
	Vector response = null;
	String commandName = "/usr/bin/mpstat";
	// Two samples one second apart: the call blocks for about a second, and parseCpuUtilData keeps
	// only the second sample.
	String[] cmdArgs = {commandName, "1", "2"};
	RunPerfMonitorCmd cmd = null;
	try 
	{
	    // ENV_ARGS forces the C locale, so the parsed output keeps the same layout whatever the
	    // server's locale.
	    cmd = new RunPerfMonitorCmd(cmdArgs, ENV_ARGS);
	    if (cmd.getResult() != 0) 
	    {
		Vector eLog = cmd.getErrors();
		if (eLog != null) 
		{
		    writeLog(1, eLog.toString());
		}
		// Dispose before throwing, since the catch below does not release the process.
		cmd.dispose();
		// Thrown inside the try, so the catch below logs it again and wraps it in a new
		// PerfmonProviderException.
		throw new PerfmonProviderException("LM_9607"); 
	    } else 
	    {
	    	response = cmd.getOutput(); 
	    	cpuUtilization = parseCpuUtilData(response);
	    	cmd.dispose();
	    }
	    
	} catch (Exception ex) 
        {
	    writeLog(2, "LM_9607", null, ex);
	    throw new PerfmonProviderException("LM_9607", ex);
	}
	return cpuUtilization;
    }

    /**
     * This method retrieves this data from the system and returns
     * a Performance Monitor CPUVminfo object  representing
     * this data requested for that CPU.  The only required input to this method, 
     * the CPU number, is used to construct the attribute.  
     * @param cpuNumber the index of the CPU to be queried
     *
     * @return a Perfmon CPUVminfo object for the CPU specified 
     * by the CPU number provided.
     * @exception CIMException The CIMProvider Exception
     */
    public synchronized CPUVminfo getCpuVMObj(int cpuNumber) 
	throws CIMException 
    {
	CPUVminfo cpuVMObj  = null;
	int status;
        try 
        {
 	    cpuVMObj = new CPUVminfo(cpuNumber);
            status = cpuVMObj.getStatus();
	    if ((status == -4) || 
		    (status == -1 )) 
	    {
            	throw new PerfmonProviderException("LM_9632");
	    }
        } catch (Exception ex) 
        {
            String msg = writeLog(2, "LM_9632", null, ex);
            throw
                new CIMProviderException("GENERAL_EXCEPTION", msg);
        }

	return cpuVMObj;
    }

    
    /**
     * This method invokes the uptime command and returns the third 
     * token of the first line of its output, or "0" when no days are shown.
     *
     * @return A String taken from the output of the uptime command
     * @exception CIMException The CIMProvider Exception
     */
    public synchronized String getDaysSinceLastReboot()
	throws CIMException 
    {
	String[] cmdArgs = {"/usr/bin/uptime"};
	Vector response = null;
	String dataString = null;
	RunPerfMonitorCmd cmd = null;
	try 
	{
	    cmd = new RunPerfMonitorCmd(cmdArgs, ENV_ARGS);
	    if (cmd.getResult() != 0) 
	    { 	
		Vector eLog = cmd.getErrors();
		if (eLog != null) 
		{
		    writeLog(1, eLog.toString());
		}
		cmd.dispose();
		throw new PerfmonProviderException("LM_9620"); 
	    } else 
	    {
	    	response = cmd.getOutput();
	    	cmd.dispose();
	    	// First line of uptime output. Empty output makes elementAt throw, and that surfaces
	    	// as a CIMProviderException.
	    	String dataLine = (String)response.elementAt(0);
		dataString = parseDataString(dataLine);
		if ((dataString != null) && (dataLine.indexOf("day") < 0))
		{
		    dataString = "0";
		}
	    }
	} catch (Exception ex) 
        {
	    String eLog = writeLog(2, null, null, ex);
	    throw
                new CIMProviderException("GENERAL_EXCEPTION", eLog);
	}
	return dataString;
    }

    /** 
     * Retrieves the newline-delimited list of device names from the 
     * native library and splits it into its entries.
     * 
     * @return a Vector object with a list of device names
     * @exception <code>PerfmonProviderException</code> An exception exclusive 
     * to the System Performance Monitor provider
     */
    private Vector getDeviceNamesList() 
	throws PerfmonProviderException 
    {
	String deviceNamesString;
	StringTokenizer chopper;
	Vector deviceNames = new Vector();
	try 
	{
	    deviceNamesString = get_disk_list();
	    // Entries are newline-separated. An empty result gives an empty Vector; a null one is
	    // reported as LM_9611.
	    deviceNamesString = deviceNamesString.trim();
	    chopper = new StringTokenizer(deviceNamesString, "\n");
	    while (chopper.hasMoreTokens()) 
	    {
		deviceNames.addElement(chopper.nextToken());
	    }


	} catch (Exception ex) 
        {
	    writeLog(2, null, null, ex);
	    throw new PerfmonProviderException("LM_9611", ex);
        }
	return deviceNames;
    }

    /**
     * This method returns a Performance Monitor DiskIOInformation object 
     * for the named device.
     *
     * @param deviceName the name of the device to be queried
     * @return a Perfmon DiskIOInformation object for the specified device
     * @exception CIMException The CIMProvider Exception
     */
    public synchronized DiskIOInformation getDiskIOInfoObj(String deviceName) 
	throws CIMException 
    {
	DiskIOInformation diskIOInfoObj  = null;
        try 
        {
 	    diskIOInfoObj = new DiskIOInformation(deviceName);
        } catch (Exception ex) 
        {
            String msg = writeLog(2, "LM_9611", null, ex);
            throw
                new CIMProviderException("GENERAL_EXCEPTION", msg);
        }
	return diskIOInfoObj;
    }

    /**
     * This method invokes the prtconf command and returns the third 
     * token of the second line of its output, the memory size.
     *
     * @return a String containing the available physical memory
     * @exception CIMException The CIMProvider Exception
     */
    public synchronized String getMemorySize() 
	throws CIMException {
	String[] cmdArgs = {"/usr/sbin/prtconf"};
	Vector response = null;
	String dataString = null;
	RunPerfMonitorCmd cmd = null;
	try 
	{
	    cmd = new RunPerfMonitorCmd(cmdArgs, ENV_ARGS);
	    if (cmd.getResult() != 0) 
	    { 	
		Vector eLog = cmd.getErrors();
		if (eLog != null) 
		{
		    writeLog(1, eLog.toString());
		}
		cmd.dispose();
		throw new PerfmonProviderException("LM_9619"); 
	    } else 
	    {
	    	response = cmd.getOutput();
	    	cmd.dispose();
	    	// Second line of prtconf output. Fewer than two lines throws, and that surfaces as a
	    	// CIMProviderException.
	    	String dataLine = (String)response.elementAt(1);
	    	dataString = parseDataString(dataLine);
	    }
	} catch (Exception ex) 
        {
	    String eLog = writeLog(2, "LM_9619", null, ex);
            throw 
                new CIMProviderException("GENERAL_EXCEPTION", eLog);
	}
	return dataString;
    }


    
    /**
     * This method makes a call to the netstat -i command and collects the 
     * names of the reported network interfaces
     *
     * @return a Vector containing the interface names, or null if the
     * command gave too little output
     * @exception PerfmonProviderException A perfmon provider exception
     */
    private Vector getNetworkInterfaces() 
	throws PerfmonProviderException {
	Vector networkInterfaces = new Vector();
	String oneInterface = null;
	Vector responseVector = null;
	try 
	{
	    responseVector = getNetworkThroughputSummary();
	} catch (Exception ex) 
        {
	    writeLog(2, "LM_9614", null, ex);
	    throw new PerfmonProviderException("LM_9614", ex);
        }
	// At least two header rows plus one interface row are needed. Otherwise, including a failed
	// netstat, null is returned rather than an empty Vector.
	if ((responseVector == null) || (responseVector.size() < 3)) 
	{
	    return null;
        } 
	else 
	{
	    /* first, we've got to eliminate the header rows and 
	    trailing data */
	     /* trim off the header info */
	    responseVector.removeElementAt(0);
	    // The first two output lines are header rows.
	    responseVector.removeElementAt(0);
	    /* if there is trailing data, trim that off too */
	    String nameHeaderLine = null;
	    String trailingData = "Name";
	    for (int rvx=0; rvx < responseVector.size(); rvx++)
	    {
		nameHeaderLine = 
		    (String)responseVector.elementAt(rvx);
		// A later line starting with "Name" begins another table. The Vector is cut there, and rvx
		// is pushed past the end to stop the loop.
		if (nameHeaderLine.startsWith(trailingData))
		{
		    /* we have found a line that starts with 'Name' */
		    /* truncate this vector at this point */
		    responseVector.setSize(rvx);
		    /* end the search for more */
		    rvx = responseVector.size() + 2;
		}
	    }
	    /* the first token of each remaining line is the interface name */
	    String index = null;
	    for (int ivx = 0; ivx <  responseVector.size(); ivx++) 
	    {
		oneInterface = 
		    ((String)responseVector.elementAt(ivx)).trim();
		StringTokenizer chopper = 
		    new StringTokenizer(oneInterface, " \t\n\r\f");
		try 
		{
			// Empty rows were dropped when the output was split, but a row of only whitespace
			// trims to empty and makes nextToken throw.
			index = chopper.nextToken();
		} catch (NoSuchElementException ex2) 
		{
		    writeLog(2, "LM_9614", null, ex2);
		    throw new PerfmonProviderException("LM_9614", ex2);
		}
		networkInterfaces.addElement(index);
	    }
	}
	return networkInterfaces;
    }

    /**
     * This method queries the system for network device network throughput 
     * summary information by running the netstat -i command.
     * 
     * @return A Vector containing the return data of the query, or null if
     * the command failed.
     * @exception PerfmonProviderException A perfmon provider exception
     */
    private Vector getNetworkThroughputSummary() 
	throws PerfmonProviderException 
    {
	Vector response = null;
	String commandName = "/usr/bin/netstat";
	String[] cmdArgs = {commandName, "-i"};
	RunPerfMonitorCmd cmd = null;
	try 
	{
	    cmd = new RunPerfMonitorCmd(cmdArgs, ENV_ARGS);
	    // A nonzero exit is not an error here; it yields null, which getNetworkInterfaces treats
	    // as too little output.
	    if (cmd.getResult() != 0) 
	    { 	
		cmd.dispose();
	    } else 
	    {
 	    	response = cmd.getOutput();
	    	cmd.dispose();
	    }
	} catch (Exception ex) 
        {
	    writeLog(2, "LM_9616", null, ex);
	    throw new PerfmonProviderException("LM_9616", ex);
	}
        return response;
    }
        
    /** 
     * This method counts the number of lines in the output from 
     * the psrinfo command.
     *
     * @return an integer containing the total number of CPUs in the system
     *
     * @exception CIMException The CIMProvider Exception
     */
    public synchronized int getNumberOfCpus() throws CIMException 
    {
	String[] cmdArgs = {"/usr/sbin/psrinfo"};
	Vector response = null;
	int numberOfcpus = 0;
	RunPerfMonitorCmd cmd = null;
	try 
	{
	    cmd = new RunPerfMonitorCmd(cmdArgs, ENV_ARGS);
	    if (cmd.getResult() != 0) 
	    { 	
		Vector eLog = cmd.getErrors();
		if (eLog != null) 
		{
		    writeLog(1, eLog.toString());
		}
		cmd.dispose();
		throw new PerfmonProviderException("LM_9618"); 
	    } else 
	    {
	    	response = cmd.getOutput();
	    	// One CPU per output line; empty lines were already dropped when the output was split.
	    	numberOfcpus = response.size();
	    	cmd.dispose();
	    }
	    
	} catch (Exception ex) 
        {
	    String eLog = writeLog(2, null, null, ex);
	    throw
                new CIMProviderException("GENERAL_EXCEPTION", eLog);
	}
	return numberOfcpus;
    }
	
    /**
     * This method calls a system command to determine the number of 
     * disk partitions with user file systems on the system
     * 
     * @return an integer containing the total number of user disk partitions 
     * found in the system (output lines minus the header line).
     * @exception CIMException The CIMProvider Exception
     */
    public synchronized int getNumberOfDiskPartitions() 
	throws CIMException 
    {
	// Runtime.exec passes each array element as one argument, so "-F" and "ufs" reach df as
	// separate argv entries.
	String[] cmdArgs = PERFMON_GET_DISK_INFO;
	Vector response = null;
	int numberOfPartitions = 0;
	RunPerfMonitorCmd cmd = null;
	try 
	{
	    cmd = new RunPerfMonitorCmd(cmdArgs, ENV_ARGS);
	    if (cmd.getResult() != 0) 
	    { 	
		Vector eLog = cmd.getErrors();
		if (eLog != null) 
		{
		    writeLog(1, eLog.toString());
		}
		cmd.dispose();
		throw new PerfmonProviderException("LM_9617"); 
	    } else 
	    {
	    	response = cmd.getOutput();
	    	// The first line is the header, so 4 output lines give 3 partitions. A command that
	    	// succeeds with empty stdout yields -1, since no output rows are kept then.
	    	numberOfPartitions = response.size() - 1;
	    	cmd.dispose();
	    }
	    
	} catch (Exception ex) 
        {
	    String eLog = writeLog(2, null, null, ex);
	    throw
                new CIMProviderException("GENERAL_EXCEPTION", eLog);
	}
	return numberOfPartitions;
    }
  
    /**
     * This method loads the getNetworkInterfaces method without having the 
     * user directly invoke that object
     *
     * @return Number Of NetworkInterfaces
     * @exception CIMException The CIMProvider Exception
     */
    public synchronized int getNumberOfNetworkInterfaces() 
	throws CIMException 
    {
	int networkInterfaces = 0;
	try 
	{
	    // A null from getNetworkInterfaces makes size() throw, and the catch below reports that as
	    // a CIMProviderException.
	    networkInterfaces = getNetworkInterfaces().size();
	} catch (Exception ex) 
        {
	    String eLog = writeLog(2, null, null, ex);
	    throw
                new CIMProviderException("GENERAL_EXCEPTION", eLog);
	}
	return networkInterfaces;
    }

    /**
     * Call the native get all of the CPU stats via a bulk load information.
     * 
     * @param type determines which kind of data to retrieve 
     * (0 for sysinfo, 1 for vminfo)
     * @return A String containing the return data of the query.
     */
    private native String get_bulk_cpustats(int type);

    /**
     * Call the native get all of the device names, read and writes, etc.
     * 
     * @return A String containing the return data of the query.
     */
    private native String get_bulkdiskIO_data();

    /**
     * Get a CPU count from the native library.
     */
    private native int get_cpu_count();

    /**
     * Get the list of CPU IDs from the native library.
     *
     * @return String a tab-delimited string list of Cpu IDs
     */
    private native String get_cpu_list();

    /**
     * Get the list of device names from the native library.
     *
     * @return String a newline-delimited string list of devices
     */
    private native String get_disk_list();


    /**
     * Parse the output of the mpstat command, keeping for each line the
     * first token and the four tokens after it.
     * 
     * @param transferResponse A Vector containing the return data of the query.
     * @return A Vector of the parsed lines, or null if there is no data
     */
    private Vector parseCpuUtilData(Vector transferResponse) 
	throws PerfmonProviderException 
    {
	Vector returnStrings = new Vector();
	String j = null;
	String k = null;
	int tknIndex = 0;
	String oneLine = null;
	String k1 = null;

	// mpstat 1 2 prints a header plus one row per CPU for each of its two samples. Below three
	// lines there is nothing to parse and null is returned; with exactly three lines, the first
	// two are dropped.
	if (transferResponse.size()!=3)
	{
	    if (transferResponse.size() <= 3)
	    {
		return null; /* no data to parse */
	    }
	    else
	    {
		/* drop the leading lines up to the second sample */
		tknIndex = 1 + (transferResponse.size() / 2);
		// Removing 1 + size/2 leading lines drops the first sample and the second header. Six
		// lines for two CPUs remove 4 and keep 2 rows; four lines for one CPU remove 3 and keep 1.
		for (int ikl = 1; ikl <= tknIndex; ikl++)
		{
		    transferResponse.removeElementAt(0);
		}
	    }
	} else 
	{
	    transferResponse.removeElementAt(0);
	    transferResponse.removeElementAt(0);
	}
	/* If we got here, we have the data to parse*/
	for (int jk = 0; jk < transferResponse.size(); jk++) 
	{
	    // Reset for each line, so a line with a single token adds a null element rather than the
	    // previous line's result.
	    k = null;
	    oneLine = 
	    ((String)transferResponse.elementAt(jk)).trim();
	    StringTokenizer chopper = 
		new StringTokenizer(oneLine, " \t\n\r\f");
	    tknIndex = 0;
	    j = "";
	    try 
	    {
		while (chopper.hasMoreTokens()) 
		{
		    if (tknIndex == 0) 
		    {
			j = chopper.nextToken();
		    }
		    // Only the first token is consumed before the count reaches 12, so the loop just spins
		    // until then and the result is tokens one to five: "0 12 0 3 410 ..." becomes "0 12 0
		    // 3 410\n". A line of two to four tokens makes nextToken throw, which fails the whole
		    // parse with LM_9608.
		    if (++tknIndex == 12)
		    {
			/* keep the first token and the next four tokens */
			k1 = 
			    j+ " " + (chopper.nextToken());
			k1 = k1 + " " + chopper.nextToken();
			k1 = k1 + " " + chopper.nextToken();
			k = k1 + " " + chopper.nextToken();
			k = k + "\n";		
			break;
		    } /* end inner if */
		} /* end while loop */
		
	    }  /* end try */
	    catch (Exception ex) 
        {
            writeLog(2, "LM_9608", null, ex);
            throw new PerfmonProviderException("LM_9608", ex);
	    }
		/* add this element to the vector */
		returnStrings.addElement(k);
	}	
    return returnStrings;
	
    }

    /**
     * Parse retrieved data from queries with date and memory values
     * (uptime and prtconf data)
     * 
     * @param dataKeyString A String containing the return data of the query.
     * @return the third token if the line has at least four tokens, 
     * otherwise null
     */
    private String parseDataString(String dataKeyString) 
	throws NoSuchElementException {
	String dataVal = null;
	dataKeyString = dataKeyString.trim();
	StringTokenizer chopper = 
	    new StringTokenizer(dataKeyString, " \t\n\r\f");
	int numTokens = chopper.countTokens();
	try {
	    // A line with fewer than four whitespace tokens gives null. With four or more, the first
	    // two are skipped and the third is returned: "a b 7 c" gives "7".
	    if (numTokens >= 4) {
		String keyString = chopper.nextToken();
	        keyString = chopper.nextToken();
		dataVal = chopper.nextToken();
	    } 
	} catch (NoSuchElementException ex2) {
	   throw 
	    new NoSuchElementException(ex2.getMessage());
	}
	return dataVal;
   }


    /**
     * Write a message to the log regarding the problem encountered by 
     * the provider.
     *
     * @param severe The severe level of the message
     * @param eLog The message text to be included in the log
     */
    protected void writeLog(int severe, String eLog)
    {
	try 
	{
	    // Logging errors are swallowed so they never hide the condition being reported. Every
	    // entry uses the fixed key LM_9600, with eLog as the detail.
	    logUtil.writeLog(PROVIDERNAME, "LM_9600", null, null, eLog, false, 0, severe);
	} catch (Exception ex)
	{
	    ; // logging failures are ignored
	}
    }

    /**
     * Write a message to the log regarding the problem encountered by 
     * the provider.
     *
     * @param severe The severe level of the message
     * @param msg_key The key to the detailed error message to be included 
     * in the log
     * @param replaceVals A String array containing any replacement values for
     * dynamic properties in the error message.
     * @param ex The Java exception that happened
     * @return Returns the build Error message
     */
    protected String writeLog(int severe, String msg_key, String replaceVals[], Exception ex)
    {
	String localizedMsg = null;
	String eMsg = null;
	try
	{
	    // With a null ex this throws: nothing is logged, eMsg stays null, and the returned text
	    // ends in "null".
	    eMsg = ex.getLocalizedMessage();
	 logUtil.writeLog(PROVIDERNAME, "LM_9600", msg_key, replaceVals, eMsg, false, 0, severe);
	} catch (Exception ex2)
	{
	    ; // logging failures are ignored
	}
	if (msg_key != null) 
	{
	    // This is outside the try, so a failure here escapes. Callers run this inside catch
	    // blocks, where it would replace the exception being reported.
	    String localizedKey = logUtil.getLocalizedMessage(msg_key, replaceVals);
	    // Key text "Failed" and message "timeout" give "Failed timeout"; a null message gives
	    // "Failed null".
	    localizedMsg = localizedKey + " " + eMsg;
	} else 
	{
	    localizedMsg = eMsg;
	}
	return localizedMsg;
    }

}
