package com.sun.wbem.cim;

import java.io.Serializable;

/**
 * Where an object manager is and which of its namespaces is meant: a host and a namespace
 * path such as root/cimv2.
 */
public class CIMNameSpace implements Serializable {

    public static final String DEFAULT_HOST = "localhost";
    public static final String DEFAULT_NAMESPACE = "root/cimv2";

    private String host;
    private String nameSpace;

    /** The default namespace on the local host. */
    public CIMNameSpace() {
	this(DEFAULT_HOST, DEFAULT_NAMESPACE);
    }

    /** The default namespace on the host. */
    public CIMNameSpace(String host) {
	this(host, DEFAULT_NAMESPACE);
    }

    public CIMNameSpace(String host, String nameSpace) {
	this.host = host;
	this.nameSpace = nameSpace;
    }

    public String getHost() {
	return host;
    }

    public void setHost(String host) {
	this.host = host;
    }

    public String getNameSpace() {
	return nameSpace;
    }

    public void setNameSpace(String nameSpace) {
	this.nameSpace = nameSpace;
    }

    /** host/namespace, e.g. localhost/root/cimv2. */
    public String toString() {
	return host + "/" + nameSpace;
    }
}
