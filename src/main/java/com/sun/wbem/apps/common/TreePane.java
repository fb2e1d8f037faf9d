/*
 * Shows a scrollable Swing tree of either CIM namespaces or CIM classes, read through a CIMClient,
 * with treeType choosing which calls to make. setCIMClient fetches the client, labels the root
 * with the current namespace and calls generateTree, which loads the root's children and their
 * children. Each later expansion of a non-root node makes addSubNodesToChildren query the next
 * level for every childless child. Path strings join node texts with backslashes. A popup trigger
 * selects the node under the mouse and shows popupMenu for any node but the root.
 */
package com.sun.wbem.apps.common;

import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.client.CIMClient;
import com.sun.wbem.util.I18N;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.StringTokenizer;

import javax.swing.JComboBox;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class TreePane extends JScrollPane
                             implements ActionListener,
                                        TreeSelectionListener,
                                        TreeExpansionListener,
                                        MouseListener
{
    protected JTree tree;
    protected DefaultTreeSelectionModel selectionModel;
    protected DefaultTreeModel treeModel;
    protected JComboBox objectBox;
    protected CIMClient cimClient = null;
    protected CIMClientObject cimClientObject;
    protected DefaultMutableTreeNode root;
    protected JPopupMenu popupMenu;
    protected JPopupMenu rootPopupMenu;
    protected Window thisWindow;
    protected PopupMsg popupMsg = new PopupMsg();

    /**
     * Until treeType is assigned it is 0, which matches CLASS_TREE, so class enumeration is the
     * default.
     */
    protected final int CLASS_TREE=0;
    protected final int NAMESPACE_TREE=1;
    protected int treeType;

    public TreePane() {

	popupMenu = new JPopupMenu();
	rootPopupMenu = new JPopupMenu();
	root = new DefaultMutableTreeNode("root");
	tree = new JTree(root);
	tree.addTreeSelectionListener(this);
	tree.addTreeExpansionListener(this);
	tree.addMouseListener(this);
	// With single selection, getSelectionPath and getSelectedNode describe exactly one node or
	// none.
	tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
	tree.setRootVisible(true);
	// treeModel is a separate model over the same root; the tree keeps its own model, and the
	// methods below always call tree.getModel().
	treeModel = new DefaultTreeModel(root);
	selectionModel = (DefaultTreeSelectionModel)tree.getSelectionModel();
	setViewportView(tree);
    }

    public void actionPerformed(ActionEvent e) { }

    public void addNodeToSelected(String name) {

	DefaultMutableTreeNode node =
	    new DefaultMutableTreeNode(name);
    }

    public void addNodeToSelected(DefaultMutableTreeNode node) {

	// Needs a current selection, since the new node goes under the selected node as its first
	// child.
	DefaultMutableTreeNode parent = getSelectedNode();
	parent.setAllowsChildren(true);
	DefaultTreeModel model =(DefaultTreeModel)tree.getModel();
	model.insertNodeInto(node,parent,0);
    }

    protected void addSubNodes(DefaultMutableTreeNode parentNode,
			       Enumeration objects) {

	DefaultMutableTreeNode child;
	CIMObjectPath tempPath;
	// The parent allows children only when the enumeration has at least one element.
	parentNode.setAllowsChildren(objects.hasMoreElements());
	int childCt=0;

	DefaultTreeModel model =(DefaultTreeModel)tree.getModel();

	while( objects.hasMoreElements() ) {

	    tempPath = (CIMObjectPath)objects.nextElement();

	    if( treeType == NAMESPACE_TREE) {
		child =
		   new DefaultMutableTreeNode(
			    getLastElementInPath(tempPath.getNameSpace()));
	    } else { 
		child =
		   new DefaultMutableTreeNode(tempPath.getObjectName());
	    }

	    // childCt grows with each insertion, so children keep the order in which the server
	    // returned them.
	    if(model.getIndexOfChild(parentNode,child) < 0)
		model.insertNodeInto(child,parentNode,childCt++);
	}
    }

    protected void addSubNodesToChildren(DefaultMutableTreeNode parent) {
	DefaultTreeModel model =(DefaultTreeModel)tree.getModel();
	int count = model.getChildCount(parent);
	DefaultMutableTreeNode tempNode;
	Enumeration objects = null;

	for ( int i=0;i<count;++i) {
	    tempNode= (DefaultMutableTreeNode)model.getChild(parent,i);
	    // Only children with no children yet are queried, so expanding the same node again does
	    // not fetch populated levels a second time.
	    if(model.getChildCount(tempNode) == 0) {
		try {
		    // For namespaces the full path of the node is the namespace; for classes the node text is
		    // the class name.
		    if( treeType == NAMESPACE_TREE)
			objects = cimClient.enumNameSpace(
				      new CIMObjectPath(
				 	   "",getPathString(tempNode) ),false);
		    else
			objects=cimClient.enumClass(
				    new CIMObjectPath(tempNode.toString()),false);

		    if(objects.hasMoreElements()) {
			addSubNodes(tempNode,objects);
		    }
		} catch (CIMException ex) {
		    // CIM errors go to a dialog; the loop then goes on to the remaining children.
		    CIMErrorDialog.display(this,ex);
		} catch (Exception ex) { }
	    }
        }
    }

    public void addTreeSelectionListener(TreeSelectionListener listener) {
	tree.addTreeSelectionListener(listener);
    }

    protected void cleanTree(DefaultMutableTreeNode parent) {
	DefaultTreeModel model =(DefaultTreeModel)tree.getModel();
	// Always removes the first child, so indexes stay valid as the list shrinks, and each removal
	// notifies the tree.
	while(model.getChildCount(parent) > 0 ) {
	    model.removeNodeFromParent((DefaultMutableTreeNode)model.getChild(parent,0));
	}

    }

    protected void deleteNode(TreePath path) {

	deleteNode((DefaultMutableTreeNode) path.getLastPathComponent());
    }

    protected void deleteNode(DefaultMutableTreeNode node) {

	DefaultTreeModel model =(DefaultTreeModel)tree.getModel();
	model.removeNodeFromParent(node);
	model.reload();
    }

    protected void deleteSelectedNode() {
	// The lead row is kept so selection can land on the same position after the deletion.
	int row = tree.getLeadSelectionRow();
	deleteNode(getSelectedNode());
	if (tree.getRowCount()==0) return;
	// When the deleted row was the last, selection steps back one: with 5 rows and row 4 deleted,
	// 4 rows remain, so row 4 becomes 3.
	if( row >= tree.getRowCount() ) --row;
            tree.setSelectionRow(row);
    }

    protected void generateTree(DefaultMutableTreeNode parent) {
	cleanTree(parent);
	DefaultTreeModel model =(DefaultTreeModel)tree.getModel();

	CIMObjectPath cop;
	// The root uses an empty object path; other nodes use their own text as the path.
	if(parent == root )
	    cop=new CIMObjectPath();
	else
	    cop=new CIMObjectPath(parent.toString());

	DefaultMutableTreeNode child;
	CIMObjectPath tempPath;
	Enumeration objects=null,subObjects;
	int childCt = 0;

	try {
	    if( treeType == NAMESPACE_TREE)
		objects=cimClient.enumNameSpace(cop,false);
	    else
		objects=cimClient.enumClass(cop,false);
	    while(objects.hasMoreElements()) {
		tempPath = (CIMObjectPath)objects.nextElement();
		String lastPart;

		if( treeType == NAMESPACE_TREE) {
		    lastPart = getLastElementInPath(tempPath.getNameSpace());
		    // Each child's own children are enumerated straight away, so after this call the tree
		    // holds two levels below the parent.
		    subObjects = cimClient.enumNameSpace(tempPath,false);
		} else {
		    lastPart = tempPath.getObjectName();
		    subObjects = cimClient.enumClass(tempPath,false);
		}

		child = new DefaultMutableTreeNode(lastPart);
		model.insertNodeInto(child,parent,childCt++);

		if ( subObjects.hasMoreElements() ) {
		    addSubNodes(child,subObjects);
		}

	    }

	} catch (CIMException ex ) {
	    CIMErrorDialog.display(this,ex);
	}

    }

    public String getLastElementInPath(String path) {

	// Keeps only the last backslash-separated token: "root\cimv2" gives "cimv2", and a string with
	// no tokens gives "".
	StringTokenizer st = new StringTokenizer(path,"\\");
	String element = "";

	while(st.hasMoreTokens())
	    element = st.nextToken();

	return element;
    }

    public String getPathBeforeRootString(DefaultMutableTreeNode node) {

	// Checks the tree's selection, not the node passed in.
	if (isRootSelected()) return "";

	Enumeration ennum = node.pathFromAncestorEnumeration(root);

	StringBuffer path = new StringBuffer("");

	// Skipping the root leaves a path relative to it: root, a, b gives "a\b" once the trailing
	// separator is cut.
	ennum.nextElement(); // skips the root node
	while(ennum.hasMoreElements()) {
	     path.append(ennum.nextElement().toString() + "\\");
	}
	path.setLength(path.length()-1);
	return path.toString();
    }

    public String getPathString(DefaultMutableTreeNode node) {

	// Unlike getPathBeforeRootString this keeps the root's text, which setCIMClient sets to the
	// namespace, so a child "cimv2" under root "root" yields "root\cimv2".
	Enumeration ennum = node.pathFromAncestorEnumeration(root);

	StringBuffer path = new StringBuffer("");
	while(ennum.hasMoreElements()) {
	     path.append(ennum.nextElement().toString() + "\\");
	}

	// Drops the trailing backslash added after the last element.
	path.setLength(path.length()-1);
	return path.toString();
    }

    public String getPathString(TreePath path) {

	Object arr[] = path.getPath();
	StringBuffer strPath = new StringBuffer();

	for( int i=0;i<arr.length;++i)
	    strPath.append(arr[i].toString() + "\\");

	strPath.setLength(strPath.length()-1);
	return strPath.toString();
    }

    public DefaultMutableTreeNode getSelectedNode() {

	// Returns null when nothing is selected.
	if(tree.getSelectionPath() == null) return null;

	return (DefaultMutableTreeNode) tree.getSelectionPath().
				getLastPathComponent();
    }

    public TreePath getSelectedPath() {

	return tree.getSelectionPath();
    }

    public String getSelectedPathString() {

	return getPathString(tree.getSelectionPath());
    }

    protected void insertNewSubNode(DefaultMutableTreeNode parent, String name) {

	DefaultTreeModel model =(DefaultTreeModel)tree.getModel();
	DefaultMutableTreeNode node = new DefaultMutableTreeNode(name);
	// A child with the same text stops the insertion, so names stay unique under one parent; new
	// names are appended at the end.
	for (int i = 0; i < model.getChildCount(parent); ++i)
	    if (name.equals(model.getChild(parent,i).toString())) return;
	model.insertNodeInto(node,parent, model.getChildCount(parent));
    }

    public boolean isRootSelected() {
	if ( getSelectedNode() == root ) return true;
	return false;
    }

    public void mouseClicked(MouseEvent e) {

	// Swing reports the popup trigger on press, release or click depending on the platform, so all
	// three handlers check it.
	if(e.isPopupTrigger() == true)
	    showPopupMenu(e.getPoint());
    }

    public void mouseEntered(MouseEvent e) {

    }

    public void mouseExited(MouseEvent e) {

    }

    public void mousePressed(MouseEvent e) {

	if(e.isPopupTrigger() == true)
	    showPopupMenu(e.getPoint());
    }

    public void mouseReleased(MouseEvent e) {

	if(e.isPopupTrigger() == true)
	    showPopupMenu(e.getPoint());
    }

    public void setCIMClient() {

	// The wait dialog runs on its own thread while the client is fetched and the tree is built,
	// then the thread is stopped and the dialog disposed.
	WaitDialog wd = new WaitDialog(Util.getFrame(this),
		I18N.loadString("LBL_WAIT","com.sun.wbem.apps.common.common"),
		I18N.loadString("MSG_ENUM_CLASSES"));
	wd.setLocation(Util.getCenterPoint(Util.getFrame(this),wd));
	Thread canMakeCalls = new Thread(wd);
	canMakeCalls.start();
	wd.setVisible(true);

	cimClient = CIMClientObject.getClient();
	// Labelling the root with the namespace makes it the first element of every getPathString
	// result.
	root.setUserObject(CIMClientObject.getNameSpace());
	generateTree(root);
	tree.expandPath(new TreePath(root));
	// Row 0 is the root because the root is visible.
	tree.setSelectionRow(0);
	tree.repaint();
	canMakeCalls.stop();
	canMakeCalls = null;
	wd.dispose();
    }

    protected void showPopupMenu(Point pt) {

	TreePath path = tree.getPathForLocation(pt.x,pt.y);
	if( path == null) return;

	tree.setSelectionPath(path);

	if ( getSelectedNode() != root ) {
	    // Subtracting the viewport position turns tree coordinates into pane coordinates: a click
	    // at (50,300) with the view scrolled to (0,200) shows the menu at (60,100), 10 pixels
	    // right of the pointer.
	    Point offset = getViewport().getViewPosition();
	    popupMenu.show(this,pt.x-offset.x+10,pt.y-offset.y);
	}
    }

    public void treeCollapsed(TreeExpansionEvent e) { }

    public void treeExpanded(TreeExpansionEvent e) {
	Cursor oldCursor = getCursor();
	Util.setWaitCursor(this);
	DefaultMutableTreeNode parent =
	    (DefaultMutableTreeNode)e.getPath().getLastPathComponent();
	// The root is skipped because generateTree already loaded its two lower levels; the cursor is
	// restored before returning.
	if(parent == root) {
	    Util.setCursor(this,oldCursor);
	    return;
	}

	addSubNodesToChildren(parent);
	Util.setCursor(this,oldCursor);
    }

    public void valueChanged(TreeSelectionEvent e) { }
}
