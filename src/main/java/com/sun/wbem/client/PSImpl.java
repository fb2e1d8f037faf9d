/*
 * Keeps a CIM repository of namespaces, qualifier types, classes and instances as entries in a
 * JavaSpace, where parent entries hold lists of names that link the hierarchy together. Each entry
 * is found by a template of namespace plus lower-cased name, read or taken with no wait, so a
 * missing entry yields null instead of blocking. Every change to a parent list follows the same
 * steps: read the entry, serialize it to the lockfile through saveEntry, take it out of the space,
 * edit the list and write it back with a never-expiring lease. The constructor may launch an
 * external setup command, then replays the lockfile entry if the space lacks it and its parent is
 * still present, and makes sure the root namespace exists. Namespace and class deletes cascade
 * down these lists, and enumerations walk them, turning names into object paths, classes or
 * instances.
 */
package com.sun.wbem.client;

import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMClassException;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMInstanceException;
import com.sun.wbem.cim.CIMNameSpaceException;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMQualifierType;
import com.sun.wbem.cim.CIMQualifierTypeException;
import com.sun.wbem.cim.CIMRepositoryException;
import com.sun.wbem.query.NonJoinExp;
import com.sun.wbem.query.QueryExp;
import com.sun.wbem.query.SelectExp;
import com.sun.wbem.query.SelectList;
import com.sun.wbem.query.WQLParser;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Enumeration;
import java.util.Vector;

import net.jini.space.InternalSpaceException;
import net.jini.space.JavaSpace;

public class PSImpl {
    /**
     * Pseudo class name for the top of the class hierarchy; lookups under it go to the namespace
     * entry's own lists rather than to a class entry, and callers compare it with equals after
     * normalizing their input.
     */
    public static final String TOP = "top";
    /**
     * Name of the root namespace entry; the constructor creates it if missing, null or empty
     * namespace arguments to deleteNameSpace and enumNameSpace fall back to it, and it is the
     * parent of names such as "/a".
     */
    public static final String CIMROOT = "/";
    public static final String CIMBASE = "root/cimv2";
    public static final String CIMSPACE = "CIMSpace";
    /**
     * Exact message text that marks an InternalSpaceException from a write as the space running
     * out of memory; each write site turns that case into a CIMRepositoryException and rethrows
     * any other.
     */
    public static final String LOW_ON_MEMORY = "Low on memory";

    /**
     * Shared JavaSpace holding every repository entry; set once in the constructor from
     * SpaceAccessor and used by every other method.
     */
    private JavaSpace space;
    /**
     * Path of the file holding the last entry passed to saveEntry, read back by the constructor to
     * restore an entry whose update stopped between its take and its write.
     */
    private String lockfile;
    
    public void register() {
    }

    // construct a PSImpl
    public PSImpl(String hostname) throws CIMException {
        // Fresh local object used only as a monitor for the timed wait below; no other code can
        // reach it, so nothing ever notifies it.
        String lock = new String("");                     // lock for synch
        Runtime rt = Runtime.getRuntime();
        // Directory of the wbemconfig and stoprmi commands, overridable through the propdir system
        // property.
        String path = System.getProperty("propdir",  // for testing to differentiate
               "/usr/sadm/lib/wbem");                // between real wbemconfig
        // The log directory is logdir if set, else logparent (default "/var/sadm/wbem") plus
        // "log"; with neither property set and '/' as separator the lockfile is
        // "/var/sadm/wbem/log/objdata.lock".
        String logpath = System.getProperty("logdir",
        System.getProperty("logparent", "/var/sadm/wbem") +
                           File.separator + "log");

        lockfile = logpath.concat(File.separator + "objdata.lock");
        String osName = System.getProperty("os.name");

        // The setup command runs only when logdir is unset and the OS reports "SunOS"; setting
        // moreMem passes "datasafe" instead of "datastore". Runtime.exec returns without waiting
        // for the process, so only a failure to launch it raises PS_UNAVAILABLE, not the command's
        // own outcome.
        if (System.getProperty("logdir") == null &&
                                    osName.equals("SunOS")) {
            try {
                if (System.getProperty("moreMem") == null) {
                    rt.exec(path + "/wbemconfig datastore");
                }
                else {
                    rt.exec(path + "/wbemconfig datasafe");
                }
            }
            catch (Exception e) {
                throw new CIMRepositoryException ("PS_UNAVAILABLE",
                                          e.toString());
            }
        }
        // wait for the space to come up
        synchronized (lock) {
            try {
                // Waits up to 50000 ms so the space launched above can start, since exec did not
                // wait; only an interrupt or a spurious wakeup ends it sooner, and an exception
                // here prints and exits the JVM with status 1.
                lock.wait(50*1000);
            }
            catch (Exception e) {
                System.out.println(e);
                System.exit(1);
            }
        }

        // Must follow the wait, since every later step reads or writes this space.
        space = SpaceAccessor.getSpace();
        // A missing file raises FileNotFoundException and an empty one EOFException while the
        // stream header is read; both mean nothing to restore. A CIMException passes through, and
        // any other failure, such as an unknown class in readObject, prints its stack trace and
        // becomes PS_UNAVAILABLE.
        try {
            // restore an entry saved before an interrupted update
            boolean recover = true;
            FileInputStream fin = new FileInputStream(lockfile);
            Object obj;
            try {
                ObjectInputStream in = new ObjectInputStream(fin);
                // The file holds one object, the last one saveEntry wrote; the stream is closed in
                // the finally block before the object is examined.
                obj = in.readObject();
            } finally {
                fin.close();
            }
            // A saved namespace entry is written back only when the space has no entry of that
            // name; when one is present the file copy is ignored.
            if (obj instanceof CIMNameSpaceEntry) {
                String ns = ((CIMNameSpaceEntry) obj).getNameSpace();
                CIMNameSpaceEntry nstemp = new CIMNameSpaceEntry();
                nstemp.name = ns;
                CIMNameSpaceEntry nsentry = (CIMNameSpaceEntry) 
                                    space.read(nstemp, null, 0 /*JavaSpace.NO_WAIT*/);
                if (nsentry == null) {
                    // The parent is the text before the last '/': for "root/cimv2" the entry
                    // "root" must exist, while a name with no '/' or with an empty parent, such as
                    // "/a", is restored without any parent check.
                    if (ns.lastIndexOf("/") != -1) { // if it has a parent namespace
                        String parent = ns.substring(0, ns.lastIndexOf("/"));
                        if (parent.length() != 0) {
                            nstemp.name = parent;
                            CIMNameSpaceEntry nsentry1 = (CIMNameSpaceEntry)
                                         space.read(nstemp, null, 0 /*JavaSpace.NO_WAIT*/);
                            if (nsentry1 == null) { // no parent namespace found
                                recover = false;
                            }
                        }
                    }
                    if (recover) {
                        try {
                            // Writes use a lease of Long.MAX_VALUE, the JavaSpaces value for a
                            // lease that never expires. An InternalSpaceException whose message
                            // is exactly LOW_ON_MEMORY becomes a CIMRepositoryException; any other
                            // is rethrown, for the catch below to report.
                            space.write((CIMNameSpaceEntry)obj, null, Long.MAX_VALUE);
                        } catch (net.jini.space.InternalSpaceException e) {
                            if (e.getMessage().equals(LOW_ON_MEMORY)){
                                throw new 
                                    CIMRepositoryException ("PS_UNAVAILABLE", 
                                                            new Integer(1));
                            }
                            throw e;
                        }
                    }
                }
            }
            else if (obj instanceof CIMClassEntry) {
                CIMClassEntry cctemp = new CIMClassEntry();
                cctemp.namespace = ((CIMClassEntry) obj).getNameSpace();
                cctemp.name = ((CIMClassEntry) obj).getClassObj().getName().toLowerCase();
                CIMClassEntry ccentry = (CIMClassEntry)
                                        space.read(cctemp, null, 0 /*JavaSpace.NO_WAIT*/);
                if (ccentry == null) {
                    String supercc = ((CIMClassEntry) obj).getClassObj().getSuperClass();
                    // An empty superclass name marks a top class, whose parent link lives in the
                    // namespace entry; any other class needs its superclass entry in the same
                    // namespace before it is restored.
                    if (supercc.length() == 0) {    // "top" class
                        CIMNameSpaceEntry nstemp = new CIMNameSpaceEntry();
                        nstemp.name = ((CIMClassEntry) obj).getNameSpace();
                        CIMNameSpaceEntry nsentry = (CIMNameSpaceEntry) 
                                 space.read(nstemp, null, 0 /*JavaSpace.NO_WAIT*/);
                        if (nsentry == null) {
                            recover = false;
                        } 
                    }
                    else {                  // regular class
                        cctemp.name = supercc.toLowerCase();
                        ccentry = (CIMClassEntry) space.read(cctemp, null, 0 /* JavaSpace.NO_WAIT*/);
                        if (ccentry == null) {
                            recover = false;
                        }
                    }
    
                    if (recover) {
                        try {
                            space.write((CIMClassEntry)obj, null, Long.MAX_VALUE);
                        } catch (net.jini.space.InternalSpaceException e) {
                                if (e.getMessage().equals(LOW_ON_MEMORY))
                                    throw new
                                    CIMRepositoryException ("PS_UNAVAILABLE", 
                                                            new Integer(1));
                                throw e;
                        }
                    }
                }
            }
        } catch (java.io.EOFException e) {
            // nothing to recover
        } catch (java.io.FileNotFoundException e) {
            // nothing to recover
        } catch (com.sun.wbem.cim.CIMException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            throw new CIMRepositoryException ("PS_UNAVAILABLE",
                                              e.toString());
        }

        // Ensures the root entry "/" exists, so createNameSpace can link children such as "/a" to
        // it and deleteNameSpace with an empty name has an entry to clear.
        try {
            CIMNameSpaceEntry nstemp = new CIMNameSpaceEntry();
            nstemp.name = CIMROOT;
            CIMNameSpaceEntry nsentry = (CIMNameSpaceEntry) 
                                        space.read(nstemp, null, 0 /*JavaSpace.NO_WAIT*/);
            if (nsentry == null) {
                nstemp = new CIMNameSpaceEntry(CIMROOT);
                try {
                    space.write(nstemp, null, Long.MAX_VALUE);
                } catch (net.jini.space.InternalSpaceException e) {
                    if (e.getMessage().equals(LOW_ON_MEMORY))
                        throw new 
                            CIMRepositoryException ("PS_UNAVAILABLE", 
                                                    new Integer(1));
                    throw e;
                }
            }
        } catch (com.sun.wbem.cim.CIMException e) {
            throw e;
        } catch (Exception e) {
            throw new CIMRepositoryException ("PS_UNAVAILABLE", 
                                              e.toString());
        }

        try {
            // Runs a first query against the root entry and discards the list; CIM_ERR_NOT_FOUND
            // is tolerated here and any other CIMException aborts construction.
            enumerateNameSpace("", false);
        } catch (CIMException e) {
            if (!e.getID().equals("CIM_ERR_NOT_FOUND"))
                throw e;
        }

        try {
            // Runs stoprmi from the same directory last; as with the setup command, only a failure
            // to launch it is reported.
            rt.exec(path + "/stoprmi");
        } catch (Exception e) {
            throw new CIMRepositoryException ("PS_UNAVAILABLE", 
                                              e.toString());
        }
    }


    /**
     * Adds a namespace entry and links it into its parent's list. Null, empty and "/" return with
     * no effect; backslashes become '/', so "root\cimv2" and "root/cimv2" are one entry. A
     * duplicate raises CIM_ERR_ALREADY_EXISTS, a missing parent CIM_ERR_NOT_FOUND, and other
     * non-CIM failures CIM_ERR_FAILED.
     */
    public void createNameSpace(String namespace) throws CIMException {
        if (namespace == null || namespace.length() == 0 ||
                namespace.equals(CIMROOT))
            return;
        String ns = namespace.replace('\\', '/');
        try {
            // Only the name of the template is set; a read with timeout 0 returns null at once
            // when nothing matches, which is how existence is tested throughout this class.
            CIMNameSpaceEntry nstemp = new CIMNameSpaceEntry();
            nstemp.name = ns;
            CIMNameSpaceEntry nsentry = (CIMNameSpaceEntry) 
                                        space.read(nstemp, null, 0 /*JavaSpace.NO_WAIT*/);
                
            if (nsentry != null)
                throw new CIMNameSpaceException(
                                       "CIM_ERR_ALREADY_EXISTS",
                                       namespace);

            // Example: "root/cimv2" has parent "root", "/a" has parent "" which becomes "/", and
            // "root" has no '/' so it is written without any parent link.
            if (ns.lastIndexOf("/") != -1) { // if it has a parent namespace
                String parent = ns.substring(0, ns.lastIndexOf("/"));
                if (parent.length() == 0)
                    parent = CIMROOT;

                if (parent.length() != 0) {
                    nstemp = new CIMNameSpaceEntry();
                    nstemp.name = parent;
                    nsentry = (CIMNameSpaceEntry)
                                space.read(nstemp, null, 0 /*JavaSpace.NO_WAIT*/);
                    if (nsentry == null) { // no parent namespace found
                        throw new CIMNameSpaceException(
                                            "CIM_ERR_NOT_FOUND",
                                            ns);
                    }                    
                    // The parent's current copy goes to the lockfile before it leaves the space,
                    // so if the write below never happens the constructor can put it back.
                    saveEntry(nsentry);
                    nsentry = (CIMNameSpaceEntry)
                                space.take(nstemp, null, 0 /*JavaSpace.NO_WAIT*/);
                    nsentry.addSubNameSpace(ns);
                    try {
                        space.write(nsentry, null, Long.MAX_VALUE);
                    } catch (net.jini.space.InternalSpaceException e) {
                        if (e.getMessage().equals(LOW_ON_MEMORY))
                            throw new 
                                CIMRepositoryException ("PS_UNAVAILABLE", 
                                                        new Integer(1));
                        throw e;
                    }
                }
            }
            // The child is written only after its parent lists it, so a failure between the two
            // steps leaves the parent naming a child that is absent rather than a child no parent
            // lists.
            nstemp = new CIMNameSpaceEntry(ns);
            try {    
                space.write(nstemp, null, Long.MAX_VALUE);
            } catch (net.jini.space.InternalSpaceException e) {
                if (e.getMessage().equals(LOW_ON_MEMORY))
                    throw new 
                        CIMRepositoryException ("PS_UNAVAILABLE", 
                                                new Integer(1));
                throw e;
            }
        } catch (com.sun.wbem.cim.CIMException e) {
            throw e;
        } catch (Exception e) {
            throw new CIMException("CIM_ERR_FAILED",
                                   e.toString());
        }
    }


    /**
     * Stores a qualifier type keyed by namespace and lower-cased name, so names differing only in
     * case collide with CIM_ERR_ALREADY_EXISTS. The namespace must exist; its entry gets the name
     * added to its qualifier list, in the caller's spelling, before the qualifier entry itself is
     * written.
     */
    public void addCIMElement(String namespace, CIMQualifierType qt) throws CIMException {
        String ns = namespace.replace('\\', '/');
        String qtName = qt.getName();

        try {
            // check for name collision
            CIMQualifierTypeEntry qttemp = new CIMQualifierTypeEntry();
            qttemp.namespace = ns;
            qttemp.name = qtName.toLowerCase();
            CIMQualifierTypeEntry qtentry = (CIMQualifierTypeEntry)
                                        space.read(qttemp, null, 0 /*JavaSpace.NO_WAIT*/);
            if (qtentry != null)
                throw new CIMQualifierTypeException(
                                   "CIM_ERR_ALREADY_EXISTS",
                                   qtName);

            CIMNameSpaceEntry nstemp = new CIMNameSpaceEntry();
            nstemp.name = ns;
            CIMNameSpaceEntry nsentry = (CIMNameSpaceEntry) 
                                        space.read(nstemp, null, 0 /*JavaSpace.NO_WAIT*/);
                
            if (nsentry == null)
                throw new CIMNameSpaceException(
                                        "CIM_ERR_NOT_FOUND",
                                        ns);

            // From the take until the write succeeds the namespace entry is out of the space; if
            // the write fails, the copy saved just before is the only one left for the constructor
            // to restore.
            saveEntry(nsentry);
            nsentry = (CIMNameSpaceEntry)
                                space.take(nstemp, null, 0 /*JavaSpace.NO_WAIT*/);
            nsentry.addQualifierType(qtName);
            try {
                space.write(nsentry, null, Long.MAX_VALUE);
            } catch (net.jini.space.InternalSpaceException e) {
                if (e.getMessage().equals(LOW_ON_MEMORY))
                    throw new 
                        CIMRepositoryException ("PS_UNAVAILABLE", 
                                                new Integer(1));
                throw e;
            }

            qttemp = new CIMQualifierTypeEntry(ns, qt);
            try {
                space.write(qttemp, null, Long.MAX_VALUE);
            } catch (net.jini.space.InternalSpaceException e) {
                if (e.getMessage().equals(LOW_ON_MEMORY))
                    throw new 
                        CIMRepositoryException ("PS_UNAVAILABLE", 
                                                new Integer(1));
                throw e;
            }
        } catch (CIMException e) {
            throw e;
        } catch (Exception e) {
            throw new CIMException("CIM_ERR_FAILED", 
                                   e.toString());
        }
    }


    /**
     * Stores a class and links its name into its parent: the namespace entry for a top class with
     * an empty superclass name, otherwise the superclass entry, found by lower-cased name in the
     * same namespace. Example: adding "B" with superclass "A" needs A stored already and adds "B"
     * to A's subclass list before B's own entry is written.
     */
    public void addCIMElement(String namespace, CIMClass cc) throws CIMException {
        String cname = cc.getName();
        String supercc = cc.getSuperClass();
        String ns = namespace.replace('\\', '/');

        try {
            CIMClassEntry cctemp = new CIMClassEntry();
            cctemp.namespace = ns;
            cctemp.name = cname.toLowerCase();
            CIMClassEntry ccentry = (CIMClassEntry)
                                        space.read(cctemp, null, 0 /*JavaSpace.NO_WAIT*/);
            if (ccentry != null)
                throw new CIMClassException(
                                   "CIM_ERR_ALREADY_EXISTS",
                                   cname);
            // A top class is listed by the namespace entry, which must exist, else
            // CIM_ERR_NOT_FOUND naming the normalized namespace.
            if (supercc.length() == 0) { // if "top" class
                CIMNameSpaceEntry nstemp = new CIMNameSpaceEntry();
                nstemp.name = ns;
                CIMNameSpaceEntry nsentry = (CIMNameSpaceEntry) 
                                         space.read(nstemp, null, 0 /*JavaSpace.NO_WAIT*/);
                if (nsentry == null)
                    throw new CIMNameSpaceException(
                                "CIM_ERR_NOT_FOUND",
                                ns);
                saveEntry(nsentry);
                nsentry = (CIMNameSpaceEntry)
                                space.take(nstemp, null, 0 /*JavaSpace.NO_WAIT*/);
                nsentry.addSubClass(cname);
                try {
                    space.write(nsentry, null, Long.MAX_VALUE);
                } catch (net.jini.space.InternalSpaceException e) {
                    if (e.getMessage().equals(LOW_ON_MEMORY))
                        throw new 
                            CIMRepositoryException ("PS_UNAVAILABLE", 
                                                    new Integer(1));
                    throw e;
                }
            } // if "top" class
            else { // regular superclass
                cctemp.name = supercc.toLowerCase();
                ccentry = (CIMClassEntry) space.read(cctemp, null, 0 /*JavaSpace.NO_WAIT*/);
                if (ccentry == null) {
                    throw new CIMClassException(
                                    "CIM_ERR_NOT_FOUND",
                                    supercc);
                }
                saveEntry(ccentry);
                ccentry = (CIMClassEntry) space.take(cctemp, null, 0 /*JavaSpace.NO_WAIT*/);
                ccentry.addSubClass(cname);
                try {
                    space.write(ccentry, null, Long.MAX_VALUE);
                } catch (net.jini.space.InternalSpaceException e) {
                    if (e.getMessage().equals(LOW_ON_MEMORY))
                        throw new 
                            CIMRepositoryException ("PS_UNAVAILABLE", 
                                                    new Integer(1));
                    throw e;
                }
            }
            // Written last, once the parent already lists it, matching the order used for
            // namespaces and qualifier types.
            cctemp = new CIMClassEntry(ns, cc);
            try {
                space.write(cctemp, null, Long.MAX_VALUE);                
            } catch (net.jini.space.InternalSpaceException e) {
                if (e.getMessage().equals(LOW_ON_MEMORY))
                    throw new 
                        CIMRepositoryException ("PS_UNAVAILABLE", 
                                                new Integer(1));
                throw e;
            }
        } catch (CIMException e) {
            throw e;
        } catch (Exception e) {
            throw new CIMException("CIM_ERR_FAILED", 
                                   e.toString());
        }
    }


    /**
     * Stores an instance keyed by lower-cased instance name and appends that name to its class
     * entry's instance list. The class, named by the instance itself, must exist in the same
     * namespace, else CIM_ERR_NOT_FOUND; a stored instance of the same name raises
     * CIM_ERR_ALREADY_EXISTS.
     */
    public void addCIMElement(String namespace, CIMInstance ci) throws CIMException {
        String cname = ci.getClassName();
        String iname = ci.getName();
        String ns = namespace.replace('\\', '/');

        try {
            CIMInstanceEntry citemp = new CIMInstanceEntry();
            citemp.namespace = ns;
            citemp.name = iname.toLowerCase();
            CIMInstanceEntry cientry = (CIMInstanceEntry)
                                       space.read(citemp, null, 0 /*JavaSpace.NO_WAIT*/);
            if (cientry != null) {
                throw new CIMInstanceException(
                                   "CIM_ERR_ALREADY_EXISTS",
                                   iname);
            }

            CIMClassEntry cctemp = new CIMClassEntry();
            cctemp.namespace = ns;
            cctemp.name = cname.toLowerCase();
            // The class is found by the instance's own class name, lower-cased as when the class
            // was stored.
            CIMClassEntry ccentry = (CIMClassEntry) space.read(cctemp, null, 0 /*JavaSpace.NO_WAIT*/);
            if (ccentry == null) {
                throw new CIMClassException(
                                    "CIM_ERR_NOT_FOUND",
                                    cname);
            }
            saveEntry(ccentry);
            ccentry = (CIMClassEntry) space.take(cctemp, null, 0 /*JavaSpace.NO_WAIT*/);
            ccentry.addInstance(iname);
            try {
                space.write(ccentry, null, Long.MAX_VALUE);
            } catch (net.jini.space.InternalSpaceException e) {
                if (e.getMessage().equals(LOW_ON_MEMORY))
                    throw new 
                        CIMRepositoryException ("PS_UNAVAILABLE", 
                                                new Integer(1));
                throw e;
            }

            citemp = new CIMInstanceEntry(ns, ci);
            try {
                space.write(citemp, null, Long.MAX_VALUE);
            } catch (net.jini.space.InternalSpaceException e) {
                if (e.getMessage().equals(LOW_ON_MEMORY))
                    throw new 
                        CIMRepositoryException ("PS_UNAVAILABLE", 
                                                new Integer(1));
                throw e;
            }
        } 
        catch (CIMInstanceException e) { 
            throw e; 
        } 
        catch (CIMException e) { 
            throw e; 
        }
        catch (Exception e) {
            throw new CIMException("CIM_ERR_FAILED",
                                   e.toString());
        }
    }

        
    /**
     * Replaces a qualifier type by a delete then an add, two separate steps: if the add fails the
     * old definition is already gone. An absent name is not an error for the delete, but the
     * namespace must exist.
     */
    public void setQualifierType(String namespace, CIMQualifierType qt) 
            throws CIMException {
        String qtname = qt.getName().toLowerCase();

        deleteQualifier(namespace, qtname);
        addCIMElement(namespace, qt);
    }


    /**
     * Replacement goes through deleteClass, which also removes every subclass of the class and all
     * of their instances; only the given class is added back.
     */
    public void setClass(String namespace, CIMClass cc) throws CIMException {
        String cname = cc.getName().toLowerCase();

        deleteClass(namespace, cname);
        addCIMElement(namespace, cc);
    }


    /**
     * The old instance is found through deleteInstance, which needs iname to contain ':' to find
     * its class; it is removed and unlinked before the new one is added.
     */
    public void setInstance(String namespace, CIMInstance ci) throws CIMException {
        String iname = ci.getName();

        deleteInstance(namespace, iname);
        addCIMElement(namespace, ci);
    }

    
    /**
     * Resolves by the path's namespace and object name; returns null when absent.
     */
    public CIMQualifierType getQualifierType(CIMObjectPath op) throws CIMException {
        return getQualifierType(op.getNameSpace(), op.getObjectName());
    }


    /**
     * Returns null when no entry matches; any exception raised during the lookup is reported as
     * CIM_ERR_FAILED.
     */
    public CIMQualifierType getQualifierType(String namespace, 
                                             String qtName) 
            throws CIMException {
        CIMQualifierType qt = null;
        String ns = namespace.replace('\\', '/');

        try {
            CIMQualifierTypeEntry qttemp = new CIMQualifierTypeEntry();
            qttemp.namespace = ns;
            qttemp.name = qtName.toLowerCase();
            CIMQualifierTypeEntry qtentry = (CIMQualifierTypeEntry) 
                                        space.read(qttemp, null, 0 /*JavaSpace.NO_WAIT*/);
            if (qtentry != null) {
                qt = qtentry.getQualifierTypeObj();
            }
        } catch (Exception e) {
            throw new CIMException("CIM_ERR_FAILED",
                                   e.toString());
        }
        return qt;
    }


    public CIMClass getClass(CIMObjectPath op) throws CIMException {
        return getClass(op.getNameSpace(), op.getObjectName());
    }


    /**
     * Case-insensitive lookup through the lower-cased key; the null returned for an absent class
     * is what getInstance and deleteInstance by path test to raise CIM_ERR_NOT_FOUND.
     */
    public CIMClass getClass(String namespace, String className) throws CIMException {
        CIMClass cc = null;
        String ns = namespace.replace('\\', '/');

        try {
            CIMClassEntry cctemp = new CIMClassEntry();
            cctemp.namespace = ns;
            cctemp.name = className.toLowerCase();
            CIMClassEntry ccentry = (CIMClassEntry) 
                                    space.read(cctemp, null, 0 /*JavaSpace.NO_WAIT*/);
            if (ccentry != null) {
                cc = ccentry.getClassObj();
            }
        } catch (Exception e) {
            throw new CIMException("CIM_ERR_FAILED",
                                   e.toString());
        }
        return cc;
    }


    /**
     * The path carries the class name and key values, so the instance name is computed by building
     * a blank instance of the class and filling in the keys; a missing class raises
     * CIM_ERR_NOT_FOUND and a missing instance returns null.
     */
    public CIMInstance getInstance(CIMObjectPath op) throws CIMException {
        String namespace = op.getNameSpace();
        String className = op.getObjectName();
        CIMClass cc = getClass(namespace, className);
        if (cc == null) {
            throw new CIMClassException("CIM_ERR_NOT_FOUND", className);
        }
        CIMInstance nci = cc.newInstance();
        nci.updatePropertyValues(op.getKeys());
        
        return getInstance(namespace, nci.getName());
    }


    /**
     * Instance lookup by lower-cased name in the normalized namespace; null when absent.
     */
    public CIMInstance getInstance(String namespace, String iname) throws CIMException {
        CIMInstance ci = null;
        String ns = namespace.replace('\\', '/');

        try {
            CIMInstanceEntry citemp = new CIMInstanceEntry();
            citemp.namespace = ns;
            citemp.name = iname.toLowerCase();
            CIMInstanceEntry cientry = (CIMInstanceEntry) 
                                       space.read(citemp, null, 0 /*JavaSpace.NO_WAIT*/);
            if (cientry != null) {
                ci = cientry.getInstanceObj();
            }
        } catch (Exception e) {
            throw new CIMException("CIM_ERR_FAILED",
                                   e.toString());
        }
        return ci;
    }


    /**
     * The public form always unlinks the namespace from its parent.
     */
    public void deleteNameSpace(String namespace) throws CIMException {
        deleteNameSpace(namespace, true);
    }
    
    /**
     * Deletes a namespace and everything under it; null or empty means the root, and an absent
     * namespace returns silently. Child namespaces, top classes and qualifier types are deleted
     * with updateSuperclass false, since the entry listing them is removed or cleared here anyway.
     */
    private void deleteNameSpace(String namespace, boolean updateSuperclass) 
            throws CIMException {
        String ns;

        if (namespace == null || namespace.length() == 0) {
            ns = CIMROOT;
        }
        else {
            ns = namespace.replace('\\', '/');
        }

        try {
            CIMNameSpaceEntry nstemp = new CIMNameSpaceEntry();
            nstemp.name = ns;
            CIMNameSpaceEntry nsentry = (CIMNameSpaceEntry) 
                                        space.read(nstemp, null, 0 /*JavaSpace.NO_WAIT*/);
            if (nsentry == null) {              // namespace already deleted
                return;
            }
            // Each child namespace deletes its own children before returning, so a whole subtree
            // goes depth first.
            Vector v = nsentry.getSubNameSpaces();     // any subnamespace?
            int i;
            for (i = 0; i < v.size(); i++) {
                deleteNameSpace((String)v.elementAt(i), false);
            }
            v = nsentry.getSubClasses();     // any subclass?
            for (i = 0; i < v.size(); i++) {
                // deleteClass removes each top class together with its subclasses and all their
                // instances.
                deleteClass(ns, (String)v.elementAt(i), false);
            }
            v = nsentry.getQualifierTypes();   // any qualifier type?
            for (i = 0; i < v.size(); i++) {
                deleteQualifier(ns, (String)v.elementAt(i), false);
            }
            // The root entry is kept, not removed: it is re-read for the copy to save, then taken,
            // its three lists emptied and written back.
            if (ns.equalsIgnoreCase(CIMROOT)) {
                // root space
                nsentry = (CIMNameSpaceEntry) space.read(nstemp, null, 0 /*JavaSpace.NO_WAIT*/);
                saveEntry(nsentry);
                nsentry = (CIMNameSpaceEntry)
                            space.take(nstemp, null, 0 /*JavaSpace.NO_WAIT*/);
                nsentry.removeAllSubNameSpaces();
                nsentry.removeAllSubClasses();
                nsentry.removeAllQualifierTypes();
                try {
                    space.write(nsentry, null, Long.MAX_VALUE);
                } catch (net.jini.space.InternalSpaceException e) {
                    if (e.getMessage().equals(LOW_ON_MEMORY))
                        throw new 
                            CIMRepositoryException ("PS_UNAVAILABLE", 
                                                    new Integer(1));
                    throw e;
                }
            }
            else {
                // A non-root entry is simply taken; the flag decides whether the parent's list is
                // edited as well.
                space.take(nstemp, null, 0 /*JavaSpace.NO_WAIT*/);
                if (updateSuperclass && ns.lastIndexOf("/") != -1) {
                    // The parent is the text before the last '/': "root/cimv2" is unlinked from
                    // "root", and "/a" from "/". A name without '/' has no parent link.
                    nstemp.name = ns.substring(0, ns.lastIndexOf("/"));
                    if (nstemp.name.length() == 0)
                        nstemp.name = CIMROOT;
                    nsentry = (CIMNameSpaceEntry)
                             space.read(nstemp, null, 0 /*JavaSpace.NO_WAIT*/);
                    saveEntry(nsentry);
                    nsentry = (CIMNameSpaceEntry)
                                space.take(nstemp, null, 0 /*JavaSpace.NO_WAIT*/);
                    nsentry.removeSubNameSpace(ns);
                    try {
                        space.write(nsentry, null, Long.MAX_VALUE);
                    } catch (net.jini.space.InternalSpaceException e) {
                        if (e.getMessage().equals(LOW_ON_MEMORY))
                            throw new 
                                CIMRepositoryException ("PS_UNAVAILABLE", 
                                                        new Integer(1));
                        throw e;
                    }
                }
            }
        } catch (com.sun.wbem.cim.CIMException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            throw new CIMException("CIM_ERR_FAILED",
                                   e.toString());
        }
    }


    public void deleteQualifier(CIMObjectPath op) throws CIMException {
        deleteQualifier(op.getNameSpace(), op.getObjectName(), true);
    }
    
    public void deleteQualifier(String namespace, String qtName) 
            throws CIMException {
        deleteQualifier(namespace, qtName, true);
    }

    /**
     * Removes a qualifier entry; a take with no wait returns null for an absent one, so an unknown
     * name is not an error. With updateSuperclass the namespace entry must exist and loses the
     * name, passed to it as given rather than lower-cased.
     */
    private void deleteQualifier(String namespace, String qtName, 
                                 boolean updateSuperclass) throws CIMException {
        String ns = namespace.replace('\\', '/');

        try {
            CIMQualifierTypeEntry qttemp = new CIMQualifierTypeEntry();
            qttemp.namespace = ns;
            qttemp.name = qtName.toLowerCase();
            space.take(qttemp, null, 0 /*JavaSpace.NO_WAIT*/);
            if (updateSuperclass) {
                CIMNameSpaceEntry nstemp = new CIMNameSpaceEntry();
                nstemp.name = ns;
                CIMNameSpaceEntry nsentry = (CIMNameSpaceEntry) 
                                        space.read(nstemp, null, 0 /*JavaSpace.NO_WAIT*/);
                
                if (nsentry == null)
                    throw new CIMNameSpaceException(
                                        "CIM_ERR_NOT_FOUND",
                                        ns);

                saveEntry(nsentry);
                nsentry = (CIMNameSpaceEntry)
                                space.take(nstemp, null, 0 /*JavaSpace.NO_WAIT*/);
                nsentry.removeQualifierType(qtName);
                try {
                    space.write(nsentry, null, Long.MAX_VALUE);
                } catch (net.jini.space.InternalSpaceException e) {
                    if (e.getMessage().equals(LOW_ON_MEMORY))
                        throw new 
                            CIMRepositoryException ("PS_UNAVAILABLE", 
                                                    new Integer(1));
                    throw e;
                }
            }
        } catch (CIMException e) {
            throw e;
        } catch (Exception e) {
            throw new CIMException("CIM_ERR_FAILED", 
                                   e.toString());
        }
    }


    public void deleteClass(CIMObjectPath op) throws CIMException {
        deleteClass(op.getNameSpace(), op.getObjectName());
    }

    /**
     * The public form always unlinks the class from its superclass or namespace.
     */
    public void deleteClass(String namespace, String className) throws CIMException {
        deleteClass(namespace, className, true);
    }
    
    /**
     * Removes a class, every class below it and all of their instances.
     */
    private void deleteClass(String namespace, String className,
                             boolean updateSuperclass) throws CIMException {
        String ns = namespace.replace('\\', '/');

        try {
            // The deep enumeration lists paths breadth first, direct subclasses before theirs, so
            // entries lie deeper toward the end of the vector.
            Vector v = enumerateClasses(namespace, className, true);
            // Walking from the end deletes descendants before ancestors; each is removed without
            // editing its parent, because that parent is removed later in this loop or by the call
            // below.
            for (int i = v.size()-1; i >= 0; i--) {
                String cname = ((CIMObjectPath)v.elementAt(i)).getObjectName();
                deleteClassInstance(ns, cname, false);
            }
            // Only the named class is unlinked from its parent, and only when updateSuperclass is
            // set.
            deleteClassInstance(ns, className, updateSuperclass);
        } catch (CIMException e) {
            throw e;
        } catch (Exception e) {
            throw new CIMException("CIM_ERR_FAILED",
                                   e.toString());
        }
    }


    /**
     * Computes the instance name from the path's keys as getInstance by path does, raising
     * CIM_ERR_NOT_FOUND for a missing class or instance, then deletes by the stored name and
     * unlinks it from its class.
     */
    public void deleteInstance(CIMObjectPath op) throws CIMException {
        String namespace = op.getNameSpace();
        String className = op.getObjectName();
        CIMClass cc = getClass(namespace, className);
        if (cc == null) {
            throw new CIMClassException("CIM_ERR_NOT_FOUND", className);
        }
        CIMInstance nci = cc.newInstance();
        nci.updatePropertyValues(op.getKeys());
        CIMInstance ci = getInstance(namespace, nci.getName());
        if (ci == null) {
            throw new CIMInstanceException(
                "CIM_ERR_NOT_FOUND",
                nci.getName());
        }
        
        deleteInstance(namespace, ci.getName(), true);
    }

    public void deleteInstance(String namespace, String iname) throws CIMException {
        deleteInstance(namespace, iname, true);
    }


    /**
     * Removes an instance entry and, with updateSubclass, its name from the class entry's instance
     * list. The class name is the text before the first ':', so "A:k" belongs to class "A"; this
     * runs before the try, so a name without ':' throws StringIndexOutOfBoundsException unwrapped.
     * An absent instance is not an error.
     */
    private void deleteInstance(String namespace, String iname, 
                                boolean updateSubclass) throws CIMException {
        String cname = iname.substring(0, iname.indexOf(':'));
        String ns = namespace.replace('\\', '/');

        try {
            CIMInstanceEntry citemp = new CIMInstanceEntry();
            citemp.namespace = ns;
            citemp.name = iname.toLowerCase();
            space.take(citemp, null, 0 /*JavaSpace.NO_WAIT*/);

            if (updateSubclass) {
                CIMClassEntry cctemp = new CIMClassEntry();
                cctemp.namespace = ns;
                cctemp.name = cname.toLowerCase();
                CIMClassEntry ccentry = (CIMClassEntry) 
                                        space.read(cctemp, null, 0 /*JavaSpace.NO_WAIT*/);
                if (ccentry == null) {
                    throw new CIMClassException(
                                        "CIM_ERR_NOT_FOUND",
                                        cname);
                }
                saveEntry(ccentry);
                ccentry = (CIMClassEntry)
                                space.take(cctemp, null, 0 /*JavaSpace.NO_WAIT*/);
                ccentry.removeInstance(iname);
                try {
                    space.write(ccentry, null, Long.MAX_VALUE);
                } catch (net.jini.space.InternalSpaceException e) {
                    if (e.getMessage().equals(LOW_ON_MEMORY))
                        throw new 
                            CIMRepositoryException ("PS_UNAVAILABLE", 
                                                    new Integer(1));
                    throw e;
                }
            }
        } catch (CIMException e) {
            throw e;
        } catch (Exception e) {
            throw new CIMException("CIM_ERR_FAILED",
                                   e.toString());
        }
    }

    /**
     * Returns names of namespaces below the given one: direct children, or with deep every
     * descendant. A null or empty start means the root and puts "/" first; any other start name is
     * not itself listed.
     */
    public Vector enumerateNameSpace(String namespace, boolean deep) 
                                        throws CIMException {
        Vector ns = new Vector();
        enumNameSpace(namespace, deep, ns, 0);
        return ns;
    }

    /**
     * An absent start entry returns silently, leaving at most "/" in the list. Descendants are
     * added depth first in pre-order: with "/a" and "/b" under "/" and "/a/x" under "/a", a deep
     * walk from the root gives "/", "/a", "/a/x", "/b".
     */
    private void enumNameSpace(String namespace, 
                               boolean deep, Vector nslist, int depth)
                                        throws CIMException {
        String ns;
        if (namespace == null || namespace.length() == 0) {
            ns = CIMROOT;
            nslist.addElement(ns);
        }
        else {
            ns = namespace.replace('\\', '/');
        }

        try {
            CIMNameSpaceEntry nstemp = new CIMNameSpaceEntry();
            nstemp.name = ns;
            CIMNameSpaceEntry nsentry = (CIMNameSpaceEntry) space.read(nstemp, null, 0 /*JavaSpace.NO_WAIT*/);

            if (nsentry == null) {
                return;
            }

            Vector v = nsentry.getSubNameSpaces();
            for (int i = 0; i < v.size(); i++) {
                String newns = (String)v.elementAt(i);
                nslist.addElement(newns);
                if (deep) {
                    enumNameSpace(newns, deep, nslist, depth+1);
                }
            }
        } catch (CIMException e) {
            throw e;
        } catch (Exception e) {
            throw new CIMException("CIM_ERR_FAILED",
                                   e.toString());
        }
    }

    public Vector enumerateQualifierTypes(CIMObjectPath op) throws CIMException {
        return enumerateQualifierTypes(op.getNameSpace());
    }
    
    /**
     * Lists the namespace's qualifier names as object paths carrying the caller's namespace string
     * unchanged; an absent namespace yields an empty vector.
     */
    public Vector enumerateQualifierTypes(String namespace) throws CIMException {
        Vector qualifiers = new Vector();
        String ns = namespace.replace('\\', '/');

        try {
            CIMNameSpaceEntry nstemp = new CIMNameSpaceEntry();
            nstemp.name = ns;
            CIMNameSpaceEntry nsentry = (CIMNameSpaceEntry) 
                                        space.read(nstemp, null, 0 /*JavaSpace.NO_WAIT*/);

            if (nsentry != null) {
                Vector v = nsentry.getQualifierTypes();
                for (int i = 0; i < v.size(); i++) {
                    String qtName = (String)v.elementAt(i);
                    qualifiers.addElement(new CIMObjectPath(qtName, namespace));
                }
            }
        } catch (Exception e) {
            throw new CIMException("CIM_ERR_FAILED",                                 e.toString());
        }
        return qualifiers;
    }

    public Vector enumerateClasses(CIMObjectPath op, boolean deep) throws CIMException {
        return enumerateClasses(op.getNameSpace(), op.getObjectName(), deep);
    }

    /**
     * Object-path form: needop is true and localonly is not used.
     */
    public Vector enumerateClasses(String namespace, String className, 
                                   boolean deep) throws CIMException {
        return enumClasses(namespace, className, deep, true, false);
    }


    public Vector enumerateClasses(CIMObjectPath op, boolean deep, boolean localonly) 
            throws CIMException {
        return enumerateClasses(op.getNameSpace(), op.getObjectName(), deep, localonly);
    }

    /**
     * Class-object form: each class is fetched in full or, with localonly, reduced to its local
     * elements.
     */
    public Vector enumerateClasses(String namespace, String className, boolean deep, boolean localonly) 
            throws CIMException {
        return enumClasses(namespace, className, deep, false, localonly);
    }

    /**
     * Null, empty or any case of "top" starts from the namespace entry's top classes; any other
     * name must be a stored class, else CIM_ERR_NOT_FOUND. Under TOP an absent namespace gives an
     * empty result.
     */
    private Vector enumClasses(String namespace, String className, boolean deep, 
                               boolean needop, boolean localonly) 
            throws CIMException {
        
        if (className == null || className.length() == 0 || 
                className.equalsIgnoreCase(TOP))
            className = TOP;
                
        Vector classNames = new Vector();
        Vector answer = new Vector();
        String ns = namespace.replace('\\', '/');

        try {
            if (className.equals(TOP)) {
                CIMNameSpaceEntry nstemp = new CIMNameSpaceEntry();
                nstemp.name = ns;
                CIMNameSpaceEntry nsentry = (CIMNameSpaceEntry) 
                                        space.read(nstemp, null, 0 /*JavaSpace.NO_WAIT*/);
                if (nsentry != null) {
                    answer = nsentry.getSubClasses();
                }
            }
            else {
                CIMClassEntry cctemp = new CIMClassEntry();
                cctemp.namespace = ns;
                cctemp.name = className.toLowerCase();
                CIMClassEntry ccentry = (CIMClassEntry) 
                                        space.read(cctemp, null, 0 /*JavaSpace.NO_WAIT*/);
                
                if (ccentry == null)
                    throw new CIMClassException(
                                        "CIM_ERR_NOT_FOUND",
                                        className);

                answer = ccentry.getSubClasses();
            }
            
            getClassList(namespace, answer, classNames, needop, localonly);

            // Breadth-first walk: the loop bound grows as getClassList appends, so every appended
            // class is visited in turn. Example: top classes A and B with C under A give [A, B],
            // then C is appended while visiting A, giving A, B, C.
            if (deep) {
                for (int i = 0; i < classNames.size(); i++) {
                    String cname;
                    // The vector holds paths or classes depending on needop, so the name is read
                    // from whichever kind was stored.
                    if (needop)
                        cname = ((CIMObjectPath)classNames.elementAt(i)).getObjectName();
                    else
                        cname = ((CIMClass)classNames.elementAt(i)).getName();
                    CIMClassEntry template = new CIMClassEntry();
                    template.namespace = ns;
                    template.name = cname.toLowerCase();
                    CIMClassEntry entry = (CIMClassEntry) 
                                        space.read(template, null, 0 /*JavaSpace.NO_WAIT*/);
                    if (entry != null) {
                        answer = entry.getSubClasses();
                        getClassList(namespace, answer, classNames, needop, localonly);
                    }
                }
            }

        } catch (CIMException e) {
            throw e;
        } catch (Exception e) {
            throw new CIMException("CIM_ERR_FAILED",
                                   e.toString());
        }
        return classNames;        
    }


    public Vector enumerateInstances(CIMObjectPath op, boolean deep) 
            throws CIMException {
        return enumerateInstances(op.getNameSpace(), op.getObjectName(), deep);
    }

    public Vector enumerateInstances(String namespace, String className, 
                                     boolean deep) throws CIMException {
        return enumInstances(namespace, className, deep, true, false);
    }


    public Vector enumerateInstances(CIMObjectPath op, boolean deep, boolean localonly)
            throws CIMException {
        return enumerateInstances(op.getNameSpace(), op.getObjectName(), deep, localonly);
    }

    public Vector enumerateInstances(String namespace, String className, 
                                     boolean deep, boolean localonly) throws CIMException {
        return enumInstances(namespace, className, deep, false, localonly); 
    }

    /**
     * Null or any case of "top" becomes TOP, but unlike enumClasses an empty name is kept and
     * fails the class lookup. TOP adds no instances directly, so it yields results only with deep,
     * which then covers every class in the namespace.
     */
    private Vector enumInstances(String namespace, String className, 
                                 boolean deep, boolean needop, boolean localonly) 
            throws CIMException {
        if (className == null || className.equalsIgnoreCase(TOP)) {
            className = TOP;
        }
        Vector instanceNames = new Vector();
        
        try {
            getInstanceList(namespace, className, instanceNames, needop);

            if (deep) {
                // This enumerateClasses form always returns object paths, hence the cast; the
                // class's own instances come first, then those of its subclasses in breadth-first
                // order.
                Enumeration en = 
                    enumerateClasses(namespace, className, deep).elements();
                while (en.hasMoreElements()) {
                    CIMObjectPath p = (CIMObjectPath)en.nextElement();
                    String cname = p.getObjectName();
                    getInstanceList(namespace, cname, instanceNames, needop);
                }
            }
        } catch (CIMException e) {
            throw e;
        }
        return instanceNames;
    }


    /*
     * appends a CIMObjectPath or, if needop is false, a CIMClass
     * for each class name in enum1 to v
     */
    private void getClassList(String namespace, Vector enum1, Vector v, 
                                boolean needop, boolean localOnly) 
            throws CIMException {
        // With needop the path uses the caller's namespace string as given; otherwise each name is
        // fetched through getClass, and localOnly keeps only the class's local elements.
        try {
            for (int i = 0; i < enum1.size(); i++) {
                if (needop) {
                    String cname = (String)enum1.elementAt(i);
                    v.addElement(new CIMObjectPath(cname, namespace));
                }
                else {
                    CIMClass cc = getClass(namespace, 
                                           (String) enum1.elementAt(i));
                    if (localOnly)
                        cc = cc.localElements();
                    v.addElement(cc);
                }
            }
        } 
        catch (CIMException e) { 
            throw e; 
        }
        catch (Exception e) {
            throw new CIMException("CIM_ERR_FAILED",
                                   e.toString());
        }
        return;
    }


    /*
     * appends a CIMObjectPath or, if needop is false, a CIMInstance
     * for each instance of the class to list
     */    
    private void getInstanceList(String namespace, String className, 
                           Vector list, boolean needop) throws CIMException {
        String ns = namespace.replace('\\', '/');
        Vector v = new Vector();

        try {
            // TOP has no class entry, so its instance list stays empty.
            if (!className.equals(TOP)) {
                CIMClassEntry cctemp = new CIMClassEntry();
                cctemp.namespace = ns;
                cctemp.name = className.toLowerCase();
                CIMClassEntry ccentry = (CIMClassEntry) 
                                        space.read(cctemp, null, 0 /*JavaSpace.NO_WAIT*/);
                if (ccentry == null) {
                    throw new CIMClassException(
                                        "CIM_ERR_NOT_FOUND",
                                        className);
                }
                v = ccentry.getInstances();
            }
            for (Enumeration e = v.elements(); e.hasMoreElements(); ) {
                // Names come from the class entry's instance list and are fetched through
                // getInstance by lower-cased name; a path is built from the class name and key
                // pairs with the caller's namespace string set on it.
                CIMInstance ci = getInstance(ns, (String)e.nextElement());
                if (needop) {
                    CIMObjectPath op = new 
                                CIMObjectPath(ci.getClassName(), 
                                              ci.getKeyValuePairs());
                    op.setNameSpace(namespace);
                    list.addElement(op);
                }
                else {
                    list.addElement(ci);
                }
            }
        } 
        catch (CIMException e) {
            throw e;
        }
        catch (Exception e) {
            throw new CIMException("CIM_ERR_FAILED",
                                   e.toString());
        }
        return;
    }

    /**
     * Removes one class entry and its instances; an absent class returns silently. Instances are
     * taken without editing the class entry, since that entry is removed right after.
     */
    private void deleteClassInstance(String namespace, String className, 
                                     boolean updateSuperclass) 
            throws CIMException {
        String ns = namespace.replace('\\', '/');

        try {
            CIMClassEntry cctemp = new CIMClassEntry();
            cctemp.namespace = ns;
            cctemp.name = className.toLowerCase();
            CIMClassEntry ccentry = (CIMClassEntry) 
                                        space.read(cctemp, null, 0 /* JavaSpace.NO_WAIT*/);

            if (ccentry == null)        // already deleted
                return;

            Vector v = ccentry.getInstances();
            for (int i = 0; i < v.size(); i++) {
                deleteInstance(ns, (String)v.elementAt(i), false);
            }
            
            // The superclass name must be read before the take, because the entry leaves the
            // space; with updateSuperclass false the method stops once the class is taken.
            String supercc = ccentry.getClassObj().getSuperClass();
            space.take(cctemp, null, 0 /*JavaSpace.NO_WAIT*/);
            if (!updateSuperclass) {
                return;
            }
            cctemp.name = supercc.toLowerCase();
            // The class entry is already taken here, so a CIM_ERR_NOT_FOUND for a missing
            // namespace or superclass below is raised after the class is gone.
            if (cctemp.name == null || cctemp.name.length() == 0) {
                // it's a top class. delete it from its namespace
                CIMNameSpaceEntry nstemp = new CIMNameSpaceEntry();
                nstemp.name = ns;
                CIMNameSpaceEntry nsentry = (CIMNameSpaceEntry) 
                                        space.read(nstemp, null, 0 /*JavaSpace.NO_WAIT*/);
                if (nsentry == null)
                    throw new CIMNameSpaceException(
                                        "CIM_ERR_NOT_FOUND",
                                        ns);

                saveEntry(nsentry);
                nsentry = (CIMNameSpaceEntry)
                                space.take(nstemp, null, 0 /*JavaSpace.NO_WAIT*/);
                nsentry.removeSubClass(className);
                try {
                    space.write(nsentry, null, Long.MAX_VALUE);
                } catch (net.jini.space.InternalSpaceException e) {
                    if (e.getMessage().equals(LOW_ON_MEMORY))
                        throw new 
                            CIMRepositoryException ("PS_UNAVAILABLE", 
                                                    new Integer(1));
                    throw e;
                }
            }
            else {
                // The superclass entry in the same namespace loses the class name as the caller
                // passed it.
                ccentry = (CIMClassEntry) space.read(cctemp, null, 0 /*JavaSpace.NO_WAIT*/);
                if (ccentry == null) {
                    throw new CIMClassException(
                                        "CIM_ERR_NOT_FOUND",
                                        supercc);
                }
                saveEntry(ccentry);
                ccentry = (CIMClassEntry)
                                space.take(cctemp, null, 0 /*JavaSpace.NO_WAIT*/);
                ccentry.removeSubClass(className);

                try {
                    space.write(ccentry, null, Long.MAX_VALUE);
                } catch (net.jini.space.InternalSpaceException e) {
                    if (e.getMessage().equals(LOW_ON_MEMORY))
                        throw new 
                            CIMRepositoryException ("PS_UNAVAILABLE", 
                                                    new Integer(1));
                    throw e;
                }
            }
        } catch (CIMException e) {
            throw e;
        } catch (Exception e) {
            throw new CIMException("CIM_ERR_FAILED",
                                   e.toString());
        }
    }

    /**
     * Reads one string in DataInput's modified UTF-8 form, a two-byte length then the bytes, from
     * fname; a missing file raises PS_CONFIG and any other I/O error CIM_ERR_FAILED.
     */
    private String getCredential(String fname) throws CIMException {
        try {
            FileInputStream in = new FileInputStream(fname);
            DataInputStream buf = new DataInputStream(in);
            return buf.readUTF();
        } catch (FileNotFoundException e) {
            throw new CIMRepositoryException("PS_CONFIG", e.toString());
        } catch (IOException e) {
            throw new CIMException("CIM_ERR_FAILED", e.toString());
        }
    }

    /**
     * Runs a WQL select over the instances of cc's class in op's namespace, subclasses excluded.
     * The statement is parsed from its bytes in the platform default charset; an instance is kept
     * when there is no where clause or the clause accepts it, and the select list then projects it
     * into the result. Parse or cast failures become CIM_ERR_FAILED.
     */
    public Vector execQuery (CIMObjectPath op, String stmt, int queryType, 
                            CIMClass cc)
                            throws CIMException {

        String namespace = op.getNameSpace();
        ByteArrayInputStream in = new ByteArrayInputStream(stmt.getBytes());
        WQLParser parser = new WQLParser(in);
        Vector result = new Vector();
        try {
            SelectExp q = (SelectExp) (Object) parser.querySpecification();
            SelectList attrs = q.getSelectList();
            NonJoinExp from = (NonJoinExp) (Object) q.getFromClause();
            QueryExp where = q.getWhereClause();
            
            // This enumerateInstances form takes the path with needop false, so the elements are
            // CIMInstance objects, matching the casts below.
            Vector v = enumerateInstances(namespace, cc.getName().toLowerCase(), false, false);
            for (int i = 0; i < v.size(); i++) {
                if (where == null || where.apply((CIMInstance)v.elementAt(i))) {
                    result.addElement(attrs.apply((CIMInstance)(v.elementAt(i))));
                }
            }
        } catch (CIMException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            throw new CIMException("CIM_ERR_FAILED", e.toString());
        }
        return result;
    }

    
    /**
     * Serializes one entry into the lockfile, replacing what was there, so the file holds only the
     * entry of the latest save-take-write step. Callers run it before their take; any IOException,
     * including one for an entry that cannot be serialized, becomes CIM_ERR_FAILED and stops the
     * caller before the take.
     */
    private void saveEntry(Object entry) throws CIMException {
        try {
            FileOutputStream fout = new FileOutputStream(lockfile);
            try {
                ObjectOutputStream out = new ObjectOutputStream(fout);
                out.writeObject(entry);
                out.flush();
                out.close();
            } finally {
                fout.close();
            }
            return;
        } catch (IOException e) {
            throw new CIMException("CIM_ERR_FAILED",
                                   e.toString());
        }
    }
}
