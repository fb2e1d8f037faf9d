package com.sun.prodreg.util;

import com.sun.prodreg.core.ComponentDescription;
import com.sun.prodreg.core.ComponentDescriptionLookup;
import com.sun.prodreg.core.ComponentReference;
import com.sun.prodreg.core.ComponentType;

import java.io.File;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

public class Utils implements Serializable {

    /**
     * @return Vector of ComponentDescription objects
     * Vector is sorted by the following
     * (1) list of packages with children
     * (2) list of packages with no children
     */
    public static Vector alphaCache(Vector vec) {
        Vector retVector = new Vector();
        Vector withChildren = new Vector();
        Vector withoutChildren = new Vector();
        Hashtable hashedCompDescs = new Hashtable();
        Hashtable hashedLeafCompDescs = new Hashtable();

        /**
         * generate two lists: with children and without children
         */
        for (int i = 0; i < vec.size(); i++) {
            ComponentDescription cd = (ComponentDescription) vec.elementAt(i);
            String topName = getDisplayName(cd);
            ComponentReference[] cr = cd.getChildren();
            Hashtable byName = hashedCompDescs;
            if (cr != null && cr.length > 0) {
                withChildren.addElement(topName);
            } else {
                withoutChildren.addElement(topName);
                byName = hashedLeafCompDescs;
            }
            Vector same = (Vector) byName.get(topName);
            if (same == null) {
                same = new Vector();
                byName.put(topName, same);
            }
            same.addElement(cd);
        }

        /**
         * now we have two vectors: with children, without children
         */
        Vector alphaWithChildren = alphabetize(withChildren);
        Vector alphaWithoutChildren = alphabetize(withoutChildren);

        /**
         * Now go from the Strings back to the ComponentDescription
         */
        for (int i = 0; i < alphaWithChildren.size(); i++) {
            ComponentDescription cd =
                (ComponentDescription) ((Vector) hashedCompDescs.get(
                (String) alphaWithChildren.elementAt(i) )).remove(0);
                retVector.addElement(cd);
        }
        for (int i = 0; i < alphaWithoutChildren.size(); i++) {
            ComponentDescription cd =
                (ComponentDescription) ((Vector) hashedLeafCompDescs.get(
                (String) alphaWithoutChildren.elementAt(i) )).remove(0);
                retVector.addElement(cd);
        }
        return retVector;
    }

    /**
     * @return a sorted vector
     */
    public static Vector alphabetize(Vector source) {
		Vector v1 = new Vector();
		for (int i= 0, n= source.size(); i < n; i++) {
			String name1= (String) source.elementAt(i);
			boolean inserted= false;
			for (int j= 0, m= v1.size(); j < m; j++) {
				String name2= (String) v1.elementAt(j);
				if (name1.compareTo(name2) <= 0) {
					inserted= true;
					v1.insertElementAt(name1, j);
					break;
				}
			}
			if (!inserted)
				v1.addElement(name1);
		}
		return v1;
	}

    /**
     * converts an array to a String
     */
    public static String arrayToString(String[] sa) {
        String s = "";
        for (int i = 0; i < sa.length; i++) {
            s += " "+sa[i];
        }
        return s.trim();
    }

    /**
     * returns a vector of strings that represent this object
     */
    public static Vector getDescriptionStrings(ComponentDescription cd) {
        if (cd == null) return new Vector();
        Vector abtVec = new Vector();

        /**
         * unique name
         */
        String uniqueName = cd.getUniqueName();
        if (uniqueName != null) {
            String uname = Localizer.resolve(
                "<L ProdRegResources.UniqueName>: "+uniqueName);
            abtVec.addElement(uname);
        }

        /**
         * @property String[]
         */
        String[] disp = cd.getDisplayLanguages();
        if (disp != null) {
            abtVec.addElement(Localizer.resolve(
                "<L ProdRegResources.SupportedLangs>: ") );
            for (int i = 0; i < disp.length; i++) {
                abtVec.addElement("   "+disp[i]);
            }
        }

        /**
         * @property ComponentType
         */
        {
            ComponentType ctype = cd.getComponentType();
            if (ctype != null) {
                String cts = "";
                if (ctype.equals( ComponentType.product )) {
                    cts = Localizer.resolve("<L ProdRegResources.Product>");
                } else if (ctype.equals( ComponentType.feature )) {
                    cts = Localizer.resolve("<L ProdRegResources.Feature>");
                } else if (ctype.equals( ComponentType.component )) {
                    cts = Localizer.resolve("<L ProdRegResources.Component>");
                } else {
                    cts = Localizer.resolve("<L ProdRegResources.Unknown>");
                }
                abtVec.addElement(Localizer.resolve(
                    "<L ProdRegResources.CompType>: "+cts));
            }
        }

        /**
         * @property String
         */
        {
            String uninstaller = cd.getUninstaller();
            if (uninstaller != null) {
                abtVec.addElement(Localizer.resolve(
                "<L ProdRegResources.Uninstaller>: "+uninstaller) );
            }
        }

        /**
         * required components
         */
        Vector reqs = cd.getRequiredComponents();
        if (reqs != null) {
            abtVec.addElement(Localizer.resolve(
                "<L ProdRegResources.Required>") );
            for (int i = 0; i < reqs.size(); i++) {
                ComponentReference cr =
                                    (ComponentReference) reqs.elementAt(i);
                String fname = cr.getID();
                ComponentDescription req =
                            ComponentDescriptionLookup.get(fname);
                if (req != null) {
                    abtVec.addElement("    "+getDisplayName(req));
                } else {
                    abtVec.addElement(
                        Localizer.resolve(
                        "<L ProdRegResources.MissingReq>")+": "+fname );
                }
            }
        }

        /**
         * dependencies
         */
        {
            Vector deps = cd.getDependentComponents();
            if (deps != null) {
                abtVec.addElement(Localizer.resolve(
                "<L ProdRegResources.Dependent>") );
                for (int i = 0; i < deps.size(); i++) {
                    ComponentReference cr = (ComponentReference)
                                deps.elementAt(i);
                    String fname = cr.getID();
                    ComponentDescription req =
                            ComponentDescriptionLookup.get(fname);
                    if (req != null) {
                        abtVec.addElement("    "+getDisplayName(req));
                    } else {
                        abtVec.addElement(
                        Localizer.resolve(
                            "<L ProdRegResources.MissingDep>")+": "+fname );
                    }
                }
            }
        }

        /**
         * @property String[]
         */
        {
            String[] compat = cd.getCompatibleVersions();
            if (compat != null) {
                String compatVersions = Localizer.resolve(
                    "<L ProdRegResources.CompatVersions>: ");
                String[] vers = compat;
                if (vers != null) {
                    for (int i = 0; i < vers.length; i++) {
                        compatVersions += vers[i];
                        if (i != vers.length - 1)
                            compatVersions += ", ";
                    }
                }
                abtVec.addElement(compatVersions);
            }
        }

        /**
         * @property Hashtable
         */
        Hashtable hash = cd.getData();
        if (hash != null) {
            Vector vec = new Vector();
            Enumeration en = hash.keys();
            while (en.hasMoreElements()) {
                Object obj = en.nextElement();
                vec.addElement(obj);
            }
            vec = alphabetize(vec);
            for (int i = 0; i < vec.size(); i++) {
                String key = (String) vec.elementAt(i);
                String value = (String) hash.get(key);
                abtVec.addElement(key+": "+value);
            }
        }

        return abtVec;
    }


    /**
     * @return the display string
     */
    public static String getDisplayName(ComponentDescription compDesc) {
        /**
         * first try the current language
         */
        String displayName = compDesc.getDisplayName(Utils.getLocaleName());

        /**
         * next try english
         */
        if (displayName == null)
            displayName = compDesc.getDisplayName("en");

        /**
         * next use the unique name
         */
        if (displayName == null)
            displayName = compDesc.getUniqueName();

        /**
         * truncate the display name
         */
        displayName = Utils.trunc(displayName, 50);

        /**
         * trim the name
         */
        displayName = displayName.trim();

        return displayName;
    }


    /**
     * specific to solaris
     * @return list of packages which are present
     */
    public static String[] getInstalledPkgs(String[] possPkgs) {
        String pkgRoot = System.getProperty("prodreg.pkgroot");
        Vector instPkgs = new Vector();
        if (pkgRoot == null) pkgRoot = "";
        for (int i = 0; i < possPkgs.length; i++) {
            String p = possPkgs[i];
            File f = new File(pkgRoot+"/var/sadm/pkg/"+p+"/pkginfo");
            if (f.exists()) {
                instPkgs.add(p);
            }
        }
        String[] rslts = new String[instPkgs.size()];
        instPkgs.copyInto(rslts);
        return rslts;
    }

    /**
     * Gets the locale as a name
     * @return The name of the default locale
     */
    public static String getLocaleName() {
        return Localizer.localeName(Locale.getDefault());
    }


    /**
     * Determines if two hashtables have the same values
     */
    public static boolean hashtablesEqual(Hashtable h1, Hashtable h2) {
        if (h1 == h2) return true;
        if (h1 == null || h2 == null) return false;

        if (h1.size() != h2.size()) return false;

        /**
         * check to ensure all keys in h1 exist in h2
         */
        Object obj;
        for (Enumeration en1 = h1.keys(); en1.hasMoreElements(); ) {
			obj = en1.nextElement();
            Object cobj1 = h1.get(obj);
            Object cobj2 = h2.get(obj);
            if (!cobj1.equals(cobj2)) {
                return false;
            }
        }

        return true;
    }


    /**
     * Lists the packages named in the "pkgs" data of the
     * ComponentDescription, then looks up its children
     * and does the same
     * @return all packages this ComponentDescription depends on,
     * including the packages of its children, or null if there are none
     */
    public static String[] listPackages(ComponentDescription cd) {
        /**
         * first look at the Hashtable to list the packages available
         */
        String p = cd.getData("pkgs");
        Vector pkgs = new Vector();
        if (p != null) {
            StringTokenizer tokens = new StringTokenizer(p);
            String tok;
            while (tokens.hasMoreTokens()) {
                tok = tokens.nextToken();
                pkgs.removeElement(tok);
                pkgs.add(tok);
            }
        }

        /**
         * Then add in the pkgs of each of the children
         */
        ComponentReference[] childs = cd.getChildren();
        if (childs != null) {
            for (int i = 0; i < childs.length; i++) {
                /**
                 * check to ensure the child exists
                 */
                String cid = childs[i].getID();
                ComponentDescription cCD =
                            ComponentDescriptionLookup.get(cid);
                if (cCD != null) {
                    String[] kidPackages = listPackages(cCD);
                    if (kidPackages != null) {
                        for (int j = 0; j < kidPackages.length; j++) {
                            pkgs.removeElement(kidPackages[j]);
                            pkgs.add(kidPackages[j]);
                        }
                    }
                }
            }
        }

        /**
         * no packages found gives null
         */
        String[] rtnStrings = null;
        if ( !pkgs.isEmpty() ) {
            rtnStrings = new String[pkgs.size()];
            pkgs.copyInto(rtnStrings);
        }

        return rtnStrings;
    }


    /**
     * Determines if two objects are equal -- will handle arrays
     */
    public static boolean objectsEqual(Object obj1, Object obj2) {
        if (obj1 == obj2) return true;
        if (obj1 == null || obj2 == null) return false;

        if (!obj1.getClass().equals(obj2.getClass())) return false;

        if (!obj1.getClass().isArray()) {
            return obj1.equals(obj2);
        }

        /**
         * only arrays of objects are handled, not arrays of primitives
         */
        Object[] o1 = (Object[]) obj1;
        Object[] o2 = (Object[]) obj2;

        if (o1.length != o2.length) return false;

        for (int i = 0; i < o1.length; i++) {
            if (!objectsEqual(o1[i], o2[i])) {
                return false;
            }
        }

        return true;
    }


    /**
     * Truncates a String at len characters
     * @return abridgedString The String truncated at len characters.
     */
    public static String trunc(String s, int len) {
        String str = s;
        if ((str != null) && (str.length() > len)) {
            str = str.substring(0, len);
            str += "...";
        }
        return str;
    }

    /**
     * @return boolean indicating vectors are equal meaning each element
     * of v1 exists in v2
     */
    public static boolean vectorsEqual(Vector v1, Vector v2) {
        if (v1 == v2) return true;
        if (v1 == null || v2 == null) return false;

        if (v1.size() != v2.size()) return false;

        /**
         * check to ensure all keys in v1 exist in v2
         */
        Object obj;
        for (Enumeration en1 = v1.elements(); en1.hasMoreElements(); ) {
            obj = en1.nextElement();
            if (!v2.contains(obj)) {
                return false;
            }
        }

        return true;
    }
}
