// Stand-in for a reader maker's terminal plug-in for the smart card console (none to be had):
// the settings tab of the simulated reader. Its name and card file (the terminal's port) are
// typed in; OK checks them with the console's terminal format rules and writes the reader to the
// active or inactive terminal list.
package opencard.sim;

import com.sun.smartcard.gui.client.plugin.PluginButton;
import com.sun.smartcard.gui.client.plugin.PluginCheckBox;
import com.sun.smartcard.gui.client.plugin.PluginComboBox;
import com.sun.smartcard.gui.client.plugin.PluginPassword;
import com.sun.smartcard.gui.client.plugin.PluginSlider;
import com.sun.smartcard.gui.client.plugin.PluginTab;
import com.sun.smartcard.gui.client.plugin.PluginTextField;
import com.sun.smartcard.gui.client.plugin.ScTerminalPropertyFormatException;
import com.sun.smartcard.gui.client.plugin.SmartCardPlugin;
import com.sun.smartcard.gui.client.plugin.TerminalPluginGuiCtx;

import java.util.Properties;

public class SimReaderPlugin implements SmartCardPlugin {
    private final TerminalPluginGuiCtx ctx;
    private final String oldName;
    private final PluginTextField name;
    private final PluginTextField port;

    /** The reader's properties, or null when a reader is being added. */
    public SimReaderPlugin(Properties reader, TerminalPluginGuiCtx ctx) {
        this.ctx = ctx;
        ctx.setCallback(this);
        PluginTab tab = ctx.addTab("Simulated reader");
        name = tab.addTextField("Reader name");
        port = tab.addTextField("Card file");
        oldName = reader == null ? null : reader.getProperty("name");
        name.setText(reader == null ? "" : reader.getProperty("name"));
        port.setText(reader == null ? "" : reader.getProperty("port"));
    }

    public Properties okButtonPushed(boolean active) {
        Properties p = new Properties();
        p.setProperty("factory", SimCardTerminalFactory.class.getName());
        p.setProperty("name", name.getText().trim());
        p.setProperty("model", "SimReader");
        p.setProperty("port", port.getText().trim());
        try {
            ctx.checkTerminalPropertyFormat(p);
        } catch (ScTerminalPropertyFormatException e) {
            ctx.popupError("Simulated reader", e.getMessage());
            return null;
        }
        if (oldName != null) {
            ctx.removeTerminal(oldName, true);
            ctx.removeTerminal(oldName, false);
        }
        try {
            if (!ctx.addTerminal(p, active)) {
                ctx.popupError("Simulated reader", "A reader with this name or card file is configured already.");
                return null;
            }
        } catch (ScTerminalPropertyFormatException e) {
            ctx.popupError("Simulated reader", e.getMessage());
            return null;
        }
        return p;
    }

    public void textAction(PluginTextField tf) {
        ctx.enableApplyButton();
    }

    public boolean cancelOperation() {
        return true;
    }

    public void activeState(boolean active) {
    }

    public void buttonAction(PluginButton pb) {
    }

    public void checkBoxAction(PluginCheckBox pcb) {
    }

    public void comboAction(PluginComboBox pcb) {
    }

    public void passwordAction(PluginPassword tf) {
    }

    public void sliderAction(PluginSlider sl) {
    }

    public void toggleButtonAction(boolean selected) {
    }
}
