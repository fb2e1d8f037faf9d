/*
 * Ensures the CIMOM holds a Solaris_ProviderPath instance in root/system for each of three
 * PatchPro jar URLs. setPProClasspath first fetches the Solaris_ProviderPath class, then calls
 * getPProJars. getPProJars reads the BaseDir of each Solaris_Package named in PKGS from root/cimv2
 * and appends the matching JARS path. Each URL is then looked up by its pathurl key and created
 * from the class only when absent, so repeated calls add no duplicates.
 */
package com.sun.wbem.solarisprovider.patch;

import java.util.Enumeration;
import java.util.Vector;

import javax.wbem.cim.CIMClass;
import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMProperty;
import javax.wbem.cim.CIMValue;
import javax.wbem.client.CIMOMHandle;
import javax.wbem.client.CIMProviderException;
import javax.wbem.client.ProviderCIMOMHandle;

public class SetClasspath {
    private static final String SOLARIS_PROVIDER_PATH = "Solaris_ProviderPath";
    private static final String SOLARIS_PKG = "Solaris_Package";
    private static final String NAME_PROP = "Name";
    private static final String BASEDIR_PROP = "BaseDir";
    private static final String [] NEEDED_PROPS = new String [] {BASEDIR_PROP};
    private static final String FILE_PREFIX = "file://";
    /**
     * Both loops index PKGS, JARS and the URL array up to this count, so it must equal the length
     * of all three.
     */
    private static final int NUM_JARS = 3;
    private static String [] PKGS = new String [] {"SUNWppro", "SUNWsdb", "SUNWapcy"};
    private static String [] JARS = new String [] {"/lib/patchpro.jar", "/lib/simpledb.jar", "/lib/authpcy.jar"};
    private static final String PATHURL = "pathurl";
    private static final String NAME_SPACE = "root/system";
    private static final String CIMV2_NAMESPACE = "root/cimv2";

    public static void setPProClasspath(ProviderCIMOMHandle ch)
	throws PatchException, CIMException {

	if (ch == null) {
	    throw new PatchException("EXM_INVALID_CIMOM_HANDLE");	    
	}

	CIMObjectPath thisCo = new CIMObjectPath(SOLARIS_PROVIDER_PATH, NAME_SPACE);
	if (thisCo == null) {
	    throw new PatchException("EXM_FAIL_CREATE_CIMOP", 
		SOLARIS_PROVIDER_PATH);	    
	}
	// The fetched class serves as the template for any instance created in the loop below.
	CIMClass cimc = ((CIMOMHandle)ch).getClass(thisCo, true, false, false, null);

	if (cimc == null) {
	    throw new PatchException("EXM_FAIL_CREATE_CIMCLASS", 
		SOLARIS_PROVIDER_PATH);	    
	}

	String [] jarPaths = getPProJars(ch);
	if (jarPaths == null) {
	    throw new PatchException("EXM_NO_PPRO_JARS");	    
	}
	CIMInstance ci = null;
	CIMObjectPath nco = null;
	for (int i = 0; i < NUM_JARS; i++) {
	    nco = new CIMObjectPath(SOLARIS_PROVIDER_PATH, 
					NAME_SPACE);
	    nco.addKey(PATHURL, new CIMValue(jarPaths[i]));

	    try {
	    	// A CIM_ERR_NOT_FOUND from this lookup is swallowed and leaves ci null, so the block
	    	// below creates the instance. Any other CIM error becomes CIM_ERR_FAILED.
	    	ci = ch.getInstance(nco, true, false, false, null);
	    } catch (CIMException ce) {
        	if (ce.getID().equals(CIMException.CIM_ERR_NOT_FOUND)) {
		    // noop
		} else {
		    throw new CIMProviderException(CIMException.CIM_ERR_FAILED,
			ce.getLocalizedMessage());
		}
	    } catch(Exception e) {
		throw new PatchException("EXM_NO_PPRO_JARS");
	    }

	    if (ci == null) {
		try {
		    ci = cimc.newInstance();
		    ci.setProperty(PATHURL, new CIMValue(jarPaths[i]));
		    ch.createInstance(nco, ci);
		} catch (Exception e) {
		    throw new CIMProviderException(CIMException.CIM_ERR_FAILED,
			e.getLocalizedMessage());
		}
	    }
	    // Reset so the next null check reflects only the next lookup; otherwise an instance found
	    // for one URL would suppress creation for the following URL.
	    ci = null;
        }

    }

    private static String [] getPProJars(ProviderCIMOMHandle ch)
        throws PatchException, CIMException {

	CIMInstance ci = null;
	CIMObjectPath co = null;
	String [] jarUrls = new String [NUM_JARS];
	
	String val = null;

	for (int i = 0; i < NUM_JARS; i++) {

	    try {
		if ((co = new CIMObjectPath(SOLARIS_PKG, CIMV2_NAMESPACE)) == null)
		    return null;

		co.addKey(NAME_PROP, new CIMValue(PKGS[i]));
		
		// Only BaseDir is requested. A null at any step makes the whole result null, which the
		// caller turns into EXM_NO_PPRO_JARS.
		if ((ci = ch.getInstance(co, true, false, false, NEEDED_PROPS)) == null)
		    return null;
		
		if ((val = getValue(BASEDIR_PROP, ci)) == null)
		    return null;
		
		jarUrls[i] = FILE_PREFIX + val + JARS[i];
	    } catch (CIMException ce) {
        	// A package that is not found is reported as EXM_NO_PPRO_JARS, the same as a null
        	// result, rather than as a CIM failure.
        	if (ce.getID().equals(CIMException.CIM_ERR_NOT_FOUND)) {
		    throw new PatchException("EXM_NO_PPRO_JARS");
		} else {
		    throw new CIMProviderException(CIMException.CIM_ERR_FAILED,
			ce.getLocalizedMessage());
		}
	    } catch(Exception e) {
		throw new PatchException("EXM_NO_PPRO_JARS");
	    }
	}
	
	return jarUrls;
    }
	/**
	 * Get key value from an object path
	 */

	private static String getKeyValue(String key, CIMObjectPath obj) {
		try {
			Vector kl = null;
			CIMProperty p = null;
			CIMValue v = null;
			kl = obj.getKeys();
			if(kl == null)
				return null;
			Enumeration e = kl.elements();
			while(e.hasMoreElements()) {
				p = (CIMProperty)e.nextElement();
				if(p == null)
					continue;
				String name = p.getName();
				if(name != null) {
					if(key.equalsIgnoreCase(name)) {
						v = p.getValue();
						return (v != null)?(String)v.getValue():null;
					}
				}
			}
		} catch (Exception e) {
		}
		return null;
	}
	
	
    /**
     * Helper method for getting value of a property of an instance
     * 
     * @return value of the property as String
     */
    private static String getValue(String propName, CIMInstance instance)
    throws CIMProviderException {
		String val = null;

		try {
			// A missing property leaves pr null; the exception that follows is swallowed, so null
			// is returned, just as for a null value.
			CIMProperty pr = instance.getProperty(propName);

			CIMValue cv = pr.getValue();
			if (cv != null) {
				val = cv.getValue().toString();
			}
		}
		    catch (Exception e) {
	    }
		
	return val;
    }
}
