/*
 * Stand-in for the system's audit library com.sun.audit: the uauth event.
 */
package com.sun.audit;

public class AuditEvent_uauth extends AuditEvent {

    public AuditEvent_uauth(AuditSession session) {
        super(session, "uauth");
    }

    public void objectname(String value) {
        token("objectname", value);
    }
}
