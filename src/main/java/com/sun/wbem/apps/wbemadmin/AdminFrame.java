/*
 * Presents and edits the access-control entries of a CIM server in a Swing window, with one table
 * of per-user, per-namespace read/write capabilities and one of per-namespace capabilities. After
 * login() checks the user's rights, getDefaultInfo loads every ACL instance into parallel vectors
 * that insertUser and insertNS keep sorted, and the two table models read and write those vectors
 * by row index. Additions and check-box edits are recorded in the changed hashtables and removals
 * in the deleted vectors. On OK, writeChangedValues sends the deletions and then the creates or
 * updates to the server, after which the client is closed and the process exits.
 */
package com.sun.wbem.apps.wbemadmin;

import com.sun.wbem.apps.common.AddSecurityUserDialog;
import com.sun.wbem.apps.common.CIMClientObject;
import com.sun.wbem.apps.common.CIMErrorDialog;
import com.sun.wbem.apps.common.ColumnLayout;
import com.sun.wbem.apps.common.HorizontalSeparator;
import com.sun.wbem.apps.common.LAYOUT_ALIGNMENT;
import com.sun.wbem.apps.common.NameSpaceDialog;
import com.sun.wbem.apps.common.NameSpaceSelectionDialog;
import com.sun.wbem.apps.common.Util;
import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMNameSpace;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMProperty;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.client.CIMClient;
import com.sun.wbem.util.I18N;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

public class AdminFrame extends JFrame implements ActionListener,
	WindowListener, TableModelListener {

    /**
     * OK sends every pending change before exiting; Cancel exits without sending any.
     */
    protected JButton ok;
    protected JButton cancel;

    /**
     * These four buttons are disabled after login when the user accepted read-only access.
     */
    protected JButton addUser;
    protected JButton deleteUser;
    protected JButton addNS;
    protected JButton deleteNS;

    // User table stuff

    protected JTable userTable;
    /**
     * The model's column count is the size of this vector, so the four headings define the user
     * table's four columns.
     */
    protected Vector userTableHeading;
    /**
     * Reads its cells from the frame's vectors below rather than from DefaultTableModel's own
     * data.
     */
    protected UserTableModel userModel;
    /**
     * This vector and the next two are parallel: element i of each describes table row i.
     * insertUser keeps them sorted by user name, then by namespace. Every insert or removal must
     * touch all three before setNumRows is called.
     */
    protected Vector userNameVector;
    protected Vector userNameSpaceVector;
    /**
     * Holds "r", "w", "rw" or "none", as produced by the model's setValueAt, or whatever string
     * the server returned.
     */
    protected Vector userCapabilityVector;
    /**
     * Every namespace on the server, fetched after login and offered by both add dialogs; it is
     * null before login.
     */
    protected Vector nameSpaceList;
    /**
     * Pending creates or updates, keyed by user name + delimiter + namespace and mapping to the
     * capability. Because keys are unique, several edits of one entry leave only the latest value.
     */
    protected Hashtable changedUserValues;
    /**
     * Pending deletions, using the same key form as changedUserValues.
     */
    protected Vector  deletedUsers;

    // NameSpace table stuff

    protected JTable nsTable;
    /**
     * Three headings give the namespace table its three columns.
     */
    protected Vector nsTableHeading;
    protected NameSpaceTableModel nsModel;
    /**
     * Sorted namespace names, parallel to nsCapabilityVector; names loaded from the server are
     * given a trailing backslash.
     */
    protected Vector nsNameVector;
    protected Vector nsCapabilityVector;
    /**
     * Pending namespace creates or updates, keyed by the namespace name as shown in the table.
     */
    protected Hashtable changedNSValues;
    protected Vector  deletedNS;

    // User of wbemAdmin might not have write access
    private boolean validUser = true;
    /**
     * Joins a user name and a namespace into one key. StringTokenizer later treats each of these
     * four characters as a separator, so the split returns the two parts only when neither part
     * contains any of them.
     */
    private final String delimiter = "&@#:";
    /**
     * A login with this name passes validateUserPermission without any ACL lookup.
     */
    private String adminUser="root";
    /**
     * Set by getDefaultInfo after a successful login, and null until then; OK and Cancel check for
     * null before closing it.
     */
    protected CIMClient cimClient;

    public AdminFrame() {
	// The title shows the not-connected text until login() replaces it with the host name.
	super(I18N.loadStringFormat("TTL_WBEM_ADMIN",
	    I18N.loadString("LBL_NOT_CONNECTED")));

	JPanel panel = (JPanel)getContentPane();
        changedUserValues = new Hashtable();
        deletedUsers = new Vector();

	// init user stuff

        userNameVector = new Vector();
        userNameSpaceVector = new Vector();
        userCapabilityVector = new Vector();

        userTableHeading = new Vector();
	userTableHeading.addElement(I18N.loadString("LBL_USERNAME",
	    "com.sun.wbem.apps.common.common"));
	userTableHeading.addElement(I18N.loadString("LBL_NAMESPACE"));
	userTableHeading.addElement(I18N.loadString("LBL_READ"));
	userTableHeading.addElement(I18N.loadString("LBL_WRITE"));
        // The model keeps a reference to this frame and reads its vectors, so the vectors must
        // exist before the table queries the model.
        userModel = new UserTableModel(this);
	userTable = new JTable(userModel);

        // Each setNumRows or cell update fires an event here, and tableChanged uses it to refresh
        // the delete buttons.
        userModel.addTableModelListener(this);
	userTable.setBackground(getBackground());
        // Single selection, because the delete actions act on getSelectedRow alone.
        userTable.getSelectionModel().setSelectionMode(
            ListSelectionModel.SINGLE_SELECTION);
	// The scroll pane always asks for 450 by 100 pixels, however many rows the table has.
	JScrollPane userScrollPane = new JScrollPane(userTable) {
            public Dimension getPreferredSize() {
		return new Dimension(450, 100);
            }
	};
	userScrollPane.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
	userScrollPane.setBackground(getBackground());

	JPanel tablePane =new JPanel();
        tablePane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
	tablePane.setBackground(getBackground());
	tablePane.add(userScrollPane);

	JPanel p1 = new JPanel(new BorderLayout());
	p1.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
	p1.add(BorderLayout.WEST, tablePane);

	JPanel userButtonPane = new JPanel(
	    new ColumnLayout(LAYOUT_ALIGNMENT.EXPAND));

        addUser = new JButton(I18N.loadString("MNU_ADD",
	    "com.sun.wbem.apps.common.common"));
        addUser.setActionCommand("addUser");
        addUser.addActionListener(this);

        deleteUser = new JButton(I18N.loadString("MNU_DELETE",
	    "com.sun.wbem.apps.common.common"));
        deleteUser.setActionCommand("deleteUser");
        deleteUser.addActionListener(this);

	userButtonPane.add(addUser);
	userButtonPane.add(deleteUser);
	p1.add(BorderLayout.EAST, userButtonPane);

	JPanel p2 = new JPanel();
	p2.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
	p2.setBorder(BorderFactory.createTitledBorder(
	    I18N.loadString("LBL_USERS_ACCESS")));

	p2.add(p1);

	// init namespace stuff
        changedNSValues = new Hashtable();
        deletedNS = new Vector();

        nsNameVector = new Vector();
        nsCapabilityVector = new Vector();

        nsTableHeading = new Vector();
	nsTableHeading.addElement(I18N.loadString("LBL_NAMESPACE"));
	nsTableHeading.addElement(I18N.loadString("LBL_READ"));
	nsTableHeading.addElement(I18N.loadString("LBL_WRITE"));
        nsModel = new NameSpaceTableModel(this);
	nsTable = new JTable(nsModel);

        nsModel.addTableModelListener(this);
	nsTable.setBackground(getBackground());
        nsTable.getSelectionModel().setSelectionMode(
            ListSelectionModel.SINGLE_SELECTION);
	JScrollPane nsScrollPane = new JScrollPane(nsTable) {
            public Dimension getPreferredSize() {
		return new Dimension(450, 100);
            }
	};
	nsScrollPane.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
	nsScrollPane.setBackground(getBackground());

	JPanel p3 = new JPanel(new BorderLayout());
	p3.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

	tablePane =new JPanel();
        nsScrollPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
	tablePane.setBackground(getBackground());
	tablePane.add(nsScrollPane);

	p3.add(BorderLayout.WEST, tablePane);


	JPanel nsButtonPane = new JPanel(
	    new ColumnLayout(LAYOUT_ALIGNMENT.EXPAND));

        addNS = new JButton(I18N.loadString("MNU_ADD",
	    "com.sun.wbem.apps.common.common"));
        addNS.setActionCommand("addNS");
        addNS.addActionListener(this);

        deleteNS = new JButton(I18N.loadString("MNU_DELETE",
	    "com.sun.wbem.apps.common.common"));
        deleteNS.setActionCommand("deleteNS");
        deleteNS.addActionListener(this);

	nsButtonPane.add(addNS);
	nsButtonPane.add(deleteNS);

	p3.add(BorderLayout.EAST, nsButtonPane);

	JPanel p4 = new JPanel();
	p4.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
	p4.setBorder(BorderFactory.createTitledBorder(
	    I18N.loadString("LBL_NAMESPACE_ACCESS")));

	p4.add(p3);


 	JPanel centerPanel = new JPanel();
 	centerPanel.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
 	centerPanel.setLayout(new ColumnLayout(LAYOUT_ALIGNMENT.EXPAND));
        centerPanel.add(p2);
        centerPanel.add(p4);


	ok = new JButton(I18N.loadString("LBL_OK",
	    "com.sun.wbem.apps.common.common"));
	ok.setActionCommand("ok");
    ok.addActionListener(this);

	cancel = new JButton(I18N.loadString("LBL_CANCEL",
	    "com.sun.wbem.apps.common.common"));
	cancel.setActionCommand("cancel");
	cancel.addActionListener(this);

	JPanel panel2 = new JPanel();
	// With the row count fixed at 1, GridLayout derives the number of columns from the two
	// buttons, so OK and Cancel get equal widths 7 pixels apart.
	panel2.setLayout(new GridLayout(1, 3, 7, 0));
	panel2.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

	panel2.add(ok);
	panel2.add(cancel);

	JPanel subPanel = new JPanel();
	subPanel.setLayout(new BorderLayout());
	subPanel.add(BorderLayout.NORTH, new HorizontalSeparator());
	subPanel.add(BorderLayout.EAST, panel2);
	panel.add(BorderLayout.CENTER, centerPanel);
	panel.add(BorderLayout.SOUTH, subPanel);

	KeyStroke escapeCharStroke = KeyStroke.getKeyStroke(
	    KeyEvent.VK_ESCAPE, 0);

	addWindowListener(this);
	// Pressing Enter triggers OK, which sends all pending changes.
	getRootPane().setDefaultButton(ok);

	pack();

	// center on screen
	Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	// Centres the packed frame on the screen; for example, a 1280x1024 screen and a 500x400 frame
	// give the location (390, 312).
	Point parentCenterPoint = new Point(screenSize.width / 2,
	    screenSize.height / 2);
	setLocation(parentCenterPoint.x - (this.getSize().width / 2),
	    parentCenterPoint.y - (this.getSize().height / 2));

    }

    /**
     * Dispatches on the action command set on each of the six buttons.
     */
    public void actionPerformed(ActionEvent ev) {
	String action = ev.getActionCommand();
	if (action.equals("ok")) {
	    // On a failed write the frame stays open with all pending changes kept. Pressing OK again
	    // resends every create; deletes are resent only if one of them failed.
	    if (!writeChangedValues()) {
		return;
	    }
	    // The client is closed only after every write has succeeded; if closing fails, the error
	    // is shown and the frame stays open.
	    try {
		if (cimClient != null) {
		    cimClient.close();
		}
	    } catch (CIMException e) {
		CIMErrorDialog.display(this, e);
		return;
	    }
	    this.dispose();
	    System.exit(0);

	} else if (action.equals("cancel")) {
	    // Pending changes are dropped: nothing is written to the server before exit.
	    try {
		if (cimClient != null) {
		    cimClient.close();
		}
	    } catch (CIMException e) {
		CIMErrorDialog.display(this, e);
		return;
	    }
	    this.dispose();
	    System.exit(0);
	} else if (action.equals("addUser")) {
            AddSecurityUserDialog d = new AddSecurityUserDialog(
		Util.getFrame(this), nameSpaceList);
            // A null user name leaves the tables unchanged.
            if (d.getUserName() != null) {
                // A new entry starts as read-only "r" and is recorded as a pending change because
                // fromUI is true. A duplicate user and namespace pair is rejected inside
                // insertUser.
                insertUser(d.getUserName(), d.getNameSpace(), "r", true);
            }
	} else if (action.equals("deleteUser")) {
            // A row must be selected here. With no selection getSelectedRow returns -1 and
            // nothing is deleted.
            int row = userTable.getSelectedRow();
            if (row < 0) {
                return;
            }
            if (JOptionPane.showConfirmDialog(this, 
                I18N.loadStringFormat("ASK_DELETE_USER_ACL",
                userNameVector.elementAt(row),
                userNameSpaceVector.elementAt(row)), 
                I18N.loadString("TTL_WBEM_ADMIN"),
                JOptionPane.OK_CANCEL_OPTION, 
                JOptionPane.QUESTION_MESSAGE) == JOptionPane.OK_OPTION) {
                // Builds the same key that insertUserAtIndex and the model use. Removing it from
                // changedUserValues drops any pending create or edit of this entry, so only the
                // deletion is sent.
                String name = userNameVector.elementAt(row) + delimiter + 
                    userNameSpaceVector.elementAt(row);
                deletedUsers.addElement(name);
                changedUserValues.remove(name);
                // All three parallel vectors lose the row before setNumRows shrinks the model to
                // match.
                userNameVector.removeElementAt(row);
                userNameSpaceVector.removeElementAt(row);
 	        userCapabilityVector.removeElementAt(row);
            	userModel.setNumRows(userNameVector.size());
            }

	} else if (action.equals("addNS")) {
            NameSpaceSelectionDialog d =                     
                new NameSpaceSelectionDialog(this, nameSpaceList);
            CIMObjectPath cop = (CIMObjectPath)d.getSelectedObject();
            if (cop != null) {
                // The path's string form becomes the table's namespace name; a name already in the
                // table is rejected inside insertNS.
                insertNS(cop.toString(), "r", true);
            }
	} else if (action.equals("deleteNS")) {
            int row = nsTable.getSelectedRow();
            if (row < 0) {
                return;
            }
            if (JOptionPane.showConfirmDialog(this, 
                I18N.loadStringFormat("ASK_DELETE_NAMESPACE_ACL", 
                nsNameVector.elementAt(row)),
                I18N.loadString("TTL_CIM_WORKSHOP"),
                JOptionPane.OK_CANCEL_OPTION, 
                JOptionPane.QUESTION_MESSAGE) == JOptionPane.OK_OPTION) {
                // The name serves as the key both here and in changedNSValues, so the removal
                // cancels any pending create or edit of this namespace.
                String name = (String)nsNameVector.elementAt(row);
                deletedNS.addElement(name);
                changedNSValues.remove(name);
                nsNameVector.removeElementAt(row);
 	        nsCapabilityVector.removeElementAt(row);
            	nsModel.setNumRows(nsNameVector.size());
            }
	}
    }

    /**
     * Loads both ACL tables from the server. Any failure shows a message and ends the process, so
     * editing never starts from a partial load.
     */
    public void getDefaultInfo() {
	try {
	    cimClient = CIMClientObject.getClient();

            // Get Solaris User ACL for read, and write
            // capabilities for the specified users
            Enumeration cops = cimClient.enumInstances(
                new CIMObjectPath("Solaris_UserAcl"), false);
            while (cops.hasMoreElements()) {
                CIMObjectPath cop = (CIMObjectPath)cops.nextElement();
 	        CIMInstance ci = cimClient.getInstance(cop, false);
                String name = (String)ci.getProperty(
                    "username").getValue().getValue();
                String nsname = (String)ci.getProperty(
                    "nspace").getValue().getValue();
                String capability = (String)ci.getProperty(
                    "capability").getValue().getValue();
                // The capability string is stored exactly as the server returned it.
                insertUser(name, nsname, capability);
            }
	} catch (CIMException e) {
            JOptionPane.showMessageDialog(this, 
                Util.wrapText(I18N.loadString("ERR_USER_ACL")),
                I18N.loadString("TIP_ADMIN"),JOptionPane.INFORMATION_MESSAGE);
	    System.exit(0);
	}
	try {

            // Get Solaris Namespace ACL for read, and write
            // capabilities for the specified namespaces
            Enumeration cops = cimClient.enumInstances(
                new CIMObjectPath("Solaris_NamespaceAcl"), false);
            while (cops.hasMoreElements()) {
                CIMObjectPath cop = (CIMObjectPath)cops.nextElement();
 	        CIMInstance ci = cimClient.getInstance(cop, false);
                String nsname = (String)ci.getProperty(
                    "nspace").getValue().getValue();
                String capability = (String)ci.getProperty(
                    "capability").getValue().getValue();
                // Loaded names are given a trailing backslash (for example "root\cimv2" becomes
                // "root\cimv2\"); writeChangedNSValues removes one trailing backslash before
                // sending.
                if (!nsname.endsWith("\\")) {
                    nsname = nsname + "\\";
                }
                insertNS(nsname, capability);
            }
	} catch (CIMException e) {
            JOptionPane.showMessageDialog(this, 
                Util.wrapText(I18N.loadString("ERR_NAMESPACE_ACL")),
                I18N.loadString("TIP_ADMIN"),JOptionPane.INFORMATION_MESSAGE);
	    System.exit(0);
	}
        
        // select the first row in the table
        if (userTable.getRowCount() > 0) {
            userTable.setRowSelectionInterval(0,0);
        }
        if (nsTable.getRowCount() > 0) {
            nsTable.setRowSelectionInterval(0,0);
        }
    }

    // used when loading existing entries; not recorded as a change
    private void insertNS(String nsName, String capability) {
        insertNS(nsName,capability, false);
    }

    /**
     * Scans the sorted names in order, using case-sensitive String.compareTo. The entry goes
     * before the first greater name or is appended at the end; an equal name shows a message and
     * nothing is inserted, even during loading. For example, inserting "b\" into ["a\", "c\"]
     * compares greater than "a\" and less than "c\", so it lands at index 1.
     */
    private void insertNS(String nsName, String capability, boolean fromUI) {
        int numRows = nsNameVector.size();
        int compare;
        for (int i = 0; i < numRows; i++) {
            compare = nsName.compareTo((String)nsNameVector.elementAt(i));
            if (compare < 0) {
                insertNSAtIndex(nsName, capability, i, fromUI);
                return;
            } else if (compare == 0) {
                JOptionPane.showMessageDialog(this, 
                    Util.wrapText(I18N.loadStringFormat("MSG_NAMESPACE_EXISTS", 
                    nsName)),
                    I18N.loadString("TIP_ADMIN"),JOptionPane.INFORMATION_MESSAGE);
		return;
            }
        }
        insertNSAtIndex(nsName, capability, numRows, fromUI);
    }

    /**
     * With fromUI, the entry is recorded as a change and any pending deletion of the same name is
     * cancelled, so deleting a namespace and adding it back sends a create (or an update if it
     * already exists) instead of a delete.
     */
    private void insertNSAtIndex(String nsName, String capability, 
        int index, boolean fromUI) {
        nsNameVector.insertElementAt(nsName, index);
        nsCapabilityVector.insertElementAt(capability, index);
	nsModel.setNumRows(nsNameVector.size());
        if (fromUI) {
            changedNSValues.put(nsName, capability);
            deletedNS.removeElement(nsName);
        }
    }

    // used when loading existing entries; not recorded as a change
    private void insertUser(String name, String nsName, String capability) {
        insertUser(name,nsName,capability, false);
    }

    /**
     * Keeps rows ordered by user name, then by namespace. An equal name and namespace shows a
     * message and inserts nothing. For example, with rows (alice, a), (alice, c), (bob, x),
     * inserting (alice, d) passes both alice rows, since d is greater than a and c, and then goes
     * in at index 2 because "alice" is less than "bob".
     */
    private void insertUser(String name, String nsName, String capability,
        boolean fromUI) {
        int numRows = userNameVector.size();
        int compare;
        boolean nameMatched = false;
        for (int i = 0; i < numRows; i++) {
            compare = name.compareTo((String)userNameVector.elementAt(i));
            if (compare < 0) {
                insertUserAtIndex(name, nsName, capability, i, fromUI);
                return;
            } else if (compare == 0) {
                // Records that rows with this user name have been reached, so the first later row
                // with a different name marks the end of that name's group.
                nameMatched = true;
                compare = nsName.compareTo(
                    (String)userNameSpaceVector.elementAt(i));
                if (compare == 0) {
                    JOptionPane.showMessageDialog(this, 
                        Util.wrapText(I18N.loadStringFormat(
                        "MSG_USER_NAMESPACE_EXISTS", name, nsName)),
                        I18N.loadString("TIP_ADMIN"),JOptionPane.INFORMATION_MESSAGE);
                    return;
                } else if (compare < 0) {
                    insertUserAtIndex(name, nsName, capability, i, fromUI);
                    return;
                }
            } else if (nameMatched) {
                insertUserAtIndex(name, nsName, capability, i, fromUI);
                return;
            }
        }
        insertUserAtIndex(name, nsName, capability, numRows, fromUI);
    }

    /**
     * The key built here has the same form as the one built by the delete action and by the model,
     * so a pending delete and a pending create of one entry cancel each other.
     */
    private void insertUserAtIndex(String name, String nsName, String capability,
        int index, boolean fromUI) {
        userNameVector.insertElementAt(name, index);
        userNameSpaceVector.insertElementAt(nsName, index);
        userCapabilityVector.insertElementAt(capability, index);
	userModel.setNumRows(userNameVector.size());
        if (fromUI) {
            changedUserValues.put(name+delimiter+nsName, capability);
            deletedUsers.removeElement(name+delimiter+nsName);
        }
    }

    /**
     * Repeats the login dialog until a login passes validateUserPermission or the dialog reports
     * no login. A refused permission shows the dialog again, and only a successful pass loads the
     * data.
     */
    public boolean login() {
	boolean loggedIn = false;
	boolean done = false;

	// waitOn here and waitOff below bracket the whole login and load exchange.
	Util.waitOn(this);

	while (!done) {
	    AdmLoginDialog d = new AdmLoginDialog(this);

	    if (d.getLoggedIn()) {

		// validate user permission to run
		if (validateUserPermission()) {
		    loggedIn = true;
		    done = true;
		    setTitle(I18N.loadStringFormat("TTL_WBEM_ADMIN",
			CIMClientObject.getHostName()));

		    // getDefaultInfo sets cimClient, and nameSpaceList is filled before any add dialog can
		    // use it.
		    getDefaultInfo();
		    nameSpaceList = Util.enumToVector(
			NameSpaceDialog.getAllNameSpaces());
		}

	    }
	    else {
		done = true;
	    }
	}

        // validUser is false only after the user accepted read-only access. The models'
        // isCellEditable also reads it, so the check boxes are locked as well.
        if (loggedIn && !validUser) {
            addUser.setEnabled(false);
            addNS.setEnabled(false);
            deleteUser.setEnabled(false);
            deleteNS.setEnabled(false);
        }

	Util.waitOff(this);

	return loggedIn;
    }

    /**
     * The event is not read (windowOpened passes null). A delete button is enabled only when its
     * table has rows and the user has write access.
     */
    public void tableChanged(TableModelEvent ev) { 
        deleteNS.setEnabled((nsModel.getRowCount() > 0) && validUser);
        deleteUser.setEnabled((userModel.getRowCount() > 0) && validUser);
    }

    /**
     * Decides whether the logged-in user may run the tool, and sets validUser. The adminUser name
     * passes with no lookup. Otherwise the capability is taken from the user ACL entry for
     * root\security if it exists, else from the namespace ACL entry, else it stays "r". "rw"
     * passes, "r" passes read-only only if the user confirms, and any other value is refused.
     */
    public boolean validateUserPermission() {
        // Reset on each call, because login() may call this method again after a refusal.
        validUser = true;
        String capability = "r";
        String user = CIMClientObject.getUserName();
        if (user.equals(adminUser)) {
            return true;
        }
        // The substitute name appears only in the dialog texts; the ACL lookup below asks
        // CIMClientObject for the user name again.
        if (user.equals("")) {
            user = "guest";
        }
        CIMClient client = CIMClientObject.getClient();
        CIMInstance ci1 = null;
        CIMInstance ci2 = null;

        // First looks for the namespace ACL entry whose nspace key is the security namespace. A
        // failed lookup leaves ci1 null.
        CIMObjectPath namespace = 
            new CIMObjectPath("Solaris_NamespaceAcl");
        CIMNameSpace ns = new CIMNameSpace("","root\\security\\");
        namespace.addKey("nspace",new CIMValue(ns.getNameSpace()));
        try {
            ci1 = client.getInstance(namespace, false);
        } catch (CIMException ce) {
            // no namespace ACL entry
        }

        namespace.addKey("username",
            new CIMValue(CIMClientObject.getUserName()));
        namespace.setObjectName("Solaris_UserAcl");
        try {
            ci2 = client.getInstance(namespace,false);
        } catch (CIMException ce) {
            // no user ACL entry
        }
        
        CIMInstance ci = null;
        // A user-specific entry takes priority over the namespace entry.
        if (ci2 != null) {
            ci = ci2;
        } else if (ci1 != null) {
            ci = ci1;
        }
        if (ci != null) {
            CIMProperty cp = ci.getProperty("capability");
            if (cp != null) {
                CIMValue cv = cp.getValue();
                if (cv != null) {
                    capability = (String)cv.getValue();
                }
            }
        }
        // For example: "rw" returns true; "r" asks for confirmation and sets validUser to false;
        // "w", "none" or any other string reaches the refusal message.
        if (capability.equals("rw") || capability.equals("r")) {
            if (capability.equals("rw") || capability.equals("w")) {
                return true;
            } else {
                int button = JOptionPane.showConfirmDialog(this,
                    Util.wrapText(I18N.loadStringFormat("ASK_ADMIN_READ_ONLY", 
                    user)), I18N.loadString("TIP_ADMIN"),
                    JOptionPane.OK_CANCEL_OPTION,
                    JOptionPane.WARNING_MESSAGE);
                // Set before the answer is read; on Cancel, login() retries and the next call
                // resets it.
                validUser = false;
                if (button == JOptionPane.OK_OPTION) {
                    return true;
                } else {
                    return false;
                }
            }
        } else {
            JOptionPane.showMessageDialog(this,
                Util.wrapText(I18N.loadStringFormat("ERR_ADMIN_READ_ACCESS", 
                user)),
                I18N.loadString("TIP_ADMIN"),
                JOptionPane.WARNING_MESSAGE);
            return false;
        }
    }


    public void windowActivated(WindowEvent ev) { }
    /**
     * Closing the window exits without sending pending changes and without closing cimClient.
     */
    public void windowClosing(WindowEvent ev) {
	this.dispose();
	System.exit(0);
    }

    public void windowClosed(WindowEvent ev) { }
    /**
     * The delete buttons are enabled where their table has rows (loaded at login) and validUser
     * is true; tableChanged keeps them so afterwards.
     */
    public void windowOpened(WindowEvent ev) {
        tableChanged(null);
    }
    public void windowIconified(WindowEvent ev) { }
    public void windowDeiconified(WindowEvent ev) { }
    public void windowDeactivated(WindowEvent ev) { }

    /**
     * Sends namespace ACL deletions first, then creates. The class is fetched once and each
     * instance is built from it with only its key, plus the capability for creates.
     */
    private boolean writeChangedNSValues() {
	Enumeration keys, values;
	String s, key;
	CIMObjectPath cop = null;
	CIMClass cs = null;
	CIMInstance ci = null;
	boolean rval = true;

	try {
            cs = cimClient.getClass(
                new CIMObjectPath("Solaris_NamespaceAcl"), false);

            // Process deleted values
            keys = deletedNS.elements();
            while (keys.hasMoreElements()) {
                key = (String)keys.nextElement();
                // Removes the trailing backslash added at load time, so for example "root\cimv2\"
                // is sent as "root\cimv2".
                if (key.endsWith("\\")) {
                    key = key.substring(0,key.length()-1);
                }
                ci = cs.newInstance();
                ci.setProperty("nspace", new CIMValue(key));
                cop = new CIMObjectPath();
                cop.setObjectName("Solaris_NamespaceAcl");
                // The delete path is keyed only by nspace, taken from the instance's key pairs.
                cop.setKeys(ci.getKeyValuePairs());
                try {
                    cimClient.deleteInstance(cop);
                } catch (CIMException ce) {
                    // entry not on the server (added and deleted again before OK): nothing to delete
                    if (!ce.getID().equals("CIM_ERR_NOT_FOUND")) {
                        throw ce;
                    }
                }
            }

            // Reached only when every deletion succeeded or was not found; an exception skips it,
            // so a failed batch is resent.
            deletedNS.removeAllElements();

            // Process changed values
	    values = changedNSValues.elements();
            keys = changedNSValues.keys();
	    while (values.hasMoreElements()) {
                s = (String) values.nextElement();
                key = (String) keys.nextElement();
                if (key.endsWith("\\")) {
                    key = key.substring(0,key.length()-1);
                }
                ci = cs.newInstance();
                ci.setProperty("nspace", new CIMValue(key));
		ci.setProperty("capability", new CIMValue(s));
                // The path is empty; the class, the nspace and the capability come from the
                // instance ci.
                cop = new CIMObjectPath("","");
                try {
                    cimClient.createInstance(cop, ci);
                } catch (CIMException ce) {
                    // entry exists already: update it instead
                    if (!ce.getID().equals("CIM_ERR_ALREADY_EXISTS")) {
                        throw ce;
                    }
                    cimClient.setInstance(cop, ci);
                }
	    }
        } catch (CIMException ce) {
            // Any error, or a failing update, is shown and gives false.
            CIMErrorDialog.display(this, ce);
	    rval =  false;
        }
        return rval;
    }

    /**
     * Same flow as writeChangedNSValues, but each key is split back into user name and namespace,
     * and both become key properties.
     */
    private boolean writeChangedUserValues() {
	Enumeration keys, values;
	String s, key;
	CIMObjectPath cop = null;
	CIMClass cs = null;
	CIMInstance ci = null;
        StringTokenizer st;
	boolean rval = true;
	try {
            cs = cimClient.getClass(
                new CIMObjectPath("Solaris_UserAcl"), false);

            // Process deleted values
            keys = deletedUsers.elements();
            while (keys.hasMoreElements()) {
                key = (String)keys.nextElement();
                // The tokenizer splits the key on the delimiter characters; the first token is the
                // user name and the second is the namespace.
                st = new StringTokenizer(key, delimiter);
                ci = cs.newInstance();
                ci.setProperty("username", new CIMValue(st.nextToken()));
                ci.setProperty("nspace", new CIMValue(st.nextToken()));
                cop = new CIMObjectPath();
                cop.setObjectName("Solaris_UserAcl");
                cop.setKeys(ci.getKeyValuePairs());
                try {
                    cimClient.deleteInstance(cop);
                } catch (CIMException ce) {
                    // entry not on the server (added and deleted again before OK): nothing to delete
                    if (!ce.getID().equals("CIM_ERR_NOT_FOUND")) {
                        throw ce;
                    }
                }
            }

            // Cleared only when the loop finishes without an exception.
            deletedUsers.removeAllElements();

            // Process changed values
	    values = changedUserValues.elements();
            keys = changedUserValues.keys();
	    while (values.hasMoreElements()) {
                s = (String) values.nextElement();
                key = (String) keys.nextElement();
                st = new StringTokenizer(key, delimiter);
                ci = cs.newInstance();
                ci.setProperty("username", new CIMValue(st.nextToken()));
                ci.setProperty("nspace", new CIMValue(st.nextToken()));
		ci.setProperty("capability", new CIMValue(s));
                cop = new CIMObjectPath("","");
                try {
                    cimClient.createInstance(cop, ci);
                } catch (CIMException ce) {
                    // entry exists already: update it instead
                    if (!ce.getID().equals("CIM_ERR_ALREADY_EXISTS")) {
                        throw ce;
                    }
                    cimClient.setInstance(cop, ci);
                }
	    }
        } catch (CIMException ce) {
            // Any error, or a failing update, is shown and gives false.
            CIMErrorDialog.display(this, ce);
	    rval =  false;
        }
        return rval;
    }

    /**
     * Users are written first. Namespace changes are sent only if all user changes succeeded, so a
     * user failure leaves every namespace change pending.
     */
    private boolean writeChangedValues() {
        boolean rval = true;
        rval = writeChangedUserValues();
        if (rval) {
            rval = writeChangedNSValues();
        }
        return rval;
    }

    /**
     * The data lives in the frame's vectors. The inherited row count only tracks them through
     * setNumRows, which the frame calls after every insert and removal.
     */
    static class UserTableModel extends DefaultTableModel {
	private final AdminFrame adminFrame;

	UserTableModel(AdminFrame adminFrame) {
	    super();
	    this.adminFrame = adminFrame;
	}

	/**
	 * Reads the value in row 0, so columns 0 and 1 report String and columns 2 and 3 report
	 * Boolean, which JTable draws as check boxes.
	 */
	public Class getColumnClass(int column) {
	    Object value = getValueAt(0, column);
	    return value.getClass();
	}

	public int getColumnCount() {
	    return adminFrame.userTableHeading != null ?
		adminFrame.userTableHeading.size() : 0;
	}

	public String getColumnName(int column) {
		return (String)adminFrame.userTableHeading.elementAt(column);
	}

	/**
	 * Columns 2 and 3 are derived from one capability string: "rw" gives true and true, "r" gives
	 * true and false, "w" gives false and true, and "none" or any other string gives false and
	 * false.
	 */
	public Object getValueAt(int row, int column) {
	    boolean tmpR = false;
	    boolean tmpW = false;
	    String value;
            switch(column) {
                case 0:
                    value = (String)adminFrame.userNameVector.elementAt(row);
                    return value;
                case 1:
                    value = (String)adminFrame.userNameSpaceVector.elementAt(
			row);
                    return value;
                case 2:
                case 3:
                    value = (String)adminFrame.userCapabilityVector.elementAt(
			row);

		    if (column == 2) {
			tmpR = value.equals("r") || value.equals("rw");
		    } else {
			tmpW = value.equals("w") || value.equals("rw");
		    }

		    Boolean b = new Boolean(column == 2 ? tmpR : tmpW);
                    return b;
                default:
		    return null;
            }
	}

	/**
	 * Only the read and write check boxes are editable, and only when the user has write access.
	 */
	public boolean isCellEditable(int row, int col) {
	    // 	read only columns
	    return col > 1 && adminFrame.validUser;
	}

	/**
	 * Combines the new flag with the current value of the other check box. For example, ticking
	 * Write on an "r" row gives "rw", and clearing both gives "none". The result replaces the
	 * capability and is recorded as a pending change under the entry's key.
	 */
	public void setValueAt(Object val, int row, int col) {

	    if (col < 2) {
		return;
	    }

	    Boolean b = (Boolean)val;
	    boolean value = b.booleanValue();
	    boolean tmpR = false;
	    boolean tmpW = false;
	    String newVal;

	    if (col == 2) {
		tmpR = ((Boolean)val).booleanValue();
		tmpW = ((Boolean)getValueAt(row, 3)).booleanValue();
	    }
	    else {
		tmpW = ((Boolean)val).booleanValue();
		tmpR = ((Boolean)getValueAt(row, 2)).booleanValue();
	    }

	    newVal = "none";
	    if (tmpR && tmpW) {
		newVal = "rw";
	    }
	    else if (tmpR) {
		newVal = "r";
	    }
	    else if (tmpW) {
		newVal = "w";
	    }
	    adminFrame.userCapabilityVector.setElementAt(newVal, row);
	    fireTableCellUpdated(row, col);
	    adminFrame.changedUserValues.put(
		adminFrame.userNameVector.elementAt(row) + adminFrame.delimiter + 
                adminFrame.userNameSpaceVector.elementAt(row), 
                adminFrame.userCapabilityVector.elementAt(row));

	}
    }

    /**
     * Same scheme as UserTableModel, shifted by one column: 0 is the namespace name, 1 is read and
     * 2 is write.
     */
    static class NameSpaceTableModel extends DefaultTableModel {
	private final AdminFrame adminFrame;

	NameSpaceTableModel(AdminFrame adminFrame) {
	    super();
	    this.adminFrame = adminFrame;
	}

	public Class getColumnClass(int column) {
	    Object value = getValueAt(0, column);
	    return value.getClass();
	}

	public int getColumnCount() {
	    return adminFrame.nsTableHeading != null ?
		adminFrame.nsTableHeading.size() : 0;
	}

	public String getColumnName(int column) {
		return (String)adminFrame.nsTableHeading.elementAt(column);
	}

	/**
	 * Columns 1 and 2 derive read and write from the capability string in the same way as the user
	 * model's columns 2 and 3.
	 */
	public Object getValueAt(int row, int column) {
	    boolean tmpR = false;
	    boolean tmpW = false;
	    String value;
            switch(column) {
                case 0:
                    value = (String)adminFrame.nsNameVector.elementAt(row);
                    return value;
                case 1:
                case 2:
                    value = (String)adminFrame.nsCapabilityVector.elementAt(row);

		    if (column == 1) {
			tmpR = value.equals("r") || value.equals("rw");
		    } else {
			tmpW = value.equals("w") || value.equals("rw");
		    }

		    Boolean b = new Boolean(column == 1 ? tmpR : tmpW);
                    return b;
                default:
		    return null;
            }
	}

	public boolean isCellEditable(int row, int col) {
	    // 	read only columns
	    return col > 0 && adminFrame.validUser;
	}

	/**
	 * Merges the edited flag with the other column into "rw", "r", "w" or "none", and records it
	 * under the namespace name, which keeps any trailing backslash until writeChangedNSValues
	 * strips it.
	 */
	public void setValueAt(Object val, int row, int col) {

	    if (col < 1) {
		return;
	    }

	    Boolean b = (Boolean)val;
	    boolean value = b.booleanValue();
	    boolean tmpR = false;
	    boolean tmpW = false;
	    String newVal;

	    if (col == 1) {
		tmpR = ((Boolean)val).booleanValue();
		tmpW = ((Boolean)getValueAt(row, 2)).booleanValue();
	    }
	    else {
		tmpW = ((Boolean)val).booleanValue();
		tmpR = ((Boolean)getValueAt(row, 1)).booleanValue();
	    }

	    newVal = "none";
	    if (tmpR && tmpW) {
		newVal = "rw";
	    }
	    else if (tmpR) {
		newVal = "r";
	    }
	    else if (tmpW) {
		newVal = "w";
	    }

	    adminFrame.nsCapabilityVector.setElementAt(newVal, row);
	    fireTableCellUpdated(row, col);
	    adminFrame.changedNSValues.put(
                adminFrame.nsNameVector.elementAt(row), 
                adminFrame.nsCapabilityVector.elementAt(row));

	}
    }

}
