/*
 * Maps each "Patch:" line of the patch database to a CIM instance and routes writes and extrinsic
 * methods to helper classes. Reads open DB and keep only lines that start with "Patch:". Each such
 * line goes to parseLine, which returns the patch id followed by four token lists. The lists
 * become the Obsoletes, Requires, Incompatibles and Packages properties in the order of the index
 * field, and Description comes from the patch's README. Create, delete and every method call build
 * a fresh helper around provUtil, so initialize must run before any of them. A PatchException from
 * a helper is rethrown as CIMProviderException with its message.
 */
package com.sun.wbem.solarisprovider.patch;

import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMElement;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMProperty;
import com.sun.wbem.cim.CIMProviderException;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.client.CIMOMHandle;
import com.sun.wbem.provider.MethodProvider;
import com.sun.wbem.provider20.InstanceProvider;
import com.sun.wbem.solarisprovider.common.ProviderUtility;
import com.sun.wbem.utility.log.LogUtil;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Provider over the .patchDB file. Every read rereads the file, so results reflect it at call
 * time. Create adds a patch (patchadd) and delete removes one (patchrm); the methods hand the
 * spooled patches and the patch analysis to the helpers of this package. Set always throws
 * CIM_ERR_NOT_SUPPORTED.
 */
public class Solaris_Patch implements InstanceProvider, MethodProvider {

    /**
     * Holds one folder per installed patch; synopsis appends the patch id to it twice to reach
     * that patch's README.
     */
    private final String DBDir =  "/var/sadm/patch/";
    /**
     * Every read parses this file anew; getInstance fails when it is absent, while both
     * enumerations return an empty Vector.
     */
    private final String DB = "/var/sadm/patch/.patchDB";
    /**
     * Header words of a database line, without their colons. Entries 1 to 4 are also the property
     * names filled from parseLine's elements 1 to 4, which are positional, so their order must
     * match the order of the headers in each line.
     */
    private final String [] index = { "Patch", "Obsoletes",
                                    "Requires", "Incompatibles",
                                    "Packages"};
    /**
     * The headers with colons, joined as "Patch: Obsoletes: Requires: Incompatibles: Packages:".
     * parseLine treats a token as a header when indexOf finds it here at a position above 0, so
     * "Patch:" itself, at 0, never counts as one.
     */
    private final String indexes = index[0] +": " +
                                 index[1] +": " +
                                 index[2] +": " +
                                 index[3] +": " +
                                 index[4] +":";
    /**
     * Kept only to obtain the LogUtil instance for InstallPatchesByPolicy.
     */
    private com.sun.wbem.client.CIMOMHandle cimomhandle = null;
    /**
     * Set by initialize and passed to every helper and to synopsis; null until then.
     */
    private ProviderUtility provUtil = null;



    /**
     * Nothing is held between calls: each read opens and closes DB itself, and each helper is
     * built per call.
     */
    public void cleanup() throws CIMException {
    }

    /**
     * Adds the patch Name from the directory PatchDirectoryName, with its backout files in
     * BackoutDirectory when that is given.
     */
    public CIMObjectPath createInstance(CIMObjectPath name,
                                        CIMInstance cimInstance)
        throws CIMException
    {
        // Missing or null properties arrive as "" through value, so addPatch sees empty strings
        // rather than nulls.
        SolarisPatchObj po = new SolarisPatchObj();
        po.setPatchName(value(cimInstance, "Name"));
        po.setPatchDirName(value(cimInstance, "PatchDirectoryName"));
        po.setBackoutDir(value(cimInstance, "BackoutDirectory"));
        try {
            new SolarisPatchInfo(provUtil).addPatch(po);
        } catch (PatchException e) {
            throw new CIMProviderException("GENERAL_EXCEPTION", e.getLocalizedMessage());
        }
        // Returns the caller's path unchanged rather than one built from the new patch's key.
        return name;
    }

    /** The property's string value, "" when it has none. */
    private static String value(CIMInstance ci, String property) {
        CIMProperty p = ci.getProperty(property);
        // Either the property or its CIMValue may be absent; both cases give null here and ""
        // below.
        Object v = p == null || p.getValue() == null ? null : p.getValue().getValue();
        return v == null ? "" : v.toString();
    }

    /**
     *  Joins the elements of the vector into one space-separated string.
     */
    private String createString (Vector v) {
        String s = "";
        Enumeration e = v.elements();
        while (e.hasMoreElements()) {
            // Each element is followed by a space and the trailing space is trimmed, so
            // [111111-01, 222222-02] gives "111111-01 222222-02" and an empty vector gives "".
            s = s.concat(e.nextElement() +" ");
        }
        return s.trim();
    }

    /** Removes the patch the Name key names. */
    public void deleteInstance(CIMObjectPath name) throws CIMException {
        String patchname = "";
        // The key is matched case-insensitively, and if several keys match, the last one wins.
        // With none, patchname stays "" and that is what removePatch receives.
        Enumeration e = name.getKeys().elements();
        while (e.hasMoreElements()) {
            CIMProperty p = (CIMProperty)e.nextElement();
            if (((CIMElement)p).getName().equalsIgnoreCase("name")) {
                patchname = (String)p.getValue().getValue();
            }
        }
        try {
            new SolarisPatchInfo(provUtil).removePatch(patchname);
        } catch (PatchException pe) {
            throw new CIMProviderException("GENERAL_EXCEPTION", pe.getLocalizedMessage());
        }
    }

    /**
     * GetSpooledPatchInfo(spool directory) and GetSpooledPatchReadme(spool directory, patch id)
     * list the spooled patches and give one's README; AssessNeededPatches() gives the ids and
     * synopses of the patches this host needs; DownloadPatches(ids, directory) and
     * DownloadPatchesInJarFormat(ids, directory) give the patches downloaded (extracted or as
     * jars) and those that could not be; InstallPatchesByPolicy(ids, spool directory) gives the
     * lines of the installation's report.
     */
    public CIMValue invokeMethod(CIMObjectPath op, String methodName, Vector in, Vector out)
        throws CIMException
    {
        try {
            if (methodName.equals("GetSpooledPatchInfo")) {
                out.addElement(new CIMValue(new SpooledPatchInfo(provUtil).getSpooledPatchInfo(
                    (String)arg(in, 0))));
            } else if (methodName.equals("GetSpooledPatchReadme")) {
                out.addElement(new CIMValue(new SpooledPatchInfo(provUtil).getSpooledPatchReadme(
                    (String)arg(in, 0), (String)arg(in, 1))));
            } else if (methodName.equals("AssessNeededPatches")) {
                // cleanup runs in finally even when the assessment fails; the ids and synopses are
                // read from anp after cleanup has run.
                AssessNeededPatches anp = new AssessNeededPatches(provUtil);
                try {
                    anp.initialize();
                    anp.getAssessedPatchesNeeded();
                } finally {
                    anp.cleanup();
                }
                // Ids go first and synopses second; callers read out by position.
                out.addElement(new CIMValue(anp.getPatchIds()));
                out.addElement(new CIMValue(anp.getSynopsis()));
            } else if (methodName.startsWith("DownloadPatches")) {
                DownloadPatches dp = new DownloadPatches(provUtil);
                // Parameter 0 must be a Vector of patch ids and parameter 1 a directory string. A
                // wrong type or a missing parameter throws a runtime exception that the
                // PatchException handler below does not catch.
                dp.initialize((Vector)arg(in, 0), (String)arg(in, 1));
                dp.patchDownloader(methodName.equals("DownloadPatches"));
                out.addElement(new CIMValue(dp.getAssessedOrAccumPatchList()));
                out.addElement(new CIMValue(dp.getPatchesNotDownloaded()));
            } else if (methodName.equals("InstallPatchesByPolicy")) {
                // The logger comes from the CIMOM handle saved by initialize.
                InstallPatchesByPolicy ipp = new InstallPatchesByPolicy(provUtil,
                    LogUtil.getInstance(cimomhandle));
                try {
                    ipp.initialize((Vector)arg(in, 0), (String)arg(in, 1));
                    out.addElement(new CIMValue(ipp.installPatches()));
                } finally {
                    ipp.cleanup();
                }
            } else {
                // An unknown name is reported with CIM_ERR_METHOD_NOT_AVAILABLE and the name as
                // its detail.
                throw new CIMException(CIMException.CIM_ERR_METHOD_NOT_AVAILABLE, methodName);
            }
        } catch (PatchException pe) {
            throw new CIMProviderException("GENERAL_EXCEPTION", pe.getLocalizedMessage());
        }
        // Results travel only in out; when no exception is thrown the return value is 0.
        return new CIMValue(new Integer(0));
    }

    /** The value of input parameter i. */
    private static Object arg(Vector in, int i) {
        // Unwraps the CIMValue at position i; throws if in holds fewer than i+1 elements.
        return ((CIMValue)in.elementAt(i)).getValue();
    }

    /**
     * Returns one object path per "Patch:" line, keyed only by Name and using the class and
     * namespace of the path given. Two lines with the same id give two equal paths.
     */
    public Vector enumInstances(CIMObjectPath name, boolean deep,
                                CIMClass cimClass)
        throws CIMException
    {
        // A missing DB file ends in an empty Vector, the same result as a file with no patches;
        // any other exception is an error.
        try {
            BufferedReader fin = new BufferedReader(new FileReader(DB));
            String line = null;
            Vector v = new Vector();
            try {
            while ((line = fin.readLine()) !=null) {
                if (line.startsWith("Patch:")) {
                    Vector row = parseLine(line);
                    CIMObjectPath cop =
                        new CIMObjectPath(name.getObjectName(),
                        name.getNameSpace());
                    // Only element 0 of parseLine's result is used, so a line cut short after its
                    // id still yields a path. A line holding just "Patch:" gives an empty result,
                    // and elementAt throws, ending the enumeration with CIMProviderException.
                    cop.addKey("Name",
                        new CIMValue((String)row.elementAt(0)));
                    v.addElement(cop);
                }
            }
            } finally {
                fin.close();
            }
            return v;
        } catch (FileNotFoundException e) {
        } catch (Exception e) {
            throw new CIMProviderException("GENERAL_EXCEPTION", e.getLocalizedMessage());
        }
        return new Vector();
    }

    /**
     * Like the other enumInstances, but returns full instances: Name, the four list properties as
     * space-joined strings, and Description from the README.
     */
    public Vector enumInstances(CIMObjectPath name, boolean deep,
                                CIMClass cimClass,
                                boolean properties)
        throws CIMException
    {
        try {
            BufferedReader fin = new BufferedReader(new FileReader(DB));
            String line = null;
            Vector v = new Vector();

            try {
            while ((line = fin.readLine()) != null) {

                if (line.startsWith("Patch:")) {
                    CIMInstance cinstance = cimClass.newInstance();
                    Vector row = parseLine(line);
                    cinstance.setProperty("Name", new CIMValue((String)row.elementAt(0)));
                    // i runs from 1 to 4 so that index[i] names the property for parseLine's
                    // element i. A result with fewer than five elements throws here and aborts the
                    // whole enumeration.
                    for (int i=1; i<5; i++) {
                        cinstance.setProperty(index[i],
                            new CIMValue(createString((Vector)row.elementAt(i))));
                    }
                    // Reads one README per patch; a PatchException from any of them is caught
                    // below and ends the enumeration with CIMProviderException.
                    cinstance.setProperty("Description", new CIMValue(synopsis((String)row.elementAt(0))));
                    v.addElement (cinstance);
                }
            }
            } finally {
                fin.close();
            }
            return v;
        } catch (FileNotFoundException e) {
        } catch (Exception e ) {
            throw new CIMProviderException("GENERAL_EXCEPTION", e.getLocalizedMessage());
        }
        return new Vector();
    }

    public Vector execQuery(CIMObjectPath name,
                                        String query, int queryLanguage,
                                        CIMClass cimClass)
    {
        return null;
    }

    /**
     * Scans the whole file for the Name key, matched case-insensitively. With no match it returns
     * the blank instance from newInstance, and a later matching line overwrites an earlier one. A
     * missing DB file is an error here, unlike in the enumerations.
     */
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
            try {
            while ((line = fin.readLine()) !=null) {
                if (line.startsWith("Patch:")) {
                    Vector row = parseLine(line);
                    if ( patchname.equalsIgnoreCase((String)row.elementAt(0))) {
                        cinstance.setProperty("Name", new CIMValue((String)row.elementAt(0)));
                        for (int i=1; i<5; i++) {
                            cinstance.setProperty(index[i],
                            new CIMValue(createString((Vector)row.elementAt(i))));
                        }
                        cinstance.setProperty("Description", new CIMValue(synopsis((String)row.elementAt(0))));
                    }
                }
            }
            } finally {
                fin.close();
            }
            return cinstance;
        } catch (Exception e) {
            throw new CIMProviderException("GENERAL_EXCEPTION", e.getLocalizedMessage());
        }
    }

    /** The patch's Description: the Synopsis of its README.<id> in its folder under DBDir. */
    private String synopsis(String id) throws PatchException {
        // For id 111111-01 the file read is /var/sadm/patch/111111-01/README.111111-01.
        return PatchPkgInfo.getInfoValue(new SolarisPatchUtil(provUtil).contentsOfReadmeFile(
            DBDir + id + "/README." + id), SolarisPatchInfo.SYNOPSIS);
    }

    /**
     * Must run before any other call, since every helper and synopsis take provUtil.
     */
    public void initialize(CIMOMHandle cimom) throws CIMException {
        this.cimomhandle = cimom;
        provUtil = new ProviderUtility(cimom, "Solaris_Patch");
    }

    /**
     * Splits a database line into the patch id followed by one token vector per header after it.
     * For "Patch: 111111-01 Obsoletes: 111112-01 Requires: 111113-01 Incompatibles: Packages: PKG1
     * PKG2" it returns [111111-01, [111112-01], [111113-01], [], [PKG1, PKG2]].
     */
    public Vector parseLine(String line) {
        // Shadows the index field and holds the result.
        Vector index = new Vector();
        Vector row = new Vector();
        try {
            StringTokenizer tok = new StringTokenizer(line, " ");
            String fields = null;
            while (tok.hasMoreTokens()) {
                fields = tok.nextToken();
                // The id directly follows "Patch:", and the token after the id is then tested as a
                // header below.
                if (fields.equals("Patch:")) {
                    index.addElement(tok.nextToken());
                    fields = tok.nextToken();
                }
                if (indexes.indexOf(fields) > 0) {
                    // Obsoletes: comes first after the id, while row is still empty, so nothing is
                    // added for it. Any other header adds the current row, so a line lacking
                    // Obsoletes: gets an empty list as element 1.
                    if (!fields.equals("Obsoletes:")) {
                        index.addElement(row);
                    }
                    row = new Vector();
                } else {
                    row.addElement(fields);
                }
            }
            // Closes the last header's list, since no header follows it.
            index.addElement(row);
            return index;
        } catch (Exception e) {
        }
        return index;
    }

    public void setInstance(CIMObjectPath name, CIMInstance ins)
        throws CIMException
    {
        // Instances change only through createInstance and deleteInstance.
        throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }
}
