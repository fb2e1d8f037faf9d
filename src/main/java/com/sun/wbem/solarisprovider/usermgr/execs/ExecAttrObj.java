package com.sun.wbem.solarisprovider.usermgr.execs;

import com.sun.wbem.solarisprovider.usermgr.common.ExtAttrObj;

import java.util.Vector;

/**
 * One exec_attr entry. Profile name, policy, type and id are fields here. euid, uid, egid and gid
 * are keyword attributes in the inherited attribute set, and each can hold several values.
 */
public class ExecAttrObj extends ExtAttrObj implements Cloneable {

	// local storage
	private String profName = null;
	private String policy = null;
	private String type = null;
	private String id = null;

	// Solaris attribute keywords 
	public static final String SOLARIS_EUID  = "euid";
	public static final String SOLARIS_UID   = "uid";
	public static final String SOLARIS_EGID  = "egid";
	public static final String SOLARIS_GID   = "gid";	
	/**
	 * Field separator for toString() and toExecAttrObj(). A field that contains this sequence
	 * would be split at the wrong place when parsed back.
	 */
	public static final String DELIM = "@^#@";

	/**
	 * profName stays null here, so toString() would write the text "null" as the name.
	 */
	public ExecAttrObj() {
		// reset all elements except the profile name
		this.policy = "";
		this.type = "";
		this.id = "";
	}

	public ExecAttrObj(String profileName) {
		this.profName = profileName;
		// reset other elements
		this.policy = "";
		this.type = "";
		this.id = "";
	}

	/**
	 * The scalar fields are copied through the setters, then super.clone(copyObj) carries the
	 * attribute set over to the copy.
	 */
	public Object clone() {
		ExecAttrObj copyObj = new ExecAttrObj(profName);
		copyObj.setPolicy(policy);
		copyObj.setType(type);
		copyObj.setId(id);
		super.clone(copyObj);
		return copyObj;
	}

        // Get effective group id
        public String getEgid() {
                // Returns only the first stored value, or null when the keyword is absent or holds
                // no values. getEgids() returns all of them.
                Vector vect = getAttribute(SOLARIS_EGID);
                if(vect != null && vect.size() > 0) {
                                String value = (String)vect.elementAt(0);
                                return value;
                }
                return null;
        }

        // Get all the egids
        public String[] getEgids() {
                return getAttributeArray(SOLARIS_EGID);
        }

        // Get effective user id
        public String getEuid() {
                Vector vect = getAttribute(SOLARIS_EUID);
                if(vect != null && vect.size() > 0) {
                                String value = (String)vect.elementAt(0);
                                return value;
                }
                return null;
        }

        // Get all the euids
        public String[] getEuids() {
                return getAttributeArray(SOLARIS_EUID);
        }

        // Get group id
        public String getGid() {
                Vector vect = getAttribute(SOLARIS_GID);
                if(vect != null && vect.size() > 0) {
                                String value = (String)vect.elementAt(0);
                                return value;
                }
                return null;
        }

        // Get all the group ids
        public String[] getGids() {
                return getAttributeArray(SOLARIS_GID);
        }

	// Get id of execution security-policy
	public String getId() {
		return id;
	}

	// Get the execution security-policy
	public String getPolicy() {
		return policy;
	}

	// Get the profile name
	public String getProfName() {
		return profName;
	}

	// Get the type of execution
	public String getType() {
		return type;
	}

        // Get user id
        public String getUid() {
                Vector vect = getAttribute(SOLARIS_UID);
                if(vect != null && vect.size() > 0) {
                                String value = (String)vect.elementAt(0);
                                return value;
                }
                return null;
        }

        // Get all the user ids
        public String[] getUids() {
                return getAttributeArray(SOLARIS_UID);
        }

        // Set the effective group id
        public void setEgid(String val) {
                setAttribute(SOLARIS_EGID, val);
        }

        // Set all the effective group ids
        public void setEgid(String[] val) {
                setAttribute(SOLARIS_EGID, val);
        }

        // Set the effective user id
        public void setEuid(String val) {
                setAttribute(SOLARIS_EUID, val);
        }

        // Set all the effective user ids
        public void setEuid(String[] val) {
                setAttribute(SOLARIS_EUID, val);
        }

        // Set the group id
        public void setGid(String val) {
                setAttribute(SOLARIS_GID, val);
        }

        // Set all the group ids
        public void setGid(String[] val) {
                setAttribute(SOLARIS_GID, val);
        }

	// Set the id of execution security-policy
	public void setId(String id) {
		this.id = id;
	}

	// Set the execution security-policy
	public void setPolicy(String policy) {
		this.policy = policy;
	}

	// Set the profile name for the execution
	public void setProfName(String name) {
		this.profName = name;
	}

	// Set the type of execution
	public void setType(String type) {
		this.type = type;
	}

        // Set the user id
        public void setUid(String val) {
                setAttribute(SOLARIS_UID, val);
        }

        // Set all the user ids
        public void setUid(String[] val) {
                setAttribute(SOLARIS_UID, val);
        }

	// Initializes this object from a DELIM-separated string as produced by toString()
	public ExecAttrObj toExecAttrObj(String delimStr) {
		String temp;
		String  profName;
		if( delimStr == null ) {
			return null;
		}
		// name
		int offset = 0;
		// Java evaluates the first argument before the assignment in the second. So the substring
		// starts at the old offset, ends at the delimiter, and leaves offset on that delimiter.
		profName = delimStr.substring(offset,offset = delimStr.indexOf( DELIM, offset ) );
		if( profName == null ) {
			return null;
		}
		setProfName( profName );

		// policy
		offset += DELIM.length();
		temp = delimStr.substring( offset, offset = delimStr.indexOf( DELIM, offset ) );
		if( temp != null ) {
			setPolicy( temp );
		}

		// type
		offset += DELIM.length();
		temp = delimStr.substring( offset, offset = delimStr.indexOf( DELIM, offset ) );
		if( temp != null ) {
			setType( temp );
		}

		// id
		offset += DELIM.length();
		temp = delimStr.substring( offset, offset = delimStr.indexOf( DELIM, offset ) );
		if( temp != null ) {
			setId( temp );
		}

		// attr
		offset += DELIM.length();
		temp = delimStr.substring( offset, offset = delimStr.indexOf( DELIM, offset ) );
		if( temp != null ) {
			putAttributeString( temp );
		}

		return this;

	}

	// Returns a string representation of this ExecAttr object
	public String toString() {
		// Every field, the last included, ends with DELIM, and toExecAttrObj() relies on that.
		// Name "p", policy "suser", type "cmd" and id "/bin/x" give
		// "p@^#@suser@^#@cmd@^#@/bin/x@^#@", then the attribute string and one more DELIM.
		String delimStr = "";

		// name
		delimStr += (profName + DELIM);
		
		// policy
		delimStr += (policy + DELIM);
			
		// type
		delimStr += (type + DELIM);

		// id
		delimStr += (id + DELIM);

		// attr
		delimStr += (getAttributeString() + DELIM);

		return delimStr;
	}
}
