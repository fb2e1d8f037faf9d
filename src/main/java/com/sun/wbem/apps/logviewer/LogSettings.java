/*
 * Builds a non-modal settings dialog for the log viewer: a titled panel with the log directory and
 * maximum file size in megabytes, a titled panel with the number of backup files to keep and a
 * backup button, and a system log checkbox. The getters read the current widget values back for a
 * caller to use. Pressing OK runs isSyntaxOK, then doSettings, which hands off to
 * logPanel.setSettings, and only then closes the dialog. Cancel just closes it. Focus listeners on
 * each input show a context-help entry in infoPanel.
 */
package com.sun.wbem.apps.logviewer;

import com.sun.wbem.apps.common.AdminDialog;
import com.sun.wbem.apps.common.ColumnLayout;
import com.sun.wbem.apps.common.Constants;
import com.sun.wbem.apps.common.GenInfoPanel;
import com.sun.wbem.apps.common.LAYOUT_ALIGNMENT;
import com.sun.wbem.apps.common.RowLayout;
import com.sun.wbem.apps.common.WholeNumField;
import com.sun.wbem.util.I18N;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

//===============================================================
// CLASS LogSettings
//===============================================================
public class LogSettings extends AdminDialog{

    /**
     * May be null, in which case doSettings applies nothing and OK just closes the dialog.
     */
    LogPanel		    logPanel;

    /**
     * Both buttons come from AdminDialog. OKCancelButtonListener tells them apart by comparing the
     * event source against these exact references, so they must keep pointing at the same objects.
     */
    JButton		    OKBtn;
    JButton		    CancelBtn;
    JTextField 		    fileTextf;
    JCheckBox		    sysLogBtn;
    WholeNumField 	    fileSizeField;
    WholeNumField 	    numFilesField;
    JButton		    backUpBtn;
    GenInfoPanel	    infoPanel;

    public static final Border emptyBorder10 = new EmptyBorder(10, 10, 10, 10);
    public static final Border emptyBorder5  = new EmptyBorder(5, 5, 5, 5);

    //-----------------------------------------------------------
    // Constructor
    //-----------------------------------------------------------
    public LogSettings(Frame parent, LogPanel logP) {

	super(parent, I18N.loadString("main_title"), false);

	logPanel = logP;	    
	// Every LogVContextHelpListener registered at the end of the constructor writes its help text
	// into this panel.
	infoPanel = getInfoPanel();

	OKBtn = getOKBtn();
	// Separate listener instances are harmless, because each one decides what to do from the event
	// source alone.
	OKBtn.addActionListener(new OKCancelButtonListener());

	CancelBtn = getCancelBtn();
	CancelBtn.addActionListener(new OKCancelButtonListener());

	JPanel rightPanel = getRightPanel();
	rightPanel.setBorder(emptyBorder10);
	rightPanel.setLayout(new ColumnLayout(LAYOUT_ALIGNMENT.EXPAND, 0, 0));

	// Top Panel
	JPanel topPanel = new JPanel();
	topPanel.setLayout(new BorderLayout());
	topPanel.setBorder
	      (BorderFactory.createTitledBorder(
	       I18N.loadString("top_log_lbl")));

	// Content panel for topPanel
	JPanel topContentPanel = new JPanel();
	topContentPanel.setLayout(new ColumnLayout(LAYOUT_ALIGNMENT.EXPAND, 0, 0));
	topContentPanel.setBorder(new EmptyBorder(10, 2, 10, 0));
    
	JLabel specifyLabel = new JLabel(I18N.loadString("specify_lbl"));
	specifyLabel.setForeground(Constants.PROPS_LABEL_COLOR);
	specifyLabel.setFont(Constants.PROPS_LABEL_FONT);
	topContentPanel.add(specifyLabel);

	JPanel fieldsPanel = new JPanel();
	// A 2x2 grid is filled row by row in add order, giving directory label and field in the first
	// row and size label and size panel in the second.
	fieldsPanel.setLayout(new GridLayout(2, 2));
	fieldsPanel.setBorder( emptyBorder5);

	JLabel dirNameLabel = new JLabel(I18N.loadString("dir_name_lbl"));
	dirNameLabel.setForeground(Constants.PROPS_LABEL_COLOR);
	dirNameLabel.setFont(Constants.PROPS_LABEL_FONT);
	JLabel maxSizeLabel = new JLabel(I18N.loadString("max_file_size"));
	maxSizeLabel.setForeground(Constants.PROPS_LABEL_COLOR);
	maxSizeLabel.setFont(Constants.PROPS_LABEL_FONT);
	// The default directory text means isSyntaxOK passes unless the user clears this field.
	fileTextf = new JTextField(10);
	// Default log directory
	fileTextf.setText("/var/admin/log/");
	fileSizeField = new WholeNumField(-1, 2, 2);
	// Pinning the minimum size to the preferred size keeps the layout from squeezing the field
	// narrower than its preferred width.
	fileSizeField.setMinimumSize(fileSizeField.getPreferredSize());
	fileSizeField.setHorizontalAlignment(SwingConstants.RIGHT);

	JPanel fileSizePanel = new JPanel();
	fileSizePanel.setBorder(new EmptyBorder(5, 0, 2, 0));
	fileSizePanel.setLayout(new RowLayout(LAYOUT_ALIGNMENT.EXPAND));
	JLabel megabytesLabel = new JLabel(I18N.loadString("megabytes"));
	megabytesLabel.setForeground(Constants.PROPS_LABEL_COLOR);
	megabytesLabel.setFont(Constants.PROPS_LABEL_FONT);
	fileSizePanel.add(fileSizeField);
	fileSizePanel.add(megabytesLabel);

	fieldsPanel.add(dirNameLabel);
	fieldsPanel.add(fileTextf);
	fieldsPanel.add(maxSizeLabel);
	fieldsPanel.add(fileSizePanel);
	topContentPanel.add(fieldsPanel);

	topPanel.add(topContentPanel);

	//Bottom Panel
	JPanel bottomPanel = new JPanel();
	bottomPanel.setLayout(new BorderLayout());
	bottomPanel.setBorder
	      (BorderFactory.createTitledBorder(
	       I18N.loadString("bot_log_lbl")));

	// Content panel for bottomPanel
	JPanel bottomContentPanel = new JPanel();
	bottomContentPanel.setLayout(new ColumnLayout(LAYOUT_ALIGNMENT.EXPAND, 0, 0));
	bottomContentPanel.setBorder(new EmptyBorder(10, 2, 10, 0));

	JLabel backUpLabel1 = new JLabel(I18N.loadString("back_up_lbl1"));
	backUpLabel1.setForeground(Constants.PROPS_LABEL_COLOR);
	backUpLabel1.setFont(Constants.PROPS_LABEL_FONT);
	JLabel backUpLabel2 = new JLabel(I18N.loadString("back_up_lbl2"));
	backUpLabel2.setForeground(Constants.PROPS_LABEL_COLOR);
	backUpLabel2.setFont(Constants.PROPS_LABEL_FONT);
	JPanel keepPanel = new JPanel();
	keepPanel.setLayout(new RowLayout(LAYOUT_ALIGNMENT.EXPAND));
	keepPanel.setBorder(emptyBorder5);
	JLabel keepLabel = new JLabel(I18N.loadString("keep_lbl"));
	keepLabel.setForeground(Constants.PROPS_LABEL_COLOR);
	keepLabel.setFont(Constants.PROPS_LABEL_FONT);
	// Gets the same minimum-size treatment as fileSizeField.
	numFilesField = new WholeNumField(-1, 2, 10);
	numFilesField.setMinimumSize(numFilesField.getPreferredSize());
	numFilesField.setHorizontalAlignment(SwingConstants.RIGHT);
	JLabel backLogFileLabel = 
			new JLabel(I18N.loadString("back_log_file_lbl"));
	backLogFileLabel.setForeground(Constants.PROPS_LABEL_COLOR);
	backLogFileLabel.setFont(Constants.PROPS_LABEL_FONT);
	backUpBtn = new JButton(I18N.loadString("backup_btn_lbl"));
	backUpBtn.setActionCommand("BACKUP");
	backUpBtn.addActionListener(new OKCancelButtonListener());

	keepPanel.add(keepLabel);
	keepPanel.add(numFilesField);
	keepPanel.add(backLogFileLabel);
	bottomContentPanel.add(backUpLabel1);
	bottomContentPanel.add(backUpLabel2);
	bottomContentPanel.add(keepPanel);
	bottomPanel.add(bottomContentPanel);

	// Not placed in either titled panel; getSysLogValue turns its selection into "on" or "off".
	sysLogBtn = new JCheckBox(I18N.loadString("sys_log_lbl"));

	rightPanel.add(topPanel);
	// The blank labels act as vertical spacers between the stacked sections in the column layout.
	rightPanel.add(new JLabel("         "));
	rightPanel.add(bottomPanel);
	rightPanel.add(new JLabel("         "));
	rightPanel.add(sysLogBtn);

	// pack must run after all children are added, so the size passed to setMySize covers the whole
	// form.
	pack();
	setMySize(getSize());

	//
	// Context help listeners.
	//
	this.setDefaultFocusListener(
	   new LogVContextHelpListener(infoPanel, 
			"lm_ctx_dlg_settings_overview"), true);

	// Each input gets its own help key, so focusing it replaces the overview text set by the
	// default focus listener above.
	fileTextf.
	    addFocusListener(new LogVContextHelpListener
				(infoPanel, 
				"lm_ctx_dlg_settings_directory"));

	fileSizeField.
	    addFocusListener(new LogVContextHelpListener
				(infoPanel, 
				 "lm_ctx_dlg_settings_maxsize"));

	numFilesField.
	    addFocusListener(new LogVContextHelpListener
				(infoPanel, 
				"lm_ctx_dlg_settings_backup"));

	sysLogBtn.
	    addFocusListener(new LogVContextHelpListener
				(infoPanel, 
				"lm_ctx_dlg_settings_enable"));

    } // LogSettings (constructor) ------------------------------

    //-----------------------------------------------------------
    // doSettings
    //-----------------------------------------------------------
    /**
	Apply settings.
     */

    protected void doSettings() {
	// With no panel attached, OK still closes the dialog but nothing is applied.
	if(logPanel != null)
	    logPanel.setSettings();
    } // doSettings ---------------------
  

    //-----------------------------------------------------------
    // getDirName
    //-----------------------------------------------------------
    /** 
	Get the directory name. No checking is done.
	An empty string means no directory name.
     */
    protected String getDirName() {
	// Returns the raw text without trimming, so a directory of only spaces counts as non-empty.
	String name = null;
	name = fileTextf.getText();
	return name;
    } // getDirName ---------------------------------------------


    //-----------------------------------------------------------
    // getFileSize
    //-----------------------------------------------------------
    /** 
	Get the file size value in megabytes.
     */
    protected int getFileSize() {
	int maxSizeMeg = 0;
	int num2 = 0;
	// Returns whatever WholeNumField reports; no range or unit conversion is applied here, so the
	// value is the number the user sees in megabytes.
	num2 = fileSizeField.getValue();
	maxSizeMeg = num2;
	return maxSizeMeg;
    } // getFileSize ---------------------------------------------


    //-----------------------------------------------------------
    // getNumFiles
    //-----------------------------------------------------------
    /** 
	Get the number of backup files to keep.
     */
    protected int getNumFiles() {
	// The initial value of 1 is always overwritten by the field's value.
	int numFiles = 1;
	int num2 = 1;
	num2 = numFilesField.getValue();
	numFiles = num2;
	return numFiles;
    } // getNumFiles --------------------------------------------


    //-----------------------------------------------------------
    // getSysLogValue
    //-----------------------------------------------------------
    /**
	Return "on" if the system log checkbox is selected,
	otherwise "off".
      */
    protected String getSysLogValue() {
	// Callers get a string flag rather than a boolean, "on" when checked and "off" otherwise.
	if(sysLogBtn.isSelected())
	    return "on";
	else
	    return "off";
    } // getSysLogValue ---------------------------------------------


    //-----------------------------------------------------------
    // isSyntaxOK
    //-----------------------------------------------------------
    /** 
	Checks to see if syntax is okay.
     */
    protected boolean isSyntaxOK() {
	// compareTo("") == 0 holds only for the empty string, so this is the sole validation.
	// Returning false keeps the dialog open, and the exception is built only to print its message
	// and stack trace.
	if(getDirName().compareTo("") == 0) {
	    AdminLogException e = 
		new AdminLogException("EXDIR_NAME_EMPTY");
	    e.printStackTrace();
	    System.out.println(e.getMessage());
	    return false;
	}
	return true;
    }

    //-----------------------------------------------------------
    // CLASS OKCancelButtonListener
    //-----------------------------------------------------------
    /**
	Listens to button clicks: Cancel closes the dialog, OK
	applies the settings and closes it if the syntax is okay.
     */
    class OKCancelButtonListener implements ActionListener{
	/**
	 * Events whose source is neither CancelBtn nor OKBtn match no branch and are ignored.
	 */
	public void actionPerformed(ActionEvent event) {

	    if(event.getSource() == CancelBtn){
		dispose();
	    } else if (event.getSource() == OKBtn) {
		// Settings are applied before dispose, and only after validation passes; a failed check
		// leaves the dialog open for correction.
		if(isSyntaxOK()) {	
		    System.out.println("SYNTAX IS OK");

		    doSettings();
		    dispose();
		}
	    }
	}
    }
    

} // CLASS LogSettings
