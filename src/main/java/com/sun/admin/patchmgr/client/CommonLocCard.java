package com.sun.admin.patchmgr.client;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.management.viper.console.gui.wizard.VWizard;
import com.sun.management.viper.console.gui.wizard.VWizardCard;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * Wizard card for choosing the patch source: a local directory, or a server name plus a directory.
 * The button group keeps the two choices exclusive, and each choice enables only its own label and
 * fields.
 */
public
class CommonLocCard extends VWizardCard {

    protected VPatchMgr theApp;

    /**
     * Action String of common fields
     */
    protected ActionString actionString;

    /**
     * Resource bundle
     */
    protected ResourceBundle bundle;

    protected VWizard wiz;

    protected JRadioButton localBtn = new JRadioButton();
    protected JRadioButton netservBtn = new JRadioButton();

    protected ButtonGroup btnGroup = null;

    protected JLabel dirLbl  = new JLabel();
    protected JLabel serverLbl = new JLabel();
    protected JLabel dir1Lbl = new JLabel();

    protected JTextField dirTextf;
    protected JTextField svrTextf;
    protected JTextField dir1Textf;


    public CommonLocCard(VPatchMgr theApp, VWizard wiz) {

	this.theApp = theApp;
	this.wiz = wiz;
	bundle = this.theApp.getResourceBundle();
	constructStep();
    }

    public void constructStep() {

	EnableNextListener EnableNextListener = new EnableNextListener();
	GridBagLayout gbl = new GridBagLayout(); 
	this.setLayout(gbl);
	
	JLabel leadinLbl = new JLabel(
		ResourceStrings.getString(bundle, "patch_src_lbl"));

	String s1 = "";
	// The local choice is labelled with the server name in parentheses, e.g. "Local" + "(" +
	// "host1" + ")" gives "Local(host1)".
	String localSelected = theApp.getServerName();
	s1 = ResourceStrings.getString(bundle, 
	    "local_dir_lbl") + ResourceStrings.getString(bundle, "left_paren") 
            + localSelected + ResourceStrings.getString(bundle, "right_paren");

        actionString = new ActionString(bundle, s1);
  	localBtn.setText(actionString.getString());
 	localBtn.setMnemonic(actionString.getMnemonic());
	localBtn.setActionCommand("LOCAL");
	// Selected before the item listener is added, so the listener cannot run while svrTextf and
	// dir1Textf are still null. The local choice is also the default, which is why the server
	// fields start disabled.
	localBtn.setSelected(true);

	localBtn.addItemListener(
	    new ItemListener() {
		public void itemStateChanged(ItemEvent e) {

		    // The listener does not check whether the event is a select or a deselect, so the
		    // fields end up matching whichever button's listener ran last.
		    updateStatus();
		    serverLbl.setEnabled(false);
		    dir1Lbl.setEnabled(false);
		    dir1Textf.setEnabled(false);
	            svrTextf.setEnabled(false);
		    dirLbl.setEnabled(true);
		    dirTextf.setEnabled(true);
		    }
	    }
	);

	initLabel(dirLbl, "dir_lbl");
	dirTextf = new JTextField(20);
	dirLbl.setLabelFor(dirTextf);
	// Minimum size is set to the preferred size so GridBagLayout does not shrink the field to
	// nothing when space runs short.
	dirTextf.setMinimumSize(dirTextf.getPreferredSize());
	dirTextf.addKeyListener(
	    new KeyAdapter() {
		// keyPressed fires before the character reaches the field, so the caret listener also
		// calls updateStatus once the text has changed.
		public void keyPressed(KeyEvent e) {
        	    updateStatus();
		}
    	});
	dirTextf.addCaretListener(new TextCaretListener());


	initRadioButton(netservBtn, "net_serv_lbl");
	netservBtn.setActionCommand("NETSERVER");

	netservBtn.addItemListener(
            new ItemListener() {
		public void itemStateChanged(ItemEvent e) {

		    updateStatus();
		    serverLbl.setEnabled(true);
		    dir1Lbl.setEnabled(true);
		    dir1Textf.setEnabled(true);
	            svrTextf.setEnabled(true);
		    dirLbl.setEnabled(false);
		    dirTextf.setEnabled(false);
		}
            }
	);

        btnGroup = new ButtonGroup();
        btnGroup.add(localBtn);
        btnGroup.add(netservBtn);

	initLabel(serverLbl, "svr_name_lbl");
	serverLbl.setEnabled(false);
	svrTextf = new JTextField(20);
	serverLbl.setLabelFor(svrTextf);
	svrTextf.setMinimumSize(svrTextf.getPreferredSize());
	svrTextf.addKeyListener(
	    new KeyAdapter() {
		public void keyPressed(KeyEvent e) {
			updateStatus();
		}
    	});
	svrTextf.setEnabled(false);
	

	initLabel(dir1Lbl, "dir1_lbl");
	dir1Lbl.setEnabled(false);
	dir1Textf = new JTextField(20);
	dir1Lbl.setLabelFor(dir1Textf);
	dir1Textf.setMinimumSize(dir1Textf.getPreferredSize());
	dir1Textf.addKeyListener(
	    new KeyAdapter() {
		public void keyPressed(KeyEvent e) {
			updateStatus();
		}
    	});
	dir1Textf.setEnabled(false);

	//attach caret listeners to detect changes on screen fields.
	svrTextf.addCaretListener(new TextCaretListener());
	dir1Textf.addCaretListener(new TextCaretListener());

	// Rows in order: lead-in label, local button, local directory, network button, server name,
	// server directory.
	int grid_y = 0;
	Constraints.constrain(
		this, // conatinter object
		leadinLbl, //componet object
		0, //gridx
		grid_y, //gridy
		1, //gridwidth
		1, //gridheight
		GridBagConstraints.NONE, //fill
		GridBagConstraints.WEST, //anchor
		0.0, // weightx
		0.0, //weighty
		24, //top
		12, //left
		0, //bottom
		0); //right

	grid_y = grid_y +1;
	Constraints.constrain(
		this, // conatinter object
		localBtn, //componet object
		0, //gridx
		grid_y, //gridy
		1, //gridwidth
		1, //gridheight
		GridBagConstraints.NONE, //fill
		GridBagConstraints.WEST, //anchor
		0.0, // weightx
		0.0, //weighty
		5, //top
		24, //left
		0, //bottom
		0); //right

        grid_y = grid_y +1;
	Constraints.constrain(
		this, // conatinter object
		dirLbl, //componet object
		0, //gridx
		grid_y, //gridy
		1, //gridwidth
		1, //gridheight
		GridBagConstraints.NONE, //fill
		GridBagConstraints.WEST, //anchor
		0.0, // weightx
		0.0, //weighty
		5, //top
		40, //left
		0, //bottom
		0); //right

      
	Constraints.constrain(
		this, // conatinter object
		dirTextf, //componet object
		1, //gridx
		grid_y, //gridy
		1, //gridwidth
		1, //gridheight
		GridBagConstraints.NONE, //fill
		GridBagConstraints.WEST, //anchor
		0.0, // weightx
		0.0, //weighty
		5, //top
		12, //left
		0, //bottom
		0); //right

	grid_y = grid_y +1;
	Constraints.constrain(
		this, // conatinter object
		netservBtn, //componet object
		0, //gridx
		grid_y, //gridy
		1, //gridwidth
		1, //gridheight
		GridBagConstraints.NONE, //fill
		GridBagConstraints.WEST, //anchor
		0.0, // weightx
		0.0, //weighty
		10, //top
		24, //left
		0, //bottom
		0); //right

        grid_y = grid_y +1;
	Constraints.constrain(
		this, // conatinter object
		serverLbl, //componet object
		0, //gridx
		grid_y, //gridy
		1, //gridwidth
		1, //gridheight
		GridBagConstraints.NONE, //fill
		GridBagConstraints.WEST, //anchor
		0.0, // weightx
		0.0, //weighty
		5, //top
		40, //left
		0, //bottom
		0); //right

	Constraints.constrain(
		this, // conatinter object
		svrTextf, //componet object
		1, //gridx
		grid_y, //gridy
		1, //gridwidth
		1, //gridheight
		GridBagConstraints.NONE, //fill
		GridBagConstraints.WEST, //anchor
		0.0, // weightx
		0.0, //weighty
		5, //top
		12, //left
		0, //bottom
		0); //right

        grid_y = grid_y +1;
	Constraints.constrain(
		this, // conatinter object
		dir1Lbl, //componet object
		0, //gridx
		grid_y, //gridy
		1, //gridwidth
		1, //gridheight
		GridBagConstraints.NONE, //fill
		GridBagConstraints.NORTHWEST, //anchor
		0.0, // weightx
		0.0, //weighty
		5, //top
		40, //left
		0, //bottom
		0); //right

	// Only this last cell has weights, so it takes all extra space and the other rows stay packed
	// at the top left.
	Constraints.constrain(
		this, // conatinter object
		dir1Textf, //componet object
		1, //gridx
		grid_y, //gridy
		1, //gridwidth
		1, //gridheight
		GridBagConstraints.NONE, //fill
		GridBagConstraints.NORTHWEST, //anchor
		1.0, // weightx
		1.0, //weighty
		5, //top
		12, //left
		0, //bottom
		0); //right

	this.addFocusListener(EnableNextListener);


    }

    /**
     * Initialize the Action String of Buttons
     */
    private void initRadioButton(JRadioButton button, String key) {
        actionString = new ActionString(bundle, key);
        button.setText(actionString.getString());
        button.setMnemonic(actionString.getMnemonic());
    }

    /**
     * Initialize the Action String of Labels
     */
    private void initLabel(JLabel label, String key) {
        // Because of setLabelFor, the label's mnemonic moves focus to its text field. Each call
        // replaces the actionString field.
        actionString = new ActionString(bundle, key);
        label.setText(actionString.getString());
        label.setDisplayedMnemonic(actionString.getMnemonic());
    }

    /**
     * Hook for subclasses, called on key presses, caret moves, focus changes and radio button
     * changes.
     */
    protected void updateStatus() {
    } //updateStatus method

    public void start() {
    } //start method

    public boolean stop(boolean next) {
        
        return true;
    } //stop method
    
    public void reset() { 
    } //reset method

    public boolean isSubStep() {
        return false;
    } //isSubStep method

    class EnableNextListener implements FocusListener {
       public void focusGained(FocusEvent evt) {
            updateStatus();
        }

       public void focusLost(FocusEvent evt) {
            updateStatus();
        }
    }

    class TextCaretListener implements CaretListener {
        public void caretUpdate(CaretEvent evt) {
            updateStatus();
        }
    }

}
