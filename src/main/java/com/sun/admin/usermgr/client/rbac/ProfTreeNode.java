package com.sun.admin.usermgr.client.rbac;

import com.sun.admin.cis.common.ContextHelpListener;
import com.sun.admin.usermgr.common.RightObj;

/**
 *  This class is the user object of every node in the tree in
 *  the "Based on Rights Profile" panel in the Rights Properties panel.
 */
 
class ProfTreeNode {
	String name;
    RightObj rightObj = null;
	ContextHelpListener help = null;	//help for this node
	String helpFile = "";

	/**
	 * rO must not be null, because its right name is read at once. helpFile keeps its empty
	 * default when the right has no profile attributes.
	 */
	public ProfTreeNode(RightObj rO) {
		rightObj = rO;
		name = rightObj.getRightName();
		if (rightObj.getProfAttr() != null)
			helpFile = rightObj.getProfAttr().getHelpFileName();
	}
	
	public RightObj getRightObj() {
		return (rightObj);
	}

	/**
	 * The tree shows this text as the node's label.
	 */
	public String toString() {
		return (name);
	}

	/**
	 * getHelpFile
	 * @return The HelpFile name
	 *
	 */
	public String getHelpFile() {
		return helpFile;
	}
	
	/**
	* getContextHelp
	* @return The context help of node
	*/
	public ContextHelpListener getContextHelp() {
		return help;
	}

	/**
	* setContextHelp
	* @param help new context help for node
	*/
	public void setContextHelp(ContextHelpListener help) {
		this.help = help;
	}
}
