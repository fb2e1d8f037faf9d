package com.sun.management.viper;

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
