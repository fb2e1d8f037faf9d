/*
 * Wraps a CIMClient that init stores, and turns file system calls into object-manager requests.
 * makeDirectory and showExports pass through invoke to call a class method. getMountEntry,
 * addMount and removeMount read, create or delete Solaris_*Mount instances, whose Antecedent and
 * Dependent properties are object paths keyed by Name and built by ref or read by refName. Each
 * CIMException becomes an AdminException carrying a message key and one argument.
 */
package com.sun.admin.fsmgr.client.WBEMClient;

import com.sun.admin.cis.common.AdminException;
import com.sun.admin.fsmgr.common.FsMgrMount;

import java.util.Enumeration;
import java.util.Vector;

import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMValue;
import javax.wbem.client.CIMClient;

/**
 * The file system manager's client of mounts, exports and directories: Solaris_Mount (and its
 * per-type classes such as Solaris_NFSMount), its showExports method and Solaris_Directory's
 * makeDirectory, through the object manager.
 */
public class FsMgrMountClient {

    private static final String SOLARIS_MOUNT = "Solaris_Mount";
    private static final String SOLARIS_DIR = "Solaris_Directory";
    private static final String RESOURCE = "Antecedent";
    private static final String MOUNTPOINT = "Dependent";
    private static final String NAME = "Name";

    /**
     * Stays null until init is called; every public method except the constructor uses it, so init
     * must come first.
     */
    private CIMClient cc;

    public FsMgrMountClient() {
    }

    public void init(CIMClient cc) {
        this.cc = cc;
    }

    /** Makes a directory on the managed host. */
    public void makeDirectory(String path) throws AdminException {
        Vector in = new Vector();
        in.addElement(new CIMValue(path));
        // The method is invoked on the class path rather than on an instance, and its output
        // vector is thrown away.
        invoke(new CIMObjectPath(SOLARIS_DIR), "makeDirectory", in, new Vector(),
               "EXM_FSS_MAKEDIR_ERROR", path);
    }

    /** Lists the directories a host exports (and fails where it exports none or can't be asked). */
    public Vector showExports(String host) throws AdminException {
        Vector in = new Vector();
        in.addElement(new CIMValue(host));
        Vector out = new Vector();
        // The out vector receives the method's output parameters and is returned as is.
        invoke(new CIMObjectPath(SOLARIS_MOUNT), "showExports", in, out,
               "EXM_SHOWMOUNT_FAILED", host);
        return out;
    }

    /** The mount of resource on mountPoint, or null when there is none. */
    public FsMgrMount getMountEntry(String resource, String mountPoint) throws AdminException {
        try {
            Enumeration e = cc.enumerateInstances(new CIMObjectPath(SOLARIS_MOUNT),
                                                  true, false, false, false, null);
            while (e.hasMoreElements()) {
                CIMInstance ci = (CIMInstance)e.nextElement();
                String res = refName(ci, RESOURCE);
                String mnt = refName(ci, MOUNTPOINT);
                // A null resource or mountPoint throws NullPointerException here, while a null res
                // or mnt just fails the match. The first matching instance wins, and the other
                // fields are filled with empty strings.
                if (resource.equals(res) && mountPoint.equals(mnt))
                    return new FsMgrMount(res, "", mnt, string(ci, "FsType"), "",
                                          "", string(ci, "MountOptions"));
            }
        } catch (CIMException ce) {
            // Unlike the other error paths, the argument is the exception's message rather than a
            // resource or path.
            throw error("EXM_MOUNT_READ", ce.getLocalizedMessage());
        }
        return null;
    }

    /** Mounts the entry's resource (of its file system type) on its mount point. */
    public void addMount(FsMgrMount m) throws AdminException {
        // The upper-cased type picks both class names: fsType "nfs" gives Solaris_NFSMount for the
        // mount and Solaris_NFS for its resource. A null type throws NullPointerException.
        String fsType = m.getFsType().toUpperCase();
        try {
            CIMObjectPath cop = new CIMObjectPath("Solaris_" + fsType + "Mount");
            // The new instance is built from the class definition before its properties are set.
            CIMInstance ci = cc.getClass(cop, false, true, true, null).newInstance();
            ci.setProperty(RESOURCE, new CIMValue(ref("Solaris_" + fsType, m.getResource())));
            ci.setProperty(MOUNTPOINT, new CIMValue(ref(SOLARIS_DIR, m.getMountPoint())));
            ci.setProperty("MountOptions", new CIMValue(m.getOptions()));
            // The flag is true only when bootMount is exactly "yes"; null, "no" or "YES" give
            // false.
            ci.setProperty("MountAtBootEntry",
                           new CIMValue(Boolean.valueOf("yes".equals(m.getBootMount()))));
            cc.createInstance(cop, ci);
        } catch (CIMException ce) {
            throw error("EXM_MOUNT_FAILED", m.getResource());
        }
    }

    /** Unmounts the entry's resource from its mount point. */
    public void removeMount(FsMgrMount m) throws AdminException {
        String fsType = m.getFsType().toUpperCase();
        try {
            CIMObjectPath cop = new CIMObjectPath("Solaris_" + fsType + "Mount");
            // The keys are built as in addMount, so the entry must carry the same type, resource
            // and mount point used to create it.
            cop.addKey(RESOURCE, new CIMValue(ref("Solaris_" + fsType, m.getResource())));
            cop.addKey(MOUNTPOINT, new CIMValue(ref(SOLARIS_DIR, m.getMountPoint())));
            cc.deleteInstance(cop);
        } catch (CIMException ce) {
            throw error("EXM_UNMOUNT_FAILED", m.getMountPoint());
        }
    }

    private void invoke(CIMObjectPath cop, String method, Vector in, Vector out,
                        String errKey, String arg) throws AdminException {
        try {
            cc.invokeMethod(cop, method, in, out);
        } catch (CIMException ce) {
            // The CIMException itself is dropped; only the key and the caller's argument survive.
            throw error(errKey, arg);
        }
    }

    private static AdminException error(String key, String arg) {
        AdminException ae = new AdminException(key);
        ae.addArg(arg);
        return ae;
    }

    private static CIMObjectPath ref(String className, String name) {
        CIMObjectPath cop = new CIMObjectPath(className);
        cop.addKey(NAME, new CIMValue(name));
        return cop;
    }

    private static String refName(CIMInstance ci, String prop) {
        // A missing property or a null value both yield null.
        CIMValue v = ci.getProperty(prop) == null ? null : ci.getProperty(prop).getValue();
        if (v == null)
            return null;
        // The reference's keys are scanned for Name without regard to case, and the first match's
        // value is returned.
        Enumeration keys = ((CIMObjectPath)v.getValue()).getKeys().elements();
        while (keys.hasMoreElements()) {
            javax.wbem.cim.CIMProperty key = (javax.wbem.cim.CIMProperty)keys.nextElement();
            if (key.getName().equalsIgnoreCase(NAME))
                return (String)key.getValue().getValue();
        }
        return null;
    }

    private static String string(CIMInstance ci, String prop) {
        CIMValue v = ci.getProperty(prop) == null ? null : ci.getProperty(prop).getValue();
        // A missing or null property gives "", and other values go through String.valueOf.
        return (v == null) ? "" : String.valueOf(v.getValue());
    }
}
