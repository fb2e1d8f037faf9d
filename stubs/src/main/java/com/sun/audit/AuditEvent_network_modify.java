/*
 * Stand-in for the system's audit library com.sun.audit: the network_modify event.
 */
package com.sun.audit;

public class AuditEvent_network_modify extends AuditEvent {

    public AuditEvent_network_modify(AuditSession session) {
        super(session, "network_modify");
    }

    public void changed_values(String value) {
        token("changed_values", value);
    }
}
