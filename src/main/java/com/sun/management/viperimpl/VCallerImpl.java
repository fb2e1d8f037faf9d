package com.sun.management.viperimpl;

import com.sun.management.viper.VCaller;
import com.sun.management.viper.VIdentity;
import com.sun.management.viperimpl.services.authentication.AuthenticationPrincipal;
import com.sun.management.viperimpl.services.authentication.SecurityToken;

public class VCallerImpl extends VCaller
{
	private SecurityToken token = null;

	/**
	 * toVID reads the principal at once, so it must not be null.
	 */
	public VCallerImpl(AuthenticationPrincipal principal, String methodName,
	                   SecurityToken token)
	{
		super(toVID(principal), methodName);
		this.token = token;
	}
	public VCallerImpl(String username,
	                   String userRoleName,
	                   String userHost,
	                   String authProvider,
	                   SecurityToken token)
	{
		super(username, userRoleName, userHost, authProvider);
		this.token = token;
	}
	public SecurityToken getToken()
	{
		return this.token;
	}

	/**
	 * Sets the gid, if not already set
	 * @param gid
	 */
	public void setGid(int gid)
	{
		// Each setter writes only once. A negative gid or uid, or a null home or shell, counts as
		// unset, and later calls are ignored.
		if(super.gid < 0)
			super.gid = gid;
	}

	/**
	 * Sets home, if not already set
	 * @param home
	 */
	public void setHome(String home)
	{
		if(super.home == null)
			super.home = home;
	}

	/**
	 * Sets the shell, if not already set
	 * @param shell
	 */
	public void setShell(String shell)
	{
		if(super.shell == null)
			super.shell = shell;
	}

	/**
	 * Sets the user id, if not already set
	 */
	public void setUid(int uid)
	{
		if(super.uid < 0)
			super.uid = uid;
	}

	/**
	 * Without a role name it builds a two-part identity; otherwise it builds a role, user and host
	 * identity.
	 */
	public static VIdentity toVID(AuthenticationPrincipal principal)
{
		if (principal.getRoleName()==null)
			return new VIdentity(principal.getUserName(),
				                 principal.getHostName());
		else
			return new VIdentity(principal.getRoleName(),
				                 principal.getUserName(),
				                 principal.getHostName());
	}
}
