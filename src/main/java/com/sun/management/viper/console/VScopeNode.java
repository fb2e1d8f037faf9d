package com.sun.management.viper.console;

import com.sun.management.viper.Tool;
import com.sun.management.viper.console.gui.VFilter;

import java.awt.Component;
import java.net.URL;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JMenuBar;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node of the console's scope tree. Besides its children it carries what the console shows for
 * it: text, icons, description and HTML text for the information pane, the column headers its
 * children are listed under and its own column values, the panes and bars of the tool that owns
 * it, and a payload for that tool.
 */
public class VScopeNode extends DefaultMutableTreeNode {

    protected String text = null;
    protected String description = null;
    protected String toolTipText = null;
    protected String htmlText = null;
    protected URL htmlUrl = null;
    protected ImageIcon smallIcon = null;
    protected ImageIcon largeIcon = null;
    protected JPopupMenu popupMenu = null;
    protected JMenuBar menuBar = null;
    protected JToolBar toolBar = null;
    protected Tool tool = null;
    protected Object payload = null;
    /** [i][0] is a column's label (the key into the children's column values), [i][1] its width. */
    protected String[][] columnHeaders = null;
    protected Hashtable columnValues = null;
    /** Children of the internal root are listed after this node's own children. */
    protected VScopeNode internalRoot = null;
    protected Component resultPane = null;
    protected Component propsPane = null;
    protected Component infoPane = null;
    protected VFilter filterControl = null;

    public VScopeNode() {
        super();
    }

    /**
     * The three criteria and the last-but-one two arguments are accepted for the callers' sake;
     * the node keeps no use for them.
     */
    public VScopeNode(Object nodeId, Object hasChildrenCriteria, Object creationCriteria,
                      JMenuBar menuBar, JToolBar toolBar, JPopupMenu popupMenu,
                      ImageIcon smallIcon, ImageIcon largeIcon, String text,
                      String description, Object preferredSize,
                      int numberOfChildrenToCompute, Object payload) {
        super();
        this.menuBar = menuBar;
        this.toolBar = toolBar;
        this.popupMenu = popupMenu;
        this.smallIcon = smallIcon;
        this.largeIcon = largeIcon;
        this.text = text;
        this.description = description;
        this.payload = payload;
    }

    public Hashtable getColumnValues() { return columnValues; }
    public String[][] getColumnHeaders() { return columnHeaders; }
    public String getDescription() { return description; }
    public VFilter getFilterControl() { return filterControl; }
    public String getHTMLText() { return htmlText; }
    public URL getHTMLUrl() { return htmlUrl; }
    public Component getInfoPane() { return infoPane; }
    public VScopeNode getInternalRoot() { return internalRoot; }
    public ImageIcon getLargeIcon() { return largeIcon; }
    public JMenuBar getMenuBar() { return menuBar; }
    public Object getPayload() { return payload; }
    public JPopupMenu getPopupMenu() { return popupMenu; }
    public Component getPropsPane() { return propsPane; }
    public Component getResultPane() { return resultPane; }
    public ImageIcon getSmallIcon() { return smallIcon; }
    public String getText() { return text; }
    public Tool getTool() { return tool; }
    public JToolBar getToolBar() { return toolBar; }
    public String getToolTipText() { return toolTipText; }

    public void setColumnHeaders(String[][] columnHeaders) { this.columnHeaders = columnHeaders; }
    public void setColumnValues(Hashtable columnValues) { this.columnValues = columnValues; }
    public void setDescription(String description) { this.description = description; }
    public void setFilterControl(VFilter filterControl) { this.filterControl = filterControl; }
    public void setHTMLText(String htmlText) { this.htmlText = htmlText; }
    public void setInternalRoot(VScopeNode internalRoot) { this.internalRoot = internalRoot; }
    public void setLargeIcon(ImageIcon largeIcon) { this.largeIcon = largeIcon; }
    public void setMenuBar(JMenuBar menuBar) { this.menuBar = menuBar; }
    public void setPayload(Object payload) { this.payload = payload; }
    public void setResultPane(Component resultPane) { this.resultPane = resultPane; }
    public void setSmallIcon(ImageIcon smallIcon) { this.smallIcon = smallIcon; }
    public void setText(String text) { this.text = text; }
    public void setTool(Tool tool) { this.tool = tool; }
    public void setToolBar(JToolBar toolBar) { this.toolBar = toolBar; }
    public void setToolTipText(String toolTipText) { this.toolTipText = toolTipText; }

    /** The tree shows a node by its text. */
    public String toString() {
        return text;
    }
}
