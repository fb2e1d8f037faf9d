package com.sun.smc.appbean;

import java.beans.PropertyEditorSupport;

/**
 * <p>
 * This PropertyEditor is to be used for the types of applications.
 * </p>
 *
 * @see com.sun.smc.appbean.LegacyAppBean
 */
public class TypeEditor extends PropertyEditorSupport
{
        /**
         * Index 2 is HTML and index 3 is SMC, which the methods below test out of position order.
         * "SMC" maps to SMCAPP, and JAVA_LEGACY has no name here.
         */
        private static String[] typeStrings =
	{
	        "XAPP", "CLI", "HTML", "SMC"
	};

	/**
	 * @param value a string representing a particular type.
	 *
	 * @return the number corresponding to the type, or -1 if unknown.
	 */
	public static int getAsInt(String value)
	{
		// Matching ignores case. A null value throws NullPointerException.
		if (value.equalsIgnoreCase(TypeEditor.typeStrings[0]))
		{
			return LegacyAppBean.XAPP;
		}
		else if (value.equalsIgnoreCase(TypeEditor.typeStrings[1]))
		{
			return LegacyAppBean.CLI;
		}
		else if (value.equalsIgnoreCase(TypeEditor.typeStrings[3]))
		{
			return LegacyAppBean.SMCAPP;
		}
		else if (value.equalsIgnoreCase(TypeEditor.typeStrings[2]))
		{
			return LegacyAppBean.HTML;
		}
		else
		{
			return -1;
		}
	}

	/**
	 * @return the string representation of the type of the application.
	 */
	public String getAsText()
	{
		return TypeEditor.getAsText(this.intValue());
	}

	/**
	 * @param type a number representing a particular type.
	 *
	 * @return the name of the type, or an empty string if unknown.
	 */
	public static String getAsText(int type)
	{
		switch (type)
		{
		case LegacyAppBean.XAPP:
			return TypeEditor.typeStrings[0];

		case LegacyAppBean.CLI:
			return TypeEditor.typeStrings[1];

		case LegacyAppBean.SMCAPP:
			return TypeEditor.typeStrings[3];

		case LegacyAppBean.HTML:
			return TypeEditor.typeStrings[2];

		default:
			// An unset value of 0, JAVA_LEGACY and any category code all give an empty string.
			return "";
		}
	}

	/**
	 * @return the java initialization string.
	 */
	public String getJavaInitializationString()
	{
		return String.valueOf(this.intValue());
	}

	/**
	 * @return the possible types.
	 */
	public String[] getTags()
	{
		// Returns the shared array, so changes made by callers alter the name lookups.
		return TypeEditor.typeStrings;
	}

	/**
	 * @return the application types.
	 */
	public static String[] getTypeStrings()
	{
		return TypeEditor.typeStrings;
	}

	private int intValue()
	{
		// Throws NullPointerException before any value is set.
		return ((Integer) this.getValue()).intValue();
	}

	/**
	 * @param text the application type.
	 *
	 * @exception IllegalArgumentException if the type is wrong.
	 */
	public void setAsText(String text) throws IllegalArgumentException
	{
		int v = TypeEditor.getAsInt(text);
		if (v != -1)
		{
			this.setValue(new Integer(v));
		}
		else
		{
			throw new IllegalArgumentException(text);
		}
	}
}
