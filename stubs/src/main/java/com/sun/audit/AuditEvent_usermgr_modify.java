/*
 * Stand-in for the system's audit library com.sun.audit: the usermgr_modify event.
 */
package com.sun.audit;

public class AuditEvent_usermgr_modify extends AuditEvent {

    public AuditEvent_usermgr_modify(AuditSession session) {
        super(session, "usermgr_modify");
    }

    public void changed_values(String value) {
        token("changed_values", value);
    }
}
