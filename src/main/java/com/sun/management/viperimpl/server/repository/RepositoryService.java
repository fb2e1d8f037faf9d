/*
 * Keeps the registry of services, tools and external client providers, and creates running service
 * instances on request. The constructor reads every list and property set from VRegistry into
 * static fields, so each new instance replaces what earlier ones loaded. It then puts the library
 * jars on the ObjectFactory class path, creates handles for the auto-load services and starts the
 * daemons. getServiceAgent is the central path: it picks matching registry entries, loads their
 * dependencies first, builds a container and agent through ObjectFactory, and records the instance
 * in activeServices, which unload later stops. Service and tool info is returned as copies whose
 * properties layer global, per-kind and own values.
 */
package com.sun.management.viperimpl.server.repository;

import com.sun.management.viper.BeanNotFoundException;
import com.sun.management.viper.CriticalStopException;
import com.sun.management.viper.Service;
import com.sun.management.viper.ServiceInfrastructure;
import com.sun.management.viper.VException;
import com.sun.management.viper.VService;
import com.sun.management.viper.util.Debug;
import com.sun.management.viperimpl.ContainerContext;
import com.sun.management.viperimpl.ExternalClientProviderInfoImpl;
import com.sun.management.viperimpl.LibInfoImpl;
import com.sun.management.viperimpl.ServiceAgent;
import com.sun.management.viperimpl.ServiceContainer;
import com.sun.management.viperimpl.ServiceContextImpl;
import com.sun.management.viperimpl.ServiceInfoImpl;
import com.sun.management.viperimpl.ToolInfoImpl;
import com.sun.management.viperimpl.VCallerImpl;
import com.sun.management.viperimpl.server.ViperServer;

import java.rmi.RemoteException;
import java.security.SecureRandom;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

public class RepositoryService {
	private static final String REPOSITORY_RESOURCE = "com.sun.management.viperimpl.server.repository.RepositoryServiceResources";
    private static ResourceBundle resource = null;
	private static ServiceInfoImpl[] slist;
	private static ExternalClientProviderInfoImpl[] xcplist;
	private static Hashtable servicelist = new Hashtable();
	private static Hashtable toollist = new Hashtable();
	
	private static Properties allProperties ;
	private static Properties allServiceProperties;
	private static Properties allToolProperties;
	
	/**
	 * Maps each class name to a Vector of every ServiceInstance created for it; singletons reuse
	 * element 0.
	 */
	private Hashtable activeServices = new Hashtable();
    private Hashtable cidTable = new Hashtable();
    private SecureRandom random = ViperServer.getRandom();
    private ObjectFactory factory = null;
    private ServiceInfrastructure infra = null;
    private ContainerContext cContext = null;
    
	private Date lastReloadTime = null;
	private String msg = null;
	
	/**
	 * Holds the Service returned by the last container create, or the stored one when a running
	 * singleton is reused.
	 */
	private transient Service directService = null;
	/**
	 * Maps each auto-load service name, as requested, to its Service handle; getCoreService reads
	 * it.
	 */
	private transient Hashtable directHandles = new Hashtable();
	// The service each container's create returned, by class name, for the singleton path.
	private transient Hashtable createdServices = new Hashtable();

	public RepositoryService(String[] autoLoadServiceList, ServiceInfrastructure infra, ContainerContext cc )
	throws RepositoryException, CriticalStopException, BeanNotFoundException {
		try{
			// When the bundle is missing, resource stays null and getMessage falls back to using
			// the key as the text.
			resource = ResourceBundle.getBundle(REPOSITORY_RESOURCE);
		}catch(MissingResourceException ex){
			System.err.println("Can't load repository resource.");
		}
		
		factory = new ObjectFactory();
		this.infra = infra;
		cContext = cc;
		slist = VRegistry.readServices();
		
		for(int i = 0; i< slist.length; i++){
			servicelist.put(slist[i].getClassName(), slist[i]);
		}
		
		ToolInfoImpl[] vt = VRegistry.readTools();
		for(int i = 0; i< vt.length; i++){
			toollist.put(vt[i].getClassName(), vt[i]);
		}
		
        xcplist = VRegistry.readXCProviders();
        
		LibInfoImpl[] allLibJars = VRegistry.readAllLibJars();

		if(allLibJars!=null) {
			Vector v = new Vector();
			for(int i = 0; i< allLibJars.length; i++){
				// Jars named under "tools/ALLTOOL@" are left off the shared class path; every
				// other library jar path is added.
				if(allLibJars[i].getJarName().startsWith("tools/ALLTOOL@")) continue;
				else v.addElement(allLibJars[i].getJarPath());
			}
			String[] allJars = (String[])v.toArray(new String[0]);
			factory.setClassPath("ALL", allJars);
		}
		
		allProperties = VRegistry.readAllProperties();
		allToolProperties = VRegistry.readAllToolProperties();
		allServiceProperties = VRegistry.readAllServiceProperties();
		
		lastReloadTime = new Date();

		// An auto-load service that cannot be found or started throws out of the constructor, so
		// no instance is created.
		for(int i=0; i<autoLoadServiceList.length; i++) {
			Object h = createDirectHandle(autoLoadServiceList[i], infra);
			if(h == null) continue;
			directHandles.put(autoLoadServiceList[i],h); 
		}

		// start all daemon services
		loadDaemons(infra, slist);
	}

	
	/**
	 * Relies on getServiceAgent setting directService as a side effect. It is reset first so an
	 * earlier value is never returned. A singleton that is already running sets it to its running
	 * service.
	 */
	private Object createDirectHandle(String name, ServiceInfrastructure infra)
		throws RepositoryException, CriticalStopException, BeanNotFoundException{
    
		directService = null;
		
	   getServiceAgent(name, null, null);
		// if not exists, exception is thrown
		if((directService == null)) throw new BeanNotFoundException("ServiceNotFound",name);
		return directService;
	}

	/**
	 * Matches a registry entry whose class name equals the pattern or whose interface list
	 * contains it. Entries are scanned from last to first, so later ones come first. Returns null,
	 * not an empty array, when nothing matches or the pattern is null.
	 */
	public ServiceInfoImpl[] findServiceInfo(String pattern){
		if(pattern==null) return null;
		
		Vector v = new Vector();
		for(int i = slist.length-1;i>=0; i--){
			if(slist[i].getClassName().equals(pattern)){
				v.add(slist[i]);
				continue;
			}
			String[] clzInf = slist[i].getInterfaces();
			for(int j =0; j<clzInf.length; j++){
				if(clzInf[j].equals(pattern)){
					v.add(slist[i]);
					break;
				}
			}
		}
		if(v.size()>0) {
			return (ServiceInfoImpl[])v.toArray(new ServiceInfoImpl[0]);
		}
		return null;
	}
	public Object getCoreService(String name){
		return directHandles.get(name);
	}

	public ExternalClientProviderInfoImpl[] getExternalClientProviderInfo(String clientType)
	throws BeanNotFoundException {
		if(clientType==null) throw new BeanNotFoundException("XCProviderNotFound",  "null");
		
		Vector v = new Vector();

		if(xcplist!=null){
			for(int i = xcplist.length-1;i>=0; i--){
				String[] cts = xcplist[i].getClientTypes();
				if(cts==null) continue;
				for(int j=0; j<cts.length;j++){
					if(cts[j].equals(clientType)){
					   v.add(xcplist[i]);
					   break;
				    }
				}
			}
		}	
		
		if(v.size()>0)
			return (ExternalClientProviderInfoImpl[])v.toArray(new ExternalClientProviderInfoImpl[0]);
		throw new BeanNotFoundException("XCProviderNotFound", clientType );
	}
	

    public String getMessage(String RQ, String args1){
		if(args1==null) return getMessage(RQ, (Object[])null);
		return getMessage(RQ, new Object[] {args1});
    }

    /**
     * Example: with the bundle pattern "Service {0} failed" and args {"Foo"}, the result is
     * "Service Foo failed". A formatting error leaves the unformatted pattern.
     */
    public String getMessage(String RQ, Object[] args){
		if(RQ==null) return null;

		String msg = null;
		if(resource==null) msg = RQ;
		else msg = resource.getString(RQ);
		
		if(args!=null && args.length>0) {
			try{
				msg = MessageFormat.format(msg, args);
			}catch(Exception ex){
			}
		}
    	return msg;
    }


	/**
	 * Tries each matching entry in turn until one yields an instance. An already running singleton
	 * ends the search at once with a fresh agent on its existing instance. reqServiceList holds
	 * the chain of services whose dependencies are being loaded and is shared through the
	 * recursive calls.
	 */
	public ServiceAgent getServiceAgent(String serviceClassName, VCallerImpl caller,Vector reqServiceList)
	throws BeanNotFoundException,  CriticalStopException{
		Vector list;
		ServiceInstance si = null;
		 
		ServiceInfoImpl[] sis =  findServiceInfo(serviceClassName);
		
		if(sis==null) throw new BeanNotFoundException("ServiceNotFound",serviceClassName);

		String instanceName = null;
		for (int s = 0; s < sis.length; s++) {
			ServiceInfoImpl sImpl = sis[s];
		instanceName = sImpl.getClassName();
		if (sImpl.isSingleton() && (list =
			(Vector)activeServices.get(instanceName)) != null && list.size()>0) {
			si = (ServiceInstance)list.elementAt(0); 
			// assume only one singleton instance so get the first one
			directService = (Service)createdServices.get(instanceName);
			return si.newAgent(caller); 
		} 

		// resolve pre-requisistes (dependencies)
		String[] servicesNeeded = sImpl.getLoadDependencies();
		if (servicesNeeded != null && servicesNeeded.length > 0) {
			if(reqServiceList==null) reqServiceList = new Vector();
			// Cycle check: if A needs B and B needs A, the chain becomes [A, B], and the nested
			// request for A finds A already in it and throws DependencyDeadlock.
			if(reqServiceList.contains(instanceName))
					throw new CriticalStopException("DependencyDeadlock",serviceClassName);
			reqServiceList.addElement(instanceName);
			try {
			for (int i = 0; i < servicesNeeded.length; i++) { 
				getServiceAgent(servicesNeeded[i], caller, reqServiceList);
			}
			} catch (VException e) { // load dependencies: fail, try next instance
				Debug.trace("RepositoryService", Debug.WARNING, "Cannot load dependencies of " +
				sImpl.getClassName(), e);
				continue;
			} finally {
				reqServiceList.removeElement(instanceName);
			}
		}

		Object[] caPair = factory.createCAPair(instanceName, sImpl.getJarPaths());

		try {

			// A missing container or agent is thrown here so the catch below logs it and moves to
			// the next candidate, the same as any other load failure.
			if((caPair[0] == null) || (caPair[1] == null))
			throw new CriticalStopException("ContainerAgentNotFound", serviceClassName);
			ServiceContainer vsc = (ServiceContainer)caPair[0];
			ServiceAgent vsa = (ServiceAgent)caPair[1];

			vsc.setContext( cContext );
            
			ServiceContextImpl vsci = new ServiceContextImpl(null, ((LibInfoImpl)sImpl).getProperties() );
			// create runs with the infrastructure and a context built from the entry's own
			// properties. Its result is kept both in directService and under the class name for
			// later singleton requests.
			directService = vsc.create( infra , vsci );
			createdServices.put(instanceName, directService);
			si = new ServiceInstance( vsc, vsa, caller );
		} catch (Throwable e) { // load implementation: fail, try next instance
			Debug.trace("RepositoryService", Debug.WARNING, "Cannot load service implementation " +
			sImpl.getClassName(), e);
            ViperServer.writeLog("LMS_RepositoryName",
                                 300,
                                 "LMS_ServiceFailed","LMD_ServiceFailed",
                                 new String[] {sImpl.getClassName(), e.toString() }, REPOSITORY_RESOURCE,null);

			si = null;
			continue;
		}

		// Reached only after a successful create, so instanceName then names the entry that was
		// loaded.
		break;
		
		}

		if (si == null) { // no instance is created at all
			throw new CriticalStopException("InitStartBeanFailed", serviceClassName);
		}

		// Each new instance is appended, so a non-singleton gains one ServiceInstance per request.
		list = (Vector)activeServices.get(instanceName);
		if (list == null) {
		list = new Vector(1);
		list.addElement(si);
		activeServices.put(instanceName, list);
		} else {
		list.addElement(si);
		}

		return si.newAgent(caller);
	}


	/**
	 * Works on a clone of each match. Properties are layered in three levels: allProperties as
	 * defaults consulted only when a key is unset, then every service-wide property, then the
	 * entry's own, which win. Example: a key set in all three gives the entry's own value.
	 */
	public ServiceInfoImpl[] getServiceInfo(String serviceClassName)
	throws BeanNotFoundException {
		ServiceInfoImpl[] infos = findServiceInfo(serviceClassName);
		if(infos==null) throw new BeanNotFoundException("ServiceNotFound",serviceClassName);
		int i=0;
		while(i<infos.length) {
		    ServiceInfoImpl info = (ServiceInfoImpl)infos[i].clone();
		    Properties properties = new Properties(allProperties);
		    Enumeration keys = allServiceProperties.propertyNames();
		    while(keys.hasMoreElements()) {
			String key = (String)keys.nextElement();
			properties.setProperty(key,allServiceProperties.getProperty(key));
		    }
		    Properties LibInfoProps = ((LibInfoImpl)info).getProperties();
		    Enumeration keys2 = LibInfoProps.propertyNames();
		    while (keys2.hasMoreElements()) {
			String key = (String)keys2.nextElement();
			properties.setProperty(key,LibInfoProps.getProperty(key));
		    }//while
		    ((LibInfoImpl)info).setProperties(properties);
		    infos[i]=info;
		    i++;
		}//while
		return infos;
	}

	/**
	 * Takes the first entry getServiceInfo returns for each registered class name; a name that
	 * cannot be resolved is skipped.
	 */
	public Vector getServiceInfoList(){
		Vector v = new Vector(20,10);

		for (int i = 0; i < slist.length; i++) {
			String classname = slist[i].getClassName();
			try{
				ServiceInfoImpl[] sis =  getServiceInfo(classname);
				v.addElement(sis[0]);
			}catch(BeanNotFoundException e){
			}
		}
		return v;
	}

	/**
	 * Uses the same layering as getServiceInfo but with tool-wide properties: allProperties as
	 * fallback defaults, then allToolProperties, then the tool's own values, which override.
	 */
	public ToolInfoImpl getToolInfo(String name)
	throws BeanNotFoundException {

		if(name==null)
			throw new BeanNotFoundException("ToolNotFound", name);
		ToolInfoImpl tool = (ToolInfoImpl)toollist.get(name);
		if(tool==null)
			throw new BeanNotFoundException("ToolNotFound", name);
		ToolInfoImpl tmp = (ToolInfoImpl)tool.clone();
        Properties properties = new Properties(allProperties);
	    Enumeration keys = allToolProperties.propertyNames();
	    while(keys.hasMoreElements()) {
		String key = (String)keys.nextElement();
		properties.setProperty(key,allToolProperties.getProperty(key));
	    }
	    Properties LibInfoProps = ((LibInfoImpl)tmp).getProperties();
	    Enumeration keys2 = LibInfoProps.propertyNames();
	    while (keys2.hasMoreElements()) {
		String key = (String)keys2.nextElement();
		properties.setProperty(key,LibInfoProps.getProperty(key));
	    }//while
	    ((LibInfoImpl)tmp).setProperties(properties);
	    return tmp;			
	}	

	/**
	 * Tools whose lookup fails are left out rather than ending the listing.
	 */
	public Vector getToolInfoList(){
		Vector v = new Vector(20,10);
		Enumeration ve = toollist.keys();
		while( ve.hasMoreElements() ){
			try{
				v.addElement(getToolInfo( (String)ve.nextElement()));
			}catch(BeanNotFoundException e){
			}
		}
		return v;
	}

	public String getToolJarName(String toolName)
	throws BeanNotFoundException {
		ToolInfoImpl tool = (ToolInfoImpl)toollist.get(toolName);
		if(tool==null) throw new BeanNotFoundException("ToolNotFound",  toolName);
		return tool.getJarName();
	}

    /**
     * Starts every daemon entry through getServiceAgent; a VException is traced and the next
     * daemon still loads.
     */
    private void loadDaemons(
	ServiceInfrastructure infra, ServiceInfoImpl[] ml) {
	for (int i=0; i<ml.length; i++) {
	    if (ml[i].isDaemon()) {
		try {
		    getServiceAgent(ml[i].getClassName(), null, null);
		} catch (VException e) {
		    Debug.trace("Repository Service", Debug.ERROR,
			"Load daemon "+ml[i].getClassName()+" error", e);
		}
	    }
	}
    }

	public void register(byte[] cspd)
	throws RemoteException ,  RepositoryException {
		return;
	}

	/**
	 * Removes each active service and calls stop then destroy on each of its containers. A failure
	 * on one container is traced and the loop moves on to the next.
	 */
	public void unload(){
	Enumeration ve = activeServices.keys();
	while( ve.hasMoreElements() ){
		String name = (String)ve.nextElement();
		ServiceInfoImpl  id = (ServiceInfoImpl)servicelist.get(name);
		Vector lists = (Vector)activeServices.remove(name);
		if(lists!=null){
		    	for(int i=0; i<lists.size();i++){
				ServiceInstance instance = (ServiceInstance)lists.elementAt(i);
					VService container = instance.getContainer();
					try{
						container.stop();
						container.destroy();
					}catch(Exception e){
						Debug.trace("Repository Service", Debug.ERROR,"upload services error", e);
					}
				}
		}
	}
	}


	public void unregister(String name)
	throws RemoteException ,  RepositoryException {
		return;
	}
}
