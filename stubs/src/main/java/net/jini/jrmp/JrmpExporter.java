/*
 * Stand-in for the Jini platform's JRMP exporter (net.jini.jrmp.JrmpExporter, missing from the
 * jsk-platform jar on Maven Central): exports a remote object over Java RMI's own transport
 * (UnicastRemoteObject) on the port and socket factories given, and unexports it. The object
 * manager's data store (outrigger) uses it, since the Jini ERI transport needs RMI activation,
 * which this Java no longer has.
 */
package net.jini.jrmp;

import java.rmi.NoSuchObjectException;
import java.rmi.Remote;
import java.rmi.server.ExportException;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;

import net.jini.export.Exporter;

public final class JrmpExporter implements Exporter {

    private final int port;
    private final RMIClientSocketFactory csf;
    private final RMIServerSocketFactory ssf;
    private Remote impl;

    public JrmpExporter() {
	this(0, null, null);
    }

    public JrmpExporter(int port) {
	this(port, null, null);
    }

    public JrmpExporter(int port, RMIClientSocketFactory csf, RMIServerSocketFactory ssf) {
	this.port = port;
	this.csf = csf;
	this.ssf = ssf;
    }

    public synchronized Remote export(Remote impl) throws ExportException {
	if (this.impl != null) {
	    throw new IllegalStateException("already exported");
	}
	try {
	    Remote stub = UnicastRemoteObject.exportObject(impl, port, csf, ssf);
	    this.impl = impl;
	    return stub;
	} catch (ExportException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw new ExportException("export failed", e);
	}
    }

    public synchronized boolean unexport(boolean force) {
	if (impl == null) {
	    throw new IllegalStateException("not exported");
	}
	try {
	    boolean done = UnicastRemoteObject.unexportObject(impl, force);
	    if (done) {
		impl = null;
	    }
	    return done;
	} catch (NoSuchObjectException e) {
	    impl = null;
	    return true;
	}
    }
}
