package com.sun.management.viperimpl.util;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;

/**
 * A Unix domain stream socket on a file: bound and accepting, or connected. The JDK's
 * Unix domain socket channels bind, accept, connect and close; its streams read and write the
 * connected channel's descriptor through the native Unix utility library.
 */
public class UnixDomainSocket {

    static {
        UnixUtilities.isLoaded();
    }

    private final File file;
    private ServerSocketChannel server;
    private SocketChannel channel;

    public UnixDomainSocket(File file) {
        this.file = file;
    }

    private UnixDomainSocket(File file, SocketChannel channel) {
        this.file = file;
        this.channel = channel;
    }

    /** Creates the socket file and listens on it; a file already there fails with BindException. */
    public void bind() throws IOException {
        server = ServerSocketChannel.open(StandardProtocolFamily.UNIX);
        server.bind(UnixDomainSocketAddress.of(file.getPath()));
    }

    public UnixDomainSocket accept() throws IOException {
        return new UnixDomainSocket(file, server.accept());
    }

    /** Connects to the socket file; with nobody listening it fails with ConnectException. */
    public void connect() throws IOException {
        channel = SocketChannel.open(UnixDomainSocketAddress.of(file.getPath()));
    }

    /** The connected channel's descriptor. */
    public FileDescriptor getFileDescriptor() throws IOException {
        return descriptor(channel);
    }

    private static native FileDescriptor descriptor(SocketChannel channel) throws IOException;

    /** The number of bytes that can be read now without waiting. */
    public int available() throws IOException {
        return available(getFileDescriptor());
    }

    private static native int available(FileDescriptor fd) throws IOException;

    public InputStream getInputStream() throws IOException {
        return new UnixDomainSocketInputStream(this);
    }

    public OutputStream getOutputStream() throws IOException {
        return new UnixDomainSocketOutputStream(this);
    }

    public void close() throws IOException {
        if (channel != null)
            channel.close();
        if (server != null)
            server.close();
    }
}
