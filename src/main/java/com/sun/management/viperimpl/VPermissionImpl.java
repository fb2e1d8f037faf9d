package com.sun.management.viperimpl;

import com.sun.management.viper.VPermission;

import java.security.Permission;

public class VPermissionImpl extends VPermission {
	private String action,
	               masterBean = null;
	public static final String NullAction  = "";
	public static final String UseAction   = "use";
	public static final String InvokeAction= "invoke";
	public static final String GrantAction = "grant";

	public VPermissionImpl(VPermission p, String action, String masterBean) {
		super(p.getName(),p.getShortDesc(),p.getHelpDir(),p.getHelpFile());
		this.masterBean = masterBean;
		this.action = action;
	}

    /**
     * Directly create a `Viper permission object'
     * @param name to give permission for
     * @param action
     */
	public VPermissionImpl(String name, String action) {
		super(name);
		this.action = action;
	}

	public VPermissionImpl(String name, String sd, String hd, String hf,
	                       String masterBean) {
		// The name is split at its last dot. "a.b.use" gives name "a.b" and action "use". "a.b."
		// gives action null, and "abc" gives name "abc" with action null.
		super(detachName0(name),sd, hd, hf);
		this.masterBean = masterBean;
		this.action = detachAction0(name);
	}

	private static String detachAction0(String p) {
		String ret = null;
		if (p!=null) {
			int i = p.lastIndexOf('.');
			if (i>=0) {
				ret = p.substring(i+1);
				if (ret.equals("")) ret = null;
			}
		}
		return ret;
	}

	private static String detachName0(String p) {
		String ret = null;
		if (p!=null) {
			int i = p.lastIndexOf('.');
			if (i < 0)
				ret = p;
			else
				ret = p.substring(0,i);
		}
		return ret;
	}

	/**
	 * Equal when the names match and both actions are null or both are equal strings.
	 */
	public boolean equals(Object o) {
		if (null == o || (!(o instanceof VPermission))) return false;
		VPermission p = (VPermission)o;
		return p.getName().equals(getName()) && ((p.getActions() == null &&
		    action == null) ||(p.getActions() != null && action != null &&
		    p.getActions().equals(action)));
	}

	public String getActions() {
		return action;
	}

	public String getMasterBean() {
		return this.masterBean;
	}

	public int hashCode() {
		// A null action adds "null" to the hashed string, which still agrees with equals.
		return (action + getName()).hashCode();
	}

	/**
	 * Determine whether this permission implies the permission specified by
	 * another object. The actions must match (or this action is "*") before
	 * the name check done by super.implies().
	 */
	public boolean implies(Permission p) {
		// only VPermission objects can be implied
		if (!(p instanceof VPermission)) return false;

		// Only this object's "*" matches any action; a "*" on the other permission matches only
		// "*".
		if ((p.getActions()==null && action==null) ||
		((p.getActions()!=null && action != null) &&
		p.getActions().equals(action)) || "*".equals(action)) {
			return super.implies(p);
		}
		return false;
	}

/**
 * Convert to authorization table row format.
 * @return Always an empty string.
 */
	public String toAuthAttrRow() {
		String ret = "";
		return ret;
	}

}
