/*
 * Points AuthorizationUtility's four static file paths at temporary copies of user_attr,
 * prof_attr, auth_attr and policy.conf before each test, then restores the /etc paths and deletes
 * the copies afterwards. The checks follow rights through a user's own auths, the auths of the
 * profiles they hold (Log Admin nests Log Reader), and policy.conf's granted auths and profiles,
 * which reach even a user with no user_attr line. The paths are static and shared by the whole
 * process, so the setUp/tearDown pairing is what sends later tests back to the system files.
 */
package com.sun.wbem.utility.authorization;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Rights come from user_attr, the profiles (nested ones too) and policy.conf; wildcards cover all but grants. */
public class AuthorizationUtilityTest {

    /**
     * Temporary directory for the four files; tearDown deletes them by name first, because
     * Files.delete refuses a directory that is not empty.
     */
    Path dir;

    @Before
    public void setUp() throws Exception {
        dir = Files.createTempDirectory("rbac");
        // ann holds a wildcard auth and one profile, bob holds only the logadm role, and logadm is
        // typed as a role whose rights come from Log Admin.
        AuthorizationUtility.userAttrFile = write("user_attr",
            "# users\nann::::type=normal;auths=solaris.admin.logsvc.*;profiles=Log Reader\n"
            + "bob::::type=normal;roles=logadm\n"
            + "logadm::::type=role;profiles=Log Admin\n");
        AuthorizationUtility.profAttrFile = write("prof_attr",
            "Log Admin:::all of it:auths=solaris.admin.logsvc.purge;profiles=Log Reader\n"
            + "Log Reader:::reads:auths=solaris.admin.logsvc.read\n"
            + "Basic Solaris User:::everyone:auths=solaris.device.cdrw\n");
        // The known authorization names, listed in this order, which is the order the wildcard
        // expansion is expected to follow.
        AuthorizationUtility.authAttrFile = write("auth_attr",
            "solaris.admin.logsvc.read:::Read:\nsolaris.admin.logsvc.write:::Write:\n"
            + "solaris.admin.logsvc.purge:::Purge:\nsolaris.admin.logsvc.grant:::Grant:\n");
        AuthorizationUtility.policyConfFile = write("policy.conf",
            "AUTHS_GRANTED=solaris.jobs.user\nPROFS_GRANTED=Basic Solaris User\n");
    }

    /**
     * Writes the text into the temporary directory and returns the path as a string, the form the
     * static fields hold.
     */
    String write(String name, String text) throws Exception {
        return Files.writeString(dir.resolve(name), text).toString();
    }

    @After
    public void tearDown() throws Exception {
        // Put back the system paths so no later test reads the deleted temporary files.
        AuthorizationUtility.userAttrFile = "/etc/user_attr";
        AuthorizationUtility.profAttrFile = "/etc/security/prof_attr";
        AuthorizationUtility.authAttrFile = "/etc/security/auth_attr";
        AuthorizationUtility.policyConfFile = "/etc/security/policy.conf";
        for (String f : new String[] {"user_attr", "prof_attr", "auth_attr", "policy.conf"})
            Files.delete(dir.resolve(f));
        Files.delete(dir);
    }

    @Test
    public void rightsComeFromUserProfilesAndPolicy() {
        assertTrue(AuthorizationUtility.checkAuthName("ann", "solaris.admin.logsvc.write"));
        // The wildcard does not reach the grant authorization, even though grant is listed under
        // the same prefix.
        assertFalse(AuthorizationUtility.checkAuthName("ann", "solaris.admin.logsvc.grant"));
        // A name under a different subtree falls outside the wildcard's prefix.
        assertFalse(AuthorizationUtility.checkAuthName("ann", "solaris.admin.usermgr.read"));
        assertTrue(AuthorizationUtility.checkAuthName("logadm", "solaris.admin.logsvc.read"));
        assertTrue(AuthorizationUtility.checkAuthName("logadm", "solaris.admin.logsvc.purge"));
        // bob may assume logadm but does not get the role's profiles, so a role's rights are not
        // merged into the user's own.
        assertFalse(AuthorizationUtility.checkAuthName("bob", "solaris.admin.logsvc.purge"));
        assertTrue(AuthorizationUtility.checkAuthName("bob", "solaris.jobs.user"));
        // An unknown user still gets the auths of the profile that policy.conf grants.
        assertTrue(AuthorizationUtility.checkAuthName("nobody", "solaris.device.cdrw"));
    }

    @Test
    public void listsAuthsProfilesAndRoles() {
        // Expected order: policy.conf's auth first, then ann's wildcard followed by its expansion
        // from auth_attr in file order without grant, then the profile auths; Log Reader's read
        // auth is already present and is not listed again.
        assertArrayEquals(new String[] {"solaris.jobs.user", "solaris.admin.logsvc.*",
                "solaris.admin.logsvc.read", "solaris.admin.logsvc.write", "solaris.admin.logsvc.purge",
                "solaris.device.cdrw"},
            AuthorizationUtility.getUserAuths("ann"));
        // logadm's own profile, then the one nested inside it, then the profile granted by
        // policy.conf.
        assertArrayEquals(new String[] {"Log Admin", "Log Reader", "Basic Solaris User"},
            AuthorizationUtility.getUserProfs("logadm"));
        // Only the role named in bob's roles entry is returned.
        assertArrayEquals(new String[] {"logadm"}, AuthorizationUtility.getRoleNames("bob"));
    }
}
