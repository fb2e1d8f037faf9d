/*
 * Holds one management scope: a type (file, NIS, NIS+, DNS, LDAP or a set), a server host, a
 * domain and a display name. The first two constructors build a scope from a "type:/server/domain"
 * string or from separate fields. Both check the input, throw AdminClientException with a message
 * key on bad input, and fill a blank name through defaultName. The string form is what
 * toDirectoryTableURL writes and what equals(String) parses. Both equals overloads end in isEqual,
 * which compares hosts for file scopes and domains for all other types.
 */
package com.sun.management.viper;

import com.sun.management.viper.util.ResourceManager;

import java.io.Serializable;
import java.util.StringTokenizer;

public class AdminMgmtScope implements Cloneable, Serializable {
    public final static String ADM_SCOPE_SYSTEM		= "managed.scope.file";
    public final static String ADM_SCOPE_NIS		= "managed.scope.nis";
    public final static String ADM_SCOPE_NISPLUS	= "managed.scope.nisplus";
    public final static String ADM_SCOPE_DNS		= "managed.scope.dns";
    public final static String ADM_SCOPE_LDAP		= "managed.scope.ldap";
    public final static String ADM_SCOPE_SET		= "managed.scope.set";

    /**
     * Full type names, index-aligned with type_show, so type_name[i] is shown with the resource
     * key type_show[i].
     */
    protected final static String[] type_name = {
	ADM_SCOPE_SYSTEM, ADM_SCOPE_NIS, ADM_SCOPE_NISPLUS,
	ADM_SCOPE_DNS, ADM_SCOPE_LDAP, ADM_SCOPE_SET
    };

    /**
     * The scope names a component may declare as supported, one per scope type above but the set.
     */
    public final static String[] ALL_SCOPES = {
	"file", "nis", "nisplus", "dns", "ldap"
    };

    /**
     * Resource keys, looked up by getShowType at the same index as the matching entry in
     * type_name.
     */
    protected final static String[] type_show = {
	"LG_server", "LG_nis", "LG_nis+", "LG_dns", "LG_ldap", "LG_set"
    };

    protected String scopetype = null;
    protected String scopename = null;
    protected String servername = null;
    protected String domainname = null;
    /**
     * Member scopes; only the set constructor assigns this, and servername stays null for such a
     * scope.
     */
    protected AdminMgmtScope[] scopeSet = null;

    //
    // The URL constructor...
    //
    public AdminMgmtScope(String scopeName, String scopeInfo) throws VException {
	// A null, empty or all-blank string is refused before any parsing.
	if (scopeInfo == null || scopeInfo.trim().length() == 0) {
	    throw new AdminClientException("EXM_BMS");
	    /* NOTREACHED */
	}

	// Delimiters come back as tokens, so "nis:/h1/d" reads as "nis", ":", "/", "h1", "/", "d" and
	// each separator can be checked in place.
	StringTokenizer stok = new StringTokenizer(scopeInfo, ":/", true);
	String type;

	//
	// type
	//
	try {
	    type = stok.nextToken();
	} catch (Exception e) {
	    throw new AdminClientException("EXM_BMS");
	    /* NOTREACHED */
	}

	// The type may be written short ("nis") or in full ("managed.scope.nis"); it is stored in
	// full.
	scopetype = this.checkScopeType(type);
	if (scopetype == null) {
	    throw new AdminClientException("EXM_BMS");
	    /* NOTREACHED */
	}

	String delim1;
	String delim2;

	try {
	    delim1 = stok.nextToken();
	    delim2 = stok.nextToken();
	} catch (Exception e) {
	    throw new AdminClientException("EXM_BMS");
	    /* NOTREACHED */
	}

	// The type must be followed directly by ":/"; "nis/h1" or "nis::h1" fails here.
	if (!(delim1.equals(":") && delim2.equals("/"))) {
	    throw new AdminClientException("EXM_BMS");
	    /* NOTREACHED */
	}

	//
	// Get the machine name
	//
	try {
	    servername = stok.nextToken();
	    delim1 = stok.nextToken();
	} catch (Exception e) {
	    // A missing server, or no "/" after it, gets a different message key, EXM_MSS, from the
	    // other failures.
	    throw new AdminClientException("EXM_MSS");
	    /* NOTREACHED */
	}

	if (!delim1.equals("/")) {
	    throw new AdminClientException("EXM_BMS");
	    /* NOTREACHED */
	}

	// The domain is optional at this point: "file:/h1/" leaves it null.
	try {
	    domainname = stok.nextToken();
	} catch (Exception e) {
	    domainname = null;
	}

	// Only a file scope may omit the domain, and here it stays null; getMgmtDomainName then
	// answers with the server name.
	if (domainname == null) {
	    if (!(scopetype.equals(ADM_SCOPE_SYSTEM))) {
		// Domain name missing!
		throw new AdminClientException("EXM_BMS");
		/* NOTREACHED */
	    }
	} else {
	    // For a file scope an explicit domain must equal the server exactly, so "file:/h1/h1"
	    // passes and "file:/h1/d" fails.
	    if (scopetype.equals(ADM_SCOPE_SYSTEM)) {
		if (!servername.equals(domainname)) {
		    throw new AdminClientException("EXM_BMS");
		    /* NOTREACHED */
		}
	    }
	}

	scopename = scopeName;
	if (scopename == null || scopename.trim().length() == 0) {
	    scopename = this.defaultName();
	}
    }

    public AdminMgmtScope(
	String scopeType,
	String scopeName,
	String serverHost,
	String domainName) throws VException {
	// This constructor runs the same checks as the string one, but the domain may also be blank.
	scopetype = this.checkScopeType(scopeType);
	if (scopetype == null)  {
	    throw new AdminClientException("EXM_BMS");
	    /* NOTREACHED */
	}

	servername = serverHost;
	if (servername == null || servername.trim().length() == 0) {
	    throw new AdminClientException("EXM_BMS");
	    /* NOTREACHED */
	}

	domainname = domainName;
	if (domainname == null || domainname.trim().length() == 0) {
	    if (!(scopetype.equals(ADM_SCOPE_SYSTEM))) {
		// Domain name missing!
		throw new AdminClientException("EXM_BMS");
		/* NOTREACHED */
	    }
	    // A file scope with a blank domain stores the server as its domain, so "h1" with no domain
	    // gives domain "h1".
	    domainname = servername;
	} else {
	    if (scopetype.equals(ADM_SCOPE_SYSTEM)) {
		if (!servername.equals(domainname)) {
		    throw new AdminClientException("EXM_BMS");
		    /* NOTREACHED */
		}
	    }
	}

	scopename = scopeName;
	if (scopename == null || scopename.trim().length() == 0) {
	    scopename = this.defaultName();
	}
    }

    public AdminMgmtScope(String scopeName, AdminMgmtScope[] scopeSet) throws VException {
	// No checks run here, and the member array is kept as given.
	scopetype = ADM_SCOPE_SET;

	scopename = scopeName;
	if (scopename == null || scopename.trim().length() == 0) {
	    scopename = ADM_SCOPE_SET;
	}

	this.scopeSet = scopeSet;
    }

    /**
     * Returns the known type the argument names, in full ("managed.scope.file") or short
     * ("file"), otherwise null; null input gives null.
     */
    protected String checkScopeType(String scope_type) {
	String type = null;

	if (scope_type != null) {
	    for (int i = 0; i < type_name.length; i++) {
		if (scope_type.equals(type_name[i])
		    || ("managed.scope." + scope_type).equals(type_name[i])) {
		    type = type_name[i];
		    break;
		}
	    }
	}

	return type;
    }

    public static boolean compareServerHostNames(String host1, String host2) {
	boolean result = false;
	// A dot at index 0 does not count as qualifying the name.
	int dot1 = host1.indexOf('.');
	int dot2 = host2.indexOf('.');
	// A qualified name matches a short one by its first label: "h1.a.b" matches "h1". Two
	// qualified names, or two short ones, must match in full, so "h1.a" does not match "h1.b".
	if (dot1 > 0) {
	    if (dot2 > 0) {
		result = host1.equals(host2);
	    } else {
		result = host2.equals(host1.substring(0, dot1));
	    }
	} else {
	    if (dot2 > 0) {
		result = host1.equals(host2.substring(0, dot2));
	    } else {
		result = host1.equals(host2);
	    }
	}
	return result;
    }

    protected String defaultName() {
	String name;
	// Dots become underscores. A file scope on "h1.a" gets "server-h1_a". A NIS scope with domain
	// "d.x" on "h1" gets "managed.scope.nis-d_x-h1".
	String serverPart = servername.replace('.', '_');
	if (this.scopetype.equals(ADM_SCOPE_SYSTEM)) {
	    name = "server-" + serverPart;
	} else {
	    String domainPart = domainname.replace('.', '_');
	    name = this.scopetype + "-" + domainPart + "-" +
				  serverPart;
	}

	return name;
    }

    /**
     * This overloads rather than overrides Object.equals, so hash-based collections and
     * Object-typed calls do not reach it.
     */
    public boolean equals(AdminMgmtScope mgmtScope) throws VException {
	boolean result = false;
	if (mgmtScope != null) {
	    String type = mgmtScope.getMgmtScopeType();
	    String server = mgmtScope.getMgmtServerName();
	    String domain = mgmtScope.getMgmtDomainName();
	    result = this.isEqual(type, server, domain);
	}

	return result;
    }

    public boolean equals(String scopeURL) throws VException {
	boolean result = false;

	try {
	    // The type is the text before the first ':', and colonIndex + 2 skips the ":/". The domain
	    // is the text after the last '/'. A null URL, or a missing ':' or '/', throws inside the
	    // try and gives false.
	    int colonIndex = scopeURL.indexOf(':');
	    int slashIndex = scopeURL.lastIndexOf('/');
	    String type = scopeURL.substring(0, colonIndex);
	    String server = scopeURL.substring(colonIndex + 2, slashIndex);
	    String domain = scopeURL.substring(slashIndex + 1);
	    // The type part goes on unchanged and must equal the stored full type string.
	    result = this.isEqual(type, server, domain);
	} catch(Exception e) {
	    result = false;
	}

	return result;
    }

    public String getMgmtDomainName() {
	String name = domainname;
	if (name == null) {
	    // A null domain is possible only for a file scope made from a string, or for a set; those
	    // fall back to the server and to the scope name.
	    if (ADM_SCOPE_SYSTEM.equals(scopetype)) {
		name = servername;
	    } else {
		name = scopename;
	    }
	}
	return name;
    }

    public String getMgmtScopeName() {
	return this.scopename;
    }

    public String getMgmtScopeType() {
	return this.scopetype;
    }

    public String getMgmtServerName() {
	return this.servername;
    }

    public AdminMgmtScope[] getMgmtSet() {
	return this.scopeSet;
    }

    protected String getShowType() {
	String type = "";

	if (this.scopetype != null) {
	    for (int i = 0; i < type_name.length; i++) {
		if (this.scopetype.equals(type_name[i])) {
		    type = type_show[i];
		    break;
		}
	    }

	    // An unknown or null type stays "" and is never looked up.
	    if (type.length() > 0) {
		type = ResourceManager.getString(type);
	    }
	}

	return type;
    }

    protected boolean isEqual(String type, String svr_name, String dom_name) {
	boolean result = false;
	// The type must match first. A file scope then compares only hosts, and every other type
	// compares only domains, so svr_name is ignored for those.
	if (this.scopetype.equals(type)) {
	    if (this.scopetype.equals(ADM_SCOPE_SYSTEM)) {
		result = compareServerHostNames(this.servername, svr_name);
	    } else {
		String myDomain = this.getMgmtDomainName();
		String otherDomain = dom_name;
		// NIS+ domains are compared as if each ended with '.', so "d.x" equals "d.x.".
		if (this.scopetype.equals(ADM_SCOPE_NISPLUS)) {
		    // Make sure both NIS Domain names end in '.'
		    if (!myDomain.endsWith(".")) {
			myDomain = myDomain.concat(".");
		    }
		    if (!otherDomain.endsWith(".")) {
			otherDomain = otherDomain.concat(".");
		    }
		}
		result = myDomain.equals(otherDomain);
	    }
	}
	return result;
    }

    /**
     * Goes through the four-argument constructor, which revalidates the fields and fills a null
     * system domain from the server. A set scope goes through the set constructor instead and
     * shares the member array.
     */
    public AdminMgmtScope newCopy() throws VException {
	if (ADM_SCOPE_SET.equals(this.scopetype)) {
	    return new AdminMgmtScope(this.scopename, this.scopeSet);
	}
	return new AdminMgmtScope(
	    this.scopetype, this.scopename, this.servername, this.domainname
	);
    }

    public void setMgmtScopeName(String name) {
	scopename = name;
    }

    /**
     * Produces "type:/server/domain", the form the directory tables parse: the scope type
     * without its "managed.scope." prefix ("file", "nis", "nisplus", "dns", "ldap").
     */
    public String toDirectoryTableURL() {
	String url;
	String type = this.scopetype;

	if (type.startsWith("managed.scope."))
	    type = type.substring("managed.scope.".length());
	// A file scope with no domain writes the server twice, "file:/h1/h1", which the string
	// constructor accepts back.
	url = type + ":/" + this.servername + "/" + this.getMgmtDomainName();

	return url;
    }

    public String toString() {
	String str;

	str = this.getShowType();
	// A file scope shows as the server followed by the shown type. Other scopes show as domain,
	// "-", server, then the shown type.
	if (scopetype.equals(ADM_SCOPE_SYSTEM)) {
	    str = this.servername + str;
	} else {
	    str = this.domainname + "-" + this.servername + str;
	}

	return str;
    }
}
