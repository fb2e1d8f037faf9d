/*
 * Reads, creates, modifies and deletes a user's home directory through the object manager,
 * addressing it by path name alone, without the scope keys that path() adds. Writes build one
 * instance from the user's home-directory, group and script settings. Reads fill the permissions,
 * automount and init-file flags back into the user's SolHomedirAttr.
 */
package com.sun.admin.usermgr.common.WBEMClient;

import com.sun.admin.usermgr.common.Permissions;
import com.sun.admin.usermgr.common.SolGroupAttr;
import com.sun.admin.usermgr.common.SolHomedirAttr;
import com.sun.admin.usermgr.common.UserObj;

import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMValue;

/**
 * A user's home directory on the server whose object manager the client reaches, through its
 * Solaris_UserHomeDirectory (keyed by the directory's path).
 */
public class HomeDirProxy extends ProxyBase {

    private static final String CLASS = "Solaris_UserHomeDirectory";

    private static CIMObjectPath dirPath(String pathname) {
	CIMObjectPath p = new CIMObjectPath(CLASS);
	p.addKey("Name", new CIMValue(pathname));
	return p;
    }

    /** The user with the home directory's sharing, permissions and automount read in. */
    public UserObj getHomeDirAttributes(UserObj user) throws ClientProxyException {
	SolHomedirAttr h = user.getSolHomedirAttr();
	try {
	    CIMInstance ci = cimClient.getInstance(dirPath(h.getPathname()), false);
	    // bool yields false when the property is missing or not a boolean, so an absent flag reads
	    // as off.
	    h.setAutomount(bool(ci, "autoMountHomeDir"));
	    h.setInitFiles(bool(ci, "initFiles"));
	    Permissions perms = new Permissions();
	    String o = str(ci, "ownerPerms"), g = str(ci, "groupPerms"), w = str(ci, "worldPerms");
	    // Each permission is parsed only when present; a non-numeric value throws
	    // NumberFormatException, which failed reports as EXM_CIM_FAILED with the exception's text.
	    if (o != null)
		perms.setOwner(Integer.parseInt(o));
	    if (g != null)
		perms.setGroup(Integer.parseInt(g));
	    if (w != null)
		perms.setWorld(Integer.parseInt(w));
	    h.setPerms(perms);
	    user.setSolHomedirAttr(h);
	    return user;
	} catch (Exception e) {
	    throw failed(e, h.getPathname());
	}
    }

    private CIMInstance toInstance(CIMObjectPath p, UserObj user) throws Exception {
	CIMInstance ci = newInstance(p);
	SolHomedirAttr h = user.getSolHomedirAttr();
	set(ci, "Name", h.getPathname());
	set(ci, "CSName", h.getServer());
	set(ci, "userName", user.getUserName());
	set(ci, "uid", user.getUserID());
	SolGroupAttr g = user.getSolGroupAttr();
	// The primary group is written only when the user has group attributes; string properties that
	// are null are skipped and keep the class default, while the four flags are always written.
	if (g != null)
	    set(ci, "primaryGroup", g.getPrimaryGroup());
	set(ci, "initFiles", h.getInitFiles());
	set(ci, "autoMountHomeDir", h.getAutomount());
	set(ci, "homeDirForceModify", h.requireModify());
	set(ci, "homeDirAllowModifyServer", h.getModifyServer());
	Permissions perms = h.getPerms();
	if (perms != null) {
	    set(ci, "ownerPerms", Integer.toString(perms.getOwner()));
	    set(ci, "groupPerms", Integer.toString(perms.getGroup()));
	    set(ci, "worldPerms", Integer.toString(perms.getWorld()));
	}
	set(ci, "initFilePath", user.getInitFilePath());
	set(ci, "scriptBefore", user.getScriptBefore());
	set(ci, "scriptAfter", user.getScriptAfter());
	return ci;
    }

    public void createHomeDir(UserObj user) throws ClientProxyException {
	String path = user.getSolHomedirAttr().getPathname();
	try {
	    CIMObjectPath p = dirPath(path);
	    cimClient.createInstance(p, toInstance(p, user));
	} catch (Exception e) {
	    throw failed(e, path);
	}
    }

    public void deleteHomeDir(String pathname) throws ClientProxyException {
	try {
	    cimClient.deleteInstance(dirPath(pathname));
	} catch (Exception e) {
	    throw failed(e, pathname);
	}
    }

    /** Writes the home directory's attributes; a new path moves the one at oldPathName. */
    public void modifyHomeDir(UserObj user, String oldPathName) throws ClientProxyException {
	try {
	    CIMObjectPath p = dirPath(oldPathName);
	    CIMInstance ci = toInstance(p, user);
	    set(ci, "Name", oldPathName);
	    String path = user.getSolHomedirAttr().getPathname();
	    // A move is requested only when the new path differs: old /export/home/a and new
	    // /export/home/b give Name /export/home/a and newPathName /export/home/b.
	    if (path != null && !path.equals(oldPathName))
		set(ci, "newPathName", path);
	    cimClient.setInstance(p, ci);
	} catch (Exception e) {
	    throw failed(e, oldPathName);
	}
    }
}
