/*
 * Stand-in for the system's audit library com.sun.audit: the network_delete event.
 */
package com.sun.audit;

public class AuditEvent_network_delete extends AuditEvent {

    public AuditEvent_network_delete(AuditSession session) {
        super(session, "network_delete");
    }

    public void delete_values(String value) {
        token("delete_values", value);
    }
}
