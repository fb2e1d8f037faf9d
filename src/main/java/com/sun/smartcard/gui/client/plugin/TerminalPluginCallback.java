package com.sun.smartcard.gui.client.plugin;

import java.util.Enumeration;
import java.util.Properties;

/**
 * Callback handed to terminal plugins; it exposes the terminal
 * utility methods of ScGui.
 */
public interface TerminalPluginCallback extends ScGuiCallback
{
    // tests whether there are any device names currently in any active
    // terminal.
    public boolean activeDeviceExists(String newName);

    // tests whether the active terminal list contains a terminal with
    // the given name
    public boolean activeTerminalExists(String termName);

    // adds the given Properties as an active terminal.
    public boolean addActiveTerminal(Properties p)
        throws ScTerminalPropertyFormatException;

    // adds the given Properties as an inactive terminal.
    public boolean addInactiveTerminal(Properties p)
        throws ScTerminalPropertyFormatException;

    // adds the given Properties as a terminal.
    public boolean addTerminal(Properties p, boolean active)
        throws ScTerminalPropertyFormatException;

    // this method checks the format of the given property object.  If it
    // is a valid property object, it will return without exception.  If,
    // on the other hand, there is a problem with it, an exception will be
    // thrown detailing what the problem is.
    public void checkTerminalPropertyFormat(Properties p)
        throws ScTerminalPropertyFormatException;

    // checks terminal props for invalid characters.
    public void checkTerminalPropsChars(String shortName, String serialNo)
        throws ScTerminalPropertyFormatException;

    // disables the Apply button on the GUI
    public void disableApplyButton();

    // enables the Apply button on the GUI
    public void enableApplyButton();

    // returns an enumeration containing all of the active terminals
    public Enumeration getActiveTerminals();

    // returns the configuration object for this gui
    public Properties getCfg();

    // returns an enumeration containing all of the inactive terminals
    // in the system
    public Enumeration getInactiveTerminals();

    // tests whether there are any device names currently in any inactive
    // terminal.
    public boolean inactiveDeviceExists(String newName);

    // tests whether the inactive terminal list contains a terminal with
    // the given name
    public boolean inactiveTerminalExists(String termName);

    // remove the terminal with the given name from the active terminals
    // list.
    public boolean removeActiveTerminal(String termName);

    // remove the terminal with the given name from the inactive terminals
    // list.
    public boolean removeInactiveTerminal(String termName);

    // remove the terminal with the given name; the active list is used
    // if the given boolean is true, otherwise the inactive list.
    public boolean removeTerminal(String termName, boolean a);
}
