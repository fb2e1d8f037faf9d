/*
 * Shows a user's audit settings in an AuditSelPanel and turns the edited selection back into a
 * user object. The constructor builds the layout. It then fills the left list with three event
 * groups (both, success and failure), each holding every defined audit class. Next it moves the
 * user's existing always and never entries into their groups, and finally loads context help on a
 * separate thread. updateAuditProps reads the groups back, maps group titles to flag values and
 * long names to short names, and stores the resulting arrays on a clone of the given user.
 */
package com.sun.admin.usermgr.client.users;

import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.ContextHelpListener;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.usermgr.client.UMgrContextHelpListener;
import com.sun.admin.usermgr.client.UMgrPropsPanel;
import com.sun.admin.usermgr.client.VUserMgr;
import com.sun.admin.usermgr.common.AuditClassObj;
import com.sun.admin.usermgr.common.AuditUserObj;
import com.sun.admin.usermgr.common.UserObj;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Audit panel
 */
public class AuditProps extends UMgrPropsPanel {
// Vars
	private UserObj userInfo;
	private AuditSelPanel auditPanel;
	private VUserMgr theApp;
	/**
	 * Supplies the defined audit classes and converts between short and long class names, both
	 * when loading and when saving.
	 */
	private AuditMgmt auditMgmt;
	private ResourceBundle bundle;

// Constants
	private static final String DEFAULT_NEVER_AUDIT = "no";

	// Constructor
	public AuditProps(VUserMgr theApp, UserObj userInfo, GenInfoPanel nextPanel) {
		this.theApp = theApp;
		bundle = theApp.getResourceBundle();
		auditMgmt = new AuditMgmt(theApp);
		// Kept because updateAuditProps takes the user name for a new AuditUserObj from this
		// field, not from its parameter.
		this.userInfo = userInfo;
		createGui(userInfo);

		// Create our focus listener
		Vector props = new Vector(10);
		focusListener = new UMgrContextHelpListener(theApp, props, nextPanel, "uprop_tsol_audit");

		// Help loads on its own thread and any exception is discarded, so a failed load still lets
		// the constructor return normally.
		new Thread() {
			public void run() {
				try {
					ContextHelpListener.loadHelp(
					(UMgrContextHelpListener) getFocusListener());
				} catch (Exception ex) {}
			}
		}
		.start();
	}

	// Creates the GUI elements,
	private void createGui(UserObj userInfo) {
		setLayout (new GridBagLayout());

		auditPanel = new AuditSelPanel(theApp, ResourceStrings.getString(bundle, "tsol_audit_selpanel_exclude_title"), ResourceStrings.getString(bundle, "tsol_audit_selpanel_include_title"));
		GridBagConstraints gb  = new GridBagConstraints();

		// Set the renderer
		auditPanel.setSrcCellRenderer(new AuditMethodRenderer(this));
		auditPanel.setDstCellRenderer(new AuditMethodRenderer(this));
		// The selector is the only component and sits in the single grid cell at 0,0, stretched in
		// both directions.
		Constraints.constrain(this,
			  auditPanel.selPanel,
			  0, 0, 1, 1,
			  GridBagConstraints.BOTH, GridBagConstraints.CENTER,
			  1.0, 1.0, 10, 10, 10, 10);

		// Now, load audit info
		loadAuditInfo();
	}

	// Load audit info and display info onto screen
	private void loadAuditInfo () {
		// Relies on auditPanel, so createGui must create the panel before calling this method.
		Vector auditClasses = auditMgmt.getDefinedAuditClasses();

		// Add all the data
		AuditNode bothSuccessFailNode = new AuditNode(ResourceStrings.getString(bundle, "tsol_audit_props_both_events"));
		auditPanel.AddToLeftList(bothSuccessFailNode);

		AuditNode successNode = new AuditNode(ResourceStrings.getString(bundle, "tsol_audit_props_success_events"));
		auditPanel.AddToLeftList(successNode);

		AuditNode failNode = new AuditNode(ResourceStrings.getString(bundle, "tsol_audit_props_failure_events"));
		auditPanel.AddToLeftList(failNode);

		// One node array is built from the defined classes and passed for all three groups, so
		// each group starts with every class.
		AuditNode node[] = new AuditNode[auditClasses.size()];

		// Add all stuff to list
		for (int ii = 0 ; ii < auditClasses.size(); ii ++) {
			AuditClassObj auditClass = (AuditClassObj) auditClasses.elementAt(ii);
			node[ii] = new AuditNode(auditClass.getLongName());
		}

		auditPanel.AddToLeftList(node, bothSuccessFailNode);
		auditPanel.AddToLeftList(node, successNode);
		auditPanel.AddToLeftList(node, failNode);

		// Add data to lists
		AuditUserObj auditObj = userInfo.getTsolAudit();
		// A user with no audit object keeps the default layout, with all classes in the left list.
		if (auditObj != null) {
			AuditClassObj[] alwaysAuditVec = auditObj.getAlwaysListArray();
			AuditClassObj[] neverAuditVec = auditObj.getNeverListArray();

			// Add to list (flag 1 = success, 2 = failure, otherwise both)
			for (int ii = 0 ; ii < alwaysAuditVec.length; ii ++) {
				AuditClassObj auditClass = alwaysAuditVec[ii];
				// Nodes are labelled by long name, so the stored short name is looked up and
				// written back into the AuditClassObj before the node is built.
				auditClass.setLongName(auditMgmt.getLongNameFromShortName(auditClass.getShortName()));
				int flagVal = auditClass.getFlag();
				AuditNode auditNode = new AuditNode(auditClass.getLongName());

				// Flag 1 selects the success group and 2 the failure group; any other value, such
				// as 0, selects the group for both.
				if (flagVal == 1) {
					auditPanel.moveToAlwaysList(successNode, auditNode, auditClass.getExcept());
				} else if (flagVal == 2) {
					auditPanel.moveToAlwaysList(failNode, auditNode, auditClass.getExcept());
				} else {
					auditPanel.moveToAlwaysList(bothSuccessFailNode, auditNode, auditClass.getExcept());
				}
			}

			// Add never audit stuff
			for (int ii = 0 ; ii < neverAuditVec.length; ii ++) {
				// The never list uses the same flag-to-group mapping as the always list above.
				AuditClassObj auditClass = neverAuditVec[ii];
				auditClass.setLongName(auditMgmt.getLongNameFromShortName(auditClass.getShortName()));
				int flagVal = auditClass.getFlag();
				AuditNode auditNode = new AuditNode(auditClass.getLongName());

				if (flagVal == 1) {
					auditPanel.moveToNeverList(successNode, auditNode, auditClass.getExcept());
				} else if (flagVal == 2) {
					auditPanel.moveToNeverList(failNode, auditNode, auditClass.getExcept());
				} else {
					auditPanel.moveToNeverList(bothSuccessFailNode, auditNode, auditClass.getExcept());
				}
			}
		}
	}

	/**
	 * Updates user object with audit objects
	 *
	 * @param userInfo   Original user object to update
	 * @return A clone of the user object with an updated audit object
	 */
	public UserObj updateAuditProps(UserObj userInfo) {
		// The audit lists are written to this clone, which is what the method returns.
		UserObj newUObj = (UserObj) userInfo.clone();

		// Get audit info
		Object[] alwaysObjVec = auditPanel.getAlwaysList();
		Object[] neverObjVec = auditPanel.getNeverList();
		String obj;

		// Set audit info
		int flagVal;
		Vector cAlwaysVec = new Vector();
		Vector cNeverVec = new Vector();

		if (alwaysObjVec != null) {
			for (int ii = 0 ; ii < alwaysObjVec.length; ii ++) {
				obj = (String) alwaysObjVec[ii];

				// Get flag set (2 = failure, 1 = success, 0 = both)
				if (obj.compareTo(ResourceStrings.getString(bundle, "tsol_audit_props_failure_events")) ==  0) {
					flagVal = 2;
				} else if (obj.compareTo(ResourceStrings.getString(bundle, "tsol_audit_props_success_events")) ==  0) {
					flagVal = 1;
				} else {
					flagVal = 0;
				}

				// A group with no classes on the always side is skipped and adds nothing.
				Object[] alwaysChkAuditVec = auditPanel.getAlwaysList(obj);
				if (alwaysChkAuditVec == null) {
				    continue;
				}

				// Check list and set except flag
				Object[] tmpAlwaysVec = auditPanel.getAlwaysExceptList(obj);
				if (tmpAlwaysVec != null) {
					for (int jj = 0 ; jj < alwaysChkAuditVec.length; jj ++) {
						AuditNode tmpAuditNode = (AuditNode) alwaysChkAuditVec[jj];

						for (int kk = 0 ; kk < tmpAlwaysVec.length; kk ++) {
							AuditNode tmpAuditNode2 = (AuditNode) tmpAlwaysVec[kk];
							if (tmpAuditNode.toString().equals(tmpAuditNode2.toString())) {
								tmpAuditNode.setExceptFlag(true);
								break;
							}
						}
					}
				}

				// Add all items to list
				for (int jj = 0 ; jj < alwaysChkAuditVec.length; jj ++) {
					AuditNode auditNode = (AuditNode) alwaysChkAuditVec[jj];
					String auditClass = auditNode.toString();
					String auditShortClass = auditMgmt.getShortNameFromLongName(auditClass);

					AuditClassObj auditObj = new AuditClassObj(auditShortClass, auditClass);
					auditObj.setFlag(flagVal);
					auditObj.setExcept(auditNode.getExceptFlag());

					cAlwaysVec.addElement(auditObj);
				}
			}
		}

		// Mirrors the always-side loop, producing never-audit entries.
		if (neverObjVec != null) {
			for (int ii = 0 ; ii < neverObjVec.length; ii ++) {
				obj = (String) neverObjVec[ii];

				// Get flag set (2 = failure, 1 = success, 0 = both)
				if (obj.compareTo(ResourceStrings.getString(bundle, "tsol_audit_props_failure_events")) ==  0) {
					flagVal = 2;
				} else if (obj.compareTo(ResourceStrings.getString(bundle, "tsol_audit_props_success_events")) ==  0) {
					flagVal = 1;
				} else {
					flagVal = 0;
				}

				Object[] neverChkAuditVec = auditPanel.getNeverList(obj);
				if (neverChkAuditVec == null) {
				    continue;
				}

				// Check list and set except flag
				Object[] tmpNeverVec = auditPanel.getNeverExceptList(obj);
				if (tmpNeverVec != null) {
					for (int jj = 0 ; jj < neverChkAuditVec.length; jj ++) {
						AuditNode tmpAuditNode = (AuditNode) neverChkAuditVec[jj];

						for (int kk = 0 ; kk < tmpNeverVec.length; kk ++) {
							AuditNode tmpAuditNode2 = (AuditNode) tmpNeverVec[kk];
							if (tmpAuditNode.toString().equals(tmpAuditNode2.toString())) {
								tmpAuditNode.setExceptFlag(true);
								break;
							}
						}
					}
				}

				// Add all items to list
				for (int jj = 0 ; jj < neverChkAuditVec.length; jj ++) {
					AuditNode auditNode = (AuditNode) neverChkAuditVec[jj];
					String auditClass = auditNode.toString();
					String auditShortClass = auditMgmt.getShortNameFromLongName(auditClass);

					AuditClassObj auditObj = new AuditClassObj(auditShortClass, auditClass);
					auditObj.setFlag(flagVal);
					auditObj.setExcept(auditNode.getExceptFlag());

					cNeverVec.addElement(auditObj);
				}
			}
		}

		AuditUserObj auditObj = newUObj.getTsolAudit();

		// If always audit is set, make sure never audit is set
		String longName;
		// When any always entry exists but the never list is empty, the "no" class is added to the
		// never list. For example, always = [one success class] and never = [] gives never = [no].
		if (cAlwaysVec.size() != 0) {
			if (cNeverVec.size() == 0) {
				longName = auditMgmt.getLongNameFromShortName(DEFAULT_NEVER_AUDIT);
				cNeverVec.addElement(new AuditClassObj(DEFAULT_NEVER_AUDIT, longName));
			}
		}

		// Update audit vector
		AuditClassObj[] cAlwaysVecArray = new AuditClassObj[cAlwaysVec.size()];
		AuditClassObj[] cNeverVecArray = new AuditClassObj[cNeverVec.size()];

		cAlwaysVec.copyInto(cAlwaysVecArray);
		cNeverVec.copyInto(cNeverVecArray);

		// A user without audit settings gets a new AuditUserObj named after the user passed to the
		// constructor.
		if (auditObj == null) {
			auditObj = new AuditUserObj(this.userInfo.getUserName());
			newUObj.setTsolAudit(auditObj);
		}

		// Set vector
		auditObj.setAlwaysList(cAlwaysVecArray);
		auditObj.setNeverList(cNeverVecArray);

		return newUObj;
	}
}
