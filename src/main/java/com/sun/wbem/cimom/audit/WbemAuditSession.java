package com.sun.wbem.cimom.audit;

/** An audit session, exported as the platform's opaque bytes for native providers. */
public interface WbemAuditSession {

    byte[] exportSession() throws javax.wbem.cim.CIMException;

    /** The platform's own audit session (com.sun.audit.AuditSession), or null where auditing is off. */
    Object getPlatformAuditSession();
}
