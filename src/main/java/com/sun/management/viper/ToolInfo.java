/*
 * Describes a registered tool beyond the common component details: its class, API version, help
 * base, parameters, and supported configurations, contexts and scopes.
 */
package com.sun.management.viper;

/**
 * Tool Information
 *
 */
public interface ToolInfo extends ComponentInfo {

    public String getAPIVersion();

    public String getClassName();

    public String getHelpBaseName();

    public String[] getParameterList();

    public String[] getPreferredConfigTypes();

    public String[] getSupportedContexts();

    public String[] getSupportedScopes();
}
