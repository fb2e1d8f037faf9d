/*
 * Provides a separate UserException subtype for the data classes to throw. Its eight constructors
 * take a message, zero to three Object arguments and an optional trailing Exception, and forward
 * them in order to the UserException constructor of the same shape.
 */
package com.sun.wbem.solarisprovider.usermgr.common;

/**
 *
 * Exception that can be thrown by Solaris data classes (aka the "server")
 *
 */
public class SolServerException extends UserException
{


    /**
     * All methods in this class simply call the superclass(es) method.
     */
    public SolServerException(String message)
    {

        super(message);

    }

    /**
     * An Exception passed with a static type of Object lands in the one-argument overload instead
     * of this one.
     */
    public SolServerException(String message, Exception realException)
    {

        super(message, realException);

    }

    public SolServerException(String message, Object arg1)
    {

        super(message, arg1);

    }

    public SolServerException(String message, Object arg1,
        Exception realException)
    {

        super(message, arg1, realException);

    }

    public SolServerException(String message, Object arg1, Object arg2)
    {

        super(message, arg1, arg2);

    }

    public SolServerException(String message, Object arg1, Object arg2,
        Exception realException)
    {

        super(message, arg1, arg2, realException);

    }

    public SolServerException(String message, Object arg1, Object arg2,
        Object arg3)
    {

        super(message, arg1, arg2, arg3);

    }

    public SolServerException(String message, Object arg1, Object arg2,
        Object arg3, Exception realException)
    {

        super(message, arg1, arg2, arg3, realException);

    }

}
