/*
 * Runs the user manager tool's back end, WbemServiceWrapper, and some of its panels against a
 * Sandbox object manager, as root with solaris.admin.usermgr.grant added to its auths. start()
 * builds one wrapper for the class on a javax.wbem client and a tool infrastructure whose every
 * call returns null, scoped to this machine's host name. The rights, role and template tests go
 * through the wrapper and check the sandbox files. The panel tests put the same wrapper into a
 * VUserMgr's private userMgr field by reflection and check what each panel holds. The clone, copy
 * and filter tests work on the tool's data objects.
 */
package com.sun.wbem.solarisprovider.usermgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.admin.cis.common.FilterItem;
import com.sun.admin.cis.common.ListProperties;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.usermgr.client.VUserMgr;
import com.sun.admin.usermgr.client.rbac.RightCmdProps;
import com.sun.admin.usermgr.client.rbac.RightContent;
import com.sun.admin.usermgr.client.rbac.RightsPanel;
import com.sun.admin.usermgr.client.users.UserPoliciesDlg;
import com.sun.admin.usermgr.common.ExecAttrObj;
import com.sun.admin.usermgr.common.ProfAttrObj;
import com.sun.admin.usermgr.common.RightObj;
import com.sun.admin.usermgr.common.SolGroupAttr;
import com.sun.admin.usermgr.common.SolHomedirAttr;
import com.sun.admin.usermgr.common.SolServicesAttr;
import com.sun.admin.usermgr.common.TemplateObj;
import com.sun.admin.usermgr.common.UserAttrObj;
import com.sun.admin.usermgr.common.UserObj;
import com.sun.admin.usermgr.common.WbemServiceWrapper;
import com.sun.management.viper.AdminMgmtScope;
import com.sun.management.viper.ToolContext;
import com.sun.management.viper.ToolInfrastructure;
import com.sun.management.viper.console.VScopeNode;
import com.sun.management.viper.console.gui.VDisplayModel;
import com.sun.management.viper.util.ResourceManager;

import java.beans.PropertyChangeEvent;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Vector;
import javax.swing.tree.TreeNode;

import javax.wbem.cim.CIMNameSpace;
import javax.wbem.client.CIMClient;
import javax.wbem.client.PasswordCredential;
import javax.wbem.client.UserPrincipal;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The user manager tool's rights, roles and templates, through its WbemServiceWrapper (the way
 * its dialogs reach the object manager), as root with the right to grant rights.
 */
public class UserMgrToolJobsTest {

    /**
     * Shared by every test and created once in start().
     */
    private static Sandbox sb;
    private static WbemServiceWrapper w;
    /**
     * This machine's host name, used for the scope and as the home directory and mail server.
     */
    private static String host;

    @BeforeClass
    public static void start() throws Exception {
        sb = new Sandbox();
        // Replaces the user_attr that Sandbox wrote, so root also holds the grant authorization.
        Files.writeString(sb.dir.resolve("etc/user_attr"),
            "root::::auths=solaris.*,solaris.admin.usermgr.grant;profiles=All\n");
        host = InetAddress.getLocalHost().getHostName();
        w = new WbemServiceWrapper();
        // Implements ToolInfrastructure with a proxy whose every method returns null.
        ToolInfrastructure ti = (ToolInfrastructure) Proxy.newProxyInstance(
            ToolInfrastructure.class.getClassLoader(), new Class[] {ToolInfrastructure.class},
            (p, m, a) -> null);
        // Binds the wrapper to root on the sandbox's address. The last argument is the management
        // scope, here this host.
        w.init(new CIMClient(new CIMNameSpace(Sandbox.HOST, "root/cimv2"),
            new UserPrincipal("root"), new PasswordCredential("rootpw")), ti,
            new AdminMgmtScope("managed.scope.file", "file", host, host));
    }

    @AfterClass
    public static void stop() throws Exception {
        if (sb != null) {
            sb.stop();
        }
    }

    @Test
    public void aRightAndARoleHoldingItAreAddedChangedAndDeleted() throws Exception {
        RightObj r = new RightObj("Try Right");
        r.setRightDescription("tried");
        // The right gets a profile of the same name and an empty command list.
        r.setProfAttr(new ProfAttrObj("Try Right"));
        r.setExecAttrs(new ArrayList());
        w.addRight(r);
        // addRight is expected to write the name, two empty fields and the description, as "Try
        // Right:::tried:".
        assertTrue(sb.file("etc/security/prof_attr").contains("Try Right:::tried:"));

        UserObj role = new UserObj("tryrole");
        // A role is a UserObj of type role, and its profile list ends up as profiles= in
        // user_attr.
        role.setUserType("role");
        role.setUserID("6301");
        role.setSolGroupAttr(new SolGroupAttr());
        role.getSolGroupAttr().setPrimaryGroup("100");
        SolHomedirAttr h = new SolHomedirAttr();
        h.setServer(host);
        h.setPathname("/home/tryrole");
        role.setSolHomedirAttr(h);
        SolServicesAttr s = new SolServicesAttr();
        s.setInitialShell(SolServicesAttr.ROLE_BOURNE);
        role.setSolServicesAttr(s);
        UserAttrObj attrs = new UserAttrObj("tryrole", "role");
        attrs.setProfNamesVector(new Vector(java.util.List.of("Try Right")));
        role.setSolAuthAttrs(attrs);
        // addUser receives the object that setUpPassword returns for this password and role.
        w.addUser(w.setUpPassword("Role-pw1", role));
        assertTrue(sb.file("etc/user_attr"),
            sb.file("etc/user_attr").contains("tryrole::::profiles=Try Right;type=role"));

        // the role's properties: a right more, and only that changed
        UserObj old = w.getFullAttributes(new UserObj("tryrole"));
        // old is the role as the server now holds it. changed is a clone with its own cloned auth
        // attributes, so adding a profile leaves old untouched and modifyUser gets two distinct
        // states.
        UserObj changed = (UserObj) old.clone();
        UserAttrObj more = (UserAttrObj) old.getSolAuthAttrs().clone();
        more.addProfNames("User Management");
        changed.setSolAuthAttrs(more);
        // The new state is passed first and the old state second.
        w.modifyUser(changed, old);
        // The profiles are joined by commas in the order held: the original one, then the added
        // one.
        assertTrue(sb.file("etc/user_attr"), sb.file("etc/user_attr")
            .contains("tryrole::::profiles=Try Right,User Management;type=role"));

        // The role is deleted before the right it holds, and each is read back fresh from the
        // server first.
        w.deleteUser(w.getFullAttributes(new UserObj("tryrole")));
        w.deleteRight(w.readRight("Try Right"));
        assertFalse(sb.file("etc/passwd").contains("tryrole:"));
        assertFalse(sb.file("etc/security/prof_attr").contains("Try Right"));
    }

    @Test
    public void aUserIsAddedFromATemplate() throws Exception {
        // The template gives group users, home /home plus the user name, shell /bin/sh, and this
        // host as home and mail server.
        TemplateObj t = new TemplateObj("tryusers");
        t.setTDescription("tried");
        t.setPrimaryGroup("users");
        t.setSecondaryGroups(new Vector());
        t.setHomeDirServer(host);
        t.setHomeDirPath("/home");
        t.setUseUserNameInPath(true);
        t.setInitialShell("/bin/sh");
        t.setMailServer(host);
        w.addTemplate(t);
        TemplateObj read = w.getTemplate("tryusers");
        // Reading the template back checks four fields as one string, with the host name in second
        // place.
        assertEquals("/home " + host + " /bin/sh users", read.getHomeDirPath() + " "
            + read.getHomeDirServer() + " " + read.getInitialShell() + " " + read.getPrimaryGroup());

        UserObj u = new UserObj("tmpluser");
        u.setUserType("normal");
        u.setUserID("6302");
        // The user gives only its type, uid and template, so everything else must come from the
        // template.
        u.setTemplateName("tryusers");
        w.addUser(w.setUpPassword("Tmpl-pw1", u));
        // Group users is expected as gid 100, the home as /home/tmpluser, and the comment field
        // empty.
        assertTrue(sb.file("etc/passwd"),
            sb.file("etc/passwd").contains("tmpluser:x:6302:100::/home/tmpluser:/bin/sh"));
        w.deleteTemplate("tryusers");
        // Both template tests delete their own template, so none should remain.
        assertTrue(w.getAllTemplates().isEmpty());
    }

    @Test
    public void aUserWithABlankPrimaryGroupTakesTheTemplatesGroup() throws Exception {
        TemplateObj t = new TemplateObj("trystaff");
        t.setTDescription("tried");
        t.setPrimaryGroup("users");
        t.setSecondaryGroups(new Vector());
        t.setHomeDirServer(host);
        t.setHomeDirPath("/home");
        t.setUseUserNameInPath(true);
        t.setInitialShell("/bin/sh");
        t.setMailServer(host);
        w.addTemplate(t);

        UserObj u = new UserObj("blankgrp");
        u.setUserType("normal");
        u.setUserID("6303");
        u.setTemplateName("trystaff");
        u.setSolGroupAttr(new SolGroupAttr());
        // An empty primary group counts as none, so the template's users group, gid 100, is
        // expected instead.
        u.getSolGroupAttr().setPrimaryGroup("");
        w.addUser(w.setUpPassword("Tmpl-pw2", u));
        // The template is deleted right after the add, before the assertion, so it is removed even
        // when the assertion fails.
        w.deleteTemplate("trystaff");
        assertTrue(sb.file("etc/passwd"),
            sb.file("etc/passwd").contains("blankgrp:x:6303:100::/home/blankgrp:/bin/sh"));
    }

    @Test
    public void twoRolesPropertiesOpenAtOnceEachKeepTheirOwnRights() throws Exception {
        // the tool as far as the rights panel needs it: its bundles and its back end
        new ResourceManager();
        // The tool's private userMgr field is set to the shared wrapper by reflection.
        VUserMgr app = new VUserMgr();
        Field wrapper = VUserMgr.class.getDeclaredField("userMgr");
        wrapper.setAccessible(true);
        wrapper.set(app, w);
        // Two panels for two roles with different rights exist at the same time, and each must
        // list only its own role's profiles.
        RightsPanel first = new RightsPanel(app, new GenInfoPanel(new Object()), true, role("All"));
        RightsPanel second = new RightsPanel(app, new GenInfoPanel(new Object()), true,
            role("User Management"));
        assertEquals("[All]", first.getAssignedProfs().toString());
        assertEquals("[User Management]", second.getAssignedProfs().toString());
    }

    @Test
    public void twoRightsCommandsOpenAtOnceEachLoadTheirOwnTrees() throws Exception {
        new ResourceManager();
        VUserMgr app = new VUserMgr();
        Field wrapper = VUserMgr.class.getDeclaredField("userMgr");
        wrapper.setAccessible(true);
        wrapper.set(app, w);
        // RightCmdProps needs a tool context, and every method of this proxy returns null.
        app.setToolContext((ToolContext) Proxy.newProxyInstance(ToolContext.class.getClassLoader(),
            new Class[] {ToolContext.class}, (p, m, a) -> null));
        RightCmdProps first = new RightCmdProps(app, new GenInfoPanel(new Object()));
        RightCmdProps second = new RightCmdProps(app, new GenInfoPanel(new Object()));
        // the first right permits one command: it shows in the first panel only
        ExecAttrObj ls = new ExecAttrObj("Listing");
        // A single command entry of the right type, loaded only into the first panel.
        ls.setType(RightCmdProps.RIGHT_TYPE);
        ls.setId("/usr/bin/ls");
        RightObj right = new RightObj("Listing");
        right.setExecAttrs(new ArrayList(java.util.List.of(ls)));
        first.loadRight(right, false);
        // The first panel's destination tree root has one child and the second's has none, so the
        // two panels do not share a tree.
        assertEquals(1, ((TreeNode) first.commandsBox.dstTree.getModel().getRoot()).getChildCount());
        assertEquals(0, ((TreeNode) second.commandsBox.dstTree.getModel().getRoot()).getChildCount());
    }

    @Test
    public void theRightsListStatusCountsTheRightsShown() throws Exception {
        new ResourceManager();
        VUserMgr app = new VUserMgr();
        Field wrapper = VUserMgr.class.getDeclaredField("userMgr");
        wrapper.setAccessible(true);
        wrapper.set(app, w);
        // Hands the tool a display model whose every method returns null.
        app.propertyChange(new PropertyChangeEvent(this, "vconsole.displaymodel", null,
            Proxy.newProxyInstance(VDisplayModel.class.getClassLoader(),
                new Class[] {VDisplayModel.class}, (p, m, a) -> null)));
        // The rights list, placed under a bare scope node.
        RightContent rights = new RightContent(app);
        rights.setTreeNode(new VScopeNode());
        // The number of rights the server holds, read once through the wrapper.
        int all = w.getRightProfs().size();
        Vector counted = new Vector();
        // Each status update whose payload is not a lone space records the cache size at that
        // moment. Vector's methods are synchronized, so the listener can add while the loop below
        // reads.
        app.addConsoleActionListener(e -> {
            if (e.getID().equals("vconsole.updateselinfo") && !" ".equals(e.getPayload())) {
                counted.addElement(rights.getDataCache().size());
            }
        });
        rights.refresh();
        // Waits up to 300 times 100 ms, about 30 seconds, until at least as many updates as there
        // are rights have arrived.
        for (int i = 0; i < 300 && counted.size() < all; i++) {
            Thread.sleep(100);
        }
        // The last update must count every right. lastElement throws if no update came.
        assertEquals(all, counted.lastElement());
    }

    @Test
    public void aRightsDeepCopyHasItsOwnCommands() {
        ExecAttrObj ls = new ExecAttrObj("Listing");
        ls.setId("/usr/bin/ls");
        RightObj right = new RightObj("Listing");
        right.setExecAttrs(new ArrayList(java.util.List.of(ls)));
        // The copy's command is changed while the original must keep /usr/bin/ls, which shows the
        // list and its entries were copied.
        RightObj copy = (RightObj) right.deepClone();
        ((ExecAttrObj) copy.getExecAttrs().get(0)).setId("/usr/bin/cat");
        assertEquals("/usr/bin/ls", ls.getId());
    }

    @Test
    public void aClonedUsersRightsAndAuditAreItsOwn() {
        UserObj old = role("All");
        // The audit text "lo:no" is expected to give an always list of "lo", as the last assertion
        // checks.
        old.setTsolAudit("lo:no");
        UserObj changed = (UserObj) old.clone();
        // Both the auth attributes and the audit settings are changed on the clone only.
        changed.getSolAuthAttrs().addProfNames("User Management");
        changed.getTsolAudit().setAlwaysList("lo,ad");
        assertFalse(changed.equals(old));
        assertEquals("lo", old.getTsolAudit().getAlwaysList());
    }

    /**
     * A role named tryrole holding one right, with no uid, group or home, which is enough for the
     * panel and clone tests.
     */
    private static UserObj role(String right) {
        UserObj role = new UserObj("tryrole");
        role.setUserType("role");
        UserAttrObj attrs = new UserAttrObj("tryrole", "role");
        attrs.setProfNamesVector(new Vector(java.util.List.of(right)));
        role.setSolAuthAttrs(attrs);
        return role;
    }

    @Test
    public void renamingAUserBeforeAnyPoliciesDialogIsOpenedIsNoError() {
        // the properties dialog calls this on a rename; no policies dialog has been built yet
        UserPoliciesDlg.renameUserPolicyKey("olduser", "newuser");
    }

    @Test
    public void aUserListFilterValueMayHoldABackslash() throws Exception {
        Vector filters = new Vector();
        // The filter asks for user names that contain a backslash. None exist, so the call must
        // return an empty list and not fail.
        filters.addElement(new FilterItem(ListProperties.USER_COLUMN_USERNAME, FilterItem.ATTR_CONTAINS,
            "\\", FilterItem.BOOLEAN_NULL));
        ListProperties lp = new ListProperties();
        lp.setFilters(filters);
        assertTrue(w.getAllUsers(lp).isEmpty());
    }

    @Test
    public void aGroupsProjectsAreFoundThroughTheirAssociation() throws Exception {
        // Project lines are name:id:comment:users:groups:attributes, so study lists users in its
        // group field.
        Files.writeString(sb.dir.resolve("etc/project"),
            "system:0::::\ndefault:3::::\nstudy:200:Study::users:\n");
        // The projects found for the group, as an array rendered as text.
        assertEquals("[study]", java.util.Arrays.toString(w.getGroupMembershipProjects("users")));
    }
}
