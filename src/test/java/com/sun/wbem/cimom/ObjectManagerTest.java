/*
 * Runs the tests in name order against the shared object manager, since each builds on what
 * earlier ones left. setUp makes root/omtest and grants its rights, b stores Test_Disk with c0, c1
 * and c2 and then deletes c2, and c, e and f expect c0 and c1 with the sizes b set. Most calls go
 * through CIMClient over RMI, and one in b goes over CIM-XML. e speaks the older CIMOM1 interface
 * directly with its challenge handshake, and f restarts the same run over the same repository.
 */
package com.sun.wbem.cimom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMDataType;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMNameSpace;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMProperty;
import com.sun.wbem.cim.CIMQualifier;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.cim.UnsignedInt32;
import com.sun.wbem.client.CIMClient;
import com.sun.wbem.client.CIMOM1;
import com.sun.wbem.security.PasswordCredential;
import com.sun.wbem.security.SecurityMessage;
import com.sun.wbem.security.SecurityToken;
import com.sun.wbem.security.UserPrincipal;

import java.nio.charset.StandardCharsets;
import java.rmi.Naming;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import org.apache.commons.codec.digest.Crypt;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The object manager from its start line, through the older client over RMI, as users: root
 * makes a namespace and gives cimtry rw and cimread r in it; then logins, a class without a
 * provider and its instances, the rights, a provider's class, the older remote interface and a
 * restart.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ObjectManagerTest {

    static ObjectManagerRun om;
    static final String NS = "root/omtest";

    /**
     * Protocol 1 picks the RMI client, as the factory test in CIMHttpServletTest shows.
     */
    static CIMClient login(String ns, String user, String password) throws CIMException {
	return new CIMClient(new CIMNameSpace(om.host, ns), new UserPrincipal(user),
	    new PasswordCredential(password), 1);
    }

    /** As root: the user's right in the namespace (the namespace written as WBEMAdmin does). */
    static void grant(String user, String ns, String capability) throws CIMException {
	// Rights are Solaris_UserAcl instances written as root in root/security, and each call logs in
	// anew.
	CIMClient sec = login("root/security", "root", ObjectManagerRun.ROOT_PW);
	CIMInstance acl = sec.getClass(new CIMObjectPath("Solaris_UserAcl"), false).newInstance();
	acl.setProperty("username", new CIMValue(user));
	acl.setProperty("nspace", new CIMValue(ns));
	acl.setProperty("capability", new CIMValue(capability));
	sec.createInstance(new CIMObjectPath("Solaris_UserAcl"), acl);
    }

    @BeforeClass
    public static void setUp() throws Exception {
	om = ObjectManagerRun.shared();
	// An empty host and the name omtest, given to a login on root, make the namespace root/omtest.
	login("root", "root", ObjectManagerRun.ROOT_PW).createNameSpace(new CIMNameSpace("", "omtest"));
	grant("cimtry", NS, "rw");
	// cimread's namespace is written with backslashes and a trailing one, yet c and f find cimread
	// able to read in root/omtest, so the entry matches that form too.
	grant("cimread", "root\\omtest\\", "r");
    }

    static CIMObjectPath disk(String name) {
	CIMObjectPath p = new CIMObjectPath("Test_Disk");
	p.addKey("Name", new CIMValue(name));
	return p;
    }

    /**
     * enumInstances without deep returns object paths, and each path's first key is its Name.
     * Sorting makes the result independent of the repository's order.
     */
    static List names(CIMClient c) throws CIMException {
	Vector v = new Vector();
	for (Object o : Collections.list(c.enumInstances(new CIMObjectPath("Test_Disk"), false))) {
	    v.add(((CIMProperty) ((CIMObjectPath) o).getKeys().elementAt(0)).getValue().getValue());
	}
	Collections.sort(v);
	return v;
    }

    /**
     * Runs before b makes Test_Disk, so cimread's class list in the new namespace is empty.
     */
    @Test
    public void a_loginRefusesAWrongPasswordAndAnUnknownUser() throws Exception {
	// a DES hash and a SHA-512 one
	assertTrue(login(NS, "cimread", ObjectManagerRun.READ_PW).enumClass(new CIMObjectPath(),
	    false).hasMoreElements() == false);
	login(NS, "cimtry", ObjectManagerRun.TRY_PW);
	// A wrong last character, a wrong letter case and an unknown user all get the same
	// ACCESS_DENIED, so a failed login doesn't tell which part was wrong.
	for (String[] l : new String[][] { { "cimtry", "Secret-2" }, { "cimread", "other-2" },
					   { "nobody-here", "x" } }) {
	    try {
		login(NS, l[0], l[1]);
		fail(l[0] + " logged in with " + l[1]);
	    } catch (CIMException e) {
		assertEquals(CIMException.CIM_ERR_ACCESS_DENIED, e.getID());
	    }
	}
    }

    @Test
    public void b_instancesOfAClassWithoutProviderAreStoredQueriedModifiedAndDeleted()
	throws Exception {
	CIMClient c = login(NS, "cimtry", ObjectManagerRun.TRY_PW);
	CIMClass cc = new CIMClass("Test_Disk");
	CIMProperty name = new CIMProperty("Name");
	name.setType(new CIMDataType(CIMDataType.STRING));
	// The Key qualifier goes straight into the qualifier vector, and the next check shows the
	// object manager kept it.
	name.getQualifiers().addElement(new CIMQualifier("Key", CIMValue.TRUE));
	cc.addProperty(name);
	CIMProperty size = new CIMProperty("Size");
	size.setType(new CIMDataType(CIMDataType.UINT32));
	cc.addProperty(size);
	c.createClass(new CIMObjectPath("Test_Disk"), cc);
	assertTrue(c.getClass(new CIMObjectPath("Test_Disk"), false).getProperty("Name").isKey());
	for (String[] d : new String[][] { { "c0", "100" }, { "c1", "900" }, { "c2", "500" } }) {
	    // Each instance starts from the class as the server returns it, so it has every property
	    // the server stored.
	    CIMInstance ci = c.getClass(new CIMObjectPath("Test_Disk"), false).newInstance();
	    ci.setProperty("Name", new CIMValue(d[0]));
	    ci.setProperty("Size", new CIMValue(new UnsignedInt32(Long.parseLong(d[1]))));
	    c.createInstance(new CIMObjectPath("Test_Disk"), ci);
	}
	try {
	    // Creating an existing instance again fails with ALREADY_EXISTS.
	    c.createInstance(new CIMObjectPath("Test_Disk"), c.getInstance(disk("c0"), false));
	    fail("c0 twice");
	} catch (CIMException e) {
	    assertEquals(CIMException.CIM_ERR_ALREADY_EXISTS, e.getID());
	}
	assertEquals(List.of("c0", "c1", "c2"), names(c));
	Vector big = new Vector();
	// Of the sizes 100, 900 and 500, Size > 400 keeps c1 and c2, and the results come back as
	// instances.
	for (Object o : Collections.list(c.execQuery(new CIMObjectPath("Test_Disk"),
		"SELECT Name FROM Test_Disk WHERE Size > 400", CIMOMServer.WQL))) {
	    big.add(((CIMInstance) o).getProperty("Name").getValue().getValue());
	}
	Collections.sort(big);
	assertEquals(List.of("c1", "c2"), big);

	CIMInstance c0 = c.getInstance(disk("c0"), false);
	c0.setProperty("Size", new CIMValue(new UnsignedInt32(250)));
	// setInstance replaces the whole instance and setProperty changes one value; both are read
	// back below, by property and by instance.
	c.setInstance(disk("c0"), c0);
	c.setProperty(disk("c1"), "Size", new CIMValue(new UnsignedInt32(901)));
	assertEquals(new UnsignedInt32(250), c.getProperty(disk("c0"), "Size").getValue());
	assertEquals(new UnsignedInt32(901), c.getInstance(disk("c1"), false).getProperty("Size")
	    .getValue().getValue());
	// over CIM-XML the value goes as text; it is stored as the class's type
	new CIMClient(new CIMNameSpace(om.host, NS), new UserPrincipal("cimtry"),
	    new PasswordCredential(ObjectManagerRun.TRY_PW), 0).setProperty(disk("c1"), "Size",
	    new CIMValue(new UnsignedInt32(902)));
	// The value sent as text over CIM-XML reads back over RMI as an UnsignedInt32.
	assertEquals(new UnsignedInt32(902), c.getProperty(disk("c1"), "Size").getValue());
	c.deleteInstance(disk("c2"));
	assertEquals(List.of("c0", "c1"), names(c));
	try {
	    c.getInstance(disk("c2"), false);
	    fail("c2 deleted");
	} catch (CIMException e) {
	    // A deleted instance gives NOT_FOUND, not an empty result.
	    assertEquals(CIMException.CIM_ERR_NOT_FOUND, e.getID());
	}
    }

    @Test
    public void c_aUserWithOnlyReadIsRefusedAWrite() throws Exception {
	// cimread holds only r in root/omtest, so its reads work and its delete is refused.
	CIMClient r = login(NS, "cimread", ObjectManagerRun.READ_PW);
	assertEquals(List.of("c0", "c1"), names(r));
	try {
	    r.deleteInstance(disk("c0"));
	    fail("cimread deleted");
	} catch (CIMException e) {
	    assertEquals(CIMException.CIM_ERR_ACCESS_DENIED, e.getID());
	}
	try {
	    // no ACL entry names root/security for cimtry: read only there
	    grantAs("cimtry");
	    fail("cimtry wrote an ACL");
	} catch (CIMException e) {
	    assertEquals(CIMException.CIM_ERR_ACCESS_DENIED, e.getID());
	}
	// Neither refused write changed the namespace.
	assertEquals(List.of("c0", "c1"), names(r));
    }

    /**
     * Logs in with cimtry's password whatever the user, then tries to give NS rw through a
     * Solaris_NamespaceAcl.
     */
    static void grantAs(String user) throws CIMException {
	CIMClient sec = login("root/security", user, ObjectManagerRun.TRY_PW);
	CIMInstance acl = sec.getClass(new CIMObjectPath("Solaris_NamespaceAcl"), false).newInstance();
	acl.setProperty("nspace", new CIMValue(NS));
	acl.setProperty("capability", new CIMValue("rw"));
	sec.createInstance(new CIMObjectPath("Solaris_NamespaceAcl"), acl);
    }

    @Test
    public void d_aProviderServesItsClassForTheCallerAndIsInitializedOnce() throws Exception {
	for (String[] l : new String[][] { { "cimtry", ObjectManagerRun.TRY_PW },
					   { "cimread", ObjectManagerRun.READ_PW } }) {
	    // TestCallerProvider names its one instance after the login and fills Host from the
	    // client's address, here on the run's 127 loopback address. Caption is not set by the
	    // provider; it is there because instances start from the class.
	    CIMClient c = login("root/cimv2", l[0], l[1]);
	    CIMInstance ci = (CIMInstance) c.enumInstances(new CIMObjectPath("Test_Caller"), false,
		false).nextElement();
	    assertEquals(l[0], ci.getProperty("Name").getValue().getValue());
	    assertTrue(ci.getProperty("Host").getValue().getValue().toString().startsWith("127."));
	    assertTrue(ci.getProperty("Caption") != null);
	}
	// running a method is writing, which cimread may not in root/cimv2; the provider is
	// Authorizable, so it decides
	CIMClient c = login("root/cimv2", "cimread", ObjectManagerRun.READ_PW);
	// After two logins and several requests the count is still 1, so the provider object is
	// initialized once and kept.
	assertEquals(Integer.valueOf(1), c.invokeMethod(caller("cimread"), "Initializations",
	    new Vector(), new Vector()).getValue());
    }

    static CIMObjectPath caller(String name) {
	CIMObjectPath p = new CIMObjectPath("Test_Caller");
	p.addKey("Name", new CIMValue(name));
	return p;
    }

    /**
     * SHA-256 over a followed by b.
     */
    static byte[] digest(byte[] a, byte[] b) throws Exception {
	MessageDigest md = MessageDigest.getInstance("SHA-256");
	md.update(a);
	return md.digest(b);
    }

    @Test
    public void e_theOlderRemoteInterfaceAnswersThroughItsSkeleton() throws Exception {
	// The RMI registry on port 5987 holds the interface under CIMOM1/ and the namespace, and the
	// class name shows the call goes through the generated stub.
	CIMOM1 cimom = (CIMOM1) Naming.lookup("//" + om.host + ":5987/CIMOM1/" + NS);
	assertEquals("com.sun.wbem.client.CIMOM1Impl_Stub", cimom.getClass().getName());
	byte[] challenge = new byte[16];
	// The hello carries a 16-byte client challenge and the SHA-256 of the user name, and the reply
	// brings the salt, the server's challenge and a session id.
	SecurityMessage c = cimom.hello("en", SecurityMessage.hello(challenge,
	    digest(new byte[0], "cimtry".getBytes(StandardCharsets.UTF_8)), null, null));
	// The key is the SHA-256 of the salt and of crypt of the password under that salt, and the
	// response is the SHA-256 of the server's challenge and the key.
	byte[] key = digest(c.getSalt(), Crypt.crypt(ObjectManagerRun.TRY_PW,
	    new String(c.getSalt(), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
	SecurityMessage r = cimom.credentials("en", SecurityMessage.response(
	    digest(c.getChallenge(), key), null, c.getSessionId(), null));
	// Later calls carry only the session id the server answered with.
	SecurityToken token = new SecurityToken();
	token.setSessionId(r.getSessionId());
	CIMNameSpace ns = new CIMNameSpace(om.host, NS);
	assertEquals("Test_Disk", cimom.getClass("en", ns, new CIMObjectPath("Test_Disk"), false,
	    token).getName());
	// Two instances: c0 and c1 as b left them.
	assertEquals(2, cimom.enumInstances("en", ns, new CIMObjectPath("Test_Disk"), false,
	    token).size());
    }

    @Test
    public void f_stoppingAndStartingAgainKeepsWhatWasStored() throws Exception {
	// Same address and repository but a new process, so the instances, their changed sizes and
	// cimread's rights must all have been stored.
	om.stop();
	om.start();
	CIMClient c = login(NS, "cimtry", ObjectManagerRun.TRY_PW);
	assertEquals(List.of("c0", "c1"), names(c));
	assertEquals(new UnsignedInt32(250), c.getProperty(disk("c0"), "Size").getValue());
	assertEquals(new UnsignedInt32(902), c.getProperty(disk("c1"), "Size").getValue());
	try {
	    login(NS, "cimread", ObjectManagerRun.READ_PW).deleteInstance(disk("c0"));
	    fail("cimread deleted after the restart");
	} catch (CIMException e) {
	    assertEquals(CIMException.CIM_ERR_ACCESS_DENIED, e.getID());
	}
    }
}
