package com.sun.admin.usermgr.common;

import com.sun.admin.cis.common.ExtAttrObj;

import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Profile name, long descriptions, and key/value attributes stored under the SOLARIS_* and
 * PROFATTR_* keys.
 */
public class ProfAttrObj extends ExtAttrObj 
        implements Cloneable {

    // Profile name
    private String profName = null;
    // Long Description
    private String[] longDesc = null;
	// prefix for all attributes
	public static final String SOLARIS_PREFIX = "solaris";
	// separator for all attributes
	public static final String SOLARIS_DOT = ".";
	// all attribute for this profile
	public static final String SOLARIS_ALL = "*"; 
	// grant attribute for this profile
	public static final String SOLARIS_GRANT = "grant"; 
	// authorization names
	public static final String SOLARIS_AUTHS = "auths";
	// profile names
	public static final String SOLARIS_PROFILES = "profiles";
	// help file name
	public static final String SOLARIS_PROF_HELP = "help";
	// privileges
	public static final String PROFATTR_PRIVS = ExecAttrObj.EXECATTR_IPRIV;
        
	/**
	 * Constructor
	 */
	public ProfAttrObj() {
		super();
        // A one-element array holding null, so getLongDesc() returns null and setLongDesc(String)
        // can write element 0 without allocating.
        longDesc = new String[1];
        longDesc[0] = null;
	}

	/**
	 * Constructor
	 * @param profname 	profile name
	 */
    public ProfAttrObj(String profname) {
        super();
        profName = profname;
        longDesc = new String[1];
        longDesc[0] = null;
  	}

    /**
     * Get Profile Name
     * @return profile name
     */
    public String getProfName() {
  		return (profName);
    }
    
    /**
     * Set Profile Name
     * @param pname profile name
     * @return void
     */
    public void setProfName(String pname) {
		profName = pname;
    }
    
     /**
     * clone
     * @return a cloned object
     */
    public Object clone() {
    	ProfAttrObj newobj = new ProfAttrObj(profName);
        // Passes a copy of the array, so the clone and the original do not share longDesc.
        newobj.setLongDesc((longDesc == null) ? null : longDesc.clone());
		super.clone(newobj);
		return newobj;
    }

    /**
     * matches 
     * @return boolean, true if matches otherwise false
     */
    public boolean matches(ProfAttrObj profattr) {
		// Compares the profile name only. A null name on this side or a null argument gives false
		// through the caught exception.
		boolean match = false;
		try {
			if (profName.equals(profattr.getProfName())) {
				match = true;
			}
		} catch (Exception ex) { }
		return match;
    }
    
    /**
     * Get Long Description
     * @return long description
     */
    public String getLongDesc() {
    	if (longDesc == null) {
    				return null;
        }
        return (longDesc[0]);
    }

    /**
     * Get all Long Descriptions in all locales
     * @return long desc array
     */
    public String[] getLongDescs() {
    	if (longDesc == null) {
    				return null;
        }
        return (longDesc);
    }

    /**
     * Get Long Description for a specific locale
     * @param locale 	locale
     * @return long desc array
     */
    public String getLongDesc(Locale locale) {
    	if (longDesc == null) {
    				return null;
        }
        return (longDesc[0]);
    }

    /**
     * Set Long Description
     * @param ld 	long desc string
     * @return void
     */
    public void setLongDesc(String ld) {
    	if (longDesc == null) {
    				longDesc = new String[1];
        }
        longDesc[0] = ld;
    }

	/**
     * Set Long Description
     * @param lds 	long desc array
     * @return void
     */
    public void setLongDesc(String[] lds) {
        // Stores the caller's array without copying. A null array makes the getters return null
        // until setLongDesc(String) allocates a new one.
        longDesc = lds;
    }

	 /**
     * get authorization names 
     * @return String array 
     */
    public String[] getAuthNames() {
        return getAttributeArray(SOLARIS_AUTHS);
	}

	/**
     * get authorization names 
     * @return Vector 
     */
    public Vector getAuthNamesVector() {
        return getAttribute(SOLARIS_AUTHS);
	}

    /**
     * set authorization names 
     * @param authnames String array
     * @return void
     */
    public void setAuthNames(String[] authnames) {
        setAttribute(SOLARIS_AUTHS, authnames);
   }

     /**
     * set authorization names 
     * @param authnames Vector
     * @return void
     */
    public void setAuthNamesVector(Vector authnames) {
        setAttribute(SOLARIS_AUTHS, authnames);
   }

 	/**
     * add authorization names 
     * @param authnames String array
     * @return void
     */
	public void addAuthNames(String[] authnames) {
        addAttribute(SOLARIS_AUTHS, authnames);
   }

 	/**
     * add authorization name 
     * @param authname String
     * @return void
     */
	public void addAuthNames(String authname) {
        addAttribute(SOLARIS_AUTHS, authname);
   }

 	/**
     * delete authorization name 
     * @param authname String
     * @return void
     */
	public void delAuthNames(String authname) {
        delAttribute(SOLARIS_AUTHS, authname);
   }

 	/**
     * delete authorization names 
     * @param authnames String array
     * @return void
     */
 	public void delAuthNames(String[] authnames) {
        delAttribute(SOLARIS_AUTHS, authnames);
   }
    
 	/**
     * get profile names 
     * @return String array 
     */
    public String[] getProfNames() {
        return getAttributeArray(SOLARIS_PROFILES);
	}

	/**
     * get profile names 
     * @return Vector 
     */
    public Vector getProfNamesVector() {
        return getAttribute(SOLARIS_PROFILES);
	}

    /**
     * set profile names 
     * @param profnames String array
     * @return void
     */
    public void setProfNames(String[] profnames) {
        setAttribute(SOLARIS_PROFILES, profnames);
   }

    /**
     * set profile names 
     * @param profnames Vector
     * @return void
     */
    public void setProfNamesVector(Vector profnames) {
        setAttribute(SOLARIS_PROFILES, profnames);
   }

    /**
     * add profile names 
     * @param profnames String array
     * @return void
     */
	public void addProfNames(String[] profnames) {
        addAttribute(SOLARIS_PROFILES, profnames);
   }

    /**
     * add profile name
     * @param profname String
     * @return void
     */
	public void addProfNames(String profname) {
        addAttribute(SOLARIS_PROFILES, profname);
   }

    /**
     * delete profile name
     * @param profname String
     * @return void
     */
	public void delProfNames(String profname) {
        delAttribute(SOLARIS_PROFILES, profname);
   }

    /**
     * delete profile name
     * @param profnames String array
     * @return void
     */
 	public void delProfNames(String[] profnames) {
        delAttribute(SOLARIS_PROFILES, profnames);
   }
    
	/**
     * get help file name
     * @return String 
     */
	public String getHelpFileName() {
		Vector helpname = getAttribute(SOLARIS_PROF_HELP);
		if ((helpname != null) && (helpname.size() > 0))
			return (String) helpname.elementAt(0);
		else	
			return null;
	}   

	/**
     * set help file name
     * @param name help file name
     */
	public void setHelpFileName(String name) {
        setAttribute(SOLARIS_PROF_HELP,  name);
	}

	/**
     * get Long Desc ID
     * @return String 
     */
	public String getLongDescId() {
		// Reads the same "help" attribute as getHelpFileName(), so the two always return the same
		// value, and setLongDescId() overwrites the help file name.
		Vector longdesc = getAttribute(SOLARIS_PROF_HELP);
		if ((longdesc != null) && (longdesc.size() > 0))
			return (String) longdesc.elementAt(0);
		else	
			return null;
	}    

    /**
     * get long description IDs
     * @return String array 
     */
	public String[] getLongDescIds() {
        return getAttributeArray(SOLARIS_PROF_HELP);
	}

	/**
     * get long description IDs
     * @return Vector 
     */
	public Vector  getLongDescIdsVector() {
        return getAttribute(SOLARIS_PROF_HELP);
	}	

    /**
     * set Long Desc ID
     * @param id  id
     * @return void 
     */
	public void setLongDescId(String id) {
        setAttribute(SOLARIS_PROF_HELP, id);
	}

    /**
     * set Long Desc IDs 
     * @param ids String array
     * @return void 
     */
	public void setLongDescId(String[] ids) {
        setAttribute(SOLARIS_PROF_HELP, ids);
	}

     /**
     * set Long Desc IDs 
     * @param ids Vector
     * @return void 
     */
	public void setLongDescIdVector(Vector ids) {
        setAttribute(SOLARIS_PROF_HELP, ids);
	}

    /**
     * check authorization name
     * @param authname String
     * @return boolean, true if has it otherwise false.
     */
	public boolean checkAuthName(String authname) {
		// An exact match wins first. Otherwise each proper dotted prefix is tried with "*" or, for
		// names ending ".grant", with "grant". For "solaris.a.b.write" that checks "solaris.*",
		// "solaris.a.*" and "solaris.a.b.*".
		Vector auths = getAttribute(SOLARIS_AUTHS);
		
		// A profile without an auths attribute grants nothing.
		if (auths == null)
        		return false;       		
        	if (auths.contains(authname)) { 
        		return true; // return since found it
        	}
        	StringTokenizer st = new StringTokenizer(authname, SOLARIS_DOT);
        	int numtoks =  st.countTokens();
        	int index = numtoks-1; // not including last token
        	// A one-token name has no prefix to wildcard, so only the exact match above can
        	// succeed.
        	if (index < 1) { // just return since this is authorization
        		return false;
        	}
        	String last;
        	if (authname.endsWith(ProfAttrObj.SOLARIS_DOT+ProfAttrObj.SOLARIS_GRANT))
        			last = ProfAttrObj.SOLARIS_GRANT;
        	else
        		last = ProfAttrObj.SOLARIS_ALL;
        	String buf = "";
        	// see if this profile has any match 
        	for (int i=0;i<index;i++) {
        		// buf keeps its trailing dot, so concatenating last gives "solaris.*" rather than
        		// "solaris*".
        		buf = buf.concat((String)st.nextElement() + ProfAttrObj.SOLARIS_DOT);
        		if (auths.contains(buf.concat(last))) {
        				return true;
        		}
        	}
		return false;
    }

    /**
     * check authorization names
     * @param authnames String array 
     * @param any boolean, true if at least one is enough, false if all are needed
     * @return boolean, true if has it otherwise false.
     */
 	public boolean checkAuthName(String[] authnames, boolean any) {

		// authnames must not be null. An empty array gives false when any is true and true when
		// any is false.
		if (any) { // must have at least one 
			for (int i=0;i<authnames.length;i++) {
				if (checkAuthName(authnames[i])) {
        			return true; // found it
        		}
        	}	
        	// did not find at least one, must be false
        	return false;
		} else { // must have all authorizations 
			for (int i=0;i<authnames.length;i++) {
				if (checkAuthName(authnames[i]) == false) {
        			return false; // itemnotfound
        		}
        	}	
        	// passed all, must be true
        	return true;
		}
		

   }
 }
