package com.sun.wbem.solarisprovider.patch;

import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMElement;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMProperty;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.client.CIMOMHandle;
import com.sun.wbem.provider20.InstanceProvider;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Read-only provider over the .patchDB file. Every call rereads the file, so results reflect it at
 * call time. Create, set and delete always throw CIM_ERR_NOT_SUPPORTED.
 */
public class Solaris_Patch implements InstanceProvider {

    private final String DBDir =  "/var/sadm/patch/";
    private final String DB = "/var/sadm/patch/.patchDB";
    /**
     * Order matters: the loops pair index[i] with parseLine's element i for i from 1 to 4.
     */
    private final String [] index = { "Patch", "Obsoletes",
                                    "Requires", "Incompatibles",
                                    "Packages"};
    /**
     * "Patch:" sits at offset 0 here, so the indexOf(...) > 0 test in parseLine never treats it as
     * a label.
     */
    private final String indexes = index[0] +": " +
                                 index[1] +": " +
                                 index[2] +": " +
                                 index[3] +": " +
                                 index[4] +":";
    private com.sun.wbem.client.CIMOMHandle cimomhandle = null;



    public void cleanup() throws CIMException {
    }

    public CIMObjectPath createInstance(CIMObjectPath name,
                                        CIMInstance cimInstance)
        throws CIMException
    {
        throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    /**
     *  Joins the elements of the vector into one space-separated string.
     */
    private String createString (Vector v) {
        String s = "";
        Enumeration e = v.elements();
        while (e.hasMoreElements()) {
            s = s.concat(e.nextElement() +" ");
        }
        return s.trim();
    }

    public void deleteInstance(CIMObjectPath name) throws CIMException {
        throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    public Vector enumInstances(CIMObjectPath name, boolean deep,
                                CIMClass cimClass)
        throws CIMException
    {
        // Any exception, including a missing DB file, ends in an empty Vector, the same result as
        // a file with no patches.
        try {
            BufferedReader fin = new BufferedReader(new FileReader(DB));
            String line = null;
            Vector v = new Vector();
            while ((line = fin.readLine()) !=null) {
                if (line.startsWith("Patch:")) {
                    Vector row = parseLine(line);
                    CIMObjectPath cop =
                        new CIMObjectPath(name.getObjectName(),
                        name.getNameSpace());
                    cop.addKey("Name",
                        new CIMValue((String)row.elementAt(0)));
                    v.addElement(cop);
                }
            }
            fin.close();
            return v;
        } catch (Exception e) {
        }
        return new Vector();
    }

    public Vector enumInstances(CIMObjectPath name, boolean deep,
                                CIMClass cimClass,
                                boolean properties)
        throws CIMException
    {
        try {
            BufferedReader fin = new BufferedReader(new FileReader(DB));
            String line = null;
            Vector v = new Vector();

            while ((line = fin.readLine()) != null) {

                if (line.startsWith("Patch:")) {
                    CIMInstance cinstance = cimClass.newInstance();
                    Vector row = parseLine(line);
                    cinstance.setProperty("Name", new CIMValue((String)row.elementAt(0)));
                    for (int i=1; i<5; i++) {
                        cinstance.setProperty(index[i],
                            new CIMValue(createString((Vector)row.elementAt(i))));
                    }
                    v.addElement (cinstance);
                }
            }
            fin.close();
            return v;
        } catch (Exception e ) {
        }
        return new Vector();
    }

    public Vector execQuery(CIMObjectPath name,
                                        String query, int queryLanguage,
                                        CIMClass cimClass)
    {
        return null;
    }

    public CIMInstance getInstance(CIMObjectPath name, CIMClass cimClass,
                                   boolean propertyList)
        throws CIMException
    {
        try {
            String patchname = "";
            Enumeration e = name.getKeys().elements();
            while (e.hasMoreElements()) {
                CIMProperty p = (CIMProperty)e.nextElement();
                if ( ((CIMElement)p).getName().equalsIgnoreCase("name")) {
                    patchname = (String)p.getValue().getValue();
                }
            }
            BufferedReader fin = new BufferedReader(new FileReader(DB));
            String line = null;
            CIMInstance cinstance = cimClass.newInstance();
            // The scan does not stop at a match; a later line with the same id overwrites the
            // properties. With no match, the instance from cimClass comes back with none of them
            // set.
            while ((line = fin.readLine()) !=null) {
                if (line.startsWith("Patch:")) {
                    Vector row = parseLine(line);
                    if ( patchname.equalsIgnoreCase((String)row.elementAt(0))) {
                        cinstance.setProperty("Name", new CIMValue((String)row.elementAt(0)));
                        for (int i=1; i<5; i++) {
                            cinstance.setProperty(index[i],
                            new CIMValue(createString((Vector)row.elementAt(i))));
                        }
                    }
                }
            }
            fin.close();
            return cinstance;
        } catch (Exception e) {
        }
        // This fallback is a bare CIMInstance, not one built from cimClass.
        return new CIMInstance ();
    }

    public void initialize(CIMOMHandle cimom) {
        this.cimomhandle = cimom;
    }

    /**
     * Splits one .patchDB record into five elements: the patch id, then one Vector of tokens for
     * each of Obsoletes, Requires, Incompatibles and Packages, whose labels must come in that
     * order. "Patch: 100-01 Obsoletes: 99-01 Requires: Incompatibles: Packages: A B" gives
     * ["100-01", [99-01], [], [], [A, B]].
     */
    public Vector parseLine(String line) {
        Vector index = new Vector();
        Vector row = new Vector();
        try {
            StringTokenizer tok = new StringTokenizer(line, " ");
            String fields = null;
            while (tok.hasMoreTokens()) {
                fields = tok.nextToken();
                if (fields.equals("Patch:")) {
                    // The token after "Patch:" is the id; the next token is read at once so the
                    // first label goes through the test below.
                    index.addElement(tok.nextToken());
                    fields = tok.nextToken();
                }
                if (indexes.indexOf(fields) > 0) {
                    // Obsoletes: is the first label after the id, and the row before it is empty;
                    // skipping it keeps the id at 0 and the Obsoletes values at 1.
                    if (!fields.equals("Obsoletes:")) {
                        index.addElement(row);
                    }
                    row = new Vector();
                } else {
                    row.addElement(fields);
                }
            }
            // The last label's values have no following label to flush them.
            index.addElement(row);
            return index;
        } catch (Exception e) {
        }
        // If a token is missing, the list has fewer than five elements, the callers' elementAt
        // throws, and their whole result is dropped.
        return index;
    }

    public void setInstance(CIMObjectPath name, CIMInstance ins)
        throws CIMException
    {
        throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }
}
