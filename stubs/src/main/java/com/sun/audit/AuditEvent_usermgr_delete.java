/*
 * Stand-in for the system's audit library com.sun.audit: the usermgr_delete event.
 */
package com.sun.audit;

public class AuditEvent_usermgr_delete extends AuditEvent {

    public AuditEvent_usermgr_delete(AuditSession session) {
        super(session, "usermgr_delete");
    }

    public void delete_values(String value) {
        token("delete_values", value);
    }
}
