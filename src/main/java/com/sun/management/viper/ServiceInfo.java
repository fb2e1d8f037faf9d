package com.sun.management.viper;

/**
 * Service Information
 *
 */
public interface ServiceInfo extends ComponentInfo {

    public String getAPIVersion();

    public String getClassName();

    public String getHelpBaseName();

    /** 0 for a proxy implementation, anything else for a provider. */
    public int getImplType();

    public String[] getInterfaces();

    public String[] getLoadDependencies();

    public String[] getParameterList();

    public String[] getSupportedScopes();

    public boolean isDaemon();

    public boolean isSingleton();
}
