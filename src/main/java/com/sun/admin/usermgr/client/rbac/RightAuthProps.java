package com.sun.admin.usermgr.client.rbac;

import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.ContextHelpListener;
import com.sun.admin.cis.common.DblTreeNode;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.cis.common.SelPanel;
import com.sun.admin.usermgr.client.AuthAttrMgmt;
import com.sun.admin.usermgr.client.AuthAttrModelEntry;
import com.sun.admin.usermgr.client.UMgrContextHelpListener;
import com.sun.admin.usermgr.client.UMgrPropsPanel;
import com.sun.admin.usermgr.client.VUserMgr;
import com.sun.admin.usermgr.common.ProfAttrObj;
import com.sun.admin.usermgr.common.RightObj;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * This class is the Rights Properties "By Method" tab.
 *
 */
public class RightAuthProps extends UMgrPropsPanel {

	private RightAuthProps     rightAuthProps;
	private JPanel             rightsPanel;
	private AuthAttrMgmt       authAttrMgmt;
	private AuthAttrModelEntry[] authArr;
	private DblTreeNode        root;
	private GenInfoPanel    infoPanel;
	private VUserMgr theApp;
	private ResourceBundle bundle;
	/**
	 * Each RightAuthProps has its own box.
	 */
	public SelPanel rightsBox;
	/**
	 * Nodes sit at the same index as their entry in authArr. loadTrees sets this up, and loadRight
	 * and getChecks depend on it.
	 */
	private DblTreeNode[]      authNode;
	private boolean            isNew;
	private JRadioButton       nameView; 
	private JRadioButton       descrView;
	private boolean viewNames = false;

	/**
	* RightAuthProps
	* This panel is in the Rights Properties window.
	* @param theApp The VUserMgr object
	* @param infoPanel The panel where information is to be displayed
	*/
    public RightAuthProps(VUserMgr theApp, GenInfoPanel infoPanel) {
		this.infoPanel = infoPanel;
		this.theApp = theApp;
		this.bundle = theApp.getResourceBundle();
		// This must be set before createGui, which passes rightAuthProps to the renderers and to
		// Constraints.
		rightAuthProps = this;
		createGui();
		
		Vector vec = new Vector(40);
		focusListener = new UMgrContextHelpListener(theApp, vec, infoPanel, 
			"rtprop_auth");
		// Help loads off the constructor thread, and any exception is dropped, so the panel still
		// opens without help.
		Thread thread = new Thread() {
			public void run() {
				try {
					ContextHelpListener.loadHelp(
						(UMgrContextHelpListener)getFocusListener());
				} catch (Exception e) {
				}
			}
		};
		thread.start();

		// The two radio buttons share one listener with its own help key.
		ContextHelpListener cHL = new UMgrContextHelpListener(theApp, vec, 
        	infoPanel, "rtprop_auth_rbuttons");
		nameView.addFocusListener(cHL);
		descrView.addFocusListener(cHL);
        
		try {
			loadTrees();
		} catch (AdminException ae) {
			theApp.reportErrorException(ae);
		}
	}
	
	/**
	*	loadRight
	*	This method loads the authorizations of the given right
	*	@param rightObj - the right object that we're comparing  against.
	*   If null, this must be a new profile
	*	@param newProf - set to true, if this is a new profile
	*/

	public void loadRight(RightObj rightObj, boolean newProf) {
		// The entries read for this right must match the full list from loadTrees in count and
		// order, because authNode[i] is used for authArr[i]. For a new profile, rightObj may be
		// null, and the current authArr is reused, so only headers are expanded and nothing is
		// granted.
		String rightName;
		ProfAttrObj profAttr;
		TreePath wholePath;			//path to a whole list
		rightsBox.resetAll();

		isNew = newProf;

		if (!isNew) {
			rightName = rightObj.getRightName();
			profAttr = rightObj.getProfAttr();
			try {
				authAttrMgmt = new AuthAttrMgmt(theApp, profAttr, 1, rightName);
				authArr = authAttrMgmt.getAuthEntries();
				setAuthArr(authArr);
			} catch (AdminException ae) {
				// On failure the box stays reset and the root stays visible.
				theApp.reportErrorException(ae);
				return;
			}
		}
		if (authArr == null)
			return;

		//Move the granted rights to the include box
		for (int i=0; i<authArr.length; i++) {
			// Headers are expanded in the source tree. Only existing rights move their granted
			// leaves to the destination tree.
			if (authArr[i].isHeader()) {
				wholePath = new TreePath(authNode[i].getPath());
				rightsBox.srcTree.expandPath(wholePath);
			} else if (!isNew && authArr[i].isGranted()) {
				rightsBox.initLeaf(rightsBox.srcTree, rightsBox.dstTree, authNode[i]);
			}
		}
		rightsBox.srcTree.setRootVisible(false);
		rightsBox.setInitSelection();
	}

	/**
	*	createGui
	*	This method creates the UI for this panel.
	*/
	private void createGui() {
		GridBagLayout gbl = new GridBagLayout();

		setLayout(gbl);
		//Create the included and excluded rights panel;
		rightsBox = new SelPanel(ResourceStrings.getString(bundle, "right_auth_excluded"), ResourceStrings.getString(bundle, "right_auth_included"));

		rightsBox.srcTree.setCellRenderer(new MethodRenderer(rightAuthProps));
		rightsBox.dstTree.setCellRenderer(new MethodRenderer(rightAuthProps));

		Constraints.constrain(rightAuthProps, rightsBox, 0, 0,
									  1, 1, GridBagConstraints.BOTH,
									  GridBagConstraints.CENTER,
									  1.0, 1.0, 10, 10, 10, 10);	

		JLabel viewTxt = new JLabel(ResourceStrings.getString(bundle, "right_view_as"));
		ButtonGroup viewGrp = new ButtonGroup();
		nameView = new JRadioButton(ResourceStrings.getString(bundle, "right_view_as_name"));
		descrView = new JRadioButton(ResourceStrings.getString(bundle, "right_view_as_desc"));
		viewGrp.add(nameView);
		viewGrp.add(descrView);
		// This matches viewNames starting as false.
		descrView.setSelected(true);
		JPanel vPan = new JPanel();
		vPan.setLayout(new FlowLayout(FlowLayout.LEFT, 10, 5));
		vPan.add(viewTxt);
		vPan.add(nameView);
		vPan.add(descrView);
		Constraints.constrain(rightAuthProps, vPan, 0, 1, 
					  1, 1, GridBagConstraints.NONE,
					  GridBagConstraints.CENTER,
					  0.0, 0.0, 10, 10, 10, 10);	
		
		// Only nameView has a listener. Since both buttons share a ButtonGroup, selecting
		// descrView deselects nameView and still fires it.
		nameView.addItemListener(
			new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
    				if (nameView.isSelected()) {
						viewNames = true;
						rightsBox.srcTree.repaint();
						rightsBox.dstTree.repaint();
					} else {
						viewNames  = false;
						rightsBox.srcTree.repaint();
						rightsBox.dstTree.repaint();
					}
					rightsBox.refreshTrees();
				}
			}
		);
	}

	/**
	*	loadTrees
	*	This method loads the needed trees and constrains them
	*	within the given panel
	*/
	private void loadTrees() throws AdminException {
		// A header goes under the last earlier header whose name is a prefix of its own, otherwise
		// under the root. For example, "a." then "a.b." nests the second under the first. A
		// non-header goes under the most recent header, or under the root if none has been seen
		// yet.
		DefaultTreeModel model = (DefaultTreeModel)rightsBox.srcTree.getModel();

		root = (DblTreeNode) (model.getRoot());
		int rootIndex = 0;		//next insert position under the root
		int numH = 0;
		int i;
		Vector helpVec = new Vector(60);
		int[] hIndex;
		String sname;

		String server = theApp.getApplicationContext().getMgmtServer();

		// The order of these entries fixes every subscript and authNode index used later.
		authAttrMgmt = new AuthAttrMgmt(theApp, null, 
			1,
			"All");
		authArr = authAttrMgmt.getAuthEntries();
		// Each entry is at most one header, so authArr.length slots are always enough.
		hIndex = new int[authArr.length];
		authNode = new DblTreeNode[authArr.length];

		for (i=0; i<authArr.length; i++) {
			AuthTreeNode tNode = new AuthTreeNode(authArr[i], i);
			String s = authArr[i].getHelp();
			if (s != null && !s.equals("")) {
				String fileName = null;
				// The help name loses everything from its last dot, so "x.html" becomes "x". With
				// no dot, fileName stays null.
				int index = s.lastIndexOf(".");
				if (index > -1) {
					fileName = s.substring(0, index);
				}
				tNode.setContextHelp(new UMgrContextHelpListener(theApp, helpVec, infoPanel, server,"auths", fileName));
			}
			authNode[i] = new DblTreeNode(tNode);
			if (authArr[i].isHeader()) {
				boolean isHead = false;
				int pIndex = 0;
				sname = authArr[i].getName();
				for (int k=0; k<numH; k++) {
					int l = hIndex[k];
					if (sname.startsWith(((AuthTreeNode)authNode[l].getUserObject()).toString())) {
						isHead = true;
						pIndex = l;
					}
				}
				if (isHead)
					authNode[pIndex].add(authNode[i]);
				else
					model.insertNodeInto(authNode[i], root, rootIndex++);
				hIndex[numH++] = i;
			} else {
				// Entries that cannot be granted are shown but disabled.
				if (authArr[i].canBeGranted() == false)
					authNode[i].setEnabled(false);
				//If no other headers, add the item to the root
				if (numH > 0)
					authNode[hIndex[numH-1]].add(authNode[i]);
				else
					model.insertNodeInto(authNode[i], root, rootIndex++);
			}
		}
	}

	/**
	*	setAuthArr
	*	This method sets the authorization array
	*	@param authA The new authorization array
	*/
	public void setAuthArr(AuthAttrModelEntry[] authA) {
		authArr = authA;
	}
	
	/**
	*	getAuthArr
	*	This method gets the authorization array
	*	@return the authorization array
	*/
	public AuthAttrModelEntry[] getAuthArr() {
		return (authArr);
	}

	public boolean getViewNames() {
		return viewNames;
	}

	/**
	* getChecks
	* This gets the results from the two trees on the Methods panel and
	* then sets the authorization array to have the correct
	* information
	*/
	public void getChecks() {
		// Headers are first all granted. A leaf still under this panel's source root is revoked,
		// and one moved to the destination tree is granted.
		AuthTreeNode tNC;
		AuthAttrModelEntry[] authArr = getAuthArr();

		//If no trees, just exit
		if (authNode == null)
			return;

		//Fill in the new settings into authArr
		
		for (int i=0; i<authNode.length; i++) {
			if (authArr[i].isHeader()) {
				//All headers should be set to granted
				authArr[i].grant();	
			} else if (authNode[i].getRoot().equals(root)) {
				authArr[i].revoke();
			} else {
				authArr[i].grant();
			}
		}

		//Now the root is in the SrcTree.
		//All headers still under the root should be set to revoke.  Already set to grant
		//Must clear out the headers
		Enumeration e = root.depthFirstEnumeration();
		while (e.hasMoreElements()) {
			DblTreeNode node = (DblTreeNode)e.nextElement();
			// The root is not one of the authorization nodes.
			if (node.isRoot())
				continue;
			tNC = (AuthTreeNode)node.getUserObject();
			// The subscript is the authArr index given to the node in loadTrees.
			int subscript = tNC.getSubscript();
			if (authArr[subscript].isHeader())
				authArr[subscript].revoke();
		}
		setAuthArr(authArr);
	}

	/**
	* updateRightAuthProps
	* This method updates the profile attributes of the given right
	* from the authorization array
	*
	* @param rO RightObj that is being changed
	* @return the updated RightObj
	*/
	public RightObj updateRightAuthProps(RightObj rO) {

		// This must run first so that authArr reflects the trees.
		getChecks();

		try {
			// authAttrMgmt is whichever was created last: the right's own from loadRight, or the
			// "All" one from loadTrees for a new profile. rO.getProfAttr() must not be null.
			ProfAttrObj pAttr = authAttrMgmt.setAuthEntries(getAuthArr());
			pAttr.setProfName(rO.getRightName());
			pAttr.setLongDesc(rO.getRightDescription());
			pAttr.setHelpFileName(rO.getProfAttr().getHelpFileName());
			// setProfAttr is the last step, so on any exception rO is returned with its old
			// attributes.
			rO.setProfAttr(pAttr);

		} catch (Exception ae) {
			theApp.reportErrorException(ae);
		}

		return (rO);	
	}
}
