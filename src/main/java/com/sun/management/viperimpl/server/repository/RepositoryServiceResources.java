/*
 * An English list resource bundle holding the repository service's registration, datastore, error
 * and load messages, looked up by key. Values with {0} or {1} slots are patterns that take
 * arguments when formatted.
 */
package com.sun.management.viperimpl.server.repository;

import java.util.ListResourceBundle;

public class RepositoryServiceResources extends ListResourceBundle {
    /**
     * Each row pairs a unique key with its text. The "locale_file_version" and "_end_" rows are
     * ordinary entries and resolve like any other key.
     */
    static final Object[][] contents = {

        { "locale_file_version", "1.0" },

        { "BadUsage", "Invalid usage of registration command. No action is taken." },
        { "BadPolicyClass", "Invalid policy class. No policy will be added." },
        { "VerifyingPermission", "Verifying permission {0}" },
        { "SkipPermission", "Permission {0} already exists. Skip." },

        { "CannotUpdateAttr", "Cannot update security datastore" },
        { "CannotReadAttr", "Cannot read security datastore" },

        // For user instructions, such as error message
        { "BeanNotFound", "Error: Unable to find bean \"{0}\"" },
        { "LibNotAttached", "Error: library \"{0}\" was not attached to bean {1}" },
        { "InfoReadError", "Error: Failed to read information descriptor {0}." },
        { "UnknownInfoDescriptor", "Error: unrecognized info descriptor {0}. Only tool/service/lib/xclient-provider descriptors are supported." },
        { "CompileFailed", "Error: compilation unaccomplished. No registry entry is added." },

        // For LoadManagement
        { "LMS_RepositoryName", "SMC Repository" },
        { "LMS_ServiceFailed", "Service loading failed." },

        { "LMD_ServiceFailed", "Service {0} cannot be loaded: {1}" },


        { "_end_", "_end_" }
    };


    /**
     * Returns the shared static array itself, not a copy, so callers must not change its rows.
     */
    public Object[][] getContents() {
    return contents;
    }
}
