/*
 * Bridges the server-manager client to a CIM object manager: diskless-client and OS-service
 * records become Solaris_DisklessClient and Solaris_OsService instances and back, and patch and
 * client-update work runs as named methods invoked on the OS-service class. Each data call builds
 * a CIMObjectPath for one class, sets its keys from the management scope plus one or two record
 * fields, then calls createInstance, getInstance, setInstance, deleteInstance, enumInstances or
 * invokeMethod on the shared cimClient. init has to run first, because it supplies that client and
 * the scope whose type and domain name fill SystemCreationClassName and SystemName. Failures in
 * these calls are rethrown through mapException as OsServerMgrException.
 */
package com.sun.admin.osservermgr.client;

import com.sun.admin.cis.common.WbemMgmtScope;
import com.sun.admin.osservermgr.common.DisklessClientData;
import com.sun.admin.osservermgr.common.OsServerMgrException;
import com.sun.admin.osservermgr.common.OsServiceData;
import com.sun.management.viper.AdminMgmtScope;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMProperty;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.cim.UnsignedInt16;
import com.sun.wbem.client.CIMClient;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Service wrapper that manages diskless clients and OS services through a CIM client.
 */

public class WbemServiceWrapper extends ServiceWrapper {

        /**
         * CIM class names used to build every object path and new instance; the diskless-client
         * class holds one instance per client and the OS-service class is also the target of every
         * patch and update method.
         */
        private static final String DISKLESS_CLIENT_CLASS = "Solaris_DisklessClient";
        private static final String OS_SERVICE_CLASS = "Solaris_OsService";

	/**
	 * Property names of the OS-service class; the same strings are used when writing properties,
	 * reading them back and building keys, so a rename has to match the server-side class.
	 */
	private static String OSS_FIELDNAME_LOCALE = "Locale";
	private static String OSS_FIELDNAME_PLATFORM = "Platform";
	private static String OSS_FIELDNAME_CLUSTER = "Cluster";
	private static String OSS_FIELDNAME_MEDIA_PATH = "MediaPath";
	private static String OSS_FIELDNAME_TYPE_OF_UPDATE = "TypeOfUpdate";

	/**
	 * Property names of the diskless-client class; HostName and TypeOfUpdate double as key
	 * properties in dcData2Key.
	 */
	private static String DC_FIELDNAME_HOST_NAME = "HostName";
	private static String DC_FIELDNAME_PW = "Pw";
	private static String DC_FIELDNAME_NETMASK = "Netmask";
	private static String DC_FIELDNAME_SECURITY_POLICY = "SecurityPolicy";
	private static String DC_FIELDNAME_TERMINAL = "Terminal";
	private static String DC_FIELDNAME_LOCALE = "Locale";
	private static String DC_FIELDNAME_PASSWORD = "Password";
	private static String DC_FIELDNAME_IP_ADDRESS = "IpAddress";
	private static String DC_FIELDNAME_ETHERNET_ADDRESS = "EthernetAddress";
	private static String DC_FIELDNAME_OS = "Os";
	private static String DC_FIELDNAME_FILE_SERVER = "FileServer";
	private static String DC_FIELDNAME_ROOT = "Root";
	private static String DC_FIELDNAME_SWAP = "Swap";
	private static String DC_FIELDNAME_NAME_SERVER_IP_ADDRESS = "NameServerIpAddress";
	private static String DC_FIELDNAME_DUMP = "Dump";
	private static String DC_FIELDNAME_TIME_ZONE = "TimeZone";
	private static String DC_FIELDNAME_NAME_SERVICE = "NameService";
	private static String DC_FIELDNAME_NAME_SERVER = "NameServer";
	private static String DC_FIELDNAME_DOMAIN = "Domain";
	private static String DC_FIELDNAME_SWAP_SIZE = "SwapSize";
	private static String DC_FIELDNAME_DUMP_SIZE = "DumpSize";
	private static String DC_FIELDNAME_SYSIDCFG = "Sysidcfg";
	private static String DC_FIELDNAME_TYPE_OF_UPDATE = "TypeOfUpdate";


    /**
     * Set only by init from its unSecure argument; every public method except init dereferences
     * it, so calls made before init fail and are mapped to EXM_REMOTE.
     */
    CIMClient cimClient = null;
    /**
     * Built by init; while it is null, the key and property builders leave out
     * SystemCreationClassName and SystemName.
     */
    WbemMgmtScope wbemMgmtScope = null;


    //---
    private void CIM2DcData(DisklessClientData dcData, CIMInstance ci) throws CIMException {

	// Copies each property whose CIMValue is non-null and leaves the matching field of dcData
	// untouched otherwise, so a fresh DisklessClientData keeps its own defaults for absent values;
	// Sysidcfg and TypeOfUpdate are not copied.
	if( ci.getProperty(DC_FIELDNAME_HOST_NAME).getValue() != null )
	    dcData.setHostName((String)ci.getProperty(DC_FIELDNAME_HOST_NAME).getValue().getValue());
	if( ci.getProperty(DC_FIELDNAME_NETMASK).getValue() != null )
		dcData.setNetmask((String)ci.getProperty(DC_FIELDNAME_NETMASK).getValue().getValue());
	if( ci.getProperty(DC_FIELDNAME_SECURITY_POLICY).getValue() != null )
		dcData.setSecurityPolicy((String)ci.getProperty(DC_FIELDNAME_SECURITY_POLICY).getValue().getValue());
	if( ci.getProperty(DC_FIELDNAME_TERMINAL).getValue() != null )
		dcData.setTerminal((String)ci.getProperty(DC_FIELDNAME_TERMINAL).getValue().getValue());
	if( ci.getProperty(DC_FIELDNAME_LOCALE).getValue() != null )
		dcData.setLocale((String)ci.getProperty(DC_FIELDNAME_LOCALE).getValue().getValue());
	if( ci.getProperty(DC_FIELDNAME_PASSWORD).getValue() != null )
		dcData.setPassword((String)ci.getProperty(DC_FIELDNAME_PASSWORD).getValue().getValue());
	if( ci.getProperty(DC_FIELDNAME_IP_ADDRESS).getValue() != null )
		dcData.setIpAddress((String)ci.getProperty(DC_FIELDNAME_IP_ADDRESS).getValue().getValue());
	if( ci.getProperty(DC_FIELDNAME_ETHERNET_ADDRESS).getValue() != null )
		dcData.setEthernetAddress((String)ci.getProperty(DC_FIELDNAME_ETHERNET_ADDRESS).getValue().getValue());
	if( ci.getProperty(DC_FIELDNAME_OS).getValue() != null )
		dcData.setOs((String)ci.getProperty(DC_FIELDNAME_OS).getValue().getValue());
	if( ci.getProperty(DC_FIELDNAME_FILE_SERVER).getValue() != null )
		dcData.setFileServer((String)ci.getProperty(DC_FIELDNAME_FILE_SERVER).getValue().getValue());
	if( ci.getProperty(DC_FIELDNAME_ROOT).getValue() != null )
		dcData.setRoot((String)ci.getProperty(DC_FIELDNAME_ROOT).getValue().getValue());
	if( ci.getProperty(DC_FIELDNAME_SWAP).getValue() != null )
		dcData.setSwap((String)ci.getProperty(DC_FIELDNAME_SWAP).getValue().getValue());
	if( ci.getProperty(DC_FIELDNAME_NAME_SERVER_IP_ADDRESS).getValue() != null )
		dcData.setNameServerIpAddress((String)ci.getProperty(DC_FIELDNAME_NAME_SERVER_IP_ADDRESS).getValue().getValue());
	if( ci.getProperty(DC_FIELDNAME_DUMP).getValue() != null )
		dcData.setDump((String)ci.getProperty(DC_FIELDNAME_DUMP).getValue().getValue());
	if( ci.getProperty(DC_FIELDNAME_TIME_ZONE).getValue() != null )
		dcData.setTimeZone((String)ci.getProperty(DC_FIELDNAME_TIME_ZONE).getValue().getValue());
	if( ci.getProperty(DC_FIELDNAME_NAME_SERVICE).getValue() != null )
		dcData.setNameService((String)ci.getProperty(DC_FIELDNAME_NAME_SERVICE).getValue().getValue());
	if( ci.getProperty(DC_FIELDNAME_NAME_SERVER).getValue() != null )
		dcData.setNameServer((String)ci.getProperty(DC_FIELDNAME_NAME_SERVER).getValue().getValue());
	if( ci.getProperty(DC_FIELDNAME_DOMAIN).getValue() != null )
		dcData.setDomain((String)ci.getProperty(DC_FIELDNAME_DOMAIN).getValue().getValue());
	// Pw is stored as a CIM boolean, so the wrapped Boolean is unboxed before the setter.
	if( ci.getProperty(DC_FIELDNAME_PW).getValue() != null )
		dcData.setPw(((Boolean)ci.getProperty(DC_FIELDNAME_PW).getValue().getValue()).booleanValue());
	// Sizes are written as UnsignedInt16 by dcData2CIM and come back here as the same type, so
	// intValue restores the int that was sent, for example 512 stays 512.
	if( ci.getProperty(DC_FIELDNAME_SWAP_SIZE).getValue() != null )
		dcData.setSwapSize(((UnsignedInt16)ci.getProperty(DC_FIELDNAME_SWAP_SIZE).getValue().getValue()).intValue());
	if( ci.getProperty(DC_FIELDNAME_DUMP_SIZE).getValue() != null )
		dcData.setDumpSize(((UnsignedInt16)ci.getProperty(DC_FIELDNAME_DUMP_SIZE).getValue().getValue()).intValue());
    }

    /**
     * Fills only Locale, Platform, Cluster and MediaPath from the instance, skipping any whose
     * value is null; TypeOfUpdate, though written by ossData2CIM and used as a key, is not read
     * back.
     */
    private void CIM2OssData(OsServiceData ossData, CIMInstance ci) throws CIMException {
	if( ci.getProperty(OSS_FIELDNAME_LOCALE).getValue() != null )
	    ossData.setLocale((String)ci.getProperty(OSS_FIELDNAME_LOCALE).getValue().getValue());
	if( ci.getProperty(OSS_FIELDNAME_PLATFORM).getValue() != null )
		ossData.setPlatform((String)ci.getProperty(OSS_FIELDNAME_PLATFORM).getValue().getValue());
	if( ci.getProperty(OSS_FIELDNAME_CLUSTER).getValue() != null )
		ossData.setCluster((String)ci.getProperty(OSS_FIELDNAME_CLUSTER).getValue().getValue());
	if( ci.getProperty(OSS_FIELDNAME_MEDIA_PATH).getValue() != null )
		ossData.setMediaPath((String)ci.getProperty(OSS_FIELDNAME_MEDIA_PATH).getValue().getValue());
    }


    //---
    public void addDisklessClient(DisklessClientData dcData) throws OsServerMgrException {

        // Creation sends two views of the same record: the key properties on the path, which
        // identify the new instance, and the full property set on the instance itself.
        try {
            CIMObjectPath  cop = new CIMObjectPath(DISKLESS_CLIENT_CLASS);
            cop.setKeys(dcData2Key(dcData));

            CIMInstance ci = new CIMInstance();
            // The class name is set by hand because the instance is created empty rather than from
            // a fetched class definition.
            ci.setClassName(DISKLESS_CLIENT_CLASS);
            dcData2CIM(dcData, ci);

            cimClient.createInstance(cop, ci);

        } catch (Exception ex) {
			// mapException returns rather than throws, so the throw here lets the compiler see
			// that the catch ends the method.
			throw mapException(ex);
        }
     }

     public void addOsService(OsServiceData ossData) throws OsServerMgrException {

        try {
            CIMObjectPath  cop = new CIMObjectPath(OS_SERVICE_CLASS);
            // Keys are the scope pair plus Platform and TypeOfUpdate, the same set used by
            // getOsService and deleteOsService, so a record added here can be found again only
            // with equal values in those two fields.
            cop.setKeys(ossData2Key(ossData));

            CIMInstance ci = new CIMInstance();
            ci.setClassName(OS_SERVICE_CLASS);
            ossData2CIM(ossData, ci);

            cimClient.createInstance(cop, ci);

        } catch (Exception ex) {
            throw mapException(ex);
        }

     }


    public void addPatch( String patchName ) throws OsServerMgrException {

        try {
            // Extrinsic method calls target the bare class path with no keys, so the server
            // receives only the patch name; the return vector is ignored.
            CIMObjectPath  cop = new CIMObjectPath(OS_SERVICE_CLASS);
	    Vector hParam = new Vector();
	    Vector hRetn = new Vector();
	    hParam.add(new CIMValue(patchName));
	    cimClient.invokeMethod(cop,"addPatch",hParam,hRetn);

        } catch (Exception ex) {
		throw mapException(ex);
        }

    }

    /**
     * Rebuilds the whole property list and replaces the instance's properties with it, so any
     * property not added here is dropped from ci; the scope properties, when present, come first.
     */
    private void dcData2CIM(DisklessClientData dcData, CIMInstance ci) throws CIMException {

	Vector v = new Vector();

        if (wbemMgmtScope != null) {
            CIMProperty cp1 = new CIMProperty("SystemCreationClassName");
            cp1.setValue(new CIMValue(wbemMgmtScope.getScopeClassType()));
            v.addElement( cp1 );

            CIMProperty cp2 = new CIMProperty("SystemName");
            cp2.setValue(new CIMValue(wbemMgmtScope.getDomainName()));
            v.addElement( cp2 );
	}

	CIMProperty cp = new CIMProperty(DC_FIELDNAME_HOST_NAME);
	cp.setValue(new CIMValue(dcData.getHostName()));
	v.addElement(cp);

	// The boolean Pw field is boxed so it travels as a CIM boolean, matching the Boolean cast in
	// CIM2DcData.
	cp = new CIMProperty(DC_FIELDNAME_PW);
	cp.setValue(new CIMValue(new Boolean(dcData.getPw())));
	v.addElement(cp);

	cp = new CIMProperty(DC_FIELDNAME_NETMASK);
	cp.setValue(new CIMValue(dcData.getNetmask()));
	v.addElement(cp);

	cp = new CIMProperty(DC_FIELDNAME_SECURITY_POLICY);
	cp.setValue(new CIMValue(dcData.getSecurityPolicy()));
	v.addElement(cp);

	cp = new CIMProperty(DC_FIELDNAME_TERMINAL);
	cp.setValue(new CIMValue(dcData.getTerminal()));
	v.addElement(cp);

	cp = new CIMProperty(DC_FIELDNAME_LOCALE);
	cp.setValue(new CIMValue(dcData.getLocale()));
	v.addElement(cp);

	// A non-null password is replaced by whatever cimClient.encryptData returns before it is
	// stored; a null password is wrapped as is, since there is nothing to pass to encryptData.
	cp = new CIMProperty(DC_FIELDNAME_PASSWORD);
	if (dcData.getPassword() != null) {
	    cp.setValue(new CIMValue(cimClient.encryptData(dcData.getPassword())));
	}
	else {
	    cp.setValue(new CIMValue(dcData.getPassword()));
	}
	v.addElement(cp);

	cp = new CIMProperty(DC_FIELDNAME_IP_ADDRESS);
	cp.setValue(new CIMValue(dcData.getIpAddress()));
	v.addElement(cp);

	cp = new CIMProperty(DC_FIELDNAME_ETHERNET_ADDRESS);
	cp.setValue(new CIMValue(dcData.getEthernetAddress()));
	v.addElement(cp);

	cp = new CIMProperty(DC_FIELDNAME_OS);
	cp.setValue(new CIMValue(dcData.getOs()));
	v.addElement(cp);

	cp = new CIMProperty(DC_FIELDNAME_FILE_SERVER);
	cp.setValue(new CIMValue(dcData.getFileServer()));
	v.addElement(cp);

	cp = new CIMProperty(DC_FIELDNAME_ROOT);
	cp.setValue(new CIMValue(dcData.getRoot()));
	v.addElement(cp);

	cp = new CIMProperty(DC_FIELDNAME_SWAP);
	cp.setValue(new CIMValue(dcData.getSwap()));
	v.addElement(cp);

	cp = new CIMProperty(DC_FIELDNAME_NAME_SERVER_IP_ADDRESS);
	cp.setValue(new CIMValue(dcData.getNameServerIpAddress()));
	v.addElement(cp);

	cp = new CIMProperty(DC_FIELDNAME_DUMP);
	cp.setValue(new CIMValue(dcData.getDump()));
	v.addElement(cp);

	cp = new CIMProperty(DC_FIELDNAME_TIME_ZONE);
	cp.setValue(new CIMValue(dcData.getTimeZone()));
	v.addElement(cp);

	cp = new CIMProperty(DC_FIELDNAME_NAME_SERVICE);
	cp.setValue(new CIMValue(dcData.getNameService()));
	v.addElement(cp);

	cp = new CIMProperty(DC_FIELDNAME_NAME_SERVER);
	cp.setValue(new CIMValue(dcData.getNameServer()));
	v.addElement(cp);

	cp = new CIMProperty(DC_FIELDNAME_DOMAIN);
	cp.setValue(new CIMValue(dcData.getDomain()));
	v.addElement(cp);

	// Swap and dump sizes go out as UnsignedInt16 values, the type CIM2DcData casts to when
	// reading them back.
	cp = new CIMProperty(DC_FIELDNAME_SWAP_SIZE);
	cp.setValue(new CIMValue(new UnsignedInt16(dcData.getSwapSize())));
	v.addElement(cp);

	cp = new CIMProperty(DC_FIELDNAME_DUMP_SIZE);
	cp.setValue(new CIMValue(new UnsignedInt16(dcData.getDumpSize())));
	v.addElement(cp);

	// Sysidcfg and TypeOfUpdate are written but never read back by CIM2DcData, which is why
	// modifyDisklessClient saves and restores them around its call to this method.
	cp = new CIMProperty(DC_FIELDNAME_SYSIDCFG);
	cp.setValue(new CIMValue(dcData.getSysidcfg()));
	v.addElement(cp);

	cp = new CIMProperty(DC_FIELDNAME_TYPE_OF_UPDATE);
	cp.setValue(new CIMValue(dcData.getTypeOfUpdate()));
	v.addElement(cp);


	ci.setProperties(v);
    }

    /**
     * Builds the key list for a diskless-client path: the scope pair when a scope is set, then
     * HostName and TypeOfUpdate from the record.
     */
    private Vector dcData2Key(DisklessClientData dcData) throws CIMException {

	Vector v = new Vector();

        if (wbemMgmtScope != null) {
            v.addElement( new CIMProperty("SystemCreationClassName", new CIMValue(wbemMgmtScope.getScopeClassType())) );
            v.addElement( new CIMProperty("SystemName", new CIMValue(wbemMgmtScope.getDomainName())) );
	}

	// A null record yields scope keys only, which is how getAllDisklessClients asks for every
	// client in the scope.
	if (dcData != null) {
	    v.addElement(new CIMProperty(DC_FIELDNAME_HOST_NAME, new CIMValue(dcData.getHostName())));
	    v.addElement(new CIMProperty(DC_FIELDNAME_TYPE_OF_UPDATE, new CIMValue(dcData.getTypeOfUpdate())));
	}

	return v;
    }

    /**
     * Compares only host names; modifyDisklessClient uses it to refuse a change of host name.
     */
    private boolean dcKeysAreEqual(DisklessClientData a, DisklessClientData b) {
	if (a.getHostName().compareTo(b.getHostName())!=0) return false;
	return true;
    }



    //---
    public void deleteDisklessClient(DisklessClientData dcData) throws OsServerMgrException {

        // Deletion needs only the key fields of dcData, so a record holding just HostName and
        // TypeOfUpdate is enough to find the instance.
        try {
            CIMObjectPath  cop = new CIMObjectPath(DISKLESS_CLIENT_CLASS);
	    cop.setKeys(dcData2Key(dcData));
            cimClient.deleteInstance(cop);

        } catch (Exception ex) {
            throw mapException(ex);
        }
     }

     /**
      * Keys come from Platform and TypeOfUpdate of ossData plus the scope pair, as in
      * addOsService.
      */
     public void deleteOsService(OsServiceData ossData) throws OsServerMgrException {

        try {
  	    CIMObjectPath  cop = new CIMObjectPath(OS_SERVICE_CLASS);
	    cop.setKeys(ossData2Key(ossData));
            cimClient.deleteInstance(cop);  

        } catch (Exception ex) {
           throw mapException(ex);
        }
     }

     //---
     public Vector getAllDisklessClients() throws OsServerMgrException {

        CIMInstance ci = null;
        DisklessClientData dcData = null;
        Vector v = new Vector();

        // Lists every diskless client: the enumeration returns object paths only, so each one
        // costs a further getInstance round trip before it can be converted.
        try {
  	    CIMObjectPath  cop = new CIMObjectPath(DISKLESS_CLIENT_CLASS);
            // Passing null leaves only the scope keys, widening the search to the whole scope.
            cop.setKeys(dcData2Key(null));
            Enumeration enu = cimClient.enumInstances(cop, true);

            // A null enumeration is treated as no results, so the method then returns an empty
            // vector.
            while (enu != null && enu.hasMoreElements()) {
                cop = (CIMObjectPath)  enu.nextElement();
		ci = cimClient.getInstance(cop, false);

                // Paths whose instance comes back null are skipped rather than added as empty
                // records.
                if (ci != null) {
                    dcData = new DisklessClientData();
                    CIM2DcData(dcData, ci);
                    v.addElement(dcData);
                }
            }
        } catch (Exception ex) {
            throw mapException(ex);
        }

        return v;

     }

     public Vector getAllOsServices() throws OsServerMgrException {

        CIMInstance ci = null;
        OsServiceData ossData = null;
        Vector v = new Vector();

        try {
            // Same enumerate-then-fetch pattern as getAllDisklessClients, with OS-service keys and
            // CIM2OssData for the conversion.
            CIMObjectPath cop = new CIMObjectPath(OS_SERVICE_CLASS);
	    cop.setKeys(ossData2Key(null));
            Enumeration enu = cimClient.enumInstances(cop, true);

            while (enu != null && enu.hasMoreElements()) {
                cop = (CIMObjectPath)  enu.nextElement();
                ci = cimClient.getInstance(cop, false);

                if (ci != null) {
                    ossData = new OsServiceData();
                    CIM2OssData(ossData, ci);
                    v.addElement(ossData);
                }
            }
        } catch (Exception ex) {
            throw mapException(ex);
        }

        return v;

     }

     /**
      * Asks the server which network interface to use for a client; the three arguments go
      * positionally in the order file server, IP address, host name, so the order has to match the
      * server's method signature.
      */
     public String getBestNetIf(DisklessClientData dcData) throws OsServerMgrException {

	try {
	    CIMObjectPath  cop = new CIMObjectPath(DISKLESS_CLIENT_CLASS);

	    Vector hParam = new Vector();
	    Vector hRetn = new Vector();

	    hParam.add(new CIMValue(dcData.getFileServer()));
	    hParam.add(new CIMValue(dcData.getIpAddress()));
	    hParam.add(new CIMValue(dcData.getHostName()));
	    cimClient.invokeMethod(cop,"getBestNetIf",hParam,hRetn);

	    // Only the first return value is read; the method call is expected to put exactly one
	    // value there.
	    CIMValue hRetn_v1 =  (CIMValue) hRetn.elementAt(0);
            if( hRetn_v1 == null) return (String) null;
            String bestNetIf = (String) hRetn_v1.getValue();
            // An empty interface name is folded into null, so callers check for null only; for
            // example a returned "" becomes null.
            if( bestNetIf == null || bestNetIf.length() == 0 ) return (String) null;
            return bestNetIf;

	} catch (Exception ex) {
	    throw mapException(ex);
        }
     }

     /**
      * Looks up one client by the key fields of dcData and returns a new record filled from the
      * stored instance, not the argument itself.
      */
     public DisklessClientData getDisklessClient(DisklessClientData dcData) throws OsServerMgrException {

	CIMInstance ci = null;
	DisklessClientData dcl = null;

	try {
	    CIMObjectPath  cop = new CIMObjectPath(DISKLESS_CLIENT_CLASS);
	    cop.setKeys(dcData2Key(dcData));
	    ci = cimClient.getInstance(cop, false);
	    dcl = new DisklessClientData();
	    // If getInstance yields null, this conversion throws and the catch below reports it
	    // through mapException as EXM_REMOTE.
	    CIM2DcData(dcl, ci);

	} catch (Exception ex) {
	    throw mapException(ex);
        }

	return dcl;
     }

     /**
      * Looks up one OS service by Platform and TypeOfUpdate and returns a new record built from
      * the stored instance.
      */
     public OsServiceData getOsService(OsServiceData ossData) throws OsServerMgrException {

	CIMInstance ci = null;
	OsServiceData ossl = null;

	try {
	    CIMObjectPath  cop = new CIMObjectPath(OS_SERVICE_CLASS);
	    cop.setKeys(ossData2Key(ossData));
	    ci = cimClient.getInstance(cop, false);

	    ossl = new OsServiceData();
	    CIM2OssData(ossl, ci);

	} catch (Exception ex) {
            throw mapException(ex);
        }
	return ossl;

     }

     /**
      * Stores the CIM client taken from the unSecure argument and copies the scope type and domain
      * name into a WbemMgmtScope; the base class is initialised first with all three arguments.
      */
     public void init(Object unSecure, Object secure, AdminMgmtScope ms)  throws Exception {
        super.init(unSecure, secure, ms);
        // The cast fails with ClassCastException when unSecure is not a CIMClient; init is the one
        // public method that does not map its exceptions.
        cimClient = (CIMClient)unSecure;
        wbemMgmtScope = new WbemMgmtScope(ms.getMgmtScopeType(),
                                          ms.getMgmtDomainName());
     }

    /**
     * Reports that this wrapper talks to a live CIM server.
     */
    protected boolean isDemo() {
        return false;
    }

    /**
     * Each of the list methods invokes a parameterless method on the OS-service class and returns
     * the first return value, unwrapped from its CIMValue and cast to Vector.
     */
    public Vector listClonesAndPatches() throws OsServerMgrException {

        try {
            CIMObjectPath  cop = new CIMObjectPath(OS_SERVICE_CLASS);
            Vector hParams = new Vector();
            Vector hRetn = new Vector();

            cimClient.invokeMethod(cop,"listClonesAndPatches",hParams,hRetn);
            CIMValue cv = (CIMValue)hRetn.elementAt(0);
            // A first return value that is not a Vector causes a ClassCastException, which the
            // catch maps to EXM_REMOTE.
            Vector v = (Vector)cv.getValue();
            return v;

        } catch (Exception ex) {
            throw mapException(ex);
        }

    }

    /**
     * Same call pattern as listClonesAndPatches, using the listServicesAndPatches method on the
     * server.
     */
    public Vector listServicesAndPatches() throws OsServerMgrException {

        try {
            CIMObjectPath  cop = new CIMObjectPath(OS_SERVICE_CLASS);
            Vector hParams = new Vector();
            Vector hRetn = new Vector();

            cimClient.invokeMethod(cop,"listServicesAndPatches",hParams,hRetn);
            CIMValue cv = (CIMValue)hRetn.elementAt(0);
            Vector v = (Vector)cv.getValue();
            return v;
        } catch (Exception ex) {
          	throw mapException(ex);
        }

    }

    /**
     * Same call pattern again, for the listSpooledPatches server method.
     */
    public Vector listSpooledPatches() throws OsServerMgrException {

        try {
            CIMObjectPath  cop = new CIMObjectPath(OS_SERVICE_CLASS);
            Vector hParams = new Vector();
            Vector hRetn = new Vector();

            cimClient.invokeMethod(cop,"listSpooledPatches",hParams,hRetn);
            CIMValue cv = (CIMValue)hRetn.elementAt(0);
            Vector v = (Vector)cv.getValue();
            return v;
        } catch (Exception ex) {
            throw mapException(ex);
        }


    }

    /**
     * Translates any failure into an OsServerMgrException whose message is a key chosen from the
     * CIMException ID; for example ID CIM_ERR_ACCESS_DENIED gives EXM_AUTH_SEC and
     * CIM_ERR_LOW_ON_MEMORY gives EXM_LOW_MEM.
     */
    private OsServerMgrException mapException( Exception ex ) {
        OsServerMgrException mapped_ex = null;
        if( ex instanceof CIMException ) {
            CIMException cim_ex = (CIMException)ex;
            String cim_ecID = cim_ex.getID();
            // A null ID or one made only of whitespace, such as "  ", is treated as no message at
            // all.
            if( cim_ecID == null || cim_ecID.trim().length() == 0  ) {
                mapped_ex = new OsServerMgrException("EXM_NO_MESSAGE");
            } else if( cim_ecID.equals("CIM_ERR_ACCESS_DENIED") ) {
                mapped_ex = new OsServerMgrException("EXM_AUTH_SEC");
            } else if( cim_ecID.equals("CIM_ERR_LOW_ON_MEMORY") ) {
                mapped_ex = new OsServerMgrException("EXM_LOW_MEM");
            } else if( cim_ecID.equals("RMIERROR") ) {
                mapped_ex = new OsServerMgrException("EXM_RMIERROR");
            } else if( cim_ecID.equals("GENERAL_EXCEPTION") ) {
                /*
                * the first parameter carries the server-side message
                */
                Object[] p = cim_ex.getParams();
                if( p != null && p.length > 0 ) {
                    // The first parameter is cast to String and used as the exception message
                    // directly, so a non-String first parameter would raise ClassCastException
                    // here.
                    String msg = (String)p[0];
                    mapped_ex = new OsServerMgrException(msg);
               } else {
                    mapped_ex = new OsServerMgrException("EXM_NO_MESSAGE");
                }
            /*
            * Everything else is mapped to EXM_REMOTE
            */
            } else {
                // Unlisted IDs fall through to EXM_REMOTE with the CIM exception's localized
                // message attached as a second argument.
                mapped_ex = new OsServerMgrException("EXM_REMOTE",
                ((Throwable)cim_ex).getLocalizedMessage());
            }
        } else {
            /*
            * Capture Exceptions that are not CIMExceptions
            */
            mapped_ex = new OsServerMgrException("EXM_REMOTE",
            ex.getLocalizedMessage());
        }

        return mapped_ex;
    }


    //---

    public void modifyDisklessClient(DisklessClientData oldDcData, DisklessClientData newDcData) throws OsServerMgrException {
        // HostName change unsupported

	try {
	    // Replaces a stored client's instance with one whose fields all come from the server
	    // except time zone and Ethernet address, which come from newDcData when they differ from
	    // the defaults.
	    DisklessClientData dcUpdatedData = new DisklessClientData();
            CIMObjectPath  cop = new CIMObjectPath(DISKLESS_CLIENT_CLASS);
            cop.setKeys(dcData2Key(oldDcData));
            // The stored instance is fetched before the host name check, so a failed lookup is
            // reported ahead of a host name mismatch.
            CIMInstance ci = cimClient.getInstance(cop, false);

	    // This exception is thrown inside the try, so the catch below passes it through
	    // mapException like any other failure.
	    if (dcKeysAreEqual(oldDcData, newDcData) == false) throw new OsServerMgrException("Hostname change not supported");
	    // Every field starts from the stored instance. Sysidcfg and TypeOfUpdate are not read back
	    // by CIM2DcData, so their stored values are kept aside and restored after the rebuild.
	    CIM2DcData(dcUpdatedData, ci);
	    CIMValue storedSysidcfg = ci.getProperty(DC_FIELDNAME_SYSIDCFG).getValue();
	    CIMValue storedTypeOfUpdate = ci.getProperty(DC_FIELDNAME_TYPE_OF_UPDATE).getValue();
	    // A new value equal to the default counts as unchanged; for example a time zone equal to
	    // DEFAULT_TIME_ZONE keeps the stored one, while any other value replaces it.
	    if( newDcData.getTimeZone().compareTo(DisklessClientData.DEFAULT_TIME_ZONE) != 0 ) 
		dcUpdatedData.setTimeZone(newDcData.getTimeZone());
	    if( newDcData.getEthernetAddress().compareTo(DisklessClientData.DEFAULT_ETHERNET_ADDRESS) != 0 ) 
		dcUpdatedData.setEthernetAddress(newDcData.getEthernetAddress());
	    // dcData2CIM replaces every property of ci, writing Sysidcfg and TypeOfUpdate from
	    // dcUpdatedData, which never received them; the next two lines put the stored values back
	    // before saving.
	    dcData2CIM(dcUpdatedData, ci);
	    ci.setProperty(DC_FIELDNAME_SYSIDCFG, storedSysidcfg);
	    ci.setProperty(DC_FIELDNAME_TYPE_OF_UPDATE, storedTypeOfUpdate);
            // The path still carries the keys built from oldDcData, so the write goes to the same
            // instance that was read.
            cimClient.setInstance(cop, ci);

	} catch (Exception ex) {
	    throw mapException(ex);
        }

     }

    /**
     * Writes the scope pair when present, then the four descriptive OS-service fields and
     * TypeOfUpdate, and replaces the instance's properties with that list.
     */
    private void ossData2CIM(OsServiceData ossData, CIMInstance ci) throws CIMException {

	Vector v = new Vector();

        if (wbemMgmtScope != null) {
            CIMProperty cp1 = new CIMProperty("SystemCreationClassName");
            cp1.setValue(new CIMValue(wbemMgmtScope.getScopeClassType()));
            v.addElement( cp1 );

            CIMProperty cp2 = new CIMProperty("SystemName");
            cp2.setValue(new CIMValue(wbemMgmtScope.getDomainName()));
            v.addElement( cp2 );
	}

	CIMProperty cp = new CIMProperty(OSS_FIELDNAME_LOCALE);
	cp.setValue(new CIMValue(ossData.getLocale()));
	v.addElement(cp);

	cp = new CIMProperty(OSS_FIELDNAME_PLATFORM);
	cp.setValue(new CIMValue(ossData.getPlatform()));
	v.addElement(cp);

	cp = new CIMProperty(OSS_FIELDNAME_CLUSTER);
	cp.setValue(new CIMValue(ossData.getCluster()));
	v.addElement(cp);

	cp = new CIMProperty(OSS_FIELDNAME_MEDIA_PATH);
	cp.setValue(new CIMValue(ossData.getMediaPath()));
	v.addElement(cp);

	cp = new CIMProperty(OSS_FIELDNAME_TYPE_OF_UPDATE);
	cp.setValue(new CIMValue(ossData.getTypeOfUpdate()));
	v.addElement(cp);

	ci.setProperties(v);
    }


   /**
    * Builds OS-service keys: the scope pair when a scope is set, then Platform and TypeOfUpdate
    * from the record; a null record gives scope keys only, as getAllOsServices uses.
    */
   private Vector ossData2Key(OsServiceData ossData) throws CIMException {

	Vector v = new Vector();

        if (wbemMgmtScope != null) {
            v.addElement( new CIMProperty("SystemCreationClassName", new CIMValue(wbemMgmtScope.getScopeClassType())) );
            v.addElement( new CIMProperty("SystemName", new CIMValue(wbemMgmtScope.getDomainName())) );
	}

	if (ossData != null) {
	    v.addElement(new CIMProperty(OSS_FIELDNAME_PLATFORM, new CIMValue(ossData.getPlatform())));
	    v.addElement(new CIMProperty(OSS_FIELDNAME_TYPE_OF_UPDATE, new CIMValue(ossData.getTypeOfUpdate())));
 	}

	return v;
   }


   /**
    * Compares only platform names.
    */
   private boolean ossKeysAreEqual(OsServiceData a, OsServiceData b) {
	if (a.getPlatform().compareTo(b.getPlatform())!=0) return false;
	return true;
   }

    /**
     * Mirrors addPatch: the patch name is the only parameter, sent to the keyless OS-service class
     * path, and nothing is read from the return vector.
     */
    public void removePatch( String patchName ) throws OsServerMgrException {

        try {
            CIMObjectPath  cop = new CIMObjectPath(OS_SERVICE_CLASS);
	    Vector hParam = new Vector();
	    Vector hRetn = new Vector();
	    hParam.add(new CIMValue(patchName));
	    cimClient.invokeMethod(cop,"removePatch",hParam,hRetn);

        } catch (Exception ex) {
          	throw mapException(ex);
        }

    }

    /**
     * Invokes the server method with no parameters and ignores any return values; only success or
     * a mapped exception reaches the caller.
     */
    public void synchronizeSpooledPatches() throws OsServerMgrException {

        try {
            CIMObjectPath  cop = new CIMObjectPath(OS_SERVICE_CLASS);
	    Vector hParam = new Vector();
	    Vector hRetn = new Vector();
	    cimClient.invokeMethod(cop,"synchronizeSpooledPatches",hParam,hRetn);

        } catch (Exception ex) {
          	throw mapException(ex);
        }

    }

    /**
     * The CIM client is supplied by init rather than opened here, so there is no connection for
     * this class to close.
     */
    protected void terminateConnection() {
        // nothing to release here
    }

    /**
     * Invokes updateClients on the OS-service class with no parameters; like
     * synchronizeSpooledPatches it reports only success or a mapped exception.
     */
    public void updateClients() throws OsServerMgrException {

        try {
             CIMObjectPath  cop = new CIMObjectPath(OS_SERVICE_CLASS);
	     Vector hParam = new Vector();
	     Vector hRetn = new Vector();
	     cimClient.invokeMethod(cop,"updateClients",hParam,hRetn);

        } catch (Exception ex) {
          	throw mapException(ex);
        }

    }


}
