package com.sun.admin.cis.common;

import com.sun.management.viper.util.CommandOption;

/**
 * A command-line option of the admin commands: a CommandOption that can
 * also be left out of the usage text (hidden).
 */
public class CommandLineOption extends CommandOption {

    public CommandLineOption(String name, String description, String flag,
            int type, boolean optional, boolean multiple, Object defaultValue,
            boolean sensitive) {
        super(name, description, flag, type, optional, multiple, defaultValue,
            sensitive);
    }

    public CommandLineOption(String name, String description, String flag,
            int type, boolean optional, boolean multiple, Object defaultValue,
            boolean sensitive, boolean hidden) {
        this(name, description, flag, type, optional, multiple, defaultValue,
            sensitive);
        setHidden(hidden);
    }
}
