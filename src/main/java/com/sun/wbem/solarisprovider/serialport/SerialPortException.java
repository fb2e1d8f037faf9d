package com.sun.wbem.solarisprovider.serialport;

import com.sun.wbem.solarisprovider.common.ProviderException;

/**
 * Exception class for serial port module
 *
 */
public class SerialPortException extends ProviderException
{
    /**
     * Constructor
     *
     * @param msgID resource ID
     */
    public SerialPortException(String msgID)
    {
	// msgID is a key looked up in the bundle named by getBundleName.
	super(msgID);
    }

    /**
     * Constructor
     *
     * @param msgID resource ID
     * @param arg argument
     */
    public SerialPortException(String msgID, Object arg)
    {
	super(msgID);
	// Arguments are added after the super call, in the order they are passed to this constructor.
	super.addArg(arg);
    }

    /**
     * Constructor
     *
     * @param msgID resource ID
     * @param arg1 argument 1
     * @param arg2 argument 2 
     */
    public SerialPortException(String msgID, Object arg1, Object arg2)
    {
	super(msgID);
	super.addArg(arg1);
	super.addArg(arg2);
    }

    /**
     * Constructor
     *
     * @param msgID resource ID
     * @param arg1 argument 1
     * @param arg2 argument 2
     * @param arg3 argument 3
     */
    public SerialPortException(String msgID, Object arg1, Object arg2, 
			 Object arg3)
    {
	super(msgID);
	super.addArg(arg1);
	super.addArg(arg2);
	super.addArg(arg3);
    }

    /**
     * Constructor
     *
     * @param msgID resource ID
     * @param e exception 
     */
    public SerialPortException(String msgID, Exception e)
    {
	// The cause is passed to ProviderException along with the message key.
	super(msgID, e);
    }

    /**
     * Constructor
     *
     * @param msgID resource ID
     * @param arg arguments
     * @param e exception
     */
    public SerialPortException(String msgID, Object arg, Exception e)
    {
	super(msgID, e);
	super.addArg(arg);
    }

    /**
     * Constructor
     *
     * @param msgID resource ID
     * @param arg1 argument 1
     * @param arg2 argument 2
     * @param e exception
     */
    public SerialPortException(String msgID, Object arg1, Object arg2, Exception e)
    {
	super(msgID, e);
	super.addArg(arg1);
	super.addArg(arg2);
    }

    /**
     * Constructor
     *
     * @param msgID resource ID
     * @param arg1 argument 1
     * @param arg2 argument 2
     * @param arg3 argument 3
     * @param e exception
     */
    public SerialPortException(String msgID, Object arg1, Object arg2, 
			 Object arg3, Exception e)
    {
	super(msgID, e);
	super.addArg(arg1);
	super.addArg(arg2);
	super.addArg(arg3);
    }

    /**
     * return bundle name
     *
     * @return the resource bundle name for serial port exceptions
     */
    protected String getBundleName()
    {
	// The message IDs thrown in this package, such as "EXM_DAT_MOD", must exist in this bundle.
	// Moving the package means changing this string.
	return "com.sun.wbem.solarisprovider.serialport.resources.Exceptions";
    }
}
