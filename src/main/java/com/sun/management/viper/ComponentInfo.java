package com.sun.management.viper;

import java.io.Serializable;
import java.util.Properties;

/**
 * What every registered component (service, tool, library, external client provider) tells about
 * itself. Registry entries are serialized, hence Serializable.
 */
public interface ComponentInfo extends Serializable {

    public int getComponentType();

    public String getID();

    public Properties getProperties();

    public String getResourceBaseName();

    public String getVersion();
}
