package com.sun.wbem.cimom.audit;

/**
 * The platform's audit service, registered as "auditservice" in the ServiceRegistry where the
 * platform has one: the audit session of the request being served.
 */
public interface WbemAuditService {

    WbemAuditSession getAuditSession();
}
