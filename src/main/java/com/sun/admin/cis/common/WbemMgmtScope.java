package com.sun.admin.cis.common;

import com.sun.management.viper.AdminMgmtScope;

/**
 * A management scope as the WBEM providers name it: the console's scope type
 * (AdminMgmtScope.ADM_SCOPE_*) becomes a short type ("file", "nis", ...) and
 * the CIM class of the scope's admin domain. A type with no provider class
 * gives null for both.
 */
public class WbemMgmtScope {

    private static final String[][] TABLE = {
        {AdminMgmtScope.ADM_SCOPE_SYSTEM, "file", "Solaris_SystemAdminDomain"},
        {AdminMgmtScope.ADM_SCOPE_NIS, "nis", "Solaris_NisAdminDomain"},
        {AdminMgmtScope.ADM_SCOPE_NISPLUS, "nisplus", "Solaris_NisplusAdminDomain"},
        {AdminMgmtScope.ADM_SCOPE_LDAP, "ldap", "Solaris_LdapAdminDomain"},
        {AdminMgmtScope.ADM_SCOPE_DNS, "dns", "Solaris_DnsAdminDomain"},
    };

    private String scopeType = null;
    private String scopeClassType = null;
    private final String domainName;

    /**
     * @param mgmtScopeType the console's scope type, as AdminMgmtScope.getMgmtScopeType gives it
     * @param domainName the scope's domain, as AdminMgmtScope.getMgmtDomainName gives it
     */
    public WbemMgmtScope(String mgmtScopeType, String domainName) {
        for (int i = 0; i < TABLE.length; i++) {
            if (TABLE[i][0].equals(mgmtScopeType)) {
                scopeType = TABLE[i][1];
                scopeClassType = TABLE[i][2];
            }
        }
        this.domainName = domainName;
    }

    public String getScopeType() {
        return scopeType;
    }

    public String getScopeClassType() {
        return scopeClassType;
    }

    public String getDomainName() {
        return domainName;
    }
}
