/*
 * Stand-in for the system's audit library com.sun.audit (the audit session events are charged
 * to). The audit service is not on this machine: each event's fields go to syslog instead, with
 * the session's user and host, through the logger(1) command.
 */
package com.sun.audit;

import java.io.IOException;

public class AuditSession {

    private final String user;
    private final String host;

    /** A session for events done on behalf of user, who came from host. */
    public AuditSession(String user, String host) {
        this.user = user;
        this.host = host;
    }

    public String getUser() {
        return user;
    }

    public String getHost() {
        return host;
    }

    /** Writes one record: the event name, the session, the outcome and the event's tokens. */
    void write(String event, String tokens, int status, int retval) {
        String record = event + " user=" + user + " host=" + host
            + " status=" + (status == 0 ? "success" : "failure") + " return=" + retval + tokens;
        try {
            Process p = new ProcessBuilder("logger", "-p", "auth.notice", "-t", "audit", "--", record)
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            p.waitFor();
        } catch (IOException e) {
            System.err.println("audit: " + record);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
