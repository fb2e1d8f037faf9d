/*
 * Wraps a UNIX domain socket whose endpoint creation, connect, close and byte I/O are native calls
 * keyed by an integer descriptor. The constructor either finishes connected or throws. After that,
 * the connected flag controls close and stream creation, and both throw IOException once the
 * socket has been closed.
 */
package com.sun.wbem.wdr;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;

/**
 * This class encapsulates a socket implemented on top of UNIX domain sockets.
 */
public class UNIXDomainSocket extends Logger {

    private String socketPath;
    private int socketDescriptor;
    private boolean connected = false;

    /**
     * A negative descriptor from createEndPoint signals failure, so connect is only tried on a
     * valid descriptor.
     */
    public UNIXDomainSocket(String socketPath) throws IOException {
	logDebug(getClass().getName() + " constructor");
	this.socketPath = socketPath;
	socketDescriptor = createEndPoint();
	if (socketDescriptor < 0) {
	    String errorMsg = "Failed to create end point";
	    throw new SocketException(errorMsg);
	}
	logDebug("socketDescriptor " + socketDescriptor);
	// The native close is called directly because the public close() would throw while connected
	// is still false.
	if (connect(socketDescriptor, socketPath) == false) {
	    // not yet connected, so release the descriptor directly
	    close(socketDescriptor);
	    String errorMsg = "Failed to connect to " + socketPath;
	    throw new SocketException(errorMsg);
	}
	connected = true;
	logDebug("connected " + connected);
    }

    protected native int availableBytes(int socketDescriptor);

    /**
     * A second call throws, so this method never closes the descriptor twice.
     */
    public void close() throws IOException {
	if (!connected) {
	    throw new IOException();
	}
	close(socketDescriptor);
	connected = false;
    }

    protected native int close(int socketDescriptor);
    protected native boolean connect(int socketDescriptor, String path);
    protected native int createEndPoint();

    public InputStream getInputStream() throws IOException {
	if (!connected) {
	    throw new IOException();
	}
	return (new UDSInputStream(this));
    }

    public OutputStream getOutputStream() throws IOException {
	if (!connected) {
	    throw new IOException();
	}
	return (new UDSOutputStream(this));
    }

    protected int getSockDescriptor() {
	return socketDescriptor;
    }

    protected native int readByte(int socketDescriptor);
    protected native void writeByte(int socketDescriptor, int b);

}
