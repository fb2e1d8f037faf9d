package com.sun.wbem.cimom.adapters.provider.jni;

import com.sun.wbem.utility.log.LogUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.wbem.cim.CIMArgument;
import javax.wbem.cim.CIMClass;
import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMProperty;
import javax.wbem.cim.CIMValue;
import javax.wbem.client.CIMOMHandle;
import javax.wbem.client.CIMProviderException;
import javax.wbem.client.Debug;
import javax.wbem.client.ProviderCIMOMHandle;
import javax.wbem.provider.Authorizable;
import javax.wbem.provider.CIMAssociatorProvider;
import javax.wbem.provider.CIMInstanceProvider;
import javax.wbem.provider.CIMMethodProvider;
import javax.wbem.provider.EventProvider;
import javax.wbem.provider.PropertyProvider;
import javax.wbem.query.NonJoinExp;
import javax.wbem.query.QueryExp;
import javax.wbem.query.SelectExp;
import javax.wbem.query.SelectList;

/** This JNI adapter class handles all communication between 
 *  the C API and java API
 */
public class SolarisNative implements CIMInstanceProvider,
PropertyProvider,
CIMMethodProvider,
EventProvider,
Authorizable,
CIMAssociatorProvider {

    /** protected inner class used to create the context variable */
    private static class ProviderContext {
	/**
	 * These are the per-request caller details handed to each native call. ContextHelper builds a
	 * fresh one for every request, and none is shared between requests.
	 */
	private String user = null;
	private String role = null;
	private String host = null;
	/**
	 * A reply reaches this request only if setQueuedResultClass is called with this same number.
	 */
	private int request_id;
	private int audit_id = 0;
	private byte[] audit_session;
    
	public ProviderContext() {
	    audit_session = null;
	    request_id = 0;
	}
    
	public String getUserName() { return user; }
	public String getRoleName() { return role; }
	public String getHostName() { return host; }
	public byte[] getAuditSession() { return audit_session; }
	public int getAuditId() { return audit_id; }
	public int getRequestId() { return request_id; }    
    
	public void setUserName(String value) { user = value; }
	public void setRoleName(String value) { role = value; }
	public void setHostName(String value) { host = value; }
	public void setAuditSession(byte[] value) { audit_session = value; }
	public void setAuditId(int value) { audit_id = value; }
	public void setRequestId(int value) { request_id = value; }
	
    }

    /** protected class that contains wait/notify management methods 
     * plus the flag to determine whether the wait is timed out
     */
    private static class ResultClass {
	/** set this to true, so the default case is timed out */
	boolean mTimedOut = true;
	/**
	 * mOp stays null until setResult runs. Only mTimedOut tells a provider that answered null
	 * apart from one that never answered.
	 */
	Object mOp = null;
	
	// Default constructor
	public ResultClass() { }
	
	/**
	 * This is synchronized so that a value set on the native callback thread is visible to the
	 * waiting thread.
	 */
	public synchronized Object getResult() {
	    Debug.trace3("Returning result: " + mOp);
	    return(mOp);
	}
	
	/**
	 * The value and the cleared flag are written together under the lock before notifyAll. A
	 * waiter holding the same lock therefore sees both changes or neither. A null result still
	 * clears the flag, so it counts as an answer.
	 */
	public void setResult(Object o) {
	    Debug.trace3("Setting result to: " + o);
	    synchronized(this) {
		mOp = o;
		/** Set the timedout flag to false, we have a response */
		mTimedOut = false;
		notifyAll();
	    }
	}
	
	/**
	 * The flag is read under the same lock that setResult writes it under.
	 */
	public synchronized boolean getTimedOut() {
	    Debug.trace3("returning timedout: " + mTimedOut);
	    return(mTimedOut);
	}	
    }

    /** private class that keeps around stuff associated w/a request */
    private final class ContextHelper {
	private ProviderContext ctx = null;
	private Integer key = null;
	private ResultClass result = null;
	
	/**
	 * The ResultClass goes into queuedResults here, before any native call is made.
	 * setQueuedResultClass drops any reply whose id is not in the map, so a reply posted before
	 * registration would be lost.
	 */
	public ContextHelper() {
	    ctx = createProviderContext();
	    key = new Integer(ctx.getRequestId());
	    result = new ResultClass();
	    /** store the resultclass cross referenced to the request id */
	    queuedResults.put(key, result);
	}
	
	/**
	 * The caller details come from cimomhandle, which initialize sets. Building a request before
	 * initialize gives a NullPointerException here.
	 */
	private ProviderContext createProviderContext() {
	    ProviderContext context = new ProviderContext();
	    context.setUserName(cimomhandle.getCurrentUser());
	    context.setRoleName(cimomhandle.getCurrentRole());
	    context.setHostName(cimomhandle.getCurrentClientHost());
	    context.setAuditId(cimomhandle.getCurrentAuditId());
	    // queuedResults is static and shared by every SolarisNative, so ids come from the static
	    // counter and never from a per-instance one.
	    context.setRequestId(getRequestID());
	    return context;
	}
	
	public ProviderContext getProviderContext() {
	    return ctx;
	}
	
	public Integer getKey() {
	    return key;
	}
	
	public ResultClass getResultClass() {
	    return result;
	}
	public Object getResult() {
	    if (result != null) {
		return(result.getResult());
	    } else {
		return(null);
	    }
	}
	
	private void waitForRemoteProvider(long timeout) throws CIMException {
	    try {
		synchronized(result) {
		    Debug.trace2("Waiting for remote provider to process request");
		    // Checking the flag while holding the lock catches a reply that arrived between the
		    // native call returning and this block starting. Waiting without this check would miss
		    // that notifyAll and run out the whole timeout.
		    // The wait goes on, for at most the given milliseconds in all (TIMEOUT is 60000, so
		    // 60 seconds), until setResult has run; an early wakeup waits again.
		    long deadline = System.currentTimeMillis() + timeout;
		    long remaining = timeout;
		    while (result.getTimedOut() && remaining > 0) {
			result.wait(remaining);
			remaining = deadline - System.currentTimeMillis();
		    }
		    Debug.trace2("Remote process has completed, or timed out");
		}
	    } catch (InterruptedException e) {
		Debug.trace2("Wait was interrupted", e);
		throw new CIMProviderException("CIM_ERR_FAILED", e);
	    } finally {
		// The entry is always removed, whether or not a reply came. A reply that arrives later
		// finds no entry in setQueuedResultClass and is dropped.
		queuedResults.remove(key);
		if (result.getTimedOut()) {
		    Debug.trace2("Remote process timed out for request " + getKey());
		    // Asking whether the door is still running separates a slow provider, which gets
		    // TIMED_OUT, from one that has exited, which is logged and reported as no longer
		    // available.
		    boolean running = isDoorRunning(getCimClassName());
		    if (running) {
			// An exception thrown from this finally block takes the place of any exception from
			// the catch block, so an interrupted wait with no reply ends up reported as a timeout.
			throw new CIMProviderException("TIMED_OUT");
		    } else {
			writeLogMessage("Remote provider abnormally terminated",
					"The provider for the CIM Class: " + getCimClassName() +
					" has terminated!");
			throw new CIMProviderException("GENERAL_EXCEPTION",
			       		"Provider is no longer available!");
		    }
		}
	    }
	}
    }
    
    /** Members */
    private ProviderCIMOMHandle cimomhandle = null;
    private String mCimClassName = null;
    private String mLibName = null;
    /**
     * Flags returned by the native provider
     */
    private int mProviderFlags = 0;
    /** Set a 60 second timeout */    
    public static final long TIMEOUT = 60000;
    /** requestId initialized to 0 */
    private static int mRequestID = 0;
    /**
     * queuedResults is the map that is used to store the Integers
     * and their associated results.
     * Note: this is synchronizedMap, so that it's thread safe
     */
    private static Map queuedResults = Collections.synchronizedMap(new HashMap());

    /** Private accessor(s) */
    private String getLibName() { return mLibName; }
    /**
     * This returns the lowercased class name set by the constructor.
     */
    private String getCimClassName() { return mCimClassName; }    
    
    /** Utility method to write to the log in a consistent manner */
    private void writeLogMessage(String procname, String msg) {
	// Concatenating with "" turns a null message into the text "null" rather than failing.
	Debug.trace1("" + msg);
	// A failure to log is traced and swallowed, so writeLogMessage never throws into the timeout
	// path that calls it.
	try {
	    LogUtil.getInstance(cimomhandle).writeLog("JNIAdapter:" + "SolarisNative", 
		    procname,
		    msg,
		    null,	// Use default cimom provider
		    getCimClassName(),	// Use the CimClass name
		    true,	// We are logging JNI comm stuff...
		    2,
		    2,
		    null);
	} catch (CIMException cex) {
	    Debug.trace1("Unable to log msg", cex);
	    // Failed to log msg - don't worry about it, no where to log to
	}
    }
    
    /** This is a synchronized method, so there's no possibility that duplicate
     * request Ids will be returned
     */
    private static synchronized int getRequestID() {
	// The counter wraps instead of going negative. After it returns 2147483647 the field overflows
	// to Integer.MIN_VALUE, and the next call resets it and returns 0. Ids are therefore unique
	// only among fewer than 2^31 requests.
	if (mRequestID < 0) {
	    mRequestID = 0;
	} 
	// Post-increment returns the current value and leaves the next one stored.
	return(mRequestID++);
    }
    
    /** Load the SolarisNative.dll(Windows) or libSolarisNative.so(solaris), if available */
    private static Exception loadLibraryError = null;
    static {
	// A failure of the load is kept so that initialize can fail with CIM_ERR_FAILED,
	// rather than class initialization failing.
	try {
	    System.loadLibrary("SolarisNative");
	} catch (Exception ex) {
	    Debug.trace1("Unable to load SolarisNative", ex);
	    loadLibraryError = ex;
	} catch (UnsatisfiedLinkError err) {
	    Debug.trace1("Unable to load SolarisNative: " + err);
	    loadLibraryError = new Exception(err.toString());
	}
    }
    
    /** This method is used to extract a set of properties from CIMProperty's */
    private static final String[] getPropertyNames(Vector props) {
        int i = 0;
        String[] propnames = new String[props.size()];
	Iterator iter = props.iterator();
	Debug.trace3("Determining the names of the properties returned");
		
	while (iter.hasNext()) {
	    CIMProperty p = (CIMProperty) iter.next();
	    // A null property leaves a null name, but the index still advances. Names stay at the same
	    // positions as their properties in the vector.
	    if (p != null) {
		propnames[i] = p.getName();
	    }
	    i++;
	}
	return(propnames);    
    }
    
    /** This method is used to filter a CIMInstance against the class,
     *  the local only flag and the property list
    */
    private final CIMInstance filterInstance(
		    CIMInstance o, 
		    boolean localOnly,
		    boolean includeQualifiers,
		    boolean includeClassOrigin,
		    boolean fillPropNames, 
		    String[] propertyList, 
		    CIMClass cc) throws CIMException { 
	String[]	props = null;
	CIMInstance	ci = null;
	
	// A null instance from the provider stays null in the output and is not an error.
	if (o == null) {
	    return(null);
	}

// First make sure that the instances contain properties
// that are valid, based on the CIMClass as parameter

	Vector	vecProps = o.getProperties();
	
	// With a class, the result is a fresh instance of that class holding the returned values, so
	// its shape follows the class rather than the provider. Without a class, the provider's
	// instance is used directly.
	if (cc != null) {
	    ci = cc.newInstance();
	    ci.updatePropertyValues(vecProps);
	} else {
	    ci = o;
	}
	
	// localOnly is applied before property filtering, so the property list only sees local
	// elements.
	if (localOnly) {
	    ci = ci.localElements();
	}

	// Convert the vector of properties and convert to string[]
	props = null;
	// The names are derived from the provider's own properties, not the class-built copy. This
	// happens only when the caller gave no list and asked for names. Otherwise propertyList is
	// passed on as is, even when it is null.
	if ((propertyList == null) && (fillPropNames)) {
	    props = getPropertyNames(vecProps);
	} else {
	    props = propertyList;
	}
	
	return(ci.filterProperties(props, includeQualifiers, includeClassOrigin));
    }

    /** This method is used to convert a list of CIMInstance's to an array of CIMInstanceS 
     * plus only do the filter one time
    */
    private final CIMInstance[] convertList2Instance(
		    List l, 
		    boolean localOnly,
		    boolean includeQualifiers,
		    boolean includeClassOrigin,
		    boolean fillPropNames, 
		    String[] propertyList, 
		    CIMClass cc) throws CIMException { 
	CIMInstance[] cii = null;
	CIMInstance[] tt = null;
	int i = -1;
	int len = -1;
	// Local copies are used because pl and fillname change after the first instance, while the
	// caller's arguments stay as given.
	String[] pl = propertyList;
	boolean fillname = fillPropNames;
	
	// Create an instance array the size of the list
	len = l.size();
	// toArray throws ArrayStoreException if the provider's list holds anything other than
	// CIMInstance. Null entries stay null, and filterInstance passes them through as null.
	tt = (CIMInstance[]) l.toArray(new CIMInstance[len]);
	cii = new CIMInstance[len];
	
	// Now iterate over the list and extract the array
	for (i = 0; i < tt.length; i++) {
	    
	    cii[i] = filterInstance(tt[i], 
		    localOnly, 
		    includeQualifiers,
		    includeClassOrigin,
		    fillname,
		    pl,
		    cc);
	    // The list of names is taken from the first non-null filtered instance and then reused for
	    // every later one. The rest of the instances are filtered to the same properties, and the
	    // names are not rebuilt per instance. For example, if the first instance keeps the
	    // properties a and b, every later instance is filtered to a and b.
	    if ((pl == null) && (fillname) && (cii[i] != null)) {
	        pl = getPropertyNames(cii[i].getProperties());
		fillname = false;
	    }
	}

	return(cii);
    }
    
    /** Constructor 
     *  @param clName	The full path or simple name of the lib
     *  @param cimClass The name of the CIM class
     */
    public SolarisNative(String clName, String cimClass) {
	// The class name is stored lowercased. The door check, the log entries and shutdownProvider
	// all receive that form. A null cimClass throws here.
	this.mCimClassName = cimClass.toLowerCase();
	this.mLibName = clName;
    } 

    /** This method is called from native code to return results.
     */
    public static void setQueuedResultClass(int request_id, Object result) {
	// Get the ResultClass object from the queue indexed by req. id.
	ResultClass rc = (ResultClass)queuedResults.get(new Integer(request_id));
	// An id with no entry belongs to a request that has already timed out or finished. Its reply
	// is discarded.
	if (rc != null) {
	    // Store the result.
	    rc.setResult(result);
	} else {
	    // Something out of sequence because request_id was not found.
	    // Ignore and continue on.
	}
    }
    
    /** Get/return mProviderFlags */
    int getProviderFlags() {
	// This stays 0 until initialize has fetched the flags from the native provider.
	return mProviderFlags;
    }

    // start of implementation of CIMInstanceProvider
    
    /** interface between CIMOMHandle and CIMInstanceProvider 
     *  @param ch The current CIMOMHandle
     *  @exception CIMException If an error occurs that 
     *             prevents this API from functioning.
     *  @see CIMOMHandle
     */
    public void initialize(CIMOMHandle ch) throws CIMException {
	/** Check to see if there was something that didn't load properly */
	if (loadLibraryError != null) {
	    // This will interrup this process if the library could not be loaded
	    throw new CIMException(CIMException.CIM_ERR_FAILED, loadLibraryError);
	}
	
	// The handle must be a ProviderCIMOMHandle, since the cast throws otherwise. It is stored
	// before initNative so that later requests can read the caller from it.
	cimomhandle = (ProviderCIMOMHandle)ch;
	// The native side gets the handle before the flags are asked for.
	initNative(cimomhandle);
	// Get provider flag
	mProviderFlags = getProviderFlags(getCimClassName(), getLibName());
    }
    
    /** called when the provider is unloaded 
     * @exception CIMException If an error occurs that         
     *             prevents this API from functioning.
     */
    public void cleanup() throws CIMException {
	// shutdownProvider is given the same lowercased class name that the requests used.
	String scn = getCimClassName();
	if (scn == null) {
	    throw new CIMException(CIMException.CIM_ERR_FAILED, new NullPointerException("No CIM Class available"));
	}
	this.shutdownProvider(scn);
    }
    
    /** create a new instance 
     * @param path the objectPath to use 
     * @param instance the new instance that is to be created
     * @return CIMObjectPath of the new instance
     * @exception CIMException If an error occurs that        
     *             prevents this API from functioning.
     * @see CIMObjectPath, CIMInstance     
     */
    public CIMObjectPath createInstance(CIMObjectPath path,
					CIMInstance instance)
	                                throws CIMException {
	// Every request method follows the same order: register the request, call native, wait for the
	// reply, then map the reply by its type. The native call only starts the work, and the answer
	// arrives through setQueuedResultClass.
	ContextHelper ch = new ContextHelper();
	Object result = null;
	/** 
	 * I need to hang around for results, etc, so store stuff in a map
	 * First get the request ID
	 */
	Debug.trace2("Calling Native method, request ID: " + ch.getKey());
	this.createInstance(ch.getProviderContext(), getLibName(), path, instance);
	Debug.trace2("Native method returned");
	// OK, we've got results, so get the actual op
	ch.waitForRemoteProvider(TIMEOUT);
	result = ch.getResult();
	// A null reply from the provider comes back to the caller as null, not as an error.
	if (result == null) {
	    return(null);
	} else if (result instanceof CIMObjectPath) {
	    return((CIMObjectPath)result);
	} else if (result instanceof CIMException) {
	    Debug.trace2("Remote provider threw a CIMException", (CIMException)result);
	    throw (CIMException)result;
	}
	else {
	    // Any reply type other than the expected ones and CIMException is reported as
	    // CIM_ERR_FAILED.
	    Debug.trace1("Invalid type returned from provider: " + result.getClass().getName());
	    throw new CIMProviderException(CIMException.CIM_ERR_FAILED);
	}
    }

    /** Delete an instance that is passed in
     * @param path Path to use
     * @exception CIMException If an error occurs that        
     *             prevents this API from functioning.
     * @see CIMObjectPath     
     */
    public void deleteInstance(CIMObjectPath path) throws CIMException {
	ContextHelper ch = new ContextHelper();
	Object result = null;
	// I need to hang around for results, etc, so store stuff in a map
	Debug.trace2("Calling Native method, request ID: " + ch.getKey());
	this.deleteInstance(ch.getProviderContext(), getLibName(), path);
	Debug.trace2("Native method returned");
	// OK, we've got results, so get the actual op
	ch.waitForRemoteProvider(TIMEOUT);
	result = ch.getResult();
	if (result == null) {
	    return;
	} else if (result instanceof CIMException) {
	    Debug.trace2("Remote provider thru a CIMException", (CIMException)result);
	    throw (CIMException)result;
	}
	else {
	    Debug.trace1("Invalid type returned from provider: " + result.getClass().getName());
	    throw new CIMProviderException(CIMException.CIM_ERR_FAILED);
	}
    }

    /** set a modified instance
     * @param path the objectPath to use
     * @param instance the instance to use
     * @param flag if this call overwrites an existing instance
     * @param properties the properties to be used
     * @exception CIMException If an error occurs that        
     *             prevents this API from functioning.
     * @see CIMObjectPath, CIMInstance
     */
    public void setInstance(CIMObjectPath path,
			    CIMInstance instance,
			    boolean flag,
                            String[] properties)
	                            throws CIMException {
	ContextHelper ch = new ContextHelper();
	Object result = null;
	// I need to hang around for results, etc, so store stuff in a map
	Debug.trace2("Calling Native method, request ID: " + ch.getKey());
	this.setInstance(ch.getProviderContext(), getLibName(), path, instance, properties);
	Debug.trace2("Native method returned");
	// OK, we've got results, so get the actual op
	ch.waitForRemoteProvider(TIMEOUT);
	result = ch.getResult();
	if (result == null) {
	    return;
	} else if (result instanceof CIMException) {
	    Debug.trace2("Remote provider thru a CIMException", (CIMException)result);
	    throw (CIMException)result;
	}
	else {
	    Debug.trace1("Invalid type returned from provider: " + result.getClass().getName());
	    throw new CIMProviderException(CIMException.CIM_ERR_FAILED);
	}	
    }

    /** Enumerate all instances
     * @param path the objectPath to use
     * @param cc the CIM Class to use
     * @return CIM Object paths for each instance
     * @exception CIMException If an error occurs that        
     *             prevents this API from functioning.
     * @see CIMObjectPath, CIMClass
     */
    public CIMObjectPath[] enumerateInstanceNames(CIMObjectPath path,
						  CIMClass cc) 
	                                          throws CIMException {
	ContextHelper ch = new ContextHelper();
	Object result = null;
	// I need to hang around for results, etc, so store stuff in a map
	Debug.trace2("Calling Native method, request ID: " + ch.getKey());
	this.enumInstanceNames(ch.getProviderContext(), getLibName(), path);
	Debug.trace2("Native method returned");
	// OK, we've got results, so get the actual op
	ch.waitForRemoteProvider(TIMEOUT);
	result = ch.getResult();
	if (result == null) {
	    return(null);
	} else if (result instanceof CIMException) {
	    Debug.trace2("Remote provider thru a CIMException", (CIMException)result);
	    throw (CIMException)result;
	} else if (result instanceof List) {
	    List l = (List)result;
	    // toArray throws ArrayStoreException if the list holds anything other than CIMObjectPath.
	    return((CIMObjectPath[])l.toArray(new CIMObjectPath[l.size()]));
	} else {
	    Debug.trace1("Invalid type returned from provider: " + result.getClass().getName());
	    throw new CIMProviderException(CIMException.CIM_ERR_FAILED);
	}
    }

    /** Enumerate all of the instances
     * @param path the objectPath to use
     * @param localOnly display local properties only
     * @param includeQualifiers include the qualifiers
     * @param includeClassOrigin include the class origin
     * @param propertyList the list of properties
     * @param cc the CIM Class to use
     * @return CIM Instances for each instance
     * @exception CIMException If an error occurs that        
     *             prevents this API from functioning.
     * @see CIMInstance, CIMClass
     */
    public CIMInstance[] enumerateInstances(CIMObjectPath path,
					boolean localOnly,
					boolean includeQualifiers,
					boolean includeClassOrigin,
					String[] propertyList,
					CIMClass cc) 
	                                throws CIMException {
	ContextHelper ch = new ContextHelper();
	Object result = null;
	// I need to hang around for results, etc, so store stuff in a map
	Debug.trace2("Calling Native method, request ID: " + ch.getKey());
	this.enumInstances(ch.getProviderContext(), getLibName(), path);
	Debug.trace2("Native method returned");
	// OK, we've got results, so get the actual op
	ch.waitForRemoteProvider(TIMEOUT);
	result = ch.getResult();
	if (result == null) {
	    Debug.trace3("result is null!");
	    return(null);
	} else if (result instanceof CIMException) {
	    Debug.trace2("Remote provider thru a CIMException", (CIMException)result);
	    throw (CIMException)result;
	} else if (result instanceof List) {
	    // Enumeration passes the caller's property list straight through and derives no names when
	    // that list is null.
	    return(convertList2Instance(
		    (List)result, 
		    localOnly, 
		    includeQualifiers, 
		    includeClassOrigin,
		    false,
		    propertyList, 
		    cc));

	} else {
	    Debug.trace1("Invalid type returned from provider: " + result.getClass().getName());
	    throw new CIMProviderException(CIMException.CIM_ERR_FAILED);
	}
	
    }
    
    /** execute a query
     * @param path the objectPath to use
     * @param qs query string
     * @param ql query language
     * @return CIM Instances for each instance
     * @exception CIMException If an error occurs that        
     *             prevents this API from functioning.
     * @see CIMInstance
     */
    public CIMInstance[] execQuery(CIMObjectPath path,
			      String qs,
			      String ql,
			      CIMClass cc) 
	                      throws CIMException {
	ContextHelper ch = new ContextHelper();
	Object result = null;
	String from = null;
	String where = null;
	SelectList sl = null;
	try {
		SelectExp selExp = 
		    new SelectExp(qs);
			
		sl = selExp.getSelectList();
		if (sl == null) {
		    Debug.trace3("SelectList is null, aborting...");
		    // These NullPointerExceptions are thrown on purpose to be caught below and turned into
		    // CIM_ERR_FAILED, together with any parse error.
		    throw new NullPointerException("SelectList is null");
		}

		// A from clause that is not a NonJoinExp fails this cast, and the failure is likewise
		// reported as CIM_ERR_FAILED.
		NonJoinExp nje = (NonJoinExp)selExp.getFromClause();
		if (nje == null) {
		    Debug.trace3("from clause is null, aborting...");
		    throw new NullPointerException("from clause is null");
		}
		from = nje.toString();
		QueryExp qe = selExp.getWhereClause();
		if (qe == null) {
		    where = null;
		} else {
		    where = qe.toString();
		}
	} catch (Exception ex) {
	    queuedResults.remove(ch.getKey());
	    throw new CIMException(CIMException.CIM_ERR_FAILED, ex.toString());
	}
	// I need to hang around for results, etc, so store stuff in a map
	Debug.trace2("Calling Native method, request ID: " + ch.getKey());
	// The query reaches the native side already split into select list, from clause and where
	// clause. A null where clause means the query had none.
	this.execQuery(ch.getProviderContext(), getLibName(), path, sl.toString(), from, where, ql);
	Debug.trace2("Native method returned");
	// OK, we've got results, so get the actual op
	ch.waitForRemoteProvider(TIMEOUT);
	result = ch.getResult();
	if (result == null) {
	    return(null);
	} else if (result instanceof CIMException) {
	    Debug.trace2("Remote provider thru a CIMException", (CIMException)result);
	    throw (CIMException)result;
	} else if (result instanceof List) {
	    // Query results always keep qualifiers and class origin. Their property list comes from
	    // the first instance returned.
	    return(convertList2Instance(
		    (List)result, 
		    false, 
		    true, 
		    true,
		    true, 
		    null, 
		    cc));
	} else {
	    Debug.trace1("Invalid type returned from provider: " + result.getClass().getName());
	    throw new CIMProviderException(CIMException.CIM_ERR_FAILED);
	}
    }
    
    /** Get a single instance
     * @param path the objectPath to use
     * @param localOnly display local properties only
     * @param includeQualifiers include the qualifiers
     * @param includeClassOrigin include the class origin
     * @param propertyList the list of properties
     * @param cc the CIM Class to use
     * @return the CIM Instance found
     * @exception CIMException If an error occurs that        
     *             prevents this API from functioning.
     * @see CIMInstance, CIMClass
     */
    public CIMInstance getInstance(CIMObjectPath path,
				   boolean localOnly,
				   boolean includeQualifiers,
				   boolean includeClassOrigin,
				   String[] propertyList,
				   CIMClass cc) 
	                           throws CIMException {
	ContextHelper ch = new ContextHelper();
	Object result = null;
	// I need to hang around for results, etc, so store stuff in a map
	Debug.trace2("Calling Native method, request ID: " + ch.getKey());
	this.getInstance(ch.getProviderContext(), getLibName(), path);
	Debug.trace2("Native method returned");
	// OK, we've got results, so get the actual op
	ch.waitForRemoteProvider(TIMEOUT);
	result = ch.getResult();
	if (result == null) {
	    return(null);
	} else if (result instanceof CIMException) {
	    Debug.trace2("Remote provider thru a CIMException", (CIMException)result);
	    throw (CIMException)result;
	} else if (result instanceof CIMInstance) {
	    // The same filtering is applied as for enumeration, with no names derived when
	    // propertyList is null.
	    return(filterInstance(
		    (CIMInstance)result, 
		    localOnly, 
		    includeQualifiers, 
		    includeClassOrigin,
		    false,
		    propertyList, 
		    cc));
	} else {
	    Debug.trace1("Invalid type returned from provider: " + result.getClass().getName());
	    throw new CIMProviderException(CIMException.CIM_ERR_FAILED);
	}
    }
    
    // End of CIMInstanceProvider methods

    // start of implementation of PropertyProvider

    /** get the value of the property
     * @param path the objectPath to use
     * @param classname the CIM Class name to use
     * @param propertyname the property to return the value of
     * @return CIMValue of the property
     * @exception CIMException If an error occurs that        
     *             prevents this API from functioning.
     * @see CIMValue
     */
    public CIMValue getPropertyValue(CIMObjectPath path,
				     String classname,
				     String propertyname) 
	                             throws CIMException {
	ContextHelper ch = new ContextHelper();
	Object result = null;
	// I need to hang around for results, etc, so store stuff in a map
	Debug.trace2("Calling Native method, request ID: " + ch.getKey());
	this.getProperty(ch.getProviderContext(), getLibName(), path, propertyname);
	Debug.trace2("Native method returned");
	// OK, we've got results, so get the actual op
	ch.waitForRemoteProvider(TIMEOUT);
	result = ch.getResult();
	if (result == null) {
	    return(null);
	} else if (result instanceof CIMException) {
	    Debug.trace2("Remote provider thru a CIMException", (CIMException)result);
	    throw (CIMException)result;
	} else if (result instanceof CIMProperty) {
	    // Only the property's value is returned. The provider answers with the whole CIMProperty.
	    return(((CIMProperty)result).getValue());
	} else {
	    Debug.trace1("Invalid type returned from provider: " + result.getClass().getName());
	    throw new CIMProviderException(CIMException.CIM_ERR_FAILED);
	}
    }
    
    /** set a new value for the property
     * @param path the objectPath to use
     * @param classname the CIM Class name to use
     * @param propertyname the property to modify
     * @param cv the new value of the property
     * @exception CIMException If an error occurs that        
     *             prevents this API from functioning.
     * @see CIMValue
     */
    public void setPropertyValue(CIMObjectPath path,
				 String classname,
				 String propertyname,
				 CIMValue cv)     
	                         throws CIMException {
	// A null property name is rejected before a request id is taken, so nothing is queued for it.
	if (propertyname == null) {
	    throw new CIMException(CIMException.CIM_ERR_FAILED);
	}
	ContextHelper ch = new ContextHelper();
	Object result = null;
	// I need to hang around for results, etc, so store stuff in a map
	Debug.trace2("Calling Native method, request ID: " + ch.getKey());
	this.setProperty(ch.getProviderContext(), getLibName(), path, propertyname, cv);
	Debug.trace2("Native method returned");
	// OK, we've got results, so get the actual op
	ch.waitForRemoteProvider(TIMEOUT);
	result = ch.getResult();
	if (result == null) {
	    return;
	} else if (result instanceof CIMException) {
	    Debug.trace2("Remote provider thru a CIMException", (CIMException)result);
	    throw (CIMException)result;
	} else {
	    Debug.trace1("Invalid type returned from provider: " + result.getClass().getName());
	    throw new CIMProviderException(CIMException.CIM_ERR_FAILED);
	}	
    }
    
    // End of PropertyProvider methods

    // Start of CIMMethodProvider methods
    
    /** Invoke a method through the native provider
     * @param method the name of the method
     * @param path the ObjectPath to use
     * @param  cia CIM Arguments
     * @param _out_ CIM Arguments returned by the method
     * @return CIMValue based on the values passed in
     * @exception CIMException If an error occurs that        
     *             prevents this API from functioning.
     * @see CIMArgument, CIMValue
     */
    public CIMValue invokeMethod(CIMObjectPath path,
				 String method,
				 CIMArgument[] cia,
				 CIMArgument[] _out_)
	  			throws CIMException {
	// A null method name returns null before any request id is taken or native call made.
	if (method == null) {
	    Debug.trace2("method name is null");
	    return(null);
	}
	ContextHelper ch = new ContextHelper();
	Object result = null;
	// I need to hang around for results, etc, so store stuff in a map
	Debug.trace2("Calling Native method, request ID: " + ch.getKey());
	this.invokeMethod(ch.getProviderContext(), getLibName(), path, method, cia);
	Debug.trace2("Native method returned");
	// OK, we've got results, so get the actual op
	ch.waitForRemoteProvider(TIMEOUT);
	result = ch.getResult();
	if (result == null) {
	    Debug.trace3("Provider returned null");
	    return(null);
	} else if (result instanceof CIMException) {
	    Debug.trace2("Remote provider thru a CIMException", (CIMException)result);
	    throw (CIMException)result;
	} else if (result instanceof CIMValue) {
	    return((CIMValue)result);
	} else if (result instanceof List) {
	    // The list form is the return value followed by the out arguments. remove(0) takes the
	    // first CIMArgument off the list itself, so what is left is only the out arguments, in
	    // order.
	    List resval = (List)result;
	    /** 
	      * First entry in the list is a CIMArgument whose value
	      * is the return value
	    */
	    CIMArgument ca = (CIMArgument)resval.remove(0);
	    CIMValue cv = ca.getValue();
	    
	    /** Take resval and overwrite the "_out_" values */
	    if (_out_ != null) {
		CIMArgument[] cca = 
		    (CIMArgument[])resval.toArray(new CIMArgument[resval.size()]);
		try {
		    // Exactly _out_.length entries are copied. If the provider returned fewer out
		    // arguments than that, arraycopy throws and the call fails with CIM_ERR_FAILED. Extra
		    // returned entries beyond that length are ignored.
		    System.arraycopy(cca, 0, _out_, 0, _out_.length);
		} catch (Exception ex) {
		    Debug.trace1("Exception occurred while copying array", ex);
		    throw new CIMException(CIMException.CIM_ERR_FAILED, ex);
		}
	    }
	    return(cv);
	} else {
	    Debug.trace1("Invalid type returned from provider: " + result.getClass().getName());
	    throw new CIMProviderException(CIMException.CIM_ERR_FAILED);
	}
    }
    
    // End of CIMMethodProvider methods

    // Start of EventProvider and Authorizable methods

    /** activate an event filter
     * @param filter the filter expression
     * @param eventType the event type
     * @param classPath the ObjectPath to use
     * @param firstActivation the activation flag
     * @exception CIMException If an error occurs that        
     *             prevents this API from functioning.
     */
    public void activateFilter(SelectExp filter,
			       String eventType,
			       CIMObjectPath classPath,
			       boolean firstActivation)
	                       throws CIMException {
	String filterStr = filter.toString();
	ContextHelper ch = new ContextHelper();
	Object result = null;
	// I need to hang around for results, etc, so store stuff in a map
	Debug.trace2("Calling Native method, request ID: " + ch.getKey());
	this.activateFilter(ch.getProviderContext(), getLibName(), filterStr, eventType, classPath, firstActivation);
	Debug.trace2("Native method returned");
	// OK, we've got results, so get the actual op
	ch.waitForRemoteProvider(TIMEOUT);
	result = ch.getResult();
	if (result == null) {
	    return;
	} else if (result instanceof CIMException) {
	    Debug.trace2("Remote provider thru a CIMException", (CIMException)result);
	    throw (CIMException)result;
	} else {
	    Debug.trace1("Invalid type returned from provider: " + result.getClass().getName());
	    throw new CIMProviderException(CIMException.CIM_ERR_FAILED);
	}
    }

    /** authorize an event filter
     * @param filter the filter expression
     * @param eventType the event type
     * @param classPath the ObjectPath to use
     * @param owner the owner of the filter
     * @exception CIMException If an error occurs that        
     *             prevents this API from functioning.
     */
    public void authorizeFilter(SelectExp filter,
				String eventType,
				CIMObjectPath classPath,
				String owner)
	                        throws CIMException {
	String filterStr = filter.toString();
	ContextHelper ch = new ContextHelper();
	Object result = null;
	// I need to hang around for results, etc, so store stuff in a map
	Debug.trace2("Calling Native method, request ID: " + ch.getKey());
	this.authorizeFilter(ch.getProviderContext(), getLibName(), filterStr, eventType, classPath, owner);
	Debug.trace2("Native method returned");
	// OK, we've got results, so get the actual op
	ch.waitForRemoteProvider(TIMEOUT);
	result = ch.getResult();
	if (result == null) {
	    return;
	} else if (result instanceof CIMException) {
	    Debug.trace2("Remote provider thru a CIMException", (CIMException)result);
	    throw (CIMException)result;
	} else {
	    Debug.trace1("Invalid type returned from provider: " + result.getClass().getName());
	    throw new CIMProviderException(CIMException.CIM_ERR_FAILED);
	}
    }

    /** deactivate an event filter
     * @param filter the filter expression
     * @param eventType the event type
     * @param classPath the ObjectPath to use
     * @param lastActivation the deactivation flag
     * @exception CIMException If an error occurs that        
     *             prevents this API from functioning.
     */
    public void deActivateFilter(SelectExp filter,
				 String eventType,
				 CIMObjectPath classPath,
				 boolean lastActivation)
	                         throws CIMException {
	String filterStr = filter.toString();
	ContextHelper ch = new ContextHelper();
	Object result = null;
	// I need to hang around for results, etc, so store stuff in a map
	Debug.trace2("Calling Native method, request ID: " + ch.getKey());
	this.deActivateFilter(ch.getProviderContext(), getLibName(), filterStr, eventType, classPath, lastActivation);
	Debug.trace2("Native method returned");
	// OK, we've got results, so get the actual op
	ch.waitForRemoteProvider(TIMEOUT);
	result = ch.getResult();
	if (result == null) {
	    return;
	} else if (result instanceof CIMException) {
	    Debug.trace2("Remote provider thru a CIMException", (CIMException)result);
	    throw (CIMException)result;
	} else {
	    Debug.trace1("Invalid type returned from provider: " + result.getClass().getName());
	    throw new CIMProviderException(CIMException.CIM_ERR_FAILED);
	}
    }

    /** ask whether the filter must be polled
     * @param filter the filter expression
     * @param eventType the event type
     * @param classPath the ObjectPath to use
     * @return true if the filter must be polled
     * @exception CIMException If an error occurs that        
     *             prevents this API from functioning.
     */
    public boolean mustPoll(SelectExp filter,
			    String eventType,
			    CIMObjectPath classPath)
	                    throws CIMException {
	String filterStr = filter.toString();
	ContextHelper ch = new ContextHelper();
	Object result = null;
	// I need to hang around for results, etc, so store stuff in a map
	Debug.trace2("Calling Native method, request ID: " + ch.getKey());
	this.mustPoll(ch.getProviderContext(), getLibName(), filterStr, eventType, classPath);
	Debug.trace2("Native method returned");
	// OK, we've got results, so get the actual op
	ch.waitForRemoteProvider(TIMEOUT);
	result = ch.getResult();
	if (result == null) {
	    // A null reply counts as not needing to poll.
	    return(false);
	} else if (result instanceof Boolean) {
	    return(((Boolean)result).booleanValue());
	} else if (result instanceof CIMException) {
	    Debug.trace2("Remote provider thru a CIMException", (CIMException)result);
	    throw (CIMException)result;
	} else {
	    Debug.trace1("Invalid type returned from provider: " + result.getClass().getName());
	    throw new CIMProviderException(CIMException.CIM_ERR_FAILED);
	}
    }

    // End of EventProvider and Authorizable methods

    // Start of CIMAssociatorProvider methods
    
    /** return an Associator that references to the ObjectPath
     * @param cop ObjectPath to use
     * @param cop1 ObjectPath to use
     * @param s the classname
     * @param s1 the role
     * @param s2 the resultRole
     * @return CIMObjectPath of all of the Associators found
     * @exception CIMException If an error occurs that        
     *             prevents this API from functioning.
     * @see CIMObjectPath
     */
    public CIMObjectPath[] associatorNames(CIMObjectPath cop,
					    CIMObjectPath cop1,
					    String s,
					    String s1,
					    String s2) 
	                                      throws CIMException {
	ContextHelper ch = new ContextHelper();
	Object result = null;
	// I need to hang around for results, etc, so store stuff in a map
	Debug.trace2("Calling Native method, request ID: " + ch.getKey());
	this.associatorNames(ch.getProviderContext(), getLibName(), cop, cop1, s, s1, s2);
	Debug.trace2("Native method returned");
	// OK, we've got results, so get the actual op
	ch.waitForRemoteProvider(TIMEOUT);
	result = ch.getResult();
	if (result == null) {
	    return(null);
	} else if (result instanceof CIMException) {
	    Debug.trace2("Remote provider thru a CIMException", (CIMException)result);
	    throw (CIMException)result;
	} else if (result instanceof List) {
	    List l = (List)result;
	    return((CIMObjectPath[])l.toArray(new CIMObjectPath[l.size()]));
	} else {
	    Debug.trace1("Invalid type returned from provider: " + result.getClass().getName());
	    throw new CIMProviderException(CIMException.CIM_ERR_FAILED);
	}
    }

    /** return an Associator that references to the ObjectPath
     * @param cop ObjectPath to use
     * @param cop1 ObjectPath to use
     * @param s the classname
     * @param s1 the role
     * @param s2 the resultRole
     * @param flag include qualifiers
     * @param flag1 include class origin
     * @param properties the list of properties as Strings
     * @return CIMInstance of all of the Associators found
     * @exception CIMException If an error occurs that        
     *             prevents this API from functioning.
     * @see CIMInstance
     */
    public CIMInstance[] associators(CIMObjectPath cop,
				     CIMObjectPath cop1,
				     String s,
				     String s1,
				     String s2,
				     boolean flag,
				     boolean flag1,
				     String[] properties) 
	                             throws CIMException {
	ContextHelper ch = new ContextHelper();
	Object result = null;
	// I need to hang around for results, etc, so store stuff in a map
	Debug.trace2("Calling Native method, request ID: " + ch.getKey());
	this.associators(ch.getProviderContext(), getLibName(), cop, cop1, s, s1, s2);
	Debug.trace2("Native method returned");
	// OK, we've got results, so get the actual op
	ch.waitForRemoteProvider(TIMEOUT);
	result = ch.getResult();
	if (result == null) {
	    Debug.trace3("result is null!");
	    return(null);
	} else if (result instanceof CIMException) {
	    Debug.trace2("Remote provider thru a CIMException", (CIMException)result);
	    throw (CIMException)result;
	} else if (result instanceof List) {
	    // Associators and references are not rebuilt against a class and are never local-only. The
	    // instances come back as the provider built them, filtered by the caller's list.
	    return(convertList2Instance((List)result, 
					false,
					flag, 
					flag1,
					false,
					properties,
					null));
	} else {
	    Debug.trace1("Invalid type returned from provider: " + result.getClass().getName());
	    throw new CIMProviderException(CIMException.CIM_ERR_FAILED);
	}
    }

    /** return an Reference that references to the ObjectPath
     * @param cop ObjectPath to use
     * @param cop1 ObjectPath to use
     * @param s the role
     * @return CIMObjectPath of all of the References found
     * @exception CIMException If an error occurs that        
     *             prevents this API from functioning.
     * @see CIMObjectPath
     */
    public CIMObjectPath[] referenceNames(CIMObjectPath cop,
					   CIMObjectPath cop1,
					   String s) 
	    				   throws CIMException {
	ContextHelper ch = new ContextHelper();
	Object result = null;
	// I need to hang around for results, etc, so store stuff in a map
	Debug.trace2("Calling Native method, request ID: " + ch.getKey());
	this.referenceNames(ch.getProviderContext(), getLibName(), cop, cop1, s);
	Debug.trace2("Native method returned");
	// OK, we've got results, so get the actual op
	ch.waitForRemoteProvider(TIMEOUT);
	result = ch.getResult();
	if (result == null) {
	    return(null);
	} else if (result instanceof CIMException) {
	    Debug.trace2("Remote provider thru a CIMException", (CIMException)result);
	    throw (CIMException)result;
	} else if (result instanceof List) {
	    List l = (List)result;
	    return((CIMObjectPath[])l.toArray(new CIMObjectPath[l.size()]));
	} else {
	    Debug.trace1("Invalid type returned from provider: " + result.getClass().getName());
	    throw new CIMProviderException(CIMException.CIM_ERR_FAILED);
	}
    }

    /** return an Reference that references to the ObjectPath
     * @param cop ObjectPath to use
     * @param cop1 ObjectPath to use
     * @param s the role
     * @param flag include qualifiers
     * @param flag1 include class origin
     * @param properties the list of properties as Strings
     * @return CIMInstance of all of the References found
     * @exception CIMException If an error occurs that        
     *             prevents this API from functioning.
     * @see CIMInstance
     */
    public CIMInstance[] references(CIMObjectPath cop,
				     CIMObjectPath cop1,
				     String s,
				     boolean flag,
				     boolean flag1,
				     String[] properties) 
	                             throws CIMException {
	ContextHelper ch = new ContextHelper();
	Object result = null;
	// I need to hang around for results, etc, so store stuff in a map
	Debug.trace2("Calling Native method, request ID: " + ch.getKey());
	this.references(ch.getProviderContext(), getLibName(), cop, cop1, s);
	Debug.trace2("Native method returned");
	// OK, we've got results, so get the actual op
	ch.waitForRemoteProvider(TIMEOUT);
	result = ch.getResult();
	if (result == null) {
	    Debug.trace3("result is null!");
	    return(null);
	} else if (result instanceof CIMException) {
	    Debug.trace2("Remote provider thru a CIMException", (CIMException)result);
	    throw (CIMException)result;
	} else if (result instanceof List) {
	    return(convertList2Instance(
		   (List)result, 
		    false, 
		    flag, 
		    flag1,
		    false, 
		    properties, 
		    null));
	} else {
	    Debug.trace1("Invalid type returned from provider: " + result.getClass().getName());
	    throw new CIMProviderException(CIMException.CIM_ERR_FAILED);
	}
    }

    // End of CIMAssociatorProvider methods
    
    //
    // Start of native method definitions
    //
    
    /** Hands the CIMOM handle to the native side */
    public native void initNative(ProviderCIMOMHandle cimomhandle);
    
    //
    // Start of native provider methods  
    //
    public native void createInstance(ProviderContext ctx, String clname, CIMObjectPath cop, CIMInstance ci);
    public native void deleteInstance(ProviderContext ctx, String clname, CIMObjectPath cop);
    public native void enumInstanceNames(ProviderContext ctx, String clname, CIMObjectPath cop);
    public native void enumInstances(ProviderContext ctx, String clname, CIMObjectPath cop);
    public native void getInstance(ProviderContext ctx, String clname, CIMObjectPath cop);
    public native void getProperty(ProviderContext ctx, String clname, CIMObjectPath cop, String propname);
    private native void setInstance(ProviderContext ctx, String clname, CIMObjectPath cop, CIMInstance ci, String[] rc);
    private native void setProperty(ProviderContext ctx, String clname, CIMObjectPath cop, String propname, CIMValue cv);
    public native void invokeMethod(ProviderContext ctx, String clname, CIMObjectPath cop, String method, CIMArgument[] cia);
    public native void execQuery(ProviderContext ctx, String clname, CIMObjectPath cop, String props, String fromClause, String whereClause, String ql);
    public native void activateFilter(ProviderContext ctx, String clname, String query, String qs, CIMObjectPath cop, boolean flag);
    public native void deActivateFilter(ProviderContext ctx, String clname, String query, String qs, CIMObjectPath cop, boolean flag);
    public native void authorizeFilter(ProviderContext ctx, String clname, String query, String qs, CIMObjectPath cop, String user);
    public native void mustPoll(ProviderContext ctx, String clname, String query, String qs, CIMObjectPath cop);    
    public native void associatorNames(ProviderContext ctx, String clname, CIMObjectPath cop, CIMObjectPath cop1, String s, String s1, String s2);
    public native void associators(ProviderContext ctx, String clname, CIMObjectPath cop, CIMObjectPath cop1, String s1, String s2, String s3);
    public native void referenceNames(ProviderContext ctx, String clname, CIMObjectPath cop, CIMObjectPath cop1, String s);
    public native void references(ProviderContext ctx, String clname, CIMObjectPath cop, CIMObjectPath cop1, String s);
    
    /** This method is used to ensure that the Door is shutdown */
    public native void shutdownProvider(String CIMClassName);
    
    // Utility methods
    
    /** used to check whether the provider's door is still running */
    private native boolean isDoorRunning(String CIMClassName);
    /** used to return the flags */
    private native int getProviderFlags(String CIMClassName, String libName);
}
