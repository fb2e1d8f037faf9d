/*
 * Runs the tests in name order against the shared object manager, except f, which starts and stops
 * a run of its own. a and b call CIMHttpClient directly, with and without HTTP Basic credentials,
 * and read Test_Caller in root/cimv2. c to e go through CIMClient with protocol 0, and e makes the
 * namespace root/xmltest, its rights and a Test_Part class over CIM-XML alone. g posts a body that
 * is not CIM to the servlet by hand.
 */
package com.sun.wbem.client;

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
import com.sun.wbem.cimom.ObjectManagerRun;
import com.sun.wbem.security.PasswordCredential;
import com.sun.wbem.security.SecurityToken;
import com.sun.wbem.security.UserPrincipal;

import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * CIM-XML over HTTP end to end: CIMHttpClient posts to the object manager's CIMHttpServlet
 * (ObjectManagerRun, port 80 of its address), which logs the HTTP Basic caller in against the
 * system's user database; its handlers answer through CIMClient as that caller. Test_Caller's
 * provider names the user it serves.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CIMHttpServletTest {

    static ObjectManagerRun om;
    static URL url;
    static CIMNameSpace ns;

    @BeforeClass
    public static void start() throws Exception {
	om = ObjectManagerRun.shared();
	// No port is given, so it is HTTP's default 80, where the servlet listens; the path names the
	// namespace.
	url = new URL("http://" + om.host + "/CIMOM/root/cimv2");
	ns = new CIMNameSpace(om.host, "root/cimv2");
    }

    static CIMObjectPath caller(String name) {
	CIMObjectPath p = new CIMObjectPath("Test_Caller");
	p.addKey("Name", new CIMValue(name));
	return p;
    }

    @Test
    public void a_withoutALoginOrWithAWrongPasswordTheServletRefuses() throws Exception {
	// Clearing the default Authenticator keeps the JDK from answering a 401 with stored
	// credentials, so the request really goes without a login.
	Authenticator.setDefault(null);
	try {
	    new CIMHttpClient(url).getInstance("en", ns, caller("cimtry"), false, new SecurityToken());
	    fail("no login");
	} catch (CIMException e) {
	    assertEquals(CIMException.CIM_ERR_ACCESS_DENIED, e.getID());
	}
	try {
	    // The arguments are user, password, URL and debug level; a wrong password gets the same
	    // ACCESS_DENIED as no login.
	    new CIMHttpClient("cimtry", "guess", url, 2)
		.getInstance("en", ns, caller("cimtry"), false, new SecurityToken());
	    fail("wrong password");
	} catch (CIMException e) {
	    assertEquals(CIMException.CIM_ERR_ACCESS_DENIED, e.getID());
	}
    }

    @Test
    public void b_theHandlersAnswerAsTheHttpCaller() throws Exception {
	// debug 2 (the reply is printed): replies are parsed without the DTD
	CIMInstance got = new CIMHttpClient("cimread", ObjectManagerRun.READ_PW, url, 2)
	    .getInstance("en", ns, caller("cimread"), false, new SecurityToken());
	// The provider names the instance after the HTTP Basic user, which shows the handlers acted as
	// cimread.
	assertEquals("Test_Caller", got.getClassName());
	assertEquals("cimread", got.getProperty("Name").getValue().getValue());
    }

    @Test
    public void b_withTheRequestPrintedTheCallIsStillSent() throws Exception {
	// Debug 1 prints the request, and the call must still go out and get its answer.
	CIMInstance got = new CIMHttpClient("cimread", ObjectManagerRun.READ_PW, url, 1)
	    .getInstance("en", ns, caller("cimread"), false, new SecurityToken());
	assertEquals("cimread", got.getProperty("Name").getValue().getValue());
    }

    @Test
    public void c_theOlderClientLogsInOverCimXml() throws Exception {
	CIMClient c = new CIMClient(ns, new UserPrincipal("cimtry"),
	    new PasswordCredential(ObjectManagerRun.TRY_PW), 0);
	// Protocol 0 gives the CIM-XML client, and the class comes back with its key flag.
	assertTrue(c.getClass(new CIMObjectPath("Test_Caller"), false).getProperty("Name").isKey());
	CIMObjectPath p = (CIMObjectPath) c.enumInstances(new CIMObjectPath("Test_Caller"), false)
	    .nextElement();
	// enumInstances without deep yields object paths, each equal to a path that has the login's
	// name as its only key.
	assertEquals(caller("cimtry"), p);
	// Making the client with a wrong password does not fail; the refusal comes with its first
	// call.
	CIMClient wrong = new CIMClient(ns, new UserPrincipal("cimtry"), new PasswordCredential("guess"), 0);
	try {
	    wrong.getInstance(caller("cimtry"), false);
	    fail("wrong password");
	} catch (CIMException e) {
	    assertEquals(CIMException.CIM_ERR_ACCESS_DENIED, e.getID());
	}
    }

    @Test
    public void c_eachOlderClientSendsItsOwnLoginOverCimXml() throws Exception {
	CIMClient first = new CIMClient(ns, new UserPrincipal("cimtry"),
	    new PasswordCredential(ObjectManagerRun.TRY_PW), 0);
	// A second client logging in as cimread must not change the login the first one sends.
	new CIMClient(ns, new UserPrincipal("cimread"), new PasswordCredential(ObjectManagerRun.READ_PW), 0);
	assertEquals(caller("cimtry"),
	    first.enumInstances(new CIMObjectPath("Test_Caller"), false).nextElement());
    }

    @Test
    public void d_theFactoryPicksTheTransportByProtocol() throws Exception {
	// 0 selects the CIM-XML client and 1 the RMI one; any other number fails, with the message
	// text as the exception's ID.
	assertTrue(CIMClientFactory.getClientAPI(0, ns, "/root/cimv2", 0) instanceof CIMClientXML);
	assertTrue(CIMClientFactory.getClientAPI(1, ns, "/root/cimv2", 0) instanceof CIMClientRMI);
	try {
	    CIMClientFactory.getClientAPI(2, ns, "/root/cimv2", 0);
	    fail("protocol 2");
	} catch (CIMException e) {
	    assertEquals("CIMClient: Invalid Protocol 2", e.getID());
	}
    }

    static CIMClient xml(String ns, String user, String password) throws CIMException {
	return new CIMClient(new CIMNameSpace(om.host, ns), new UserPrincipal(user),
	    new PasswordCredential(password), 0);
    }

    static CIMObjectPath part(String name) {
	CIMObjectPath p = new CIMObjectPath("Test_Part");
	p.addKey("Name", new CIMValue(name));
	return p;
    }

    /**
     * With paths true, each element is a path whose first key is read; otherwise each is an
     * instance whose Name is read. The list is sorted, so the server's order does not matter.
     */
    static List keys(Enumeration e, boolean paths) {
	Vector v = new Vector();
	for (Object o : Collections.list(e)) {
	    v.add((paths ? (CIMProperty) ((CIMObjectPath) o).getKeys().elementAt(0)
		: ((CIMInstance) o).getProperty("Name")).getValue().getValue());
	}
	Collections.sort(v);
	return v;
    }

    @Test
    public void e_theOlderClientWritesOverCimXml() throws Exception {
	// Everything below, from the namespace to the rights, goes over CIM-XML alone.
	xml("root", "root", ObjectManagerRun.ROOT_PW).createNameSpace(new CIMNameSpace("", "xmltest"));
	CIMClient sec = xml("root/security", "root", ObjectManagerRun.ROOT_PW);
	for (String[] g : new String[][] { { "cimtry", "rw" }, { "cimread", "r" } }) {
	    CIMInstance acl = sec.getClass(new CIMObjectPath("Solaris_UserAcl"), false).newInstance();
	    acl.setProperty("username", new CIMValue(g[0]));
	    acl.setProperty("nspace", new CIMValue("root/xmltest"));
	    acl.setProperty("capability", new CIMValue(g[1]));
	    sec.createInstance(new CIMObjectPath("Solaris_UserAcl"), acl);
	}
	CIMClient c = xml("root/xmltest", "cimtry", ObjectManagerRun.TRY_PW);
	CIMClass cc = new CIMClass("Test_Part");
	CIMProperty name = new CIMProperty("Name");
	name.setType(new CIMDataType(CIMDataType.STRING));
	name.getQualifiers().addElement(new CIMQualifier("Key", CIMValue.TRUE));
	cc.addProperty(name);
	CIMProperty size = new CIMProperty("Size");
	size.setType(new CIMDataType(CIMDataType.UINT32));
	cc.addProperty(size);
	c.createClass(new CIMObjectPath("Test_Part"), cc);
	assertTrue(c.getClass(new CIMObjectPath("Test_Part"), false).getProperty("Name").isKey());
	for (String[] d : new String[][] { { "p0", "100" }, { "p1", "900" }, { "p2", "500" } }) {
	    CIMInstance ci = c.getClass(new CIMObjectPath("Test_Part"), false).newInstance();
	    ci.setProperty("Name", new CIMValue(d[0]));
	    ci.setProperty("Size", new CIMValue(new UnsignedInt32(Long.parseLong(d[1]))));
	    // createInstance returns the new instance's path, equal to one keyed by Name alone.
	    assertEquals(part(d[0]), c.createInstance(new CIMObjectPath("Test_Part"), ci));
	}
	assertEquals(List.of("p0", "p1", "p2"), keys(c.enumInstances(new CIMObjectPath("Test_Part"),
	    false), true));
	// Of the sizes 100, 900 and 500, Size > 400 keeps p1 and p2.
	assertEquals(List.of("p1", "p2"), keys(c.execQuery(new CIMObjectPath("Test_Part"),
	    "SELECT Name FROM Test_Part WHERE Size > 400", 0), false));
	CIMInstance p0 = c.getInstance(part("p0"), false);
	p0.setProperty("Size", new CIMValue(new UnsignedInt32(250)));
	c.setInstance(part("p0"), p0);
	// Compared as text, whatever number class the value is read back as.
	assertEquals("250", c.getInstance(part("p0"), false).getProperty("Size").getValue()
	    .getValue().toString());
	c.deleteInstance(part("p1"));
	assertEquals(List.of("p0", "p2"), keys(c.enumInstances(new CIMObjectPath("Test_Part"),
	    false), true));
	// cimread, granted r, reads the same two instances and is refused a delete.
	CIMClient r = xml("root/xmltest", "cimread", ObjectManagerRun.READ_PW);
	assertEquals(List.of("p0", "p2"), keys(r.enumInstances(new CIMObjectPath("Test_Part"),
	    false), true));
	try {
	    r.deleteInstance(part("p0"));
	    fail("cimread deleted");
	} catch (CIMException e) {
	    assertEquals(CIMException.CIM_ERR_ACCESS_DENIED, e.getID());
	}
    }

    @Test
    public void f_textBeyondAsciiComesBackWholeFromAnObjectManagerInTheCLocale() throws Exception {
	// A run of its own in the C locale, on another address with its own repository, so this
	// Test_Part does not meet the one e made in root/xmltest of the shared run.
	ObjectManagerRun run = ObjectManagerRun.started(Map.of("LC_ALL", "C", "LANG", "C"));
	try {
	    CIMClient c = new CIMClient(new CIMNameSpace(run.host, "root/cimv2"),
		new UserPrincipal("root"), new PasswordCredential(ObjectManagerRun.ROOT_PW), 0);
	    CIMClass cc = new CIMClass("Test_Part");
	    CIMProperty name = new CIMProperty("Name");
	    name.setType(new CIMDataType(CIMDataType.STRING));
	    name.getQualifiers().addElement(new CIMQualifier("Key", CIMValue.TRUE));
	    cc.addProperty(name);
	    c.createClass(new CIMObjectPath("Test_Part"), cc);
	    CIMInstance ci = c.getClass(new CIMObjectPath("Test_Part"), false).newInstance();
	    // The name has characters beyond ASCII and must match both as the key in the lookup path
	    // and as the value read back.
	    ci.setProperty("Name", new CIMValue("Caf\u00e9 \u00fcber"));
	    c.createInstance(new CIMObjectPath("Test_Part"), ci);
	    assertEquals("Caf\u00e9 \u00fcber", c.getInstance(part("Caf\u00e9 \u00fcber"), false)
		.getProperty("Name").getValue().getValue());
	} finally {
	    // Stopped in finally, so a failed assertion doesn't leave the process running past the
	    // test.
	    run.stop();
	}
    }

    @Test
    public void g_aRequestTheServletCannotAnswerIsAnsweredWithAnError() throws Exception {
	// A raw POST, to see what the servlet answers when no handler fits the request.
	HttpURLConnection c = (HttpURLConnection) url.openConnection();
	c.setDoOutput(true);
	c.setRequestProperty("Content-Type", "text/xml;charset=UTF-8");
	// HTTP Basic by hand: Base64 of user, colon and password in UTF-8.
	c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(
	    ("cimread:" + ObjectManagerRun.READ_PW).getBytes(StandardCharsets.UTF_8)));
	c.getOutputStream().write("<?xml version=\"1.0\"?>\n<NOTCIM/>".getBytes(StandardCharsets.UTF_8));
	// getInputStream throws on an HTTP error status, so the refusal must come as a normal reply
	// whose CIM-XML body carries ERROR CODE 1.
	String body = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	assertTrue(body, body.contains("<ERROR CODE=\"1\""));
    }
}
