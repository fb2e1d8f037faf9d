/*
 * Keeps the new user's entries in fields of the wizard itself. NameCard, PasswordCard and
 * ReviewCard are inner classes that write those fields directly, while the user ID, group, home
 * directory and mailbox cards are separate classes that go through the public getters and setters.
 * The constructor registers the seven cards in order under fixed names, makes nameCard the first,
 * and loads help for the four outside cards. Forward stops on the inner cards check and store
 * their entries. The review card's forward stop calls doFinish, which builds a UserObj from the
 * stored fields and adds it through the user manager. It then passes the matching smuser command
 * line to ShowCommands, drops the cached user list, appends the user to the users view and cancels
 * the wizard.
 */
package com.sun.admin.usermgr.client.users;

import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.CheckSyntax;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.ErrorDialog;
import com.sun.admin.cis.common.FlowArea;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.cis.common.ShowCommands;
import com.sun.admin.usermgr.client.VUserMgr;
import com.sun.admin.usermgr.common.SolGroupAttr;
import com.sun.admin.usermgr.common.SolHomedirAttr;
import com.sun.admin.usermgr.common.SolPasswordAttr;
import com.sun.admin.usermgr.common.SolServerPartialSuccessException;
import com.sun.admin.usermgr.common.SolServicesAttr;
import com.sun.admin.usermgr.common.UserObj;
import com.sun.management.viper.console.gui.deck.VDeckManager;
import com.sun.management.viper.console.gui.wizard.VWizard;
import com.sun.management.viper.console.gui.wizard.VWizardCard;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * The wizard that adds one user: name, user ID, password, primary group, home directory and
 * mailbox, one card each, then a review card whose Finish adds the user through the back end
 * and shows it in the users view.
 */
public class AdminUserWizard extends VWizard {

    private VUserMgr theApp;
    private UserContent userContent;
    private ResourceBundle bundle;
    private GenInfoPanel infoPanel;
    /**
     * Read from the application context once, in the constructor, and returned by isLocalScope.
     */
    private boolean localScope;

    private String userName = "";
    private String fullName = "";
    private String description = "";
    private String uID = "";
    private String password = "";
    private String group;
    private String server;
    /**
     * Empty until NameCard fills in a default from the user name or the home directory card sets a
     * path.
     */
    private String pathname = "";
    /**
     * Starts as the management server, and so does server; the mailbox and home directory cards
     * may replace either one.
     */
    private String mailServer;

    private AdminUserUIDStep uidCard;
    private AdminUserGroupStep groupCard;
    private AdminUserHomeDirStep homeDirCard;
    private AdminUserMailboxStep mailboxCard;

    /**
     * @param solaris a Solaris account (always so here)
     * @param pdc a Windows domain account (not offered)
     */
    public AdminUserWizard(VUserMgr theApp, UserContent userContent, String title,
	    boolean solaris, boolean pdc) {
	super();
	this.theApp = theApp;
	this.userContent = userContent;
	this.bundle = theApp.getResourceBundle();
	setTitle(title);
	infoPanel = new GenInfoPanel(this);
	localScope = theApp.getApplicationContext().isLocalScope();
	mailServer = theApp.getApplicationContext().getMgmtServer();
	server = mailServer;

	uidCard = new AdminUserUIDStep(theApp, this);
	groupCard = new AdminUserGroupStep(theApp, this);
	homeDirCard = new AdminUserHomeDirStep(theApp, this);
	mailboxCard = new AdminUserMailboxStep(theApp, this);

	// These names are the keys used by addCard, setFirst and any setNext call, so they must match
	// exactly.
	addCard("nameCard", new NameCard());
	addCard("uidCard", uidCard);
	addCard("passwordCard", new PasswordCard());
	addCard("groupCard", groupCard);
	addCard("homeDirCard", homeDirCard);
	addCard("mailboxCard", mailboxCard);
	addCard("reviewCard", new ReviewCard());
	setFirst("nameCard");
	setShowsSteps(true);

	// The wizard's infoPanel is created above, before these calls.
	uidCard.loadHelp();
	groupCard.loadHelp();
	homeDirCard.loadHelp();
	mailboxCard.loadHelp();
    }

    public void init() {
	super.init();
	// Turns on forward movement for the whole deck after the base setup has run.
	setDeckProperty("vwp.canmoveforward", "vwp.true");
    }

    public GenInfoPanel getInfoPanel() {
	return infoPanel;
    }

    public boolean isLocalScope() {
	return localScope;
    }

    public String getUserName() {
	return userName;
    }

    public String getUID() {
	return uID;
    }

    public void setUID(String uid) {
	this.uID = uid;
    }

    public void setGroup(String group) {
	this.group = group;
    }

    public String getPathname() {
	return pathname;
    }

    public void setPathname(String pathname) {
	this.pathname = pathname;
    }

    public String getServer() {
	return server;
    }

    public void setServer(String server) {
	this.server = server;
    }

    public String getMailServer() {
	return mailServer;
    }

    public void setMailServer(String mailServer) {
	this.mailServer = mailServer;
    }

    /**
     * Public here so that card classes outside this file can reach the wizard's deck manager.
     */
    public VDeckManager getManager() {
	return super.getManager();
    }

    /** A card of labelled fields. */
    private abstract class FieldCard extends VWizardCard {

	private int row = 0;

	/**
	 * The explanation text always takes row 0, so the fields start on row 1.
	 */
	FieldCard(String titleKey, String explainKey) {
	    setTitle(ResourceStrings.getString(bundle, titleKey));
	    setLayout(new GridBagLayout());
	    Constraints.constrain(this, new FlowArea(ResourceStrings.getString(bundle, explainKey)),
		0, row++, 2, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
		1.0, 0.0, 5, 5, 5, 5);
	}

	/**
	 * Works like the field helpers of the other cards, but with horizontal fill, so the field
	 * stretches across the card.
	 */
	JTextField field(String labelKey, JTextField f) {
	    JLabel label = new JLabel(ResourceStrings.getString(bundle, labelKey));
	    label.setLabelFor(f);
	    Constraints.constrain(this, label, 0, row, 1, 1, GridBagConstraints.NONE,
		GridBagConstraints.EAST, 0.0, 0.0, 5, 10, 0, 0);
	    Constraints.constrain(this, f, 1, row++, 1, 1, GridBagConstraints.HORIZONTAL,
		GridBagConstraints.WEST, 1.0, 0.0, 5, 5, 0, 5);
	    return f;
	}

	/**
	 * Must be called after the last field, so that the filler panel lands below every row and
	 * takes the spare space.
	 */
	void end() {
	    Constraints.constrain(this, new JPanel(), 0, row++, 2, 1, GridBagConstraints.BOTH,
		GridBagConstraints.WEST, 1.0, 1.0, 0, 0, 0, 0);
	}

	/**
	 * Enables both directions and keeps Finish off; NameCard and ReviewCard change some of these
	 * settings in their own start methods.
	 */
	public void start() {
	    super.start();
	    setProperty("vwp.canmovebackward", "vwp.true");
	    setProperty("vwp.canmoveforward", "vwp.true");
	    setProperty("vwp.finishstate", "vwp.false");
	}

	public void reset() {
	}
    }

    private class NameCard extends FieldCard {

	private JTextField nameField = new JTextField(16);
	private JTextField fullField = new JTextField(24);
	private JTextField descField = new JTextField(24);

	NameCard() {
	    super("au_wiz_name_step", "au_wiz_name_explain");
	    field("au_wiz_user_name", nameField);
	    field("au_wiz_full_name", fullField);
	    field("au_wiz_description", descField);
	    end();
	}

	public void start() {
	    super.start();
	    // This is the first card, so there is nothing to go back to.
	    setProperty("vwp.canmovebackward", "vwp.false");
	}

	public boolean stop(boolean forward) {
	    if (!forward)
		return true;
	    String name = nameField.getText().trim();
	    if (!CheckSyntax.isNameOK(name)) {
		new ErrorDialog(theApp.getFrame(), CheckSyntax.getErrorString());
		return false;
	    }
	    userName = name;
	    fullName = fullField.getText().trim();
	    description = descField.getText().trim();
	    // A default is set only when no path exists yet, so a path that is already there is kept.
	    // For example, for the user name "user1" the default is "/export/home/user1".
	    if (pathname == null || pathname.length() == 0)
		pathname = "/export/home/" + userName;
	    return true;
	}
    }

    private class PasswordCard extends FieldCard {

	private JPasswordField pwField = new JPasswordField(16);
	private JPasswordField confField = new JPasswordField(16);

	PasswordCard() {
	    super("au_wiz_password_step", "au_wiz_password_explain");
	    field("au_wiz_user_pw1_lbl", pwField);
	    field("au_wiz_user_pw2_lbl", confField);
	    end();
	}

	public boolean stop(boolean forward) {
	    if (!forward)
		return true;
	    String pw = new String(pwField.getPassword());
	    String conf = new String(confField.getPassword());
	    // Both the length check and the match check must pass; the message shown comes from
	    // CheckSyntax.
	    if (!CheckSyntax.isPasswordLenOK(pw) || !CheckSyntax.isPasswordConf(pw, conf)) {
		new ErrorDialog(theApp.getFrame(), CheckSyntax.getErrorString());
		return false;
	    }
	    // Kept in the wizard until makeUser passes it to setUpPassword.
	    password = pw;
	    return true;
	}
    }

    private class ReviewCard extends FieldCard {

	private JLabel summary = new JLabel();

	ReviewCard() {
	    super("au_wiz_review_step", "au_wiz_review_explain");
	    Constraints.constrain(this, summary, 0, 1, 2, 1, GridBagConstraints.HORIZONTAL,
		GridBagConstraints.WEST, 1.0, 0.0, 5, 10, 0, 5);
	    end();
	}

	public void start() {
	    super.start();
	    // The html wrapper lets one JLabel show several lines separated by br. For example: "user1
	    // (1001)", then the full name, the description, the group, "host:/export/home/user1" and
	    // the mail server.
	    summary.setText("<html>" + userName + " (" + uID + ")<br>" + fullName + "<br>"
		+ description + "<br>" + group + "<br>" + server + ":" + pathname + "<br>"
		+ mailServer + "</html>");
	    // This is the last card, so forward movement is off and Finish is on.
	    setProperty("vwp.canmoveforward", "vwp.false");
	    setProperty("vwp.finishstate", "vwp.true");
	}

	public boolean stop(boolean forward) {
	    if (!forward) {
		// Finish is turned off again when leaving backwards, so the earlier cards do not offer it.
		setProperty("vwp.finishstate", "vwp.false");
		return true;
	    }
	    // Returns doFinish's result, so an add that the back end refuses gives false here.
	    return doFinish();
	}
    }

    /**
     * Every user made here is of type "normal", has no automounted home directory and gets the
     * /bin/sh shell. The password attribute object is new and empty. The object returned by
     * setUpPassword is the one that gets added.
     */
    private UserObj makeUser() {
	UserObj user = new UserObj(userName);
	user.setUserType("normal");
	user.setUserFullName(fullName);
	user.setUserDescription(description);
	user.setUserID(uID);
	user.setSolPasswordAttr(new SolPasswordAttr());
	SolGroupAttr g = new SolGroupAttr();
	g.setPrimaryGroup(group);
	user.setSolGroupAttr(g);
	SolHomedirAttr h = new SolHomedirAttr();
	h.setServer(server);
	h.setPathname(pathname);
	h.setAutomount(false);
	user.setSolHomedirAttr(h);
	SolServicesAttr s = new SolServicesAttr();
	s.setMailServer(mailServer);
	s.setInitialShell("/bin/sh");
	user.setSolServicesAttr(s);
	return theApp.getUserMgr().setUpPassword(password, user);
    }

    /** Adds the user; the wizard closes when that worked. */
    private boolean doFinish() {
	// A partial success from the server is only shown as information, and the steps after it still
	// run. Any other AdminException is reported, and the method returns false before anything else
	// happens.
	UserObj user = makeUser();
	try {
	    theApp.getUserMgr().addUser(user);
	} catch (SolServerPartialSuccessException e) {
	    new ErrorDialog(theApp.getFrame(), ResourceStrings.getString(bundle, "er_information"),
		e.getLocalizedMessage(), true);
	} catch (AdminException e) {
	    theApp.reportErrorException(e);
	    return false;
	}
	// For example, user1, user ID 1001, group staff, server host and path /export/home/user1 give
	// "-n user1 -u 1001 -g staff -d host:/export/home/user1".
	ShowCommands.executeCommand("-n " + userName + " -u " + uID + " -g " + group + " -d "
	    + server + ":" + pathname, "/usr/sadm/bin/smuser add", new String[] {userName},
	    theApp, "CLIAddUser", bundle);
	// Drops the cached list of all users, so the new user is not missing from a later listing.
	theApp.setAllUsersCache(null);
	Vector added = new Vector(1);
	added.addElement(user);
	userContent.appendToResultsPane(added);
	// Closes the wizard only after the user has been added and shown.
	cancelWizard();
	return true;
    }
}
