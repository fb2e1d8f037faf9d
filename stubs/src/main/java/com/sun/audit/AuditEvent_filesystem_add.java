/*
 * Stand-in for the system's audit library com.sun.audit: the filesystem_add event.
 */
package com.sun.audit;

public class AuditEvent_filesystem_add extends AuditEvent {

    public AuditEvent_filesystem_add(AuditSession session) {
        super(session, "filesystem_add");
    }

    public void initial_values(String value) {
        token("initial_values", value);
    }
}
