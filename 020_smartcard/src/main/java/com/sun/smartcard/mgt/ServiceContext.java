package com.sun.smartcard.mgt;

/**
 * Context of a service invocation
 */
public interface ServiceContext {
    /**
     * Get Caller's Identity
     * 
     */
    public VCaller getCaller();

}
