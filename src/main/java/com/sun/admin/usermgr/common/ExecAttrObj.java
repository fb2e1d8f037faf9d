package com.sun.admin.usermgr.common;

import com.sun.admin.cis.common.ExtAttrObj;

import java.util.Vector;

/**
 * Holds the profile name, policy, type and id alongside the key/value attributes inherited from
 * ExtAttrObj.
 */
public class ExecAttrObj extends ExtAttrObj implements Cloneable {
	// profile name
	private String profName = null;
	// execution policy
	private String policy = null;
	// type
	private String type= null;
	// id
	private String id = null;
	// effective uid
	public static final String SOLARIS_EUID = "euid";
	// real uid
	public static final String SOLARIS_UID = "uid";
	// effective gid
	public static final String SOLARIS_EGID = "egid";
	// real gid
	public static final String SOLARIS_GID = "gid";
	/**
	 * Terminates every field written by toString() and is the only separator toExecAttrObj()
	 * splits on. A field value containing it shifts all later fields.
	 */
	public static final String DELIM = "@^#@";
	// limit privileges
	public static final String EXECATTR_LPRIV = "limitprivs",
	// inherit privileges
                            EXECATTR_IPRIV = "privs";

	/**
	 * profName stays null here, so matches() returns false until a name is set.
	 */
	public ExecAttrObj() {
		super();

		policy = "";
		type = "";
		id = "";
	}

	/**
	 * Constructor
	 * @param pname	profile name
	 */	
	public ExecAttrObj(String pname) {
		super();

		profName = pname;
		policy = "";
		type = "";
		id = "";
	}
	
	/**
	 * Clone this
	 * @return cloned object
	 */
	public Object clone() {
		ExecAttrObj newobj = new ExecAttrObj(profName);
		newobj.setPolicy(policy);
		newobj.setType(type);
		newobj.setId(id);
		super.clone(newobj);
		return newobj;
	}

	/**
	 * check if this matches passed in atribute
 	 * @param execattr attribute
	 * @return boolean
 	 */
	public boolean matches(ExecAttrObj execattr) {
		// True only when all four fields are equal under String.equals; the inherited attributes
		// are not compared. A null field on this side or a null argument ends in the caught
		// exception, so the result is false.
		boolean match = false;

		try { 
			if (profName.equals(execattr.getProfName()) &&
				policy.equals(execattr.getPolicy()) &&
				type.equals(execattr.getType()) &&
				id.equals(execattr.getId())) { 
				match = true;
			}
		} catch (Exception ex) { }
		return match;
	}	

	/**
	 * get profile name
	 * @return profile name
	 */
	public String getProfName() {
		return (profName);
	}	
	
	/**
	 * set profile name
	 * @return Nothing
	 */	
	public void setProfName(String pname) {
		profName = pname;
	}

	/**
	 * get policy 
	 * @return policy
	 */
	public String getPolicy() {
		return (policy);
	}	
	
	/**
	 * set policy
	 * @return Nothing
	 */	
	public void setPolicy(String p) {
		policy = p;
	}
    
	/**
	 * get type
	 * @return type
	 */
	public String getType() {
		return (type);
	}	
	
	/**
	 * set type
	 * @return Nothing
	 */	
	public void setType(String t) {
		type = t;
	}

	/**
	 * get id
	 * @return id
	 */
	public String getId() {
		return (id);
	}	
	
	/**
	 * set id
	 * @return Nothing
	 */	
	public void setId(String i) {
		id = i;
	}

	/**
	 * get effective uid
 	 * @return String
 	 */
	public String getEuid() {
		// Returns only the first value, or null when the attribute is absent or empty; getEuids()
		// returns all of them.
		Vector euid = getAttribute(SOLARIS_EUID);
		if ((euid != null) && (euid.size() > 0)) {
			return (String) euid.elementAt(0);
		} else {
			return null;
		}
	}	

	public String[] getEuids() {
		return getAttributeArray(SOLARIS_EUID);
	}

	/**
	 * set effective uid
	 * @param String
     * @return void
 	 */
	public void setEuid(String euid) {
		setAttribute(SOLARIS_EUID ,euid);
	}

	public void setEuid(String[] euids) {
		setAttribute(SOLARIS_EUID,
					 euids);
	}	
	
	/**
	 * get uid
	 * @return String
	 */
	public String getUid() {
		Vector uids = getAttribute(SOLARIS_UID);
		if ((uids != null) && (uids.size() > 0)) {
			return (String) uids.elementAt(0);
		} else {
			return null;
		}
	}
	
	public String[] getUids() {
		return getAttributeArray(SOLARIS_UID);
	}
	/**
	 * set uid
	 * @param String
     * @return void
	 */
	public void setUid(String uid) {
		setAttribute(SOLARIS_UID, uid);
	}
	
	public void setUid(String[] uids) {
		setAttribute(SOLARIS_UID, uids);
	}

	/**
	 * get effective gid
 	 * @return String
 	 */     
	public String getEgid() {
		Vector egids = getAttribute(SOLARIS_EGID);
		if ((egids != null) && (egids.size() > 0)) {
			return (String) egids.elementAt(0);
		} else {
			return null;
		}
    }

    public String[] getEgids() {
    	return getAttributeArray(SOLARIS_EGID);
    }

	/**
	 * set effective gid
	 * @param String
     * @return void
 	 */
	public void setEgid(String egid) {
		setAttribute(SOLARIS_EGID, egid);
	}

	public void setEgid(String[] egids) {
		setAttribute(SOLARIS_EGID, egids);
	}
	
	/**
	 * get gid
 	 * @return String
 	 */     
	public String getGid() {
		Vector gids = getAttribute(SOLARIS_GID);
		if ((gids != null) && (gids.size() > 0)) {
			return (String) gids.elementAt(0);
		} else {
			return null;
		}
	}
	
	public String[] getGids() {	
		return getAttributeArray(SOLARIS_GID);	
	}
	/**
	 * set gid
	 * @param String
     * @return void
 	 */
	public void setGid(String gid) {
		setAttribute(SOLARIS_GID, gid);
	}

	public void setGid(String[] gids) {
		setAttribute(SOLARIS_GID, gids);
	}

	/**
	 * toString 
	 * @return String
	 */
	public String toString() {
        
		// Each of the five fields is followed by DELIM, including the last: "p", "s", "t", "i",
		// "a" give "p@^#@s@^#@t@^#@i@^#@a@^#@". A null field is written as "null".
		String attr = "";
		
		attr += profName + DELIM;
		attr += policy + DELIM;
		attr += type + DELIM;
		attr += id + DELIM;
		attr += getAttributeString() + DELIM;
		
		return attr;
    
	}	

	/**
	 * Convert string to object
	 * @param objstr 	string containing data
	 * @return ExecAttrObj
	 */
	public ExecAttrObj toExecAttrObj(String objstr) {
		// Fills this object and returns this, not a new instance. The input must hold five
		// DELIM-terminated fields in toString() order; null input returns null and leaves this
		// unchanged.
		String value;
		int index1, index2;

		if (objstr == null)
			return null;
                        
		index1 = objstr.indexOf(DELIM);
		value = objstr.substring(0, index1);
		if (value != null)
			setProfName(value);
		else
			return null;
		// index1 and index2 alternate as field start and end. For "p@^#@s@^#@...", the first DELIM
		// is at 1, so the policy starts at 5 and ends at the next DELIM.
		index1 += DELIM.length(); // next pos of following value
		index2 = objstr.indexOf(DELIM, index1);
		value = objstr.substring(index1, index2);
		if (value != null)
			setPolicy(value);
 		index2 += DELIM.length(); // next pos of following value
		index1 = objstr.indexOf(DELIM, index2);
		value = objstr.substring(index2, index1);
		if (value != null)
			setType(value);
 		index1 += DELIM.length(); // next pos of following value
		index2 = objstr.indexOf(DELIM, index1);
		value = objstr.substring(index1, index2);
		if (value != null)
			setId(value);
 		index2 += DELIM.length(); // next pos of following value
		index1 = objstr.indexOf(DELIM, index2);
		value = objstr.substring(index2, index1);
		if (value != null)
			putAttributeString(value);
		return this;
	}


}
