package com.sun.wbem.solarisprovider.common;

/**
 * Exception indicating an error occurred in creating or using a 
 * filter object. 
 */
public 	class ProviderFilterException extends ProviderException {

    /** 
    * Constructor for ProviderFilterException.
    */
    public ProviderFilterException(String msgId) {
        super(msgId);
    }

    /**
    * Constructor for ProviderFilterException that supports one argument.
    */
    public ProviderFilterException(String msgId, Object arg1) {
        super(msgId);
	// Arguments are added in parameter order, after the message id is set.
	super.addArg(arg1);
    }

    /**
    * Constructor for ProviderFilterException that supports two arguments.
    */
    public ProviderFilterException(String msgId, Object arg1, Object arg2) {
        super(msgId);
	super.addArg(arg1);
	super.addArg(arg2);
    }

    /**
    * Constructor for ProviderFilterException that supports three arguments.
    */
    public ProviderFilterException(String msgId, Object arg1, Object arg2,
		Object arg3) {
        super(msgId);
	super.addArg(arg1);
	super.addArg(arg2);
	super.addArg(arg3);
    }

    /** 
    * Constructor for ProviderFilterException that supports nested
    * exceptions.
    */
    public ProviderFilterException(String msgId, Exception cause) {
        super(msgId, cause);
    }

    public ProviderFilterException(String msgId, Object arg1, 
		Exception cause) {
        // The cause is handed to the superclass before the arguments are added, matching the other
        // constructors.
        super(msgId, cause);
	super.addArg(arg1);
    }

    public ProviderFilterException(String msgId, Object arg1, Object arg2,
		Exception cause) {
        super(msgId, cause);
	super.addArg(arg1);
	super.addArg(arg2);
    }

    public ProviderFilterException(String msgId, Object arg1, Object arg2,
		Object arg3, Exception cause) {
        super(msgId, cause);
	super.addArg(arg1);
	super.addArg(arg2);
	super.addArg(arg3);
    }

    /**
     * Message ids for this exception are looked up in this resource bundle. Renaming either the
     * bundle or the ids breaks message lookup.
     */
    protected String getBundleName() {
	return "com.sun.wbem.solarisprovider.common.resources.Exceptions";
    }
}
