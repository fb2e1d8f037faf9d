package com.sun.smc.adaptor;

import java.io.Serializable;

/**
 * <p>
 * Objects of this class contain information about the actual executable that
 * needs to be invoked.
 * </p>
 *
 */
public class AppParameters implements Serializable
{
	/**
	 * Both fields stay null until set. The no-argument constructor leaves them that way, so the
	 * getters then return null.
	 */
	private String exe = null, args = null;

	/**
	 * Create an empty AppParameters.
	 */
	public AppParameters()
	{
	}

	/**
	 * Create an AppParameters with the given exe and arguments.
	 *
	 * @param exe the executable path.
	 * @param args the command line arguments.
	 */
	public AppParameters(String exe, String args)
	{
		// Assigns through the public setters, so a subclass that overrides them also sees the
		// constructor values.
		this.setExe(exe);
		this.setArgs(args);
	}

	/**
	 * @return the command line arguments.
	 */
	public String getArgs()
	{
		return this.args;
	}

	/**
	 * @return the executable path.
	 */
	public String getExe()
	{
		return this.exe;
	}

	/**
	 * @param args the command line arguments.
	 */
	public void setArgs(String args)
	{
		this.args = args;
	}

	/**
	 * @param exe an executable path.
	 */
	public void setExe(String exe)
	{
		this.exe = exe;
	}
}
