/*
 * Stand-in for the system's audit library com.sun.audit: what every audit event has. The tokens
 * an event is given are kept in order and written with the event by its session.
 */
package com.sun.audit;

public class AuditEvent {

    private final AuditSession session;
    private final String name;
    private final StringBuilder tokens = new StringBuilder();

    protected AuditEvent(AuditSession session, String name) {
        this.session = session;
        this.name = name;
    }

    protected void token(String key, String value) {
        tokens.append(' ').append(key).append("=\"").append(value).append('"');
    }

    public void domain(String value) {
        token("domain", value);
    }

    public void name_service(String value) {
        token("name_service", value);
    }

    public void object_name(String value) {
        token("object_name", value);
    }

    public void auth_used(String value) {
        token("auth_used", value);
    }

    /** Writes the event: status 0 is success, anything else failure; retval is the return value. */
    public void putEvent(int status, int retval) {
        session.write(name, tokens.toString(), status, retval);
    }
}
