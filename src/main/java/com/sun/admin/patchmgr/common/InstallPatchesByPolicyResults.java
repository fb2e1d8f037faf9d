/*
 * Splits the status lines from a policy-driven download and install into categories by their
 * leading marker. The constructor keeps the given Vector. Each category getter walks the whole
 * list afresh, picks the lines that start with that getter's header and returns them with the
 * header cut off, in their original order. Lines whose start matches none of the six getter
 * headers, or that carry a header anywhere but at the start, are left out of every list.
 */
package com.sun.admin.patchmgr.common;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Class to encapsulate the results of a download and install patches (via 
 * a server-side policy) request.  The result data contains member lists
 * of sequestered, added, excluded, installed, patches not found, errors.
 * The format of the result data is a list of entries, each prefixed by a
 * header naming its category.
 * 
 */
public class InstallPatchesByPolicyResults {
    /**
     * The Vector passed in is stored, not copied, so later changes to it show up in the next
     * getter call; each element is cast to String, so any other type throws ClassCastException.
     */
    private Vector installationStatus;
    /**
     * Markers are matched case-sensitively and with the tildes, by startsWith.
     */
    private static String VERSION_HEADER   = "~VERSION~";
    private static String ERROR_HEADER     = "~ERROR~";
    private static String SEQUESTERED_HEADER = "~SEQUESTERED~";
    private static String ADDED_HEADER     = "~ADDED~";
    private static String NOTFOUND_HEADER  = "~NOTFOUND~";
    private static String EXCLUDED_HEADER  = "~EXCLUDED~";
    private static String INSTALLED_HEADER = "~INSTALLED~";

    public InstallPatchesByPolicyResults(Vector installationStatus) {
       this.installationStatus = installationStatus;
    }

    public Vector getSequesteredPatches(){
        Vector rList = new Vector();
        int size;
        String lm = null;

        // Collections.enumeration calls iterator on the Vector, so a null installationStatus
        // throws NullPointerException here.
        Enumeration e = Collections.enumeration(installationStatus);

        while(e.hasMoreElements()){
             String s = (String) e.nextElement();
             if(s.startsWith(SEQUESTERED_HEADER)){
                 // The header is stripped by its length, so for the line ~SEQUESTERED~123456-01
                 // the returned entry is 123456-01; any text right after the header, spaces
                 // included, is kept.
                 lm = s.substring(SEQUESTERED_HEADER.length());
                 rList.add ( lm );
             }
        }

        return rList;
    }
    /**
     * Same scan as the sequestered getter, for the added marker; the other four getters repeat it
     * with their own headers.
     */
    public Vector getAddedPatches(){
        Vector rList = new Vector();
        int size;
        String lm = null;

        Enumeration e = Collections.enumeration(installationStatus);

        while(e.hasMoreElements()){
             String s = (String) e.nextElement();
             if(s.startsWith(ADDED_HEADER)){
                 lm = s.substring(ADDED_HEADER.length());
                 rList.add ( lm );
             }
        }

        return rList;
    }
    public Vector getInstalledPatches(){
        Vector rList = new Vector();
        int size;
        String lm = null;

        Enumeration e = Collections.enumeration(installationStatus);

        while(e.hasMoreElements()){
             String s = (String) e.nextElement();
             if(s.startsWith(INSTALLED_HEADER)){
                 lm = s.substring(INSTALLED_HEADER.length());
                 rList.add ( lm );
             }
        }

        return rList;
    }
    public Vector getExcludedPatches(){
        Vector rList = new Vector();
        int size;
        String lm = null;

        Enumeration e = Collections.enumeration(installationStatus);

        while(e.hasMoreElements()){
             String s = (String) e.nextElement();
             if(s.startsWith(EXCLUDED_HEADER)){
                 lm = s.substring(EXCLUDED_HEADER.length());
                 rList.add ( lm );
             }
        }

        return rList;
    }
    public Vector getPatchesNotFound(){
        Vector rList = new Vector();
        int size;
        String lm = null;

        Enumeration e = Collections.enumeration(installationStatus);

        while(e.hasMoreElements()){
             String s = (String) e.nextElement();
             if(s.startsWith(NOTFOUND_HEADER)){
                 lm = s.substring(NOTFOUND_HEADER.length());
                 rList.add ( lm );
             }
        }

        return rList;
    }
    public Vector getInstallationErrors(){
        Vector rList = new Vector();
        int size;
        String lm = null;

        Enumeration e = Collections.enumeration(installationStatus);

        while(e.hasMoreElements()){
             String s = (String) e.nextElement();
             if(s.startsWith(ERROR_HEADER)){
                 lm = s.substring(ERROR_HEADER.length());
                 rList.add ( lm );
             }
        }

        return rList;
    }

}
