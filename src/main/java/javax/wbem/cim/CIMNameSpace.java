package javax.wbem.cim;

import java.io.Serializable;

/**
 * Where an object manager is and which of its namespaces is meant: a host and a namespace
 * path such as root/cimv2.
 */
public class CIMNameSpace implements Serializable {

    private static final String DEFAULT_HOST = "localhost";
    private static final String DEFAULT_NAMESPACE = "root/cimv2";

    private final String host;
    private final String nameSpace;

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

    public String getNameSpace() {
	return nameSpace;
    }

    /** host/namespace, e.g. localhost/root/cimv2. */
    public String toString() {
	return host + "/" + nameSpace;
    }
}
