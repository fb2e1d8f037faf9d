package com.sun.wbem.solarisprovider.productregistry;

import com.sun.wbem.cim.CIMException;

/**
 * CIMException for product registry errors. Each constructor forwards the message, up to three
 * arguments and an optional cause.
 */
public class ProductRegistryException extends CIMException {

    /**
     * creates an instance of ProductRegistryException
     */
    public ProductRegistryException(String message) {
	super(message);
    }

    /**
     * creates an instance of ProductRegistryException
     */
    public ProductRegistryException(String message, Exception cause) {
	super(message, cause);
    }

    /**
     * creates an instance of ProductRegistryException
     */
    public ProductRegistryException(String message, Object arg1) {
	super(message, arg1);
    }

    /**
     * creates an instance of ProductRegistryException
     */
    public ProductRegistryException(String message, Object arg1, Exception cause) {
	// The superclass takes the cause before the arguments, the reverse of this constructor's
	// parameter order.
	super(message, cause, arg1);
    }

    /**
     * creates an instance of ProductRegistryException
     */
    public ProductRegistryException(String message, Object arg1, Object arg2) {
	super(message, arg1, arg2);
    }

    /**
     * creates an instance of ProductRegistryException
     */
    public ProductRegistryException(String message, Object arg1, Object arg2, Exception cause) {
	super(message, cause, arg1, arg2);
    }

    /**
     * creates an instance of ProductRegistryException
     */
    public ProductRegistryException(String message, Object arg1, Object arg2, Object arg3) {
	super(message, arg1, arg2, arg3);
    }

}
