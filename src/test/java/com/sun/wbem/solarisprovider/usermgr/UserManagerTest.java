/*
 * Tests the account, home directory, mailbox, group, alias and rights providers against a live
 * object manager from Sandbox, one for the whole class. Each test logs in as root, or as the
 * rightless "plain" user for the refusals. It creates or changes instances through the client,
 * then checks the sandbox's copies of /etc, /home and /var/mail for what the providers wrote. A
 * refusal is checked by catching the CIMException and then confirming the files were left alone.
 * addUser creates an account, its home directory and its mailbox, in that order.
 */
package com.sun.wbem.solarisprovider.usermgr;

import static com.sun.wbem.solarisprovider.usermgr.Sandbox.instance;
import static com.sun.wbem.solarisprovider.usermgr.Sandbox.login;
import static com.sun.wbem.solarisprovider.usermgr.Sandbox.names;
import static com.sun.wbem.solarisprovider.usermgr.Sandbox.path;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.client.CIMClient;

import java.nio.file.Files;
import java.util.List;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The user manager's providers (users, home directories, mailboxes, groups, mail aliases,
 * rights) through the object manager, as a client uses them.
 */
public class UserManagerTest {

    /**
     * Shared by all tests. Some tests leave their entries in place (amy, fay, the Bare profile),
     * so each test uses its own names.
     */
    private static Sandbox sb;

    @BeforeClass
    public static void start() throws Exception {
        sb = new Sandbox();
    }

    @AfterClass
    public static void stop() throws Exception {
        // sb is null when the Sandbox constructor threw or skipped.
        if (sb != null) {
            sb.stop();
        }
    }

    private static String file(String name) throws Exception {
        return sb.file(name);
    }

    private CIMObjectPath addUser(CIMClient cc, String name, String uid, String password)
        throws Exception {
        // The password goes through the client's encryptData before it is sent. Primary group 100
        // and home /home/name are the same for every user added here.
        CIMInstance u = instance(cc, "Solaris_UserAccount", "userType", "normal", "Name", name,
            "userUID", uid, "primaryGroup", "100", "userDescr", name + " Example",
            "homeDirPathName", "/home/" + name, "initialShell", "/bin/sh",
            "loginPassword", cc.encryptData(password));
        CIMObjectPath op = cc.createInstance(path("Solaris_UserAccount"), u);
        // Gives the home directory permission digits 7 for the owner and 5 for group and world,
        // under the same name and uid as the account.
        cc.createInstance(path("Solaris_UserHomeDirectory"), instance(cc,
            "Solaris_UserHomeDirectory", "Name", "/home/" + name, "userName", name, "uid", uid,
            "primaryGroup", "100", "ownerPerms", "7", "groupPerms", "5", "worldPerms", "5"));
        // The mailbox is keyed by the user's name and uid.
        cc.createInstance(path("Solaris_MailBox"), instance(cc, "Solaris_MailBox",
            "userName", name, "userUID", uid));
        return op;
    }

    @Test
    public void usersAreAddedListedModifiedAndDeleted() throws Exception {
        CIMClient cc = login("root", "rootpw");
        addUser(cc, "ann", "6001", "annpw1");
        addUser(cc, "bob", "6002", "bobpw2");

        // The passwd line holds an x where the password would be, and shadow is then checked only
        // for the user's presence.
        assertTrue(file("etc/passwd").contains("ann:x:6001:100:ann Example:/home/ann:/bin/sh"));
        assertTrue(file("etc/shadow").contains("bob:"));
        // In the sandbox, home/ann and mail/bob are /home/ann and /var/mail/bob for the object
        // manager.
        assertTrue(Files.isDirectory(sb.dir.resolve("home/ann")));
        assertTrue(Files.exists(sb.dir.resolve("mail/bob")));
        List<String> users = names(cc, "Solaris_UserAccount", "Name");
        assertTrue(users.contains("ann") && users.contains("bob"));
        // Logging in as bob shows that the password sent through encryptData was stored in a form
        // the object manager accepts.
        login("bob", "bobpw2").close();

        CIMObjectPath ann = path("Solaris_UserAccount", "Name", "ann");
        // The change is made on the instance as it was read, so all other properties go back
        // unchanged.
        CIMInstance a = cc.getInstance(ann, false);
        a.setProperty("userDescr", new CIMValue("Ann Other"));
        cc.setInstance(ann, a);
        assertTrue(file("etc/passwd").contains("ann:x:6001:100:Ann Other:"));
        // no mail server was given: no alias
        assertFalse(file("etc/mail/aliases").contains("ann:"));

        cc.deleteInstance(ann);
        cc.deleteInstance(path("Solaris_UserAccount", "Name", "bob"));
        // Deleting by name must remove both the passwd line and the shadow line.
        assertFalse(file("etc/passwd").contains("ann:"));
        assertFalse(file("etc/shadow").contains("bob:"));
        cc.close();
    }

    @Test
    public void theFirstAutomountedUserGetsItsAutoHomeEntry() throws Exception {
        // With no auto_home file present, the first automounted user's add must create one.
        Files.deleteIfExists(sb.dir.resolve("etc/auto_home"));
        CIMClient cc = login("root", "rootpw");
        cc.createInstance(path("Solaris_UserAccount"), instance(cc, "Solaris_UserAccount",
            "userType", "normal", "Name", "amy", "userUID", "6004", "primaryGroup", "100",
            "homeDirServer", "srv", "homeDirPathName", "/export/home/amy",
            "autoMountHomeDir", Boolean.TRUE, "initialShell", "/bin/sh"));
        // The expected entry joins the home server and path as server:path.
        assertTrue(file("etc/auto_home"), file("etc/auto_home").contains("srv:/export/home/amy"));
    }

    @Test
    public void anAddIsRefusedWithoutTheWriteAuthorization() throws Exception {
        // plain has no user_attr entry, so it lacks solaris.admin.usermgr.write.
        CIMClient cc = login("plain", "plainpw");
        try {
            addUser(cc, "carl", "6003", "carlpw");
            fail("a user without solaris.admin.usermgr.write added an account");
        } catch (CIMException e) {
            // The exception alone does not pass the test: the account line must also be absent.
            assertFalse(file("etc/passwd").contains("carl:"));
        }
    }

    @Test
    public void aFullNameIsNotChangedWithoutTheWriteAuthorization() throws Exception {
        CIMClient root = login("root", "rootpw");
        addUser(root, "fay", "6005", "faypw1");
        CIMObjectPath fay = path("Solaris_UserAccount", "Name", "fay");
        CIMInstance f = root.getInstance(fay, false);
        // fullName is set on the copy that root read, and then plain sends it.
        f.setProperty("fullName", new CIMValue("Fay Other"));
        try {
            login("plain", "plainpw").setInstance(fay, f);
            fail("a user without solaris.admin.usermgr.write changed a full name");
        } catch (CIMException e) {
            // Re-reads the instance as root to see what the provider kept.
            assertFalse(root.getInstance(fay, false).getProperty("fullName").toString()
                .contains("Fay Other"));
        }
    }

    @Test
    public void aSystemAccountIsNotDeleted() throws Exception {
        CIMClient cc = login("root", "rootpw");
        try {
            // daemon comes from the host's /etc that was copied into the sandbox.
            cc.deleteInstance(path("Solaris_UserAccount", "Name", "daemon"));
            fail("daemon was deleted");
        } catch (CIMException e) {
            assertTrue(file("etc/passwd").contains("daemon:"));
        }
    }

    @Test
    public void aHomeDirectoryGivenWithATrailingSlashIsNotASystemOne() throws Exception {
        CIMClient cc = login("root", "rootpw");
        // A file inside /home shows whether the directory's contents survived the refused delete.
        Files.writeString(sb.dir.resolve("home/keep"), "kept\n");
        try {
            cc.deleteInstance(path("Solaris_UserHomeDirectory", "Name", "/home/"));
            fail("/home/ was removed");
        } catch (CIMException e) {
            assertTrue(Files.exists(sb.dir.resolve("home/keep")));
        }
    }

    @Test
    public void anAliasIsAddedWhereNoAliasesFileIsYet() throws Exception {
        CIMClient cc = login("root", "rootpw");
        // With no aliases file present, the create must make one.
        Files.deleteIfExists(sb.dir.resolve("etc/mail/aliases"));
        cc.createInstance(path("Solaris_EmailAlias"), instance(cc, "Solaris_EmailAlias",
            "aliasName", "crew", "aliasMembers", "root"));
        assertTrue(file("etc/mail/aliases").contains("crew:"));
        cc.deleteInstance(path("Solaris_EmailAlias", "aliasName", "crew"));
    }

    @Test
    public void groupsAndAliasesAreKept() throws Exception {
        CIMClient cc = login("root", "rootpw");
        Vector members = new Vector(List.of("root", "plain"));
        // GroupMembers is a vector of names. The expected group line is the name, an empty
        // password field, the id and the members joined by commas.
        cc.createInstance(path("Solaris_UserGroup"), instance(cc, "Solaris_UserGroup",
            "GroupName", "lab", "GroupID", "7001", "OSType", "Solaris", "GroupMembers", members));
        assertTrue(file("etc/group").contains("lab::7001:root,plain"));
        assertTrue(names(cc, "Solaris_UserGroup", "GroupName").contains("lab"));

        cc.createInstance(path("Solaris_EmailAlias"), instance(cc, "Solaris_EmailAlias",
            "aliasName", "team", "aliasMembers", "root,plain"));
        assertTrue(file("etc/mail/aliases").contains("team:"));
        assertTrue(names(cc, "Solaris_EmailAlias", "aliasName").contains("team"));

        // A group is keyed by both its name and its id.
        CIMObjectPath lab = path("Solaris_UserGroup", "GroupName", "lab", "GroupID", "7001");
        CIMInstance g = cc.getInstance(lab, false);
        g.setProperty("GroupMembers", new CIMValue(new Vector(List.of("plain"))));
        cc.setInstance(lab, g);
        // The newline right after plain shows that root was removed, not just that plain was kept.
        assertTrue(file("etc/group").contains("lab::7001:plain\n"));

        cc.deleteInstance(lab);
        cc.deleteInstance(path("Solaris_EmailAlias", "aliasName", "team"));
        assertFalse(file("etc/group").contains("lab:"));
        assertFalse(file("etc/mail/aliases").contains("team:"));
    }

    @Test
    public void aProfileWithoutAttributesIsCreated() throws Exception {
        CIMClient cc = login("root", "rootpw");
        // Only the name is given, so the four remaining fields of the prof_attr line are empty.
        cc.createInstance(path("Solaris_ProfileAttribute"),
            instance(cc, "Solaris_ProfileAttribute", "ProfileName", "Bare"));
        assertTrue(file("etc/security/prof_attr").contains("Bare::::"));
    }

    @Test
    public void authorizationsAndProfilesAreRead() throws Exception {
        CIMClient cc = login("root", "rootpw");
        Vector out = new Vector();
        // getUserAuths takes a user name and fills out with its result. root's only grant in
        // user_attr is solaris.*, and the expected name is one that Sandbox wrote into auth_attr.
        cc.invokeMethod(path("Solaris_AuthorizationAttribute"), "getUserAuths",
            new Vector(List.of(new CIMValue("root"))), out);
        assertTrue(out.toString().contains("solaris.admin.usermgr.write"));
        assertTrue(names(cc, "Solaris_AuthorizationAttribute", "authName")
            .contains("solaris.admin.usermgr.read"));
        assertTrue(names(cc, "Solaris_ProfileAttribute", "ProfileName")
            .contains("User Management"));
        out = new Vector();
        // Expects the useradd entry that Sandbox wrote to exec_attr for this profile.
        cc.invokeMethod(path("Solaris_ProfileAttribute"), "getExecutables",
            new Vector(List.of(new CIMValue("User Management"))), out);
        assertTrue(out.toString().contains("/usr/sbin/useradd"));
    }
}
