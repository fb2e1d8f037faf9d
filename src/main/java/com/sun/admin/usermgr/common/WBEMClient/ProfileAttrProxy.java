/*
 * Manages rights held by the object manager. Each right is a profile instance, addressed by name
 * on the scope's path, plus its command entries, which are handled through an ExecAttrProxy
 * sharing this proxy's client and scope. Reads turn profiles into RightObj values, and readRight
 * also attaches the right's entries. Adding writes the profile and then the entries, deleting
 * removes the entries before the profile, and entries are replaced by deleting all of them and
 * creating the new ones. Other calls go to the profile class's methods for a user's profiles and a
 * directory's commands.
 */
package com.sun.admin.usermgr.common.WBEMClient;

import com.sun.admin.usermgr.common.ExecAttrObj;
import com.sun.admin.usermgr.common.ProfAttrObj;
import com.sun.admin.usermgr.common.RightObj;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMValue;

/**
 * Rights of the scope: their profiles (prof_attr) through the object manager's
 * Solaris_ProfileAttribute, and their commands (exec_attr) through Solaris_ExecutionProfile.
 */
public class ProfileAttrProxy extends ProxyBase {

    private static final String CLASS = "Solaris_ProfileAttribute";

    private CIMObjectPath profPath(String name) {
	CIMObjectPath p = path(CLASS);
	p.addKey("ProfileName", new CIMValue(name));
	return p;
    }

    /**
     * A new proxy is made on each call and given the client and scope directly rather than through
     * init.
     */
    private ExecAttrProxy execs() throws ClientProxyException {
	ExecAttrProxy x = new ExecAttrProxy();
	x.cimClient = cimClient;
	x.scope = scope;
	return x;
    }

    private static ProfAttrObj fromInstance(CIMInstance ci) {
	ProfAttrObj p = new ProfAttrObj(str(ci, "ProfileName"));
	p.putAttributeString(str(ci, "SolarisAttrKeyValue"));
	p.setLongDesc(str(ci, "LongDescription"));
	return p;
    }

    /**
     * The right's description is the profile's long description, and the profile itself is kept on
     * the right.
     */
    private static RightObj right(ProfAttrObj p) {
	RightObj r = new RightObj(p.getProfName());
	r.setRightDescription(p.getLongDesc());
	r.setProfAttr(p);
	return r;
    }

    /** The rights users are assigned (the user's profiles). */
    public String[] getAssignedProfiles(String user) throws ClientProxyException {
	try {
	    return outStrings(invoke(path(CLASS), "getUserProfs", new Object[] {user}));
	} catch (Exception e) {
	    throw failed(e, user);
	}
    }

    public ProfAttrObj[] getProfileObjs() throws ClientProxyException {
	try {
	    Vector v = new Vector();
	    for (Enumeration e = cimClient.enumerateInstances(path(CLASS), false, false);
		    e.hasMoreElements();)
		v.addElement(fromInstance((CIMInstance) e.nextElement()));
	    ProfAttrObj[] a = new ProfAttrObj[v.size()];
	    v.copyInto(a);
	    return a;
	} catch (Exception e) {
	    throw failed(e, "list rights");
	}
    }

    /** Every right (name, description and profile). */
    public Vector getAllRights() throws ClientProxyException {
	ProfAttrObj[] profs = getProfileObjs();
	Vector v = new Vector(profs.length);
	for (int i = 0; i < profs.length; i++)
	    v.addElement(right(profs[i]));
	return v;
    }

    public Vector getRightProfs() throws ClientProxyException {
	return getAllRights();
    }

    /** The right with its profile and its commands. */
    public RightObj readRight(String name) throws ClientProxyException {
	try {
	    RightObj r = right(fromInstance(cimClient.getInstance(profPath(name), false)));
	    ExecAttrObj[] x = execs().readExecAttrs(name, null, null);
	    ArrayList list = new ArrayList();
	    for (int i = 0; i < x.length; i++)
		list.add(x[i]);
	    r.setExecAttrs(list);
	    return r;
	} catch (Exception e) {
	    // A ClientProxyException thrown while reading the entries is returned unchanged by failed,
	    // so its own message is kept.
	    throw failed(e, name);
	}
    }

    private CIMInstance toInstance(CIMObjectPath p, RightObj r) throws Exception {
	CIMInstance ci = newInstance(p);
	ProfAttrObj prof = r.getProfAttr();
	String desc = r.getRightDescription();
	// The attribute string is written only with a profile, and the right's description falls back
	// to the profile's long description when null.
	if (prof != null) {
	    set(ci, "SolarisAttrKeyValue", prof.getAttributeString());
	    if (desc == null)
		desc = prof.getLongDesc();
	}
	set(ci, "LongDescription", desc);
	return ci;
    }

    public void addRight(RightObj r) throws ClientProxyException {
	try {
	    CIMObjectPath p = profPath(r.getRightName());
	    cimClient.createInstance(p, toInstance(p, r));
	} catch (Exception e) {
	    throw failed(e, r.getRightName());
	}
	// Entries are created outside the try, after the profile exists; an entry's failure is thrown
	// as it is, leaving the profile and any entries already created in place.
	createEntries(r);
    }

    private void createEntries(RightObj r) throws ClientProxyException {
	ArrayList x = r.getExecAttrs();
	for (int i = 0; x != null && i < x.size(); i++) {
	    ExecAttrObj e = (ExecAttrObj) x.get(i);
	    // Each entry is given the right's name, so the entries of r are changed in place before
	    // being created.
	    e.setProfName(r.getRightName());
	    execs().createExecAttr(e);
	}
    }

    private void deleteEntries(String name) throws ClientProxyException {
	ExecAttrObj[] x = execs().readExecAttrs(name, null, null);
	// Each entry read is deleted by its own profile, type, ID and policy keys.
	for (int i = 0; i < x.length; i++)
	    deleteExecAttrEntry(name, x[i].getType(), x[i].getId(), x[i].getPolicy());
    }

    /** Deletes the right's commands, then its profile. */
    public void deleteRight(RightObj r) throws ClientProxyException {
	deleteEntries(r.getRightName());
	try {
	    cimClient.deleteInstance(profPath(r.getRightName()));
	} catch (Exception e) {
	    throw failed(e, r.getRightName());
	}
    }

    public void deleteExecAttrEntry(String prof, String type, String id, String policy)
	    throws ClientProxyException {
	try {
	    cimClient.deleteInstance(execs().execPath(prof, policy, type, id));
	} catch (Exception e) {
	    throw failed(e, prof + ":" + id);
	}
    }

    /**
     * Writes only the profile; the right's entries are left as they are, and modifyRightEntries
     * replaces them.
     */
    public void modifyRight(RightObj r) throws ClientProxyException {
	try {
	    CIMObjectPath p = profPath(r.getRightName());
	    cimClient.setInstance(p, toInstance(p, r));
	} catch (Exception e) {
	    throw failed(e, r.getRightName());
	}
    }

    /** Replaces the right's commands with those of r. */
    public void modifyRightEntries(RightObj r) throws ClientProxyException {
	// If a delete fails, no entries are created; if a create fails, the remaining new entries are
	// not written.
	deleteEntries(r.getRightName());
	createEntries(r);
    }

    /** The commands in a directory, as the right's command lists offer them. */
    public String[] getExecutables(String directory) throws ClientProxyException {
	try {
	    return outStrings(invoke(path(CLASS), "getExecutables", new Object[] {directory}));
	} catch (Exception e) {
	    throw failed(e, directory);
	}
    }
}
