/*
 * Wraps a Unix-domain socket as a FileInputStream. The superclass gets the socket's file
 * descriptor, but reads go to the native socketRead, and available and close are forwarded to the
 * socket object. read() and read(byte[]) both go through read(byte[], int, int). That method sets
 * the eof flag the first time socketRead returns zero or less, and after that every read returns
 * -1 without calling native code. skip is built on the same read path.
 */
package com.sun.management.viperimpl.util;

import java.io.FileInputStream;
import java.io.IOException;

class UnixDomainSocketInputStream extends FileInputStream {

    static {
        init();
    }

    private UnixDomainSocket impl;
    /**
     * Scratch buffer for read(), reused on every call rather than allocated per byte.
     */
    private byte temp[] = new byte[1];
    private boolean eof;

    UnixDomainSocketInputStream(UnixDomainSocket impl) throws IOException {
        super(impl.getFileDescriptor());
        this.impl = impl;
    }

    public int available() throws IOException {
        return impl.available();
    }

    public void close() throws IOException {
        impl.close();
    }

    /**
     * The empty body replaces the inherited finalizer, so garbage-collecting this stream does not
     * close the descriptor; closing goes only through close() to the socket.
     */
    protected void finalize() {}

    private static native void init();

    public int read() throws IOException {
        if (eof) {
            return -1;
        }
        int n = read(temp, 0, 1);
        if (n <= 0) return -1;
        // Masking turns the signed byte into 0 to 255, e.g. byte -1 becomes 255, so data never
        // collides with the -1 end marker.
        return temp[0] & 0xFF;
    }

    public int read(byte b[]) throws IOException {
        return read(b, 0, b.length);
    }

    public int read(byte b[], int off, int len) throws IOException {
        if (eof) {
            return -1;
        }
        // Zero-length requests return 0 before the native call, so they cannot set the eof flag.
        if (len == 0) {
            return 0;
        }
        int n = socketRead(b, off, len);
        // A result of zero counts as end of stream as well, and the flag makes that permanent.
        if (n <= 0) {
            eof = true;
            return -1;
        }
        return n;
    }

    public long skip(long n) throws IOException {
        if (n <= 0) {
            return 0;
        }
        long remaining = n;
        // Skips by reading into a throwaway buffer of at most 1024 bytes; for n = 3000 it reads
        // 1024, 1024, then 952.
        int size = (int) Math.min(1024L, remaining);
        byte skipBuffer[] = new byte[size];
        while (remaining > 0) {
            int nr = read(skipBuffer, 0, (int)Math.min((long) size, remaining));
            if (nr < 0) {
                break; // EOF
            }
            remaining -= nr;
        }
        // Returns the bytes actually consumed, which is fewer than n if the stream ended first.
        return n - remaining;
    }

    private native int socketRead(byte b[], int off, int len) throws IOException;
}
