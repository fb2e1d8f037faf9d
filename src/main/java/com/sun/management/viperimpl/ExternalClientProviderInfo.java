/*
 * Declares the accessors that describe an external client provider on top of the generic component
 * description.
 */
package com.sun.management.viperimpl;

import com.sun.management.viper.ComponentInfo;

public interface ExternalClientProviderInfo extends ComponentInfo {
    public String getAPIVersion();

    public String getClassName();

    public String[] getClientTypes();

    public String getHelpBaseName();
}
