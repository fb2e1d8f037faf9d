/*
 * Wraps a Unix-domain socket as a FileOutputStream. The superclass gets the socket's descriptor,
 * but all three write forms pass straight to the native socketWrite, and close goes to the socket
 * object. Nothing is buffered, so each write call is one native call.
 */
package com.sun.management.viperimpl.util;

import java.io.FileOutputStream;
import java.io.IOException;

class UnixDomainSocketOutputStream extends FileOutputStream {

    static {
        init();
    }

    private UnixDomainSocket impl;
    private byte temp[] = new byte[1];

    UnixDomainSocketOutputStream(UnixDomainSocket impl) throws IOException {
        super(impl.getFileDescriptor());
        this.impl = impl;
    }

    public void close() throws IOException {
        impl.close();
    }

    /**
     * The empty body stops the inherited finalizer from closing the descriptor when this stream is
     * collected.
     */
    protected void finalize() {}

    private static native void init();

    private native void socketWrite(byte[] b, int off, int len) throws IOException;

    public void write(int i) throws IOException {
        // Only the low 8 bits of i are sent, as OutputStream.write(int) requires.
        temp[0] = (byte)i;
        socketWrite(temp, 0, 1);
    }

    public void write(byte[] b) throws IOException {
        socketWrite(b, 0, b.length);
    }

    public void write(byte[] b, int off, int len) throws IOException {
        socketWrite(b, off, len);
    }
}
