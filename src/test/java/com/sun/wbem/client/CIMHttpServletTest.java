package com.sun.wbem.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMInstanceXmlTest;
import com.sun.wbem.cim.CIMNameSpace;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMSecurityException;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.security.PasswordCredential;
import com.sun.wbem.security.SecurityMessage;
import com.sun.wbem.security.SecurityToken;
import com.sun.wbem.security.UserPrincipal;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.EnumSet;

import javax.servlet.DispatcherType;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * CIM-XML over HTTP end to end: CIMHttpClient posts to CIMHttpServlet under Jetty on a loopback
 * port; the servlet's handlers answer through CIMClient, which logs in over RMI to an object
 * manager made here (a CIMOM2 on the loopback registry at the transport's port, holding one
 * instance and one user, the one running the test, with an empty password).
 */
public class CIMHttpServletTest {

    static final String USER = System.getProperty("user.name");
    static Registry registry;
    static ObjectManager cimom;
    /** Held so the exported object manager stays in RMI's table. */
    static CIMOM2 exported;
    static Server jetty;
    static URL url;
    static CIMInstance alice;

    /** The test's object manager: the login's server side, then getInstance for its session. */
    static class ObjectManager implements InvocationHandler {
	final byte[] salt = { 1, 2, 3 };
	final byte[] sessionId = { 42 };
	byte[] serverChallenge = { 7, 7, 7 };
	byte[] clientChallenge;
	boolean known;

	public Object invoke(Object proxy, Method m, Object[] a) throws Throwable {
	    if (m.getDeclaringClass() == Object.class) {
		return m.invoke(this, a);
	    }
	    switch (m.getName()) {
	    case "hello": {
		SecurityMessage hello = (SecurityMessage) a[1];
		known = Arrays.equals(hello.getUserDigest(), sha(new byte[0], USER.getBytes("UTF-8")));
		clientChallenge = hello.getChallenge();
		return known ? SecurityMessage.challenge(serverChallenge, salt, sessionId, null)
		    : SecurityMessage.error("unknown user");
	    }
	    case "credentials": {
		byte[] key = sha(salt, new byte[0]);
		SecurityMessage response = (SecurityMessage) a[1];
		if (!known || !Arrays.equals(response.getResponse(), sha(serverChallenge, key))) {
		    return SecurityMessage.error("wrong password");
		}
		return SecurityMessage.result(sessionId, null, sha(clientChallenge, key), null);
	    }
	    case "getInstance": {
		if (!Arrays.equals(((SecurityToken) a[4]).getSessionId(), sessionId)) {
		    throw new CIMException(CIMException.CIM_ERR_ACCESS_DENIED);
		}
		if (!((CIMObjectPath) a[2]).equals(path(alice), false)) {
		    throw new CIMException(CIMException.CIM_ERR_NOT_FOUND);
		}
		return alice;
	    }
	    default:
		throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED, m.getName());
	    }
	}
    }

    static byte[] sha(byte[] a, byte[] b) throws Exception {
	MessageDigest md = MessageDigest.getInstance("SHA-256");
	md.update(a);
	return md.digest(b);
    }

    static CIMObjectPath path(CIMInstance ci) {
	return new CIMObjectPath(ci.getClassName(), ci.getKeyValuePairs());
    }

    @BeforeClass
    public static void start() throws Exception {
	CIMClass cc = CIMInstanceXmlTest.userAccountClass();
	alice = CIMInstanceXmlTest.user(cc, "alice", 1001);

	System.setProperty("java.rmi.server.hostname", "127.0.0.1");
	RMIServerSocketFactory loopback =
	    port -> new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
	registry = LocateRegistry.createRegistry(Integer.parseInt(CIMClientRMI.RMIPORT), null, loopback);
	cimom = new ObjectManager();
	exported = (CIMOM2) Proxy.newProxyInstance(CIMOM2.class.getClassLoader(),
	    new Class[] { CIMOM2.class }, cimom);
	registry.bind("CIMOM/root/cimv2", UnicastRemoteObject.exportObject(exported, 0, null, loopback));

	jetty = new Server();
	ServerConnector connector = new ServerConnector(jetty);
	connector.setHost("127.0.0.1");
	jetty.addConnector(connector);
	ServletContextHandler context = new ServletContextHandler();
	context.addServlet(CIMHttpServlet.class, "/CIMOM/*");
	context.addServlet(CIMHttpServlet.class, "/basic/CIMOM/*");
	// HTTP Basic in front of /basic: user tester, password secret
	String basic = "Basic " + Base64.getEncoder().encodeToString("tester:secret".getBytes("UTF-8"));
	context.addFilter(new FilterHolder(new javax.servlet.Filter() {
	    public void init(javax.servlet.FilterConfig c) {
	    }
	    public void destroy() {
	    }
	    public void doFilter(javax.servlet.ServletRequest req, javax.servlet.ServletResponse res,
		javax.servlet.FilterChain chain) throws java.io.IOException, javax.servlet.ServletException {
		if (basic.equals(((HttpServletRequest) req).getHeader("Authorization"))) {
		    chain.doFilter(req, res);
		} else {
		    ((HttpServletResponse) res).setHeader("WWW-Authenticate", "Basic realm=\"cimom\"");
		    ((HttpServletResponse) res).sendError(401);
		}
	    }
	}), "/basic/*", EnumSet.of(DispatcherType.REQUEST));
	jetty.setHandler(context);
	jetty.start();
	url = new URL("http://127.0.0.1:" + connector.getLocalPort() + "/CIMOM/root/cimv2");
    }

    @AfterClass
    public static void stop() throws Exception {
	jetty.stop();
	UnicastRemoteObject.unexportObject(registry, true);
    }

    @Test
    public void getInstanceOverCimXmlReturnsWhatTheServletsHandlersFound() throws Exception {
	CIMHttpClient client = new CIMHttpClient(url);
	CIMInstance got = client.getInstance("en", new CIMNameSpace("127.0.0.1", "root/cimv2"),
	    path(alice), false, new SecurityToken());
	assertEquals("Solaris_UserAccount", got.getClassName());
	assertEquals("alice", got.getProperty("Name").getValue().getValue());
	assertEquals(alice.getProperty("UID").getValue().getValue(),
	    got.getProperty("UID").getValue().getValue());
    }

    @Test
    public void anInstanceTheObjectManagerLacksComesBackAsTheCimXmlError() throws Exception {
	CIMObjectPath bob = new CIMObjectPath("Solaris_UserAccount");
	bob.addKey("Name", new CIMValue("bob"));
	try {
	    new CIMHttpClient(url).getInstance("en", new CIMNameSpace("127.0.0.1", "root/cimv2"),
		bob, false, new SecurityToken());
	    fail("no instance bob");
	} catch (CIMException e) {
	    assertEquals(CIMException.CIM_ERR_NOT_FOUND, e.getID());
	}
    }

    @Test
    public void theLoginConstructorAnswersHttpBasicAndAWrongPasswordIsAccessDenied()
	throws Exception {
	URL basic = new URL(url.toString().replace("/CIMOM/", "/basic/CIMOM/"));
	CIMNameSpace ns = new CIMNameSpace("127.0.0.1", "root/cimv2");
	// debug 2 (the reply is printed): replies are parsed without the DTD
	CIMInstance got = new CIMHttpClient("tester", "secret", basic, 2)
	    .getInstance("en", ns, path(alice), false, new SecurityToken());
	assertEquals("alice", got.getProperty("Name").getValue().getValue());
	try {
	    new CIMHttpClient("tester", "guess", basic, 2)
		.getInstance("en", ns, path(alice), false, new SecurityToken());
	    fail("wrong password");
	} catch (CIMException e) {
	    assertEquals(CIMException.CIM_ERR_ACCESS_DENIED, e.getID());
	}
    }

    @Test
    public void theFactoryPicksTheTransportByProtocol() throws Exception {
	CIMNameSpace ns = new CIMNameSpace("127.0.0.1", "root/cimv2");
	assertTrue(CIMClientFactory.getClientAPI(0, ns, "/root/cimv2", 0) instanceof CIMClientXML);
	assertTrue(CIMClientFactory.getClientAPI(1, ns, "/root/cimv2", 0) instanceof CIMClientRMI);
	try {
	    CIMClientFactory.getClientAPI(2, ns, "/root/cimv2", 0);
	    fail("protocol 2");
	} catch (CIMException e) {
	    assertEquals("CIMClient: Invalid Protocol 2", e.getID());
	}
    }

    @Test
    public void loginRefusesAWrongPasswordAndAnUnknownUser() throws Exception {
	CIMNameSpace ns = new CIMNameSpace("127.0.0.1", "root/cimv2");
	CIMClient client = new CIMClient(ns, USER, "");
	assertEquals("alice", client.getInstance(path(alice), false).getProperty("Name")
	    .getValue().getValue());
	for (String[] login : new String[][] { { USER, "guess" }, { USER + "x", "" } }) {
	    try {
		new CIMClient(ns, new UserPrincipal(login[0]), new PasswordCredential(login[1]), 1);
		fail(login[0] + "/" + login[1]);
	    } catch (CIMSecurityException e) {
		assertEquals(CIMException.CIM_ERR_ACCESS_DENIED, e.getID());
	    }
	}
    }
}
