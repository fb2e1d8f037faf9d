/*
 * Tests ProviderUtility's rights checks and audit tokens against a fake object manager handle. as
 * builds a proxy that answers only the current user and role. The rights test points
 * AuthorizationUtility's static userAttrFile at a temporary file for its run, and refused expects
 * checkRights to throw access denied.
 */
package com.sun.wbem.solarisprovider.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.wbem.utility.authorization.AuthorizationUtility;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.client.ProviderCIMOMHandle;

import org.junit.Test;

/** Who the client is and what it may do: the role before the user, no anonymous or guest client. */
public class ProviderUtilityTest {

    static ProviderUtility as(String user, String role) throws Exception {
	// The dynamic proxy returns user for getCurrentUser, role for getCurrentRole and null for
	// every other method.
	ProviderCIMOMHandle h = (ProviderCIMOMHandle) Proxy.newProxyInstance(
	    ProviderCIMOMHandle.class.getClassLoader(), new Class[] {ProviderCIMOMHandle.class},
	    (proxy, m, args) -> m.getName().equals("getCurrentUser") ? user
		: m.getName().equals("getCurrentRole") ? role : null);
	return new ProviderUtility(h, "test");
    }

    static void refused(ProviderUtility pu, String right) {
	try {
	    pu.checkRights(right, new CIMObjectPath("Solaris_LogService"));
	    // fail sits inside the try, but its AssertionError is no CIMException, so a granted right
	    // still fails the test.
	    fail(pu.getClientUserName() + " got " + right);
	} catch (CIMException e) {
	    assertEquals("CIM_ERR_ACCESS_DENIED", e.getID());
	}
    }

    @Test
    public void rightsAreThoseOfTheRoleOrUserAndNeverOfAGuest() throws Exception {
	Path attr = Files.createTempFile("user_attr", "");
	// guest holds the same demo.* wildcard as the adm role, so its refusals come from its name,
	// not from a lack of auths.
	Files.writeString(attr, "ann::::auths=demo.read\nadm::::type=role;auths=demo.*\nguest::::auths=demo.*\n");
	// The static field is swapped by reflection and put back in finally, so other tests read the
	// usual file again.
	Field file = AuthorizationUtility.class.getDeclaredField("userAttrFile");
	file.setAccessible(true);
	Object saved = file.get(null);
	file.set(null, attr.toString());
	try {
	    ProviderUtility ann = as("ann", null);
	    ann.checkRights("demo.read", null);
	    refused(ann, "demo.write");
	    ProviderUtility annAsAdm = as("ann", "adm");
	    // With a role given, the client name reported is the role's.
	    assertEquals("adm", annAsAdm.getClientUserName());
	    assertTrue(annAsAdm.testRights("demo.write", null));
	    ProviderUtility guest = as("guest", "");
	    refused(guest, "demo.read");
	    assertFalse(guest.testRights("demo.read", null));
	    // A null user name and a blank one are both refused.
	    refused(as(null, null), "demo.read");
	    refused(as(" ", null), "demo.read");
	} finally {
	    file.set(null, saved);
	    Files.delete(attr);
	}
    }

    /** An audit event's token setters, as the audit library's events have them. */
    public static class Event {
	/**
	 * The setters append to tokens, so the test reads back which of them ran and in what order.
	 */
	public String tokens = "";
	public void domain(String d) { tokens += "domain=" + d + " "; }
	public void name_service(String n) { tokens += "ns=" + n; }
    }

    @Test
    public void auditTokensNameTheScopesNameServiceAndDomain() throws Exception {
	ProviderUtility pu = as("ann", null);
	Event file = new Event(), nis = new Event();
	pu.setDomainScopeTokens(pu, "file:/srv/srv", file);
	pu.setDomainScopeTokens(pu, "nis:/srv/eng.example", nis);
	assertEquals("domain=null ns=files", file.tokens);
	assertEquals("domain=eng.example ns=nis", nis.tokens);
    }
}
