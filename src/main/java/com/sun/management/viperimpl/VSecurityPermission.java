/*
 * Permission that carries an optional context object set by the caller. The two-argument
 * constructor passes only the name to the superclass.
 */
package com.sun.management.viperimpl;

import com.sun.management.viper.VPermission;

public final class VSecurityPermission extends VPermission
{
	private Object context = null;

	public VSecurityPermission(String name)
	{
		super(name);
	}
	public VSecurityPermission(String name, String actions)
	{
		super(name);	
	}
	public Object getContext()
	{
		return context;
	}
	public void setContext(Object context)
	{
		this.context = context;
	}
}
