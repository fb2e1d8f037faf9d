/*
 * Collects one multilevel-port entry, either a single port number or a begin/end port range, plus
 * a protocol chosen from the TCP and UDP constants of TnzonecfgData, and renders it as a
 * "port/protocol" or "begin-end/protocol" string. The range checkbox decides which of two panels
 * is shown, and onApply and getResult read the checkbox state to pick the same branch. OK runs
 * onApply and closes the dialog only when it returns 0; Cancel closes it at once. The dialog is
 * non-modal, so a caller reads dialogCanceled and then getResult only after one of those buttons
 * has run.
 */
package com.sun.admin.hostmgr.client;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.AdminDialog;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.hostmgr.common.HostException;
import com.sun.admin.hostmgr.common.TnzonecfgData;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class TnzoneMLPDialog extends AdminDialog {

    private VHostMgr theApp;
    private JFrame pFrame;
    private ResourceBundle bundle;
    private JCheckBox checkbox;
    private JComboBox protocols;
    private JPanel portNumPanel;
    private JPanel portRangePanel;
    private JTextField portNumFld;
    private JTextField portBeginRangeFld;
    private JTextField portEndRangeFld;    

    private ActionString actionString;

    /**
     * Starts true, so the dialog reports a cancel unless the OK listener finished a successful
     * validation; clearValues sets it back to true when the dialog is reused.
     */
    private boolean actionCanceled = true;

    public TnzoneMLPDialog(VHostMgr theApp, JFrame pFrame, String title) {

	// The false argument makes the dialog non-modal, and the empty title is replaced just below by
	// setTitle.
	super( pFrame, "", false );
	this.theApp = theApp;
	this.bundle = theApp.getResourceBundle();
	this.pFrame = pFrame;

	this.setTitle( title );

	JPanel rtPanel =  this.getRightPanel();
	rtPanel.setLayout( new GridBagLayout() );

	checkbox = new JCheckBox( this.getLocalized("mlp_dialog_specify_range") );
	// The ActionString overwrites the checkbox text set in the constructor and adds the mnemonic;
	// the actionString field is reused for every label, so after construction it holds only the
	// protocol label's strings.
	actionString = new ActionString(
	    this.bundle, "mlp_dialog_specify_range");
	checkbox.setText( actionString.getString() );
	checkbox.setMnemonic( actionString.getMnemonic() );

	// Build up the panel containing the port number related components
	// for manual entry.
	portNumPanel = new JPanel();
	JLabel portNumLabel = new JLabel();
	actionString = new ActionString(
	    this.bundle, "mlp_dialog_port_label");
	portNumLabel.setText(actionString.getString());
	portNumLabel.setDisplayedMnemonic(actionString.getMnemonic());
	portNumFld = new JTextField( "" );
	portNumLabel.setLabelFor(portNumFld);
	portNumPanel.setLayout( new GridBagLayout() );
	int labelWidth = 1;

	// Port-number row: the label keeps its natural size and the text field stretches horizontally
	// to fill the rest of the row.
	Constraints.constrain(	portNumPanel,
				portNumLabel,
				0,
				0,
				1,
				1,
				GridBagConstraints.NONE,
				GridBagConstraints.NORTHWEST,
				0.0,
				0.0,
				10,
				10,
				0,
				0 );

	Constraints.constrain(	portNumPanel,
				portNumFld,
				1,
				0,
				1,
				1,
				GridBagConstraints.HORIZONTAL,
				GridBagConstraints.NORTHWEST,
				1.0,
				0.0,
				10,
				10,
				0,
				0 );

	// Build up the panel containing the port range related components
	// for manual entry.
	portRangePanel = new JPanel();
	JLabel beginRangeLabel = new JLabel();
	actionString = new ActionString(
	    this.bundle, "mlp_dialog_begin_label");
	beginRangeLabel.setText(actionString.getString());
	beginRangeLabel.setDisplayedMnemonic(actionString.getMnemonic());
	portBeginRangeFld = new JTextField( "" );
	beginRangeLabel.setLabelFor(portBeginRangeFld);
	portRangePanel.setLayout( new GridBagLayout() );

	JLabel endRangeLabel = new JLabel();
	actionString = new ActionString(
	    this.bundle, "mlp_dialog_end_label");
	endRangeLabel.setText(actionString.getString());
	endRangeLabel.setDisplayedMnemonic(actionString.getMnemonic());
	portEndRangeFld = new JTextField( "" );
	endRangeLabel.setLabelFor(portEndRangeFld);
	portRangePanel.setLayout( new GridBagLayout() );

	// Range rows put the begin field in row 0 and the end field in row 1, each beside its own
	// label in column 0.
	Constraints.constrain(	portRangePanel,
				beginRangeLabel,
				0,
				0,
				1,
				labelWidth,
				GridBagConstraints.NONE,
				GridBagConstraints.NORTHWEST,
				0.0,
				0.0,
				10,
				10,
				0,
				0 );

	Constraints.constrain(	portRangePanel,
				portBeginRangeFld,
				1,
				0,
				1,
				labelWidth,
				GridBagConstraints.HORIZONTAL,
				GridBagConstraints.NORTHWEST,
				1.0,
				1.0,
				10,
				10,
				0,
				0 );

	Constraints.constrain(	portRangePanel,
				endRangeLabel,
				0,
				1,
				1,
				labelWidth,
				GridBagConstraints.NONE,
				GridBagConstraints.NORTHWEST,
				0.0,
				0.0,
				10,
				10,
				0,
				0 );

	Constraints.constrain(	portRangePanel,
				portEndRangeFld,
				1,
				1,
				1,
				labelWidth,
				GridBagConstraints.HORIZONTAL,
				GridBagConstraints.NORTHWEST,
				1.0,
				1.0,
				10,
				10,
				0,
				0 );

	// Build up the protocol label and combobox.
	JLabel protocolLabel = 
	    new JLabel( this.getLocalized( "mlp_dialog_protocol_label" ) );
	actionString =
	    new ActionString(
		this.bundle, "mlp_dialog_protocol_label");
	protocolLabel.setText(actionString.getString());
	protocolLabel.setDisplayedMnemonic( actionString.getMnemonic() );

	// JComboBox.
	Vector items = new Vector();
	// Insertion order makes TCP index 0, which clearValues relies on when it picks the default
	// protocol.
	items.add( TnzonecfgData.PROTOCOL_TCP );
	items.add( TnzonecfgData.PROTOCOL_UDP );
	protocols = new JComboBox( items );
	protocolLabel.setLabelFor(protocols);

	// Place the components.
	Constraints.constrain(	rtPanel,
				checkbox,
				0,
				0,
				0,
				1,
				GridBagConstraints.NONE,
				GridBagConstraints.NORTHWEST,
				0.0,
				0.0,
				10,
				10,
				0,
				0 );

	// Both entry panels go into the same grid cell (0,1); only one is visible at a time, and the
	// checkbox listener switches them.
	Constraints.constrain(	rtPanel,
				portNumPanel,
				0,
				1,
				0,
				1,
				GridBagConstraints.BOTH,
				GridBagConstraints.NORTHWEST,
				1.0,
				1.0,
				0,
				0,
				0,
				0);

	Constraints.constrain(	rtPanel,
				portRangePanel,
				0,
				1,
				0,
				1,
				GridBagConstraints.BOTH,
				GridBagConstraints.NORTHWEST,
				1.0,
				1.0,
				0,
				0,
				0,
				0);
	
	// Hiding the range panel at startup matches the unchecked checkbox, so single-port entry is
	// the default mode.
	portRangePanel.setVisible( false );

	Constraints.constrain(	rtPanel,
				protocolLabel,
				0,
				2,
				1,
				1,
				GridBagConstraints.NONE,
				GridBagConstraints.NORTHWEST,
				0.0,
				0.0,
				10,
				10,
				0,
				0 );

	Constraints.constrain(	rtPanel,
				protocols,
				1,
				2,
				0,
				1,
				GridBagConstraints.NONE,
				GridBagConstraints.NORTHWEST,
				0.0,
				0.0,
				10,
				10,
				0,
				0 );

	// One help vector is shared by the default listener and every per-field listener below.
	Vector reducedHelpVector = new Vector( 1000 );
	// The overview help key is shown by default, and each component below swaps in its own help
	// key when it gains focus.
	this.setDefaultFocusListener(
	    new HostMgrContextHelpListener(
		this.theApp,
		reducedHelpVector,
		this.getInfoPanel(),
		"tnzone_mlp_overview" ),
	    true );

	// Context help for the checkbox.
	checkbox.addFocusListener(
	    new HostMgrContextHelpListener(
		this.theApp,
		reducedHelpVector,
		this.getInfoPanel(),
		"tnzone_mlp_rangecheckbox" ) );

	// Context help for the protocol combobox.
	protocols.addFocusListener(
	    new HostMgrContextHelpListener(
		this.theApp,
		reducedHelpVector,
		this.getInfoPanel(),
		"tnzone_mlp_protocols" ) );

	// Context help for the portnum.
	portNumFld.addFocusListener(
	    new HostMgrContextHelpListener(
		this.theApp,
		reducedHelpVector,
		this.getInfoPanel(),
		"tnzone_mlp_portnum" ) );

	// Context help for the begin_range.
	portBeginRangeFld.addFocusListener(
	    new HostMgrContextHelpListener(
		this.theApp,
		reducedHelpVector,
		this.getInfoPanel(),
		"tnzone_mlp_begin_range" ) );

	// Context help for the end_range.
	portEndRangeFld.addFocusListener(
	    new HostMgrContextHelpListener(
		this.theApp,
		reducedHelpVector,
		this.getInfoPanel(),
		"tnzone_mlp_end_range" ) );
	
	// Add the action listeners.
	checkbox.addActionListener( new ActionListener() {
	    public void actionPerformed( ActionEvent evt ) {
		// Switching panels only hides text and never clears it; the hidden panel's fields keep
		// their text, but onApply and getResult ignore them because they read the checkbox state.
		if ( checkbox.isSelected() ) {
		    portRangePanel.setVisible( true );
		    portNumPanel.setVisible( false );
		}
		else {
		    portRangePanel.setVisible( false );
		    portNumPanel.setVisible( true );
		}
	    }
	} );
	
	this.getOKBtn().addActionListener( new ActionListener() {
	    public void actionPerformed( ActionEvent evt ) {
		// A non-zero result means an error has already been reported, so the dialog stays open for
		// correction.
		if ( TnzoneMLPDialog.this.onApply() == 0 ) {
		    actionCanceled = false;
		    TnzoneMLPDialog.this.dispose();
		}
	    }
	} );
	
	this.getCancelBtn().addActionListener( new ActionListener() {
	    public void actionPerformed( ActionEvent evt ) {
		actionCanceled = true;
		TnzoneMLPDialog.this.dispose();
	    }
	} );
	
	// Set the size.
	Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
	// Half the screen width and a quarter of its height, centred: on a 1920x1080 screen the dialog
	// is 960x270 at (480, 405).
	this.setSize( new Dimension( d.width/2, d.height/4 ) );
	this.setLocation(
	    d.width/2 - this.getSize().width/2,
	    d.height/2 - this.getSize().height/2 );
    }

    /**
     * Returns 0 when the active mode's input is valid and 1 after reporting an error; empty or
     * non-numeric text makes the Integer constructor throw, which reaches the notnum messages.
     * Leading or trailing spaces also fail to parse.
     */
    public int onApply() {

	if ( this.checkbox.isSelected() ) {
	    // Verify the range.
	    try {
		// Check the begin range.
		Integer iBeginRange = new Integer( this.portBeginRangeFld.getText());
		// Zero and negative values are rejected, and so is each lower bound; no upper limit is
		// checked for either bound.
		if (iBeginRange.intValue() <=0) {
		    this.theApp.reportErrorException(
			new HostException(getLocalized("mlp_dialog_invalid_lower_bound")));
		    return 1;
		}

		// Check the end range.
		Integer iEndRange = new Integer( this.portEndRangeFld.getText());
		if (iEndRange.intValue() <=0) {
		    this.theApp.reportErrorException(
			new HostException(getLocalized("mlp_dialog_invalid_upper_bound")));
		    return 1;
		}
		    
		// Check if the range is in reverse order.
		if ( iBeginRange.intValue() < iEndRange.intValue() ) {
		    return 0;
		}
		else {
		    this.theApp.reportErrorException(
			new HostException(getLocalized("mlp_dialog_lower_bigger_than_upper")));
                    return 1;
		}
	    }
	    catch ( Exception e ) {
		this.theApp.reportErrorException(
		    new HostException(getLocalized("mlp_dialog_invalid_range_notnum")));
                return 1;
	    }
	}
	else {
	    // Verify the port number.
	    try {
		Integer iPortNum = new Integer( this.portNumFld.getText() );
		
		// Any positive integer passes; 0 or -5 gets the invalid-port message instead of the
		// not-a-number one.
		if ( iPortNum.intValue() > 0 ) {
		    return 0;
		}
		else {
		    this.theApp.reportErrorException(
			new HostException(getLocalized("mlp_dialog_invalid_port_num")));
		    return 1;
		}
	    }
	    catch ( Exception e ) {
		this.theApp.reportErrorException(
		    new HostException(getLocalized("mlp_dialog_invalid_portnum_notnum")));
                return 1;
	    }	    
	}	
    }

    /**
     * Puts the dialog back into its startup state so one instance can be shown again: single-port
     * mode, empty fields, the first protocol item, and canceled.
     */
    public void clearValues() {
	checkbox.setSelected( false );
	portRangePanel.setVisible( false );
	portNumPanel.setVisible( true );
	portNumFld.setText( "" );
	portBeginRangeFld.setText( "" );
	portEndRangeFld.setText( "" );
	protocols.setSelectedIndex(0); // TCP by default.

	actionCanceled = true;
    }

    public boolean dialogCanceled() {
	return actionCanceled;
    }

    /**
     * Does no validation and concatenates the raw field text, so it should be read only after a
     * successful OK; a range of 6000 and 6010 gives "6000-6010/" followed by the selected protocol
     * item, and a single port 25 gives "25/" followed by that item.
     */
    public String getResult() {
	String result = "";
	String portStr;

	if ( this.checkbox.isSelected() ) {
	    portStr = this.portBeginRangeFld.getText()
		+ "-"
		+ this.portEndRangeFld.getText();
	}
	else {
	    portStr = this.portNumFld.getText();
	}

	result =
	    portStr
	    + "/"
	    + (String)this.protocols.getSelectedItem();

	return result;
    }

    /**
     * Resolves message keys against the application's bundle for the error texts and labels.
     */
    private String getLocalized(String key) {
	return ResourceStrings.getString(bundle, key);
    }
}
