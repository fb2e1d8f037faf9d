/*
 * Stand-in for the system's audit library com.sun.audit: the filesystem_delete event.
 */
package com.sun.audit;

public class AuditEvent_filesystem_delete extends AuditEvent {

    public AuditEvent_filesystem_delete(AuditSession session) {
        super(session, "filesystem_delete");
    }

    public void delete_values(String value) {
        token("delete_values", value);
    }
}
