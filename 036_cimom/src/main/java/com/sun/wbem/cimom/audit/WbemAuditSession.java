package com.sun.wbem.cimom.audit;

/** An audit session, exported as the platform's opaque bytes for native providers. */
public interface WbemAuditSession {

    byte[] exportSession();
}
