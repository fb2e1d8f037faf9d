/*
 * Stand-in for the system's audit library com.sun.audit: the network_add event.
 */
package com.sun.audit;

public class AuditEvent_network_add extends AuditEvent {

    public AuditEvent_network_add(AuditSession session) {
        super(session, "network_add");
    }

    public void initial_values(String value) {
        token("initial_values", value);
    }
}
