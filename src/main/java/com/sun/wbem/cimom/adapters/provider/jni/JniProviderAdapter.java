package com.sun.wbem.cimom.adapters.provider.jni;

import com.sun.wbem.cimom.adapter.provider.ProviderAdapterIF;
import com.sun.wbem.cimom.adapter.provider.ProviderProtocolAdapterIF;

import javax.wbem.cim.CIMClass;
import javax.wbem.cim.CIMClassException;
import javax.wbem.cim.CIMException;
import javax.wbem.client.ProviderCIMOMHandle;

/*
 * ProviderAdapter is a CIMOM component that represents a particular 
 * implementation of a provider adapter plugin.
 *
 */
public class JniProviderAdapter implements ProviderProtocolAdapterIF {
    
    private static final String DESCRIPTION =
	"A JNI provider adapter";
    private static final int VERSION = 1;
    private static final String VENDOR =
	"Sun Microsystems Inc.";  

    private ProviderCIMOMHandle mCimom;

    // set from the passAllProviderCheck system property
    private boolean passAllCheck = false;

    /**
     * Set only by start and stop; initialize leaves it false.
     */
    private boolean valid = false;
    
    public JniProviderAdapter() {
    }
    /**
     * initialize the adapter
     * 
     */
    public void initialize(ProviderCIMOMHandle cimom) {
	mCimom = cimom;
        
        // The default keeps t non-null. "TRUE" or "True" also set passAllCheck, because the
        // comparison ignores case.
        String t = System.getProperty("passAllProviderCheck","false");
        if(t != null) {
            this.passAllCheck = (t.compareToIgnoreCase("true") == 0);
        }
    }
    
    /**
     * start the adapter
     * 
     */
    public void start() {
        valid = true;
    }
    
    /** 
     * stop the adapter
     * 
     */
    public void stop() {
	valid = false;
    }

    /**
     * Returns the valid state of this adapter
     * 
     */
    public boolean isValid() {
        return valid;
    }
    
    /**
     * Get the version of the provider adapter
     *
     * @return The version number
     */
    public int getVersion() {
	return VERSION;
    }

    /**
     * Get the vendor of the provider adapter
     *
     * @return The name of the vendor
     */
    public String getVendor() {
	return VENDOR;
    }

    /**
     * Get the description of the provider adapter
     *
     * @return The description of the provider adapter
     */
    public String getDescription() {
	return DESCRIPTION;
    }

    /**
     * initialize must run before this, because mCimom is handed to the new provider here. A
     * CIMException from the provider's own initialize is rethrown as a CIMClassException with the
     * original kept as its cause.
     */
    public Object loadProvider(String name, String location,
			       String[] params, CIMClass cc)
	throws ClassNotFoundException, CIMClassException {
	SolarisNativeAdapter result = null;
	try {
	    String className = cc.getName();
	    result = new SolarisNativeAdapter(location, params, className);
	    ((ProviderAdapterIF)result).getProvider().initialize(mCimom);
	} catch (CIMException e) {
	    throw new CIMClassException(e.toString(), e);
	}
	return result;
    }

    public void unloadProvider(Object provider) throws CIMClassException {
        // nothing to unload
    }

    /**
     * getProviderAdapter
     * 
     */
    public ProviderAdapterIF getProviderAdapter(Object provider)
	throws CIMClassException {
	ProviderAdapterIF result = null;
	// Objects returned by loadProvider are SolarisNativeAdapter instances and pass this test.
	// Anything else is rejected with CIM_ERR_INVALID_CLASS.
	if (provider instanceof ProviderAdapterIF) 
	    result = (ProviderAdapterIF) provider;
	else 
	    throw new CIMClassException("CIM_ERR_INVALID_CLASS",
					"Unrecognized object!");
	return result;
    }

    public void terminate() {
    }
    
}
