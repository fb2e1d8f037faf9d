package com.sun.wbem.solarisprovider;

/**
 * Takes a detail message only and passes it unchanged to FsMgrException.
 */
public class FsMgrNfsSecurityModeException extends FsMgrException
{
    // Most of these constructors just call their
    // super class' same constructor and pass in the
    // appropriate parameters.....
    public FsMgrNfsSecurityModeException(String detail)
    {
	super(detail);
    }
}
