/*
 * Holds five text attributes of one user account in a mutable bean; each field stays null until
 * its setter runs, and setters store arguments unchecked.
 */
package com.sun.wbem.solarisprovider.usermgr.users;

public class LightUserObj {

	
	private	String		userName;
	/**
	 * The UID is kept as text, so no numeric range is checked here.
	 */
	private	String		userUID;
	private	String		fullName;
	private	String		userDescr;
	private	String		userType;

	public String getUserName() {
		return userName;
	}

	public String getUserUID() {
		return userUID;
	}

	public String getFullName() {
		return fullName;
	}

	public String getUserDescr() {
		return userDescr;
	}

	public String getUserType() {
		return userType;
	}

	

	public void setUserName(String name) {
		userName = name;
	}
	   
	public void setUserUID(String uid) {
		userUID = uid;
	}

	public void setFullName(String name) {
		fullName = name;
	}

	public void setUserDescr(String desc) {
		userDescr = desc;
	}

	public void setUserType(String type) {
		userType = type;
	}
}
