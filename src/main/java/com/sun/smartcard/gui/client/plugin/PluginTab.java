/*
 * Hands out the plugin widgets for one tab: each add method builds a new component on the tab's
 * panel and passes it the plugin callback and the gui callback, so the widget can report user
 * actions to the plugin and enable the Apply button. The panel and both callbacks are set once in
 * the constructor and are shared by every widget built here.
 */
package com.sun.smartcard.gui.client.plugin;

import javax.swing.JPanel;

/**
 * Adds plugin components to the panel of a plugin tab.
 */
public class PluginTab
{

    //--------------------- variables
    private JPanel thePanel;
    private SmartCardPlugin pcb;
    private ScGuiCallback gcb;

    //--------------------- construction
    public PluginTab(JPanel p, SmartCardPlugin plugincallback, ScGuiCallback guicallback)
    {
        thePanel = p;
        pcb = plugincallback;
        gcb = guicallback;
    }

    //--------------------- operations

    public PluginButton addButton(String lb)
    {
        return new PluginButton(thePanel,lb,pcb,gcb);
    }

    public PluginCheckBox addCheckBox(String lb)
    {
        return new PluginCheckBox(thePanel,lb, pcb,gcb);
    }

    public PluginComboBox addComboBox(String lb, boolean editable)
    {
        return new PluginComboBox(editable,thePanel,lb,pcb,gcb);
    }

    public PluginLabel addLabel(String lb)
    {
        // A label is built with only the panel and its text, so it gets neither callback.
        return new PluginLabel(thePanel,lb);
    }

    public PluginPassword addPassword(String lb)
    {
        return new PluginPassword(thePanel,lb,pcb,gcb);
    }

    public PluginSlider addSlider(String lb, int min, int max)
    {
        return new PluginSlider(thePanel,lb,min, max, pcb,gcb);
    }

    public PluginTextField addTextField(String lb)
    {
        return new PluginTextField(thePanel,lb,pcb,gcb);
    }
}
