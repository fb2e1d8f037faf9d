package com.sun.opencard.http;

import com.sun.opencard.common.OCFConstants;
import com.sun.opencard.common.OCFReturnValues;
import com.sun.opencard.server.OCFCatchAll;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.channels.Channels;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;

import jdk.net.ExtendedSocketOptions;

/**
 * The smart card server daemon: starts the OpenCard server and listens on a local Unix-domain
 * socket (argument 1, default /var/run/ocfserv). Each line a client writes, "GET
 * /<service>/<provider>/<method>?<name>=<base64>&... HTTP/1.0", is answered by
 * OpenCardHandler.respond with the caller's real UID, taken from the socket's peer credentials;
 * each answer is followed by an empty line.
 */
public class OCFDaemon {

    static {
        System.loadLibrary("ocfpeer");
    }

    /** The UID of a user name, or -1 when the name is unknown. */
    private static native int uidOf(String user);

    public static void main(String[] args) throws Exception {
        Path path = Path.of(args.length > 0 ? args[0] : "/var/run/ocfserv");
        new OpenCardHandler();
        String status = OpenCardHandler.startOCFServer();
        if (status.indexOf(OCFConstants.OCF_SUCCESS) == -1)
            throw new IllegalStateException(status);
        new OCFCatchAll().start();
        Files.deleteIfExists(path);
        ServerSocketChannel server = ServerSocketChannel.open(StandardProtocolFamily.UNIX);
        server.bind(UnixDomainSocketAddress.of(path));
        Files.setPosixFilePermissions(path, PosixFilePermissions.fromString("rw-rw-rw-"));
        System.out.println("OCFDaemon: listening on " + path);
        while (true) {
            SocketChannel client = server.accept();
            new Thread(() -> serve(client)).start();
        }
    }

    private static void serve(SocketChannel client) {
        try (client) {
            String user = client.getOption(ExtendedSocketOptions.SO_PEERCRED).user().getName();
            int uid = uidOf(user);
            // A user without a name shows as its number.
            String caller = String.valueOf(uid != -1 ? uid : Integer.parseInt(user));
            BufferedReader in = new BufferedReader(new InputStreamReader(Channels.newInputStream(client)));
            Writer out = new OutputStreamWriter(Channels.newOutputStream(client));
            for (String line; (line = in.readLine()) != null;) {
                String answer;
                try {
                    answer = OpenCardHandler.respond(caller, line);
                } catch (Exception e) {
                    answer = new OCFReturnValues(OCFConstants.OCF_EXCEPTION, e.toString()).getReturnValues() + "\n";
                }
                out.write(answer + "\n");
                out.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
