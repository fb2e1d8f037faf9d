package com.sun.admin.logviewer.client;

import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.DateWidget;
import com.sun.admin.cis.common.FlowArea;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.cis.common.TimeWidget;
import com.sun.admin.logviewer.common.LogFilter;
import com.sun.admin.logviewer.common.LogViewerException;
import com.sun.management.viper.console.VConsoleActionListener;
import com.sun.management.viper.console.VConsoleEvent;
import com.sun.management.viper.console.VConsoleProperties;
import com.sun.management.viper.console.VScopeNode;
import com.sun.management.viper.console.gui.VFilter;
import com.sun.management.viper.console.gui.VOptionPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Defines the Log Viewer Dialog Filter component.  The panel is placed
 * into a VOptionPane.
 *
 */

public class LogVFilterPanel extends javax.swing.JPanel implements VFilter, PropertyChangeListener, VConsoleActionListener {

    // The number of GenHelpInfo objects in the cache
    public static final int HELP_CACHE_SIZE = 17;

    // Package-private Panel Components
    VLogViewer theApp;
    ResourceBundle bundle;

    JLabel label;

    JRadioButton startRBtn;
    JRadioButton startFromRBtn;
    DateWidget   startingFromDW;
    TimeWidget   startingFromTW;
    JCheckBox    infoChk;
    JCheckBox    warnChk;
    JCheckBox    errorChk;
    JCheckBox    appChk;
    JCheckBox    sysChk;
    JCheckBox    secChk;

    JRadioButton endRBtn;
    JRadioButton endingAtRBtn;
    DateWidget   endingAtDW;
    TimeWidget   endingAtTW;

    JTextField userField;
    JTextField computerField;

    GridBagConstraints gbc = new GridBagConstraints();

    /*
     * State used by the VFilter implementation.
     */
    protected Action filterControl = null;
    protected VOptionPane optionPane = null;
    protected VConsoleProperties properties = null;
    protected Vector listeners = new Vector();

    // These are private to this panel
    private JFrame frame = null;
    private boolean bIsFilterEnabled;
    private boolean bListenersAdded = false;

/**
 * Default Constructor.  Creates the filter panel for the log viewer.
 *
 * @param theApp  The Log Viewer Application.
 */
public LogVFilterPanel(VLogViewer theApp) {
    // Builds a "view from" and a "view through" box side by side, then a property box below them.
    // An empty panel with full weight fills the bottom so the content stays at the top.
    super();
    this.theApp = theApp;
    // bundle and frame must be read before any widget is built, because every label lookup uses
    // bundle and the date and time widgets take frame.
    bundle = theApp.getResourceBundle();
    frame = theApp.getFrame();

    // Top Level Container
    Container top = new JPanel();
    top.setLayout(new GridBagLayout());

        // ------- View from / View through Container ----------
        Container vf = new JPanel();
        vf.setLayout(new GridBagLayout());

            // Control Panel for Radio Buttons
            JPanel cPanel = new JPanel();
            cPanel.setLayout(new GridBagLayout());
            cPanel.setBorder(BorderFactory.createTitledBorder(ResourceStrings.getString(bundle, "view_from")));

            // Sub (First) Panel for Radio Buttons
            Container radioPanel = new JPanel();
            radioPanel.setLayout(new GridBagLayout());

                // The Radio Button Group
                ButtonGroup bg = new ButtonGroup();

                startRBtn = new JRadioButton(ResourceStrings.getString(bundle, "start_log"));
                bg.add(startRBtn);
                startRBtn.setSelected(true);
                startRBtn.setActionCommand("start");

                // This single RadioListener instance is also added to the two end buttons below.
                // It tells the four buttons apart by their action command.
                RadioListener rl = new RadioListener();
                startRBtn.addActionListener(rl);

                Constraints.constrain(radioPanel, startRBtn, 0, 0, 1, 1,
                    GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
                    1.0, 0.0, 6, 6, 0, 6);

                startFromRBtn = new JRadioButton(ResourceStrings.getString(bundle, "logs_begin"));
                bg.add(startFromRBtn);
                startFromRBtn.setActionCommand("start from");
                startFromRBtn.addActionListener(rl);

                Constraints.constrain(radioPanel, startFromRBtn, 0, 1, 1, 1,
                    GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
                    1.0, 0.0, 0, 6, 0, 6);

            // Add the Radio Button Panel
            Constraints.constrain(cPanel, radioPanel, 0, 0, 1, 1,
                GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
                1.0, 0.0, 6, 6, 6, 6);

            // Sub (Second) Panel for Date and Time
            Container sfData = new JPanel();
            sfData.setLayout(new GridBagLayout());

                // Sub-Date
                startingFromDW = new DateWidget(frame);
                // Disabled to match startRBtn being selected by default. RadioListener enables it
                // when "start from" is clicked.
                startingFromDW.setEnabled(false);

                Constraints.constrain(sfData, startingFromDW, 0, 0, 1, 1,
                    GridBagConstraints.NONE, GridBagConstraints.WEST,
                    0.0, 0.0, 0, 6, 6, 6);

                // Sub-Time
                startingFromTW = new TimeWidget(frame);
                startingFromTW.setEnabled(false);

                ((JComponent)startingFromTW).setMinimumSize((((JComponent)startingFromTW).getPreferredSize()));

                // The minimum size was pinned to the preferred size above. GridBagLayout falls
                // back to minimum sizes when space is short, and this keeps it from squeezing the
                // time widget.
                Constraints.constrain(sfData, startingFromTW, 0, 1, 1, 1,
                    GridBagConstraints.NONE, GridBagConstraints.WEST,
                    0.0, 0.0, 0, 6, 6, 6);

            // Add the Data Grip to the Control (Second) Panel
            Constraints.constrain(cPanel, sfData, 0, 1, 1, 1,
                GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
                1.0, 0.0, 6, 6, 6, 6);

        // Add the Control Panel to the View From Container
        Constraints.constrain(vf, cPanel, 0, 0, 1, 1,
            GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
            1.0, 0.0, 6, 6, 6, 6);

    // ------- View From - END ----------

    // ------- View Through End Panel ----------

            // Control Panel for Radio Buttons
            JPanel cPanelVT = new JPanel();
            cPanelVT.setLayout(new GridBagLayout());
            cPanelVT.setBorder(BorderFactory.createTitledBorder(ResourceStrings.getString(bundle, "view_through")));

            // Sub (First) Panel for Radio Buttons
            Container radioPanelVT = new JPanel();
            radioPanelVT.setLayout(new GridBagLayout());

                // The Radio Button Group
                ButtonGroup bgEnd = new ButtonGroup();

                endRBtn = new JRadioButton(ResourceStrings.getString(bundle, "end_log"));
                bgEnd.add(endRBtn);
                endRBtn.setSelected(true);
                endRBtn.setActionCommand("end");
                endRBtn.addActionListener(rl);

                Constraints.constrain(radioPanelVT, endRBtn, 0, 0, 1, 1,
                    GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
                    1.0, 0.0, 6, 6, 0, 6);

                endingAtRBtn = new JRadioButton(ResourceStrings.getString(bundle, "log_end"));
                bgEnd.add(endingAtRBtn);
                endingAtRBtn.setActionCommand("ending at");
                endingAtRBtn.addActionListener(rl);

                Constraints.constrain(radioPanelVT, endingAtRBtn, 0, 1, 1, 1,
                    GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
                    1.0, 0.0, 0, 6, 0, 6);

            // Add the Radio Button Panel to the Control Panel
            Constraints.constrain(cPanelVT, radioPanelVT, 0, 0, 1, 1,
                GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
                1.0, 0.0, 6, 6, 6, 6);

            // Sub (Second) Panel for Date and Time
            Container vtData = new JPanel();
            vtData.setLayout(new GridBagLayout());

                // Sub-Date
                endingAtDW = new DateWidget(frame);
                // Disabled to match endRBtn being selected by default. RadioListener enables it
                // when "ending at" is clicked.
                endingAtDW.setEnabled(false);

                Constraints.constrain(vtData, endingAtDW, 0, 0, 1, 1,
                    GridBagConstraints.NONE, GridBagConstraints.WEST,
                    0.0, 0.0, 0, 6, 6, 6);

                // Sub-Time
                endingAtTW = new TimeWidget(frame);
                endingAtTW.setEnabled(false);

                ((JComponent)endingAtTW).setMinimumSize((((JComponent)endingAtTW).getPreferredSize()));

                // Same pinning as the start time widget, so both time widgets keep their preferred
                // width.
                Constraints.constrain(vtData, endingAtTW, 0, 1, 1, 1,
                    GridBagConstraints.NONE, GridBagConstraints.WEST,
                    0.0, 0.0, 0, 6, 6, 6);

            // Add the Data Grip to the Control (Second) Panel
            Constraints.constrain(cPanelVT, vtData, 0, 1, 1, 1,
                GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
                1.0, 0.0, 6, 6, 6, 6);

        // Add the Control Panel next to the View From panel
        Constraints.constrain(vf, cPanelVT, 1, 0, 1, 1,
            GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
            1.0, 0.0, 6, 6, 6, 6);

    // ------- View Through End - END ----------

    // Add the two Info Panels to the TopLevel Container
    Constraints.constrain(top, vf, 0, 0, 1, 1,
        GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
        1.0, 0.0, 0, 0, 0, 0);

    // ------- Lower Frame (Property Panel) ----------
    Container lower = new JPanel();
    lower.setLayout(new GridBagLayout());

        // Property Title Panel
        JPanel pPanel = new JPanel();
        pPanel.setLayout(new GridBagLayout());
        pPanel.setBorder(BorderFactory.createTitledBorder(ResourceStrings.getString(bundle, "Prop_lbl")));

        // Sub consisting of a readonly Text Area
        Container propWrapper = new JPanel();
        propWrapper.setLayout(new GridBagLayout());

            // Readonly Text Area
            FlowArea flowArea = new FlowArea(ResourceStrings.getString(bundle, "Prop_title"));

            Constraints.constrain(propWrapper, flowArea, 0, 0, 1, 1,
                GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
                1.0, 0.0, 6, 6, 6, 6);

        Constraints.constrain(pPanel, propWrapper, 0, 0, 1, 1,
            GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
            1.0, 0.0, 0, 0, 0, 0);

        // More sub frames
        Container property = new JPanel();
        property.setLayout(new GridBagLayout());

            // Severity
            JPanel sPanel = new JPanel();
            sPanel.setLayout(new GridBagLayout());
            sPanel.setBorder(BorderFactory.createTitledBorder(ResourceStrings.getString(bundle, "type_title")));

                infoChk = new JCheckBox (ResourceStrings.getString(bundle, "info"), true);
                Constraints.constrain(sPanel, infoChk, 0, 0, 1, 1,
                    GridBagConstraints.NONE, GridBagConstraints.WEST,
                    1.0, 0.0, 6, 6, 6, 6);

                warnChk = new JCheckBox (ResourceStrings.getString(bundle, "warn"), true);
                Constraints.constrain(sPanel, warnChk, 0, 1, 1, 1,
                    GridBagConstraints.NONE, GridBagConstraints.WEST,
                    1.0, 0.0, 0, 6, 6, 6);

                errorChk = new JCheckBox (ResourceStrings.getString(bundle, "error"), true);
                // The last box gets weighty 1.0 and NORTHWEST so the spare height of the panel
                // goes below it and the boxes stay at the top.
                Constraints.constrain(sPanel, errorChk, 0, 2, 1, 1,
                    GridBagConstraints.NONE, GridBagConstraints.NORTHWEST,
                    1.0, 1.0, 0, 6, 6, 6);

            // <-- Add the Severity Panel to the sub property container
            Constraints.constrain(property, sPanel, 0, 0, 1, 1,
                GridBagConstraints.BOTH, GridBagConstraints.WEST,
                1.0, 1.0, 0, 6, 6, 6);

            // Username and Computer
            JPanel uPanel = new JPanel();
            uPanel.setLayout(new GridBagLayout());
            uPanel.setBorder(BorderFactory.createTitledBorder(ResourceStrings.getString(bundle, "misc")));

                label = new JLabel(ResourceStrings.getString(bundle, "user_lbl"));
                Constraints.constrain(uPanel, label, 0, 0, 1, 1,
                    GridBagConstraints.NONE, GridBagConstraints.WEST,
                    1.0, 0.0, 6, 6, 6, 6);

                userField = new JTextField(15);
                Constraints.constrain(uPanel, userField, 0, 1, 1, 1,
                    GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
                    1.0, 0.0, 0, 6, 6, 6);

                // label is reused, so after the constructor it refers only to the computer label.
                label = new JLabel(ResourceStrings.getString(bundle, "computer_lbl"));
                Constraints.constrain(uPanel, label, 0, 2, 1, 1,
                    GridBagConstraints.NONE, GridBagConstraints.WEST,
                    1.0, 0.0, 0, 6, 6, 6);

                computerField = new JTextField(15);
                Constraints.constrain(uPanel, computerField, 0, 3, 1, 1,
                    GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
                    1.0, 0.0, 0, 6, 6, 6);

            // <-- Add the uPanel to the sub property container
            Constraints.constrain(property, uPanel, 1, 0, 1, 1,
                GridBagConstraints.BOTH, GridBagConstraints.WEST,
                1.0, 1.0, 0, 0, 6, 6);

            // Categories
            JPanel cPanel2 = new JPanel();
            cPanel2.setLayout(new GridBagLayout());
            cPanel2.setBorder(BorderFactory.createTitledBorder(ResourceStrings.getString(bundle, "cat_lbl1")));

                // <-- Add the Application Panel to the cPanel2 wrapper
                appChk = new JCheckBox (ResourceStrings.getString(bundle, "application"), true);
                Constraints.constrain(cPanel2, appChk, 0, 0, 1, 1,
                    GridBagConstraints.NONE, GridBagConstraints.WEST,
                    1.0, 0.0, 6, 6, 6, 6);

                // <-- Add the System Panel to the cPanel2 wrapper
                sysChk = new JCheckBox (ResourceStrings.getString(bundle, "system"), true);
                Constraints.constrain(cPanel2, sysChk, 0, 1, 1, 1,
                    GridBagConstraints.NONE, GridBagConstraints.WEST,
                    1.0, 0.0, 0, 6, 6, 6);

                // <-- Add the Security Panel to the cPanel2 wrapper
                secChk = new JCheckBox (ResourceStrings.getString(bundle, "security"), true);
                // Same top alignment as the severity panel: spare height goes below the last
                // category box.
                Constraints.constrain(cPanel2, secChk, 0, 2, 1, 1,
                    GridBagConstraints.NONE, GridBagConstraints.NORTHWEST,
                    1.0, 1.0, 0, 6, 6, 6);

            // <-- Add the cPanel2 Panel to the sub property container
            Constraints.constrain(property, cPanel2, 0, 1, 2, 1,
                GridBagConstraints.BOTH, GridBagConstraints.WEST,
                1.0, 1.0, 0, 6, 6, 6);
         // End of sub property containers

        Constraints.constrain(pPanel, property, 0, 1, 1, 1,
            GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
            1.0, 0.0, 0, 0, 0, 0);

    Constraints.constrain(lower, pPanel, 0, 0, 1, 1,
        GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
        1.0, 0.0, 0, 6, 6, 6);
    // ------- Property Panel - END ----------

    // Add the Property Panel to the TopLevel Container
    Constraints.constrain(top, lower, 0, 1, 1, 1,
        GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
        1.0, 0.0, 0, 0, 0, 0);

    // Weight Padding
    Constraints.constrain(top, new JPanel(), 0, 2, 1, 1,
        GridBagConstraints.BOTH, GridBagConstraints.WEST,
        1.0, 1.0, 0, 0, 0, 0);

    // Add the custom panel to our own panel
    setLayout(new GridBagLayout());
    // The top container fills this panel in both directions, so the dialog's extra space reaches
    // the padding row inside it.
    Constraints.constrain(this, top, 0, 0, 1, 1,
        GridBagConstraints.BOTH, GridBagConstraints.WEST,
        1.0, 1.0, 0, 0, 0, 0);

}

    /**
     * Registers a <code>VConsoleActionListener</code>.
     *
     * @param l the <code>VConsoleActionListener</code>
     */
    public void addConsoleActionListener( VConsoleActionListener l )
    {
        // Duplicates are not checked, so the same listener can be registered more than once.
        listeners.addElement( l );
    }

    /**
     * Not used by this panel.
     *
     * @param node The <code>VScopeNode</code> to be filtered.
     * @return Always <code>null</code>.
     */
    public Vector applyFilter( VScopeNode node )
    {   return(null);   }

    /**
     * Returns true if the date information in the dialog is in order;
     * that is, the Start from Date is not after the End Date.
     */
    private boolean areDatesOK( ) {
        boolean datesOK = true;

        // Get Date Widget values
        String startDate = startingFromDW.getDateString();
        // If either side is on its default button, or has an empty date string, no comparison is
        // made and true is returned. An open-ended range therefore always passes.
        String endDate = endingAtDW.getDateString();

        // Only check if both dates are selected and entered.
        if(!startFromRBtn.isSelected() || !endingAtRBtn.isSelected() ||
           startDate.equals("") || endDate.equals(""))
            return true;

        // get day ints
        int start_year = startingFromDW.getYearInt();
        int start_month = startingFromDW.getMonthInt();
        int start_day = startingFromDW.getDayInt();
        int end_year = endingAtDW.getYearInt();
        int end_month = endingAtDW.getMonthInt();
        int end_day = endingAtDW.getDayInt();

            // Compares year, then month, then day, and ignores the time widgets. The same day with
            // a later start time still passes. Example: start year Y, month 3, day 10 against end
            // year Y, month 2, day 28 gives false because the months differ first. Start and end
            // on the same day gives true.
            if(start_year > end_year ||
               (start_year == end_year && start_month > end_month) ||
               (start_year == end_year && start_month == end_month && start_day > end_day))
            datesOK = false;

    return datesOK;
    }

    /**
     * Clears the current filter objects.
     */
    public void clearFilter()
    { resetDefaults(); }

    /**
     * Ignores console events.
     *
     * @param e The <code>VConsoleEvent</code> from the filter.
     */
    public void consoleAction( VConsoleEvent e ) {}

    /**
     * Returns the application category as an int, or -1 if unchecked.
     */
    public int getAppCat() {
        // Category codes are application 0, security 1, system 2, so getSecCat and getSysCat do
        // not follow the on-screen order. -1 means unchecked.
        if(appChk.isSelected() == true)
            return 0;
        else
            return -1;
    }

    /**
     * Returns the computer name entered into the text field.
     */
    public String getComputer() {
        // An empty field becomes null, so the filter sees null rather than an empty string. Text
        // is not trimmed, so a field holding only blanks is passed on as is.
        if(!computerField.getText().equals(""))
            return computerField.getText();
        else
            return null;
    }

    /**
     * Returns the traditional ending date from the traditional
     * end date widget.
     */
    public String getEndDate() {
        if(!endingAtDW.getTraditionalDate().equals(""))
            return endingAtDW.getTraditionalDate();
        else
            return null;
    }

    /**
     * Returns the end time.
     */
    public String getEndTime() {
        if(!endingAtTW.getTimeString().equals(""))
            return endingAtTW.getTimeString();
        else
            return null;
    }

    /**
     * Returns the error severity, or -1 if unchecked.
     */
    public int getErrorSev() {
        if(errorChk.isSelected() == true)
            return 2;
        else
            return -1;
    }

    /**
     * Returns the state of the filter.
     */
    public boolean getFilterEnabled()
    { return(false); }

    /**
     * Returns the state of the find mode
     */
    public boolean getFindMode()
    { return(false); }

    /**
     * Returns the information severity, or -1 if unchecked.
     */
    public int getInfoSev() {
        // Severity codes are info 0, warn 1, error 2, and -1 for an unchecked box. updateSettings
        // passes them to setSeverity in that order.
        if(infoChk.isSelected() == true)
            return 0;
        else
            return -1;
    }

    /**
     * Returns <code>bIsFilterEnabled</code>.
     */
    public boolean getIsFilterEnabled()
    { return(bIsFilterEnabled); }

    /**
     * Returns the event security category, or -1 if unchecked.
     */
    public int getSecCat() {
        if(secChk.isSelected() == true)
            return 1;
        else
            return -1;
    }

    /**
     * Returns the traditional beginning date from the beginning date widget.
     */
    public String getStartDate() {
        // Same empty-to-null rule as the text fields. The value comes from getTraditionalDate,
        // while areDatesOK tests emptiness with getDateString.
        if(!startingFromDW.getTraditionalDate().equals(""))
            return startingFromDW.getTraditionalDate();
        else
            return null;
    }

    /**
     * Returns the start time.
     */
    public String getStartTime() {
        // An empty time string becomes null. The value is passed even when the matching date is
        // null.
        if(!startingFromTW.getTimeString().equals(""))
            return startingFromTW.getTimeString();
        else
            return null;
    }

    /**
     * Returns the event system category, or -1 if unchecked.
     */
    public int getSysCat() {
        if(sysChk.isSelected() == true)
            return 2;
        else
            return -1;
    }

    /**
     * Returns the username entered into the text field.
     */
    public String getUser() {
        if(!userField.getText().equals(""))
            return userField.getText();
        else
            return null;
    }

    /**
     * Returns the warning severity, or -1 if unchecked.
     */
    public int getWarnSev() {
        if(warnChk.isSelected() == true)
            return 1;
        else
            return -1;
    }

    /**
     * If a start date is selected, checks the date widget for a valid
     * date. Otherwise returns true, basically saying the date is OK.
     */
    public boolean isLogBeginDateOK() {
        if(this.startFromRBtn.isSelected())
            return this.startingFromDW.isValidDate();
        else
            return true; // Default dates are OK.
    }

    /**
     * If a start date is selected, checks the time widget for a valid
     * time. Otherwise returns true, basically saying the time is OK.
     */
    public boolean isLogBeginTimeOK() {
        if(this.startFromRBtn.isSelected())
            return this.startingFromTW.isValidTime();
        else
            return true; // Default times are OK.
    }

    /**
     * If an end date is selected, checks the date widget for a valid
     * date. Otherwise returns true, basically saying the date is OK.
     */
    public boolean isLogEndDateOK() {
        if(this.endingAtRBtn.isSelected())
            return this.endingAtDW.isValidDate();
        else
            return true; // Default dates are OK.

    }

    /**
     * If an end date is selected, checks the time widget for a valid
     * time. Otherwise returns true, basically saying the time is OK.
     */
    public boolean isLogEndTimeOK() {
        if(this.endingAtRBtn.isSelected())
            return this.endingAtTW.isValidTime();
        else
            return true; // Default times are OK.
    }

    /**
     * Notifies all <code>VConsoleActionlisteners</code>.
     *
     * @param e the <code>VConsoleEvent</code>.
     */
    protected void notifyListeners( VConsoleEvent e )
    {
        if( listeners.size() > 0 )
        {
            // Listeners are called in registration order. The size is read on each pass, and a
            // listener added twice is notified twice.
            for( int i = 0; i < listeners.size(); i++ )
            {   ((VConsoleActionListener) (listeners.elementAt(i))).consoleAction( e );	}
        }
    }

    /**
     * Property changes are ignored by this panel.
     */
    public void propertyChange(PropertyChangeEvent e) {
    }

    /**
     * Resets the filter to its defaults.
     */
    public void resetDefaults() {
        // Restores the state the constructor sets up: the default radio button in each group,
        // empty date and time strings, all boxes checked and empty text fields.
        startRBtn.setSelected(true);
        startingFromDW.setEnabled(false);
        startingFromTW.setEnabled(false);
        startingFromDW.setDateString(""); // Empty for start of log.
        startingFromTW.setTimeString(""); // Empty for start of log.

        endRBtn.setSelected(true);
        endingAtDW.setEnabled(false);
        endingAtTW.setEnabled(false);
        endingAtDW.setDateString("");
        endingAtTW.setTimeString("");

        infoChk.setSelected(true);
        warnChk.setSelected(true);
        errorChk.setSelected(true);

        userField.setText("");
        computerField.setText("");

        appChk.setSelected(true);
        sysChk.setSelected(true);
        secChk.setSelected(true);

        // Repaints so the cleared widgets show their reset values.
        repaint();

    }

    /**
     * Sets the <code>VFilter</code> action.
     *
     * @param a the <code>Action</code>
     */
    public void setFilterAction( Action a )
    { filterControl = a;	}

    /**
     * Sets the state of the filter.
     */
    public void setFilterEnabled( boolean e )
    {
        // The flag is stored before the date check, so getIsFilterEnabled reports true even when
        // areDatesOK fails below and no new filter reaches theApp.
        bIsFilterEnabled = e;

        if ( bIsFilterEnabled == true )
        {
            // Be sure the date defaults are OK
            if(areDatesOK()) {
                // Only reached when the start date is not after the end date. Otherwise the
                // previous filter stays in theApp and the content is not refreshed.
                updateSettings();
                // properties is used here without a null check, so setProperties must have been
                // called with a non-null value before the filter is turned on or off.
                properties.setProperty("vconsole.filteredstate", "true");
                // The refresh comes after updateSettings has handed the new filter to theApp, so
                // the content reloads with it.
                theApp.getTree().getCurrentContent().refresh();
            }
            else {
                LogViewerException lex = new LogViewerException("EXM_LV_GUI_BAD_DATES");
                theApp.reportErrorException(lex);
            }
        }
        else    // We are turning off the filter state so set data to defaults
        {
            // Turning the filter off does not build a filter from the widgets. The controls are
            // reset for the next opening, and a fresh LogFilter with its own defaults is sent
            // instead.
            resetDefaults();
            // Send a filter with everything set to default.
            theApp.setFilter(new com.sun.admin.logviewer.common.LogFilter());
            properties.setProperty("vconsole.filteredstate", "false");
            // The refresh runs after the default filter is set, so the content reloads unfiltered.
            theApp.getTree().getCurrentContent().refresh();
        }


    }

    /**
     * Set the state of the find mode.
     *
     * @param b true if find mode, else false
     */
    public void setFindMode( boolean b ) {}

    /**
     * A reference to the <code>VOptionPane</code> for setting the title and content.
     */
    public void setOptionPane(VOptionPane optPane) {
        optionPane = optPane;
        // A null pane is stored as is, and nothing is laid out or registered.
        if(optionPane != null) {
            // add event filter Info Panel to option panel
            optionPane.getContentPane().setLayout(new BorderLayout());
            // A Swing component has one parent, so adding this panel to a new pane's content
            // removes it from any earlier one.
            optionPane.getContentPane().add(this, BorderLayout.CENTER);
            optionPane.setTitle(ResourceStrings.getString(bundle, "filter_title"));
            ((Component)optionPane).repaint();

    	    GenInfoPanel genInfoPanel = new GenInfoPanel(optionPane);
    	    // One cache, sized by HELP_CACHE_SIZE, is shared by the overview listener and every
    	    // per-component listener created in this call.
    	    Vector cache = new Vector(HELP_CACHE_SIZE);

    	    LogContextHelpListener cl = new LogContextHelpListener(theApp,cache,genInfoPanel,"lm_ctx_dlg_filter_overview");
    	    // The per-component help listeners are registered only on the first call with a
    	    // non-null pane. They stay bound to that call's hInfoPanel and cache. Later calls only
    	    // rebuild the overview listener and its genInfoPanel.
    	    if (!bListenersAdded) {
                GenInfoPanel hInfoPanel = new GenInfoPanel(optionPane);
                LogContextHelpListener listener;

                // define and add listeners to components
                listener = new LogContextHelpListener(theApp,cache,hInfoPanel,"lm_ctx_dlg_filter_from_start");
                // Both radio buttons of a group share one listener, so they show the same help
                // topic.
                theApp.addHelpListener(listener,startRBtn);
                theApp.addHelpListener(listener,startFromRBtn);
                listener = new LogContextHelpListener(theApp,cache,hInfoPanel,"lm_ctx_dlg_filter_from_beginlog_date");
                theApp.addHelpListener(listener,startingFromDW);
                listener = new LogContextHelpListener(theApp,cache,hInfoPanel,"lm_ctx_dlg_filter_beginlog_time");
                theApp.addHelpListener(listener,startingFromTW);
                listener = new LogContextHelpListener(theApp,cache,hInfoPanel,"lm_ctx_dlg_filter_through_end");
                theApp.addHelpListener(listener,endRBtn);
                theApp.addHelpListener(listener,endingAtRBtn);
                listener = new LogContextHelpListener(theApp,cache,hInfoPanel,"lm_ctx_dlg_filter_through_endlog_date");
                theApp.addHelpListener(listener,endingAtDW);
                listener = new LogContextHelpListener(theApp,cache,hInfoPanel,"lm_ctx_dlg_filter_through_endlog_time");
                theApp.addHelpListener(listener,endingAtTW);
                listener = new LogContextHelpListener(theApp,cache,hInfoPanel,"lm_ctx_dlg_filter_show_security");
                theApp.addHelpListener(listener,infoChk);
                theApp.addHelpListener(listener,warnChk);
                theApp.addHelpListener(listener,errorChk);
                listener = new LogContextHelpListener(theApp,cache,hInfoPanel,"lm_ctx_dlg_filter_show_misc_user");
                theApp.addHelpListener(listener,userField);
                listener = new LogContextHelpListener(theApp,cache,hInfoPanel,"lm_ctx_dlg_filter_show_misc_comp");
                theApp.addHelpListener(listener,computerField);
                listener = new LogContextHelpListener(theApp,cache,hInfoPanel,"lm_ctx_dlg_filter_show_category");
                theApp.addHelpListener(listener,appChk);
                theApp.addHelpListener(listener,sysChk);
                theApp.addHelpListener(listener,secChk);

                bListenersAdded = true;
    	    }

    	    // The overview listener is attached on every call, whether or not the per-component
    	    // listeners were added this time.
    	    genInfoPanel.setFocusListener(cl,true);
        }
    }

    /**
     * Used to set the properties for the panel.
     */
    public void setProperties( VConsoleProperties p ) {
        properties = p;

        // This panel becomes a property change listener, though propertyChange ignores every
        // event.
        if ( properties != null )
        {   properties.addPropertyChangeListener( this );	}
    }

    /**
     * Used to update the GUI filter setting.
     */
    public void updateSettings() {
        // Instantiate a LogFilter with all its defaults.
        LogFilter filter = new LogFilter();

        filter.setFileName(theApp.getFileName());

        // Start (begin log) Date. Default is empty.
        // Even if the button was set to "begin log",
        // we could have set a date/time, switched buttons, then switch back.
        if(this.startFromRBtn.isSelected()) {
            // When the date or time is invalid, nothing is set, and the filter keeps the start
            // value the new LogFilter was built with. No error is reported here.
            if(this.isLogBeginDateOK() && this.isLogBeginTimeOK())  // If it is really OK
                filter.setStartDate(this.getStartDate(), this.getStartTime());
        }
        else
            filter.setStartDate(null, null);

        // End Date and Time. Same procedure as above.
        if(this.endingAtRBtn.isSelected()) {
            // Same as the start: invalid input leaves the end value that the new LogFilter was
            // built with.
            if(this.isLogEndDateOK() && this.isLogEndTimeOK()) // If it is really OK
                filter.setEndDate(this.getEndDate(), this.getEndTime());
        }
        else
            filter.setEndDate(null, null);

        // Severity (Info, warn, error)
        filter.setSeverity(this.getInfoSev(), this.getWarnSev(), this.getErrorSev());

        // User
        filter.setUser(this.getUser());

        // Computer
        filter.setClientHostName(this.getComputer());

        // Category (App, sys, security)
        filter.setCategory(this.getAppCat(), this.getSysCat(), this.getSecCat());

        //set filter into theapp
        theApp.setFilter(filter);
    }

    /**
     * Inner Class
     *
     * This separate Action Listener is needed in order to determine
     * which radio button was pressed.
     */
    protected class RadioListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            String whichRadio = e.getActionCommand();
            // These strings must match the setActionCommand values given in the constructor. One
            // listener serves both button groups, and an unknown command changes nothing.
            if(whichRadio.equals("end")) {
                // Disable
                endingAtDW.setEnabled(false);
                endingAtTW.setEnabled(false);
            }
            else if(whichRadio.equals("ending at")) {
                // enable
                endingAtDW.setEnabled(true);
                endingAtTW.setEnabled(true);
            }
            else if(whichRadio.equals("start")) {
                // disable
                startingFromDW.setEnabled(false);
                startingFromTW.setEnabled(false);
            }
            else if(whichRadio.equals("start from")) {
                // enable
                startingFromDW.setEnabled(true);
                startingFromTW.setEnabled(true);
            }
        }

    }

}
