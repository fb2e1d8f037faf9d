/*
 * Lists, reads, adds, deletes and modifies mail aliases through a CIM client the caller supplies,
 * with each alias addressed by an object path keyed on its name. Listing calls the class's
 * bulkData method and unpacks the flat name/members string array it returns. Single reads and
 * writes use getInstance, createInstance, setInstance and deleteInstance. Each caught exception
 * goes to failed, together with the alias name or a short action label, and what failed returns is
 * thrown.
 */
package com.sun.admin.usermgr.common.WBEMClient;

import com.sun.admin.cis.common.WbemMgmtScope;
import com.sun.admin.usermgr.common.EmailAliasObj;

import java.util.Vector;

import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMValue;
import javax.wbem.client.CIMClient;

/**
 * Mailing lists (mail aliases) of the scope through the object manager's Solaris_EmailAlias.
 */
public class AliasProxy extends ProxyBase {

    private static final String CLASS = "Solaris_EmailAlias";

    public AliasProxy(CIMClient client, WbemMgmtScope scope) {
	this.cimClient = client;
	this.scope = scope;
    }

    /** Nothing to open: the connection is the client given. */
    public void getConnection() throws ClientProxyException {
	// The only check is that a client was given; nothing is opened here.
	if (cimClient == null)
	    throw new ClientProxyException("EXM_NO_CONNECTION");
    }

    private CIMObjectPath aliasPath(String name) {
	CIMObjectPath p = path(CLASS);
	// aliasName is the only key, so the name alone picks the instance.
	p.addKey("aliasName", new CIMValue(name));
	return p;
    }

    public Vector getAllEmailAliases() throws ClientProxyException {
	return getAllEmailAliases(null);
    }

    /** The aliases (name and members) the query picks, all for null. */
    public Vector getAllEmailAliases(String query) throws ClientProxyException {
	try {
	    // A null query sends no input arguments at all, not an array holding null.
	    Object[] in = (query == null) ? null : new Object[] {query};
	    String[] flat = outStrings(invoke(path(CLASS), "bulkData", in));
	    Vector aliases = new Vector(flat.length / 2);
	    // The results come as pairs, name then members. For example, {"staff","a,b","ops","c"}
	    // yields two aliases, and an odd trailing element is dropped because the loop needs i + 1
	    // < length.
	    for (int i = 0; i + 1 < flat.length; i += 2) {
		EmailAliasObj a = new EmailAliasObj(flat[i]);
		a.setAliasExpansion(flat[i + 1]);
		aliases.addElement(a);
	    }
	    return aliases;
	} catch (Exception e) {
	    throw failed(e, "list mailing lists");
	}
    }

    public EmailAliasObj getEmailAliasAttributes(EmailAliasObj alias) throws ClientProxyException {
	try {
	    CIMInstance ci = cimClient.getInstance(aliasPath(alias.getAliasName()), false);
	    // A new object is built from the instance's values, so the argument is left unchanged.
	    EmailAliasObj a = new EmailAliasObj(str(ci, "aliasName"));
	    a.setAliasExpansion(str(ci, "aliasMembers"));
	    return a;
	} catch (Exception e) {
	    throw failed(e, alias.getAliasName());
	}
    }

    private CIMInstance toInstance(CIMObjectPath p, EmailAliasObj a) throws Exception {
	// Create and modify both write the same two properties through this helper.
	CIMInstance ci = newInstance(p);
	set(ci, "aliasName", a.getAliasName());
	set(ci, "aliasMembers", a.getAliasExpansion());
	return ci;
    }

    public void addEmailAlias(EmailAliasObj a) throws ClientProxyException {
	try {
	    CIMObjectPath p = aliasPath(a.getAliasName());
	    cimClient.createInstance(p, toInstance(p, a));
	} catch (Exception e) {
	    throw failed(e, a.getAliasName());
	}
    }

    public void deleteEmailAlias(EmailAliasObj a) throws ClientProxyException {
	try {
	    cimClient.deleteInstance(aliasPath(a.getAliasName()));
	} catch (Exception e) {
	    throw failed(e, a.getAliasName());
	}
    }

    public void modifyEmailAlias(EmailAliasObj a) throws ClientProxyException {
	try {
	    CIMObjectPath p = aliasPath(a.getAliasName());
	    // The path is keyed on the current name, so this call changes only the members of an
	    // existing alias.
	    cimClient.setInstance(p, toInstance(p, a));
	} catch (Exception e) {
	    throw failed(e, a.getAliasName());
	}
    }
}
