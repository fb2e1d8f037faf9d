/*
 * Checks two directory-table helpers without any subprocess: reading values back from a scope
 * context string, and the column layout of the LDAP passwd table.
 */
package com.sun.wbem.utility.directorytable;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DirectoryUtilityTest {

    /** The scope the factory builds from credentials gives them back unchanged. */
    @Test
    public void contextGivesBackServerDomainAndCredentials() {
        // Context form: server, domain, then key = value pairs separated by ", "; the authName
        // value contains commas of its own and is still returned whole.
        String ctx = "srv/dc=example,dc=test/authName = cn=admin,dc=example,dc=test, "
            + "authPassword = secret";
        assertEquals("srv", DirectoryUtility.getContextProperty(ctx, "serverName"));
        assertEquals("dc=example,dc=test", DirectoryUtility.getContextProperty(ctx, "domainName"));
        assertEquals("cn=admin,dc=example,dc=test",
                     DirectoryUtility.getContextProperty(ctx, "authName"));
        assertEquals("secret", DirectoryUtility.getContextProperty(ctx, "authPassword"));
        // A key absent from the context yields an empty string, not null.
        assertEquals("", DirectoryUtility.getContextProperty("srv/dom", "authName"));
    }

    /** The LDAP passwd table loads all its columns, the last one, description, too. */
    @Test
    public void ldapPasswdTableLoadsItsDescriptionColumn() throws Exception {
        LdapTableDefinitions td = new LdapTableDefinitions("srv", "dc=example,dc=test");
        td.loadTableDefinitions(TableDefinitions.TN_PASSWD);
        int n = td.getColumnNumber(TableDefinitions.CN_PASSWD_DESCRIPTION);
        // The description column's number equals the column count, so numbering starts at 1 and
        // description is the last column, with loginShell just before it.
        assertEquals(td.getNumberOfColumns(), n);
        assertEquals("description", td.getMappedColumnName(n));
        assertEquals("loginShell", td.getMappedColumnName(n - 1));
    }
}
