package com.sun.smartcard.gui.client.plugin;

import java.util.Properties;

/**
 * This interface defines a set of callbacks out to the gui for each action
 * performed on the gui components.
 */

public interface SmartCardPlugin
{
    /**
     * PluginTextField calls textAction when Enter is pressed, just before it enables Apply.
     */
    public void activeState(boolean b);

    // this button was pushed - the button already knows what it does
    public void buttonAction(PluginButton pb);

    // cancel has been pushed.
    public boolean cancelOperation();

    // a change in the value of the checkbox has happened
    // get the new value.
    public void checkBoxAction(PluginCheckBox pcb);

    // a change in the value of a the combobox combo
    public void comboAction(PluginComboBox pcb);

    // ok is being pushed.  Returns the properties for the device.
    // The flag will be true if this plugin is inside the service
    // configuration, or false if it is inside the ocf configuration.
    public Properties okButtonPushed(boolean flag);

    // password has changed.
    public void passwordAction(PluginPassword tf);

    // a slider has changed.
    public void sliderAction(PluginSlider sl);

    // a toggle button has changed state
    public void toggleButtonAction(boolean selected);

    // text has changed.  text is set in the textfield while this is called
    public void textAction(PluginTextField tf);

}
