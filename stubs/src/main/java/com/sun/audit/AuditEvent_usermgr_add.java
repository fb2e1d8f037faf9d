/*
 * Stand-in for the system's audit library com.sun.audit: the usermgr_add event.
 */
package com.sun.audit;

public class AuditEvent_usermgr_add extends AuditEvent {

    public AuditEvent_usermgr_add(AuditSession session) {
        super(session, "usermgr_add");
    }

    public void initial_values(String value) {
        token("initial_values", value);
    }
}
