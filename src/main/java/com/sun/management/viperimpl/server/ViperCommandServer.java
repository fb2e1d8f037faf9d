/*
 * Runs as a thread that binds a Unix domain socket at ViperServer.ServerTempDir/cmdsock and
 * answers one command per connection: stop or quit, status, or anything else as unknown. Each
 * reply is a localized message followed by a newline and a status digit: 0 for stop and status, 1
 * for an unknown command. The loop ends once a stop or quit has been handled. It also ends early
 * if binding or another outer step fails. The thread then calls ViperServer.exitServer with the
 * service role and a return code of 0 or 1.
 */
package com.sun.management.viperimpl.server;

import com.sun.management.viperimpl.SMCVersion;
import com.sun.management.viperimpl.util.UnixDomainSocket;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;

/** Maintains command communication with the user and/or client. */

class ViperCommandServer extends Thread {
    private ViperImpl d;
    /**
     * Port text echoed in replies, taken from the same property and default the client uses to
     * locate the socket.
     */
    private String ServletPort = null;

    public ViperCommandServer(ViperImpl d) {
        this.d = d;
        Integer pt = Integer.getInteger("viper.servlet.port");
        if (pt !=null) {
            ServletPort = pt.toString();
        } else {
            ServletPort = Integer.toString(ViperServer.DEFAULT_SERVLET_PORT);
        }
    }

    public void run() {
        int RetCode=0;
        try {
            String commandsocket = new StringBuffer(String.valueOf(ViperServer.ServerTempDir)).
                                       append("/cmdsock").toString();
            File f = new File(commandsocket);
            UnixDomainSocket command = new UnixDomainSocket(f);

            command.bind();

            boolean terminateserver=false;
            while (!terminateserver) {
                String r;
                UnixDomainSocket client = command.accept();
                InputStream cis = client.getInputStream();
                byte[] b;
                int len = 0;

                // give the client up to a second to send its command
                for (int i = 0; i < 5; i++) {
                    len = cis.available();
                    if (len !=0) break;
                    try {
                        Thread.sleep(200);
                    } catch (Exception e1) {}
                }

                // A client that sent nothing within the wait is closed without a reply, and the
                // server keeps listening.
                if (len == 0) {
                    client.close();
                    continue;
                }

                // Only the bytes available at that moment are read, so the command must arrive in
                // one burst. If stop arrives as st and then op, it is read as st and answered as
                // unknown.
                b = new byte[len];
                try {
                cis.read(b);
                // The comparison is exact, so a trailing newline or space makes the command
                // unknown.
                String cmd = new String(b);
                OutputStream cos = client.getOutputStream();

                if (cmd.equals("stop")||cmd.equals("quit")) {
                    Object[] ex_argv = new Object[1];
                    ex_argv[0]= ServletPort;
                    r = new StringBuffer(String.valueOf(ViperServer.getMessage("TerminatingServer", ex_argv))).append("\n0").toString();
                    // The loop ends once this reply has been written or writing it has failed.
                    terminateserver=true;
                } else if (cmd.equals("status")) {
                    Object[] ex_argv = new Object[2];
                    ex_argv[0]= SMCVersion.getFullVersion();
                    ex_argv[1]= ServletPort;
                    r = new StringBuffer(String.valueOf(ViperServer.getMessage("ServerStatus", ex_argv))).append("\n0").toString();
                } else {
                    Object[] ex_argv = new Object[1];
                    ex_argv[0]= cmd;
                    r = new StringBuffer(String.valueOf(ViperServer.getMessage("UnknownServerCmd", ex_argv))).append("\n1").toString();
                }
                cos.write(r.getBytes());
                client.close();
                } catch (Exception ce) {
                    try {
                        client.close();
                    } catch (Exception ce2) {}
                }
            }
            command.close();
            // Deleting the socket file lets a later start bind the same path.
            f.delete();
        } catch (BindException be) {
            // Already in use
            Object[] ex_argv = new Object[1];
            ex_argv[0]= be.getMessage();
            System.out.println(ViperServer.getMessage("CannotBindCmdSocket", ex_argv));
            // Prints the failure status digit on its own line, in the same format as socket
            // replies.
            System.out.println("1");
            RetCode=1;
        } catch (Exception e) {
            e.printStackTrace();
            RetCode=1;
        }
        // Reached on every path, so the server shuts down whether the loop ended normally or with
        // an error. If exitServer throws, the JVM exits with 1.
        try {
            ViperServer.exitServer(d.getServiceRole(), RetCode);
        } catch (Exception e) {
            System.err.println(e.getMessage());
            System.exit(1);
        }
    }
}
