package com.sun.management.viperimpl.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;

/**
 * A Unix domain stream socket on a file: bound and accepting, or connected. The JDK's
 * Unix domain socket channels do the socket work.
 */
public class UnixDomainSocket {

    private final File file;
    private ServerSocketChannel server;
    private SocketChannel channel;
    /** Bytes read ahead by available() and not yet handed out. */
    private final ByteBuffer ahead = ByteBuffer.allocate(8192).flip();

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

    /** The number of bytes that can be read now without waiting. */
    public synchronized int available() throws IOException {
        if (!ahead.hasRemaining()) {
            ahead.clear();
            channel.configureBlocking(false);
            try {
                channel.read(ahead);
            } finally {
                channel.configureBlocking(true);
                ahead.flip();
            }
        }
        return ahead.remaining();
    }

    public InputStream getInputStream() {
        final InputStream in = Channels.newInputStream(channel);
        return new InputStream() {
            public int read() throws IOException {
                byte[] one = new byte[1];
                return read(one, 0, 1) <= 0 ? -1 : one[0] & 0xFF;
            }

            public int read(byte[] b, int off, int len) throws IOException {
                synchronized (UnixDomainSocket.this) {
                    if (ahead.hasRemaining()) {
                        int n = Math.min(len, ahead.remaining());
                        ahead.get(b, off, n);
                        return n;
                    }
                }
                return in.read(b, off, len);
            }

            public int available() throws IOException {
                return UnixDomainSocket.this.available();
            }

            public void close() throws IOException {
                UnixDomainSocket.this.close();
            }
        };
    }

    public OutputStream getOutputStream() {
        return Channels.newOutputStream(channel);
    }

    public void close() throws IOException {
        if (channel != null)
            channel.close();
        if (server != null)
            server.close();
    }
}
