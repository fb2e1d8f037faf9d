package com.sun.management.viper;

import java.rmi.Remote;

/**
 * Common "base" for all services.
 * 
 * The only way to get a Service is via ServiceInfrastructure
 */
public interface Service extends Remote {

}
