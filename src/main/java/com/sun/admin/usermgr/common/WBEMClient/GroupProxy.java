/*
 * Lists, reads, creates, modifies and deletes groups held by the object manager, and asks it for
 * the next free group ID. Single groups are addressed by name, plus the ID when known, on the
 * scope's path. The list comes from the class's bulkData method as a flat string array of name and
 * ID pairs.
 */
package com.sun.admin.usermgr.common.WBEMClient;

import com.sun.admin.usermgr.common.GroupObj;

import java.util.Vector;

import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMValue;

/**
 * Groups of the scope through the object manager's Solaris_UserGroup.
 */
public class GroupProxy extends ProxyBase {

    private static final String CLASS = "Solaris_UserGroup";

    /**
     * readGroup passes a null ID, so the group is then addressed by name alone.
     */
    private CIMObjectPath groupPath(String name, String gid) {
	CIMObjectPath p = path(CLASS);
	p.addKey("GroupName", new CIMValue(name));
	if (gid != null)
	    p.addKey("GroupID", new CIMValue(gid));
	return p;
    }

    public String getNextAvailableGID() throws ClientProxyException {
	try {
	    return outString(invoke(path(CLASS), "getNextAvailableGID", null));
	} catch (Exception e) {
	    throw failed(e, "getNextAvailableGID");
	}
    }

    /** The groups (name and ID) the query picks, all for null. */
    public Vector getGroupList(String query) throws ClientProxyException {
	try {
	    Object[] in = (query == null) ? null : new Object[] {query};
	    // A null query is sent as no input parameters at all rather than as a null value.
	    String[] flat = outStrings(invoke(path(CLASS), "bulkData", in));
	    Vector groups = new Vector(flat.length / 2);
	    // Pairs are read two at a time and a trailing unpaired name is dropped, so ["staff", "10",
	    // "sys"] gives one group, staff with ID 10.
	    for (int i = 0; i + 1 < flat.length; i += 2) {
		GroupObj g = new GroupObj(flat[i]);
		g.setGroupID(flat[i + 1]);
		groups.addElement(g);
	    }
	    return groups;
	} catch (Exception e) {
	    throw failed(e, "list groups");
	}
    }

    public GroupObj readGroup(String name) throws ClientProxyException {
	try {
	    CIMInstance ci = cimClient.getInstance(groupPath(name, null), false);
	    GroupObj g = new GroupObj(str(ci, "GroupName"));
	    g.setGroupID(str(ci, "GroupID"));
	    g.setGroupType(str(ci, "OSType"));
	    g.setGroupUsers(strings(ci, "GroupMembers"));
	    return g;
	} catch (Exception e) {
	    throw failed(e, name);
	}
    }

    private CIMInstance toInstance(CIMObjectPath p, GroupObj g) throws Exception {
	CIMInstance ci = newInstance(p);
	set(ci, "GroupName", g.getGroupName());
	set(ci, "GroupID", g.getGroupID());
	// An empty or null type is written as "solaris", while a null name or ID is skipped by set and
	// keeps the class default.
	String type = g.getGroupType();
	set(ci, "OSType", (type == null || type.length() == 0) ? "solaris" : type);
	set(ci, "GroupMembers", g.getGroupUsers());
	return ci;
    }

    public void createGroup(GroupObj g) throws ClientProxyException {
	try {
	    CIMObjectPath p = groupPath(g.getGroupName(), g.getGroupID());
	    cimClient.createInstance(p, toInstance(p, g));
	} catch (Exception e) {
	    throw failed(e, g.getGroupName());
	}
    }

    public void deleteGroup(String name, String gid) throws ClientProxyException {
	try {
	    cimClient.deleteInstance(groupPath(name, gid));
	} catch (Exception e) {
	    throw failed(e, name);
	}
    }

    public void modifyGroup(GroupObj g) throws ClientProxyException {
	try {
	    CIMObjectPath p = groupPath(g.getGroupName(), g.getGroupID());
	    cimClient.setInstance(p, toInstance(p, g));
	} catch (Exception e) {
	    throw failed(e, g.getGroupName());
	}
    }
}
