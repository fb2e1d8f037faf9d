/*
 * Carries a message and an optional cause or key arguments for infrastructure failures.
 */
package com.sun.management.viper;

public class InfrastructureException extends VException {

    public InfrastructureException(String msg) {
	super(msg);
    }

    public InfrastructureException(String msg, Exception e) {
	super(msg, e);
    }

    public InfrastructureException(String strKey, String[] strArgs) {
	super(strKey, strArgs);
    }

}
