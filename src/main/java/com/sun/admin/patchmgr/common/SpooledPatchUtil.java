/*
 * Turns tilde-separated spool lines into SpooledPatchData objects keyed by patch id, and can list
 * those ids back out. getHashTable hands each line to parseLine, which splits it into fifteen
 * positional fields and turns fields 3 to 6 into name lists. parseLine copies fields 0 to 2 and
 * the lists in through setSpooledPatchDataObj, then builds a PatchPropertiesConfig from fields 7
 * to 14. All methods are static and keep no state.
 */
package com.sun.admin.patchmgr.common;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class is a utility to help parse "~" separated spooled
 * patch data lines.
 */
public class SpooledPatchUtil {
    /**
     * Field layout per line: 0 id, 1 release, 2 architecture, 3 requires, 4 packages, 5 obsoletes,
     * 6 incompatibles, 7 to 12 the six property flags, 13 a version marker, 14 the unrecognizable
     * flag.
     */
    private static final int NUM_FIELDS = 15;
    private static final String FIELD_SEPARATOR = "~";

    public static Hashtable getHashTable(Vector patchList) {
        // Null or empty input yields null, not an empty table, so callers must check for it. Lines
        // that share a patch id overwrite each other, and the last one wins.
        if(patchList == null || patchList.size() == 0)
            return null;

        SpooledPatchData spd;
        Hashtable hTable = new Hashtable();
        for(int i =0; i < patchList.size(); i++) {
            spd = parseLine((String)patchList.elementAt(i));
            if(spd != null)
                hTable.put(spd.getPatchId(),spd);
        }
        return hTable;
    }

    /**
     * Take a Hashtable of SpooledPatchDataObjs and return a
     * Vector of patch names.
     *
     * @param patchList    The patch list, created with getHashTable
     */
    public static Vector getPatchIds(Hashtable patchList) {
        if(patchList == null)
            return null;

        Vector patchIdList = new Vector();
        // Ids come out in Hashtable key order, which is unspecified and need not match the order
        // of the original lines.
        Enumeration eHT = patchList.keys();
        while(eHT.hasMoreElements()) {
            String id = (String)eHT.nextElement();
            patchIdList.addElement(id);
        }

        return patchIdList;
    }

    /**
     * Each patch line should be set to a
     * string array for easy access to individual patch Data
     */
    private static SpooledPatchData parseLine(String patchData) {
        String patchDataFields[] = new String[NUM_FIELDS];
        String token = null;
        // returnDelims is true, so consecutive separators arrive as separate tokens; this is how
        // an empty field is told apart from a missing one. For "A~~B" the tokens are A, ~, ~, B.
        // Field 0 gets A and consumes the first ~, field 1 sees the second ~ and becomes "", field
        // 2 gets B, and fields 3 onward become null.
        StringTokenizer str = new StringTokenizer(patchData,
                                FIELD_SEPARATOR, true);

        for(int j=0; j < NUM_FIELDS; j++) {
            if(str.hasMoreTokens()) {
                token = str.nextToken();

                // The field is empty.  Set the field
                // to the empty string "" and skip
                // the field separator.
                if(token.equals(FIELD_SEPARATOR)) {
                    patchDataFields[j] = "";
                    continue;
                } else {

                    // The field is not empty.  Set the field
                    // to the appropriate string token, and
                    // skip the field separator if there are
                    // more tokens to process.

                    patchDataFields[j] = token;
                    // Consumes the separator that follows a value, so the next pass starts on the
                    // next field. At the end of the line there is no separator to consume.
                    if(str.hasMoreTokens())
                        token = str.nextToken();
                }
            } else {
                // Ran out of tokens, so set the field to null.
                patchDataFields[j] = null;
            }
        }

        Vector requires = tokenStringToVector(patchDataFields[3]);
        Vector packages = tokenStringToVector(patchDataFields[4]);
        Vector obsoletes = tokenStringToVector(patchDataFields[5]);
        Vector incompatibles = tokenStringToVector(patchDataFields[6]);


        SpooledPatchData spd = setSpooledPatchDataObj(patchDataFields[0],
                                                      patchDataFields[1],
                                                      patchDataFields[2],
                                                      requires,
                                                      packages,
                                                      obsoletes,
                                                      incompatibles);
        PatchPropertiesConfig ppc;
        String pData = null;
        Boolean sumRecommended;
        pData = patchDataFields[7];
        // Boolean(String) gives true only for "true" in any letter case. Anything else, including
        // null when the line ran short, gives false.
        sumRecommended = new Boolean(pData);

        pData = patchDataFields[8];
        Boolean sumRequired;
        sumRequired = new Boolean(pData);

        pData = patchDataFields[9];
        Boolean rebootAfter;
        rebootAfter = new Boolean(pData);

        pData = patchDataFields[10];
        Boolean rebootImmediate;
        rebootImmediate = new Boolean(pData);

        pData = patchDataFields[11];
        Boolean reconfigAfter;
        reconfigAfter = new Boolean(pData);

        pData = patchDataFields[12];
        Boolean reconfigImmediate;
        reconfigImmediate = new Boolean(pData);

        Boolean unrecognizable = null;
        pData = patchDataFields[13];
        if(pData != null) {
            // A line carries an unrecognizable flag in field 14 only when field 13 reads VERSION2
            // or VERSION3. Any other marker, or none at all, leaves the flag false.
            if(pData.equals("VERSION2") || (pData.equals("VERSION3"))) {
                pData = patchDataFields[14];
                unrecognizable = new Boolean(pData);
            } else {
                unrecognizable = new Boolean(false);
            }
        } else  {
            unrecognizable = new Boolean(false);
        }

        ppc = new PatchPropertiesConfig(sumRecommended,
                                        sumRequired,
                                        rebootAfter,
                                        rebootImmediate,
                                        reconfigAfter,
                                        reconfigImmediate,
                                        unrecognizable);

        spd.setPatchPropertiesConfig(ppc);

        return spd;
    }

    private static Vector tokenStringToVector(String tokens) {
        // Splits on the default StringTokenizer delimiters (space, tab, newline, carriage return,
        // form feed), so "A B" yields a two-element Vector and an empty string yields an empty
        // one.
        StringTokenizer str = new StringTokenizer(tokens);
        Vector vec = new Vector();
        try {
            while(str.hasMoreTokens()) {
                vec.add(str.nextToken());
            }
        } catch (Exception e) {
        }
        return vec;
    }

    private static SpooledPatchData setSpooledPatchDataObj(String patchId,
                                                    String sunOsRelease,
                                                    String arch,
                                                    Vector requires,
                                                    Vector packages,
                                                    Vector obsoletes,
                                                    Vector incompatibles) {
        SpooledPatchData spd = new SpooledPatchData();
        // Each value is set only when it is non-empty, so blank fields keep the SpooledPatchData
        // defaults of an empty String or an empty Vector.
        if((patchId != null) && (patchId.length() > 0))
            spd.setPatchId(patchId);

        if((sunOsRelease != null) && (sunOsRelease.length() > 0))
            spd.setSunOsRelease(sunOsRelease);

        if((arch != null) && (arch.length() > 0))
            spd.setArchitecture(arch);

        if((requires != null) && (requires.size() > 0))
            spd.setRequires(requires);

        if((packages != null) && (packages.size() > 0))
            spd.setPackages(packages);

        if((obsoletes != null) && (obsoletes.size() > 0))
            spd.setObsoletes(obsoletes);

        if((incompatibles != null) && (incompatibles.size() > 0))
            spd.setConflicting(incompatibles);

        return spd;
    }

}
