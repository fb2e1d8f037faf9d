/*
 * Checked exception carrying a message about a malformed terminal property set.
 */
package com.sun.smartcard.gui.client.plugin;

public class ScTerminalPropertyFormatException extends Exception
{

    //------------ construction
    public ScTerminalPropertyFormatException(String msg)
    {
        super(msg);
    }
}
