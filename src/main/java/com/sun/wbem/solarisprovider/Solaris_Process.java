package com.sun.wbem.solarisprovider;

import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMDateTime;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMProperty;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.cim.UnsignedInt16;
import com.sun.wbem.cim.UnsignedInt32;
import com.sun.wbem.cim.UnsignedInt64;
import com.sun.wbem.client.CIMOMHandle;
import com.sun.wbem.provider.MethodProvider;
import com.sun.wbem.provider20.InstanceProvider;

import java.io.File;
import java.math.BigInteger;
import java.net.InetAddress;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Builds process instances from the /proc listing and native calls. The only method it handles is
 * killprocess.
 */
public class Solaris_Process implements InstanceProvider, MethodProvider {
    private CIMOMHandle cimomhandle = null;
    
    // Native method for getting the name of the OS
    native String GetOSName();
    // Native method for getting the parent pid of the process
    native long GetParentPID(String pid);
    //Native method for getting the cmd arguments of the process
    native String GetProcessArgs(String pid);
    // Native method for getting the names of the processes
    native String GetProcessName(String pid);
    // Native method for getting the priority of the processes
    native int GetProcessPriority(String pid);
    // Native method for getting the memory used by the process 
    native int GetProcessSize(String pid);
    // Native method for getting the start time of the process
    native long GetProcessStart(String pid);
    // Native method for getting the state of the process
    native int GetProcessState(String pid);
    // Native method for getting the kernel and user system time
    native long GetUsrSysTime(String pid);
    // Native method for killing the process
    native int KillProcess(String pid);

    static {
	// Runs once when the class loads. Every native method below depends on it, and a missing
	// library makes the class fail to load.
	System.loadLibrary("NativeUnix");
    }
    
    public Solaris_Process() {
    }
    
    public void cleanup() throws CIMException {
    }
    
    public CIMObjectPath createInstance(CIMObjectPath cop, CIMInstance ci)
        throws CIMException {
        throw new CIMException("NO_SUCH_METHOD");
	
    }
    
    // deleteInstance - method required by instance provider. It is not
    // supported and will therefore throw an exception.
    public void deleteInstance(CIMObjectPath cop) throws CIMException {
        throw new CIMException("NO_SUCH_METHOD");
        
    }
    
    // enumInstances - method required by instance provider, returns a set
    // of keys.
    public Vector enumInstances(CIMObjectPath cop, boolean deep, CIMClass cc)
        throws CIMException {
        Vector instances = new Vector();
               
        try {
	    String [] all_pids;

	    // use the proc filesystem to get a directory listing.
	    all_pids=(new File("/proc")).list(new DirFilter());

	    // File.list returns null when /proc cannot be read. The resulting exception is reported as
	    // CIM_ERR_FAILED.
	    for ( int i = 0; i < all_pids.length ; i++ ) {
	        CIMObjectPath newop = new CIMObjectPath(cop.getObjectName(), 
						        cop.getNameSpace());    	       
		newop.addKey("CSCreationClassName", 
			     new CIMValue("Solaris_ComputerSystem"));
		
		// The host name is looked up again for every process.
		newop.addKey("CSName", new CIMValue(InetAddress. 
					    getLocalHost().getHostName()));
       
		newop.addKey("CreationClassName", 
			     new CIMValue("Solaris_Process"));
        
		newop.addKey("OSCreationClassName", 
			     new CIMValue("Solaris_OperatingSystem"));

		// The /proc entry name becomes the Handle key unchanged.
		newop.addKey("Handle", new CIMValue(all_pids[i]));
		
		newop.addKey("OSName", new CIMValue(GetOSName()));

		instances.addElement(newop);
            }
        }    
        catch(Exception e) {
	    throw new CIMException("CIM_ERR_FAILED", e);
        }

        return instances;
    }

    // enumInstances - method required by instance provider, returns 
    // instances
    public Vector enumInstances(CIMObjectPath cop, boolean deep,
			  CIMClass cc, boolean localOnly)
	throws CIMException {      
        CIMInstance ci;
        String [] all_pids;
	Vector instances = new Vector();

	try {
	    // use the proc filesystem to get a directory listing.
	    all_pids=(new File("/proc")).list(new DirFilter());
	       	
	    // The property lists are fetched but not used.
	    if (localOnly)
		cc.localElements().getAllProperties();
	    else
		cc.getAllProperties();
	    
	    // Each process costs several native calls. GetProcessArgs is called twice, once for
	    // Description and once for Caption.
	    for ( int i = 0; i < all_pids.length; i ++ ) {
		ci = cc.newInstance();
		String tmp;

		tmp = all_pids[i];
		ci.setProperty("CSCreationClassName",
			       new CIMValue("Solaris_ComputerSystem"));
  
		ci.setProperty("CreationClassName",
			       new CIMValue("Solaris_Process"));
		
		ci.setProperty("OSCreationClassName",
			       new CIMValue("Solaris_OperatingSystem"));
		
		ci.setProperty("CSName", new CIMValue(InetAddress. 
				   getLocalHost().getHostName()));
		
		ci.setProperty("OSName", new CIMValue(GetOSName()));

		ci.setProperty("Handle", new CIMValue(tmp));
		
		ci.setProperty("Priority", new CIMValue(new UnsignedInt32
							(GetProcessPriority(tmp))));

		// The native size is an int, passed through its decimal string into an unsigned 64-bit
		// value.
		ci.setProperty("WorkingSetSize", new CIMValue
			(new UnsignedInt64(new BigInteger( 
			  Integer.toString( GetProcessSize( tmp ) ) ) ) ));
	    
		ci.setProperty("Name", new CIMValue(GetProcessName(tmp)));
		
		ci.setProperty("Description", new CIMValue(GetProcessArgs(tmp)));
		ci.setProperty("Caption", new CIMValue(GetProcessArgs(tmp)));
		ci.setProperty("ExecutionState",new CIMValue(new UnsignedInt16
					    (GetProcessState(tmp))));
        
		ci.setProperty("Status", new CIMValue(getStatus(tmp)));

		// The parent PID is narrowed to int and stored as a decimal string, the same form as
		// Handle.
		ci.setProperty("ParentHandle",
			       new CIMValue(Integer.toString(
					 (int)GetParentPID(tmp))));
		    
		ci.setProperty("UserKernelModeTime", new CIMValue(
		 new UnsignedInt64(new BigInteger(Integer.toString( 	(int)GetUsrSysTime(tmp))))));

		// Not provided by the native methods; reported as zero
		ci.setProperty("UserModeTime", new CIMValue(new UnsignedInt64
							    (new BigInteger("0"))));
		ci.setProperty("KernelModeTime", new CIMValue(new UnsignedInt64
							      (new BigInteger("0"))));
		
		
		// The native start time is in seconds and Date takes milliseconds, so 1000000000 becomes
		// 1000000000000. The product is computed as a long.
		Date date = new Date (1000*GetProcessStart(tmp));
		ci.setProperty("CreationDate", new CIMValue(new CIMDateTime(date)));
		// CreationDate and InstallDate both hold the process start time.
		ci.setProperty("InstallDate", new CIMValue(new CIMDateTime(date)));
		
		instances.addElement(ci);           
	    }
	}    
	catch(Exception e) {
	    throw new CIMException("CIM_ERR_FAILED", e);
	}
	return instances;
    }
    
    // execQuery - method required by method/instance provider. It is not
    // supported and will therefore return null.
    public Vector execQuery(CIMObjectPath cop, String query, int queryLanguage,
			    CIMClass cc) {
	return null;	   
    }
    
    /**
     * Returns "-1" when the path has no Handle key. isProcessId rejects that value because '-' is
     * not a digit.
     */
    public String getHandle(CIMObjectPath cop) {
	Enumeration k = cop.getKeys().elements();

	while ( k.hasMoreElements() ) {
	    CIMProperty p = (CIMProperty)k.nextElement();
	 
	    if ( p.getName().equalsIgnoreCase("Handle")  )        
		return(String)p.getValue().getValue();
	}
	return "-1";
    }
    
    // getInstance - method required by instance provider.
    // Returns an instance for processes
    public CIMInstance getInstance(CIMObjectPath cop, CIMClass cc,
			    boolean localOnly) {
	CIMInstance processinstance;
	// Stays the string "null" when the path has no Handle key, and is then passed to the native
	// calls as is.
	String pid = "null";
	
	try {
	    Enumeration k = cop.getKeys().elements();
	   
	    while ( k.hasMoreElements() ) {
		CIMProperty p = (CIMProperty)k.nextElement();
	 
		if ( p.getName().equalsIgnoreCase("Handle") )
		    pid = (String)p.getValue().getValue();
	    }
	    
	    processinstance = cc.newInstance();
	    processinstance.setProperty("CSCreationClassName", 
					new CIMValue("Solaris_ComputerSystem"));
  
	    processinstance.setProperty("CreationClassName", 
					new CIMValue("Solaris_Process"));
	    
	    processinstance.setProperty("OSCreationClassName", 
					new CIMValue("Solaris_OperatingSystem"));
		
	    processinstance.setProperty("CSName", 
					new CIMValue(InetAddress.getLocalHost().getHostName()));
		
	    processinstance.setProperty("OSName", new CIMValue(GetOSName()));

	    processinstance.setProperty("Handle", new CIMValue(pid));
		
	    processinstance.setProperty("Priority", 
					new CIMValue(new UnsignedInt32(GetProcessPriority(pid))));

	    processinstance.setProperty("WorkingSetSize", new CIMValue
					(new UnsignedInt64(new BigInteger(
						Integer.toString( GetProcessSize( pid ) ) ) ) ));
		
	    processinstance.setProperty("Name", 
					new CIMValue(GetProcessName(pid)));


	    processinstance.setProperty("Description", new CIMValue(GetProcessArgs(pid)));
	    processinstance.setProperty("Caption", new CIMValue(GetProcessArgs(pid)));
	    processinstance.setProperty("ExecutionState", new CIMValue
					(new UnsignedInt16(GetProcessState(pid))));
		
        
	    processinstance.setProperty("Status", new CIMValue(getStatus(pid)));

	    processinstance.setProperty("ParentHandle", new CIMValue
					(Integer.toString((int)GetParentPID(pid))));
		    
	    processinstance.setProperty("UserKernelModeTime", new CIMValue(
		   new UnsignedInt64(new BigInteger(Integer.toString( 
			(int)GetUsrSysTime(pid))))));

	    // Not provided by the native methods; reported as zero
	    processinstance.setProperty("UserModeTime", new CIMValue(new UnsignedInt64
						(new BigInteger("0"))));
	    processinstance.setProperty("KernelModeTime", new CIMValue(
	      new UnsignedInt64(new BigInteger("0"))));
		
	    Date date = new Date (1000*GetProcessStart(pid));

	    processinstance.setProperty("CreationDate", 
					new CIMValue(new CIMDateTime(date)));

	    processinstance.setProperty("InstallDate", 
					new CIMValue(new CIMDateTime(date)));
		
	    return processinstance;
	}
	catch(Exception e) {      
	    return null;
	}      
    }

    
    /**
     * Maps native state codes to Status strings. Codes other than 3, 4, 5 and 6 give "3", the same
     * as 1.
     */
    private String getStatus( String pid ) {
	switch( GetProcessState( pid ) ) {
	case 1: return "3";
	    
	case 3: return "0";

	case 4: 
	case 5: 
	case 6: return "6";

	default: return "3";

	}
    }

    public void initialize( CIMOMHandle cimom )
    {
	cimomhandle = cimom;
    }
    
    // Invoke method.
    public CIMValue invokeMethod( CIMObjectPath cop,
	    String methodName,
	    Vector inParams,
	    Vector outParams)
	throws CIMException
    {
	// Use the object path to get the pid of the instance, then kill it.
	if( methodName.equalsIgnoreCase( "killprocess" ) ) {
	    String pid = getHandle( cop );
	    // Only a handle that passes isProcessId reaches the native kill, so the "-1" from a
	    // missing key stops here.
	    if ( !isProcessId( pid ) )
		throw new CIMException( "CIM_ERR_INVALID_PARAMETER" );
	    return new CIMValue( killProcess( pid ) );
	}
	// Any method name other than killprocess, compared ignoring case, returns null.
	return null;
    }

    // A process handle is the decimal number of a single process.
    private boolean isProcessId( String pid ) {
	// Accepts only ASCII digits with a value above 0. "0", "-1", "+5" and " 5" fail, while "007"
	// passes and is forwarded unchanged.
	if ( pid == null || pid.length() == 0 )
	    return false;
	for ( int i = 0; i < pid.length(); i++ ) {
	    char c = pid.charAt( i );
	    if ( c < '0' || c > '9' )
		return false;
	}
	try {
	    // More than 19 digits overflows long, which throws and counts as invalid.
	    return Long.parseLong( pid ) > 0;
	}
	catch ( NumberFormatException e ) {
	    return false;
	}
    }
    
    //Kill a process by its handle.  Returns the native result code.
    public UnsignedInt16 killProcess(String pid) {
        // No check here; invokeMethod validates the handle before calling this.
        return new UnsignedInt16(KillProcess(pid));
   }

    public void setInstance(CIMObjectPath cop, CIMInstance ci)
        throws CIMException {
        throw new CIMException("NO_SUCH_METHOD");
    }
}
