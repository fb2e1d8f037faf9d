/*
 * Lays out a toolbar with an empty stretching panel at column 0 and a label at column 1, which
 * keeps the label at the east edge. configureForContent puts the app's current file name in the
 * label. The toolbar also holds the auto-refresh state: a spin box rate in seconds, 30 by default,
 * and an on/off checkbox. toolDestroyed stops the Clock thread and saves the rate as a signed
 * string, where a negative value means off. The Clock thread sleeps for the rate and issues
 * "SilentRefresh" when the content is unlocked, otherwise polling every second. ToolBarButton
 * shows an icon, or its bundle text when the icon is missing, and can switch between a lowered and
 * a default border.
 */
package com.sun.admin.logviewer.client;

import com.sun.admin.cis.common.Constants;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.JIntSpinBox;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.management.viper.console.VConsoleProperties;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

public class MainToolBar extends JToolBar {
    private ToolBarButton tbFilter;
    private JIntSpinBox updateRate;
    private JCheckBox updateSwitch;
    /**
     * The running auto-refresh thread, or null. toolStopped interrupts it and clears it.
     */
    private Clock clock = null;
    private ContentListener contentListener;
    private Content content;
    private AppContent appContent = null;
    private VLogViewer theApp;
    private ResourceBundle bundle;


    private VConsoleProperties properties;
    /**
     * Built from the runtime class name plus ".updateRate", so a subclass saves under its own key.
     */
    private String updateRatePreferenceKey;
    
    LogActionsListener buttonClickListener;


    //central point for component positioning
    GridBagConstraints gbc = new GridBagConstraints();
    JLabel label;

    final VLogViewer app;


    public MainToolBar(VLogViewer app) {
        theApp = app;
        this.app = app;

        // The label goes in column num+1, which is column 1.
        final int num = 0;
        setLayout(new GridBagLayout());
        
        // The filler's weightx of 1.0 takes all spare width, pushing the label to the right.
        Constraints.constrain(this, 
          new JPanel(), 
          0, 0, 1, 1, 
          GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 
          1.0, 0.0,
          0, 0, 0, 0);
        
        label = new JLabel();
        label.setFont(Constants.PROPS_RO_VALUE_FONT);
        
        Constraints.constrain(this, 
          label, 
          num+1, 0, 1, 1, 
          GridBagConstraints.NONE, GridBagConstraints.EAST, 
          0.0, 0.0, 
          3, 3, 3, 3);

        // The auto-refresh settings toolDestroyed saves: 30 seconds, switched off.
        updateRate = new JIntSpinBox(4, 1, 9999);
        updateRate.setIntValue(30);
        updateSwitch = new JCheckBox();
        updateRatePreferenceKey = getClass().getName() + ".updateRate";
    }


    /**
     * Re-reads the app's properties on each call, along with the file name shown in the label.
     */
    public void configureForContent() {
        properties = theApp.getProperties();
        label.setText(theApp.getFileName());
    }

    private void notifySelectionChange(int numSelected) {
    }


    public void toolDestroyed() {
        //clean up timer settings
        toolStopped();

        //save toolbar settings here
        int rate = 30;
        try {
            // Text that does not parse keeps the default of 30.
            rate = Integer.parseInt(updateRate.getStringValue());
        } catch (NumberFormatException nfe) {
            //retain default rate..
        }

        //set negative value (saved value > 0 implies on by default)
        if (updateSwitch.isSelected() == false) {
            // For example, a rate of 45 with the switch off is stored as "-45", and with it on as
            // "45".
            rate = rate*-1;
        }

        app.getProperties().setProperty(updateRatePreferenceKey, Integer.toString(rate));
    }

    public void toolStopped() {
        if (clock != null) {
            clock.interrupt();
            clock = null;
        }
    }


    /**
     * Static nested class that reaches the toolbar's fields through the owner passed in.
     */
    static class ToolBarButton extends JButton {
        private final MainToolBar owner;
        private ImageIcon enabledIcon;
        private Border defaultBorder;
	
        
        public ToolBarButton(MainToolBar owner, String mnemonic) {
            this(owner, mnemonic, "???", "undefined");
        }
	
        public ToolBarButton(MainToolBar owner, String mnemonic, String iconName, String menuID) {
            this.owner = owner;
            // Sets the owner's bundle field as a side effect, since the toolbar constructor never
            // sets it.
            this.owner.bundle = owner.theApp.getResourceBundle();
            
            
            // Create icon using icon name
            enabledIcon = owner.theApp.loadImageIcon(iconName + ".gif");
            
            // If Icon does not exist, show text
            if ((enabledIcon==null) || (enabledIcon.getIconHeight()==-1)) {
                // Falls back to the bundle text for the mnemonic key when the icon failed to load.
                // The tooltip key is that key plus "Tooltip".
                setText(ResourceStrings.getString(this.owner.bundle, mnemonic));
            }
	    else {
                setIcon(enabledIcon);
            }
	    
        
            setBorderPainted(true);
            // Captured once so showAsEnabled can restore it after showAsDepressed has swapped in a
            // lowered bevel.
            defaultBorder = getBorder();
	    
            setFocusPainted(false);
            setActionCommand(menuID);
            
	    setToolTipText(ResourceStrings.getString(this.owner.bundle, mnemonic+"Tooltip"));
	    setMargin(new Insets(0,0,0,0));

            // Add our buttons to the listener...
            addActionListener(this.owner.buttonClickListener);
        }
         
        
        public void showAsDepressed() {
            setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        }

        public void showAsEnabled() {
            setBorder(defaultBorder);
            setEnabled(true);
        }
    }


    /**
    * make the toolbar automatically refresh
    */

    private static class Clock extends Thread {
        private final MainToolBar owner;
    
    
        Clock(MainToolBar owner) {
            this.owner = owner;
        }
    
    
        public void run() {

            // The rate is read at start and re-read only after a successful refresh. A spin box
            // change therefore takes effect one cycle later.
            int sleepTime = owner.updateRate.getIntValue();
            int numDeferCycles = 0; //used to regulate the number of attempts made when situation unfavorable for update

            while (true) {
                try {
                    // Seconds are converted to milliseconds, so 30 becomes 30000.
                    sleep(sleepTime * 1000); //convert to msec
                }
                catch(Exception ex) {
                    // An interrupt from toolStopped makes sleep throw, which ends the thread. An
                    // interrupt between sleeps makes the next sleep throw at once.
                    break;
                }

                // While the content is locked, the loop retries every second. The first unlocked
                // check refreshes and restores the full interval.
                if (!owner.content.isLocked()) {
                    //do refresh
                    ActionEvent actionEvent = new ActionEvent(owner.theApp, ActionEvent.ACTION_PERFORMED, "SilentRefresh");
                    new LogActionsListener(owner.theApp, false).actionPerformed(actionEvent);
                    //reset ticker
                    sleepTime = owner.updateRate.getIntValue();
                    numDeferCycles = 0;
                } else { //cycle more often if situation unfavorable
                    sleepTime = 1;
                    if (owner.appContent.isRefreshInProgress() ) {
                        numDeferCycles++;
                    }
                }
            }
        }
    }
}
