package com.sun.wbem.cimom.adapters.provider.jni;

import com.sun.wbem.cimom.adapter.provider.ProviderAdapterIF;

import javax.wbem.provider.CIMProvider;

public class SolarisNativeAdapter implements ProviderAdapterIF {

    private SolarisNative mWrapped=null;

    // Provider capability flags
    private static final int INSTANCE = 0x01;
    private static final int PROPERTY = 0x02;
    private static final int METHOD = 0x04;
    private static final int EVENT = 0x08;
    private static final int AUTHORIZABLE = 0x10;
    private static final int ASSOCIATOR = 0x20;

    SolarisNativeAdapter(String libName, String args[], String className) {
	mWrapped = new SolarisNative(libName, className);
    }

    /**
     * Check to see if the flag supplied is supported by the provider.
     *
     * @param flag An int representing the flag being checked, one of
     *             INSTANCE, PROPERTY, METHOD, EVENT, AUTHORIZABLE or
     *             ASSOCIATOR. A provider that sets no flags supports
     *             everything except association.
     * @return boolean - returns true if the provider supports the flag
     *             supplied and false if it does not.
     */
    private boolean checkFlag(int flag) {

	boolean answer = true;

	// The flags are fetched from the wrapped provider on every check rather than cached.
	int flags = mWrapped.getProviderFlags();

	// If the return is 0, the provider didn't set a flag. No
	// way to tell what this type of provider will support.
	if (flags != 0) {
	    // Every bit of flag must be set. With flags 0x05, INSTANCE and METHOD are true and
	    // PROPERTY is false.
	    if ((flags & flag) != flag) {
		answer = false;
	    }
	}
	// A provider without flags is not taken as an association
	// provider.
	if ((flags == 0) && (flag == ASSOCIATOR)) {
	    answer = false;
	}
	return answer;
    }

    public boolean isInstanceProvider() {
	return checkFlag(INSTANCE);
    }

    public boolean isPropertyProvider() {
	return checkFlag(PROPERTY);
    }

    public boolean isMethodProvider() {
	return checkFlag(METHOD);
    }

    /**
     * Always false, whatever flags the provider reports.
     */
    public boolean isCIMIndicationProvider() {
	return false;
    }

    public boolean isEventProvider() {
	return checkFlag(EVENT);
    }

    public boolean isAuthorizable() {
	return checkFlag(AUTHORIZABLE);
    }

    public boolean isAssociatorProvider() {
	return checkFlag(ASSOCIATOR);
    }

    /**
     * Returns the wrapped SolarisNative, which loadProvider initializes with the CIMOM handle.
     */
    public CIMProvider getProvider() {
	return mWrapped;
    }
}
