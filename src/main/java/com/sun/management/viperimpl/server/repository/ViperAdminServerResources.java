/*
 * A list resource bundle giving the ViperAdmin service's English description, bean name, version
 * and vendor strings by key.
 */
package com.sun.management.viperimpl.server.repository;

import java.util.ListResourceBundle;

// Module "ViperAdmin Service" resource bundle



public class ViperAdminServerResources extends ListResourceBundle {
    static final Object[][] contents = {
        { "locale_file_version", "1.0" },

        { "DESCRIPTION", "ViperAdmin Service (Viper)" },
        { "BEANNAME", "ViperAdmin" },
        { "VERSION", "Version 1.0" },
        { "VENDOR", "Example Tools Team, Example Vendor" },


        { "_end_", "_end_" }
    };


    /**
     * Returns the static table itself, not a copy.
     */
    public Object[][] getContents() {
        return contents;
    }
}
