package com.sun.wbem.cimom.adapter.client;

import com.sun.wbem.cimom.CIMOMServer;

import javax.wbem.cim.CIMInstance;
import javax.wbem.client.CIMOMHandle;

/**
 * A client protocol adapter: another way in to the object manager (SNMP, ...). It gets the
 * object manager and a handle, then is started with the instance that describes the service;
 * start and stop return 0 on success.
 */
public interface ClientProtocolAdapterIF {

    void initialize(CIMOMServer cimom, CIMOMHandle handle);

    int startService(CIMInstance service);

    int stopService();
}
