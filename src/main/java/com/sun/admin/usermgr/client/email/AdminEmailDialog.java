/*
 * A Swing dialog that either creates a new mail alias or edits an existing one, depending on
 * whether the constructor receives an alias object. The constructor builds an alias-name field and
 * a members text area, enables OK only when the user manager reports write authorization, and
 * attaches context-help focus listeners. Pressing OK starts a worker thread. That thread runs
 * isEmailSyntaxOK and then either isCreateEmailOK or isModifyEmailOK, and disposes the dialog only
 * when both succeed. The applyInProgress flag, always read and written under applyLock, stops a
 * second OK press or a Cancel while that thread runs. The thread's finally block clears the flag
 * and calls waitOff.
 */
package com.sun.admin.usermgr.client.email;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.AdminCommonTools;
import com.sun.admin.cis.common.AdminDialog;
import com.sun.admin.cis.common.CheckSyntax;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.ErrorDialog;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ISOLatinDocument;
import com.sun.admin.cis.common.ISOLatinField;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.cis.common.ShowCommands;
import com.sun.admin.usermgr.client.Content;
import com.sun.admin.usermgr.client.UMgrContextHelpListener;
import com.sun.admin.usermgr.client.VUserMgr;
import com.sun.admin.usermgr.common.EmailAliasObj;
import com.sun.management.viper.console.VConsoleEvent;
import com.sun.management.viper.console.VScopeNode;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

// Dialog to add a new email alias or modify an existing one
public class AdminEmailDialog extends AdminDialog {

    /**
     * Upper bound on the trimmed members text checked in isEmailSyntaxOK; a 1001-character list is
     * rejected, while exactly 1000 characters passes.
     */
    public static final int MAX_CHAR_MEM_LIST = 1000;
    /**
     * Used as the substring offset in the mailing-list check, so ":include: /etc/list" leaves "
     * /etc/list", which is trimmed before the path check.
     */
    public static final int LEN_INCLUDE = 9; // ":include:".length
    /**
     * Separator used both to split members in parseOutAddresses and to join lines in
     * removeNewlines, so stored expansions and parsed lists agree.
     */
    private static final char SEP_CHAR = ',';

    private JButton okButton;
    private JButton cancelButton;
    private ISOLatinField emailTextField;
    private JTextArea emailMemTextArea;
    private GenInfoPanel infoPanel;
    private JPanel blankPanel;

    /**
     * Chooses the title, the help keys, the initial field contents and which apply method the OK
     * thread calls.
     */
    private boolean bAddingNewAlias = false;
    /**
     * Stays null in add mode; isModifyEmailOK clones it and also passes it as the old value to
     * modifyEmailAlias.
     */
    private EmailAliasObj thisEmailObj = null; //this is the alias being edited
    private String strOrigAliasname = "";

    private VUserMgr theApp;
    private ResourceBundle bundle;

    private EmailContent emailContent;

    private ActionString actionString;

    /**
     * Replaced with Boolean constants rather than mutated, and only touched inside
     * synchronized(applyLock) blocks.
     */
    private Boolean applyInProgress = new Boolean(false);
    private final Object applyLock = new Object();


    /**
     * Passing no alias object puts the dialog in add mode with empty fields.
     */
    public AdminEmailDialog(VUserMgr theApp, EmailContent emailContent) {
        this(theApp, emailContent, null);
    }


    /**
     * A non-null emailObj selects edit mode and prefills both fields from it; the dialog is
     * created non-modal.
     */
    public AdminEmailDialog(VUserMgr theApp, EmailContent emailContent, EmailAliasObj emailObj) {
	super(theApp.getFrame(), "", false);

	this.theApp = theApp;
	this.bundle = theApp.getResourceBundle();
	this.emailContent = emailContent;

	if (emailObj == null) {
	    bAddingNewAlias = true;
	    setTitle(ResourceStrings.getString(bundle, "new_email_title"));
	}
	else {
	    bAddingNewAlias = false;
	    strOrigAliasname = emailObj.getAliasName();
	    setTitle(ResourceStrings.getString(bundle, "email_props"));

		AdminCommonTools.CMN_HandleOutput("Setting emailObj: " + emailObj);
		AdminCommonTools.CMN_HandleOutput("This emailObj: " + thisEmailObj);


	    thisEmailObj = emailObj;
	}

	// The panel is built only after the mode and thisEmailObj are set, because createEmailPanel
	// reads both to prefill the fields.
	infoPanel = getInfoPanel();
	blankPanel = getRightPanel();
	blankPanel.setLayout(new BorderLayout());
	blankPanel.add("Center", createEmailPanel());


	// OK Button
	okButton = getOKBtn();
	// Each button gets its own listener instance; the listener tells OK from Cancel by comparing
	// the event source.
	okButton.addActionListener(new OKCancelButtonListener());
	// Disabled by default so that, without write authorization, the dialog can only be cancelled
	// or closed.
	okButton.setEnabled(false);
	//OK button is only enabled with user manager write authorization
	if (theApp.getUserMgr().hasUserMgrWriteAuth())
	    okButton.setEnabled(true);


	// Cancel Button
	cancelButton = getCancelBtn();
	cancelButton.addActionListener(new OKCancelButtonListener());

	// Packed before centering so that getSize below returns the laid-out size rather than zero.
	pack();


	// Attach focus listeners

        Vector objects = new Vector(6);

       	// this listener will set the default context-sensitive message
	// when none of the other listeners for components are "active".
	// This requires distributed help listener - hence objects argument.

        if (bAddingNewAlias) {
            // The listeners share the objects vector so that the default help message can take
            // over when none of them holds focus.
            emailTextField.addFocusListener(new UMgrContextHelpListener(theApp, objects, infoPanel, "email_add_alias"));
            emailMemTextArea.addFocusListener(new UMgrContextHelpListener(theApp, objects, infoPanel, "email_add_members"));

            setDefaultFocusListener(new UMgrContextHelpListener(theApp, objects, infoPanel, "email_add"), true);
        } else {
            emailTextField.addFocusListener(new UMgrContextHelpListener(theApp, objects, infoPanel, "email_prop_alias"));
            emailMemTextArea.addFocusListener(new UMgrContextHelpListener(theApp, objects, infoPanel, "email_prop_members"));

            setDefaultFocusListener(new UMgrContextHelpListener(theApp, objects, infoPanel, "email_prop"), true);
        }


	// center dialog

	Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
       	setLocation(screenSize.width/2 - getSize().width/2,
	            screenSize.height/2 - getSize().height/2);
       	// Closing the window disposes it directly without consulting applyInProgress, unlike the
       	// Cancel button.
       	addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent event) {
            	dispose();
            }
	});
    }


 // Create panel for general attributes
    private JPanel createEmailPanel() {

        // Grid-bag layout: the name label and field share row 0, the members label spans row 1,
        // and the scrolled text area spans row 2 with weight 1.0 in both directions, so it absorbs
        // any extra space when the dialog is resized.
        JPanel emailPanel = new JPanel();
        emailPanel.setLayout(new GridBagLayout());

        // Email Name Textfield
        JLabel emailLabel = new JLabel();
        setUpLabel(emailLabel, "alias_name");

        // constrain x y width height wx wy fill
        Constraints.constrain(emailPanel, emailLabel,
                0, 0, 1, 1, 0, 16,
                0.0, 0.0, 30, 24, 10, 0);

        // Created before the branch below so edit mode can load the existing expansion into it.
        emailMemTextArea = new JTextArea(9, 33);
        emailMemTextArea.setDocument(new ISOLatinDocument(-1,
                    emailMemTextArea));

        if (bAddingNewAlias)
            emailTextField = new ISOLatinField(-1, "",
                15);
        else{
            emailTextField = new ISOLatinField(-1,
                thisEmailObj.getAliasName(),
                15);
            // The stored expansion is the comma-joined form produced by removeNewlines, so an
            // edited alias shows its members on one line.
            emailMemTextArea.setText(thisEmailObj.getAliasExpansion());
        }

        // Pinning the minimum size to the preferred size keeps GridBagLayout from shrinking the
        // field to nothing when space is short.
        emailTextField.setMinimumSize(emailTextField.getPreferredSize());
        emailLabel.setLabelFor(emailTextField);

        // constrain x y width height wx wy fill
        Constraints.constrain(emailPanel, emailTextField,
                1, 0, 1, 1, 0, 16,
                1.0, 0.0, 30, 16, 10, 0);


	// Email Members Textarea
	JLabel memberLabel = new JLabel(ResourceStrings.getString(bundle,
                "alias_mem"));
	setUpLabel(memberLabel, "alias_mem");

	// constrain x y width height wx wy fill
        Constraints.constrain(emailPanel, memberLabel,
                0, 1, 2, 1, 0,
                16, 1.0, 0.0, 20, 24, 10, 0);

        // Word wrapping keeps long comma lists visible without horizontal scrolling.
        emailMemTextArea.setLineWrap(true);
        emailMemTextArea.setWrapStyleWord(true);

        memberLabel.setLabelFor(emailMemTextArea);

        // constrain x y width height wx wy fill
        Constraints.constrain(emailPanel, new JScrollPane(emailMemTextArea), 0, 2, 2, 1, 1, 18,
                1.0, 1.0, 10, 24, 10, 15);



	return emailPanel;
   }

    /**
     * Reads the label text and mnemonic from one resource key; the actionString field is
     * overwritten on each call.
     */
    private void setUpLabel(JLabel label, String key) {
        actionString = new ActionString(bundle, key);
        label.setText(actionString.getString());
        label.setDisplayedMnemonic(actionString.getMnemonic());
    }

    /**
     * Leaves the Enter key with no action in this dialog.
     */
    public void onEnterKey() {
    }

    /**
     * Runs the checks in a fixed order and stops at the first failure, showing its error dialog
     * and returning false. Alias-name checks come first, then bracket and quote balance. An empty
     * members list is accepted at that point. Only non-empty lists go on to the length, comma,
     * character and delivery-syntax checks.
     */
    public boolean isEmailSyntaxOK() {
	String[] emailBadChars = {"0", " ", "@", ".", "-", "_", "<", ">", "(", ")", "\""};
	String[] memberBadChars = {"0", "@", ".", "-", "_", "/", "\\", ":", "\"", "|", ",", " ", "\t", "\n", "\r"};


        String emailName = emailTextField.getText();
	String emailMembers = emailMemTextArea.getText();

	// validate the value for the email alias as well

        if (emailTextField.getText().equals("")) {
	    new ErrorDialog(theApp.getFrame(), ResourceStrings.getString(bundle,
	  		"er_email_add"));
	    return false;
	}

	if (!CheckSyntax.isStringOK(emailTextField.getText(),
				emailBadChars)) {
	    new ErrorDialog(theApp.getFrame(), ResourceStrings.getString(bundle,
			"er_email_chars"));
	    return false;
	}

	// The empty name was already rejected above, so charAt(0) is safe here. A name such as
	// "2staff" fails, while "<staff>" passes on to the bracket-balance check.
	if (!(Character.isLetter(emailTextField.getText().charAt(0)) ||
        (emailTextField.getText().charAt(0) == '<'))) {
	    new ErrorDialog(theApp.getFrame(), ResourceStrings.getString(bundle,
			"er_email_name1"));
	    return false;
	}
        // Matched case-insensitively, so "Postmaster" and "POSTMASTER" also need at least one
        // member.
        if ( emailName.equalsIgnoreCase("postmaster") ) {
            if ( emailMemTextArea.getText().trim().equals("") ) {
                    new ErrorDialog(theApp.getFrame(), ResourceStrings.getString(bundle,
                                "er_email_postmaster_null"));
                return false;
            }
        }
        if ( emailName.equalsIgnoreCase("MAILER-DAEMON") ) {
            if ( emailMemTextArea.getText().trim().equals("") ) {
                    new ErrorDialog(theApp.getFrame(), ResourceStrings.getString(bundle,
                                "er_email_maildaemon_null"));
                return false;
            }
        }


	// validity test for syntax ends ...
	if (!doSyntaxEndsMatchUp(emailName)) {
        return false;
    }

        String trimmedEmailMem = emailMembers.trim();

	  // Expansion can be empty
        if (trimmedEmailMem == null || trimmedEmailMem.equals("")) {
        // Returning here skips every member check below, so an alias may have an empty expansion
        // unless its name is postmaster or MAILER-DAEMON.
        return true;
    }

	// usability check to limit amount of displayed data
	if (trimmedEmailMem.length() > MAX_CHAR_MEM_LIST) {
	    new ErrorDialog(theApp.getFrame(), ResourceStrings.getString(bundle,
			"er_email_members1"));
	    return false;
	}


	// Check members syntax for comma usage only:
	// Rule: comma separated lists IS NOT a comma separated list if it has
	// 1) two or more consecutive commas
	// 2) comma at beginning or end of list
	// Otherwise, treatment is valid, but not necessaryly recommended.

	if (!isCommaUsageOK(trimmedEmailMem)) {
	    new ErrorDialog(theApp.getFrame(), ResourceStrings.getString(bundle,
			"er_email_bad_comma"));
	    return false;
	}



	// Check members for characters outside the allowed set.

	if (!CheckSyntax.isStringOK(emailMemTextArea.getText(),
				    memberBadChars)) {
	    new ErrorDialog(theApp.getFrame(), ResourceStrings.getString(bundle,
			"er_email_members2"));
	    return false;
	}


        // Reaching this call means every comma-separated piece is non-empty, which
        // isValidDeliverySyntax needs for its charAt(0).
        if (!isValidDeliverySyntax(emailMemTextArea.getText())) {
	    return false;
	}

        return true;
    }


    /**
     * Any empty piece after splitting fails the check. For example, "a,,b" gives "a", "", "b", and
     * "a, ,b" also yields an empty piece once the remainder is trimmed. Precondition: the argument
     * is non-empty, or charAt(0) below throws.
     */
    private boolean isCommaUsageOK(String validStringOfEmailMembers) {

	// Parse out addresses
	boolean commaUsageOK = true;
	String address="";
	String[] addresses = parseOutAddresses(validStringOfEmailMembers);

	for (int i = 0; i < addresses.length; i++) {

	    address = addresses[i].trim();

	    if (address == null || address.equals("")) {
		commaUsageOK = false;
	    }
	}
	// also can't start or end with comma
	if (validStringOfEmailMembers.charAt(0) == ',' ||
	    validStringOfEmailMembers.charAt(validStringOfEmailMembers.length()-1) == ',') {
	    commaUsageOK = false;
	}


	return commaUsageOK;
    }


    /**
     * Classifies each address by its first character. A leading '/' means a file path, '|' or '"|'
     * means a program, ':' means an include list, and anything else is a plain address. Each class
     * gets its own check, and the first failure shows a dialog and returns false.
     */
    private boolean isValidDeliverySyntax(String validStringOfEmailMembers) {

	char startChar, secondChar, firstNonBlankNonQuoteChar, endChar;

	// Parse out addresses
	boolean isDeliverySyntaxOK = true;
	String address="";
	String[] addresses = parseOutAddresses(validStringOfEmailMembers);

	for (int i = 0; i < addresses.length; i++) {

	    address = addresses[i].trim();

	    // Safe only because isCommaUsageOK has already rejected empty pieces.
	    startChar = address.charAt(0);
	    // The NUL sentinel marks a one-character address, so a lone "/" can be told apart from a
	    // real path below.
	    secondChar = '\0';
	    if (address.length() > 1)
		secondChar = address.charAt(1);
            // RULES for delivery, checking only for specific cases that can be
	    // checked with relative ease:
	    // 1) file: must be pathname lexical form
	    // 2) program: must end with quote if start with quote
	    // 3) mailing list: must start as ":include:"

            if ((startChar == '/') && (secondChar == '\0')) {
		new ErrorDialog(theApp.getFrame(), ResourceStrings.getString(bundle,
			"er_email_bad_file_path"));
		return false;
	    }

	    if (startChar == '/') { // file name
		// must follow pathname rules.
		if (!CheckSyntax.isHomeDirPathnameOK(address)) {
		    new ErrorDialog(theApp.getFrame(), ResourceStrings.getString(bundle,
			"er_email_bad_file_path"));
		    return false;
		}
	    }
	    else if ((startChar == '|') || ((startChar == '"') && (secondChar == '|'))) {
		// program ["]|expansion["]

		// find non-blank non-quote (") char in from beginning of string
		if (startChar == '|') {
		    // A pipe with nothing after it, such as "|" or "|   ", has no program to run.
		    if (address.substring(1).trim().length() == 0) {
			new ErrorDialog(theApp.getFrame(), ResourceStrings.getString(bundle,
			    "er_email_expans_bad_path"));
			return false;
		    }
		    // For "| \"/bin/prog x\"" this yields the quote, which the quoting tests below treat
		    // as a quoted program.
		    firstNonBlankNonQuoteChar = address.substring(1).trim().charAt(0);
		}
		else // startChar == '"'
		    firstNonBlankNonQuoteChar = secondChar;

		// find if address ends in quote (")
		endChar = address.charAt(address.length()-1);

		String pathname = "";

		// Example: "\"|/bin/prog" opens a quote that is never closed and is rejected.
		if ((startChar == '"') && !(endChar == '\"')) {
		    new ErrorDialog(theApp.getFrame(), ResourceStrings.getString(bundle,
			"er_email_expans_quote_err"));
		    return false;
		}
		else if ((startChar == '|') &&
			 (!(endChar == '\"')) && ((secondChar == '\"') || (firstNonBlankNonQuoteChar == '\"'))) {
		    // Example: "|\"/bin/prog" has a quote after the pipe but none at the end.
		    new ErrorDialog(theApp.getFrame(), ResourceStrings.getString(bundle,
			"er_email_expans_quote_err"));
		    return false;
		}
		else if (!(startChar == '\"') && !(secondChar == '\"') && !(firstNonBlankNonQuoteChar == '\"') &&
			 (endChar == '\"')) {
		    // Example: "|/bin/prog\"" ends with a quote it never opened.
		    new ErrorDialog(theApp.getFrame(), ResourceStrings.getString(bundle,
			"er_email_expans_quote_err"));
		    return false;
		}
		else if (!(startChar == '\"') && !(secondChar == '\"') && !(firstNonBlankNonQuoteChar == '\"')) {
		    // check if necessary to quote, which is if any spaces
		    if (address.indexOf(' ', 0) != -1) {
			// An unquoted program such as "|/bin/prog -x" contains a space, so it must be wrapped
			// in quotes; quoted forms skip this test and the path check.
			new ErrorDialog(theApp.getFrame(), ResourceStrings.getString(bundle,
			"er_email_expans_need_quotes"));
			return false;
		    }
		    else { // check for pathname lexical correctness
			// Only the text after the pipe is checked as a path, so "|/usr/bin/vacation" checks
			// "/usr/bin/vacation".
			if (!CheckSyntax.isHomeDirPathnameOK(address.substring(1).trim())) {
			    new ErrorDialog(theApp.getFrame(), ResourceStrings.getString(bundle,
				"er_email_expans_bad_path"));
			    return false;
			}
		    }
		}

	    }
	    else if (startChar == ':') { // mailing list
		// Any other word after the colon, such as ":file:/x", is rejected.
		if (!address.startsWith(":include:")) {
		    new ErrorDialog(theApp.getFrame(), ResourceStrings.getString(bundle,
			"er_email_expans_bad_mailing_list"));
		    return false;
		}

		// The prefix is cut off by length, so the remaining list path must itself pass the
		// pathname check.
		if (!CheckSyntax.isHomeDirPathnameOK(address.substring(LEN_INCLUDE).trim())) {
		    new ErrorDialog(theApp.getFrame(), ResourceStrings.getString(bundle,
			"er_email_expans_bad_mailing_list_path"));
		    return false;
		}
	    }
	    else {
		// At this point, any spaces or tabs in address string means
		// that the address should be enclosed with quotes (").
		String addressCopy = address.trim();
		// A space or tab anywhere is allowed only when the whole address is wrapped in double
		// quotes; "\"John Doe\"" passes, while "John Doe" fails.
		for (int j = 0; j < addressCopy.length(); j++) {
		    if ((addressCopy.charAt(j) == ' ' || addressCopy.charAt(j) == '\t') &&
			!(addressCopy.charAt(0) == '\"' && addressCopy.charAt(addressCopy.length()-1) == '\"')) {
			new ErrorDialog(theApp.getFrame(), ResourceStrings.getString(bundle,
					"er_email_expans_bad_quoting"));
			return false;
		    }
		}
	    }
	}


        return isDeliverySyntaxOK;
    }


    /**
     * Repeatedly cuts at the first comma, trimming each piece and the rest. The remainder after
     * the last comma is always added, so n commas give n+1 pieces; " a, b ,c " gives "a", "b",
     * "c". Commas inside quotes are split like any other.
     */
    private String[] parseOutAddresses(String validStringOfEmailMembers) {

	String earliestLeftEndMark="";
	String earliestRightEndMark="";
	int indexStart = 0; // mark index to start next find (inclusive)

	int comma = -1;
	Vector vec = new Vector();

	String strCopy = validStringOfEmailMembers.trim();

	for (comma = strCopy.indexOf(SEP_CHAR); comma != -1; comma = strCopy.indexOf(SEP_CHAR)) {

		vec.addElement(strCopy.substring(0, comma).trim());
		strCopy = strCopy.substring( comma+1).trim();
	}

	if (comma == -1)
	    vec.addElement(strCopy);

	String[] parsedMembers = new String[vec.size()];

	vec.copyInto(parsedMembers);

	return parsedMembers;
    }



    /**
     * Counts each delimiter over the whole name and compares the totals only, so ordering is not
     * examined. Every mismatch found shows its own dialog before false is returned.
     */
    private boolean doSyntaxEndsMatchUp(String emailAliasName) {
	// Checks for enclosing double quotes ", <>, and () matching.
        int leftendBracket = 0;
        int rightendBracket = 0;
        int leftendParen = 0;
        int rightendParen = 0;


        int quote = 0;

	boolean noProblem = true;

        for (int i=0;i<emailAliasName.length();i++) {
            if (emailAliasName.charAt(i) == '<')
                leftendBracket += 1;
            else if (emailAliasName.charAt(i) == '>')
                rightendBracket += 1;
            else if (emailAliasName.charAt(i) == '(')
                leftendParen += 1;
            else if (emailAliasName.charAt(i) == ')')
                rightendParen += 1;
            else if (emailAliasName.charAt(i) == '"')
                quote += 1;
        }

        // handle the braket first
        if ( leftendBracket != rightendBracket ) {
            new ErrorDialog(theApp.getFrame(), ResourceStrings.getString(bundle,
                    "er_email_bracket_mismatch"));
            noProblem = false;
        }

        if ( leftendParen != rightendParen ) {
            new ErrorDialog(theApp.getFrame(), ResourceStrings.getString(bundle,
                    "er_email_paren_mismatch"));
            noProblem = false;
        }

        // Double quotes have no separate open and close character, so balance means an even count.
        if ( (quote % 2) != 0 ) {
            new ErrorDialog(theApp.getFrame(), ResourceStrings.getString(bundle,
                    "er_email_quote_mismatch"));
            noProblem = false;
        }

	return noProblem;
    }


    /**
     * Compares the form against the alias being edited and writes a change only when the
     * normalised values differ. When the name changed, it also renames the selected tree node and
     * asks the console to refresh that scope. On failure it shows the error, clears
     * applyInProgress and returns false, so the dialog stays open.
     */
    public boolean isModifyEmailOK() {

      // Need only consider alias either name or expansionstring changed
      final EmailAliasObj thisEmailObj = this.thisEmailObj;
      // The clone is the working copy, so the original stays available for the equality test and
      // as the old value passed to modifyEmailAlias.
      final EmailAliasObj newEmailObj = (EmailAliasObj) thisEmailObj.clone();
      String[] avpGroups = {"0", "@", ".", "-"};

      // obtain values from form
      String emailNameField = emailTextField.getText();
      String emailMemField = emailMemTextArea.getText();

      // Default: No changes in values in dialog items from current value
      boolean warrantsModificationStillNeedToCheckForChanges = false;
      // Compared before newline normalisation, so adding a stray newline still counts as a
      // possible change.
      final boolean noChangeToAliasName = (thisEmailObj.getAliasName().equals(emailNameField));

        if (noChangeToAliasName) {
            if (!(thisEmailObj.getAliasExpansion().equals(emailMemField)))
            warrantsModificationStillNeedToCheckForChanges = true;
        } else {
            warrantsModificationStillNeedToCheckForChanges = true;
        }



      // Compare values
      if (warrantsModificationStillNeedToCheckForChanges) {

        newEmailObj.setAliasName(emailNameField);
        // Normalised the same way as at creation, so the equals test below can see that, for
        // example, "a\nb" matches a stored "a,b".
        emailMemField = removeNewlines(emailMemField);
        newEmailObj.setAliasExpansion(emailMemField);


        EmailAliasObj newEmailObjToUse = null;
        // Write any changes to name service
        //  Check for any changes, and do set if so. Change is made if:
        // one or more of the values in Entry object are different to resp.
        // values in Modify Environment obj
	try {
            if (!newEmailObj.equals(thisEmailObj)) {
                // The returned object becomes the tree node's payload below; it stays null when no
                // modify call was made.
                newEmailObjToUse = theApp.getUserMgr().modifyEmailAlias(newEmailObj, thisEmailObj);
            }

            // Update the tree using compound model
	    if (!noChangeToAliasName) {
                final Content theNewContent = theApp.getTree().getCurrentContent();
                final VScopeNode treeNode = theNewContent.getTreeNode();
                // Assumes the node being edited is the first selected element of the current
                // content.
                VScopeNode selectedNode = (VScopeNode)theNewContent.getSelected().elementAt(0);

                selectedNode.setText(emailNameField);
                selectedNode.setPayload(newEmailObjToUse);

        	  // The apply runs on the worker thread, so the console event is posted to the event
        	  // thread, and invokeAndWait blocks until it has been handled.
        	  if (!SwingUtilities.isEventDispatchThread()) {
                    try {
                        SwingUtilities.invokeAndWait(new Runnable() {
                                public void run() {
                                    VConsoleEvent ve = new VConsoleEvent(theApp,
                                        "vconsole.updatescope",
                                        treeNode);
                                    theApp.fireConsoleAction(ve);
                                }
                            });
                    } catch (Exception e) {
                    }
                } else {
                    VConsoleEvent ve = new VConsoleEvent(theApp,
                        "vconsole.updatescope",
                        treeNode);
                    theApp.fireConsoleAction(ve);
                }

	    }

        } catch (Exception e) {
            new ErrorDialog(theApp.getFrame(), e.getLocalizedMessage());
	    synchronized (applyLock) {
		applyInProgress = Boolean.FALSE;
	    }
	    theApp.waitOff();
            return false;
       	}
    }
// Also reached when nothing changed, so OK with unchanged fields simply closes the dialog.
return true;
    }



    /**
     * Normalises the members text, adds the alias through the user manager, then builds an
     * smmaillist add command string and passes it to ShowCommands. The new alias is then appended
     * to the results pane. Any exception skips the remaining steps, shows its message, clears
     * applyInProgress and returns false.
     */
    public boolean isCreateEmailOK() {

        boolean returnOK = true;
       	// Create the new obj to be added to name service

        String emailExpans = emailMemTextArea.getText();
        emailExpans= removeNewlines(emailExpans);

        EmailAliasObj newEmail = new EmailAliasObj(emailTextField.getText());
        newEmail.setAliasExpansion(emailExpans);

	try {
            // If this throws, no command text is built and the results pane is left unchanged.
            theApp.getUserMgr().addEmailAlias(newEmail);

	    // Collect the new alias for the results pane
	    final Vector vectorOfEmails = new Vector(1);
	    vectorOfEmails.addElement(newEmail);

            // Example: alias "staff" with expansion "a,b" gives strOp " -n staff -a a -a b"; an
            // empty expansion adds no -a option.
            String strArg = "/usr/sadm/bin/smmaillist add";
            String strOp = " -n "+newEmail.getAliasName();

			  //add members and execution of the CLI
            if (newEmail.getAliasExpansion() != null){
                if ( (newEmail.getAliasExpansion().indexOf(",") ) != -1){
                    String[] mem = (newEmail.getAliasExpansion()).split(",");
                    for (int i=0; i<mem.length; i++) {
                        strOp += " -a "+mem[i];
                    }
                } else
                    if ( !(newEmail.getAliasExpansion().equals("")))
                        strOp += " -a "+newEmail.getAliasExpansion();
            }

            // Only index 0 is filled, with the alias name.
            String[] wmArgs = new String[3];
            wmArgs[0] = newEmail.getAliasName();


			ShowCommands.executeCommand(strOp,strArg,wmArgs,theApp,"CLIAddMailinglist",bundle);

            // The results pane is only updated when an EmailContent was supplied, and the update
            // is routed onto the event thread just as in isModifyEmailOK.
            if (emailContent != null){
		// add item
				if (!SwingUtilities.isEventDispatchThread()) {
					try {
						SwingUtilities.invokeAndWait(new Runnable() {
								public void run() {
									emailContent.appendToResultsPane(vectorOfEmails);
								}
							});
					} catch (Exception e) {
					}
				} else
					emailContent.appendToResultsPane(vectorOfEmails);
			}

        } catch (Exception e) {
	    returnOK = false;
	    new ErrorDialog(theApp.getFrame(), e.getLocalizedMessage());
	    synchronized (applyLock) {
	       applyInProgress = Boolean.FALSE;
	    }
	    theApp.waitOff();
       	}
	return returnOK;
    }


    /**
     * Any run of whitespace and commas that contains a newline or carriage return becomes one
     * comma. Example: "a\n b,\n\nc" becomes "a,b,c". The leading trim removes outer newlines
     * first, and the loop then strips trailing commas, so "a,b," gives "a,b".
     */
    private String removeNewlines(String str){
	// replaces newlines (\n and \r) with commas
       str = str.trim().replaceAll("[\\s,]*[\\n\\r][\\s,]*", String.valueOf(SEP_CHAR));
        // removes trailing commas if any
        while (str.endsWith(",") ) {
           str = str.substring(0, str.length() - 1);
        }
       return str;
    }


    /**
     * One class serves both buttons; OK work runs off the event thread, while Cancel acts
     * directly.
     */
    class OKCancelButtonListener implements ActionListener {
	public void actionPerformed(java.awt.event.ActionEvent event) {

	    try {
		if (event.getSource() == okButton) {

		    // If thread already invoked, just return.
		    synchronized (applyLock) {
		        // The check and the set happen inside one lock, so a second OK click while a
		        // thread runs returns here.
		        if (applyInProgress.booleanValue())
			    return;
			applyInProgress = Boolean.TRUE;
		    }

		    Thread thread = new Thread() {
                        public void run() {

			    try {
			    theApp.waitOn();

			    if (isEmailSyntaxOK()) {
				// Dispose only on success; a failed check or apply leaves the dialog open for
				// correction.
				if (bAddingNewAlias && isCreateEmailOK()) {
				    dispose(); // dispose myself
				}
				else if ((!bAddingNewAlias) && isModifyEmailOK()) {
				    dispose(); // dispose myself
				}
			    }

			    } finally {
			    // Runs after both success and failure, so the flag and waitOn are always undone
			    // even when an apply method has already cleared them.
			    synchronized (applyLock) {
				applyInProgress = Boolean.FALSE;
			    }
			    theApp.waitOff();
			    }
                        }
		    };
		    thread.start();
		}

		else { // CANCEL BUTTON
		    // Cancel is ignored while an apply thread is running, so the dialog cannot vanish
		    // under it.
		    synchronized (applyLock) {
		        if (applyInProgress.booleanValue())
			    return;
		    }
		    dispose(); // dispose myself
		}
	    }
	    catch (Exception e) {
		// Catches failures in this handler itself, such as starting the thread, and resets the
		// same state the worker would.
		new ErrorDialog(theApp.getFrame(), e.getLocalizedMessage());

		synchronized (applyLock) {
		    applyInProgress = Boolean.FALSE;
		}
		theApp.waitOff();
	    }
        }

	}

}
