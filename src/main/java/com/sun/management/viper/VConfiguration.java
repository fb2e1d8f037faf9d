/*
 * Declares a configuration with an ID and a root node that can write itself to a stream.
 */
package com.sun.management.viper;

import java.io.IOException;
import java.io.OutputStream;

public interface VConfiguration {

    public String getID();
    public VConfigurationNode getRootNode();
    public void write(OutputStream out) throws IOException;

}
