/*
 * Builds a non-modal dialog with two tabs that creates a new network template or edits an existing
 * one, together with the host-address entries tied to it. The constructor lays out both tabs and
 * fills them with defaults through initializeGUI. When editing, it then overwrites those defaults
 * with the template's values, turning hex labels into text through the label service. Address
 * entries added or removed on the second tab are only queued in add and delete lists, so nothing
 * reaches the server before OK. onapply validates and saves the template, updates the console
 * tree, and only then replays the queued deletes and adds.
 */
package com.sun.admin.hostmgr.client;

import com.sun.admin.cis.common.AdminDialog;
import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.hostmgr.common.HostData;
import com.sun.admin.hostmgr.common.HostException;
import com.sun.admin.hostmgr.common.TemplateData;
import com.sun.admin.hostmgr.common.TnrhdbData;
import com.sun.admin.tsol.client.ClearanceBuilderDialog;
import com.sun.admin.tsol.client.LabelBuilderDialog;
import com.sun.admin.tsol.common.BadLabelException;
import com.sun.admin.tsol.server.TrustedSecurityServiceInterface;
import com.sun.management.viper.ToolInfrastructure;
import com.sun.management.viper.console.VConsoleEvent;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Acts as the action and caret listener for its own buttons and address fields, so actionPerformed
 * and caretUpdate dispatch on the event source.
 */
public class TemplatePropsDialog extends AdminDialog implements ActionListener, CaretListener {

    // Create member variables.
    private VHostMgr theApp;
    /**
     * Parent frame, also used as the owner when the shared label builder dialog is first created.
     */
    private JFrame theFrame;
    private JTabbedPane hostMgrTabbedPane;

    // General Tab
    private JTextField templateName;
    private JLabel labelTemplateName;
    private JRadioButton unlabeledRbutton;
    private JRadioButton cipsoRbutton;
    /**
     * Read-only text forms of the minimum and maximum labels; the hex forms that onapply saves are
     * kept separately and change only when the label builder commits.
     */
    private JTextArea minSLValue, maxSLValue;
    private JButton minSLButton, maxSLButton;
    private JComboBox hostTypeList;
    private JButton slListAdd, slListRemove;
    private JButton labelButton, defLabelButton;
    private JTextArea labelFld;
    private HostMgrPropsPanel generalPanel;
    /**
     * Hex forms of the labels that onapply writes into the template. The text areas show only
     * their translations, which may be TSOL_INVALID_VALUE when translation failed.
     */
    private String minSLHexValue = null, maxSLHexValue = null, 
		   deflabelHexValue = null;  // hex values of labels shown
    /**
     * Kept index-aligned with slList's model: each add or remove touches both at the same
     * position, and a size of 4 disables the add button.
     */
    private Vector slListHex = new Vector();  // hex sl list shown
    private MutableList slList = null;
  
    /**
     * Text shown when a hex label cannot be translated; the edit handlers check for it and then do
     * not preload the label builder with it.
     */
    private static final String TSOL_INVALID_VALUE = "*****";


    // accumulates items to be added to the server upon ok
    private Vector tnrhdbAddList = new Vector();
    // stores deleted items until ok so that we can cancel
    private Vector tnrhdbDeleteList = new Vector();
    // vector of TnrhdbData objects that are shown
    private Vector tnrhdbEntriesList = null;

    // tnrhdb panel
    private JRadioButton hostRButton, wildcardRButton;
    private HostMgrPropsPanel tnrhdbPanel;
    /**
     * Shows one row per element of tnrhdbEntriesList, in the same order; the remove handler relies
     * on that alignment to map a row index to an entry.
     */
    private MutableList tnrhdbList = null;
    private JButton tnrhdbListRemove, tnrhdbListAdd;
    private JLabel hostFldLabel, ipAddrFldLabel, prefixFldLabel;
    private JTextField hostFld, ipAddrFld, prefixFld;

    // Default Label Dialog
    private LabelBuilderDialog ldlg = null;
    private ClearanceBuilderDialog cdlg = null;

    // This will be used to create label fields
    private TrustedSecurityServiceInterface labelService = null;
    /**
     * Identity name passed with every label-service call.
     */
    private String userName = null;
    private ToolInfrastructure inf;

    /**
     * Template type set on each pending address entry before the template name is known, so
     * pending entries compare consistently; onapply replaces it with the real name before each
     * server call.
     */
    private static final String TEMP_TEMPLATE_STRING = "*^*^*^*^*^";

    private ResourceBundle bundle;
    /**
     * Chooses add versus modify in onapply; set once from the isNew argument.
     */
    private boolean bNewTemplate;
    /**
     * Template as passed in; onapply clones it for edits and passes it as the old value to
     * modTemplate.
     */
    private TemplateData tnrhtpObj;
    private JTextField doiFld;

    /**
     * Create the dialog.
     */
    public TemplatePropsDialog(VHostMgr parent, JFrame frame, TemplateData data, boolean isNew) {
	// Non-modal, so the parent window stays usable while the dialog is open.
	super(frame, "", false);   // create non-modal dialog
	theApp = parent;
	theFrame = frame;
	bNewTemplate = isNew;
	tnrhtpObj = data;

	// Must be set before any getLocalized call below.
	bundle = parent.getResourceBundle();

	inf = theApp.getToolInfrastructure();
	// Only the name is kept; it goes with each label-service call.
	userName = inf.getIdentity().getName();

	try {
	    // A lookup failure is reported but not rethrown, leaving labelService null. The label
	    // calls that follow all sit inside try blocks that catch Exception, so they report the
	    // problem rather than end the constructor.
	    labelService = (TrustedSecurityServiceInterface)inf.getServiceByName (
		"com.sun.admin.tsol.server.TrustedSecurityService");
	} catch (Exception e) {
	    // Just say that there is a problem.
	    parent.reportErrorException (e);
	}

	// Only the local isNew is forced true here, so a missing template or host type gets the
	// new-template title and the editable name field; bNewTemplate, already set above, is not
	// changed.
	if (data == null)
	    isNew = true;
	else if (data.getHostType() == null) {
	    // this value should not be null - it is a required field
	    theApp.reportErrorException(new Exception(getLocalized("invalid_host_type")));
	    isNew = true;
	}

	// Set the title.
	if (!isNew) {
	    setTitle(getLocalized("ModTemp") + " " + data.getTemplateName() );
	}
	else {
	    setTitle(getLocalized("NewTemp"));
	}

	// Get the panel
	JPanel panel = getRightPanel();

	hostMgrTabbedPane = new JTabbedPane();
	panel.add(hostMgrTabbedPane);  // add the tabbed panels to the panel

	// One listener handles both tab changes and focus on the tab strip, so the same panel-focus
	// handling runs either way.
	HostMgrTabsListener click = new HostMgrTabsListener();
	hostMgrTabbedPane.addChangeListener(click);
	hostMgrTabbedPane.addFocusListener(new TabPaneFocusListener(click));

	/* =====================================================
	 *                   GENERAL TAB                       
	 * =====================================================
	 */
	// one layout shared by all panels of the dialog
        GridBagLayout gridbag0 = new GridBagLayout();

	generalPanel = new HostMgrPropsPanel();
	generalPanel.setLayout(gridbag0);

	hostMgrTabbedPane.add(getLocalized("generalTabTitle"), generalPanel);

	JPanel templatePanel = new JPanel();
	templatePanel.setLayout(gridbag0);

	templatePanel.setBorder(
	    BorderFactory.createTitledBorder(getLocalized("template_name")));
	JLabel templateNameLbl = new JLabel(getLocalized("template_name"));
	// 31 columns, the same count validateTemplateName allows as the maximum name length.
	templateName = new JTextField("", 31);
	labelTemplateName = new JLabel();

	Constraints.constrain(templatePanel, templateNameLbl, 0, 0, 1, 1,
	    0, GridBagConstraints.NORTHWEST, 0.0, 0.0, 10, 0, 0, 0);
	// New templates get an editable name field. Existing ones show the name as a fixed label,
	// since onapply takes the name from tnrhtpObj when modifying.
	if (isNew)
	    Constraints.constrain(templatePanel, templateName, 1, 0, 0, 1,
		GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0,
		10, 10, 0, 0);
	else
	    Constraints.constrain(templatePanel, labelTemplateName, 1, 0, 0, 1,
		GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0,
		10, 10, 0, 0);

	// host type panel
	JPanel hostPanel = new JPanel();
	hostPanel.setLayout(gridbag0);

	hostPanel.setBorder(
	    BorderFactory.createTitledBorder(getLocalized("host_type_title")));

	// grid 0 -  Host type radio buttons.
	ButtonGroup hostTypeGroup = new ButtonGroup();
	unlabeledRbutton = new JRadioButton(getLocalized("unlabeled_host_type"));
	cipsoRbutton = new JRadioButton(getLocalized("cipso_host_type"));

	// Add to button group.
	hostTypeGroup.add(unlabeledRbutton);
	hostTypeGroup.add(cipsoRbutton);
	
	// grid 1 - Default label text area.
	JLabel labelLbl = new JLabel(getLocalized("def_label"));
	// Read-only; only the label builder or the default-label button change its text, and each also
	// updates deflabelHexValue.
	labelFld = new JTextArea("");   // no initial value
	labelFld.setEditable(false);
	JScrollPane dl_sp = new JScrollPane(labelFld);
	labelButton = new JButton(getLocalized("edit_button_label"));
	defLabelButton = new JButton(getLocalized("empty_def_label_button"));

	Constraints.constrain(hostPanel, unlabeledRbutton, 0, 0, 1, 1, 0, 
	    GridBagConstraints.NORTHWEST, 0.0, 0.0, 10, 10, 0, 0);
	Constraints.constrain(hostPanel, cipsoRbutton, 1, 0, 1, 1, 0, 
	    GridBagConstraints.NORTHWEST, 0.0, 0.0, 10, 10, 0, 0);
	Constraints.constrain(hostPanel, labelLbl, 0, 1, 1, 2, 0, 
	    GridBagConstraints.NORTHWEST, 0.0, 0.0, 10, 10, 0, 0);
	Constraints.constrain(hostPanel, dl_sp, 1, 1, 2, 2, 1, 
	    GridBagConstraints.NORTHWEST, 1.0, 1.0, 10, 0, 0, 0);
	Constraints.constrain(hostPanel, labelButton, 4, 1, 1, 1, 0, 
	    GridBagConstraints.NORTHWEST, 0.0, 0.0, 10, 10, 0, 10);
	Constraints.constrain(hostPanel, defLabelButton, 4, 2, 1, 1, 0, 
	    GridBagConstraints.NORTHWEST, 0.0, 0.0, 10, 10, 0, 10);

	// Interpretation of Domain panel
	JPanel domainPanel = new JPanel();
	domainPanel.setLayout(gridbag0);

	domainPanel.setBorder(
	    BorderFactory.createTitledBorder(getLocalized("doi_title")));

	// grid 0
	JLabel doiLabel = new JLabel(getLocalized("doi"));
	// Free text; validateFields parses it as an integer when OK is pressed.
	doiFld = new JTextField("", 16);

	Constraints.constrain(domainPanel, doiLabel, 0, 0, 1, 1, 0, 
	    GridBagConstraints.NORTHWEST, 0.0, 0.0, 10, 10, 0, 0);
	Constraints.constrain(domainPanel, doiFld, 1, 0, 0, 1,
	    GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST, 1.0, 1.0, 
	    10, 10, 0, 0);

	// accreditation ranges panel
	JPanel slrangePanel = new JPanel();
	slrangePanel.setLayout(gridbag0);

	slrangePanel.setBorder(
	    BorderFactory.createTitledBorder(getLocalized("accred_title")));

	// grid 0
	JLabel minSLLabel = new JLabel(getLocalized("min_sl_label"));
	minSLValue = new JTextArea("");
	minSLValue.setEditable(false);
	JScrollPane minSLValue_sp = new JScrollPane(minSLValue);
	minSLButton = new JButton(getLocalized("edit_button_label"));

	Constraints.constrain(slrangePanel, minSLLabel, GridBagConstraints.RELATIVE,
	    GridBagConstraints.RELATIVE, 
	    1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST,
	    0.0, 0.0, 10, 10, 0, 0);
	Constraints.constrain(slrangePanel, minSLValue_sp, GridBagConstraints.RELATIVE,
	    GridBagConstraints.RELATIVE, 
	    1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST,
	    1.0, 1.0, 10, 10, 0, 0);
	Constraints.constrain(slrangePanel, minSLButton, GridBagConstraints.RELATIVE,
	    GridBagConstraints.RELATIVE, 
	    0, 1, 0, GridBagConstraints.NORTHWEST,
	    0.0, 0.0, 10, 10, 0, 10);

	// grid 3
	JLabel maxSLLabel = new JLabel(getLocalized("max_sl_label"));
	maxSLValue = new JTextArea("");
	maxSLValue.setEditable(false);
	JScrollPane maxSLValue_sp = new JScrollPane(maxSLValue);
	maxSLButton = new JButton(getLocalized("edit_button_label"));

	Constraints.constrain(slrangePanel, maxSLLabel, GridBagConstraints.RELATIVE,
	    GridBagConstraints.RELATIVE, 
	    1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST,
	    0.0, 0.0, 10, 10, 0, 0);
	Constraints.constrain(slrangePanel, maxSLValue_sp, GridBagConstraints.RELATIVE,
	    GridBagConstraints.RELATIVE,
	    1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST,
	    1.0, 1.0, 10, 10, 0, 0);
       	Constraints.constrain(slrangePanel, maxSLButton, GridBagConstraints.RELATIVE,
	    GridBagConstraints.RELATIVE, 
	    0, 1, 0, GridBagConstraints.NORTHWEST,
	    0.0, 0.0, 10, 10, 0, 10);

	// Security Attribute Set of Known Hosts panel
	JPanel slsetPanel = new JPanel();
	slsetPanel.setLayout(gridbag0);

	slsetPanel.setBorder(
	    BorderFactory.createTitledBorder(getLocalized("slSet_title")));
	// grid 0 - list
        slList = new MutableList();
	JScrollPane slList_sp = new JScrollPane(slList);

	// Four visible rows, the same number as the entry cap that the add and remove handlers
	// enforce.
	slList.setVisibleRowCount(4);

	// grid 0 - add, delete
	slListAdd = new JButton(getLocalized("add_sl_set"));
	slListRemove = new JButton(getLocalized("remove_sl_set"));

	Constraints.constrain(slsetPanel, slList_sp, GridBagConstraints.RELATIVE,
	    GridBagConstraints.RELATIVE, 1,
	    4, GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST, 
	    1.0, 1.0, 10, 10, 10, 0);
	Constraints.constrain(slsetPanel, slListAdd, 2, 1, 0, 1, 0,
	    GridBagConstraints.NORTHWEST, 0.0, 0.0, 10, 10, 0, 10);
	Constraints.constrain(slsetPanel, slListRemove, 2, 2, 0, 1, 0,
	    GridBagConstraints.NORTHWEST, 0.0, 0.0, 10, 10, 0, 10);

	// add panels to general tab
	Constraints.constrain(generalPanel, templatePanel, 0, 0, 1, 1, 
	    GridBagConstraints.BOTH, 10, 0.0, 0.0, 10, 16, 0, 10);
	Constraints.constrain(generalPanel, hostPanel, 0, 1, 1, 1, 
	    GridBagConstraints.BOTH, 10, 0.0, 0.0, 10, 16, 0, 10);
	Constraints.constrain(generalPanel, domainPanel, 0, 2, 1, 1, 
	    GridBagConstraints.BOTH, 10, 0.0, 0.0, 10, 16, 0, 10);
	Constraints.constrain(generalPanel, slrangePanel, 0, 3, 1, 1, 
	    GridBagConstraints.BOTH, 10, 0.0, 0.0, 10, 16, 0, 10);
	Constraints.constrain(generalPanel, slsetPanel, 0, 4, 1, 1, 
	    GridBagConstraints.BOTH, 10, 1.0, 1.0, 10, 16, 0, 10);

	/* =====================================================
	 *                   TNRHDB TAB                       
	 * =====================================================
	 */
	tnrhdbPanel = new HostMgrPropsPanel();
	tnrhdbPanel.setLayout(gridbag0);

	hostMgrTabbedPane.add(getLocalized("tnrhdbTabTitle"), tnrhdbPanel);

	JPanel tnrhdbListPanel = new JPanel();
	tnrhdbListPanel.setLayout(gridbag0);

	tnrhdbListPanel.setBorder(
	    BorderFactory.createTitledBorder(getLocalized("hostList_title")));

	tnrhdbList = new MutableList();
	JScrollPane tnrhdbList_sp = new JScrollPane(tnrhdbList);

	// Ten visible rows of address entries.
	tnrhdbList.setVisibleRowCount(10);

	tnrhdbListRemove = new JButton(getLocalized("rmTnrhdbEntry"));

	Constraints.constrain(tnrhdbListPanel, tnrhdbList_sp, GridBagConstraints.RELATIVE,
	    GridBagConstraints.RELATIVE, 1, 10, GridBagConstraints.BOTH,
	    GridBagConstraints.NORTHWEST, 
	    1.0, 1.0, 10, 10, 10, 0);
	Constraints.constrain(tnrhdbListPanel, tnrhdbListRemove, 2, 1, 0, 1, 0,
	    GridBagConstraints.NORTHWEST, 0.0, 0.0, 10, 10, 0, 10);

	// add tnrhdb entry panel 
	JPanel addTnrhdbEntry = new JPanel();
	addTnrhdbEntry.setLayout(gridbag0);

	addTnrhdbEntry.setBorder(
	    BorderFactory.createTitledBorder(getLocalized("addTnrhdb_title")));

	ButtonGroup hostTypeGroup1 = new ButtonGroup();
	hostRButton = new JRadioButton(getLocalized("tnrhdbHost"));
	wildcardRButton = new JRadioButton(getLocalized("tnrhdbWildcard"));

	// Add to button group.
	hostTypeGroup1.add(hostRButton);
	hostTypeGroup1.add(wildcardRButton);

	hostFldLabel = new JLabel(getLocalized("tnrhdbHostname"));
	hostFld = new JTextField();
	ipAddrFldLabel = new JLabel(getLocalized("tnrhdbIpaddr"));
	ipAddrFld = new JTextField();
	prefixFldLabel = new JLabel(getLocalized("tnrhdbPrefix"));
	prefixFld = new JTextField();
	tnrhdbListAdd = new JButton(getLocalized("addTnrhdbEntry"));

	Constraints.constrain(addTnrhdbEntry, hostRButton, 0, 0, 1, 1, 0,
	    GridBagConstraints.NORTHWEST, 0.0, 0.0, 10, 10, 0, 0);
	Constraints.constrain(addTnrhdbEntry, wildcardRButton, 1, 0, 1, 1, 0,
	    GridBagConstraints.NORTHWEST, 0.0, 0.0, 10, 10, 0, 0);

	Constraints.constrain(addTnrhdbEntry, hostFldLabel, 0, 1, 1, 1, 0,
	    GridBagConstraints.NORTHWEST, 0.0, 0.0, 10, 10, 0, 0);
	Constraints.constrain(addTnrhdbEntry, hostFld, 1, 1, 2, 1,
	    GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST, 0.33,
	    0.33, 10, 10, 0, 0);
	Constraints.constrain(addTnrhdbEntry, ipAddrFldLabel, 0, 2,
	    GridBagConstraints.RELATIVE, 1, 0,
	    GridBagConstraints.NORTHWEST, 0.0, 0.0, 10, 10, 0, 0);
	Constraints.constrain(addTnrhdbEntry, ipAddrFld, 1, 2, 2, 1,
	    GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST, 0.33,
	    0.33, 10, 10, 0, 0);
	Constraints.constrain(addTnrhdbEntry, prefixFldLabel, 0, 3,
	    GridBagConstraints.RELATIVE, 1, 0,
	    GridBagConstraints.NORTHWEST, 0.0, 0.0, 10, 10, 0, 0);
	Constraints.constrain(addTnrhdbEntry, prefixFld, 1, 3, 2, 1,
	    GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST, 0.34,
	    0.34, 10, 10, 0, 0);

	Constraints.constrain(addTnrhdbEntry, tnrhdbListAdd, 3, 0, 1, 1, 0,
	    GridBagConstraints.NORTHWEST, 0.0, 0.0, 10, 10, 0, 10);

	// add panels to tnrhdb tab
	Constraints.constrain(tnrhdbPanel, tnrhdbListPanel, 0, 0, 1, 1, 
	    GridBagConstraints.BOTH, 10, 1.0, 1.0, 10, 16, 0, 10);
	Constraints.constrain(tnrhdbPanel, addTnrhdbEntry, 0, 1, 1, 1, 
	    GridBagConstraints.BOTH, 10, 0.0, 0.0, 10, 16, 0, 10);

	// initialize GUI fields for either new or modify
	initializeGUI();

	// initializeGUI already set the defaults; for an edit, the branch below overwrites each
	// General-tab field from data.
	if (isNew) {
	    unlabeledRbutton.setSelected (true);
	    labelFld.setEnabled(true);
	    defLabelButton.setEnabled(true);
	    labelButton.setEnabled(true);
	}
	else {

	    // Set Template Name
	    labelTemplateName.setText (data.getTemplateName());

	    // radio buttons and deflabel

	    String hostType;
	    
	    hostType = data.getHostType();

	    // Any host type other than exactly "unlabeled" is shown as cipso, with the default-label
	    // controls disabled.
	    if (hostType.equals("unlabeled")) {
	        unlabeledRbutton.setSelected (true);
		labelFld.setEnabled(true);
		defLabelButton.setEnabled(true);
		labelButton.setEnabled(true);

		// Each single label follows the same pattern: keep the hex for onapply, then try to
		// translate it. A null hex or a BadLabelException leaves TSOL_INVALID_VALUE showing and
		// reports a message picked by error code: 2 selects the not-allowed key, any other code
		// the invalid key.
		String hexLabelStr = data.getDefLabel();
		// Stored even when translation fails, so OK writes the original hex back unchanged unless
		// the user edits the label.
		deflabelHexValue = hexLabelStr;
		String label = TSOL_INVALID_VALUE;
		try {
		    if (hexLabelStr == null)
			throw new BadLabelException();
		    label = labelService.hexLabelToString (hexLabelStr,
			userName);
		} catch (BadLabelException e) {
		    int error = e.getErrorCode();
		    String errMsg = null;
		    if (error == 2)
			errMsg = getLocalized("not_allowed_label");
		    else
			errMsg = getLocalized("invalid_def_label");
		    theApp.reportErrorException (new Exception (errMsg));
		} catch (Exception e) {
		    theApp.reportErrorException (e);
		}
		labelFld.setText (label);
	    }
	    else {
	        cipsoRbutton.setSelected (true);
		labelFld.setEnabled(false);
		defLabelButton.setEnabled(false);
		labelButton.setEnabled(false);
	    }
	    

	    // accreditation ranges: minsl and maxsl
	    String hexLabelStr = data.getMinSL();
	    // Minimum label: same translate-and-report pattern, with its own message keys.
	    minSLHexValue = hexLabelStr;
	    String label = TSOL_INVALID_VALUE;
	    try {
		if (hexLabelStr == null)
		    throw new BadLabelException();
		label = labelService.hexLabelToString (hexLabelStr, userName);
	    } catch (BadLabelException e) {
		int error = e.getErrorCode();
		String errMsg = null;
		if (error == 2)
		    errMsg = getLocalized("not_allowed_minsl");
		else
		    errMsg = getLocalized("invalid_minsl");
	        theApp.reportErrorException (new Exception (errMsg));
	    } catch (Exception e) {
		theApp.reportErrorException (e);
	    }

	    minSLValue.setText (label);

	    hexLabelStr = data.getMaxSL();
	    // Maximum label: same pattern; the stored hex is kept whatever the translation result.
	    maxSLHexValue = hexLabelStr;
	    label = TSOL_INVALID_VALUE;
	    try {
		if (hexLabelStr == null)
		    throw new BadLabelException();
		label = labelService.hexLabelToString (hexLabelStr, userName);
	    } catch (BadLabelException e) {
		int error = e.getErrorCode();
		String errMsg = null;
		if (error == 2)
		    errMsg = getLocalized("not_allowed_maxsl");
		else
		    errMsg = getLocalized("invalid_maxsl");
	        theApp.reportErrorException (new Exception (errMsg));
	    } catch (Exception e) {
		theApp.reportErrorException (e);
	    }
	    maxSLValue.setText (label);

	    // domain of interpretation
	    doiFld.setText (data.getDoi());

	    // Fill in the sl set fields.
	    Vector sls = data.getSLSet();
	    // Set entries may be stored as hex, recognised by a leading "0x", or as text. Either way
	    // both forms are derived, so the hex and text lists can be filled together.
	    if (sls != null) {
		for (int i = 0; i < sls.size(); i++) {
		    String hexLab = (String)sls.get(i);
		    String hex = null;
		    String str = TSOL_INVALID_VALUE;
		    try {
			if (hexLab == null)
			    throw new BadLabelException();
			if (hexLab.startsWith("0x")) {
			    str = labelService.hexLabelToString (hexLab,
				userName);
			    hex = hexLab;
			}
			else {
			    str = hexLab;
			    hex = labelService.stringLabelToHex (hexLab,
				userName);
			}
		    } catch (BadLabelException e) {
			int error = e.getErrorCode();
			String errMsg = null;
			if (error == 2)
			    errMsg = getLocalized("not_allowed_sl_set_label");
			else
			    errMsg = getLocalized("invalid_sl_set_label");
			theApp.reportErrorException (new Exception (errMsg));
		    } catch (Exception e) {
			theApp.reportErrorException (e);
		    }
		    // Added even when translation failed, with a null hex and TSOL_INVALID_VALUE as text,
		    // so slListHex and slList keep the same length.
		    slListHex.add (hex);
		    slList.getContents().addElement (str);
		}
	    }

	    // Enable or disable SL Set Add button and SL Set Remove button
	    // after changing slListHex
	    if (slListHex.size() == 4) {
	        // Four is the cap the add handler enforces. More than four loaded entries fall to the
	        // last branch, which keeps both buttons enabled.
	        slListAdd.setEnabled (false);
		slListRemove.setEnabled (true);
	    }
	    else if (slListHex.size() == 0) {
	        slListAdd.setEnabled (true);
		slListRemove.setEnabled (false);
	    }
	    else {
	        slListAdd.setEnabled (true);
		slListRemove.setEnabled (true);
	    }

	    // Get the associated Tnrhdb entries
	    tnrhdbEntriesList = null;
	    // The stored address entries for this template seed both tnrhdbEntriesList and the
	    // display. A read failure leaves the list null and the tab empty; a non-HostException is
	    // reported as a fixed "ReadTnrhdbProblem" string.
	    try {
		tnrhdbEntriesList =
		    theApp.getHostMgr().listTnrhdbByTemplate(
			data.getTemplateName());
	    } catch (HostException e1) {
		theApp.reportErrorException(e1);
	    } catch (Exception e2) {
		theApp.reportErrorException (
		    new Exception ("ReadTnrhdbProblem"));
	    }

	    if (tnrhdbEntriesList != null) {
		for (int i = 0; i < tnrhdbEntriesList.size(); i++) {
		    TnrhdbData obj = 
			(TnrhdbData)tnrhdbEntriesList.get(i);
		    // Appends display rows in list order, which sets up the index alignment the remove
		    // handler uses.
		    addToTnrhdbDisplay (obj);
		}
	    }
	}

	// Set dialog buttons and action listeners for its buttons.
	JButton okBtn = getOKBtn();
	// OK closes the dialog only when onapply returns 1. On any failure onapply has already
	// reported the error, and the dialog stays open for correction.
	okBtn.addActionListener(new ActionListener() {
	      public void actionPerformed(ActionEvent evt) {
		  if (onapply() == 1) {
		      dispose();
		  }
	      }
        });

	// disable okBtn if no write authorization
	if (!parent.getHostMgr().hasSecurityWriteAuthorization())
	    okBtn.setEnabled(false);

	// Cancel only disposes; queued address adds and deletes are dropped with the dialog, since
	// none were sent.
	getCancelBtn().addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent evt) {
		dispose();
	    }
	});


	// add other listeners
	unlabeledRbutton.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent evt) {
		// Re-enables the default-label controls; the stored deflabelHexValue is untouched by
		// switching host type.
		unlabeledRbutton.setSelected (true);
		labelFld.setEnabled(true);
		defLabelButton.setEnabled(true);
		labelButton.setEnabled(true);
	    }
        });

	cipsoRbutton.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent evt) {
		// Disables the default-label controls. deflabelHexValue is kept, but onapply writes it
		// only while unlabeled is selected.
		cipsoRbutton.setSelected (true);
		unlabeledRbutton.setSelected (false);
		labelFld.setEnabled(false);
    		defLabelButton.setEnabled(false);
		labelButton.setEnabled(false);
	    }
        });

	hostRButton.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent evt) {
		// Host mode takes a host name and/or an IP and no prefix. The add button is enabled when
		// either enabled field already holds text, so switching modes keeps it consistent with
		// what is typed.
		hostFldLabel.setEnabled(true);
		hostFld.setEnabled(true);
		ipAddrFldLabel.setEnabled(true);
		ipAddrFld.setEnabled(true);
		prefixFldLabel.setEnabled(false);
		prefixFld.setEnabled(false);
		int hostFldTextLen = hostFld.getText().length();
		int ipAddrFldTextLen = ipAddrFld.getText().length();
		if (hostFldTextLen > 0 || ipAddrFldTextLen > 0)
		    tnrhdbListAdd.setEnabled(true);
		else
		    tnrhdbListAdd.setEnabled(false);
	    }
        });

	wildcardRButton.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent evt) {
		// Wildcard mode takes an IP and an optional prefix and no host name; the add button
		// follows the two enabled fields.
		hostFldLabel.setEnabled(false);
		hostFld.setEnabled(false);
		ipAddrFldLabel.setEnabled(true);
		ipAddrFld.setEnabled(true);
		prefixFldLabel.setEnabled(true);
		prefixFld.setEnabled(true);
		int prefixFldTextLen = prefixFld.getText().length();
		int ipAddrFldTextLen = ipAddrFld.getText().length();
		if (prefixFldTextLen > 0 || ipAddrFldTextLen > 0)
		    tnrhdbListAdd.setEnabled(true);
		else
		    tnrhdbListAdd.setEnabled(false);
	    }
        });

	tnrhdbList.addListSelectionListener(new ListSelectionListener() {
	    public void valueChanged(ListSelectionEvent e) {
		// The remove button is enabled only while a row is selected; the remove handler depends on
		// that.
		if (tnrhdbList.getSelectedIndex() >= 0) {
                    tnrhdbListRemove.setEnabled(true);
                } else {
                    tnrhdbListRemove.setEnabled(false);
                }
	    }
        });

	// Set action listeners
	labelButton.addActionListener(this);   
	defLabelButton.addActionListener(this);   
	minSLButton.addActionListener(this);
	maxSLButton.addActionListener(this);
	slListAdd.addActionListener(this);
	slListRemove.addActionListener(this);
	// Caret events re-run caretUpdate on each edit, keeping the add button in step with the field
	// just changed.
	hostFld.addCaretListener(this);
	ipAddrFld.addCaretListener(this);
	prefixFld.addCaretListener(this);
	tnrhdbListAdd.addActionListener(this);
	tnrhdbListRemove.addActionListener(this);

	// context-specific help support
	Vector answers = new Vector(1000);
	// Each focusable control gets a help listener with a key string; controls on one topic share a
	// key, for example the default-label field and both of its buttons use secfam_tnrhtp_deflabel.
	setDefaultFocusListener(new HostMgrContextHelpListener(theApp,
	    answers,
	    getInfoPanel(),
	    "secfam_overview"), true);
	generalPanel.addFocusListener(new HostMgrContextHelpListener(theApp,
	    answers,
	    getInfoPanel(),
	    "secfam_overview"));
	templateName.addFocusListener(new HostMgrContextHelpListener(theApp,
	    answers,
	    getInfoPanel(),
	    "secfam_tnrhtp_templatename"));
	unlabeledRbutton.addFocusListener(new HostMgrContextHelpListener(theApp,
	    answers,
	    getInfoPanel(),
	    "secfam_tnrhtp_hosttype"));
	cipsoRbutton.addFocusListener(new HostMgrContextHelpListener(theApp,
	    answers,
	    getInfoPanel(),
	    "secfam_tnrhtp_hosttype"));
	minSLValue.addFocusListener(new HostMgrContextHelpListener(theApp,
	    answers,
	    getInfoPanel(),
	    "secfam_tnrhtp_minsl"));
	minSLButton.addFocusListener(new HostMgrContextHelpListener(theApp,
	    answers,
	    getInfoPanel(),
	    "secfam_tnrhtp_minsl"));
	maxSLValue.addFocusListener(new HostMgrContextHelpListener(theApp,
	    answers,
	    getInfoPanel(),
	    "secfam_tnrhtp_maxsl"));
	maxSLButton.addFocusListener(new HostMgrContextHelpListener(theApp,
	    answers,
	    getInfoPanel(),
	    "secfam_tnrhtp_maxsl"));
	labelFld.addFocusListener(new HostMgrContextHelpListener(theApp,
	    answers,
	    getInfoPanel(),
	    "secfam_tnrhtp_deflabel"));
	labelButton.addFocusListener(new HostMgrContextHelpListener(theApp,
	    answers,
	    getInfoPanel(),
	    "secfam_tnrhtp_deflabel"));
	defLabelButton.addFocusListener(new HostMgrContextHelpListener(theApp,
	    answers,
	    getInfoPanel(),
	    "secfam_tnrhtp_deflabel"));
	doiFld.addFocusListener(new HostMgrContextHelpListener(theApp,
	    answers,
	    getInfoPanel(),
	    "secfam_tnrhtp_doi"));
	slList.addFocusListener(new HostMgrContextHelpListener(theApp,
	    answers,
	    getInfoPanel(),
	    "secfam_tnrhtp_slset"));
	slListAdd.addFocusListener(new HostMgrContextHelpListener(theApp,
	    answers,
	    getInfoPanel(),
	    "secfam_tnrhtp_slset"));
	slListRemove.addFocusListener(new HostMgrContextHelpListener(theApp,
	    answers,
	    getInfoPanel(),
	    "secfam_tnrhtp_slset"));
	tnrhdbPanel.addFocusListener(new HostMgrContextHelpListener(theApp,
	    answers,
	    getInfoPanel(),
	    "secfam_tnrhdb_panel"));
	tnrhdbList.addFocusListener(new HostMgrContextHelpListener(theApp,
	    answers,
	    getInfoPanel(),
	    "secfam_tnrhdb_list"));
	tnrhdbListRemove.addFocusListener(new HostMgrContextHelpListener(theApp,
	    answers,
	    getInfoPanel(),
	    "secfam_tnrhdb_remove"));
	tnrhdbListAdd.addFocusListener(new HostMgrContextHelpListener(theApp,
	    answers,
	    getInfoPanel(),
	    "secfam_tnrhdb_add"));
	hostRButton.addFocusListener(new HostMgrContextHelpListener(theApp,
	    answers,
	    getInfoPanel(),
	    "secfam_tnrhdb_hostRButton"));
	wildcardRButton.addFocusListener(new HostMgrContextHelpListener(theApp,
	    answers,
	    getInfoPanel(),
	    "secfam_tnrhdb_wildcardRButton"));
	hostFld.addFocusListener(new HostMgrContextHelpListener(theApp,
	    answers,
	    getInfoPanel(),
	    "secfam_tnrhdb_hostFld"));
	ipAddrFld.addFocusListener(new HostMgrContextHelpListener(theApp,
	    answers,
	    getInfoPanel(),
	    "secfam_tnrhdb_ipAddrFld"));
	prefixFld.addFocusListener(new HostMgrContextHelpListener(theApp,
	    answers,
	    getInfoPanel(),
	    "secfam_tnrhdb_prefixFld"));

	// Sizes the dialog to two thirds of the screen in each direction and centres it. For example,
	// on a 1920x1080 screen the dialog is 1280x720, placed at 320,180.
	Dimension ds = (Toolkit.getDefaultToolkit()).getScreenSize();
	setSize(new Dimension(ds.width * 2 / 3,
	    ds.height * 2 / 3));
	setLocation(ds.width / 2 - getSize().width / 2,
	    ds.height / 2 - getSize().height / 2);
    }

    /**
     * Dispatches on the event source, and each branch handles one button. The label branches reuse
     * one LabelBuilderDialog, created the first time any of them needs it.
     */
    public void actionPerformed(ActionEvent e) {
	// Handle minimum SL button
	if (e.getSource() == minSLButton) {
	    // The button is disabled while the builder is shown and re-enabled afterwards, even after
	    // an error, because the catch does not return.
	    minSLButton.setEnabled (false);
	    try {
		if (ldlg == null)
		    ldlg = new LabelBuilderDialog(theFrame, inf);
	    	String lab = minSLValue.getText();
		// Only a translated label is preloaded; when the field shows TSOL_INVALID_VALUE, the
		// shared builder is not given a label this time.
		if (!lab.equals (TSOL_INVALID_VALUE))
		    ldlg.setLabel (lab);
		ldlg.setVisible(true);
		// Text and hex change together only on commit; otherwise both keep their earlier values.
		if (ldlg.isChangeCommitted()) {
		    minSLValue.setText(ldlg.getLabel());
		    minSLHexValue = ldlg.getHexLabel();
		}
	    } catch (Exception excpt) {
		theApp.reportErrorException (excpt);
	    } 
	    minSLButton.setEnabled (true);
	} 

    	// Handle maximum SL button
    	if (e.getSource() == maxSLButton) {
	    // Same flow as the minimum label, writing maxSLValue and maxSLHexValue on commit.
	    maxSLButton.setEnabled (false);
	    try {
		if (ldlg == null)
		    ldlg = new LabelBuilderDialog(theFrame, inf);
	    	String lab = maxSLValue.getText();
		if (!lab.equals (TSOL_INVALID_VALUE))
		    ldlg.setLabel (lab);
		ldlg.setVisible(true);
		if (ldlg.isChangeCommitted()) {
		    maxSLValue.setText(ldlg.getLabel());
		    maxSLHexValue = ldlg.getHexLabel();
		}
	    } catch (Exception excpt) {
		theApp.reportErrorException (excpt);
	    } 
	    maxSLButton.setEnabled (true);
	} 
	
	// Handle label button
	if (e.getSource() == labelButton) {
	    // Both default-label buttons are disabled while the builder is shown, so neither can
	    // change the label mid-edit.
	    labelButton.setEnabled (false);
	    defLabelButton.setEnabled (false);
	    try {
		if (ldlg == null)
		    ldlg = new LabelBuilderDialog(theFrame, inf);
		String lab = labelFld.getText();
		if (!lab.equals (TSOL_INVALID_VALUE))
		    ldlg.setLabel (lab);
		ldlg.setVisible(true);
		if (ldlg.isChangeCommitted()) {
		    labelFld.setText(ldlg.getLabel());
	    	    deflabelHexValue = ldlg.getHexLabel();
		}
	    } catch (Exception excpt) {
		theApp.reportErrorException (excpt);
	    } 
	    labelButton.setEnabled (true);
	    defLabelButton.setEnabled (true);
	} 

	// Handle default label button
	if (e.getSource() == defLabelButton) {
	    // Resets the default label to the fixed hex constant that initializeGUI also uses. If
	    // translating it fails, the text area keeps its old text while the hex below is still
	    // stored.
	    try {
		String dfltLabelStr = labelService.hexLabelToString(
		    "0x00000000000000000000000000000000000000000000000000000000000000000000",
		    userName);

		labelFld.setText (dfltLabelStr);
	    } catch (Exception excpt) {
		theApp.reportErrorException (excpt);
	    } 

	    deflabelHexValue = "0x00000000000000000000000000000000000000000000000000000000000000000000";
	} 

	// Handle sl set add button
	if (e.getSource() == slListAdd) {
	    // A new set entry is appended to both lists only when the builder commits, which keeps
	    // them aligned.
	    try {
		if (ldlg == null)
		    ldlg = new LabelBuilderDialog(theFrame, inf);
		ldlg.setVisible(true);
		if (ldlg.isChangeCommitted()) {
		    slListHex.add (ldlg.getHexLabel());
		    slList.getContents().addElement(ldlg.getLabel());
		}
	    } catch (Exception excpt) {
		theApp.reportErrorException (excpt);
	    } 

	    // Enable or disable SL Set Add button and SL Set Remove button
	    // after changing slListHex
	    if (slListHex.size() == 4) {
		// After an add, four entries disable adding; fewer entries keep both buttons enabled,
		// remove included, even with no row selected.
		slListAdd.setEnabled (false);
		slListRemove.setEnabled (true);
	    }
	    else if (slListHex.size() < 4) {
	        slListAdd.setEnabled (true);
		slListRemove.setEnabled (true);
	    }
	} 

	// Handle sl set remove button
	if (e.getSource() == slListRemove) {
	    Object obj = slList.getSelectedValue();
	    // slList and slListHex are index-aligned, so the selected row is removed from both by
	    // its index.
	    int slIndex = slList.getSelectedIndex();
	    // With no selection the index is -1 and nothing is removed, but the buttons are still
	    // re-evaluated below.
	    if (slIndex >= 0) {
		slList.getContents().removeElementAt(slIndex);
		slListHex.removeElementAt(slIndex);
	    }

	    // Enable or disable SL Set Add button and SL Set Remove button
	    // after changing slListHex
	    if (slListHex.size() == 0) {
		// An empty set disables remove; one to three entries keep both buttons enabled.
		slListAdd.setEnabled (true);
		slListRemove.setEnabled (false);
	    }
	    else if (slListHex.size() < 4) {
		slListAdd.setEnabled (true);
		slListRemove.setEnabled (true);
	    }
	}

	// Handle tnrhdb add button
	if (e.getSource() == tnrhdbListAdd) {
	    // Validation, queueing and display all happen in addTnrhdbEntry; its 0 or 1 result is not
	    // used here.
	    addTnrhdbEntry();
	}

	// Handle tnrhdb remove button
	if (e.getSource() == tnrhdbListRemove) {
	    // tnrhdbEntriesList and tnrhdbList are synchronized
	    int index = tnrhdbList.getSelectedIndex();
	    // Depends on the selection listener enabling this button only while a row is selected, and
	    // on tnrhdbEntriesList holding one element per row.
	    TnrhdbData obj = (TnrhdbData)tnrhdbEntriesList.get(index);
	    tnrhdbEntriesList.removeElementAt (index);
	    tnrhdbList.getContents().removeElementAt (index);

	    // change tnrhdbData object state to new template so we can compare it
	    obj.setTemplateType (TEMP_TEMPLATE_STRING);

	    // We add deleted entries to a remove list,
	    // but if there is a corresponding object in the add list,
	    // we just remove it from the add list (since it wasn't added yet).
	    boolean deleteFromAddList = false;
	    // Compares with each pending add using TnrhdbData.equals; the first match is dropped and
	    // the loop stops, so the server never sees that entry.
	    for (int i = 0; i < tnrhdbAddList.size(); i++) {
		TnrhdbData addObj = (TnrhdbData)tnrhdbAddList.get(i);
		if (addObj.equals (obj)) {
		    tnrhdbAddList.remove (i);
		    deleteFromAddList = true;
		    break;
		}
	    }
	    // Entries not found among pending adds come from the server and are queued for deletion on
	    // OK.
	    if (!deleteFromAddList)
		tnrhdbDeleteList.add (obj);
	    // Stays disabled until the selection listener sees a new selected row.
	    tnrhdbListRemove.setEnabled(false);

	}
    }

    /**
     * set rules for add host button
     */
    public void caretUpdate (CaretEvent evt) {
	// Only the field that raised the event is checked; its own length alone decides the add
	// button.
	if (evt.getSource() == hostFld)
	    enableAddHostButton(hostFld);
	if (evt.getSource() == ipAddrFld)
	    enableAddHostButton(ipAddrFld);
	if (evt.getSource() == prefixFld)
	    enableAddHostButton(prefixFld);
    }

    /**
     * enable add host entry button if there are chars in the field
     */
    private void enableAddHostButton(JTextField field) {
	// Any text at all enables the button; the content is checked only when the add runs.
	if (field.getText().length() > 0) {
		tnrhdbListAdd.setEnabled(true);
	} else {
		tnrhdbListAdd.setEnabled(false);
	}
    }

    /**
     * Add tnrhdb item to tnrhdb entries list
     */
    private int addTnrhdbEntry() {
	// if the wildcard button is not selected, we are adding a
	// regular (non-wildcard) address
	boolean wc = wildcardRButton.isSelected();
	// Returns 1 after validating and queueing one entry, or 0 after reporting the first problem
	// found; nothing is sent to the server here. Wildcard mode needs an IP and checks an optional
	// prefix, while host mode resolves or cross-checks a host name.
	String ipAddrStr = null;
	// prefix stays null for non-wildcard entries; obj's prefix length is then empty.
	String prefix = null;
	String hostnameStr = null;
	Vector hosts = null;
	TnrhdbData obj = new TnrhdbData();

	// wildcard IP address
	if (wc) {
	    ipAddrStr = ipAddrFld.getText();
	    prefix = prefixFld.getText();
	    // In wildcard mode the IP is required; the prefix is optional.
	    if ((ipAddrStr == null) || (ipAddrStr.length() == 0)) {
	        // the wildcard IP address needs to be entered
	        theApp.reportErrorException(new Exception(getLocalized("ip_addr_missing")));
	        return 0;
	    }
	    obj.setIpAddress (ipAddrStr);
	    // An empty prefix is not set on obj at all; a non-empty one must pass validatePrefixLen.
	    if ((prefix != null) && (prefix.length() > 0)) {
		obj.setPrefixLen (prefix);
		try {
		    obj.validatePrefixLen();
		} catch (HostException e) {
		    theApp.reportErrorException(e);
		    return 0;
		}
	    }
	    
	    // determine if it's IPv6
	    if (TnrhdbData.isIPv6Address(ipAddrStr)) {
		// IPv6 addresses get the general address check, while IPv4 ones must instead pass the
		// wildcard test, whose failure is reported as not_wildcard.
		try {
		    TnrhdbData.validateIPAddress(ipAddrStr);
		} catch (HostException e) {
		    theApp.reportErrorException(e);
		    return 0;
		}
	    } else {
		// validate IPv4 wildcard address
		try {
		   if (!(obj.isWildCardIPAddress())) {
			throw new Exception(getLocalized("not_wildcard"));
		   }
		} catch (Exception e2) {
		    theApp.reportErrorException(e2);
		    return 0;
		}
	    }

	// non-wildcard address
	} else {

	    ipAddrStr = ipAddrFld.getText();
	    hostnameStr = hostFld.getText();

	    // A lookup failure is reported as is and the entry is not added.
	    try {
		// A lookup runs only when a host name is given, so hosts stays null for an IP-only entry.
		if ((hostnameStr != null) && (hostnameStr.length() > 0))
		    hosts = theApp.getHostMgr().getHostsByName(hostnameStr);
	    } catch (Exception e0) {
		theApp.reportErrorException(e0);
		return 0;
	    }

	    // If both a host name and an IP are given, the IP must equal the network address of one of
	    // the host's records. An empty lookup is reported as a mismatch.
	    if ((ipAddrStr != null) && (ipAddrStr.length() > 0)) {
	    	if ((hostnameStr != null) && (hostnameStr.length() > 0)) {
		    // A name with no lookup result cannot be checked against the IP, so it is reported as
		    // a mismatch.
		    if (hosts == null) {
		        theApp.reportErrorException(new Exception(getLocalized("not_matching_host_ip")));
		        return 0;
		    } else {
			boolean foundMatch = false;
		    	for (int i = 0; i < hosts.size(); i++) {
			    HostData hobj = (HostData)hosts.get(i);
			    String addr = hobj.getNetworkAddress();
			    if (addr.equals(ipAddrStr)) {
				foundMatch = true;
				break;
			    }
			}
			if (!foundMatch) {
		            theApp.reportErrorException(new Exception(getLocalized("not_matching_host_ip")));
		            return 0;
			}
		    }
	    	}
	    } else {
		// Use the first address associated with the hostname.
		if ((hosts != null) && (hosts.size() > 0)) {
		    // With no IP typed, the first record's address is used. A missing host name, or a name
		    // with no records, is reported as no_ip_addr.
		    HostData hobj = (HostData)hosts.get(0);
		    ipAddrStr = hobj.getNetworkAddress();
		} else {
	            theApp.reportErrorException(new Exception(getLocalized("no_ip_addr")));
	            return 0;
		}
	    }

	    obj.setIpAddress (ipAddrStr);
	    try {
		// Host-mode addresses, whether typed or looked up, must pass the general IP check before
		// queueing.
		TnrhdbData.validateIPAddress(ipAddrStr);
	    } catch (HostException e) {
	    	theApp.reportErrorException(e);
	    	return 0;
	    }
	}

	// Checking for duplicate entries must also deal with the fact
	// that the template name is not known yet.  Use TEMP_TEMPLATE_STRING
	// which will be updated later when we have it.
	obj.setTemplateType (TEMP_TEMPLATE_STRING);

	// This checks against the entries we have already read.
	// All we are checking is the IP address and the prefix length.
	if (tnrhdbEntriesList != null) {
	    // Checks IP and prefix against each shown entry, both loaded and queued, since every
	    // queued add is also appended to tnrhdbEntriesList below.
	    for (int i = 0; i < tnrhdbEntriesList.size(); i++) {
		TnrhdbData myobj = (TnrhdbData)tnrhdbEntriesList.get(i);
		String ip = myobj.getIpAddress();
		String prefixLen = myobj.getPrefixLen();
		// compare with prefixLen to see if this duplicate is valid
		if (ip.equals(ipAddrStr)) {
		    if (prefixLen.equals(obj.getPrefixLen())) {
		    	theApp.reportErrorException(new HostException(getLocalized("DuplicateTnrhdbEntry"), ipAddrStr));
		    	return 0;
		    }
		}
	    }
	}

	// Checking for duplicates in the entries we are adding
	// This covers cases for which no changes have been committed yet.
	if (tnrhdbAddList.contains(obj)) {
	    // A second check against pending adds only, using TnrhdbData.equals through contains.
	    theApp.reportErrorException(new HostException(getLocalized("DuplicateTnrhdbEntry"), ipAddrStr));
	    return 0;
	}
	// Queued, displayed and appended to tnrhdbEntriesList together, so row index and list index
	// stay matched.
	tnrhdbAddList.add (obj);

	addToTnrhdbDisplay (obj); 

	// Add this entry to the known tnrhdb entries as well.
	if (tnrhdbEntriesList == null)
	    tnrhdbEntriesList = new Vector();
	tnrhdbEntriesList.add (obj);

	// Clear the fields and disable button after adding entry
	hostFld.setText("");
	ipAddrFld.setText("");
	prefixFld.setText("");
	// Disabled after clearing, so the next entry needs new text before it can be added.
	tnrhdbListAdd.setEnabled(false);
	return 1;
    }

    /**
     * Builds the new template state, validates it, saves it, then applies the queued address
     * changes. Returns 1 once the template itself is saved and 0 otherwise; failures in the later
     * address calls are reported but do not change the result.
     */
    private int onapply() {
	TemplateData tmp;
	// New templates start empty and get a set only when it has entries. Edits start from a clone
	// of the original and always replace the set, so an emptied list is written as empty.
	if (bNewTemplate) {
	    tmp = new TemplateData();
	    // Only add SL Set if there is one
	    if (slListHex.size() > 0)
		tmp.setSLSet (slListHex);
	} else {
	    // first make a clone of the template
	    tmp = (TemplateData) tnrhtpObj.clone();
	    tmp.setSLSet (slListHex);
	}

	// set the host type and the associated fields (default label)
	String hosttype = null;
	// The default label is written only for unlabeled; for cipso no default label is set here.
	if (unlabeledRbutton.isSelected()) {
	    hosttype = "unlabeled";
	    tmp.setDefLabel (deflabelHexValue);
	} else {
	    hosttype = "cipso";
	}
	tmp.setHostType (hosttype);

	//DomainOfInterpretation (DOI)
	tmp.setDoi(doiFld.getText());

	//MinSL
	tmp.setMinSL(minSLHexValue);

	//MaxSL
	tmp.setMaxSL(maxSLHexValue);

	// Runs before the name checks, so a bad DOI is reported ahead of a missing name.
	try {
	    validateFields(tmp);
	} catch (HostException e0) {
	    theApp.reportErrorException(e0);
	    return 0;
	}

	if (bNewTemplate) {
	    String tn = templateName.getText();
	    if (tn == null || tn.equals("")) {
	        theApp.reportErrorException(new Exception(getLocalized("name_missing")));
	        return 0;
	    }
	    try {
		// validateTemplateName declares HostException, which the AdminException catch covers
		// because HostException is assignable to AdminException.
		validateTemplateName(tn);
	    } catch (AdminException e) {
	        theApp.reportErrorException(e);
	        return 0;
	    }
	    tmp.setTemplateName(tn);
	    try {
	        // add template
	        theApp.getHostMgr().addTemplate(tmp);
	    } catch (HostException e) {
		theApp.reportErrorException(e);
		return 0;
	    }
	    catch (Exception e2) {
	        // Exceptions other than HostException are reported with a fixed key string, not
	        // localized text.
	        theApp.reportErrorException (
		    new Exception ("add_entry_problem"));
	        return 0;
	    }
	}
	else {
	    // The modified template keeps the original name, the one shown as a fixed label.
	    tmp.setTemplateName(tnrhtpObj.getTemplateName());
	    // modify
	    try {
		// Both the original and the changed object are passed, so the host manager receives the
		// old and new values.
		theApp.getHostMgr().modTemplate(tnrhtpObj, tmp);
	    } catch (HostException e3) {
	        theApp.reportErrorException(e3);
		return 0;
	    } catch (Exception e4) {
	        theApp.reportErrorException(
		    new Exception ("mod_entry_problem"));
	        return 0;
	    }
	}

	// get the template name for adding, modifying and deleting
	// tnrhdb entries
	String tName = tmp.getTemplateName();

	// wait message
        theApp.waitOn();

	// Update the scope tree node.
	TemplateContent parent =
	    (TemplateContent)(theApp.getTree().getCurrentContent());
	// Relies on the tree's current content being a TemplateContent; the node is added for a new
	// template or replaced for an edit.
	if (bNewTemplate) {
	    parent.addTemplateNode(tmp);
	} else {
	    parent.modTemplateNode(tnrhtpObj, tmp);
	}

	VConsoleEvent ve = new VConsoleEvent(theApp,
			     "vconsole.updatescope",
			     parent.getTreeNode());
	// Asks the console to refresh the scope view for the changed tree node.
	theApp.fireConsoleAction(ve);

    	// Set the template name from the dialog and do tnrhdb modifications
    	for (int i = 0; i < tnrhdbDeleteList.size(); i++ ) {
	    TnrhdbData obj = (TnrhdbData)tnrhdbDeleteList.get(i);
	    // If the delete is associated with an object in the add list,
	    // we don't need to delete it (since it isn't persisted yet)
	    if (tnrhdbAddList.contains(obj)) {
		// A delete matched by a pending add cancels that add instead of reaching the server.
		tnrhdbAddList.removeElement(obj);
		continue;
	    }
	    // The real template name replaces the marker before the server call, so the delete targets
	    // this template's entry.
	    obj.setTemplateType (tName);
	    try {
		theApp.getHostMgr().deleteTnrhdb(obj);
	    } catch (HostException e1) {
	        theApp.reportErrorException(e1);
	    } catch (Exception e2) {
	        theApp.reportErrorException(
		    new HostException("DeleteTnrhdbProblem", obj.getIpAddress()));
	    }
	}

    	// Finally, do tnrhdb adds
    	for (int i = 0; i < tnrhdbAddList.size(); i++ ) {
	    TnrhdbData obj = (TnrhdbData)tnrhdbAddList.get(i);
	    // Each queued add gets the saved template's name; a failing add is reported and the loop
	    // goes on with the rest.
	    obj.setTemplateType (tName);
	    try {
		theApp.getHostMgr().addTnrhdb(obj);
	    } catch (HostException e1) {
	        theApp.reportErrorException(e1);
	    } catch (Exception e2) {
	        theApp.reportErrorException(
		    new HostException("AddTnrhdbProblem", obj.getIpAddress()));
	    }
	}

	// Now, clear wait message
	theApp.waitOff();

	// Reached only after the template save succeeded, whatever happened to the address entries.
	return 1;
    }

    /**
     * Set initial values for gui fields
     */
    private void initializeGUI() {

	// Sets every field to the new-template state. The constructor calls it before loading edit
	// values, which then overwrite these.
	unlabeledRbutton.setSelected(true);
	labelFld.setEnabled(true);
	defLabelButton.setEnabled(true);
	labelButton.setEnabled(true);

	String deflabelStr = null, minslStr = null, maxslStr = null;
	try {
	    // Three fixed hex constants give the defaults; the minimum and default labels share one.
	    // The hex fields are assigned only after all three translations succeed, so on failure
	    // they stay null while the text areas show TSOL_INVALID_VALUE.
	    minslStr = labelService.hexLabelToString(
			"0x00000000000000000000000000000000000000000000000000000000000000000000", userName);

	    maxslStr = labelService.hexLabelToString(
			"0x7fffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffff", userName);

	    deflabelStr = labelService.hexLabelToString(
			"0x00000000000000000000000000000000000000000000000000000000000000000000", userName);

	    minSLHexValue = "0x00000000000000000000000000000000000000000000000000000000000000000000";
	    maxSLHexValue = "0x7fffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffff";
	    deflabelHexValue = "0x00000000000000000000000000000000000000000000000000000000000000000000";
	} catch (Exception e) {
	    theApp.reportErrorException(
		new Exception (getLocalized("cannot_xslate_defaults")));
	    minslStr = TSOL_INVALID_VALUE;
	    maxslStr = TSOL_INVALID_VALUE;
	    deflabelStr = TSOL_INVALID_VALUE;
	}

	minSLValue.setText(minslStr);
	maxSLValue.setText(maxslStr);
	labelFld.setText (deflabelStr);
	// DOI defaults to the text "1".
	doiFld.setText ("1");
	slListAdd.setEnabled (true);
	slListRemove.setEnabled (false);

	// The second tab starts in host mode, with the prefix disabled and both list buttons off until
	// text or a selection enables them.
	hostRButton.setSelected(true);
	hostFld.setEnabled(true);
	hostFldLabel.setEnabled(true);
	ipAddrFld.setEnabled(true);
	ipAddrFldLabel.setEnabled(true);
	prefixFld.setEnabled(false);
	prefixFldLabel.setEnabled(false);
	tnrhdbListAdd.setEnabled(false);
	tnrhdbListRemove.setEnabled(false);
    }

    /**
     * Throws for an empty name, a name over 31 characters, or any character other than a letter,
     * digit, underscore, hyphen or dot. For example "lab_net-2.a" passes and "lab net" fails on
     * the space; Character.isLetterOrDigit also accepts non-ASCII letters such as é.
     */
    public void validateTemplateName(String name) throws HostException {
	if (name.length() == 0) {
	    throw new HostException ("NULL_TEMPLATE");
	}
	if (name.length() > 31) {
	    throw new HostException ("LONG_TEMPLATE");
	}
	char c;
	for (int i = 0; i < name.length(); i++) {
	    c = name.charAt(i);
	    if ( (!Character.isLetterOrDigit(c)) &&
		    (c != '_') && (c != '-') && (c != '.'))
	        throw new HostException("INVALID_TEMPLATE");
	}
    }

    /**
     * Validate the DOI and the minimum/maximum sensitivity labels
     */
    public void validateFields(TemplateData tnrhtpObj_) throws HostException {
    	// Any DOI problem, including text that is not a number or null text, ends as one
    	// INVALID_DOI_ERROR, because the outer catch also catches the HostExceptions thrown inside
    	// the try.
    	String hostType = tnrhtpObj_.getHostType();
	boolean result = false;

	/* Check the DOI */
	try {
	    int doi_i = 0;
	    // For example "1" passes, while "-3" and "abc" fail. TemplateData.MAX_VALID_DOI itself is
	    // still accepted, since only larger values throw.
	    doi_i = (new Integer(tnrhtpObj_.getDoi())).intValue();
	    if (doi_i < 0) {
		throw new HostException ("INVALID_DOI_ERROR");
    	    }
	    if (doi_i > TemplateData.MAX_VALID_DOI) {
		throw new HostException ("INVALID_DOI_ERROR");
    	    }
	} 
	catch (Exception e0) {
	    throw new HostException("INVALID_DOI_ERROR");
	}

	/* Check the minsl and maxsl */
	String minSL = tnrhtpObj_.getMinSL();
	String maxSL = tnrhtpObj_.getMaxSL();
	try {
	    // Passes minSL then maxSL to the label service as they are, nulls included. A service
	    // error and a false result are reported with different messages.
	    result = labelService.checkLabelDominance(minSL, maxSL, userName);
	} catch (Exception e2) {
	    throw new HostException (
		getLocalized("minsl_maxsl_domchk_error"));
	}
	if (!result)
    		throw new HostException("LABEL_DOMINANCE_FAILURE");
    }

    /**
     * Utility Method to get Localized Strings
     */
    private String getLocalized(String key) {
        // Looks up key in the dialog's resource bundle through ResourceStrings.
        return (ResourceStrings.getString(bundle, key));
    }

    private void addToTnrhdbDisplay(TnrhdbData obj) {

	String addr = obj.getIpAddress();
	String prefixLen = obj.getPrefixLen();

	if (prefixLen != null)
	    addr += ":" + prefixLen;
	tnrhdbList.getContents().addElement(addr);
    }

    /**
     * Moves focus into the newly selected tab's panel, then replays a focus-gained event to that
     * panel's focus listener, so per-tab handling runs on every switch.
     */
    class HostMgrTabsListener implements ChangeListener  {

	public void stateChanged(ChangeEvent e) {
		try {
		    if (hostMgrTabbedPane.getSelectedComponent() == generalPanel) {
			generalPanel.requestFocus();
		    }
		    else if (hostMgrTabbedPane.getSelectedComponent() == tnrhdbPanel) {
			tnrhdbPanel.requestFocus();
		    }
		} catch (Exception e1) {
		    theApp.reportErrorException(e1);
		}

		// The cast to HostMgrPropsPanel holds for both tabs added in the constructor.
		JTabbedPane pane = (JTabbedPane)e.getSource();

		HostMgrPropsPanel panel =
		    (HostMgrPropsPanel) pane.getSelectedComponent();
		if (panel != null) {
		    FocusListener listener = panel.getFocusListener();
		    if (listener != null) {
			// The synthetic event names the tabbed pane as its source, not the panel.
			listener.focusGained(new FocusEvent(pane,
							    FocusEvent.FOCUS_GAINED));
		    }
		}
	}
    }

    /**
     * Lets focus on the tab strip run the same handling as a tab change, by wrapping the focused
     * component, here the tabbed pane, in a ChangeEvent.
     */
    class TabPaneFocusListener implements FocusListener {
	HostMgrTabsListener cl;

	public TabPaneFocusListener(HostMgrTabsListener c) {
	    cl = c;
	}

	public void focusGained(FocusEvent e) {
	    cl.stateChanged(new ChangeEvent(e.getComponent()));
	}

	public void focusLost(FocusEvent e) {}
    }

    /**
     * List component backed by a DefaultListModel
     */
    class MutableList extends JList {

	/**
	 * Installs a DefaultListModel, which getContents relies on.
	 */
	MutableList() {
	    super(new DefaultListModel());
	}

	/**
	 * The cast holds because the constructor installs a DefaultListModel and nothing here calls
	 * setModel.
	 */
	DefaultListModel getContents() {
	    return ((DefaultListModel) getModel());
	}
    }
}
