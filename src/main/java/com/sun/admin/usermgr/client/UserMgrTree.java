/*
 * Builds the user manager's navigation tree and tracks which of its nodes is current. The
 * constructor makes the tool's root node, then for each VIEWS row a child node tied to the
 * matching Content: the child borrows that content's internal root, menu bar and tool bar, and the
 * content is linked back to it. A navigation listener routes every selection through
 * onNodeSelected, which updates currentNode and either refreshes or notifies the view.
 * getCurrentContent reads the Content from the current node's TreeNodeData payload.
 */
package com.sun.admin.usermgr.client;

import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.usermgr.client.email.EmailContent;
import com.sun.admin.usermgr.client.groups.GroupContent;
import com.sun.admin.usermgr.client.rbac.RightContent;
import com.sun.admin.usermgr.client.rbac.RoleContent;
import com.sun.admin.usermgr.client.templates.TemplContent;
import com.sun.admin.usermgr.client.users.UserContent;
import com.sun.management.viper.console.VScopeNode;
import com.sun.management.viper.util.ResourceManager;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

/**
 * The user manager's navigation tree: the tool's node with one node a view, in the order
 * users, user templates, rights, administrative roles, groups, mailing lists. Each view's node
 * shows its content's rows (the content's internal root). A view's content is refreshed the
 * first time its node is selected.
 */
public class UserMgrTree {

    /**
     * Each row is {resource key of the view's name, id that is also the base name of its
     * html/<id>.html page, icon prefix}. Row i must line up with index i of the constructor's
     * contents array; for example, row 2 pairs with RightContent and loads rights_16.gif,
     * rights_32.gif and html/rights.html.
     */
    private static final Object[][] VIEWS = {
	{"UserListContents", "users", "user"},
	{"TemplListContents", "utemp", "user_temp"},
	{"RightListContents", "rights", "rights"},
	{"RoleListContents", "roles", "admin_roles"},
	{"GroupListContents", "groups", "group"},
	{"EmailListContents", "email_aliases", "email"},
    };

    private VUserMgr theApp;
    private VScopeNode appNode;
    /**
     * Starts as appNode and only ever moves to appNode or to a node whose payload is a
     * TreeNodeData, which is the case getCurrentContent tests for.
     */
    private VScopeNode currentNode;

    public UserMgrTree(VUserMgr app) {
	theApp = app;
	ResourceBundle bundle = app.getResourceBundle();
	appNode = new VScopeNode(null, null, null, null, null, null,
	    app.loadImageIcon("user_16.gif", ""), app.loadImageIcon("user_32.gif", ""),
	    ResourceStrings.getString(bundle, "BEANNAME"),
	    ResourceStrings.getString(bundle, "DESCRIPTION"), null, -1, null);
	appNode.setToolTipText(ResourceStrings.getString(bundle, "DESCRIPTION"));
	appNode.setHTMLText(ResourceStrings.getString(bundle, "DESCRIPTION"));
	appNode.setTool(app);
	// The order here must match the VIEWS rows, since the loop pairs them by index.
	Content[] contents = {new UserContent(app), new TemplContent(app), new RightContent(app),
	    new RoleContent(app), new GroupContent(app), new EmailContent(app)};
	for (int i = 0; i < VIEWS.length; i++) {
	    Content c = contents[i];
	    String name = ResourceStrings.getString(bundle, (String) VIEWS[i][0]);
	    TreeNodeData data = new TreeNodeData(name, c, null, (String) VIEWS[i][1]);
	    VScopeNode root = c.getInternalRoot();
	    // The view node takes its menu bar and tool bar from the content's internal root rather
	    // than building its own.
	    VScopeNode node = new VScopeNode(null, null, null, root.getMenuBar(),
		root.getToolBar(), null,
		app.loadImageIcon(VIEWS[i][2] + "_16.gif", ""),
		app.loadImageIcon(VIEWS[i][2] + "_32.gif", ""), name, name, null, -1, data);
	    node.setInternalRoot(root);
	    node.setHTMLText(ResourceManager.getLocalizedTextFile(
		"html/" + VIEWS[i][1] + ".html", app.getClass()));
	    // Links the content back to its node before the node is added under the tool's node.
	    c.setTreeNode(node);
	    appNode.add(node);
	}
	currentNode = appNode;
	app.addNavigationSelectionListener(new NavigationSelectionListener() {
	    public void valueChanged(VScopeNode node) {
		onNodeSelected(node);
	    }
	});
    }

    /**
     * Latches a node of this tool as the current one; its view is refreshed on its first
     * selection, else told of the selection.
     */
    void onNodeSelected(VScopeNode node) {
	if (node == appNode) {
	    currentNode = appNode;
	    return;
	}
	// A null node, or a node of another tool whose payload is not a TreeNodeData, leaves
	// currentNode unchanged.
	if (node == null || !(node.getPayload() instanceof TreeNodeData))
	    return;
	currentNode = node;
	Content content = ((TreeNodeData) node.getPayload()).getContent();
	// A view that was never refreshed gets a Refresh action event, with the tool's node as source,
	// instead of the selection notice. Once it has been refreshed, later selections pass the
	// display model's selected nodes to the content.
	if (!content.isRefreshed()) {
	    new UserActionsListener(theApp, false).actionPerformed(
		new ActionEvent(appNode, ActionEvent.ACTION_PERFORMED, "Refresh"));
	} else {
	    content.onSelection(theApp.getDisplayModel().getSelectedNodes());
	}
    }

    public VScopeNode getRootNode() {
	return appNode;
    }

    public VScopeNode getCurrentNode() {
	return currentNode;
    }

    public Content getCurrentContent() {
	Object p = currentNode.getPayload();
	// Returns null while the tool's own node is current.
	return (p instanceof TreeNodeData) ? ((TreeNodeData) p).getContent() : null;
    }
}
