/*
 * Stand-in for the system's product registry library (libwsreg) as the JNI wrapper
 * libProdRegWrapper offers it to com.sun.wbem.prodreg.ProdRegAPI: stubs/native/ProdRegWrapper.c
 * forwards each native n_<name> method to the static method <name> here. The registry is kept in
 * the XML file var/sadm/install/productregistry under the alternate root (default "/"); a
 * component's entry names its parent, children, required and dependent components.
 * Success is 1 and failure 0, as ProdRegAPI's callers read it.
 */
package wsreg;

import com.sun.wbem.prodreg.RegistryComponent;
import com.sun.wbem.prodreg.RegistryInstance;
import com.sun.wbem.prodreg.RegistryQuery;
import com.sun.wbem.prodreg.SoftwareElement;
import com.sun.wbem.prodreg.SoftwareFeature;
import com.sun.wbem.prodreg.SoftwareProduct;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class WsregStore {
    private static final String[] ATTRS =
        {"id", "version", "uniquename", "displayname", "location", "vendor"};
    /** Each component's lists of links (its fields) and the tags that keep them in the file. */
    private static final String[] LINKS =
        {"children", "child", "required", "required", "dependent", "dependent"};
    private static String root = "/";

    public static synchronized void setAlternateRoot(String r) {
        root = r;
    }

    static File file() {
        return new File(root, "var/sadm/install/productregistry");
    }

    private static Document load() throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        if (!file().exists()) {
            Document d = f.newDocumentBuilder().newDocument();
            d.appendChild(d.createElement("productregistry"));
            return d;
        }
        return f.newDocumentBuilder().parse(file());
    }

    private static void save(Document d) throws Exception {
        file().getParentFile().mkdirs();
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.INDENT, "yes");
        t.transform(new DOMSource(d), new StreamResult(file()));
    }

    private static List<Element> elements(Node parent, String tag) {
        List<Element> l = new ArrayList<>();
        NodeList nl = parent.getChildNodes();
        for (int i = 0; i < nl.getLength(); i++)
            if (nl.item(i) instanceof Element && ((Element)nl.item(i)).getTagName().equals(tag))
                l.add((Element)nl.item(i));
        return l;
    }

    private static int instance(Element e) {
        String s = e.getAttribute("instance");
        return s.equals("") ? 1 : Integer.parseInt(s);
    }

    private static boolean same(Element e, String id, int inst) {
        return e.getAttribute("id").equals(id) && instance(e) == inst;
    }

    private static Element find(Document d, String id, int inst) {
        for (Element e : elements(d.getDocumentElement(), "component"))
            if (same(e, id, inst))
                return e;
        return null;
    }

    private static boolean matches(String want, String have) {
        return want == null || want.equals(have);
    }

    private static void set(Object o, String field, Object value) throws Exception {
        Field f = RegistryComponent.class.getDeclaredField(field);
        f.setAccessible(true);
        f.set(o, value);
    }

    private static Object get(Object o, String field) throws Exception {
        Field f = RegistryComponent.class.getDeclaredField(field);
        f.setAccessible(true);
        return f.get(o);
    }

    private static RegistryComponent build(Element e) throws Exception {
        String[] a = new String[ATTRS.length];
        for (int i = 0; i < a.length; i++)
            a[i] = e.getAttribute(ATTRS[i]);
        String type = e.getAttribute("type");
        RegistryComponent rc = type.equals("product")
            ? new SoftwareProduct(a[0], a[1], a[2], a[3], a[4], a[5])
            : type.equals("feature")
            ? new SoftwareFeature(a[0], a[1], a[2], a[3], a[4], a[5])
            : new SoftwareElement(a[0], a[1], a[2], a[3], a[4], a[5]);
        rc.setInstanceNumber(instance(e));
        set(rc, "uninstaller", e.getAttribute("uninstaller"));
        for (Element p : elements(e, "parent"))
            set(rc, "parent", new RegistryInstance(p.getAttribute("id"), instance(p),
                p.getAttribute("version")));
        for (int i = 0; i < LINKS.length; i += 2)
            for (Element r : elements(e, LINKS[i + 1]))
                ((Vector)get(rc, LINKS[i])).addElement(new RegistryInstance(r.getAttribute("id"),
                    instance(r), r.getAttribute("version")));
        for (Element c : elements(e, "compatible"))
            rc.addBackwardCompatableVersion(c.getAttribute("version"));
        for (Element c : elements(e, "data"))
            rc.setDataValue(c.getAttribute("key"), c.getAttribute("value"));
        return rc;
    }

    /** The components that e names in its tag elements, skipping names not registered. */
    private static RegistryComponent[] related(RegistryComponent rc, String tag) {
        try {
            Document d = load();
            Element e = find(d, rc.getID(), rc.getInstanceNumber());
            List<RegistryComponent> l = new ArrayList<>();
            for (Element r : e == null ? new ArrayList<Element>() : elements(e, tag)) {
                Element o = find(d, r.getAttribute("id"), instance(r));
                if (o != null)
                    l.add(build(o));
            }
            return l.toArray(new RegistryComponent[0]);
        } catch (Exception x) {
            return null;
        }
    }

    public static synchronized RegistryComponent[] getAll() {
        try {
            List<RegistryComponent> l = new ArrayList<>();
            for (Element e : elements(load().getDocumentElement(), "component"))
                l.add(build(e));
            return l.toArray(new RegistryComponent[0]);
        } catch (Exception x) {
            return null;
        }
    }

    public static synchronized RegistryComponent get(RegistryQuery q) {
        try {
            for (Element e : elements(load().getDocumentElement(), "component"))
                if (matches(q.getID(), e.getAttribute("id")) && q.getInstance() == instance(e)
                    && matches(q.getVersion(), e.getAttribute("version"))
                    && matches(q.getUniqueName(), e.getAttribute("uniquename"))
                    && matches(q.getLocation(), e.getAttribute("location")))
                    return build(e);
        } catch (Exception x) {
        }
        return null;
    }

    public static synchronized RegistryComponent getParent(RegistryComponent rc) {
        RegistryComponent[] p = related(rc, "parent");
        return (p == null || p.length == 0) ? null : p[0];
    }

    public static synchronized RegistryComponent[] getChildComponents(RegistryComponent rc) {
        return related(rc, "child");
    }

    public static synchronized RegistryComponent[] getRequiredComponents(RegistryComponent rc) {
        return related(rc, "required");
    }

    public static synchronized RegistryComponent[] getDependentComponents(RegistryComponent rc) {
        return related(rc, "dependent");
    }

    private static void reference(Document d, Element e, String tag, Object ri) throws Exception {
        Element r = d.createElement(tag);
        String id = ri instanceof RegistryComponent ? ((RegistryComponent)ri).getID()
            : ((RegistryInstance)ri).getID();
        int inst = ri instanceof RegistryComponent ? ((RegistryComponent)ri).getInstanceNumber()
            : ((RegistryInstance)ri).getInstance();
        String ver = ri instanceof RegistryComponent ? ((RegistryComponent)ri).getVersion()
            : ((RegistryInstance)ri).getVersion();
        r.setAttribute("id", id);
        r.setAttribute("instance", String.valueOf(inst));
        r.setAttribute("version", ver == null ? "" : ver);
        e.appendChild(r);
    }

    /**
     * Adds rc, or replaces the component of the same id and instance. A component without an
     * instance number (0) gets instance 1.
     */
    public static synchronized int register(RegistryComponent rc) {
        try {
            if (rc.getInstanceNumber() == 0)
                rc.setInstanceNumber(1);
            Document d = load();
            Element old = find(d, rc.getID(), rc.getInstanceNumber());
            if (old != null)
                d.getDocumentElement().removeChild(old);
            Element e = d.createElement("component");
            String[] a = {rc.getID(), rc.getVersion(), rc.getUniqueName(), rc.getDisplayName(),
                rc.getLocation(), rc.getVendor()};
            for (int i = 0; i < a.length; i++)
                e.setAttribute(ATTRS[i], a[i] == null ? "" : a[i]);
            e.setAttribute("instance", String.valueOf(rc.getInstanceNumber()));
            e.setAttribute("type", rc instanceof SoftwareProduct ? "product"
                : rc instanceof SoftwareFeature ? "feature" : "component");
            e.setAttribute("uninstaller", rc.getUninstaller() == null ? "" : rc.getUninstaller());
            if (get(rc, "parent") != null)
                reference(d, e, "parent", get(rc, "parent"));
            for (int i = 0; i < LINKS.length; i += 2)
                for (Object o : (Vector)get(rc, LINKS[i]))
                    reference(d, e, LINKS[i + 1], o);
            for (Object v : rc.getBackwardCompatableVersions()) {
                Element c = d.createElement("compatible");
                c.setAttribute("version", (String)v);
                e.appendChild(c);
            }
            for (Object o : rc.getAppData()) {
                Element c = d.createElement("data");
                com.sun.wbem.prodreg.KeyValuePair kv = (com.sun.wbem.prodreg.KeyValuePair)o;
                c.setAttribute("key", kv.getKey());
                c.setAttribute("value", kv.getValue());
                e.appendChild(c);
            }
            d.getDocumentElement().appendChild(e);
            save(d);
            return 1;
        } catch (Exception x) {
            return 0;
        }
    }

    /**
     * Adds (add true) or removes a reference of kind tag to target in rc's entry, and one of kind
     * back to rc in target's (none when back is null); both must be registered. The components'
     * own lists change likewise, so registering them again keeps the change.
     */
    private static int link(RegistryComponent rc, RegistryComponent target, String tag,
                            String back, boolean add) {
        try {
            Document d = load();
            Element e = find(d, rc.getID(), rc.getInstanceNumber());
            Element t = find(d, target.getID(), target.getInstanceNumber());
            if (e == null || t == null)
                return 0;
            for (Element[] p : new Element[][] {{e, t}, {t, e}}) {
                String kind = p[0] == e ? tag : back;
                if (kind == null)
                    continue;
                String id = p[1].getAttribute("id");
                for (Element r : elements(p[0], kind))
                    if (same(r, id, instance(p[1])))
                        p[0].removeChild(r);
                if (add)
                    reference(d, p[0], kind, build(p[1]));
            }
            save(d);
            for (RegistryComponent[] p : new RegistryComponent[][] {{rc, target}, {target, rc}}) {
                String kind = p[0] == rc ? tag : back;
                if (kind == null)
                    continue;
                Vector v = (Vector)get(p[0], LINKS[java.util.Arrays.asList(LINKS).lastIndexOf(kind) - 1]);
                for (int i = v.size() - 1; i >= 0; i--) {
                    Object o = v.elementAt(i);
                    RegistryInstance ri = o instanceof RegistryComponent
                        ? new RegistryInstance(((RegistryComponent)o).getID(),
                            ((RegistryComponent)o).getInstanceNumber(), null) : (RegistryInstance)o;
                    if (ri.getID().equals(p[1].getID()) && ri.getInstance() == p[1].getInstanceNumber())
                        v.removeElementAt(i);
                }
                if (add)
                    v.addElement(new RegistryInstance(p[1].getID(), p[1].getInstanceNumber(),
                        p[1].getVersion()));
            }
            return 1;
        } catch (Exception x) {
            return 0;
        }
    }

    public static synchronized int addChildComponent(RegistryComponent parent,
                                                     RegistryComponent child) {
        return link(parent, child, "child", null, true);
    }

    public static synchronized int removeChildComponent(RegistryComponent parent,
                                                        RegistryComponent child) {
        return link(parent, child, "child", null, false);
    }

    /** rc requires req, so req has rc as a dependent. */
    public static synchronized int addRequiredComponent(RegistryComponent rc,
                                                        RegistryComponent req) {
        return link(rc, req, "required", "dependent", true);
    }

    public static synchronized int removeRequiredComponent(RegistryComponent rc,
                                                           RegistryComponent req) {
        return link(rc, req, "required", "dependent", false);
    }

    public static synchronized int addDependentComponent(RegistryComponent rc,
                                                         RegistryComponent dep) {
        return link(rc, dep, "dependent", "required", true);
    }

    public static synchronized int removeDependentComponent(RegistryComponent rc,
                                                            RegistryComponent dep) {
        return link(rc, dep, "dependent", "required", false);
    }

    /** 1 when both name the same component: id, instance and version. */
    public static int componentsEqual(RegistryComponent a, RegistryComponent b) {
        return a.getID().equals(b.getID()) && a.getInstanceNumber() == b.getInstanceNumber()
            && String.valueOf(a.getVersion()).equals(String.valueOf(b.getVersion())) ? 1 : 0;
    }

    /** Makes parent the parent of rc (no parent when parent is null). */
    public static synchronized void setParent(RegistryComponent rc, RegistryComponent parent) {
        try {
            Document d = load();
            Element e = find(d, rc.getID(), rc.getInstanceNumber());
            if (e == null)
                return;
            for (Element p : elements(e, "parent"))
                e.removeChild(p);
            if (parent != null)
                reference(d, e, "parent", parent);
            save(d);
        } catch (Exception x) {
        }
    }

    /** Removes rc and every reference to it that other components hold. */
    public static synchronized int unregister(RegistryComponent rc) {
        try {
            Document d = load();
            Element e = find(d, rc.getID(), rc.getInstanceNumber());
            if (e == null)
                return 0;
            d.getDocumentElement().removeChild(e);
            for (Element o : elements(d.getDocumentElement(), "component"))
                for (String tag : new String[] {"parent", "child", "required", "dependent"})
                    for (Element r : elements(o, tag))
                        if (same(r, rc.getID(), rc.getInstanceNumber()))
                            o.removeChild(r);
            save(d);
            return 1;
        } catch (Exception x) {
            return 0;
        }
    }
}
