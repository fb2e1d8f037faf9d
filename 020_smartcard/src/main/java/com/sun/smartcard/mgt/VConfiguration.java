package com.sun.smartcard.mgt;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A configuration identified by getID, exposing its node tree through getRootNode.
 */
public interface VConfiguration {

    public String getID();
    public VConfigurationNode getRootNode();
    public void write(OutputStream out) throws IOException;

}
