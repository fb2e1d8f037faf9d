package com.sun.management.viper;

/**
 * All Viper Services extend this class directly.
 * Therefore, VService is intended to be the superclass for all
 * Viper service classes in the Viper platform.
 * <p>
 * The Viper Service Manager is responsible for creating, destroying,
 * starting and stopping of Viper Services. This is done in the Viper VMS,
 * the Viper console and other means of Viper installation and seployment.
 * <p>
 * The Service Manager calls methods on Services to notify
 * Services of these events. Services
 * handle these actions via init(), destroy(), start() and stop() methods.
 *
 * @see Service
 * @see CriticalStopException
 *
 */

public class VService implements Service, ServiceProvider {
    // Class name of the service context manager implementation
    private static final String CONTEXT_MANAGER =
            "com.sun.management.viperimpl.ServiceContextManagerImpl";

    private static ServiceContextManager contextManager = null;
    /**
     * transient, so the infrastructure is not serialized. After deserialization it is null until
     * init runs again.
     */
    protected transient ServiceInfrastructure inf;

    /**
     * The context set by the container that holds this service.
     */
    private transient ServiceContext context = null;

    /**
     * This constructor creates a VService.
     *
     */
    protected VService(){
        // inf stays null until the Service Manager calls init. Subclasses must not use it before
        // then.
        inf = null;
    }

    /**
     * Method called when the Service is removed from the VMS.
     *
     * @see #init
     *
     */
    public void destroy() throws CriticalStopException{

    }

    /**
     * Method returns service context for this instance of the VService object
     * @return the client context of this instance
     *
     */
    protected ServiceContext getContext() {
        // The context set by the container comes first; without one it is looked up through the
        // class-wide static manager.
        if (context != null) {
            return context;
        }
        if (contextManager == null) {
            try {
                contextManager = (ServiceContextManager)
                        Class.forName(CONTEXT_MANAGER).newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("Cannot create " + CONTEXT_MANAGER, e);
            }
        }
        return contextManager.getContext();
    }

    /**
     * Called by the container that holds this service, before init.
     */
    public void setContext(ServiceContext context) {
        this.context = context;
    }

    /**
     * Method called to initialize the Service.
     * @param i provides infrastructure access for VService to save
     * perssitent state if any.
     *
     * @see #destroy
     *
     */

    public void init(ServiceInfrastructure i) throws CriticalStopException{
        // A subclass that overrides init should call super.init or store the argument itself, or
        // inf remains null.
        inf = i;
    }


    /**
     * Method called when the service has been initialized but
     * not yet started.
     *
     * @see #stop
     *
     */
    public void start() throws CriticalStopException{

    }


    /**
     * Method called when the service must be stopped but not yet destroyed.
     *
     *
     */
    public void stop()  throws CriticalStopException{
    }

}
