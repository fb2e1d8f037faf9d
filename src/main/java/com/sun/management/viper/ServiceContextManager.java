package com.sun.management.viper;

/**
 * A class implementing this interface provides the ServiceContext
 */
public interface ServiceContextManager {

    /**
     * Get the Context for the invoked method...
     * 
     */
    public ServiceContext getContext();

}
