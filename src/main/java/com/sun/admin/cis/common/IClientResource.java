package com.sun.admin.cis.common;

import java.util.ResourceBundle;

/**
 * A tool or command that hands out its resource bundle.
 */
public interface IClientResource {
    ResourceBundle getResourceBundle();
}
