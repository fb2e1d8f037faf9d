package com.sun.wbem.solarisprovider.usermgr.profs;

import com.sun.wbem.solarisprovider.usermgr.common.ExtAttrObj;

import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Profile record: a name, long description text held in a local array, and multi-valued attributes
 * keyed by the constants below and stored in the inherited attribute set. Only element 0 of the
 * description array is ever read.
 */
public class ProfAttrObj extends ExtAttrObj implements Cloneable {

    private String profName = null;

    private String longDesc[] = null;

    /**
     * Auth names are dot-separated blocks under this prefix. A trailing "*" or "grant" block in a
     * granted auth covers every name that starts with the blocks before it.
     */
    public final static String SOLARIS_PREFIX = "solaris";
    public final static String SOLARIS_DOT = ".";
    public final static String SOLARIS_ALL = "*";
    public final static String SOLARIS_GRANT = "grant";
    public final static String SOLARIS_AUTHS = "auths";
    public final static String SOLARIS_PROFILES = "profiles";
    public final static String SOLARIS_PROF_HELP = "help";


    /**
     * Create an empty profile attribute object.
     */
    public ProfAttrObj()
    {
        // default 1 longdesc
        longDesc = new String[1];
        // A one-element array holding null lets getLongDesc return null for a new object instead
        // of failing on a null array.
        longDesc[0] = null;
    }

    /**
     * Create an profile attribute object.
     *
     * @param profName profile name for this object.
     */
    public ProfAttrObj(String profName)
    {
        this.profName = profName;

        // default 1 longdesc
        longDesc = new String[1];
        longDesc[0] = null;
    }

    /**
     * Adds auth names to this profile attribute object.
     *
     * @param authName auth name to add.
     */
     public void addAuthNames(String authName)
    {
        addAttribute(SOLARIS_AUTHS, authName);
    }

    /**
     * Adds auths names to this profile attribute object.
     *
     * @param authNames new list of auths names.
     */
    public void addAuthNames(String authNames[])
    {
        addAttribute(SOLARIS_AUTHS, authNames);
    }

    /**
     * Adds profile names to this profile attribute object.
     *
     * @param profName profile name to add.
     */
     public void addProfNames(String profName)
    {
        addAttribute(SOLARIS_PROFILES, profName);
    }

    /**
     * Adds profile names to this profile attribute object.
     *
     * @param profNames new list of profile names.
     */
    public void addProfNames(String profNames[])
    {
        addAttribute(SOLARIS_PROFILES, profNames);
    }

    /**
     * Check if this profile object is granted this authorization.
     *
     * @param authName name of authentication to check against this profile.
     * @return true if the profile is granted this authorization.
     */
    public boolean checkAuthName(String authName)
    {
        // get set of auths
        Vector auths = getAttribute(SOLARIS_AUTHS);

        // set initial return value
        boolean found = false;

        // no auths, then they can't be granted
        if (auths == null)
            return(found);

        // check for the first special case of exact match
        if (auths.contains(authName))
            return(true);

        // check for possible wild card auths granted
        StringTokenizer tokens = new StringTokenizer(authName,SOLARIS_DOT);

        // The last block of the requested name is never tested as a prefix. For example,
        // "solaris.admin.usermgr.read" has 4 tokens, so 3 prefixes are tried. A name with no dot
        // gives 0 and only matches exactly.
        int numBlocks = tokens.countTokens() - 1;

        // must have at least 2 tokens, solaris.*
        if (numBlocks < 1)
            return(found);

        // check first for trailing "grant" keyword
        String endToken = SOLARIS_ALL;
        // A request ending in ".grant" is satisfied by a granted "<prefix>.grant", not by
        // "<prefix>.*". For example, "solaris.admin.grant" matches a granted "solaris.grant".
        if(authName.endsWith(SOLARIS_DOT + SOLARIS_GRANT))
            endToken = SOLARIS_GRANT;                

        // Prefixes grow one block per pass, shortest first. "solaris.admin.usermgr.read" tests
        // "solaris.*", then "solaris.admin.*", then "solaris.admin.usermgr.*".
        String testString = "";
        for (int ii=0; ii < numBlocks; ii++) {
            testString += (tokens.nextElement() + SOLARIS_DOT);
            if (auths.contains(testString + endToken)) {
                // we found a grant
                found = true;
                break;
            }
        }        

        return(found);
    }
    
    /**
     * Check a profile object for a set of auths.
     *
     * @param authNames array of auths to check against this profile
     * @param check_any check if any of the auths in the array are
     *                  granted to the profile.  If false, check if
     *                  all the auths in the array are granted.
     * @return true if the checked auths are granted.
     */
    public boolean checkAuthName(String authNames[], boolean check_any)
    {
        // With an empty array, any-mode returns false and all-mode returns true. Both modes stop
        // at the first deciding element.
        if (check_any) {
            for (int ii=0; ii < authNames.length; ii++) 
                if (checkAuthName(authNames[ii]) == true)
                    return(true);
            return(false);
        } else {
            for (int ii=0; ii < authNames.length; ii++) 
                if (checkAuthName(authNames[ii]) == false)
                    return(false);
            return(true);
        } 
    }

    /**
     * Clones this object.
     * @return new object that is a shallow copy of this object.
     */
     public Object clone()
    {
        // The clone gets its own copy of the description array, so a later setLongDesc(String)
        // on either object leaves the other alone.
        ProfAttrObj profO = new ProfAttrObj(profName);
        profO.setLongDesc((longDesc == null) ? null : longDesc.clone());

        // copy extattr
        super.clone(profO);

        return(profO);
    }

    /**
     * Deletes auths names from this profile attibute object.
     *
     * @param authName auth name to delete.
     */
    public void delAuthNames(String authName)
    {
        delAttribute(SOLARIS_AUTHS, authName);
    }

    /**
     * Deletes auths names from this profile attibute object.
     *
     * @param authNames auth names to delete.
     */
    public void delAuthNames(String authNames[])
    {
        delAttribute(SOLARIS_AUTHS, authNames);
    }

    /**
     * Deletes profile names from this profile attibute object.
     *
     * @param profName profile name to delete.
     */
    public void delProfNames(String profName)
    {
        delAttribute(SOLARIS_PROFILES, profName);
    }

    /**
     * Deletes profile names from this profile attibute object.
     *
     * @param profNames profile names to delete.
     */
    public void delProfNames(String profNames[])
    {
        delAttribute(SOLARIS_PROFILES, profNames);
    }

    /**
     * Returns the auth name associated with this profile attribute object.
     *
     * @return authNames set of granted auth names.
     */
    public String[] getAuthNames()
    {
        return(getAttributeArray(SOLARIS_AUTHS));
    }

    /**
     * Returns the auth name associated with this profile attribute object.
     *
     * @return authNames set of granted auth names.
     */
    public Vector getAuthNamesVector()
    {
        return(getAttribute(SOLARIS_AUTHS));
    }

    /**
     * Returns the profile long description text associated with
     * this profile.
     *
     * @return String long description text for profile.
     */
    public String getLongDesc()
    {
        // The array is null only after setLongDesc(String[]) was given null. An empty array given
        // there makes this index fail.
        if (longDesc == null)
            return(null);
        else
            return(longDesc[0]);
    }

    /**
     * Returns the profile long description text associated with
     * this profile.  The locale is currently ignored.
     *
     * @return String long description text for profile.
     */
    public String getLongDesc(Locale loc)
    {
        // The locale is not consulted; this returns the same text as getLongDesc().
        if (longDesc == null)
            return(null);
        else
            return(longDesc[0]);
    }

    /**
     * Returns the profile long description id associated with
     * this profile.
     *
     * @return String long description id for profile.
     */
    public String getLongDescId()
    {
        // Only the first help id is returned. The result is null when the attribute is missing or
        // has no values.
        Vector tmp = getAttribute(SOLARIS_PROF_HELP);
        if (tmp != null && (tmp.size() > 0))
            return((String) tmp.elementAt(0));
        return(null);
    }

    /**
     * Returns the profile long description ids associated with
     * this profile.
     *
     * @return String[] long description ids for this profile.
     */
    public String[] getLongDescIds()
    {
        return(getAttributeArray(SOLARIS_PROF_HELP));
    }

    /**
     * Returns the profile long description ids associated with
     * this profile.
     *
     * @return Vector long description ids for this profile.
     */
    public Vector getLongDescIdsVector()
    {
        return(getAttribute(SOLARIS_PROF_HELP));
    }

    /**
     * Returns the profile long description texts associated with
     * this profile.
     *
     * @return String[] long description texts for profile.
     */
    public String[] getLongDescs()
    {
        // Returns the internal array itself, so writes into it change this object.
        if (longDesc == null)
            return(null);
        else
            return(longDesc);
    }

    /**
     * Returns the profile name associated with this profile attribute object.
     *
     * @return profName profile name.
     */
    public String getProfName()
    {
        return(profName);
    }

    /**
     * Returns the profile names associated with this profile attribute object.
     *
     * @return profNames set of granted profile names.
     */
    public String[] getProfNames()
    {
        return(getAttributeArray(SOLARIS_PROFILES));
    }

    /**
     * Returns the profile names associated with this profile attribute object.
     *
     * @return profNames set of granted profile names.
     */
    public Vector getProfNamesVector()
    {
        return(getAttribute(SOLARIS_PROFILES));
    }

    /**
     * Sets the auth names this profile attribute object.
     *
     * @param authNames new list of auth names.
     */
    public void setAuthNames(String authNames[])
    {
        setAttribute(SOLARIS_AUTHS, authNames);
    }

    /**
     * Sets the auth names this profile attribute object.
     *
     * @param authNames new list of auth names.
     */
    public void setAuthNamesVector(Vector authNames)
    {
        setAttribute(SOLARIS_AUTHS, authNames);
    }


    /**
     * Sets the profile long description text associated with
     * this profile.  This must be a single value.
     *
     * @param newLongDesc new long description.
     */
    public void setLongDesc(String newLongDesc)
    {
        // An existing array is reused, so only element 0 is replaced and any other elements stay.
        // An array shared with a caller is changed as well.
        if (longDesc == null)
            longDesc = new String[1];
        longDesc[0] = newLongDesc;
    }

    /**
     * Sets the profile long description text associated with
     * this profile.
     *
     * @param newLongDesc new long description.
     */
    public void setLongDesc(String newLongDesc[])
    {
        // The caller's array is kept as given and not copied.
        longDesc = newLongDesc;
    }

    /**
      * Sets the profile long description id associated with
      * this profile.  This must be a single value.
      *
      * @param newLongDescId new long description id.
      */
    public void setLongDescId(String newLongDescId)
    {
        setAttribute(SOLARIS_PROF_HELP, newLongDescId);
    }

    /**
     * Sets the profile long description ids associated with
     * this profile.
     *
     * @param newLongDescIds new long description ids.
     */
    public void setLongDescId(String newLongDescIds[])
    {
        setAttribute(SOLARIS_PROF_HELP, newLongDescIds);
    }

    /**
     * Sets the profile long description ids associated with
     * this profile.
     *
     * @param newLongDescIds new long description ids.
     */
    public void setLongDescIdVector(Vector newLongDescIds)
    {
        setAttribute(SOLARIS_PROF_HELP, newLongDescIds);
    }

    /**
     * Sets the profile name this profile attribute object.
     *
     * @param profName new profile name.
     */
    public void setProfName(String profName)
    {
        this.profName = profName;
    }

    /**
     * Sets the profile names this profile attribute object.
     *
     * @param profNames new profile names.
     */
    public void setProfNames(String profNames[])
    {
        setAttribute(SOLARIS_PROFILES, profNames);
    }

    /**
     * Sets the profile names this profile attribute object.
     *
     * @param profNames new profile names.
     */
    public void setProfNamesVector(Vector profNames)
    {
        setAttribute(SOLARIS_PROFILES, profNames);
    }

}
