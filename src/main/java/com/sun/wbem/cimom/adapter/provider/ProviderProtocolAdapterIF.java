package com.sun.wbem.cimom.adapter.provider;

import javax.wbem.cim.CIMClass;
import javax.wbem.cim.CIMClassException;
import javax.wbem.client.ProviderCIMOMHandle;

/**
 * A provider protocol adapter: loads providers that are not Java classes (native libraries,
 * ...) and hands each back as a ProviderAdapterIF.
 */
public interface ProviderProtocolAdapterIF {

    void initialize(ProviderCIMOMHandle cimom);

    void start();

    void stop();

    void terminate();

    boolean isValid();

    int getVersion();

    String getVendor();

    String getDescription();

    Object loadProvider(String name, String location, String[] params, CIMClass cc)
	throws ClassNotFoundException, CIMClassException;

    void unloadProvider(Object provider) throws CIMClassException;

    ProviderAdapterIF getProviderAdapter(Object provider) throws CIMClassException;
}
