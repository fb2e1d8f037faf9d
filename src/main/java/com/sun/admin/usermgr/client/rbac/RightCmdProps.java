/*
 * Shows a right's command grants as two trees inside a SelPanel: the source tree starts with the
 * executables found under /usr/bin and /usr/sbin, and the destination tree holds what the right
 * permits. Each directory node (Pathname) and command leaf (CommandDef) carries an ExecAttrObj. A
 * listener on the source model clears that object when a node is inserted into the source model
 * and builds a default one when a node is removed from it. loadRight turns a right's stored exec
 * attributes into destination nodes, and updateRightCmdProps walks the destination tree back into
 * a list of ExecAttrObj. Selecting a destination node records it in shared fields, which the
 * security-attribute dialog then reads and updates.
 */
package com.sun.admin.usermgr.client.rbac;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.ContextHelpListener;
import com.sun.admin.cis.common.DblTreeNode;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.HelpDecoratorException;
import com.sun.admin.cis.common.Policy;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.cis.common.SelPanel;
import com.sun.admin.usermgr.client.UMgrContextHelpListener;
import com.sun.admin.usermgr.client.UMgrPropsPanel;
import com.sun.admin.usermgr.client.VUserMgr;
import com.sun.admin.usermgr.common.ExecAttrObj;
import com.sun.admin.usermgr.common.PolicyHelpDecorator;
import com.sun.admin.usermgr.common.RightObj;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * This class is the properties companion for the Right, which
 * contains the command directories and commands.
 */

public class RightCmdProps extends UMgrPropsPanel {

    /**
     * Policy, type and id stamped on each ExecAttrObj this panel builds itself; in loadRight an id
     * equal to RIGHT_ID means every command.
     */
    public static final String RIGHT_POLICY = "solaris";
    public static final String RIGHT_TYPE = "cmd";
    public static final String RIGHT_ID = "*";


    /**
     * Self-reference, handed to the tree renderers and used to disable the panel while the
     * attribute dialog is up.
     */
    private RightCmdProps rightCmdProps;
    private GenInfoPanel infoPanel;
    private VUserMgr theApp;
    private ResourceBundle bundle;
    private String rightName;
    private Policy policy;
    /**
     * srcTree is labelled with the denied string and dstTree with the permitted string; the rest
     * of the class reads both trees through this field.
     */
    public SelPanel commandsBox;

    private JButton addDirectoryBtn;
    private JButton setSecurityAttrBtn;
    private JButton findBtn;
    private JTextField findField;
    /**
     * Set by the Enter key in findField and again by the Find button, which prefers the selected
     * part of the text.
     */
    private String findString;

    private DefaultTreeModel srcModel;
    private DefaultTreeModel dstModel;
    private DblTreeNode srcRoot;
    private DblTreeNode dstRoot;

    /**
     * These four fields are set only by handleDstNodeSelect and read by setSecurityAttributes and
     * updateCmdExecAttr, so a destination node must be selected before either runs.
     */
    private boolean isCmd;
    private String selectDstNodeString;
    private DblTreeNode selectDstNode;
    private ExecAttrObj selectExecAttr;
    /**
     * Created on first use in setSecurityAttributes; null means no dialog is open.
     * disposeCmdAttrDlg and setCmdAttrNull both put it back to null.
     */
    private RightCmdAttrDlg cmdAttrDlg = null;

    private boolean isNew;
    private ActionString actionString;
    /**
     * Attribute hung on the destination root; it is what updateRightCmdProps returns when the
     * source tree has no directories left.
     */
    private ExecAttrObj rootExecAttr;
    /**
     * Entries whose type is not RIGHT_TYPE, kept aside so getDiffTypeExecAttrs can hand them back;
     * loadRight replaces the list on each load.
     */
    private ArrayList saveDiffTypeExecAttrs = new ArrayList();

    public RightCmdProps(VUserMgr theApp,
			 GenInfoPanel infoPanel) {

	this.infoPanel = infoPanel;
	this.theApp = theApp;
	this.bundle = theApp.getResourceBundle();
	this.policy = (theApp.getApplicationContext()).getPolicy();

	rightCmdProps = this;
	// createGui must come first, because the buttons and field that get focus listeners below, and
	// the trees read by loadCommandTree, are made there.
	createGui();

	PolicyHelpDecorator helpDecorator = null;
	try {
	    helpDecorator =
		new PolicyHelpDecorator(policy.isRightsPrivsVisible());
	} catch (HelpDecoratorException e) {
	    e.printStackTrace(System.err);
	}

	// One vector is shared by every help listener in this panel.
	Vector updateObjList = new Vector(40);

	UMgrContextHelpListener ctxLstnr = null;

	ctxLstnr = new UMgrContextHelpListener(theApp, updateObjList,
					       this.infoPanel,
					       "rtprop_cmds_dir");
	addDirectoryBtn.addFocusListener(ctxLstnr);

	ctxLstnr = new UMgrContextHelpListener(theApp, updateObjList,
					       this.infoPanel,
					       "rtprop_cmds_attrib");
	ctxLstnr.addDecorator(helpDecorator);
	setSecurityAttrBtn.addFocusListener(ctxLstnr);

	ctxLstnr = new UMgrContextHelpListener(theApp, updateObjList,
					       this.infoPanel,
					       "rtprop_cmds_path");
	findField.addFocusListener(ctxLstnr);

	ctxLstnr = new UMgrContextHelpListener(theApp, updateObjList,
					       this.infoPanel,
					       "rtprop_cmds_find");
	findBtn.addFocusListener(ctxLstnr);

	focusListener = new UMgrContextHelpListener(theApp, updateObjList,
						    this.infoPanel,
						    "rtprop_cmds");
	((UMgrContextHelpListener)focusListener).addDecorator(helpDecorator);
	// Help text is loaded on its own thread, so the constructor does not wait for it; failures are
	// only printed.
	new Thread() {
		public void run() {
		    try {
			ContextHelpListener.loadHelp(
				(UMgrContextHelpListener)getFocusListener());
		    } catch (Exception e) {
			e.printStackTrace(System.err);
		    }
		}
	    }.start();

	// loadCommandTree sets srcModel, which setTreeListeners needs. Because it runs first, its own
	// inserts happen before the source-model listener exists and so clear no attributes.
	loadCommandTree();
	setTreeListeners();
	setBtnListeners();

    }

    /**
     * Resets the trees and places the right's "cmd" entries in the destination tree. Entries of
     * other types go to saveDiffTypeExecAttrs.
     */
    public void loadRight(RightObj right ,boolean isNew) {
	saveDiffTypeExecAttrs = new ArrayList();
	ArrayList rightAttrs = new ArrayList();
	this.isNew = isNew;
	rightName = right.getRightName();

	// For an existing right, the cached list is used when present. Otherwise the list is read
	// through the user manager and stored back on the right, so later loads skip the read. On
	// AdminException the error is reported and the list stays empty.
	if (!this.isNew ) {
	    if (right.getExecAttrs() != null) {
		rightAttrs = right.getExecAttrs();
	    } else {

		try {
		    ExecAttrObj tmpAttrs[] =
			(theApp.getUserMgr()).
			readExecAttrs(rightName, null, RIGHT_POLICY);
		    if (tmpAttrs != null) {
			for (int i=0; i < tmpAttrs.length; i++) {
			    rightAttrs.add(tmpAttrs[i]);
			}
		    }
		    right.setExecAttrs(rightAttrs);
		} catch (AdminException e) {
		    theApp.reportErrorException(e);
		}
	    }
	}

	// reset the source and destination tree
	commandsBox.resetAll();
	// A new right starts with nothing permitted.
	if ( isNew ) {
	    commandsBox.setInitSelection();
	    return;
	}

	// fill the rightAttrs into destination tree
	if (rightAttrs == null) {
	    commandsBox.setInitSelection();
	    return;
	}

	for (int i = 0; i < rightAttrs.size(); i++) {
	    String id, directory, leafName;
	    ExecAttrObj obj = (ExecAttrObj)rightAttrs.get(i);
	    // Other-type entries are not shown in the trees but are kept so they survive a save.
	    if (!(obj.getType()).equals(RIGHT_TYPE)) {
		saveDiffTypeExecAttrs.add(obj);
		continue;
	    }

	    id = obj.getId();
	    // A "*" id grants every command, so all nodes move and the loop stops. Of the entries
	    // after it, only those of other types are kept.
	    if (id.equals(RIGHT_ID)) {
		rootExecAttr = (ExecAttrObj)obj.clone();
		((CommandDef)(dstRoot.getUserObject())).
		    setExecAttr(rootExecAttr);
		commandsBox.moveAll(commandsBox.srcTree,
				    commandsBox.dstTree);
		for (int j = i + 1; j < rightAttrs.size(); j++) {
		    ExecAttrObj rest = (ExecAttrObj)rightAttrs.get(j);
		    if (!(rest.getType()).equals(RIGHT_TYPE)) {
			saveDiffTypeExecAttrs.add(rest);
		    }
		}
		break;
	    }

	    directory = "";
	    leafName  = "";
	    int length = id.length();
	    int pos = id.lastIndexOf("/");
	    if (pos > -1) {
		directory = id.substring(0, pos);
		leafName = id.substring(pos+1, length);
	    }

	    if (leafName.equals("*")) {
		movePathToDstTree(directory, obj);
	    } else {
		moveCommandToDstTree(directory, leafName, obj);
	    }
	}

	commandsBox.setInitSelection();
    }


    // gui method
    private void createGui() {
	GridBagLayout gbl = new GridBagLayout();
	GridBagConstraints gbc = new GridBagConstraints();
	setLayout(gbl);

	// The two labels come from the bundle: denied for the source tree, permitted for the
	// destination tree.
	commandsBox = new SelPanel(
	    ResourceStrings.getString(bundle,"right_command_denied"),
	    ResourceStrings.getString(bundle,"right_command_permitted"));
   	commandsBox.srcTree.setCellRenderer(
	    new CommandsMethodRenderer(rightCmdProps));
   	commandsBox.dstTree.setCellRenderer(
	    new CommandsMethodRenderer(rightCmdProps));

        JPanel bottom = new JPanel();
        bottom.setLayout(gbl);

	addDirectoryBtn = new JButton();
	setUpButton(addDirectoryBtn, "right_add_directory");
	addDirectoryBtn.setEnabled(true);

	setSecurityAttrBtn = new JButton();
	setUpButton(setSecurityAttrBtn, "right_set_security_attr");
	// Stays disabled until a destination node is selected; handleDstNodeSelect turns it on.
	setSecurityAttrBtn.setEnabled(false);

	findBtn = new JButton();
	setUpButton(findBtn, "right_find");
	findBtn.setEnabled(true);

	findField = new JTextField(40);
	findField.setMinimumSize(findField.getPreferredSize());
	findField.setEnabled(true);
	// Pressing Enter only records the text; it does not search.
	findField.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		findString = findField.getText();
	    }
	});

        // Bottom grid: row 0 has add-directory at column 0 and set-attributes at column 2, and row
        // 1 has the find field across columns 0–1 with Find at column 2. The commands box above
        // fills both directions.
        Constraints.constrain(bottom, addDirectoryBtn, 0, 0, 1, 1,
			      GridBagConstraints.NONE,
			      GridBagConstraints.WEST, 0.0, 0.0,
			      0, 10, 10, 0);

        Constraints.constrain(bottom, setSecurityAttrBtn, 2, 0, 1, 1,
			      GridBagConstraints.NONE,
			      GridBagConstraints.EAST, 0.0, 0.0,
			      0, 0, 10, 10);

        Constraints.constrain(bottom, findField, 0, 1, 2, 1,
			      GridBagConstraints.HORIZONTAL,
			      GridBagConstraints.WEST, 1.0, 0.0,
			      0, 10, 10, 10);

        Constraints.constrain(bottom, findBtn, 2, 1, 1, 1,
			      GridBagConstraints.NONE,
			      GridBagConstraints.WEST, 0.0, 0.0,
			      0, 0, 10, 10);

        Constraints.constrain(this, commandsBox, 0, 0,1, 1,
			      GridBagConstraints.BOTH,
			      GridBagConstraints.NORTH, 1.0, 1.0,
			      10, 10, 0, 10);

        Constraints.constrain(this, bottom, 0, 1, 1, 1,
			      GridBagConstraints.HORIZONTAL,
			      GridBagConstraints.SOUTH, 0.0, 0.0,
			      10, 0, 0, 0);
    }

    private void loadCommandTree() {
	String[] iDirectory = new String[2];
	iDirectory[0] = new String("/usr/bin");
	iDirectory[1] = new String("/usr/sbin");

	srcModel = (DefaultTreeModel)commandsBox.srcTree.getModel();
	srcRoot = (DblTreeNode)srcModel.getRoot();

	dstModel = (DefaultTreeModel)commandsBox.dstTree.getModel();
	dstRoot = (DblTreeNode)dstModel.getRoot();

	// rightName has not been assigned yet when the constructor calls this; updateRightCmdProps
	// sets the profile name on this object when it is returned.
	rootExecAttr = new ExecAttrObj(rightName);
	rootExecAttr.setPolicy(RIGHT_POLICY);
	rootExecAttr.setType(RIGHT_TYPE);
	rootExecAttr.setId(RIGHT_ID);
	// The destination root is labelled with the all-commands string and has an empty path.
	CommandDef cmdCmdDef =
	    new CommandDef(ResourceStrings.getString(bundle, "all_cmds"));
	cmdCmdDef.path = "";
	cmdCmdDef.setExecAttr(rootExecAttr);
	dstRoot.setUserObject(cmdCmdDef);

	// load tree with commands found via command directories
	DblTreeNode[] sDirNode = new DblTreeNode[iDirectory.length];
        Pathname[] pathDef = new Pathname[iDirectory.length];

	// Each directory becomes a Pathname node whose children are CommandDef leaves. A directory
	// whose lookup throws is skipped, and one with no executables is never inserted.
	for (int i = 0; i < iDirectory.length; i++ ) {
	    // Path Nodes
	    pathDef[i] = new Pathname(iDirectory[i]);
	    pathDef[i].description = "a new path";
	    sDirNode[i] = new DblTreeNode(pathDef[i]);

	    // Command Nodes (leaves)
            String[] cmd = null;
            try {
                cmd = (theApp.getUserMgr()).getExecutables(iDirectory[i]);
            } catch (Exception e) {
                e.printStackTrace();
                continue;
            }

	    for (int j = 0; j < cmd.length; j++ ) {
                CommandDef cmdDef = new CommandDef(cmd[j]);
                cmdDef.description = cmd[j] + " man page";
		cmdDef.path = iDirectory[i];
		DblTreeNode cmdBranch = new DblTreeNode(cmdDef);
		sDirNode[i].add(cmdBranch);
	    }

 	    if (cmd.length > 0 ) {
		srcModel.insertNodeInto(sDirNode[i],
					srcRoot,
					srcRoot.getChildCount());
		// Each inserted directory is scrolled to and expanded so its commands show at once.
		TreePath tPath = new TreePath(sDirNode[i].getPath());
		commandsBox.srcTree.scrollPathToVisible(tPath);
		commandsBox.srcTree.expandPath(tPath);
 	    }

	}

	commandsBox.setInitSelection();

    }

    private void setTreeListeners() {
	commandsBox.dstTree.addTreeSelectionListener(new TreeSelectionListener() {
	    public void valueChanged(TreeSelectionEvent evt) {
		handleDstNodeSelect(evt);
	    }
        });

	commandsBox.srcTree.addTreeSelectionListener(new TreeSelectionListener() {
	    public void valueChanged(TreeSelectionEvent evt) {
		handleSrcNodeSelect(evt);
	    }
        });

	// Only the first child in each event is handled. Inserting into the source clears the node's
	// attribute, and removing from the source gives it a default one through addExecAttr.
	srcModel.addTreeModelListener(new TreeModelListener() {
	    public void treeNodesInserted(TreeModelEvent e) {
		removeExecAttr(e);
	    }
	    public void treeNodesChanged(TreeModelEvent e) {}

	    public void treeNodesRemoved(TreeModelEvent e) {
		addExecAttr(e);
	    }
	    public void treeStructureChanged(TreeModelEvent e) {}
	});
    }

    private void setBtnListeners() {
	addDirectoryBtn.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		addDirectory();
	    }
	});

	setSecurityAttrBtn.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		setSecurityAttributes();
	    }
	});

	// Uses the selected text if there is any, otherwise the whole field. With no match it beeps;
	// with a match it selects the first occurrence in the field, e.g. "bin" in "/usr/bin/ls"
	// selects indexes 5 to 8. If the string appears twice, that may not be the part the user
	// selected.
	findBtn.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		findString = findField.getSelectedText();
		if ( findString == null ) {
		    findString = findField.getText();
		}

		if (!commandsBox.findNode(findString)) {
		    Toolkit.getDefaultToolkit().beep();
		} else {
		    int start = (findField.getText()).indexOf(findString);
		    int end = start + findString.length();
		    findField.setSelectionStart(start);
		    findField.setSelectionEnd(end);
		}
	    }
	});
    }

    /**
     * Moves a whole directory to the destination with dstObj attached. The scan counts source
     * directories that sort before the target and stops at the first one after it, which relies on
     * the children being in ascending order. For example, "/opt/bin" stops at "/usr/bin" with
     * position 0.
     */
    private void movePathToDstTree(String directory, ExecAttrObj dstObj) {
	String[] allCommands = null;
	int position = 0, compareDirectory = 0;
	for (Enumeration children = srcRoot.children();
	     children.hasMoreElements();) {
	    DblTreeNode child = (DblTreeNode)children.nextElement();
	    compareDirectory = (directory.compareTo(child.toString()));
	    if (compareDirectory == 0) {
		((Pathname)(child.getUserObject())).setExecAttr(dstObj);
		commandsBox.moveBranch(commandsBox.srcTree,
				       commandsBox.dstTree,
				       child, true, false);
		return;
	    }

	    if (compareDirectory > 0) {
		position++;
	    } else {
		break;
	    }
	}

	// directory not in srctree
	try {
	    allCommands = (theApp.getUserMgr()).getExecutables(directory);
	} catch (Exception e) {
	    e.printStackTrace();
	    return;
	}
	if ( allCommands.length == 0 ) {
	    return;
	}

	//create new directory node in srcmodel
	Pathname newPath = new Pathname(directory);
	DblTreeNode newDirNode = new DblTreeNode(newPath);
	for (int j = 0; j < allCommands.length; j++) {
	    CommandDef c = new CommandDef(allCommands[j]);
	    c.description = allCommands[j] + " man page";
	    c.path = directory;
	    DblTreeNode tmp = new DblTreeNode(c);
	    newDirNode.add(tmp);
	}
	srcModel.insertNodeInto(newDirNode,
				srcRoot,
				position);
	((Pathname)(newDirNode.getUserObject())).setExecAttr(dstObj);
	commandsBox.moveBranch(commandsBox.srcTree,
			       commandsBox.dstTree,
			       newDirNode, true, false );
    }

    /**
     * Moves a single command leaf to the destination. Its attribute is a clone of dstObj with the
     * id rebuilt as directory + "/" + command, so each leaf owns its own ExecAttrObj.
     */
    private void moveCommandToDstTree(String directory, String command,
				      ExecAttrObj dstObj) {
	Enumeration children;
	int position = 0;
	int compareDirectory = 0, compareCommand = 0, position2;
	String id = "";
	ExecAttrObj leafObj = null;

	String cmp1 = directory;
	String cmp2 = cmp1.concat("/");

	for (children = srcRoot.children();
	     children.hasMoreElements();) {
	    DblTreeNode subTree = (DblTreeNode)children.nextElement();
	    // position counts directories sorting before the target and position2 counts leaves
	    // sorting before the command. Both are used as insert indexes when a node is missing.
	    compareDirectory = ((subTree.toString()).compareTo(directory));
	    if (compareDirectory == 0) {
		position2 = 0;
		for (Enumeration children2 = subTree.children();
		     children2.hasMoreElements();) {
		    DblTreeNode subTree2 =
			(DblTreeNode)children2.nextElement();
		    compareCommand = ((subTree2.toString()).compareTo(command));
		    if (compareCommand == 0) {
			id = cmp2.concat(command);
			leafObj = (ExecAttrObj)dstObj.clone();
			leafObj.setId(id);
			((CommandDef)(subTree2.getUserObject())).
			    setExecAttr(leafObj);
			commandsBox.initLeaf(commandsBox.srcTree,
					     commandsBox.dstTree,
					     subTree2);
			return;
		    }

		    // The first leaf that sorts after the command marks the spot, so the missing command
		    // is inserted there, e.g. "cp" goes in before "ls".
		    if (compareCommand < 0) {
			position2++;
		    } else {
			// command not in srctree subnode
			// generate DblTreeNode subTree3
			CommandDef c = new CommandDef(command);
			c.description = command + " man page";
			c.path = directory;
			DblTreeNode subTree3 = new DblTreeNode(c);
			srcModel.insertNodeInto(subTree3,
						subTree,
						position2);
			id = cmp2.concat(command);
			leafObj = (ExecAttrObj)dstObj.clone();
			leafObj.setId(id);
			((CommandDef)(subTree3.getUserObject())).
			    setExecAttr(leafObj);
			commandsBox.initLeaf(commandsBox.srcTree,
					     commandsBox.dstTree,
					     subTree3);
			return;
		    }
		}
		// command not in srctree subnode
		// it sorts after every leaf, so append it as the last leaf
		CommandDef c = new CommandDef(command);
		c.description = command + " man page";
		c.path = directory;
		DblTreeNode subTree3 = new DblTreeNode(c);
		srcModel.insertNodeInto(subTree3,
					subTree,
					position2);
		id = cmp2.concat(command);
		leafObj = (ExecAttrObj)dstObj.clone();
		leafObj.setId(id);
		((CommandDef)(subTree3.getUserObject())).
		    setExecAttr(leafObj);
		commandsBox.initLeaf(commandsBox.srcTree,
				     commandsBox.dstTree,
				     subTree3);
		return;
	    }

	    if (compareDirectory < 0) {
		position++;
	    } else {
		break;
	    }
	}

	// directory not in srctree
	//create new directory node in srcmodel
	String[] allCommands = null;
	try {
	    allCommands = (theApp.getUserMgr()).getExecutables(directory);
	} catch (Exception e) {
	    e.printStackTrace();
	    allCommands = new String[0];
	}
	Pathname newPath = new Pathname(directory);
	DblTreeNode newDirNode = new DblTreeNode(newPath);
	DblTreeNode tmp = null;
	DblTreeNode freshSubTree = null;
	for (int j = 0; j < allCommands.length; j++) {
	    CommandDef c = new CommandDef(allCommands[j]);
	    c.description = allCommands[j] + " man page";
	    c.path = directory;
	    tmp = new DblTreeNode(c);
	    if (allCommands[j].equals(command)) {
		freshSubTree = tmp;
	    }
	    newDirNode.add(tmp);
	}

	if (freshSubTree == null) {
	    CommandDef c = new CommandDef(command);
	    c.description = command + " man page";
	    c.path = directory;
	    freshSubTree = new DblTreeNode(c);
	    newDirNode.add(freshSubTree);
	}
	srcModel.insertNodeInto(newDirNode,
				srcRoot,
				position);
	if (freshSubTree != null) {
	    id = cmp2.concat(command);
	    leafObj = (ExecAttrObj)dstObj.clone();
	    leafObj.setId(id);
	    ((CommandDef)(freshSubTree.getUserObject())).
		setExecAttr(leafObj);
	    commandsBox.initLeaf(commandsBox.srcTree,
				 commandsBox.dstTree, freshSubTree);
	}
    }

    /**
     * Adds a directory to the source tree at its sorted place. It stops, printing only to standard
     * output, when the lookup fails, finds no executables, or a directory with the same name is
     * already there.
     */
    public void addPathToSrcTree(String directory) {
	String[] allCommands = null;
	try {
	    allCommands = (theApp.getUserMgr()).getExecutables(directory);
	} catch (Exception e) {
	    e.printStackTrace();
	    return;
	}
	if (allCommands.length == 0) {
	    System.out.println("Specified directory has no commands");
	    return;
	}
	int position = 0, compareDirectory = 0;
	for (Enumeration children = srcRoot.children();
	     children.hasMoreElements();) {
	    DblTreeNode child = (DblTreeNode)children.nextElement();
	    compareDirectory = ((child.toString()).compareTo(directory));
	    if (compareDirectory == 0) {
		// display error
		System.out.println("Directory already exists");
		return;
	    }
	    if (compareDirectory < 0) {
		position++;
	    } else {
		break;
	    }
	}

	//create new directory node in srcmodel
	Pathname newPath = new Pathname(directory);
	DblTreeNode newDirNode = new DblTreeNode(newPath);
	for (int j = 0; j < allCommands.length; j++) {
	    CommandDef c = new CommandDef(allCommands[j]);
	    c.description = allCommands[j] + " man page";
	    c.path = directory;
	    DblTreeNode tmp = new DblTreeNode(c);
	    newDirNode.add(tmp);
	}
	srcModel.insertNodeInto(newDirNode,
				srcRoot,
				position);
    }

    /**
     * Runs when a node lands in the source model: a node there is not granted, so its attribute is
     * dropped.
     */
    private void removeExecAttr(TreeModelEvent e) {
	DblTreeNode child = (DblTreeNode)(e.getChildren())[0];
	if (child.getUserObject() instanceof Pathname) {
	    ((Pathname)(child.getUserObject())).setExecAttr(null);
	} else {
	    ((CommandDef)(child.getUserObject())).setExecAttr(null);
	}
    }

    private void addExecAttr(TreeModelEvent e) {
	// set ExecAttr to dirNode or CmdNode ...
	DblTreeNode child = (DblTreeNode)(e.getChildren())[0];
	String childNodeString = child.toString();
	if (child.getUserObject() instanceof Pathname) {
	    // if new child is a directory node
	    Pathname pStr = (Pathname)(child.getUserObject());
	    if (pStr.getExecAttr() == null) {
		ExecAttrObj newAttrObj = new ExecAttrObj(rightName);
		newAttrObj.setPolicy(RIGHT_POLICY);
		newAttrObj.setType(RIGHT_TYPE);
		String id = childNodeString.concat("/*");
		newAttrObj.setId(id);

		pStr.setExecAttr(newAttrObj);
	    }
	} else {
	    // if new child is a command node
	    CommandDef cDef = (CommandDef)(child.getUserObject());
	    if (cDef.getExecAttr() == null) {
		String fullId = cDef.path. concat("/").concat(childNodeString);
		ExecAttrObj newAttrObj = new ExecAttrObj(rightName);
		newAttrObj.setPolicy(RIGHT_POLICY);
		newAttrObj.setType(RIGHT_TYPE);
		newAttrObj.setId(fullId);

		cDef.setExecAttr(newAttrObj);
	    }
	}
    }

    /**
     * Depth decides the node kind: a path count of 3 is root, directory, command, so a command; 2
     * is a directory; anything else is the root, handled like a command with its own CommandDef.
     */
    private void handleDstNodeSelect(TreeSelectionEvent evt) {
	TreePath path = commandsBox.dstTree.getSelectionPath();
	if ( path != null ) {
	    DblTreeNode fNode = (DblTreeNode)
		(commandsBox.dstTree.getLastSelectedPathComponent());
	    CommandDef fCmdDef;
	    String findStr = fNode.toString();
	    findField.setText(findStr);
	    if ( path.getPathCount() == 3 ) {
		isCmd = true;
		fCmdDef = (CommandDef)fNode.getUserObject();
		selectExecAttr = fCmdDef.getExecAttr();
		selectDstNodeString = (fCmdDef.path).concat("/").
		    concat(findStr);
		selectDstNode = fNode;
		setSecurityAttrBtn.setEnabled(true);
		updateCmdAttrDlg(true,selectDstNodeString, selectExecAttr);
	    } else if (path.getPathCount() == 2 ) {
		Pathname fPath = (Pathname)fNode.getUserObject();
		selectExecAttr = fPath.getExecAttr();
		if (selectExecAttr == null) {
		    selectExecAttr = new ExecAttrObj(rightName);
		    selectExecAttr.setType(RIGHT_TYPE);
		    selectExecAttr.setPolicy(RIGHT_POLICY);
		    findStr = findStr.concat("/*");
		    selectExecAttr.setId(findStr);
		    fPath.setExecAttr(selectExecAttr);
		}

		// If a directory of the same name still exists under the source root, its attributes are
		// cleared and attribute editing is closed off.
		if (isExcluded(fNode.toString())) {
		    setSecurityAttrBtn.setEnabled(false);
		    selectExecAttr.clearAttributes();
		    disposeCmdAttrDlg();
		} else {
		    isCmd = false;
		    selectExecAttr = fPath.getExecAttr();
		    selectDstNodeString = findStr;
		    selectDstNode = fNode;
		    setSecurityAttrBtn.setEnabled(true);
		    updateCmdAttrDlg(false,selectDstNodeString,
				     selectExecAttr);
		}
	    } else {
		isCmd = true;
		fCmdDef = (CommandDef)fNode.getUserObject();
		selectExecAttr = fCmdDef.getExecAttr();
		selectDstNodeString = findStr;
		selectDstNode = fNode;
		setSecurityAttrBtn.setEnabled(true);
		updateCmdAttrDlg(true,selectDstNodeString,
				 selectExecAttr);
	    }
	}
    }

    /**
     * Refreshes the dialog only when it is already open; it never opens one.
     */
    private void updateCmdAttrDlg(boolean isCmd, String selectDstNodeString,
				  ExecAttrObj attrs) {
	if (cmdAttrDlg == null) {
	    return;
	}
	cmdAttrDlg.updateDlg(isCmd, selectDstNodeString, attrs);
    }

    /**
     * Source nodes are not granted, so selecting one turns attribute editing off and closes the
     * dialog; the field is filled so Find can use it.
     */
    private void handleSrcNodeSelect(TreeSelectionEvent evt) {
	if ( commandsBox.srcTree.getSelectionPath() != null ) {
	    setSecurityAttrBtn.setEnabled(false);
	    disposeCmdAttrDlg();
	    DblTreeNode fNodeSrc = (DblTreeNode)
		(commandsBox.srcTree.getLastSelectedPathComponent());
	    findField.setText(fNodeSrc.toString());
	}
    }

    /**
     * The attribute is read again from the node, because the source-model listener or the dialog
     * may have replaced it since the selection.
     */
    private void setSecurityAttributes() {
	if (cmdAttrDlg == null) {
	    cmdAttrDlg = new RightCmdAttrDlg(theApp, this, isNew);
	}

	if ( isCmd ) {
	    CommandDef fCmdDef = (CommandDef)selectDstNode.getUserObject();
	    selectExecAttr = fCmdDef.getExecAttr();
	} else {
	    Pathname fPathName =
		((Pathname) selectDstNode.getUserObject());
	    selectExecAttr = fPathName.getExecAttr();
	}

	cmdAttrDlg.updateDlg(isCmd, selectDstNodeString,
			     selectExecAttr);
	// keep this panel disabled while the dialog is shown
	rightCmdProps.setEnabled(false);
	cmdAttrDlg.setVisible(true);
	rightCmdProps.setEnabled(true);
    }

    /**
     * Stores the dialog's result on the node last selected in the destination tree.
     */
    public void updateCmdExecAttr(ExecAttrObj execAttr) {
	if ( selectDstNode.getUserObject() instanceof Pathname) {
	    ((Pathname)selectDstNode.getUserObject()).setExecAttr(execAttr);
	} else {
	    ((CommandDef)selectDstNode.getUserObject()).setExecAttr(execAttr);
	}
    }

    private void disposeCmdAttrDlg() {
	if ( cmdAttrDlg != null ) {
	    cmdAttrDlg.disposeDlg();
	    cmdAttrDlg = null;
	}
    }

    /**
     * Forgets the dialog without disposing it, unlike disposeCmdAttrDlg.
     */
    public void setCmdAttrNull() {
	cmdAttrDlg = null;
    }

    private void addDirectory() {
	RightAddDirDlg newPathDlg = new RightAddDirDlg(theApp,
						       theApp.getFrame(),
						       this);
	newPathDlg.show();
    }

    /**
     * Exact-name match against the source root's directories only; command leaves are not
     * searched.
     */
    private boolean isExcluded(String target) {
	Enumeration children;
	for (children = srcRoot.children();
	     children.hasMoreElements();) {
	    DblTreeNode child = (DblTreeNode)children.nextElement();
	    if ((target.compareTo(child.toString())) == 0) {
		return true;
	    }
	}

	return false;
    }

    /**
     * ActionString supplies both the label and the mnemonic; the actionString field is overwritten
     * on each call.
     */
    private void setUpButton(JButton b, String buttonName) {
	// get button label
	actionString = new ActionString(bundle, buttonName);
	b.setText(actionString.getString());

	// get mnemonic
	b.setMnemonic(actionString.getMnemonic());
    }

    public ArrayList getDiffTypeExecAttrs() {
	return saveDiffTypeExecAttrs;
    }

    /**
     * Builds the right's command entries from the destination tree. When the source root has no
     * directories left, the single root entry stands for everything.
     */
    public RightObj updateRightCmdProps(RightObj right) {
	ExecAttrObj eObj;
	ArrayList rightAttrs = new ArrayList();

	if (srcRoot.getChildCount() == 0) {
	    eObj = ((CommandDef)
		(dstRoot.getUserObject())).getExecAttr();
	    rightName = right.getRightName();
	    eObj.setProfName(rightName);
	    rightAttrs.add(eObj);
	} else {
	    for (Enumeration children = dstRoot.children();
		 children.hasMoreElements();) {
		DblTreeNode child = (DblTreeNode)children.nextElement();
		Pathname dirObj = (Pathname)child.getUserObject();
		eObj = dirObj.getExecAttr();
		if ( eObj != null ) {
		    if (!isExcluded(dirObj.toString())) {
			if (!((eObj.attrSet).isEmpty())) {
			    rightAttrs.add(eObj);
			    continue;
			}
		    }
		}

		for (Enumeration children2 = child.children();
		     children2.hasMoreElements();) {
		    rightAttrs.add(((CommandDef)
		       ((DblTreeNode)children2.nextElement()).
			getUserObject()).getExecAttr());
		}
	    }
	}

	// A new right's name is known only at save time, so it is stamped on every entry here.
	if (isNew) {
	    rightName = right.getRightName();
	    for ( int i = 0; i < rightAttrs.size(); i++) {
		((ExecAttrObj) rightAttrs.get(i)).setProfName(rightName);
	    }
	}

	// Other-type entries are not in this list; callers get them from getDiffTypeExecAttrs.
	right.setExecAttrs(rightAttrs);
	return right;
    }

}
