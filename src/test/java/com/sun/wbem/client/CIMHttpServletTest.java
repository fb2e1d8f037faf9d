package com.sun.wbem.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMNameSpace;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.cimom.ObjectManagerRun;
import com.sun.wbem.security.PasswordCredential;
import com.sun.wbem.security.SecurityToken;
import com.sun.wbem.security.UserPrincipal;

import java.net.Authenticator;
import java.net.URL;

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
	Authenticator.setDefault(null);
	try {
	    new CIMHttpClient(url).getInstance("en", ns, caller("cimtry"), false, new SecurityToken());
	    fail("no login");
	} catch (CIMException e) {
	    assertEquals(CIMException.CIM_ERR_ACCESS_DENIED, e.getID());
	}
	try {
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
	assertEquals("Test_Caller", got.getClassName());
	assertEquals("cimread", got.getProperty("Name").getValue().getValue());
    }

    @Test
    public void c_theOlderClientLogsInOverCimXml() throws Exception {
	CIMClient c = new CIMClient(ns, new UserPrincipal("cimtry"),
	    new PasswordCredential(ObjectManagerRun.TRY_PW), 0);
	assertTrue(c.getClass(new CIMObjectPath("Test_Caller"), false).getProperty("Name").isKey());
	CIMObjectPath p = (CIMObjectPath) c.enumInstances(new CIMObjectPath("Test_Caller"), false)
	    .nextElement();
	assertEquals(caller("cimtry"), p);
	CIMClient wrong = new CIMClient(ns, new UserPrincipal("cimtry"), new PasswordCredential("guess"), 0);
	try {
	    wrong.getInstance(caller("cimtry"), false);
	    fail("wrong password");
	} catch (CIMException e) {
	    assertEquals(CIMException.CIM_ERR_ACCESS_DENIED, e.getID());
	}
    }

    @Test
    public void d_theFactoryPicksTheTransportByProtocol() throws Exception {
	assertTrue(CIMClientFactory.getClientAPI(0, ns, "/root/cimv2", 0) instanceof CIMClientXML);
	assertTrue(CIMClientFactory.getClientAPI(1, ns, "/root/cimv2", 0) instanceof CIMClientRMI);
	try {
	    CIMClientFactory.getClientAPI(2, ns, "/root/cimv2", 0);
	    fail("protocol 2");
	} catch (CIMException e) {
	    assertEquals("CIMClient: Invalid Protocol 2", e.getID());
	}
    }
}
