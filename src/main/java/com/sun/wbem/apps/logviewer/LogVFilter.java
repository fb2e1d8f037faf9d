package com.sun.wbem.apps.logviewer;

import com.sun.wbem.apps.common.AdminDialog;
import com.sun.wbem.apps.common.ColumnLayout;
import com.sun.wbem.apps.common.Constants;
import com.sun.wbem.apps.common.DateWidget;
import com.sun.wbem.apps.common.GenInfoPanel;
import com.sun.wbem.apps.common.LAYOUT_ALIGNMENT;
import com.sun.wbem.apps.common.RowLayout;
import com.sun.wbem.apps.common.TimeWidget;
import com.sun.wbem.util.I18N;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.ItemSelectable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public class LogVFilter extends AdminDialog {
    public static String sccs_id =
        "@(#)LogVFilter.java 1.1 12/06/98";
    LogPanel logPanel;
    JLabel severity, source, user, computer, category;
    JButton OKBtn, CancelBtn;
    JCheckBox infoBtn, warnBtn, errorBtn, hMgrBtn, uMgrBtn, fsMgrBtn, appBtn,
    sysBtn, serPortBtn, secBtn;
    boolean info = true, warn = true, error = true, hmgr = true, umgr = true,
    fsmgr = true, serport = true, app = true, sys = true, secure = true;
    JRadioButton startBtn, beginBtn, logEnd, logEnding;
    boolean start = true, begin = false, log = true, logE = false;
    JTextField userF,compF;
    DateWidget textf, textf1;
    TimeWidget timeText1, timeTextf;
    String userstr, compstr = "";
    GenInfoPanel infoPanel;

    public static final Border emptyBorder10 = new EmptyBorder(5, 10, 10, 10);
    public static final Border emptyBorder5 = new EmptyBorder(0, 10, 0, 10);

    public LogVFilter(Frame parent, LogPanel p) {
	super(parent, "Filter", false);
        logPanel = p;
        // Context Help panel
        infoPanel = getInfoPanel();

        // this sets up the bottom buttons of the dialog
        OKBtn = getOKBtn();
        OKBtn.addActionListener(new OKCancelButtonListener());
        CancelBtn = getCancelBtn();
        CancelBtn.addActionListener(new OKCancelButtonListener());

        // here panels will be added to the center of the dialog
        JPanel cfgPanel = getRightPanel();
        // panel to hold all the components

        cfgPanel.setBorder(emptyBorder10);
        cfgPanel.setLayout(new ColumnLayout(LAYOUT_ALIGNMENT.EXPAND,0,0));

	Font sysFont = new Font("Dialog", Font.PLAIN, 12);

	/* top half */
	JPanel shp = new JPanel();		/* container panel */
	// Two equal columns: the From panel on the left, the Through panel on the right, in add order.
	shp.setLayout(new GridLayout(1, 2));

	/* From panel */
	JPanel sfp = new JPanel();
	sfp.setLayout(new BorderLayout());
	sfp.setBorder(BorderFactory.createTitledBorder(I18N.loadString("view_from")));

	JPanel sfpP = new JPanel();		// for panel stuff in From
	sfpP.setBorder(emptyBorder5);
	sfpP.setLayout(new ColumnLayout(LAYOUT_ALIGNMENT.EXPAND,0,0));

	// add the buttons in From panel
	// start of log radio
	startBtn = new JRadioButton(I18N.loadString("start_log"));
	// Initial selections come from the boolean fields, so changing a field default changes what
	// the dialog shows first.
	startBtn.setSelected(start);
	startBtn.setActionCommand("Start");

	// beginning of log radio with date and time
	beginBtn = new JRadioButton(I18N.loadString("logs_begin"));
	beginBtn.setSelected(begin);
	beginBtn.setActionCommand("Begin");

	// Group the radio buttons
	ButtonGroup bggroup = new ButtonGroup();
	bggroup.add(startBtn);
	bggroup.add(beginBtn);

	// date row
	JPanel sfpPdate = new JPanel();
	// This one border instance is shared by all four date and time rows.
	Border b = new EmptyBorder(5, 0, 5, 0);
	sfpPdate.setBorder(b);
	sfpPdate.setLayout(new RowLayout(LAYOUT_ALIGNMENT.EXPAND,10,0));
	textf = new DateWidget(LogVMainPanel.getFrame());
	// by default disable the date/time when the start button is
	// pressed
	textf.setEnabled(false);
	// add it to the row layout
	sfpPdate.add(textf);

	// time row
	JPanel sfpPtime = new JPanel();
	sfpPtime.setBorder(b);
	sfpPtime.setLayout(new RowLayout(LAYOUT_ALIGNMENT.EXPAND,10,0));
	timeTextf = new TimeWidget(LogVMainPanel.getFrame());
	// by default disable the date/time when the start button is
	// pressed
	timeTextf.setEnabled(false);
	sfpPtime.add(timeTextf);

	// add all the panels to the from panel
	sfpP.add(startBtn);
	sfpP.add(beginBtn);
	sfpP.add(sfpPdate);
	sfpP.add(sfpPtime);
	sfp.add(sfpP);

	/* Through panel */
	JPanel stp = new JPanel();
	stp.setLayout(new BorderLayout());
	stp.setBorder(BorderFactory.createTitledBorder(
	    I18N.loadString("view_through")));

	JPanel stpP = new JPanel();		/* for panel stuff in Through */
	stpP.setBorder(emptyBorder5);
	stpP.setLayout(new ColumnLayout(LAYOUT_ALIGNMENT.EXPAND,0,0));

	// add the buttons in Through panel
	// end of log radio
	logEnd = new JRadioButton(I18N.loadString("end_log"));
	logEnd.setSelected(log);
	logEnd.setActionCommand("EndOfLog");

	// end of log with date and time
	logEnding =  new JRadioButton(I18N.loadString("log_end"));
	logEnding.setSelected(logE);
	logEnding.setActionCommand("LogsEnding");

	ButtonGroup bigroup = new ButtonGroup();
	bigroup.add(logEnd);
	bigroup.add(logEnding);

	// date row
	JPanel stpPdate = new JPanel();
	stpPdate.setBorder(b);
	stpPdate.setLayout(new RowLayout(LAYOUT_ALIGNMENT.EXPAND,10,0));
	textf1 = new DateWidget(LogVMainPanel.getFrame());
	// by default disable the date/time when the end button is
	// pressed
	textf1.setEnabled(false);
	// add it to the row layout
	stpPdate.add(textf1);

	// time row
	JPanel stpPtime = new JPanel();
	stpPtime.setBorder(b);
	stpPtime.setLayout(new RowLayout(LAYOUT_ALIGNMENT.EXPAND,10,0));
	timeText1 = new TimeWidget(LogVMainPanel.getFrame());
	// by default disable the date/time when the end button is
	// pressed
	timeText1.setEnabled(false);
	stpPtime.add(timeText1);

	// add all the panels to the through panel
	stpP.add(logEnd);
	stpP.add(logEnding);
	stpP.add(stpPdate);
	stpP.add(stpPtime);
	stp.add(stpP);

	/* put filter selections into container panel */
	shp.add(sfp);
	shp.add(stp);

	/* add listeners */
	RadioListener rlis = new RadioListener();
	startBtn.addActionListener(rlis);
	beginBtn.addActionListener(rlis);
	logEnd.addActionListener(rlis);
	logEnding.addActionListener(rlis);

	/* second half */

	/* Properties panel */
	JPanel pp = new JPanel();
	pp.setLayout(new ColumnLayout(LAYOUT_ALIGNMENT.EXPAND,0,0));
	pp.setBorder(BorderFactory.createTitledBorder(I18N.loadString("Prop_lbl")));

	JPanel sp = new JPanel();		/* for props panels */
	// A 2x2 GridLayout fills row by row in add order. The adds below give severity and misc in the
	// top row, category and source in the bottom row.
	sp.setLayout(new GridLayout(2, 2));
	sp.setBorder(new EmptyBorder(0,10,0,10));

	/* severity buttons */
	JPanel sevP = new JPanel();
	sevP.setLayout(new BorderLayout());
	sevP.setBorder(BorderFactory.createTitledBorder(
	    I18N.loadString("severity_lbl")));

	JPanel sevPP = new JPanel();		/* for checkboxs */
	sevPP.setLayout(new ColumnLayout(LAYOUT_ALIGNMENT.EXPAND,0,0));
	sevPP.setBorder(new EmptyBorder(0,10,0,10));

	/* severity checkboxs */
	infoBtn = new JCheckBox(I18N.loadString("info"));
	infoBtn.setSelected(info);
	warnBtn = new JCheckBox(I18N.loadString("warn"));
	warnBtn.setSelected(warn);
	errorBtn = new JCheckBox(I18N.loadString("error"));
	errorBtn.setSelected(error);
	sevPP.add(infoBtn);
	sevPP.add(warnBtn);
	sevPP.add(errorBtn);

	sevP.add(sevPP);

	/* source panel */
	JPanel srcP = new JPanel();
	srcP.setLayout(new BorderLayout());
	srcP.setBorder(BorderFactory.createTitledBorder(
	    I18N.loadString("source_lbl")));

	JPanel srcPP = new JPanel();		/* for checkboxs */
	srcPP.setLayout(new ColumnLayout(LAYOUT_ALIGNMENT.EXPAND,0,0));
	srcPP.setBorder(new EmptyBorder(0,10,0,10));

	/* source checkboxs */

	// First create a listener to handle this group of checkboxes
	CheckBoxListener cbItemListener = new CheckBoxListener();


	hMgrBtn = new JCheckBox(I18N.loadString("hostmgr"));
	hMgrBtn.setSelected(hmgr);
	hMgrBtn.addItemListener(cbItemListener);
	uMgrBtn = new JCheckBox(I18N.loadString("usermgr"));
	uMgrBtn.setSelected(umgr);
	uMgrBtn.addItemListener(cbItemListener);
	fsMgrBtn = new JCheckBox(I18N.loadString("fsmgr"));
	fsMgrBtn.setSelected(fsmgr);
	fsMgrBtn.addItemListener(cbItemListener);
	serPortBtn = new JCheckBox(I18N.loadString("serport"));
	serPortBtn.setSelected(serport);
	serPortBtn.addItemListener(cbItemListener);
	srcPP.add(hMgrBtn);
	srcPP.add(uMgrBtn);
	srcPP.add(fsMgrBtn);
	srcPP.add(serPortBtn);

	srcP.add(srcPP);


	/* category panel */
	JPanel catP = new JPanel();
	catP.setLayout(new BorderLayout());
	catP.setBorder(BorderFactory.createTitledBorder(
	    I18N.loadString("cat_lbl1")));

	JPanel catPP = new JPanel();		/* for checkboxs */
	catPP.setLayout(new ColumnLayout(LAYOUT_ALIGNMENT.EXPAND,0,0));
	catPP.setBorder(new EmptyBorder(0,10,0,10));

	/* category checkboxs */
	appBtn = new JCheckBox(I18N.loadString("application"));
	appBtn.setSelected(app);

	// create a listener to handle the event
	AppBoxListener appBoxListener = new AppBoxListener();
	appBtn.addItemListener(appBoxListener);

	sysBtn = new JCheckBox(I18N.loadString("system"));
	sysBtn.setSelected(sys);
	secBtn = new JCheckBox(I18N.loadString("security"));
	secBtn.setSelected(secure);
	catPP.add(appBtn);
	catPP.add(sysBtn);
	catPP.add(secBtn);

	catP.add(catPP);

	/* misc panel */
	JPanel miscP = new JPanel();
	miscP.setLayout(new BorderLayout());
	miscP.setBorder(BorderFactory.createTitledBorder(
	    I18N.loadString("misc")));

	JPanel miscPP = new JPanel();		/* for checkboxs */
	miscPP.setLayout(new ColumnLayout(LAYOUT_ALIGNMENT.EXPAND,0,0));
	miscPP.setBorder(new EmptyBorder(0,10,0,10));

	JLabel userLable = new JLabel(I18N.loadString("user_lbl"));
	userLable.setForeground(Constants.PROPS_LABEL_COLOR);
	userLable.setFont(Constants.PROPS_LABEL_FONT);
	userF = new JTextField(15);
	userF.setText(userstr);
	JLabel compLabel = new JLabel(I18N.loadString("computer_lbl"));
	compLabel.setForeground(Constants.PROPS_LABEL_COLOR);
	compLabel.setFont(Constants.PROPS_LABEL_FONT);
	compF = new JTextField(15);
	compF.setText(compstr);

	/* user */
	miscPP.add(userLable);
	miscPP.add(userF);

	/* computer */
	miscPP.add(compLabel);
	miscPP.add(compF) ;

	miscP.add(miscPP);

	/* add panels to props panel */
	sp.add(sevP);
	sp.add(miscP);

	sp.add(catP);
	sp.add(srcP);

	/* Add label to PP */
	JLabel propTitle = new JLabel(I18N.loadString("Prop_title"));
	propTitle.setForeground(Constants.PROPS_LABEL_COLOR);
	propTitle.setFont(Constants.PROPS_LABEL_FONT);
	pp.add(propTitle);

	/* add panels to property panel */
	pp.add(sp);

	/* add everything to the right panel */
	cfgPanel.add(shp);
	cfgPanel.add(pp);

	// pack the dialog and size it appropriately
	pack();
        // Runs after pack() so the recorded size is the packed size.
        setMySize(getSize());

	// initialize context help
	setDefaultFocusListener(
	    new LogVContextHelpListener(infoPanel, "lm_ctx_dlg_filter_overview"),
	    true);
	beginBtn.addFocusListener(
	    new LogVContextHelpListener(infoPanel,
		"lm_ctx_dlg_filter_from_start"));
	startBtn.addFocusListener(new LogVContextHelpListener(infoPanel,
				      "lm_ctx_dlg_filter_from_start"));
	logEnd.addFocusListener(
	    new LogVContextHelpListener(infoPanel,
		"lm_ctx_dlg_filter_through_end"));
	LogVMainPanel.instance().addHelpListener(infoPanel, textf,
	    "lm_ctx_dlg_filter_from_beginlog_date");
	LogVMainPanel.instance().addHelpListener(infoPanel, timeTextf,
	    "lm_ctx_dlg_filter_beginlog_time");
	logEnding.addFocusListener(new LogVContextHelpListener(infoPanel,
				       "lm_ctx_dlg_filter_through_end"));
	LogVMainPanel.instance().addHelpListener(infoPanel, textf1,
	    "lm_ctx_dlg_filter_through_endlog_date");
	LogVMainPanel.instance().addHelpListener(infoPanel, timeText1,
	    "lm_ctx_dlg_filter_through_endlog_time");
	infoBtn.addFocusListener(new LogVContextHelpListener(infoPanel,
				     "lm_ctx_dlg_filter_show_security"));
	warnBtn.addFocusListener(new LogVContextHelpListener(infoPanel,
				     "lm_ctx_dlg_filter_show_security"));
	errorBtn.addFocusListener(new LogVContextHelpListener(infoPanel,
				      "lm_ctx_dlg_filter_show_security"));
	appBtn.addFocusListener(new LogVContextHelpListener(infoPanel,
	    "lm_ctx_dlg_filter_show_category"));
	secBtn.addFocusListener(new LogVContextHelpListener(infoPanel,
	    "lm_ctx_dlg_filter_show_category"));
	sysBtn.addFocusListener(new LogVContextHelpListener(infoPanel,
	    "lm_ctx_dlg_filter_show_category"));
	userF.addFocusListener(new LogVContextHelpListener(infoPanel,
				   "lm_ctx_dlg_filter_show_misc_user"));
	compF.addFocusListener(new LogVContextHelpListener(infoPanel,
				   "lm_ctx_dlg_filter_show_misc_comp"));
	hMgrBtn.addFocusListener(new LogVContextHelpListener(infoPanel,
				     "lm_ctx_dlg_filter_show_source"));
	uMgrBtn.addFocusListener(new LogVContextHelpListener(infoPanel,
				     "lm_ctx_dlg_filter_show_source"));
	fsMgrBtn.addFocusListener(new LogVContextHelpListener(infoPanel,
				      "lm_ctx_dlg_filter_show_source"));
    }

    /**
     * The cache is emptied before setFilteredCache and populate run, so they refill an empty
     * table. The invalidate, validate and repaint calls then relay out the panel with the new
     * rows.
     */
    public void doFilterSettings() {
	logPanel.prepareData();

	/* clear the table */
	logPanel.cache.removeAllElements();
	logPanel.setFilteredCache();
	logPanel.populate();

	logPanel.invalidate();
	logPanel.validate();
	logPanel.repaint();
    }

    /**
     * Every getter below returns a code or name when its box is checked and -1 or null when it is
     * not. Each one also writes the checkbox state back into its boolean field. For example,
     * getSysCat gives 2 when checked and -1 when unchecked.
     */
    public int getAppCat() {
	if (appBtn.isSelected()) {
	    app = true;
	    return (0);
	} else {
	    app = false;
	    return (-1);
	}
    }

    /**
     * Empty text gives null, meaning no computer filter. The text, or "" when empty, is kept in
     * compstr so the field can be preset from it.
     */
    public String getComputer() {
	Object selected = null;
	String compStr;
	compStr = compF.getText();
	if ("".equals(compStr)) {
	    compstr = "";
	    return (null);
	} else {
	    compstr = compStr;
	    return (compStr);
	}
    }

    public String getEndDate() {
		Object selected = null;
		String endDate;
	endDate = textf1.getTraditionalDate();
	if (endDate == null) {
			return (null);
	} else {
	    return (endDate);
	}
    }

    public String getEndTime() {
	Object selected = null;
	String endTime;
	endTime = timeText1.getTimeString();
	if (endTime == null) {
	    return (null);
	} else {
	    return (endTime);
	}
    }

    public int getErrorSev() {
	if (errorBtn.isSelected()) {
	    error = true;
	    return (2);
	} else {
	    error = false;
	    return (-1);
	}
    }

    /**
     * Source getters return a fixed name string per box, or null when it is unchecked.
     */
    public String getFsMgrName() {
	if (fsMgrBtn.isSelected()) {
	    fsmgr = true;
	    return ("LM_FSMGR_APP_NAME");
	} else {
	    fsmgr = false;
	    return (null);
	}
    }

    public String getHMgrName() {
	if (hMgrBtn.isSelected()) {
	    hmgr = true;
	    return ("LM_HOST_APP_NAME");
	} else {
	    hmgr = false;
	    return (null);
	}
    }

    /**
     * Severity codes run 0 for info, 1 for warning and 2 for error. -1 means that severity is
     * excluded.
     */
    public int getInfoSev() {
	if (infoBtn.isSelected()) {
	    info = true;
	    return (0);
	} else {
	    info = false;
	    return (-1);
	}
    }

    public int getSecCat() {
	if (secBtn.isSelected()) {
	    secure = true;
	    return (1);
	}
	else {
	    secure = false;
	    return (-1);
	}
    }

    public String getSerPortName() {
	if (serPortBtn.isSelected()) {
	    serport = true;
	    return ("LM_SERIAL_APP_NAME");
	} else {
	    serport = false;
	    return (null);
	}
    }

    public String getStartDate() {
	Object selected = null;
	String startDate;
	startDate = textf.getTraditionalDate();
	if (startDate == "") {
	    return (null);
	} else {
	    return (startDate);
	}
    }

    public String getStartTime() {
	Object selected = null;
	String startTime;
	startTime = timeTextf.getTimeString();
	if (startTime == "") {
	    return (null);
	} else {
	    return (startTime);
	}
    }

    public int getSysCat() {
	if (sysBtn.isSelected()) {
	    sys = true;
	    return (2);
	} else {
	    sys = false;
	    return (-1);
	}
    }

    public String getUMgrName() {
	if (uMgrBtn.isSelected()) {
	    umgr = true;
	    return ("LM_USER_APP_NAME");
	} else {
	    umgr = false;
	    return (null);
	}
    }

    /**
     * Empty text gives null, meaning no user filter. The text, or "" when empty, is kept in
     * userstr.
     */
    public String getUser() {

	Object selected = null;
	String userStr;
	userStr = userF.getText();
	if ("".equals(userStr)) {
	    userstr = "";
	    return (null);
	} else {
	    userstr = userStr;
	    return (userStr);
	}
    }

    public int getWarnSev() {
	if (warnBtn.isSelected()) {
	    warn = true;
	    return (1);
	}
	else {
	    warn = false;
	    return (-1);
	}
    }

    /**
     * Gives true whenever the begin radio is not selected. The date is only checked when a start
     * point is chosen.
     */
    public boolean isLogsBeginDateOK() {
	boolean isok = true;
	if (beginBtn.isSelected()) {
	    if (! textf.isValidDate()) {
		isok = false;
	    }
	}
	return (isok);
    }

    public boolean isLogsBeginTimeOK() {
	boolean isok = true;
	if (beginBtn.isSelected()) {
	    if (! timeTextf.isValidTime()) {
		isok = false;
	    }
	}
	return (isok);
    }

    /**
     * Gives true whenever the logEnding radio is not selected. The end date only matters when an
     * end point is chosen.
     */
    public boolean isLogsEndDateOK() {
	boolean isok = true;
	if (logEnding.isSelected()) {
	    if (! textf1.isValidDate()) {
		isok = false;
	    }
	}
	return (isok);
    }

    public boolean isLogsEndTimeOK() {
	boolean isok = true;
	if (logEnding.isSelected()) {
	    if (! timeText1.isValidTime()) {
		isok = false;
	    }
	}
	return (isok);
    }

    /**
     * Resets the checkboxes and radio choices only. The user and computer fields, the date and
     * time widgets and the boolean fields stay as they are. setSelected fires item events, not
     * action events, so RadioListener does not run and the widgets keep their enabled state.
     */
    public void setDefaults() {
	infoBtn.setSelected(true);
	warnBtn.setSelected(true);
	errorBtn.setSelected(true);
	hMgrBtn.setSelected(true);
	uMgrBtn.setSelected(true);
	fsMgrBtn.setSelected(true);
	appBtn.setSelected(true);
	sysBtn.setSelected(true);
	serPortBtn.setSelected(true);
	secBtn.setSelected(true);
	// Selecting one button of a ButtonGroup clears its partner, so beginBtn and logEnding need no
	// explicit reset.
	startBtn.setSelected(true);
	logEnd.setSelected(true);
    }

    class RadioListener implements ActionListener {
	public void actionPerformed(ActionEvent ae) {
	    String command = ae.getActionCommand();
	    // The matches below compare by reference. They hold only because each command is the same
	    // string literal passed to setActionCommand, and Java interns string literals. A command
	    // built any other way would match no branch.
	    if (command == "EndOfLog") {
		log = true;
		/* disable date and time */
		textf1.setEnabled(false);
		timeText1.setEnabled(false);
	    } else if (command == "LogsEnding") {
		logE = true;
		/* enable date and time */
		textf1.setEnabled(true);
		timeText1.setEnabled(true);
	    } else if (command == "Start") {
		start = true;
		/* disable data and time */
		textf.setEnabled(false);
		timeTextf.setEnabled(false);
	    } else if (command == "Begin") {
		begin = true;
		/* enable date and time */
		textf.setEnabled(true);
		timeTextf.setEnabled(true);
	    }
	}
    }

    class AppBoxListener implements ItemListener {
	public void itemStateChanged(ItemEvent e) {
	    Object source = e.getItemSelectable();

	    // Checking or unchecking the application category sets all four source boxes to match.
	    // Each of those setSelected calls also fires CheckBoxListener, which turns appBtn on only
	    // when a source box becomes checked.
	    if (source == appBtn) {
		// app button is selected, so we need to
		// to select all of the boxes that go
		// under the heading

		if (appBtn.isSelected()) {
		    hMgrBtn.setSelected(true);
		    fsMgrBtn.setSelected(true);
		    uMgrBtn.setSelected(true);
		    serPortBtn.setSelected(true);
		}

		// If the application button
		// is deselected, all the application
		// components need to be unchecked.
		else if (!appBtn.isSelected()) {
			hMgrBtn.setSelected(false);
			fsMgrBtn.setSelected(false);
			uMgrBtn.setSelected(false);
			serPortBtn.setSelected(false);
		}
	    }
	}
    }

    class CheckBoxListener implements ItemListener {
	// This is the listener callback for all the
	// check boxes under the "source filtering" group

	public void itemStateChanged(ItemEvent e) {

	    Object source = e.getItemSelectable();

	    // Only the four source boxes are handled. Checking any one of them forces the application
	    // category on. Unchecking a source never clears the category.
	    if (source == hMgrBtn ||
		source == uMgrBtn ||
		source == fsMgrBtn ||
		source == serPortBtn) {

		// one of the checkboxes is checked,
		// so we need to ensure that the check
		// box for the app category is also checked

		// a deselected btn leaves the category
		// as it is

		if (e.getStateChange() == ItemEvent.SELECTED &&
		    (hMgrBtn.isSelected()     ||
		    uMgrBtn.isSelected()     ||
		    fsMgrBtn.isSelected()    ||
		    serPortBtn.isSelected())) {
		    // The guard keeps setSelected from firing another ItemEvent into AppBoxListener when
		    // the category is already checked.
		    if (! appBtn.isSelected()) {
			appBtn.setSelected(true);
		    }
		}
	    }
	}
    }
    class OKCancelButtonListener implements ActionListener {
	public void actionPerformed(ActionEvent e) {
	    // OK shows the records that match the settings; Cancel leaves the table as it is.
	    if (e.getSource() == CancelBtn) {
		dispose();
	    } else if (e.getSource() == OKBtn) {
		doFilterSettings();
		dispose();
	    }
	}
    }
}
