/*
 * The authorization service reads the user attribute file named by the static field userAttrFile.
 * Each test points that field at a temporary file, or at a missing one, and tearDown puts back
 * /etc/user_attr and deletes the file. checkPermission returns normally for a granted permission
 * and throws AuthorizationException otherwise, which refused() turns into the expected outcome.
 */
package com.sun.management.viperimpl.services.authorization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.sun.management.viper.VIdentity;
import com.sun.management.viper.VPermission;
import com.sun.management.viper.services.AuthorizationException;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Test;

/** The server's authorization service grants what the user attribute database lists, and nothing else. */
public class AuthorizeServiceTest {

    final AuthorizeService service = new AuthorizeService();
    Path file;

    @After
    public void tearDown() throws Exception {
        // The field is static and shared by every instance, so it must be reset or a later test
        // would read this test's file.
        AuthorizeService.userAttrFile = "/etc/user_attr";
        if (file != null)
            Files.delete(file);
    }

    void attrs(String text) throws Exception {
        file = Files.createTempFile("user_attr", "");
        Files.writeString(file, text);
        AuthorizeService.userAttrFile = file.toString();
    }

    void refused(String user, String perm) throws Exception {
        try {
            service.checkPermission(new VIdentity(user), new VPermission(perm));
            fail(user + " got " + perm);
        } catch (AuthorizationException e) {
            // refused
        }
    }

    @Test
    public void listedAndWildcardAuthorizationsPassAndOthersAreRefused() throws Exception {
        // ann has demo.read and the wildcard solaris.admin.usermgr.*, bob has only a profile,
        // sysadm is a role with demo.write, and carl has no entry at all.
        attrs("# users\nann::::type=normal;auths=demo.read,solaris.admin.usermgr.*;profiles=All\n"
              + "bob::::profiles=All\nsysadm::::type=role;auths=demo.write\n");
        service.checkPermission(new VIdentity("ann"), new VPermission("demo.read"));
        // The wildcard covers usermgr.write but not patchmgr.read, which is refused below.
        service.checkPermission(new VIdentity("ann"), new VPermission("solaris.admin.usermgr.write"));
        refused("ann", "demo.write");
        refused("ann", "solaris.admin.patchmgr.read");
        refused("bob", "demo.read");
        refused("carl", "demo.read");
        // The three-part identity whose first name is sysadm passes with sysadm's demo.write.
        service.checkPermission(new VIdentity("sysadm", "ann", "localhost"), new VPermission("demo.write"));
    }

    @Test
    public void withoutTheDatabaseEverythingIsRefused() throws Exception {
        // Without a readable file even root is refused.
        AuthorizeService.userAttrFile = "/nonexistent/user_attr";
        refused("root", "demo.read");
    }

    /** An identity equals the same user with a security token, so the two hash alike. */
    @Test
    public void anIdentityWithATokenHashesAsItsEqualWithout() {
        VIdentity plain = new VIdentity("sysadm", "ann", "localhost");
        // The token is a lambda returning 42L, and neither equals nor hashCode takes it into
        // account.
        VIdentity signed = new VIdentity("sysadm", "ann", "localhost", () -> 42L);
        assertEquals(plain, signed);
        assertEquals(plain.hashCode(), signed.hashCode());
    }
}
