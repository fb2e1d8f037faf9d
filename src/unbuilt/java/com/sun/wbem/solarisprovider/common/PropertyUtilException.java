/*
 * Carries a message key into ProviderException, optionally with an embedded exception, and adds up
 * to three message arguments in the order given. It looks messages up in its own resource bundle.
 */
package com.sun.wbem.solarisprovider.common;

public class PropertyUtilException extends ProviderException {
    
    public PropertyUtilException(String key) {
	super(key);
    }

    public PropertyUtilException(String key, Exception ex) {
	super(key, ex);
    }

    /**
     * Because arg1 is declared Object, addArg(Object) is chosen at compile time. The arguments
     * fill the MessageFormat placeholders {0}, {1} and {2} in the order they are added.
     */
    public PropertyUtilException(String key, Object arg1) {
	super(key);
	super.addArg(arg1);
    }

    public PropertyUtilException(String key, Object arg1, Exception ex) {
	super(key, ex);
	super.addArg(arg1);
    }

    public PropertyUtilException(String key, Object arg1, Object arg2) {
	super(key);
	super.addArg(arg1);
	super.addArg(arg2);
    }

    public PropertyUtilException(String key, Object arg1, Object arg2, Exception ex) {
	super(key, ex);
	super.addArg(arg1);
	super.addArg(arg2);
    }

    public PropertyUtilException(String key, Object arg1, Object arg2, Object arg3) {
	super(key);
	super.addArg(arg1);
	super.addArg(arg2);
	super.addArg(arg3);
    }

    public PropertyUtilException(String key, Object arg1, Object arg2, Object arg3, Exception ex) {
	super(key, ex);
	super.addArg(arg1);
	super.addArg(arg2);
	super.addArg(arg3);
    }

    /**
     * getPattern and formatForLogging call this override, so this class always uses this bundle,
     * whatever setBundleName stored.
     */
    protected String getBundleName() {
        return "com.sun.wbem.solarisprovider.common.resources.Exceptions";
    }
}
