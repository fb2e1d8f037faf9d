package com.sun.wbem.utility.directorytable;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DirectoryUtilityTest {

    /** The scope the factory builds from credentials gives them back unchanged. */
    @Test
    public void contextGivesBackServerDomainAndCredentials() {
        String ctx = "srv/dc=example,dc=test/authName = cn=admin,dc=example,dc=test, "
            + "authPassword = secret";
        assertEquals("srv", DirectoryUtility.getContextProperty(ctx, "serverName"));
        assertEquals("dc=example,dc=test", DirectoryUtility.getContextProperty(ctx, "domainName"));
        assertEquals("cn=admin,dc=example,dc=test",
                     DirectoryUtility.getContextProperty(ctx, "authName"));
        assertEquals("secret", DirectoryUtility.getContextProperty(ctx, "authPassword"));
        assertEquals("", DirectoryUtility.getContextProperty("srv/dom", "authName"));
    }
}
