/*
 * Runs the javax client against the shared object manager. setUp logs in as root through the older
 * com.sun.wbem client, creates the namespace root/jxtest with a Solaris_Disk class keyed by Name
 * with a uint32 Size, then grants cimtry rw there through a Solaris_UserAcl instance in
 * root/security. The tests log in as cimtry through login(). They create, read, query, modify and
 * delete disks in this API, run a provider's method in a batch in root/cimv2, and check how
 * refused logins and an unsupported query language are reported.
 */
package javax.wbem.client;

import com.sun.wbem.cimom.ObjectManagerRun;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

import javax.wbem.cim.CIMClass;
import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMNameSpace;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMValue;
import javax.wbem.cim.UnsignedInt32;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * The javax client against the object manager (ObjectManagerRun): root makes root/jxtest with
 * the class Solaris_Disk through the older client and gives cimtry rw there; cimtry works on
 * its instances in this API, and calls a provider's method in root/cimv2 in a batch.
 */
public class CIMClientTest {

    private static ObjectManagerRun om;
    private static CIMNameSpace ns;

    @BeforeClass
    public static void setUp() throws Exception {
	// One object manager is shared, and setUp runs once for this class, so the namespace, class
	// and ACL are created once.
	om = ObjectManagerRun.shared();
	ns = new CIMNameSpace(om.host, "root/jxtest");
	com.sun.wbem.client.CIMClient root = new com.sun.wbem.client.CIMClient(
	    new com.sun.wbem.cim.CIMNameSpace(om.host, "root"), "root", ObjectManagerRun.ROOT_PW);
	// The name is relative to the client's root namespace, which gives root/jxtest, the namespace
	// ns points at.
	root.createNameSpace(new com.sun.wbem.cim.CIMNameSpace("", "jxtest"));
	com.sun.wbem.client.CIMClient jx = new com.sun.wbem.client.CIMClient(
	    new com.sun.wbem.cim.CIMNameSpace(om.host, "root/jxtest"), "root", ObjectManagerRun.ROOT_PW);
	com.sun.wbem.cim.CIMClass cc = new com.sun.wbem.cim.CIMClass("Solaris_Disk");
	com.sun.wbem.cim.CIMProperty name = new com.sun.wbem.cim.CIMProperty("Name");
	name.setType(new com.sun.wbem.cim.CIMDataType(com.sun.wbem.cim.CIMDataType.STRING));
	name.getQualifiers().addElement(new com.sun.wbem.cim.CIMQualifier("Key", com.sun.wbem.cim.CIMValue.TRUE));
	cc.addProperty(name);
	com.sun.wbem.cim.CIMProperty size = new com.sun.wbem.cim.CIMProperty("Size");
	size.setType(new com.sun.wbem.cim.CIMDataType(com.sun.wbem.cim.CIMDataType.UINT32));
	cc.addProperty(size);
	jx.createClass(new com.sun.wbem.cim.CIMObjectPath("Solaris_Disk"), cc);
	com.sun.wbem.client.CIMClient sec = new com.sun.wbem.client.CIMClient(
	    new com.sun.wbem.cim.CIMNameSpace(om.host, "root/security"), "root", ObjectManagerRun.ROOT_PW);
	// The ACL instance starts from the class's template and grants rw only in root/jxtest.
	com.sun.wbem.cim.CIMInstance acl = sec.getClass(
	    new com.sun.wbem.cim.CIMObjectPath("Solaris_UserAcl"), false).newInstance();
	acl.setProperty("username", new com.sun.wbem.cim.CIMValue("cimtry"));
	acl.setProperty("nspace", new com.sun.wbem.cim.CIMValue("root/jxtest"));
	acl.setProperty("capability", new com.sun.wbem.cim.CIMValue("rw"));
	sec.createInstance(new com.sun.wbem.cim.CIMObjectPath("Solaris_UserAcl"), acl);
    }

    private static CIMClient login(CIMNameSpace ns) throws CIMException {
	return new CIMClient(ns, new UserPrincipal("cimtry"), new PasswordCredential(ObjectManagerRun.TRY_PW));
    }

    private static CIMObjectPath disk(String name) {
	CIMObjectPath p = new CIMObjectPath("Solaris_Disk");
	p.addKey("Name", new CIMValue(name));
	return p;
    }

    @Test
    public void operationsReachTheObjectManagerAndComeBackInThisApi() throws Exception {
	CIMClient cc = login(ns);
	// A null property list returns the whole class. Listing only Name leaves Size out.
	CIMClass disk = cc.getClass(new CIMObjectPath("Solaris_Disk"), false, true, true, null);
	assertTrue(disk.newInstance().getProperty("Name").isKey());
	assertNull(cc.getClass(new CIMObjectPath("Solaris_Disk"), false, true, true,
	    new String[] {"Name"}).getProperty("Size"));
	// Two disks, sizes 100 and 900. The count of 2 that follows assumes root/jxtest held no
	// instances before.
	for (String[] d : new String[][] {{"c0t0d0", "100"}, {"c1t0d0", "900"}}) {
	    CIMInstance ci = disk.newInstance();
	    ci.setProperty("Name", new CIMValue(d[0]));
	    ci.setProperty("Size", new CIMValue(new UnsignedInt32(d[1])));
	    cc.createInstance(new CIMObjectPath("Solaris_Disk"), ci);
	}
	assertEquals(2, Collections.list(cc.enumerateInstanceNames(new CIMObjectPath("Solaris_Disk"))).size());

	// The property list names only Size, so even the key Name is absent from the result.
	CIMInstance got = cc.getInstance(disk("c1t0d0"), false, false, false, new String[] {"Size"});
	assertEquals(new UnsignedInt32(900), got.getProperty("Size").getValue().getValue());
	assertNull(got.getProperty("Name"));

	// Only c1t0d0 (900) exceeds 500, so the enumeration yields exactly one instance.
	Enumeration big = cc.execQuery(new CIMObjectPath("Solaris_Disk"),
	    "SELECT Name FROM Solaris_Disk WHERE Size > 500", CIMClient.WQL);
	assertEquals("c1t0d0", ((CIMInstance) big.nextElement()).getProperty("Name").getValue().getValue());
	assertFalse(big.hasMoreElements());

	// The full instance is fetched, Size is changed to 250 and written back, and the change is
	// read again. Deleting c0t0d0 then leaves one disk.
	CIMInstance c0 = cc.getInstance(disk("c0t0d0"), false, true, true, null);
	c0.setProperty("Size", new CIMValue(new UnsignedInt32(250)));
	cc.setInstance(disk("c0t0d0"), c0);
	assertEquals(new UnsignedInt32(250), cc.getInstance(disk("c0t0d0"), false, true, true, null)
	    .getProperty("Size").getValue().getValue());
	cc.deleteInstance(disk("c0t0d0"));
	assertEquals(1, Collections.list(cc.enumerateInstanceNames(new CIMObjectPath("Solaris_Disk"))).size());

	// a provider's method, in a batch
	CIMObjectPath caller = new CIMObjectPath("Test_Caller");
	caller.addKey("Name", new CIMValue("cimtry"));
	// invokeMethod on a batch only queues the call and returns its index. Nothing runs until
	// performBatchOperations, whose result is then read by index.
	BatchCIMClient batch = new BatchCIMClient();
	int count = batch.invokeMethod(caller, "Initializations", new Vector(), new Vector());
	int unknown = batch.invokeMethod(caller, "Format", new Vector(), new Vector());
	BatchResult result = login(new CIMNameSpace(om.host, "root/cimv2")).performBatchOperations(batch);
	assertEquals(Integer.valueOf(1), ((CIMValue) result.getResult(count)).getValue());
	// The failed call is reported when its own result is read, not when the batch is performed, so
	// the other call's result stays available.
	try {
	    result.getResult(unknown);
	    fail("Format is no method of the provider");
	} catch (CIMException e) {
	    assertEquals(CIMException.CIM_ERR_METHOD_NOT_AVAILABLE, e.getID());
	}
    }

    /**
     * A wrong password fails in the constructor with CIMSecurityException, access denied and the
     * param "login refused". A query in CQL fails with the not-supported-language id.
     */
    @Test
    public void refusedLoginsAndLanguagesComeBackAsThisApisErrors() throws Exception {
	try {
	    new CIMClient(ns, new UserPrincipal("cimtry"), new PasswordCredential("guess"));
	    fail("a wrong password logs in");
	} catch (CIMSecurityException e) {
	    assertEquals(CIMException.CIM_ERR_ACCESS_DENIED, e.getID());
	    assertArrayEquals(new Object[] {"login refused"}, e.getParams());
	}
	try {
	    login(ns).execQuery(new CIMObjectPath("Solaris_Disk"), "SELECT * FROM Solaris_Disk", "CQL");
	    fail("CQL is no language of the object manager");
	} catch (CIMException e) {
	    assertEquals(CIMException.CIM_ERR_QUERY_LANGUAGE_NOT_SUPPORTED, e.getID());
	}
    }
}
