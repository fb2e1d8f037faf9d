package com.sun.smc.appbean;

import com.sun.smc.adaptor.AppParameters;

import java.awt.Image;
import java.io.Serializable;

/**
 * <p>
 * This class represents a legacy application together with its type, category
 * and launch command.
 * </p>
 *
 */
public class LegacyAppBean extends AppBean implements Serializable
{
	/**
	 * Type codes run from 1000 to 1400 and category codes from 2000 to 3100, in steps of 100, so
	 * no code is both a type and a category. MACHINE is named by neither editor.
	 */
	public static final int XAPP = 1000, CLI = 1100, JAVA_LEGACY = 1200,
	        HTML = 1300, SMCAPP = 1400, CONNECTIVITY = 2000, USERGROUP = 2100,
	        EVENTS = 2200, INFRASTRUCTURE = 2300, MAIL = 2400, PRINT = 2500,
	        SECURITY = 2600, SOFTWARE = 2700, STORAGE = 2800, WEBINFO = 2900,
	        JOBS = 3000, DOCUMENTATION = 3100, MACHINE = 5000;
	private String command = "";
	/**
	 * Both default to 0, which matches no constant, so the editors give "" for a bean whose values
	 * were never set.
	 */
	private int category, type;
	/**
	 * Null until setParams is called.
	 */
	private AppParameters params;
	private transient Image iconImage = null;

	/**
	 * @return an integer representing the category of the application.
	 */
	public int getCategory()
	{
		return this.category;
	}

	/**
	 * @return a string representing the command associated with the application.
	 */
	public String getCommand()
	{
		return this.command;
	}

	/**
	 * @return AppParameters object representing the command-line arguments that
	 * need to be passed into the application.
	 */
	public AppParameters getParams()
	{
		return this.params;
	}

	/**
	 * @return an integer representing the type of the application.
	 */
	public int getType()
	{
		return this.type;
	}

	/**
	 * @param category an integer representing the category of the application.
	 */
	public void setCategory(int category)
	{
		this.category = category;
	}

	/**
	 * @param command a string representing the command associated with the
	 * application.
	 */
	public void setCommand(String command)
	{
		this.command = command;
	}

	/**
	 * @param params AppParameters object that represents the command-line
	 * arguments that need to be passed into the application.
	 */
	public void setParams(AppParameters params)
	{
		this.params = params;
	}

	/**
	 * @param type an integer representing the type of the application.
	 */
	public void setType(int type)
	{
		this.type = type;
	}
}
