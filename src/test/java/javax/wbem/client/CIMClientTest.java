package javax.wbem.client;

import com.sun.wbem.client.CIMOM2;
import com.sun.wbem.security.SecurityMessage;

import java.lang.reflect.InvocationHandler;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

import javax.wbem.cim.CIMClass;
import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMNameSpace;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMValue;
import javax.wbem.cim.UnsignedInt32;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * The javax client against an object manager of the older API's RMI protocol (CIMOM2, on the
 * registry at 5987 on a loopback address): a test double holding Solaris_Disk and two
 * instances, which logs in user "root" with password "secret".
 */
public class CIMClientTest {

    private static Registry registry;
    private static CIMOM2 server;
    private static final String HOST = "127.0.0.2";
    private static final CIMNameSpace NS = new CIMNameSpace(HOST, "root/cimv2");

    private static byte[] digest(byte[] a, byte[] b) throws Exception {
	MessageDigest md = MessageDigest.getInstance("SHA-256");
	md.update(a);
	return md.digest(b);
    }

    private static com.sun.wbem.cim.CIMClass diskClass() {
	com.sun.wbem.cim.CIMClass cc = new com.sun.wbem.cim.CIMClass("Solaris_Disk");
	com.sun.wbem.cim.CIMProperty name = new com.sun.wbem.cim.CIMProperty("Name");
	name.setType(new com.sun.wbem.cim.CIMDataType(com.sun.wbem.cim.CIMDataType.STRING));
	name.getQualifiers().addElement(new com.sun.wbem.cim.CIMQualifier("Key", com.sun.wbem.cim.CIMValue.TRUE));
	cc.addProperty(name);
	com.sun.wbem.cim.CIMProperty size = new com.sun.wbem.cim.CIMProperty("Size");
	size.setType(new com.sun.wbem.cim.CIMDataType(com.sun.wbem.cim.CIMDataType.UINT32));
	cc.addProperty(size);
	return cc;
    }

    private static com.sun.wbem.cim.CIMInstance disk(String name, long size) {
	com.sun.wbem.cim.CIMInstance ci = diskClass().newInstance();
	ci.setProperty("Name", new com.sun.wbem.cim.CIMValue(name));
	ci.setProperty("Size", new com.sun.wbem.cim.CIMValue(new com.sun.wbem.cim.UnsignedInt32(size)));
	return ci;
    }

    private static com.sun.wbem.cim.CIMObjectPath pathOf(com.sun.wbem.cim.CIMInstance ci) {
	return new com.sun.wbem.cim.CIMObjectPath("Solaris_Disk", ci.getKeyValuePairs());
    }

    /** The object manager's side of the calls the tests make. */
    private static class ObjectManager implements InvocationHandler {
	final byte[] salt = "salt".getBytes(StandardCharsets.UTF_8);
	final byte[] serverChallenge = "server challenge".getBytes(StandardCharsets.UTF_8);
	byte[] clientChallenge;
	final Vector instances = new Vector();

	ObjectManager() {
	    instances.addElement(disk("c0t0d0", 100));
	    instances.addElement(disk("c1t0d0", 900));
	}

	public Object invoke(Object proxy, Method m, Object[] a) throws Throwable {
	    String name = m.getName();
	    if (name.equals("hello")) {
		clientChallenge = ((SecurityMessage) a[1]).getChallenge();
		return SecurityMessage.challenge(serverChallenge, salt, "session".getBytes(), null);
	    }
	    if (name.equals("credentials")) {
		byte[] key = digest(salt, "secret".getBytes(StandardCharsets.UTF_8));
		if (!Arrays.equals(((SecurityMessage) a[1]).getResponse(), digest(serverChallenge, key))) {
		    return SecurityMessage.error("bad password");
		}
		return SecurityMessage.result("session".getBytes(), null, digest(clientChallenge, key), null);
	    }
	    if (name.equals("getClass")) {
		return diskClass();
	    }
	    if (name.equals("enumInstances")) {
		Vector v = new Vector();
		for (Enumeration e = instances.elements(); e.hasMoreElements();) {
		    com.sun.wbem.cim.CIMInstance ci = (com.sun.wbem.cim.CIMInstance) e.nextElement();
		    v.addElement(a.length == 5 ? (Object) pathOf(ci) : ci);
		}
		return v;
	    }
	    if (name.equals("getInstance")) {
		for (Enumeration e = instances.elements(); e.hasMoreElements();) {
		    com.sun.wbem.cim.CIMInstance ci = (com.sun.wbem.cim.CIMInstance) e.nextElement();
		    if (pathOf(ci).equals(a[2], false)) {
			return ci;
		    }
		}
		throw new com.sun.wbem.cim.CIMException(com.sun.wbem.cim.CIMException.CIM_ERR_NOT_FOUND, a[2]);
	    }
	    if (name.equals("execQuery")) {
		com.sun.wbem.query.SelectExp q = new com.sun.wbem.query.SelectExp((String) a[3]);
		Vector v = new Vector();
		for (Enumeration e = instances.elements(); e.hasMoreElements();) {
		    com.sun.wbem.cim.CIMInstance ci = (com.sun.wbem.cim.CIMInstance) e.nextElement();
		    if (q.getWhereClause().apply(ci)) {
			v.addElement(q.getSelectList().apply(ci));
		    }
		}
		return v;
	    }
	    if (name.equals("invokeMethod") && a[3].equals("Resize")) {
		// Resize(newSize): the new size back, the old one as an out argument
		com.sun.wbem.cim.CIMInstance ci = (com.sun.wbem.cim.CIMInstance) instances.elementAt(0);
		com.sun.wbem.cim.CIMValue old = ci.getProperty("Size").getValue();
		com.sun.wbem.cim.CIMValue size = (com.sun.wbem.cim.CIMValue) ((Vector) a[4]).elementAt(0);
		ci.setProperty("Size", size);
		Vector result = new Vector();
		result.addElement(size);
		result.addElement(new com.sun.wbem.cim.CIMProperty("OldSize", old));
		return result;
	    }
	    throw new com.sun.wbem.cim.CIMException(com.sun.wbem.cim.CIMException.CIM_ERR_NOT_SUPPORTED, name);
	}
    }

    @BeforeClass
    public static void startObjectManager() throws Exception {
	// The registry listens on 127.0.0.2, a loopback address no other test names: a connection
	// RMI keeps open to an earlier registry at port 5987 would not answer for this one.
	System.setProperty("java.rmi.server.hostname", "127.0.0.1");
	RMIServerSocketFactory loopback = port -> new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
	registry = LocateRegistry.createRegistry(5987, null,
	    port -> new ServerSocket(port, 50, InetAddress.getByName(HOST)));
	server = (CIMOM2) Proxy.newProxyInstance(CIMOM2.class.getClassLoader(),
	    new Class[] {CIMOM2.class}, new ObjectManager());
	registry.rebind("CIMOM/root/cimv2", UnicastRemoteObject.exportObject(server, 0, null, loopback));
    }

    @AfterClass
    public static void stopObjectManager() throws Exception {
	UnicastRemoteObject.unexportObject(server, true);
	UnicastRemoteObject.unexportObject(registry, true);
    }

    private static CIMClient login() throws CIMException {
	return new CIMClient(NS, new UserPrincipal("root"), new PasswordCredential("secret"));
    }

    @Test
    public void operationsReachTheObjectManagerAndComeBackInThisApi() throws Exception {
	CIMClient cc = login();
	CIMClass disk = cc.getClass(new CIMObjectPath("Solaris_Disk"), false, true, true, null);
	assertTrue(disk.newInstance().getProperty("Name").isKey());
	assertNull(cc.getClass(new CIMObjectPath("Solaris_Disk"), false, true, true,
	    new String[] {"Name"}).getProperty("Size"));

	Vector names = new Vector();
	for (Enumeration e = cc.enumerateInstanceNames(new CIMObjectPath("Solaris_Disk")); e.hasMoreElements();) {
	    names.addElement(e.nextElement());
	}
	assertEquals(2, names.size());
	CIMObjectPath second = (CIMObjectPath) names.elementAt(1);
	assertEquals("c1t0d0", ((javax.wbem.cim.CIMProperty) second.getKeys().elementAt(0)).getValue().getValue());

	CIMInstance got = cc.getInstance(second, false, false, false, new String[] {"Size"});
	assertEquals(new UnsignedInt32(900), got.getProperty("Size").getValue().getValue());
	assertNull(got.getProperty("Name"));

	Enumeration big = cc.execQuery(new CIMObjectPath("Solaris_Disk"),
	    "SELECT Name FROM Solaris_Disk WHERE Size > 500", CIMClient.WQL);
	assertEquals("c1t0d0", ((CIMInstance) big.nextElement()).getProperty("Name").getValue().getValue());
	assertFalse(big.hasMoreElements());

	Vector in = new Vector();
	in.addElement(new CIMValue(new UnsignedInt32(250)));
	Vector out = new Vector();
	BatchCIMClient batch = new BatchCIMClient();
	int resize = batch.invokeMethod(second, "Resize", in, out);
	int unknown = batch.invokeMethod(second, "Format", in, new Vector());
	BatchResult result = cc.performBatchOperations(batch);
	assertEquals(new UnsignedInt32(250), ((CIMValue) result.getResult(resize)).getValue());
	assertEquals("OldSize", ((javax.wbem.cim.CIMProperty) out.elementAt(0)).getName());
	assertEquals(new UnsignedInt32(100), ((javax.wbem.cim.CIMProperty) out.elementAt(0)).getValue().getValue());
	try {
	    result.getResult(unknown);
	    fail("Format is no method of the object manager");
	} catch (CIMException e) {
	    assertEquals(CIMException.CIM_ERR_NOT_SUPPORTED, e.getID());
	    assertArrayEquals(new Object[] {"invokeMethod"}, e.getParams());
	}
    }

    @Test
    public void refusedLoginsAndLanguagesComeBackAsThisApisErrors() throws Exception {
	try {
	    new CIMClient(NS, new UserPrincipal("root"), new PasswordCredential("guess"));
	    fail("a wrong password logs in");
	} catch (CIMSecurityException e) {
	    assertEquals(CIMException.CIM_ERR_ACCESS_DENIED, e.getID());
	    assertArrayEquals(new Object[] {"bad password"}, e.getParams());
	}
	try {
	    login().execQuery(new CIMObjectPath("Solaris_Disk"), "SELECT * FROM Solaris_Disk", "CQL");
	    fail("CQL is no language of the object manager");
	} catch (CIMException e) {
	    assertEquals(CIMException.CIM_ERR_QUERY_LANGUAGE_NOT_SUPPORTED, e.getID());
	}
    }
}
