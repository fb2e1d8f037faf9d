/*
 * Sends the first command-line argument to the running server over the Unix domain socket at
 * /tmp/smc<port>/cmdsock and prints the server's reply to standard output. The port comes from the
 * viper.servlet.port system property, or ViperServer.DEFAULT_SERVLET_PORT if it is unset, so it
 * must match the port the server was started with. A missing socket directory or socket file is
 * passed to ViperServer.exit as notonport with status 0. An unreadable directory, or a failed
 * connection or exchange, is passed with status 1.
 */
package com.sun.management.viperimpl.server;

import com.sun.management.viper.util.Debug;
import com.sun.management.viperimpl.util.UnixDomainSocket;

import java.io.File;
import java.io.InputStream;
import java.net.ConnectException;

/** Sends a command to the running server and propagates the server's
  reply back to the terminal's standard output.
*/

class ViperCommandClient {

    public static void main(String[] argv) {
        String commandsocket = null;

        Integer pt = Integer.getInteger("viper.servlet.port");
        int port = ViperServer.DEFAULT_SERVLET_PORT;
        if (pt !=null) { port = pt.intValue(); }
        commandsocket = new StringBuffer("/tmp/smc").append(port).toString();
        int RetCode=0;

        File commandtmpdir = new File(commandsocket);
        if (!commandtmpdir.exists()) {
            ViperServer.exit("notonport", new Object[]{Integer.toString(port)}, 0);
        }

        if (!commandtmpdir.canRead()) {
             ViperServer.exit("ServerSocketAccessDenied", new Object[]{commandtmpdir}, 1);
        }

        commandsocket = new StringBuffer(commandsocket).
                          append("/cmdsock").toString();

        File f = new File(commandsocket);

        if (!f.exists()) {
            ViperServer.exit("notonport", new Object[]{Integer.toString(port)}, 0);
        }

        try {
            UnixDomainSocket client = new UnixDomainSocket(f);
            client.connect();
            // argv[0] must be present; with no arguments the array access throws, and the
            // Throwable handler below reports it.
            client.getOutputStream().write((argv[0]).getBytes());

            InputStream cis = client.getInputStream();

            int len = 0;
            // wait until the server has answered
            int first = cis.read();
            // The read blocks until the server sends its first byte. The rest of the reply is then
            // taken to be whatever is already buffered: a first byte plus 20 available bytes gives
            // len 21. End of stream gives len 0.
            len = (first < 0) ? 0 : cis.available() + 1;

            byte[] b = new byte[len];

            if (len > 0) {
                b[0] = (byte) first;
                cis.read(b, 1, len - 1);
            }
            // a single blank is an empty reply
            if(len > 0 && !((len==1)&&(b[0]==(byte)32)))
               System.out.println(new String(b));

            client.close();
            System.exit(RetCode);
        } catch (ConnectException ce) {
            Debug.trace("ViperCommandClient", Debug.ERROR,
                        "connect running server error", ce);
            System.out.println(ce.getMessage() + ": ");
            ViperServer.exit("NotProperlyStopped", null, 1);
        } catch (Throwable t) {
            Debug.trace("ViperCommandClient", Debug.ERROR,
                        "contact running server error", t);
            ViperServer.exit(t.getMessage(), null, 1);
        }
    }
}
