package com.sun.wbem.solarisprovider.perfmon;

import com.sun.wbem.solarisprovider.common.ProviderException;

/**
 * Exceptions specific to the PerfmonProvider.
 * The messages come from the com.sun.wbem.solarisprovider.perfmon.resources.Exceptions bundle.
 */
public class PerfmonProviderException extends ProviderException {

   /**  Creates new PerfmonProviderException with the specified message ID as constructor arg */
    public PerfmonProviderException(String key) {
        super(key);
    }
    
    /** Creates new PerfmonProviderException with specified messageId and insert <code>Exception</code>  */
    public PerfmonProviderException(String msgId, Exception e) {
        super(msgId, e);
    }
    
    /** Creates new PerfmonProviderException with specified messageId, one argument and insert <code>Exception</code>  */
    public PerfmonProviderException(String msgId, Object namePart, Exception e) {
        // The cause is passed to the superclass first; namePart then becomes the first message
        // argument.
        super(msgId, e);
	super.addArg(namePart);
    }
    
    /**  Creates new PerfmonProviderException with the specified message ID and one argument */
    public PerfmonProviderException(String key, Object namePart) {
        // The key names a message in the bundle from getBundleName(); namePart is its first
        // argument.
        super(key);
	super.addArg(namePart);
    }
    
    /*  Creates new PerfmonProviderException with the specified message ID and two arguments */
    public PerfmonProviderException(String key, Object namePart1, Object namePart2) {
        // Arguments are added in call order, so namePart1 fills the first placeholder and
        // namePart2 the second.
        super(key);
	super.addArg(namePart1);
	super.addArg(namePart2);
    }

    /*  Creates new PerfmonProviderException with the specified message ID and three arguments */
    public PerfmonProviderException(String key, Object namePart1, Object namePart2, Object namePart3) {
        super(key);
	super.addArg(namePart1);
	super.addArg(namePart2);
	super.addArg(namePart3);
    }

    /*  Creates new PerfmonProviderException with the specified message ID, two arguments and an exception */
    public PerfmonProviderException(String key, Object namePart1, Object namePart2, Exception e) {
        super(key, e);
	// Same argument order as the constructor without a cause; only the attached exception differs.
	super.addArg(namePart1);
	super.addArg(namePart2);
    }

    /*  Creates new PerfmonProviderException with the specified message ID, three arguments and an exception */
    public PerfmonProviderException(String key, Object namePart1, Object namePart2, Object namePart3, Exception e) {
        super(key, e);
	super.addArg(namePart1);
	super.addArg(namePart2);
	super.addArg(namePart3);
    }

    /**
     * Message keys passed to the constructors are looked up in this bundle, so this name must
     * match where the resources live.
     */
    protected String getBundleName() {
        return "com.sun.wbem.solarisprovider.perfmon.resources.Exceptions";
    }
}
