/*
 * Carries a message id and arguments, optionally with an underlying exception, for property-file
 * failures. Each constructor hands the id to ProviderException, then appends the arguments in the
 * order given, so they fill {0}, {1}, {2} of the bundle pattern.
 */
package com.sun.wbem.solarisprovider.common;

/**
 * Properties related exceptions
 */



public class PropertyUtilException extends ProviderException {


    public PropertyUtilException(String aStr) { super(aStr); }



    public PropertyUtilException(String aStr,
                                 Object arg1) {
            super(aStr);
            // Object-typed parameters select addArg(Object). Every overload goes through
            // addNextArg, which keeps at most ten arguments.
            super.addArg(arg1);
    }


    public PropertyUtilException(String aStr,
                                 Object arg1,
                                 Object arg2) {
            super(aStr);
            super.addArg(arg1);
            super.addArg(arg2);
    }


    public PropertyUtilException(String aStr,
                                 Object arg1,
                                 Object arg2,
                                 Object arg3) {
            super(aStr);
            super.addArg(arg1);
            super.addArg(arg2);
            super.addArg(arg3);
    }


    public PropertyUtilException(String aStr, Exception e) {
            // The cause goes into ProviderException's own field, and its stack trace prints after
            // this one's.
            super(aStr, e);
    }



    public PropertyUtilException(String aStr,
                                 Object arg1,
                                 Exception e) {
            super(aStr, e);
            super.addArg(arg1);
    }


    public PropertyUtilException(String aStr,
                                 Object arg1,
                                 Object arg2,
                                 Exception e) {
            super(aStr, e);
            super.addArg(arg1);
            super.addArg(arg2);
    }


    public PropertyUtilException(String aStr,
                                 Object arg1,
                                 Object arg2,
                                 Object arg3,
                                 Exception e) {
            super(aStr, e);
            super.addArg(arg1);
            super.addArg(arg2);
            super.addArg(arg3);
    }


    /**
     * Overrides the superclass lookup and ignores bundleName, so setBundleName has no effect here
     * and every id resolves in this bundle.
     */
    protected String getBundleName() {
            return "com.sun.wbem.solarisprovider.common.resources.Exceptions";
    }


}
