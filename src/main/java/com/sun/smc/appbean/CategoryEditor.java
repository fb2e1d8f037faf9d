package com.sun.smc.appbean;

import java.beans.PropertyEditorSupport;

/**
 * <p>
 * This PropertyEditor is for the categories of applications.
 * </p>
 *
 * @see com.sun.smc.appbean.LegacyAppBean
 */
public class CategoryEditor extends PropertyEditorSupport
{
	/**
	 * Each name's position is tied to its code in both getAsInt and getAsText, and getTags offers
	 * the names in this order. Reordering the array means changing both methods.
	 */
	private static final String[] categoryStrings =
	{
	        "Connectivity", "Usergroup", "Events", "Infrastructure", "Mail",
	        "Print", "Security", "Software", "Storage", "Webinfo", "Jobs",
	        "Documentation"
	};

	/**
	 * @param value a string representing a particular category.
	 *
	 * @return the number corresponding to the category, or -1 if unknown.
	 */
	public static int getAsInt(String value)
	{
		// Matching ignores case, so "mail" gives MAIL. A null value throws NullPointerException.
		if (value.equalsIgnoreCase(CategoryEditor.categoryStrings[0]))
		{
			return LegacyAppBean.CONNECTIVITY;
		}
		if (value.equalsIgnoreCase(CategoryEditor.categoryStrings[1]))
		{
			return LegacyAppBean.USERGROUP;
		}
		if (value.equalsIgnoreCase(CategoryEditor.categoryStrings[2]))
		{
			return LegacyAppBean.EVENTS;
		}
		if (value.equalsIgnoreCase(CategoryEditor.categoryStrings[3]))
		{
			return LegacyAppBean.INFRASTRUCTURE;
		}
		if (value.equalsIgnoreCase(CategoryEditor.categoryStrings[4]))
		{
			return LegacyAppBean.MAIL;
		}
		if (value.equalsIgnoreCase(CategoryEditor.categoryStrings[5]))
		{
			return LegacyAppBean.PRINT;
		}
		if (value.equalsIgnoreCase(CategoryEditor.categoryStrings[6]))
		{
			return LegacyAppBean.SECURITY;
		}
		if (value.equalsIgnoreCase(CategoryEditor.categoryStrings[7]))
		{
			return LegacyAppBean.SOFTWARE;
		}
		if (value.equalsIgnoreCase(CategoryEditor.categoryStrings[8]))
		{
			return LegacyAppBean.STORAGE;
		}
		if (value.equalsIgnoreCase(CategoryEditor.categoryStrings[9]))
		{
			return LegacyAppBean.WEBINFO;
		}
		if (value.equalsIgnoreCase(CategoryEditor.categoryStrings[10]))
		{
			return LegacyAppBean.JOBS;
		}
		if (value.equalsIgnoreCase(CategoryEditor.categoryStrings[11]))
		{
			return LegacyAppBean.DOCUMENTATION;
		}
		// -1 cannot collide with a category, because every category code is positive.
		return -1;
	}

	/**
	 * @return the string representation of the category of the application.
	 */
	public String getAsText()
	{
		return CategoryEditor.getAsText(this.intValue());
	}

	/**
	 * @param type a number representing a particular category.
	 *
	 * @return the name of the category, or an empty string if unknown.
	 */
	public static String getAsText(int type)
	{
		switch (type)
		{
		case LegacyAppBean.CONNECTIVITY:
			return CategoryEditor.categoryStrings[0];

		case LegacyAppBean.USERGROUP:
			return CategoryEditor.categoryStrings[1];

		case LegacyAppBean.EVENTS:
			return CategoryEditor.categoryStrings[2];

		case LegacyAppBean.INFRASTRUCTURE:
			return CategoryEditor.categoryStrings[3];

		case LegacyAppBean.MAIL:
			return CategoryEditor.categoryStrings[4];

		case LegacyAppBean.PRINT:
			return CategoryEditor.categoryStrings[5];

		case LegacyAppBean.SECURITY:
			return CategoryEditor.categoryStrings[6];

		case LegacyAppBean.SOFTWARE:
			return CategoryEditor.categoryStrings[7];

		case LegacyAppBean.STORAGE:
			return CategoryEditor.categoryStrings[8];

		case LegacyAppBean.WEBINFO:
			return CategoryEditor.categoryStrings[9];

		case LegacyAppBean.JOBS:
			return CategoryEditor.categoryStrings[10];

		case LegacyAppBean.DOCUMENTATION:
			return CategoryEditor.categoryStrings[11];

		default:
			// Unknown codes, including 0 and MACHINE, give an empty string rather than an
			// exception.
			return "";
		}
	}

	/**
	 * @return the list of available categories.
	 */
	public static String[] getCategoryStrings()
	{
		// The shared array itself is returned, so any write by a caller changes the name-to-code
		// mapping for everyone.
		return CategoryEditor.categoryStrings;
	}

	/**
	 * @return the java initialization string.
	 */
	public String getJavaInitializationString()
	{
		// The initialization string is the numeric code, for example "2400" for Mail.
		return String.valueOf(this.intValue());
	}

	/**
	 * @return the possible categories.
	 */
	public String[] getTags()
	{
		return CategoryEditor.categoryStrings;
	}

	private int intValue()
	{
		// Throws NullPointerException before any value is set, and ClassCastException if a
		// non-Integer value was set.
		return ((Integer) this.getValue()).intValue();
	}

	/**
	 * @param text the application category.
	 *
	 * @exception IllegalArgumentException if the category is wrong.
	 */
	public void setAsText(String text) throws IllegalArgumentException
	{
		int v = CategoryEditor.getAsInt(text);
		if (v != -1)
		{
			// Stored as an Integer so that the cast in intValue holds.
			this.setValue(new Integer(v));
		}
		else
		{
			throw new IllegalArgumentException(text);
		}
	}
}
