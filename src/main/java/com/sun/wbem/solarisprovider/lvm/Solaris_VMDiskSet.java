package com.sun.wbem.solarisprovider.lvm;

import com.sun.admin.volmgr.common.Device;
import com.sun.admin.volmgr.server.SVM;

import java.util.ArrayList;
import java.util.Vector;

import javax.wbem.cim.CIMClass;
import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMProperty;
import javax.wbem.cim.CIMValue;
import javax.wbem.cim.UnsignedInt32;
import javax.wbem.client.CIMOMHandle;
import javax.wbem.client.ProviderCIMOMHandle;
import javax.wbem.provider.Authorizable;
import javax.wbem.provider.EventProvider;
import javax.wbem.provider.InstanceProvider;
import javax.wbem.provider.MethodProvider;
import javax.wbem.provider.PropertyProvider;
import javax.wbem.query.SelectExp;

/**
 * Solaris_VMDiskSet CIM Provider
 *
 */

public class Solaris_VMDiskSet
	implements InstanceProvider, 
		Authorizable, 
		PropertyProvider, 
		MethodProvider,
		EventProvider {
		/**
		 * 
		 * store the CIMOMHandle given to us for later use and bind to SVM
		 * @param inCIMOMHandle   a CIMOMhandle
		 */
		public void initialize(javax.wbem.client.CIMOMHandle inCIMOMHandle)
				throws javax.wbem.cim.CIMException {
			// The handle is stored before the SVM binding, so it is already set even if binding
			// throws.
			cimomhandle = inCIMOMHandle;
			try {
				slvm = SVM.instance();
			} catch (java.rmi.RemoteException e) {
				// The binding may report failure as a RemoteException whose message is a numeric
				// error code. If the message parses as an integer, that code is passed on under
				// CIM_ERR_FAILED. Otherwise, including when the message is null, the raw message
				// is thrown.
				Integer code = null;
				String msg = e.getMessage();
				try {
				    code = Integer.valueOf(msg);
				} catch (NumberFormatException ee) {}
				if (code == null)
					throw new javax.wbem.cim.CIMException(msg);
				else
					throw new javax.wbem.cim.CIMException(
							javax.wbem.cim.CIMException.CIM_ERR_FAILED,
							code);
	 		} catch (UnsatisfiedLinkError error) {
	 			// If the native library cannot load, initialization still succeeds with slvm left
	 			// null. Read operations then return null or empty results, and write operations
	 			// throw CIM_ERR_METHOD_NOT_AVAILABLE.
	 			slvm = null;
	 		}
	 		try {
		 		// If the local name cannot be resolved, hostName stays null. It is still passed as
		 		// the target to every metaset run that invokeMethod dispatches.
		 		hostName = java.net.InetAddress.getLocalHost().getHostName();
	 		} catch (java.net.UnknownHostException e) {}
		}
		
		public void cleanup() throws javax.wbem.cim.CIMException {
		}
		/**
		 * 
		 * Authorize an eventfilter.
		 */
		public void authorizeFilter(
					SelectExp filter, 
					String eventType, 
					CIMObjectPath cimObject,
					String user)
			throws javax.wbem.cim.CIMException {
			Solaris_VMUtil.authorizeFilter(
					cimObject, (ProviderCIMOMHandle) cimomhandle);
		}
	
		/**
		 * The polling decision is made by Solaris_VMUtil for the event type
		 */
		public boolean mustPoll(SelectExp filter, 
						String eventType, 
						CIMObjectPath cimObject) throws CIMException {
			return Solaris_VMUtil.mustPoll(eventType);
		}

		/**
		 * 
		 * activate event delivery for the given filter.
		 */
		public void activateFilter(
					SelectExp filter,
					String eventType,
					CIMObjectPath cimObject,
					boolean firstActivation) throws CIMException {
			Solaris_VMUtil.activateFilter(
					eventType, cimObject, firstActivation, (ProviderCIMOMHandle) cimomhandle, slvm);
		}

		public void deActivateFilter(SelectExp filter, String eventType,
			CIMObjectPath cimObjectPath, boolean lastActivation)
			throws CIMException {
			// Only the last deactivation for a filter tears down event delivery; earlier ones are
			// no-ops.
			if (lastActivation) {
				Solaris_VMUtil.deActivateFilter(eventType, cimObjectPath, (ProviderCIMOMHandle) cimomhandle, slvm);
			}
		}
		
		/**
		 * 
		 * get a diskset instance...
		 */
		public CIMInstance getInstance(CIMObjectPath cop, boolean localOnly,
		    boolean includeQualifiers, boolean includeClassOrigin,
		    String propertyList[], CIMClass cc) throws CIMException {
			// Without SVM this returns null rather than reporting CIM_ERR_NOT_FOUND.
			if (slvm == null) return null;
			Device dev = Solaris_VMUtil.getDeviceByOP(slvm, cop);
			if (dev == null)
				throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, cop);
		
		    // Any failure while building the instance is rethrown as CIM_ERR_FAILED with only the
		    // message kept.
		    try {
		    	return disksetToCI(
					dev, cc, localOnly, includeQualifiers, includeClassOrigin, propertyList);
		    } catch (Exception e) {
				throw new CIMException(CIMException.CIM_ERR_FAILED, e.getMessage());
		    }
		}
		
		/**
		 * 
		 * enumerate the disksets...
		 */
		public CIMObjectPath[] enumerateInstanceNames(CIMObjectPath cop, CIMClass cc)
		    throws CIMException {
	        String collectionID;
		    try {
				// Without SVM, enumeration yields an empty array instead of an error.
				if (slvm == null) return new CIMObjectPath[0];
		        ArrayList copList = new ArrayList();
		        
		        // walk the vector converting the disksets to cops
		        java.util.Vector devs = 
		        	slvm.getDevices("Diskset");
		        // A null device list is treated the same as having no disksets.
		        if (devs != null)
		     for (int i = 0; i < devs.size(); i++) {
		            Device dev = (Device) devs.get(i);
		            // Each path keeps the request's class name and namespace, with CollectionID as
		            // its only key.
		            CIMObjectPath ncop =
		                new CIMObjectPath(
		                cop.getObjectName(),
		                cop.getNameSpace());
		            collectionID = (String)dev.getProperty("name");
		            ncop.addKey(
		                "CollectionID",
		                new CIMValue(collectionID));
		            copList.add(ncop);
		        }
		        
		        // now convert the arraylist to a cop array and return
		        CIMObjectPath[] copArray =
		            new CIMObjectPath[copList.size()];
		        copList.toArray(copArray);
		            return copArray;
		    } catch (Exception e) {
		            throw new CIMException(CIMException.CIM_ERR_FAILED, e);
		    }
		}
		
		/**
		 * 
		 * enumerate disksets ...
		 */
		public CIMInstance[] enumerateInstances(
		    CIMObjectPath cop,
		    boolean localOnly,
		    boolean includeQualifiers,
		    boolean includeClassOrigin,
		    String[] propertyList,
		    CIMClass cc) throws CIMException {
		    try {
				if (slvm == null) return new CIMInstance[0];
		        ArrayList ciList = new ArrayList();
		        
		        // walk the vector converting the disksets to CI's
		        java.util.Vector devs = 
		        	slvm.getDevices("Diskset");
		        if (devs != null)
					for (int i = 0; i < devs.size(); i++)
						ciList.add(
							disksetToCI(
								(Device) devs.get(i), cc, localOnly,
								includeQualifiers, includeClassOrigin, propertyList));
				        
		        // now convert the arraylist to a CI array and return
		        CIMInstance[] ciArray = new CIMInstance[ciList.size()];
		        ciList.toArray(ciArray);
		            return ciArray;
		    } catch (Exception e) {
		            throw new CIMException(CIMException.CIM_ERR_FAILED, e);
		    }
		}
	
		/**
		 * Create an instance of Solaris_VMDiskSet
		 */
		public CIMObjectPath createInstance(CIMObjectPath cop, CIMInstance ci)
			throws javax.wbem.cim.CIMException {
			
			// Creation is refused on anything but SPARC, before rights are checked. This method
			// never consults slvm, so it works even without the SVM binding.
			String arch = System.getProperty("os.arch");
			if (arch == null || !arch.equalsIgnoreCase("sparc"))
				throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
				
			// verify the rights
			Solaris_VMUtil.checkRights(
				(ProviderCIMOMHandle)cimomhandle, "solaris.admin.volmgr.write", cop);

			Object cv;
			String collectionID;
			
			// get the collectionID property into a string
			cv = Solaris_VMUtil.getValue(ci, "CollectionID");
			if (cv == null)
				throw new CIMException(
					CIMException.CIM_ERR_INVALID_PARAMETER, "CollectionID");
			collectionID = (String)cv;
				
			cv = Solaris_VMUtil.getValue(ci, "HostName");
			if (cv == null)
						throw new CIMException(
							CIMException.CIM_ERR_INVALID_PARAMETER, "HostName");
			// This host name is used both as the -h argument and as the host the command runs on.
			// The provider's own hostName plays no part here.
			String hostName = (String)cv;

			// set up our command
			ArrayList cmdList = new ArrayList();
			cmdList.add("/usr/sbin/metaset");
			cmdList.add("-s");
			cmdList.add(collectionID);
			cmdList.add("-a");					
			cmdList.add("-h");
			cmdList.add(hostName);
				
			// now run the command
			Solaris_VMUtil.run(cmdList, hostName);			
				
			// The caller's path is returned unchanged, not a path rebuilt from CollectionID.
			return cop;
		}
		
		/**
		 * delete the diskset with the given cop
		 */
		public void deleteInstance(CIMObjectPath cop)
		    throws CIMException {
			// verify the rights
			Solaris_VMUtil.checkRights(
				(ProviderCIMOMHandle)cimomhandle, "solaris.admin.volmgr.write", cop);

			// Rights are checked before SVM availability, so callers without rights get the rights
			// failure even when SVM is absent.
			if (slvm == null)
				throw new CIMException(CIMException.CIM_ERR_METHOD_NOT_AVAILABLE);
			// verify the diskset exists
			Device dev = Solaris_VMUtil.getDeviceByOP(slvm, cop);
			if (dev == null)
				throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, cop);
			// get the collectionID
			String collectionID = (String) dev.getProperty("name");
			// An empty diskset name is rejected here, before any command is built.
			if (collectionID == null || collectionID.length() == 0)
				throw new CIMException(
					CIMException.CIM_ERR_INVALID_PARAMETER, "CollectionID");
			// get the hostName - it's the first host specified...
			String hostName = null;
			try {
				// The first host recorded in HostInDiskGroup is both removed and used to run the
				// command. An empty list or a remote failure ends in CIM_ERR_FAILED "HostName"
				// before anything runs.
				java.util.Vector dg = slvm.getAntecedents(dev, "HostInDiskGroup");
				if (dg != null && dg.size() > 0)
					hostName = (String) ((Device) dg.get(0)).getProperty("name");
			} catch (java.rmi.RemoteException e) {}
			if (hostName == null)
				throw new CIMException(CIMException.CIM_ERR_FAILED, "HostName");
			// set up our command
			ArrayList cmdList = new ArrayList();
			cmdList.add("/usr/sbin/metaset");
			cmdList.add("-s");
			cmdList.add(collectionID);
			cmdList.add("-d");
			cmdList.add("-h");
			cmdList.add(hostName);
				
			// now run the command
			Solaris_VMUtil.run(cmdList, hostName);			
		}
		
		public void setInstance(CIMObjectPath instanceName, CIMInstance ci) 
				throws javax.wbem.cim.CIMException {
			throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
		}
	
		public CIMInstance[] execQuery(CIMObjectPath mod, String query, String ql,
				CIMClass cc) throws javax.wbem.cim.CIMException {
		    // Full, unfiltered instances are enumerated first, and the query is applied to that
		    // result afterwards.
		    return Solaris_VMUtil.execQuery(enumerateInstances(mod, false, false, false, null, cc), query, ql);
		}
	
		public CIMValue getPropertyValue(CIMObjectPath mod, String className,
				String propertyName) throws javax.wbem.cim.CIMException {
			// Like getInstance, this returns null without SVM.
			if (slvm == null) return null;
				
	        // just validate the propertyName - just
	        // use propertylist filtering...

	        // validate parameters
	        if (propertyName == null)
	            throw new CIMException(
	                CIMException.CIM_ERR_INVALID_PARAMETER, "propertyName");
	
	        // get the diskset device
	        Device dev = Solaris_VMUtil.getDeviceByOP(slvm, mod);
	        if (dev == null)
				throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, mod);
	                
			// get the class for our property list
			CIMClass cc =
				cimomhandle.getClass(
					mod, false, false, false,
					null);
	
			// filter for a property component
			CIMProperty cp =
				disksetToCI(
					dev, cc, false, false, false,
					null).
					getProperty(propertyName);
	
			// A property name the class does not define is reported as an invalid parameter, not
			// as not-found.
			if (cp == null) 
				throw new CIMException(
					CIMException.CIM_ERR_INVALID_PARAMETER, propertyName);
					
	         return cp.getValue();			
		}
	
		public void setPropertyValue(CIMObjectPath objPath, String className,
				String propertyName, CIMValue propertyValue)
				throws javax.wbem.cim.CIMException {
			throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
		}
	
		/*
		Dispatches the named diskset method (host, drive and ownership
		operations) for the diskset given by the object path.
		*/
		public javax.wbem.cim.CIMValue invokeMethod(
				javax.wbem.cim.CIMObjectPath subDw, java.lang.String methodName,
				java.util.Vector inParams, java.util.Vector outParams)
				throws javax.wbem.cim.CIMException {
			// verify the rights
			Solaris_VMUtil.checkRights(
				(ProviderCIMOMHandle)cimomhandle, "solaris.admin.volmgr.write", subDw);

			if (slvm == null)
				throw new CIMException(CIMException.CIM_ERR_METHOD_NOT_AVAILABLE);
			// verify the diskset exists
			Device dev = Solaris_VMUtil.getDeviceByOP(slvm, subDw);
			if (dev == null)
				throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, subDw);
			// get the collectionID
			String collectionID = (String) dev.getProperty("name");
			// The same empty-name guard as in deleteInstance applies before any method is
			// dispatched.
			if (collectionID == null || collectionID.length() == 0)
				throw new CIMException(
					CIMException.CIM_ERR_INVALID_PARAMETER, "CollectionID");

	        // Method names match case-insensitively. Any unknown name falls through to
	        // CIM_ERR_FAILED carrying that name.
	        if (methodName.equalsIgnoreCase("addHost")) {
				return addHost(inParams, collectionID);
	        } else if (methodName.equalsIgnoreCase("deleteHost")) {
				   return deleteHost(inParams, collectionID);
	        } else if (methodName.equalsIgnoreCase("addDrive")) {
				   return addDrive(inParams, collectionID);
	        } else if (methodName.equalsIgnoreCase("deleteDrive")) {
				   return deleteDrive(inParams, collectionID);
	        } else if (methodName.equalsIgnoreCase("setOwner")) {
				   return setOwner(inParams, collectionID);
	        } else if (methodName.equalsIgnoreCase("releaseOwner")) {
		           return releaseOwner(inParams, collectionID);
	        } else if (methodName.equalsIgnoreCase("distribute")) {
				   return distribute(inParams, collectionID);
	        }

	        throw new CIMException(CIMException.CIM_ERR_FAILED, methodName);	
	  }
	  
	   /* helper method for converting a collection to a CI - optimization for
	      use in other places...
	    */
	    private CIMInstance disksetToCI(
	    		Device dev, CIMClass cc,
	    		boolean localOnly, boolean includeQualifiers, boolean includeClassOrigin,
	    		String[] propertyList) {
	        // build an instance
	        CIMInstance ci = cc.newInstance();
	
	        // build the name
	        String collectionID = (String)dev.getProperty("name");
	        // CollectionID, taken from the device's "name" property, is the only value this
	        // provider fills in.
	        ci.setProperty(
	            "CollectionID", new CIMValue(collectionID));
	
	        // handle postprocess filtering
	        if (localOnly == true) ci = ci.localElements();
	        // Property-list filtering runs after localOnly trimming, so it works on what remains.
	        ci =
	            ci.filterProperties(propertyList, includeQualifiers, includeClassOrigin);	     
	     
	        return ci;
	    }
	
	    /* adds the given host to the diskset.
	     */
	    private CIMValue addHost(Vector inParams, String collectionID) throws CIMException
		{        
			// verify the input
			if (inParams.size() != 1)
					throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER, "inParams"); 
					
			// get the input - should be a string
			String host = (String)inParams.get(0);
					
			// set up our command
			ArrayList cmdList = new ArrayList();
			cmdList.add("/usr/sbin/metaset");
			cmdList.add("-s");
			cmdList.add(collectionID);
			cmdList.add("-a");
			cmdList.add("-h");
			cmdList.add(host);
				
			// now run the command
			Solaris_VMUtil.run(cmdList, hostName);			
				
			// no return value
			return null;
	    }    
	    
	    private CIMValue deleteHost(Vector inParams,
			String collectionID) throws CIMException
		{
			// verify the input
			if (inParams.size() != 1)
					throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER, "inParams");
			// The single argument must be a String host name, or the cast throws
			// ClassCastException.
			String host = (String)inParams.get(0);
	
			// set up our command
			ArrayList cmdList = new ArrayList();
			cmdList.add("/usr/sbin/metaset");
			cmdList.add("-s");
			cmdList.add(collectionID);
			cmdList.add("-d");
			cmdList.add("-h");
			cmdList.add(host);
				
			// now run the command
			Solaris_VMUtil.run(cmdList, hostName);			
				
			// no return value
			return null;
	    }
	    
	    private CIMValue addDrive(Vector inParams,
			String collectionID) throws CIMException
		{
			// verify the input
			if (inParams.size() != 2)
					throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER, "inParams");
			// Exactly two arguments are required, in this order: a String path and then an
			// UnsignedInt32 partition.
			String path = (String)inParams.get(0);
			UnsignedInt32 partition = (UnsignedInt32)inParams.get(1);

			// set up our command
			ArrayList cmdList = new ArrayList();
			cmdList.add("/usr/sbin/metaset");
			cmdList.add("-s");
			cmdList.add(collectionID);
			cmdList.add("-a");
			// A partition of 0 means no -l option at all. For example, partition 2 gives "-a -l 2
			// <path>", while 0 gives "-a <path>".
			if (partition.intValue() != 0) {
				cmdList.add("-l");
				cmdList.add(partition.toString());
			}
			cmdList.add(path);
				
			// now run the command
			Solaris_VMUtil.run(cmdList, hostName);			
				
			// no return value
			return null;
	    }
	    
	    private CIMValue deleteDrive(Vector inParams,
			String collectionID) throws CIMException
		{
			// verify the input
			if (inParams.size() != 1)
					throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER, "inParams");
			String path = (String)inParams.get(0);

			// set up our command
			ArrayList cmdList = new ArrayList();
			cmdList.add("/usr/sbin/metaset");
			cmdList.add("-s");
			cmdList.add(collectionID);
			cmdList.add("-d");
			cmdList.add("-f");
			cmdList.add(path);
				
			// now run the command
			Solaris_VMUtil.run(cmdList, hostName);			
				
			// no return value
			return null;
	    }

	    private CIMValue setOwner(Vector inParams,
			String collectionID) throws CIMException
		{
			// verify the input
			if (inParams.size() != 1)
					throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER, "inParams");
			// The single argument must be a Boolean, or the cast throws. The -f option is added
			// only when it is true.
			Boolean force = (Boolean)inParams.get(0);

			// set up our command
			ArrayList cmdList = new ArrayList();
			cmdList.add("/usr/sbin/metaset");
			cmdList.add("-s");
			cmdList.add(collectionID);
			cmdList.add("-t");
			if (force.booleanValue()) {
				cmdList.add("-f");
			}
				
			// now run the command
			Solaris_VMUtil.run(cmdList, hostName);			
				
			// no return value
			return null;
	    }

	    /**
	     * inParams is ignored and its size is not checked, unlike the methods that take arguments.
	     */
	    private CIMValue releaseOwner(Vector inParams,
			String collectionID) throws CIMException
		{
			// set up our command
			ArrayList cmdList = new ArrayList();
			cmdList.add("/usr/sbin/metaset");
			cmdList.add("-s");
			cmdList.add(collectionID);
			cmdList.add("-r");
				
			// now run the command
			Solaris_VMUtil.run(cmdList, hostName);			
				
			// no return value
			return null;
	    }
	    
	    /**
	     * inParams is ignored here as well; only the diskset name goes into the command.
	     */
	    private CIMValue distribute(Vector inParams,
			String collectionID) throws CIMException
		{
			// set up our command
			ArrayList cmdList = new ArrayList();
			cmdList.add("/usr/sbin/metaset");
			cmdList.add("-s");
			cmdList.add(collectionID);
			cmdList.add("-b");
				
			// now run the command
			Solaris_VMUtil.run(cmdList, hostName);			
				
			// no return value
			return null;
	    }
	    
	    // the glue into cimom
	    private CIMOMHandle cimomhandle = null;
	    
	    // the Solaris SVM
	    private com.sun.admin.volmgr.server.SVM slvm = null;
	    /**
	     * Set once in initialize, and null if the local host name could not be resolved.
	     */
	    private String hostName = null;
	}
