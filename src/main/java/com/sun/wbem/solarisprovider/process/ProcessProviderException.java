package com.sun.wbem.solarisprovider.process;

import com.sun.wbem.solarisprovider.common.ProviderException;

/**
 *  This exception is thrown when a ProviderException or instance of it is
 *  thrown in the process dir.
 **/
public
class ProcessProviderException extends ProviderException {


    /**
     *  This constructor is the most basic inheriting the basic functionality
     *  of the parent.
     *  @param messageKey the key for the error message to use
     **/
    public ProcessProviderException(String messageKey) {
        // No message arguments are added.
        super(messageKey);

    }

    /**
     *  @param messageKey the key for the error message to use
     *  @param cause the Exception that caused this to be thrown
     **/
    public ProcessProviderException(String messageKey, Exception cause ) {
        // The cause goes to the parent, and no message arguments are added.
        super(messageKey, cause);

    }

    /**
     *  @param messageKey the key for the error message to use
     *  @param one an object to use when containing the message corresponding
     *  to 'messageKey'
     **/
    public ProcessProviderException(String messageKey, Object one) {
        // The single argument is appended after the parent is built, without a cause.
        super(messageKey);
        super.addArg(one);
    }

    /**
     *  @param messageKey the key for the error message to use
     *  @param one an object to use when containing the message corresponding
     *  to 'messageKey'
     *  @param cause the Exception that caused this to be thrown
     **/
    public ProcessProviderException(String messageKey, Object one, Exception
            cause ) {
        // The cause goes to the parent before the argument is appended.
        super(messageKey, cause);
        super.addArg(one);
    }

    /**
     *  @param messageKey the key for the error message to use
     *  @param one an object to use when containing the message corresponding
     *  to 'messageKey'
     *  @param two an object to use when containing the message corresponding
     *  to 'messageKey'
     **/
    public ProcessProviderException(String messageKey, Object one, Object two) {
        // Arguments are appended in the order given, one then two.
        super(messageKey);
        super.addArg(one);
	super.addArg(two);
    }

    /**
     *  @param messageKey the key for the error message to use
     *  @param one an object to use when containing the message corresponding
     *  to 'messageKey'
     *  @param two an object to use when containing the message corresponding
     *  to 'messageKey'
     *  @param cause the Exception that caused this to be thrown
     **/
    public ProcessProviderException(String messageKey, Object one, Object two, Exception
            cause ) {
        // Like the two-argument form, with the cause handed to the parent first.
        super(messageKey, cause);
        super.addArg(one);
	super.addArg(two);
    }

    /**
     *  @param messageKey the key for the error message to use
     *  @param one an object to use when containing the message corresponding
     *  to 'messageKey'
     *  @param two an object to use when containing the message corresponding
     *  to 'messageKey'
     *  @param three an object to use when containing the message corresponding
     *  to 'messageKey'
     **/
    public ProcessProviderException(String messageKey, Object one, Object two, Object three) {
        // Arguments are appended in the order given: one, two, three.
        super(messageKey);
        super.addArg(one);
	super.addArg(two);
	super.addArg(three);
    }

    /**
     *  @param messageKey the key for the error message to use
     *  @param one an object to use when containing the message corresponding
     *  to 'messageKey'
     *  @param two an object to use when containing the message corresponding
     *  to 'messageKey'
     *  @param three an object to use when containing the message corresponding
     *  to 'messageKey'
     *  @param cause the Exception that caused this to be thrown
     **/
    public ProcessProviderException(String messageKey, Object one, Object two, Object three, Exception
            cause ) {
        // Like the three-argument form, with the cause handed to the parent first.
        super(messageKey, cause);
        super.addArg(one);
	super.addArg(two);
	super.addArg(three);
    }

    /**
     *  @return The bundle name from which the error message corresponding
     *  to messageKey is obtained.
     **/
    protected String getBundleName() {
        // Every messageKey passed to these constructors must exist in this bundle, which is
        // separate from other packages' bundles.
        return "com.sun.wbem.solarisprovider.process.resources.Exceptions";
    }

}
