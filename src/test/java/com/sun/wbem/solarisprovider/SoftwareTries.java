package com.sun.wbem.solarisprovider;

import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMNameSpace;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMProperty;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.cim.UnsignedInt16;
import com.sun.wbem.client.CIMClient;
import com.sun.wbem.prodreg.ProdRegException;
import com.sun.wbem.prodreg.ProductRegistry;
import com.sun.wbem.prodreg.RegistryComponent;
import com.sun.wbem.prodreg.RegistryQuery;
import com.sun.wbem.prodreg.SoftwareElement;
import com.sun.wbem.prodreg.SoftwareFeature;
import com.sun.wbem.prodreg.SoftwareProduct;

import java.util.Enumeration;
import java.util.TreeSet;
import java.util.Vector;

/**
 * A user's session with the object manager (run inside the private root software-root.sh sets
 * up): the client of the older API, as the OS server manager uses it, logged in as args[0] with
 * password args[1], doing each job the package, patch, product registry and OS server providers
 * serve and printing what comes back, one "job: result" line each. Job login:user:password logs
 * in again; grant:rootpassword:user gives the user write access to root/cimv2 (as root);
 * addpatch:id:directory and removepatch:id add and remove a patch; synopses gives the installed
 * patches' descriptions; ospatch:method[:arg] runs an OS service patch method (its result and list);
 * modifyclient:host:address gives a diskless client another Ethernet address (written with - for :);
 * undatedpkg:name writes a package's pkginfo without its install date, as one still being installed
 * has (the session runs as root inside the private root); bulkspool:n puts n more patches in the
 * OS server's spool, as dcpatch -a leaves them, and lists the spool (how many, or no answer within
 * three minutes).
 * The lib jobs add, list, change and delete a product through the product registry library
 * (ProductRegistry) on this
 * session's client; libroot:password makes the library log in as root itself.
 * regseed puts productregistry.xml beside this class's resources in place of the registry;
 * links:class lists an association class's paths, unlink:class:link deletes the one listed so,
 * linkinstances:class lists its instances; regelement:name reads a registry element and
 * elementproduct:element:product reads that element/product association by its path;
 * delelement:name:version deletes a software element by its path, elements lists the software
 * elements' names and versions.
 */
public class SoftwareTries {
    static CIMClient cc;

    public static void main(String[] args) throws Exception {
        cc = new CIMClient(new CIMNameSpace("127.0.0.1", "root/cimv2"), args[0], args[1]);
        for (int i = 2; i < args.length; i++) {
            try {
                System.out.println(args[i] + ": " + job(args[i]));
            } catch (CIMException e) {
                System.out.println(args[i] + ": " + e.getID() + " "
                    + java.util.Arrays.toString(e.getParams()));
            } catch (ProdRegException e) {
                System.out.println(args[i] + ": " + e.getID());
            }
        }
        cc.close();
        System.exit(0);
    }

    static String job(String name) throws Exception {
        String[] a = name.split(":");
        if (a[0].equals("login")) {
            cc.close();
            cc = new CIMClient(new CIMNameSpace("127.0.0.1", "root/cimv2"), a[1], a[2]);
            return a[1];
        } else if (a[0].equals("grant")) {
            CIMClient sec = new CIMClient(new CIMNameSpace("127.0.0.1", "root/security"),
                "root", a[1]);
            CIMInstance acl = instance("Solaris_UserAcl", "username", a[2], "nspace",
                "root/cimv2", "capability", "rw");
            sec.createInstance(new CIMObjectPath("Solaris_UserAcl", acl.getProperties()), acl);
            sec.close();
            return a[2] + " rw";
        }
        if (a[0].equals("addpatch")) {
            return create("Solaris_Patch", "Name", a[1], "PatchDirectoryName", a[2],
                "BackoutDirectory", "");
        } else if (a[0].equals("removepatch")) {
            return delete("Solaris_Patch", "Name", a[1]);
        } else if (a[0].equals("libroot")) {
            new ProductRegistry("127.0.0.1", a[1]).createProduct(suite());
            return "created";
        } else if (a[0].equals("undatedpkg")) {
            java.io.File d = new java.io.File("/var/sadm/pkg/" + a[1]);
            d.mkdirs();
            java.nio.file.Files.writeString(new java.io.File(d, "pkginfo").toPath(),
                "PKG=" + a[1] + "\nNAME=Being installed\nVERSION=1.0\nARCH=i386\n");
            return "written";
        } else if (a[0].equals("bulkspool")) {
            for (int i = 0; i < Integer.parseInt(a[1]); i++) {
                java.io.File d = new java.io.File("/export/diskless/Patches/" + (200000 + i) + "-01");
                d.mkdirs();
                java.nio.file.Files.writeString(new java.io.File(d, "README." + d.getName()).toPath(),
                    "Synopsis: Bulk patch for the OS server spool\nRelevant Architectures: i386\n");
            }
            Vector in = new Vector(), out = new Vector();
            java.util.concurrent.FutureTask<CIMValue> t = new java.util.concurrent.FutureTask<>(() ->
                cc.invokeMethod(new CIMObjectPath("Solaris_OsService"), "listSpooledPatches", in, out));
            Thread th = new Thread(t);
            th.setDaemon(true);
            th.start();
            try {
                t.get(180, java.util.concurrent.TimeUnit.SECONDS);
            } catch (java.util.concurrent.TimeoutException e) {
                // ends the session here: closing the client would wait for the call
                System.out.println(name + ": no answer");
                System.exit(1);
            } catch (java.util.concurrent.ExecutionException e) {
                throw (Exception) e.getCause();
            }
            return ((Vector) ((CIMValue) out.elementAt(0)).getValue()).size() / 4 + " listed";
        } else if (a[0].equals("modifyclient")) {
            CIMInstance ci = instance("Solaris_DisklessClient", "HostName", a[1],
                "EthernetAddress", a[2].replace('-', ':'), "TimeZone", "US/Pacific");
            cc.setInstance(new CIMObjectPath("Solaris_DisklessClient",
                instance("Solaris_DisklessClient", "HostName", a[1]).getProperties()), ci);
            return "set";
        } else if (a[0].equals("links")) {
            return links(a[1]).keySet().toString();
        } else if (a[0].equals("unlink")) {
            CIMObjectPath p = links(a[1]).get(a[2]);
            if (p == null) {
                return "no link " + a[2];
            }
            cc.deleteInstance(p);
            return "deleted";
        } else if (a[0].equals("linkinstances")) {
            TreeSet<String> s = new TreeSet<>();
            for (Enumeration e = cc.enumInstances(new CIMObjectPath(a[1]), true, false);
                 e.hasMoreElements();) {
                s.add(link(((CIMInstance) e.nextElement()).getProperties()));
            }
            return s.toString();
        } else if (a[0].equals("regelement")) {
            CIMObjectPath p = new CIMObjectPath("Solaris_RegistrySoftwareElement");
            p.addKey("Name", new CIMValue(a[1]));
            p.addKey("Version", new CIMValue("2.0"));
            CIMInstance ci = cc.getInstance(p, false);
            CIMValue shown = ci.getProperty("DisplayedName").getValue();
            CIMValue uninstaller = ci.getProperty("Uninstaller").getValue();
            return (shown == null ? null : shown.getValue()) + " | "
                + (uninstaller == null ? null : uninstaller.getValue());
        } else if (a[0].equals("delelement")) {
            return delete("Solaris_SoftwareElement", "Name", a[1], "Version", a[2]);
        } else if (a[0].equals("elementproduct")) {
            CIMObjectPath el = new CIMObjectPath("Solaris_SoftwareElement");
            el.addKey("Name", new CIMValue(a[1]));
            CIMObjectPath pr = new CIMObjectPath("Solaris_Product");
            pr.addKey("Name", new CIMValue(a[2]));
            CIMObjectPath p = new CIMObjectPath("Solaris_ElementProduct");
            p.addKey("DependentElement", new CIMValue(el));
            p.addKey("Product", new CIMValue(pr));
            return link(cc.getInstance(p, false).getProperties());
        } else if (a[0].equals("ospatch")) {
            Vector in = new Vector(), out = new Vector();
            for (int i = 2; i < a.length; i++) {
                in.addElement(new CIMValue(a[i]));
            }
            CIMValue r = cc.invokeMethod(new CIMObjectPath("Solaris_OsService"), a[1], in, out);
            return r.getValue() + (out.isEmpty() ? "" : " " + ((CIMValue) out.elementAt(0)).getValue());
        }
        switch (name) {
        case "packages": return values("Solaris_Package", "Name") + " "
            + values("Solaris_Package", "Status");
        case "patches": return values("Solaris_Patch", "Name");
        case "synopses": return values("Solaris_Patch", "Description");
        case "spooled": return call("GetSpooledPatchInfo", "/var/sadm/spool");
        case "readme": return call("GetSpooledPatchReadme", "/var/sadm/spool", "111111-01")
            .split("\n")[1];
        case "assess": return call("AssessNeededPatches");

        case "download": return call("DownloadPatchesInJarFormat", vector("111112-02"),
            "/var/sadm/spool");
        case "install": return call("InstallPatchesByPolicy", vector("111112-02"),
            "/var/sadm/spool");
        case "products": return values("Solaris_Product", "IdentifyingNumber");
        case "addproduct": return create("Solaris_Product", "IdentifyingNumber", "prod-7",
            "Name", "Example Suite", "Vendor", "Example Inc.", "Version", "7.0",
            "DisplayedName", "Example Suite 7", "InstalledLocation", "/opt/example");
        case "deleteproduct": return delete("Solaris_Product", "IdentifyingNumber", "prod-7",
            "Name", "Example Suite", "Vendor", "Example Inc.", "Version", "7.0");
        case "libadd": new ProductRegistry(cc).createProduct(suite()); return "created";
        case "liblist": return libList();
        case "libmodify": SoftwareProduct p = suite(); p.setDisplayName("Suite 2");
            new ProductRegistry(cc).setProduct(p); return "set";
        case "librefused": return refused(new SoftwareFeature("feat-1", "1.0", "tools", "Tools",
            "/opt/suite", "Example Inc.")) + " " + refused(new SoftwareElement("elem-1", "1.0",
            "lib", "Lib", "/opt/suite", "Example Inc."));
        case "libdelete": new ProductRegistry(cc).deleteProduct(suite()); return "deleted";
        case "regseed": java.nio.file.Files.createDirectories(java.nio.file.Paths.get(
                "/var/sadm/install"));
            java.nio.file.Files.copy(java.nio.file.Paths.get(
                "src/test/resources/com/sun/wbem/solarisprovider/productregistry.xml"),
                java.nio.file.Paths.get("/var/sadm/install/productregistry"),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            return "seeded";
        case "elements": return values("Solaris_SoftwareElement", "Name") + " "
            + values("Solaris_SoftwareElement", "Version");
        case "services": return values("Solaris_OsService", "Platform");
        case "addservice": return create("Solaris_OsService", "Platform", "i386.i86pc.Solaris_10",
            "TypeOfUpdate", "all", "MediaPath", "/tmp/media", "Locale", "C", "Cluster",
            "SUNWCreq");
        case "deleteservice": return delete("Solaris_OsService", "Platform",
            "i386.i86pc.Solaris_10", "TypeOfUpdate", "all");
        case "clients": return values("Solaris_DisklessClient", "HostName") + " "
            + values("Solaris_DisklessClient", "EthernetAddress");
        case "swapsizes": return values("Solaris_DisklessClient", "SwapSize");
        case "addclient": return addClient();
        case "deleteclient": return delete("Solaris_DisklessClient", "HostName", "client7",
            "TypeOfUpdate", "all");
        default: throw new IllegalArgumentException(name);
        }
    }

    static Vector vector(String... s) {
        Vector v = new Vector();
        for (String x : s) {
            v.addElement(x);
        }
        return v;
    }

    static SoftwareProduct suite() {
        return new SoftwareProduct("prod-9", "2.1", "suite", "Suite", "/opt/suite", "Example Inc.");
    }

    /** The products the registry library lists, then the one it finds by id and by name. */
    static String libList() throws Exception {
        ProductRegistry pr = new ProductRegistry(cc);
        RegistryQuery byName = new RegistryQuery();
        byName.setUniqueName("suite");
        StringBuilder b = new StringBuilder();
        for (Object o : pr.getAllProducts() == null ? new Vector() : pr.getAllProducts()) {
            b.append(show((RegistryComponent) o)).append("; ");
        }
        return b + "| " + show(pr.getProduct(new RegistryQuery("prod-9", 1, null, null, null)))
            + " | " + show(pr.getProduct(byName));
    }

    /** The class's association paths, each by its link, as link shows it. */
    static java.util.TreeMap<String, CIMObjectPath> links(String cls) throws Exception {
        java.util.TreeMap<String, CIMObjectPath> m = new java.util.TreeMap<>();
        for (Enumeration e = cc.enumInstances(new CIMObjectPath(cls), true); e.hasMoreElements();) {
            CIMObjectPath p = (CIMObjectPath) e.nextElement();
            m.put(link(p.getKeys()), p);
        }
        return m;
    }

    /**
     * The references among the properties, by role in name order: role=Name of the object it
     * refers to, the Names joined by + where it has several; role=null where it has no value.
     */
    static String link(Vector props) {
        TreeSet<String> s = new TreeSet<>();
        for (Object o : props) {
            CIMProperty p = (CIMProperty) o;
            Object v = p.getValue() == null ? null : p.getValue().getValue();
            if (v != null && !(v instanceof CIMObjectPath)) {
                continue;
            }
            StringBuilder b = new StringBuilder();
            for (Object k : v == null ? new Vector() : ((CIMObjectPath) v).getKeys()) {
                if (((CIMProperty) k).getName().equals("Name")) {
                    b.append(b.length() > 0 ? "+" : "").append(((CIMProperty) k).getValue().getValue());
                }
            }
            s.add(p.getName() + "=" + (v == null ? "null" : b));
        }
        return String.join(" ", s);
    }

    /** What the registry library reports when it creates the feature or element. */
    static String refused(RegistryComponent c) throws Exception {
        try {
            if (c instanceof SoftwareFeature) {
                new ProductRegistry(cc).createFeature((SoftwareFeature) c);
            } else {
                new ProductRegistry(cc).createElement((SoftwareElement) c);
            }
            return "created";
        } catch (ProdRegException e) {
            return e.getID();
        }
    }

    static String show(RegistryComponent c) {
        return c == null ? "none" : c.getID() + " " + c.getVersion() + " " + c.getDisplayName();
    }

    /** The sorted values of the property over the class's instances. */
    static String values(String cls, String prop) throws Exception {
        TreeSet<String> s = new TreeSet<>();
        for (Enumeration e = cc.enumInstances(new CIMObjectPath(cls), true, false);
             e.hasMoreElements();) {
            CIMValue v = ((CIMInstance) e.nextElement()).getProperty(prop).getValue();
            s.add(String.valueOf(v == null ? null : v.getValue()));
        }
        return s.toString();
    }

    static String call(String method, Object... in) throws Exception {
        Vector params = new Vector();
        for (Object o : in) {
            params.addElement(new CIMValue(o));
        }
        Vector out = new Vector();
        cc.invokeMethod(new CIMObjectPath("Solaris_Patch"), method, params, out);
        StringBuilder b = new StringBuilder();
        for (Object o : out) {
            b.append(b.length() > 0 ? " | " : "").append(((CIMValue) o).getValue());
        }
        return b.toString();
    }

    static CIMInstance instance(String cls, Object... nv) {
        CIMInstance ci = new CIMInstance();
        ci.setClassName(cls);
        Vector props = new Vector();
        for (int i = 0; i < nv.length; i += 2) {
            props.addElement(new CIMProperty((String) nv[i], new CIMValue(nv[i + 1])));
        }
        ci.setProperties(props);
        return ci;
    }

    static String create(String cls, Object... nv) throws Exception {
        CIMInstance ci = instance(cls, nv);
        cc.createInstance(new CIMObjectPath(cls, ci.getProperties()), ci);
        return "created";
    }

    static String delete(String cls, Object... nv) throws Exception {
        cc.deleteInstance(new CIMObjectPath(cls, instance(cls, nv).getProperties()));
        return "deleted";
    }

    /** A diskless client with every property the OS server manager sends. */
    static String addClient() throws Exception {
        return create("Solaris_DisklessClient", "HostName", "client7", "TypeOfUpdate", "all",
            "Pw", Boolean.FALSE, "Netmask", "255.255.255.0", "SecurityPolicy", "NONE",
            "Terminal", "vt100", "Locale", "C", "Password", null, "IpAddress", "127.0.0.7",
            "EthernetAddress", "8:0:20:aa:bb:7", "Os", "i386.i86pc.Solaris_10", "FileServer",
            "", "Root", null, "Swap", null, "NameServerIpAddress", null, "Dump", null,
            "TimeZone", "US/Pacific", "NameService", "NONE", "NameServer", null, "Domain", null,
            "SwapSize", new UnsignedInt16(2), "DumpSize", new UnsignedInt16(0),
            "Sysidcfg", vector("network_interface=primary"));
    }
}
