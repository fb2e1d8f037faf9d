/*
 * Exception with the key EXM_PNF whose only message argument is the property name.
 */
package com.sun.wbem.utility.common;

public class PropertyNotFoundException extends UException
{
    public PropertyNotFoundException(String s)
    {
	super("EXM_PNF");
	addArg(s);
    }
}
