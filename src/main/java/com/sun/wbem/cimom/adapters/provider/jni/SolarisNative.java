/*
 * Bridges CIMOM provider calls to a native provider library, where each call is asynchronous and
 * the reply arrives later through setQueuedResultClass. For each operation, a ContextHelper
 * records the caller's user, role, host, audit id and audit session, takes a new request ID, and
 * puts a ResultClass holder into the static queuedResults map under that ID. The thread then calls
 * the native method, which returns before the work is done, and blocks in waitForRemoteProvider
 * until the reply is posted or TIMEOUT runs out. The posted object is then sorted by type: null, a
 * CIMException to rethrow, the expected data, or anything else as a failure. initialize must run
 * first, because every ContextHelper reads from the handle it stores.
 */
package com.sun.wbem.cimom.adapters.provider.jni;

import com.sun.wbem.cimom.ServiceRegistry;
import com.sun.wbem.cimom.audit.WbemAuditService;
import com.sun.wbem.cimom.audit.WbemAuditSession;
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

/**
 * This is the glue layer between CIMOM and the JNIAdapter For native providers.
 *
 */
public class SolarisNative implements CIMInstanceProvider, PropertyProvider,
	CIMMethodProvider, EventProvider, Authorizable, CIMAssociatorProvider {
	
    /**
     * A class to hold all the saveable information about a request to the
     * remote provider.
     */
    private static class ProviderContext {
	/**
	 * Caller identity as the CIMOM handle reported it when the request began; null until
	 * ContextHelper fills it in.
	 */
	private String user = null;
	private String role = null;
	private String host = null;
	
	/**
	 * The same number the reply must be posted under through setQueuedResultClass, which lets the
	 * waiting thread find its ResultClass.
	 */
	private int request_id = 0;
	private int audit_id = 0;
	/**
	 * Exported audit session bytes, or null when no audit session could be obtained.
	 */
	private byte[] audit_session = null;
	
	public ProviderContext() {
	    super();
	}
	
	public String getUserName() {
	    return user;
	}
	
	public String getRoleName() {
	    return role;
	}
	
	public String getHostName() {
	    return host;
	}
	
	public byte[] getAuditSession() {
	    return audit_session;
	}
	
	public int getAuditId() {
	    return audit_id;
	}
	
	public int getRequestId() {
	    return request_id;
	}
	
	public void setUserName(String username) {
	    user = username;
	}
	
	public void setRoleName(String rolename) {
	    role = rolename;
	}
	
	public void setHostName(String hostname) {
	    host = hostname;
	}
	
	/**
	 * Stores the array reference itself, so later changes to the caller's array are seen through
	 * this context.
	 */
	public void setAuditSession(byte[] audit_session) {
	    this.audit_session = audit_session;
	}
	
	public void setAuditId(int aud_id) {
	    audit_id = aud_id;
	}
	
	public void setRequestId(int req_id) {
	    request_id = req_id;
	}
    }
    
    /**
     * A class to hold the result of a call to the remote provider.  The key values needed
     * to return from this object is where we're waiting, and what we get back.
     */
	private static class ResultClass {
		/**
		 * Starts true so that a wait ending without any setResult call counts as a timeout;
		 * setResult is the only place that clears it.
		 */
		boolean mTimedOut = true;
		/**
		 * Holds whatever the native side posted, which may be null, a CIMException or the
		 * operation's data; callers decide what it is by instanceof checks.
		 */
		Object mOp = null;
		
		public ResultClass() {
		}
		
		/**
		 * Synchronized so it reads the value under the same monitor that setResult writes it
		 * under.
		 */
		public synchronized Object getResult() {
			Debug.trace3("Returning result: " + mOp);
			return mOp;
    }

		/**
		 * Runs on the thread that delivers the native reply. The value and flag change under this
		 * object's monitor, and notifyAll wakes the thread in waitForRemoteProvider, which waits
		 * on this same object.
		 */
		public void setResult(Object pResult) {
			Debug.trace3("Setting result to: " + pResult);
    // This should be pretty quick.
			synchronized (this) {
				mOp = pResult;
				mTimedOut = false;
				notifyAll();
			}
		}

		/**
		 * Polled inside the wait loop while the monitor is already held; the lock is reentrant, so
		 * the nested synchronization does not block.
		 */
		public synchronized boolean getTimedOut() {
			Debug.trace3("returning timedout: " + mTimedOut);
			return mTimedOut;
		}
	}
    
    /**
     * A little helper class to create and destroy ProviderContext objects.
     */
	private final class ContextHelper {
	    private ProviderContext ctx = null;
	    private Integer key = null;
		private ResultClass result = null;
		
		/**
		 * The holder goes into queuedResults before any native call is made, so a reply that
		 * arrives at once still finds its target. The entry is removed in waitForRemoteProvider's
		 * finally block, or by hand in execQuery if parsing fails.
		 */
		public ContextHelper() throws CIMException {
		    ctx = createProviderContext();
		    // Boxed so it can serve as the map key; setQueuedResultClass builds a new Integer from
		    // the int it receives, and Integer equality is by value, so the lookup still matches.
		    key = new Integer(ctx.getRequestId());
			result = new ResultClass();
			queuedResults.put(key, result);
		}
		
		/**
		 * Generate a new ProviderContext object from the current request.
		 */
		private ProviderContext createProviderContext() throws CIMException {
	        // Reads everything from cimomhandle, so calling any provider method before initialize
	        // fails here with a NullPointerException.
	        ProviderContext pc = new ProviderContext();
	        pc.setUserName(cimomhandle.getCurrentUser());
	        pc.setRoleName(cimomhandle.getCurrentRole());
		    pc.setHostName(cimomhandle.getCurrentClientHost());
		    pc.setAuditId(cimomhandle.getCurrentAuditId());
		    pc.setAuditSession(getPlatformAuditSession());
		    
		    // Comes from the counter shared by all instances, so each pending request in the
		    // static map has a different key until the counter wraps.
		    pc.setRequestId(getRequestID());
		    
	        return pc;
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
		
		/**
		 * Delegates to the holder that the constructor always creates; it returns whatever was
		 * posted, or null if nothing was.
		 */
		public Object getResult() {
		    if (result != null) {
		        return result.getResult();
		    }
		    
		    return null;
		}
		
		/**
		 * Blocks for at most timeOut ms until the holder has a result. It always removes the map
		 * entry afterwards. If no result arrived, it throws one of two errors, chosen by whether
		 * the native provider is still running.
		 */
		private void waitForRemoteProvider(long timeOut) throws CIMException {
		    try {
				synchronized (result) {
					Debug.trace2("Waiting for remote provider to process request");
					// The deadline is fixed once, so repeated wakeups do not extend the total
					// wait. For example, timeOut 60000 at time 1000 gives deadline 61000; a wakeup
					// at 21000 with no result leaves remaining 40000.
					long deadline = System.currentTimeMillis() + timeOut;
					long remaining = timeOut;
					// If setResult already ran before this point, the flag is false and the loop
					// is skipped, so an early reply is not missed. The loop also absorbs wakeups
					// that arrive without a result.
					while (result.getTimedOut() && remaining > 0) {
						// wait releases the monitor, which lets setResult enter and call
						// notifyAll.
						result.wait(remaining);
						remaining = deadline - System.currentTimeMillis();
					}
					Debug.trace2("Remote process has completed, or timed out");
				}
            } catch (InterruptedException ie) {
				Debug.trace2("Wait was interrupted", ie);
		        // The finally block still runs. If no result has arrived by then, its throw
		        // replaces this exception.
		        throw new CIMProviderException(CIMException.CIM_ERR_FAILED, ie);
            } finally {
            	// Removing the key means a reply that arrives after this point finds no holder,
            	// and setQueuedResultClass drops it.
            	SolarisNative.queuedResults.remove(key);
				if (result.getTimedOut()) {
			        Debug.trace2("Remote process timed out for request " + 
			        	    	getKey());
					// A provider that is still running but slow gets TIMED_OUT. One that is no
					// longer running is logged and reported as unavailable.
					if (isDoorRunning(getCimClassName())) {
						throw new CIMProviderException("TIMED_OUT");
					}
					else {
		        		writeLogMessage("Remote provider abnormally terminated", "The provider for the CIM Class: " + getCimClassName() + " has terminated!");
						throw new CIMProviderException("GENERAL_EXCEPTION", "Provider is no longer available!");
					}
		        }
	        }
		}
		
		/**
		 * Get the platform specific audit session.
		 */
		private byte[] getPlatformAuditSession() {
			// Any failure while getting or exporting the session ends in a null return rather than
			// an exception, so one request is never failed because of auditing.
			try {
			    WbemAuditSession auditSession = null;
				// Looks the service up by the registry name "auditservice"; a null service leads
				// to the null-session path below.
				WbemAuditService auditService =
					(WbemAuditService)ServiceRegistry.getService("auditservice");
					
				if(auditService != null) {
					auditSession = auditService.getAuditSession();
				} else {
				    Debug.trace3(
				        "ServiceRegistry returned null auditService");
				}
			
				if(auditSession == null) {
					Debug.trace3(
					    "auditService.getAuditSession() returned null");
					return null;
				}
				
				try {
					// A null export is traced and then returned as is, so the context carries
					// null.
					byte[] as = auditSession.exportSession();
					if (as == null) {
						Debug.trace3(
						    "auditSession.exportSession() returned null");							
					}
					
					return as;
				} catch (CIMException cex) {
					// do nothing for now. But if the session is null
					// later on down the stream, let's track down why.
				}
			
				// we represent no audit session by a null in the byte array
				return null;
			} catch (Exception e) {
				// The outer catch covers anything else, such as a ClassCastException if the
				// registered service is not a WbemAuditService.
				Debug.trace3("Unexpected exception in " + 
				"ContextHelper.getPlatformAuditSession()");

		    	// no audit session is represented by null
		    	return null;
			}

		}
	}
	
	/**
	 * Stored by initialize; used for caller identity, logging and initNative.
	 */
	private ProviderCIMOMHandle cimomhandle = null;
	/**
	 * Stored in lower case; this form is what the native calls cleanup, isDoorRunning and logging
	 * receive.
	 */
	private String mCimClassName = null;
	private String mLibName = null;
	/**
	 * Set from the native library during initialize; stays 0 until then.
	 */
	private int mProviderFlags = 0;

	// one minute timeout, in milliseconds.
	public static final long TIMEOUT = 60000L;

	/**
	 * Static, so IDs are unique across all instances. It is guarded by the class lock in
	 * getRequestID, not by any instance lock.
	 */
	private static int mRequestID = 0;
    /**
     * Maps an Integer request ID to its ResultClass for every pending request of every instance.
     * It is synchronized because requester threads and the reply thread touch it at the same time.
     */
    private static Map queuedResults = Collections.synchronizedMap(new HashMap());
	/**
	 * Passed to System.loadLibrary and also used as part of the log source tag.
	 */
	private static final String nativelib = "SolarisNative";
	/**
	 * Keeps a load failure from the static block so that initialize can report it as a
	 * CIMException instead of the class failing to load.
	 */
	private static Exception loadLibraryError = null;
	static {
		// UnsatisfiedLinkError is an Error rather than an Exception, so it needs its own catch. It
		// is wrapped so both kinds of failure are kept in one field.
		try {
			System.loadLibrary(nativelib);
		} catch (Exception e) {
			Debug.trace1("Unable to load " + nativelib, e);
			loadLibraryError = e;
		} catch (UnsatisfiedLinkError e) {
			loadLibraryError = new Exception(e);
			Debug.trace1("Unable to load " + nativelib, loadLibraryError);
		}
	}

	private String getLibName() {
		return mLibName;
	}
	
	private String getCimClassName() {
		return mCimClassName;
	}
	
	/**
	 * Write a message to the logfile.
	 */
	private void writeLogMessage(String pSumMsg, String pMsg) {
		// Traced before the log write, so the message still shows in debug output if logging
		// fails.
		Debug.trace1("" + pMsg);
		try {
			LogUtil log = LogUtil.getInstance(cimomhandle);
			// A log failure is only traced, so callers such as waitForRemoteProvider still go on
			// to throw their own exception.
			log.writeLog("JNIAdapter:" + nativelib, pSumMsg, pMsg, null, getCimClassName(), true, 2, 2, null);
		} catch (CIMException ce) {
			Debug.trace1("Unable to log msg", ce);
		}
	}

	/**
	 * The class lock is what makes the counter safe across instances; the instance lock only
	 * serializes calls on the same object.
	 */
	private synchronized int getRequestID() {
		synchronized (SolarisNative.class) {
			// wrap back to zero after overflow.
			if (mRequestID < 0) {
				mRequestID = 0;
			}
		
			// Post-increment returns the current value. At Integer.MAX_VALUE this returns
			// MAX_VALUE and leaves MIN_VALUE; the next call sees a negative value, resets to 0 and
			// returns 0.
			return mRequestID++;
		}
	}
    
    // general purpose, CIMProperty convenience method.
    private static final String[] getPropertyNames(Vector pProps) {
    	// The array has one slot per vector element, and a null property leaves a null name at the
    	// same index.
    	int count = 0;
		String[] propList = new String[pProps.size()];
		
		Debug.trace3("Determining the names of the properties returned");
		for (Iterator iP = pProps.iterator(); iP.hasNext(); count++) {
			CIMProperty prop = (CIMProperty)iP.next();
			if (prop != null) {
				propList[count] = prop.getName();
			}
		}

		return propList;
	}
    
	/**
	 * Returns null for a null instance. When a class is given, it builds a fresh instance of that
	 * class and copies the returned values into it. It then optionally keeps only local elements,
	 * and filters by an explicit list or by the names of the properties originally returned.
	 */
	private final CIMInstance filterInstance(CIMInstance pInst, boolean pLocalOnly, boolean pIncludeQualifiers,
										boolean pIncludeClassOrigin, boolean pDetermineList, String[] pPropList,
										CIMClass pClz) throws CIMException {
		CIMInstance inst = null;
		if (pInst == null) {
			return null;
		}
		
		// got the instance
		Vector properties = pInst.getProperties();
		
		// Without a class, the provider's own instance is filtered directly and no copy is made.
		if (pClz == null) {
			inst = pInst;
		} else {
			inst = pClz.newInstance();
			inst.updatePropertyValues(properties);
		}

		// base class properties may be present; keep only local ones if asked.
		if (pLocalOnly) {
			inst = inst.localElements();
		}
		
		// Without a property list, optionally use the names of the returned properties.
		String[] propList = null;
		// Only a null list with pDetermineList set derives names, and they come from the
		// provider's properties. For example, a returned instance with properties A and B keeps A
		// and B, even if the class defines more.
		if (pPropList == null && pDetermineList) {
			propList = getPropertyNames(properties);
		} else {
			propList = pPropList;
		}
		return inst.filterProperties(propList, pIncludeQualifiers, pIncludeClassOrigin);
	}

	/**
	 * Filters each element of a provider list in order, keeping positions, so a null element gives
	 * a null slot. With pDetermineList and no list, the first non-null result sets the property
	 * list used for every later element.
	 */
	private final CIMInstance[] convertList2Instance(List pList, boolean pLocalOnly, boolean pIncludeQualifiers,
											   boolean pIncludeClassOrigin, boolean pDetermineList, String[] pPropList,
											   CIMClass pClz) throws CIMException {
		int arraySize = pList.size();
		// Every element must be a CIMInstance or null; any other type makes toArray throw
		// ArrayStoreException.
		CIMInstance[] instArray = (CIMInstance[])(pList.toArray(new CIMInstance[arraySize]));
		CIMInstance[] retArray = new CIMInstance[arraySize];
		String[] propList = pPropList;
		boolean detList = pDetermineList;
		
		for (int x = 0; x < arraySize; x++) {
			retArray[x] = filterInstance(instArray[x], pLocalOnly, pIncludeQualifiers,
												  pIncludeClassOrigin, detList, propList, pClz);

			// The first time, only, after a getPropertyNames is done...
			if ((propList == null) && (detList) && (retArray[x] != null)) {
				propList = getPropertyNames(retArray[x].getProperties());
				// Cleared so later elements use the captured names instead of deriving their own.
				detList = false;
			}
		}

		return retArray;
	}

	/**
	 * The class name is lowercased here, so a null name throws NullPointerException when the
	 * object is built.
	 */
	public SolarisNative(String pLibName, String pCimClassName) {
		mCimClassName = pCimClassName.toLowerCase();
		mLibName = pLibName;
	}
    
    /**
     * To be called back to give the java adapter the status and data from the operation.
     */
	public static void setQueuedResultClass(int key, Object result) {
		// Called on the reply path. A new Integer equal in value finds the holder put there by
		// ContextHelper.
		ResultClass retClz = (ResultClass)queuedResults.get(new Integer(key));
		
		// No holder means the request has already timed out or been cleaned up, or the key is
		// unknown; the result is then dropped silently.
		if (retClz != null) {
			retClz.setResult(result);
		}
    }
    
	/**
	 * Reflects the value read from the native library at initialize, or 0 before then.
	 */
	int getProviderFlags() {
		return mProviderFlags;
	}
	
	/////////////////////////////////////////////////////////////////////////
	//
	// CIMProvider interface methods...
	//
	/////////////////////////////////////////////////////////////////////////
	
	public void initialize(CIMOMHandle cimomhandle) throws CIMException {
	    // Fails on the first call if the static library load failed, before any state is set.
	    if (loadLibraryError != null) {
			throw new CIMException(CIMException.CIM_ERR_FAILED, 
					loadLibraryError);
	    }
	    
		// The handle must be a ProviderCIMOMHandle, or this cast throws ClassCastException.
		this.cimomhandle = (ProviderCIMOMHandle)cimomhandle;
    //
    // Set up the native layer.
    //
		initNative((ProviderCIMOMHandle)cimomhandle);
		// Read only after initNative, so the native layer is set up before flags are queried.
		mProviderFlags = getProviderFlags(getCimClassName(), getLibName());
	}
	
	public void cleanup() throws CIMException {
		String className = getCimClassName();

		if (className != null) {
			// Passes the lowercased class name, the same form that isDoorRunning and
			// getProviderFlags receive.
			shutdownProvider(className);
		} else {
			// no class to shut down
			throw new CIMException(CIMException.CIM_ERR_FAILED, 
					new NullPointerException("No CIM Class available"));
		}
	}

	/////////////////////////////////////////////////////////////////////////
	//
	// CIMInstanceProvider interface methods...
	//
	/////////////////////////////////////////////////////////////////////////

	public CIMObjectPath createInstance(CIMObjectPath op, CIMInstance ci) 
										throws CIMException {
		// Every provider method follows this order. Build the helper, which registers the holder.
		// Call the native method, which returns before the work is done. Wait for the reply or the
		// timeout. Sort the posted object by type.
		ContextHelper h = new ContextHelper();		
		
		Debug.trace2("Calling Native method, request ID: " + h.getKey());
		createInstance(h.getProviderContext(), getLibName(), op, ci);
		
		Debug.trace2("Native method returned");
		// Must come after the native call. A reply posted between the two is caught because the
		// holder's flag is already cleared.
		h.waitForRemoteProvider(TIMEOUT);
		
		Object ret = h.getResult();
		// A null reply is passed back as a null path rather than treated as an error.
		if (ret == null) {
			return null;
		} else if (ret instanceof CIMObjectPath) {
			return (CIMObjectPath)ret;
		} else if (ret instanceof CIMException) {
			Debug.trace2("Remote provider threw a CIMException", (CIMException)ret);
			throw (CIMException)ret;
		} else {
			// Any other posted type is logged by class name and reported as a generic failure.
			Debug.trace1("Invalid type returned from provider: " + ret.getClass().getName());
			throw new CIMProviderException(CIMException.CIM_ERR_FAILED);
		}
	}
	
	/**
	 * Success means a null reply; any posted object other than a CIMException counts as an invalid
	 * result.
	 */
	public void deleteInstance(CIMObjectPath op) throws CIMException {
		ContextHelper h = new ContextHelper();		
		
		Debug.trace2("Calling Native method, request ID: " + h.getKey());
		deleteInstance(h.getProviderContext(), getLibName(), op);
		
		Debug.trace2("Native method returned");
		h.waitForRemoteProvider(TIMEOUT);
		
		Object ret = h.getResult();
		if (ret == null) {
			return;
		} else if (ret instanceof CIMException) {
			Debug.trace2("Remote provider thru a CIMException", (CIMException)ret);
			throw (CIMException)ret;
		} else {
			Debug.trace1("Invalid type returned from provider: " + ret.getClass().getName());
			throw new CIMProviderException(CIMException.CIM_ERR_FAILED);
		}
	}
	
	public void setInstance(CIMObjectPath op, CIMInstance ci, boolean includeQualifiers, String[] propertyList) throws CIMException {
		ContextHelper h = new ContextHelper();		
		
		Debug.trace2("Calling Native method, request ID: " + h.getKey());
		// Only the path, the instance and the property list reach the native call.
		setInstance(h.getProviderContext(), getLibName(), op, ci, propertyList);
		
		Debug.trace2("Native method returned");
		h.waitForRemoteProvider(TIMEOUT);
		
		Object ret = h.getResult();
		if (ret == null) {
			return;
		} else if (ret instanceof CIMException) {
			Debug.trace2("Remote provider thru a CIMException", (CIMException)ret);
			throw (CIMException)ret;
		} else {
			Debug.trace1("Invalid type returned from provider: " + ret.getClass().getName());
			throw new CIMProviderException(CIMException.CIM_ERR_FAILED);
		}
	}
	
	/**
	 * A List reply becomes an array; each element must be a CIMObjectPath, or toArray throws
	 * ArrayStoreException.
	 */
	public CIMObjectPath[] enumerateInstanceNames(CIMObjectPath op, CIMClass cc) 
											throws CIMException {
		ContextHelper h = new ContextHelper();		
		
		Debug.trace2("Calling Native method, request ID: " + h.getKey());
		enumInstanceNames(h.getProviderContext(), getLibName(), op);
		
		Debug.trace2("Native method returned");
		h.waitForRemoteProvider(TIMEOUT);
		
		Object ret = h.getResult();
		if (ret == null) {
			return null;
		} else if (ret instanceof CIMException) {
			Debug.trace2("Remote provider thru a CIMException", (CIMException)ret);
			throw (CIMException)ret;
		} else if (ret instanceof List) {
			List retList = (List)ret;
			CIMObjectPath[] copArray = new CIMObjectPath[retList.size()];
			copArray = (CIMObjectPath[])retList.toArray(copArray);
			
			return copArray;
		} else {
			Debug.trace1("Invalid type returned from provider: " + ret.getClass().getName());
			throw new CIMProviderException(CIMException.CIM_ERR_FAILED);
		}
	}
	
	/**
	 * The List reply is filtered with pDetermineList false, so a null propertyList goes straight
	 * to filterProperties. The class cc is used to rebuild each instance.
	 */
	public CIMInstance[] enumerateInstances(CIMObjectPath op, boolean localOnly, 
											boolean includeQualifiers, 
											boolean includeClassOrigin, 
											String[] propertyList, 
											CIMClass cc) 
										throws CIMException {
		ContextHelper h = new ContextHelper();		
		
		Debug.trace2("Calling Native method, request ID: " + h.getKey());
		enumInstances(h.getProviderContext(), getLibName(), op);
		
		Debug.trace2("Native method returned");
		h.waitForRemoteProvider(TIMEOUT);
		
		Object ret = h.getResult();
		if (ret == null) {
			Debug.trace3("result is null!");
			return null;
		} else if (ret instanceof CIMException) {
			Debug.trace2("Remote provider thru a CIMException", (CIMException)ret);
			throw (CIMException)ret;
		} else if (ret instanceof List) {
			return convertList2Instance((List)ret, localOnly, includeQualifiers, 
											   includeClassOrigin, false, propertyList, cc);
		} else {
			Debug.trace1("Invalid type returned from provider: " + ret.getClass().getName());
			throw new CIMProviderException(CIMException.CIM_ERR_FAILED);
		}
	}
	
	public CIMInstance[] execQuery(CIMObjectPath op, String query, 
								   String ql, CIMClass cc) throws CIMException {
		// The helper is created first, so its key is already in queuedResults while the query is
		// parsed.
		ContextHelper h = new ContextHelper();		
		
		// split the query into its select, from and where parts
		SelectList attrs = null;
		NonJoinExp from = null;
		QueryExp where = null;
		
		try {
			// Any parse error, a missing select list or from clause, or a from clause that is not
			// a NonJoinExp, ends in the catch below as CIM_ERR_FAILED.
			SelectExp q = new SelectExp(query);
			attrs = q.getSelectList();
			if (attrs == null) {
				Debug.trace3("SelectList is null, aborting...");
				throw new NullPointerException("SelectList is null");
			}
			
			from = (NonJoinExp)q.getFromClause();
			if (from == null) {
				Debug.trace3("from clause is null, aborting...");
				throw new NullPointerException("from clause is null");
			}
			
			where = q.getWhereClause();
		} catch (Exception e) {
			// waitForRemoteProvider will not run on this path, so the holder is removed here to
			// keep queuedResults from holding it.
			queuedResults.remove(h.getKey());
			throw new CIMException(CIMException.CIM_ERR_FAILED, e.toString());
		}
		
		Debug.trace2("Calling Native method, request ID: " + h.getKey());
		// The native side receives the three clauses as strings; a query without a where clause
		// passes null for it.
		execQuery(h.getProviderContext(), getLibName(), 
						 op, attrs.toString(), from.toString(), ((where == null) ? null : where.toString()), ql);
		
		Debug.trace2("Native method returned");
		h.waitForRemoteProvider(TIMEOUT);
		
		Object ret = h.getResult();
		if (ret == null) {
			return null;
		} else if (ret instanceof CIMException) {
			Debug.trace2("Remote provider thru a CIMException", (CIMException)ret);
			throw (CIMException)ret;
		} else if (ret instanceof List) {
			// No caller list is given, so the property names of the first returned instance decide
			// which properties every later instance keeps.
			return convertList2Instance((List)ret, false, true, true, true, null, cc);
		} else {
			Debug.trace1("Invalid type returned from provider: " + ret.getClass().getName());
			throw new CIMProviderException(CIMException.CIM_ERR_FAILED);
		}
	}
	
	public CIMInstance getInstance(CIMObjectPath op, boolean localOnly, boolean includeQualifiers, boolean includeClassOrigin, String[] propertyList, CIMClass cc) throws CIMException {
		ContextHelper h = new ContextHelper();		
		
		Debug.trace2("Calling Native method, request ID: " + h.getKey());
		getInstance(h.getProviderContext(), getLibName(), op);
		
		Debug.trace2("Native method returned");
		h.waitForRemoteProvider(TIMEOUT);
		
		Object ret = h.getResult();
		if (ret == null) {
			return null;
		} else if (ret instanceof CIMException) {
			Debug.trace2("Remote provider thru a CIMException", (CIMException)ret);
			throw (CIMException)ret;
		} else if (ret instanceof CIMInstance) {
			// The reply goes through the same filtering as enumerateInstances, rebuilt from cc
			// when it is not null.
			return filterInstance((CIMInstance)ret, localOnly, includeQualifiers,
											   includeClassOrigin, false, propertyList, cc);
		} else {
			Debug.trace1("Invalid type returned from provider: " + ret.getClass().getName());
			throw new CIMProviderException(CIMException.CIM_ERR_FAILED);
		}
	}
	
	public CIMValue getPropertyValue(CIMObjectPath op, String className, String propName) throws CIMException {
		ContextHelper h = new ContextHelper();		
		
		Debug.trace2("Calling Native method, request ID: " + h.getKey());
		// Only the path and the property name go to the native side.
		getProperty(h.getProviderContext(), getLibName(), op, propName);
		
		Debug.trace2("Native method returned");
		h.waitForRemoteProvider(TIMEOUT);
		
		Object ret = h.getResult();
		if (ret == null) {
			return null;
		} else if (ret instanceof CIMException) {
			Debug.trace2("Remote provider thru a CIMException", (CIMException)ret);
			throw (CIMException)ret;
		} else if (ret instanceof CIMProperty) {
			CIMProperty prop = (CIMProperty)ret;
			// The provider posts a whole CIMProperty, and only its value is returned.
			return prop.getValue();
		} else {
			Debug.trace1("Invalid type returned from provider: " + ret.getClass().getName());
			throw new CIMProviderException(CIMException.CIM_ERR_FAILED);
		}
	}
	
	public void setPropertyValue(CIMObjectPath op, String className, String propName, CIMValue cv) throws CIMException {
		// Rejected before a ContextHelper is made, so no request ID is used and nothing is put in
		// the map.
		if (propName == null) {
			throw new CIMException(CIMException.CIM_ERR_FAILED);
		}
		
		ContextHelper h = new ContextHelper();		
		
		Debug.trace2("Calling Native method, request ID: " + h.getKey());
		setProperty(h.getProviderContext(), getLibName(), op, propName, cv);
		
		Debug.trace2("Native method returned");
		h.waitForRemoteProvider(TIMEOUT);
		
		Object ret = h.getResult();
		if (ret == null) {
			return;
		} else if (ret instanceof CIMException) {
			Debug.trace2("Remote provider thru a CIMException", (CIMException)ret);
			throw (CIMException)ret;
		} else {
			Debug.trace1("Invalid type returned from provider: " + ret.getClass().getName());
			throw new CIMProviderException(CIMException.CIM_ERR_FAILED);
		}
	}
	
	/////////////////////////////////////////////////////////////////////////
	//
	// CIMMethodProvider interface methods...
	//
	/////////////////////////////////////////////////////////////////////////
	
	public CIMValue invokeMethod(CIMObjectPath op, String methodName, 
								 CIMArgument[] inParams, CIMArgument[] outParams) 
								 throws CIMException {
		// A null method name returns null without reaching the native side or taking a request ID.
		if (methodName == null) {
			Debug.trace2("method name is null");
			return null;
		}

		ContextHelper h = new ContextHelper();		
		
		Debug.trace2("Calling Native method, request ID: " + h.getKey());
		invokeMethod(h.getProviderContext(), getLibName(), op, methodName, inParams);
		
		Debug.trace2("Native method returned");
		h.waitForRemoteProvider(TIMEOUT);
		
		Object ret = h.getResult();
		if (ret == null) {
			Debug.trace3("Provider returned null");
			return null;
		} else if (ret instanceof CIMException) {
			Debug.trace2("Remote provider thru a CIMException", (CIMException)ret);
			throw (CIMException)ret;
		} else if (ret instanceof CIMValue) {
			CIMValue cv = (CIMValue)ret;
			return cv;
		} else if (ret instanceof List) {
			List retList = (List)ret;
			// The first element holds the return value, the rest are the out parameters.
			CIMArgument ca =(CIMArgument)retList.remove(0);
			CIMValue cv = ca.getValue();
			
			if (outParams != null) {
				// After the return value is removed, the rest of the list must all be CIMArgument
				// objects for this toArray to succeed.
				CIMArgument[] args = (CIMArgument[])retList.toArray(new CIMArgument[retList.size()]);
			
				// System.arraycopy does a shallow copy, which is more than sufficient here.
				try {
					// Copies outParams.length entries. For example, reply [ret, a, b] with two out
					// slots fills them with a and b. Three slots against two args makes arraycopy
					// throw, which is wrapped below.
					System.arraycopy(args, 0, outParams, 0, outParams.length);
				} catch (Exception e) {
					Debug.trace1("Exception occurred while copying array", e);
					throw new CIMException(CIMException.CIM_ERR_FAILED, e);
				}
			}
			
			return cv;
		} else {
			Debug.trace1("Invalid type returned from provider: " + ret.getClass().getName());
			throw new CIMProviderException(CIMException.CIM_ERR_FAILED);
		}
	}
	
	/////////////////////////////////////////////////////////////////////////
	//
	// EventProvider interface methods...
	//
	/////////////////////////////////////////////////////////////////////////
	
	public void activateFilter(SelectExp filter,
                               String eventType,
                               CIMObjectPath classPath,
                               boolean firstActivation) throws CIMException {
		// The filter is turned into a string before the helper exists, so a null filter fails with
		// no request registered.
		String filterStr = filter.toString();
		ContextHelper h = new ContextHelper();		
		
		Debug.trace2("Calling Native method, request ID: " + h.getKey());
		activateFilter(h.getProviderContext(), getLibName(), filterStr, eventType, classPath, firstActivation);
		
		Debug.trace2("Native method returned");
		h.waitForRemoteProvider(TIMEOUT);
		
		Object ret = h.getResult();
		if (ret == null) {
			return;
		} else if (ret instanceof CIMException) {
			Debug.trace2("Remote provider thru a CIMException", (CIMException)ret);
			throw (CIMException)ret;
		} else {
			Debug.trace1("Invalid type returned from provider: " + ret.getClass().getName());
			throw new CIMProviderException(CIMException.CIM_ERR_FAILED);
		}
	}
	
	public void authorizeFilter(SelectExp filter,
                       			String eventType,
                       			CIMObjectPath classPath,
                       			String owner) throws CIMException {
		// As in activateFilter, a null filter fails before any request is registered.
		String filterStr = filter.toString();
		ContextHelper h = new ContextHelper();		
		
		Debug.trace2("Calling Native method, request ID: " + h.getKey());
		authorizeFilter(h.getProviderContext(), getLibName(), filterStr, eventType, classPath, owner);
		
		Debug.trace2("Native method returned");
		h.waitForRemoteProvider(TIMEOUT);
		
		Object ret = h.getResult();
		if (ret == null) {
			return;
		} else if (ret instanceof CIMException) {
			Debug.trace2("Remote provider thru a CIMException", (CIMException)ret);
			throw (CIMException)ret;
		} else {
			Debug.trace1("Invalid type returned from provider: " + ret.getClass().getName());
			throw new CIMProviderException(CIMException.CIM_ERR_FAILED);
		}
	}
	
	public void deActivateFilter(SelectExp filter,
                                 String eventType,
                                 CIMObjectPath classPath,
                                 boolean lastActivation) throws CIMException {
		// Same order as activateFilter: convert the filter, register, call native, wait.
		String filterStr = filter.toString();
		ContextHelper h = new ContextHelper();		
		
		Debug.trace2("Calling Native method, request ID: " + h.getKey());
		deActivateFilter(h.getProviderContext(), getLibName(), filterStr, eventType, classPath, lastActivation);
		
		Debug.trace2("Native method returned");
		h.waitForRemoteProvider(TIMEOUT);
		
		Object ret = h.getResult();
		if (ret == null) {
			return;
		} else if (ret instanceof CIMException) {
			Debug.trace2("Remote provider thru a CIMException", (CIMException)ret);
			throw (CIMException)ret;
		} else {
			Debug.trace1("Invalid type returned from provider: " + ret.getClass().getName());
			throw new CIMProviderException(CIMException.CIM_ERR_FAILED);
		}
	}
	
	/**
	 * The native side is expected to post a Boolean; a null reply is read as false.
	 */
	public boolean mustPoll(SelectExp filter,
                            String eventType,
                            CIMObjectPath classPath) throws CIMException {
		String filterStr = filter.toString();
		ContextHelper h = new ContextHelper();		
		
		Debug.trace2("Calling Native method, request ID: " + h.getKey());
		mustPoll(h.getProviderContext(), getLibName(), filterStr, eventType, classPath);
		
		Debug.trace2("Native method returned");
		h.waitForRemoteProvider(TIMEOUT);
		
		Object ret = h.getResult();
		if (ret == null) {
			return false;
		} else if (ret instanceof Boolean) {
			return ((Boolean)ret).booleanValue();
		} else if (ret instanceof CIMException) {
			Debug.trace2("Remote provider thru a CIMException", (CIMException)ret);
			throw (CIMException)ret;
		} else {
			Debug.trace1("Invalid type returned from provider: " + ret.getClass().getName());
			throw new CIMProviderException(CIMException.CIM_ERR_FAILED);
		}
	}
	
	/////////////////////////////////////////////////////////////////////////
	//
	// CIMAssociatorProvider interface methods
	//
	/////////////////////////////////////////////////////////////////////////
	
	public CIMObjectPath[] associatorNames(CIMObjectPath assocName, 
                                       	   CIMObjectPath objectName, 
                                       	   String resultClass, 
                                       	   String role, 
                                       	   String resultRole)
                                        throws CIMException {
		ContextHelper h = new ContextHelper();		
		
		Debug.trace2("Calling Native method, request ID: " + h.getKey());
		// All five association parameters are passed through unchanged; the List reply becomes a
		// CIMObjectPath array.
		associatorNames(h.getProviderContext(), getLibName(), assocName, objectName, resultClass, role, resultRole);
		
		Debug.trace2("Native method returned");
		h.waitForRemoteProvider(TIMEOUT);
		
		Object ret = h.getResult();
		if (ret == null) {
			return null;
		} else if (ret instanceof CIMException) {
			Debug.trace2("Remote provider thru a CIMException", (CIMException)ret);
			throw (CIMException)ret;
		} else if (ret instanceof List) {
			List retList = (List)ret;
			CIMObjectPath[] copArray = new CIMObjectPath[retList.size()];
			copArray = (CIMObjectPath[])retList.toArray(copArray);
			
			return copArray;
		} else {
			Debug.trace1("Invalid type returned from provider: " + ret.getClass().getName());
			throw new CIMProviderException(CIMException.CIM_ERR_FAILED);
		}
	}
	
	public CIMInstance[] associators(CIMObjectPath assocName, 
									 CIMObjectPath objectName, 
									 String resultClass, 
									 String role, 
									 String resultRole, 
									 boolean includeQualifiers, 
									 boolean includeClassOrigin, 
									 String[] propertyList)
									   throws CIMException {
		ContextHelper h = new ContextHelper();		
		
		Debug.trace2("Calling Native method, request ID: " + h.getKey());
		// The List reply is filtered without a class (null) and with localOnly false, so each
		// provider instance is filtered as returned.
		associators(h.getProviderContext(), getLibName(), assocName, objectName, resultClass, role, resultRole);
		
		Debug.trace2("Native method returned");
		h.waitForRemoteProvider(TIMEOUT);
		
		Object ret = h.getResult();
		if (ret == null) {
			Debug.trace3("result is null!");
			return null;
		} else if (ret instanceof CIMException) {
			Debug.trace2("Remote provider thru a CIMException", (CIMException)ret);
			throw (CIMException)ret;
		} else if (ret instanceof List) {
			return convertList2Instance((List)ret, false, includeQualifiers, 
											   includeClassOrigin, false, propertyList, null);
		} else {
			Debug.trace1("Invalid type returned from provider: " + ret.getClass().getName());
			throw new CIMProviderException(CIMException.CIM_ERR_FAILED);
		}
	}
	
	public CIMObjectPath[] referenceNames(CIMObjectPath assocName, 
                                          CIMObjectPath objectName, 
                                          String role) 
                                      throws CIMException {
		ContextHelper h = new ContextHelper();		
		
		Debug.trace2("Calling Native method, request ID: " + h.getKey());
		// Same List-to-array conversion as associatorNames; elements must be CIMObjectPath.
		referenceNames(h.getProviderContext(), getLibName(), assocName, objectName, role);
		
		Debug.trace2("Native method returned");
		h.waitForRemoteProvider(TIMEOUT);
		
		Object ret = h.getResult();
		if (ret == null) {
			return null;
		} else if (ret instanceof CIMException) {
			Debug.trace2("Remote provider thru a CIMException", (CIMException)ret);
			throw (CIMException)ret;
		} else if (ret instanceof List) {
			List retList = (List)ret;
			CIMObjectPath[] copArray = new CIMObjectPath[retList.size()];
			copArray = (CIMObjectPath[])retList.toArray(copArray);
			
			return copArray;
		} else {
			Debug.trace1("Invalid type returned from provider: " + ret.getClass().getName());
			throw new CIMProviderException(CIMException.CIM_ERR_FAILED);
		}
	}
	
	public CIMInstance[] references(CIMObjectPath assocName, 
                                    CIMObjectPath objectName, 
                                    String role, 
                                    boolean includeQualifiers, 
                                    boolean includeClassOrigin, 
                                    String[] propertyList)
                             throws CIMException {
                                
		ContextHelper h = new ContextHelper();		
		
		Debug.trace2("Calling Native method, request ID: " + h.getKey());
		// The reply is filtered like associators, using the caller's qualifier, class-origin and
		// property-list choices.
		references(h.getProviderContext(), getLibName(), assocName, objectName, role);
		
		Debug.trace2("Native method returned");
		h.waitForRemoteProvider(TIMEOUT);
		
		Object ret = h.getResult();
		if (ret == null) {
			Debug.trace3("result is null!");
			return null;
		} else if (ret instanceof CIMException) {
			Debug.trace2("Remote provider thru a CIMException", (CIMException)ret);
			throw (CIMException)ret;
		} else if (ret instanceof List) {
			return convertList2Instance((List)ret, false, includeQualifiers, 
											   includeClassOrigin, false, propertyList, null);
		} else {
			Debug.trace1("Invalid type returned from provider: " + ret.getClass().getName());
			throw new CIMProviderException(CIMException.CIM_ERR_FAILED);
		}
	}	

	/////////////////////////
	//
	// native methods; results come back through setQueuedResultClass
	//
	/////////////////////////
	
	public native void initNative(ProviderCIMOMHandle cimomHandle);

	/**
	 * ctx supplies the request ID the reply must be posted under, and libName is the library name
	 * given to the constructor.
	 */
	public native void createInstance(ProviderContext ctx, String libName,
									  CIMObjectPath op, CIMInstance ci);
	
	public native void deleteInstance(ProviderContext ctx, String libName,
									  CIMObjectPath op);
	
	public native void enumInstanceNames(ProviderContext ctx, String libName,
										 CIMObjectPath op);
										 
	public native void enumInstances(ProviderContext ctx, String libName,
									 CIMObjectPath op);
	
	public native void getInstance(ProviderContext ctx, String libName,
								   CIMObjectPath op);
								   
	public native void getProperty(ProviderContext ctx, String libName, 
								   CIMObjectPath op, String propName);
	
	private native void setInstance(ProviderContext ctx, String libName,
									CIMObjectPath op, CIMInstance ci, String[] propertyList);
									
	private native void setProperty(ProviderContext ctx, String libName,
									CIMObjectPath op, String propName, 
									CIMValue cv);
									
	public native void invokeMethod(ProviderContext ctx, String libName,
	                                CIMObjectPath op, String methodName, 
	                                CIMArgument[] inParams);
	
	public native void execQuery(ProviderContext ctx, String libName,
								 CIMObjectPath op, String selectList,
								 String fromClause, String whereClause, 
								 String ql);
	
	public native void activateFilter(ProviderContext ctx, String libName,
									  String filter, String eventType,
									  CIMObjectPath classPath, 
									  boolean firstActivation);

    /**
     * The lastActivation flag is passed as is from the interface call.
     */
    public native void deActivateFilter(ProviderContext ctx, 
                                        String libName,
    								    String filter, 
    								    String eventType,
    								    CIMObjectPath classPath, 
    								    boolean lastActivation);
    
    public native void authorizeFilter(ProviderContext ctx, String libName,
    								    String filter, 
    								    String eventType,
    								    CIMObjectPath classPath, 
    								    String owner);
    								    
    /**
     * The only native call whose reply is expected to be a Boolean.
     */
    public native void mustPoll(ProviderContext ctx, String libName,
    								    String filter, 
    								    String eventType,
    								    CIMObjectPath classPath);
    								    
    /**
     * Its reply is expected to be a List of CIMObjectPath, like referenceNames.
     */
    public native void associatorNames(ProviderContext ctx, String libName, 
                                        CIMObjectPath assocName, 
                                        CIMObjectPath objectName, 
                                        String resultClass, 
                                        String role, 
                                        String resultRole);
    
    /**
     * Its reply is expected to be a List of CIMInstance, like references.
     */
    public native void associators(ProviderContext ctx, String libName, 
                                    CIMObjectPath assocName, 
                                    CIMObjectPath objectName, 
                                    String resultClass, 
                                    String role, 
                                    String resultRole);
    
    public native void referenceNames(ProviderContext ctx, String libName, 
                                       CIMObjectPath assocName, 
                                       CIMObjectPath objectName, 
                                       String role);
    
    public native void references(ProviderContext ctx, String libName, 
                                   CIMObjectPath assocName, 
                                   CIMObjectPath objectName, 
                                   String role);
           
	/**
	 * Called only by cleanup. It takes the class name and no request context, and returns nothing
	 * through the queue.
	 */
	public native void shutdownProvider(String className);
		
	/**
	 * Checked only after a wait ends with no result, to choose which exception to throw.
	 */
	private native boolean isDoorRunning(String className);
    				    								    				    
	/**
	 * Called once, from initialize, after initNative.
	 */
	private native int getProviderFlags(String className, String libName);
}
