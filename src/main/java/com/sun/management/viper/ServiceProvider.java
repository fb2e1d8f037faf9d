package com.sun.management.viper;

/**
 * The life cycle a service bean offers to the container that holds it: the context is set, then
 * init, start, and at the end stop and destroy.
 */
public interface ServiceProvider {

    public void setContext(ServiceContext context);

    public void init(ServiceInfrastructure infrastructure) throws CriticalStopException;

    public void start() throws CriticalStopException;

    public void stop() throws CriticalStopException;

    public void destroy() throws CriticalStopException;
}
