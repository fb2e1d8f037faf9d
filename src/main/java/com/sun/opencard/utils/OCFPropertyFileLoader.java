package com.sun.opencard.utils;

import java.util.Enumeration;

import opencard.core.util.OpenCardConfigurationProvider;

/**
 * Gives the OpenCard framework its settings (OpenCard.terminals, OpenCard.services, ...) from the
 * server's configuration file.
 */
public class OCFPropertyFileLoader implements OpenCardConfigurationProvider {
    public void loadProperties() {
        for (Enumeration e = OCFUtils.ocfProperties.propertyNames(); e.hasMoreElements();) {
            String name = (String) e.nextElement();
            if (name.startsWith("OpenCard."))
                System.setProperty(name, OCFUtils.ocfProperties.getProperty(name));
        }
    }
}
