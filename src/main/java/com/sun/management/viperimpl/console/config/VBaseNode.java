package com.sun.management.viperimpl.console.config;

import com.sun.xml.tree.ElementNode;
import com.sun.xml.tree.ParseContext;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.NoSuchElementException;

import javax.swing.ImageIcon;

import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * The <B>VBaseNode</B> is a base XML node which is common for all
 * Viper nodes.
 */
public class VBaseNode extends GenericElement implements
VConfigurationNode {
    
    /**
     * The scope name of this node.  Initially, this value is null,
     * indicating that no scope is assigned.
     */
    protected String scope;

    /**
     * The name of the node.
     */
    protected String name;

    /**
     * The description of the node.
     */
    protected String description;

    /**
     * The small image icon associated with the node.  This is of form:
     * <UL>
     * <LI>&lt;Icon&gt;filepath&lt;/Icon&gt;</LI>
     * </UL>
     */
    protected String smallIcon;

    /**
     * The <I>large icon</I> image associated with the node.  This is
     * is of form:
     * <UL>
     * <LI>&lt;LargeIcon&gt;filepath&lt;/LargeIcon&gt;</LI>
     * </UL>
     */
    protected String largeIcon;

    /**
     * The background image associated with the node.
     */
    protected String bgImage;

    /**
     * The location of the background image (top, bottom, etc).
     */
    protected String bgImageLoc;

    /**
     * Used to display this tree node in a tree or menu. Set to
     * <EM>false</EM> if it is not displayed in either.
     */
    protected boolean treeDisplay = true;
    
    /**
     * The base URL of the file from which this node was parsed.
     */
    protected URL baseURL;

    /**
     * The child nodes occupying the fixed tag slots (e.g. the
     * background image), indexed by the SLOT_ values.
     */
    protected Node[] slots;

    /**
     * The index of the name slot.
     */
    protected int SLOT_NAME = -1;

    /**
     * The index of the description slot.
     */
    protected int SLOT_DESCRIPTION = -1;

    /**
     * The index of the background image slot.
     */
    protected int SLOT_BGIMAGE = -1;

    /**
     * The index of the icon image slot.
     */
    protected int SLOT_ICON = -1;

    /**
     * The index of the large icon image slot.
     */
    protected int SLOT_LARGEICON = -1;

    /**
     * The index of the scope slot.
     */
    protected int SLOT_SCOPE = -1;

    /**
     * Adds the specified child node to this node.
     * @param child the new node to be added
     */
    public void add(VConfigurationNode child) {
	appendChild((Node)child);
    }

    /**
     * This is the default contract for returning the children of a
     * node (sub-classes can overwrite).  The documents array of
     * children are enumerated and only those that are
     * {@link VBaseNode} instances are returned.
     */
    public Enumeration children() {
	return new Enumeration() {
		
		int index = 0;
		int filtered_index = 0;
		
		public boolean hasMoreElements() {
		    // The count is recomputed on every call, so it follows changes to the children.
		    return (filtered_index < getFilteredLength());
		}
		
		public Object nextElement() {
		    synchronized(VBaseNode.this) {
			while (hasMoreElements()) {
			    // index walks all DOM children, while filtered_index counts only those returned.
			    // index has already moved past the match, hence index-1.
			    if (VBaseNode.this.item(index++) instanceof VBaseNode) {
				filtered_index++;
				return VBaseNode.this.item(index-1);
			    }
			}
		    }
		    
		    // Reached when no VBaseNode children remain.
		    throw new NoSuchElementException("VConfigurationNode Enumeration");
		}
	    };
    }
    
    /**
     * Returns true to indicate that all sub-classes of this element
     * allow children.
     */
    public boolean getAllowsChildren() {
	return true;
    }

    /**
     * The background image associated with the node, resolved against
     * the base URL if it is not an absolute URL.  Returns null if it
     * cannot be resolved.
     */
    public URL getBackgroundImage() {
	try {
	    // Absolute values are used as they stand. Otherwise the value is resolved against the
	    // base, so "images/bg.gif" against "file:/opt/tb/" gives "file:/opt/tb/images/bg.gif".
	    // With no base URL, a relative name yields null.
	    return new URL(bgImage);
	} catch (java.net.MalformedURLException e) {
	    try {
		return new URL(baseURL, bgImage);
	    } catch (java.net.MalformedURLException e2) {
		return null;
	    }
	}
    }

    /**
     * The background image location (e.g. top, bottom, left, or
     * right) of this node.
     */
    public String getBackgroundImageLocation() {
	return bgImageLoc;
    }

    /**
     * Returns the background image text as set on this node.
     */
    public String getBackgroundImageText() {
	return bgImage;
    }

    /**
     * Returns the directory part of the system ID of the document
     * currently being parsed.
     */
    protected String getBaseURL(ParseContext context) {
	String systemId = context.getLocator().getSystemId();
	return systemId.substring(0, systemId.lastIndexOf('/') + 1);
    }

    /**
     * Returns the child at the given index, counting only children
     * which are VBaseNodes.
     */
    public VConfigurationNode getChildAt(int childIndex) {
	if (childIndex < 0) {
	    throw new ArrayIndexOutOfBoundsException(childIndex + " < 0");
	}

	// An index equal to the count passes this check and ends in the NoSuchElementException below.
	if (childIndex > getFilteredLength()) {
	    throw new ArrayIndexOutOfBoundsException(childIndex + " > " + getFilteredLength());
	}

	// Find the Nth child which is a VBaseNode.
	int filtered_index = 0;
	// Children that are not VBaseNodes, such as the Name and Scope tags, are skipped and not
	// counted.
	for (int i = 0; i < getLength(); i++) {
	    if (item(i) instanceof VBaseNode) {
		if (filtered_index == childIndex) {
		    return (VConfigurationNode)item(i);
		}
		filtered_index++;
	    }
	}

	throw new NoSuchElementException("Unknown Error");
	
    }

    /**
     * Returns the number of children which are VBaseNodes.
     */
    public int getChildCount() {
	return getFilteredLength();
    }
    
    /**
     * The description for the node (note that not all nodes will
     * support this).
     */
    public String getDescription() {
	return description;
    }

    /**
     * The number of child nodes which are instances of
     * VBaseNode (i.e. they may be treated as children).
     */
    protected int getFilteredLength() {
	int filtered_index = 0;
	for (int i = 0; i < super.getLength(); i++) {
	    if (item(i) instanceof VBaseNode) {
		filtered_index++;
	    }
	}
	
	return filtered_index;
    }

    /**
     * @see TreeNode#getIndex
     */
    public int getIndex(VConfigurationNode node) {
	if (node == null) {
	    return -1;
	}
	
	int filtered_index = 0;
	// Note that there may be items in this list which are not
	// VBaseNodes (and thus are not children).
	for (int i = 0; i < getLength(); i++) {
	    if (item(i) instanceof VBaseNode) {
		// Matching uses equals, and the returned index counts only VBaseNode children.
		if (node.equals(item(i))) {
		    return filtered_index;
		} else {
		    filtered_index++;
		}
	    }
	}
	
	return -1;
    }

    /**
     * The large icon associated with the node, resolved against the
     * base URL if it is not an absolute URL.  Returns null if it
     * cannot be resolved.
     */
    public URL getLargeIcon() {
	try {
	    return new URL(largeIcon);
	} catch (java.net.MalformedURLException e) {
	    try {
		return new URL(baseURL, largeIcon);
	    } catch (java.net.MalformedURLException e2) {
		return null;
	    }
	}
    }

    /**
     * Returns the large icon text as set on this node.
     */
    public String getLargeIconText() {
	return largeIcon;
    }

    /**
     * @see VConfigurationNode#getName
     */
    public String getName() {
	return name;
    }

    /**
     * Returns the parent of this node. May be null (indicating a
     * root).
     */
    public VConfigurationNode getParent() {
	Node parent = this.getParentNode();
	VConfigurationNode returnValue = (parent instanceof VBaseNode) ? (VBaseNode)parent : null;
	return returnValue;
    }

    /**
     * Returns the scope that this node is using. If no scope is set
     * on this node then the parent node's scope will be returned.
     * @see VConfigurationNode#getScope
     */
    public String getScope() {
	// Scope is inherited, so a Tool with no scope inside a Folder with scope "x" reports "x".
	// getScopeText returns only this node's own value.
	if (scope != null) { return scope; }

	Node parent = this.getParentNode();
	if (parent != null && parent instanceof VConfigurationNode) {
	    return ((VConfigurationNode)parent).getScope();
	} else {
	    return null;
	}
    }

    /**
     * Returns the scope text as set on this node.
     */
    public String getScopeText() {
	return scope;
    }

    /**
     * The small icon associated with the node, resolved against the
     * base URL if it is not an absolute URL.  Returns null if it
     * cannot be resolved.
     */
    public URL getSmallIcon() {
	try {
	    return new URL(smallIcon);
	} catch (java.net.MalformedURLException e) {
	    try {
		return new URL(baseURL, smallIcon);
	    } catch (java.net.MalformedURLException e2) {
		return null;
	    }
	}
    }

    /**
     * Returns the small icon text as set on this node.
     */
    public String getSmallIconText() {
	return smallIcon;
    }

    /**
     * @see #treeDisplay
     * @see VConfigurationNode#getTreeDisplay
     */
    public boolean getTreeDisplay() {
	return treeDisplay;
    }

    protected ImageIcon getValidImageIcon(String currentImageIconName,
                                          ParseContext context) {
	// Names without a protocol are resolved against the current
	// base URL.  Local files are loaded only if they exist; remote
	// images are checked by serializing the icon.
	    
	URL imageIconURL = null;
	    
	try {
	    // A colon marks the name as a full URL. Other names are appended to the directory of the
	    // document being parsed.
	    if (currentImageIconName.indexOf(":") >= 0) {
		imageIconURL = new URL(currentImageIconName);
	    } else {
		imageIconURL = new URL(getBaseURL(context) + currentImageIconName);
	    }
	} catch (java.net.MalformedURLException e) {
	}

	ImageIcon resolvedImageIcon = null;
	    
	if (imageIconURL == null) {
	    resolvedImageIcon = new ImageIcon();
	} else if (imageIconURL.toString().startsWith("file:")) {
	    File file;
	    try {
		file = new File(new java.net.URI(imageIconURL.toString()));
	    } catch (Exception e) {
		file = new File(imageIconURL.getFile());
	    }
	    if (file.exists()) {
		resolvedImageIcon = new ImageIcon(imageIconURL);
	    } else {
		resolvedImageIcon = new ImageIcon();
	    }
	} else {
	    resolvedImageIcon = new ImageIcon(imageIconURL);
	    try {
	        ObjectOutputStream objectOut;
                // 512 is only the starting buffer size, and the stream grows as needed.
                objectOut = new ObjectOutputStream(new ByteArrayOutputStream(512));
                objectOut.writeObject(resolvedImageIcon);
                objectOut.flush();
	    } catch (Exception e) {
		resolvedImageIcon = new ImageIcon();
	    }
	}

	// The description keeps the name as written, even when the icon is empty.
	resolvedImageIcon.setDescription(currentImageIconName);

	return resolvedImageIcon;
    }

    /**
     * Retrieves a string containing tabs to match the specified depth.
     */
    protected String indent(int depth) {
	String spacer = "";
	for (int i = 0; i < depth; i++) {
	    // Depth 2 gives "|  |  ".
	    spacer =  spacer + "|  ";
	}
	return spacer;
    }

    /**
     * @see VConfigurationNode#insert
     */
    public void insert(VConfigurationNode newChild, int childIndex) {
	// The document's children may include nodes which are not
	// VBaseNodes, so the index is limited to the filtered children.
	if (childIndex < getFilteredLength()) {
	    this.insertBefore((Node)newChild, (Node)getChildAt(childIndex));
	} else {
	    add(newChild);
	}

    }

    /**
     * @see VConfigurationNode#isLeaf
     */
    public boolean isLeaf() {
	// Only VBaseNode children count, so tags such as Name do not make this node a non-leaf.
	return getFilteredLength() == 0;
    }

    /**
     * Utility method used for returning whether to consider a string
     * as TRUE or FALSE.  Uses the simple algorithm:
     * <UL>
     * <LI>TRUE if s is &quot;true&quot; (ignoring case)</LI>
     * <LI>TRUE if s is &quot;1&quot;</LI>
     * <LI>FALSE otherwise</LI>
     * </UL>
     */
    protected boolean isTrueValue(String s) {
	// s must not be null. "TRUE" and "1" give true, while "yes" gives false.
	if (s.equalsIgnoreCase("true") || s.equals("1")) {
	    return true;
	} else {
	    return false;
	}
    }

    /**
     * Prints a one-line description of the node.
     */
    protected void printNode(int depth) {
	System.out.println(indent(depth) +
			   ((ElementNode)this).getNodeName() + ": " +
			   this.getName() + " (scope = " + this.getScope() + ")" +
			   " len = " + this.getLength() + ", " + this.getFilteredLength());
			   
    }

    /**
     * Prints out a depth-oriented tree starting at this node. Each
     * sub-level is shifted to the right to indicate depth.
     */
    protected void printTree(int depth) {
	System.out.println(indent(depth));
	System.out.println(indent(depth)+"+vvvvvv");
	printNode(depth);

	Enumeration children = children();
	while (children != null && children.hasMoreElements()) {
	    // children yields only VBaseNodes, so the cast holds.
	    VBaseNode child = (VBaseNode)children.nextElement();
	    child.printTree(depth+1);
	}
	
	System.out.println(indent(depth)+"+^^^^^^");
    }

    /**
     * @see VConfigurationNode#remove
     */
    public void remove(int childIndex) {
	// Follows the same index rules as getChildAt.
	removeChild((Node)getChildAt(childIndex));
    }

    /**
     * Removes the specified child from this node.
     */
    public void remove(VConfigurationNode child) {
	removeChild((Node)child);
    }

    /**
     * Removes this node from its parent node.
     */
    public void removeFromParent() {
	// Requires a parent node.
	getParentNode().removeChild(this);
    }

    /**
     * Sets the background image and its location for this node.
     * Both must be non-null for the image tag to be set; otherwise
     * any existing image tag is removed.
     */
    public void setBackgroundImage(String bgImage, String location) {
	// A negative slot index means this node type has no such tag. The call is then ignored and the
	// field is left unchanged as well.
	if (SLOT_BGIMAGE < 0) { return; }
	this.bgImage = bgImage;
	this.bgImageLoc = location;
	if (bgImage != null && location != null) {
	    Node imageNode = (Node)(this.getConfiguration()).
		createBGImageNode(bgImage, location);
	    setTaggedNode(imageNode, SLOT_BGIMAGE);
	} else if (slots[SLOT_BGIMAGE] != null) {
	    this.removeChild(slots[SLOT_BGIMAGE]);
	    slots[SLOT_BGIMAGE] = null;
	}
    }

    public void setBackgroundImage(URL url, String location) {
	// url must not be null here, unlike in the URL setters for the icons.
	setBackgroundImage(url.toString(), location);
    }

    /**
     * Sets the description of this node.  The description
     * may be null, in which case the description tag is removed.
     */
    public void setDescription(String description) {
	if (SLOT_DESCRIPTION < 0) { return; }
	this.description = description;
	// An empty description removes the tag just as null does, but the field keeps the empty
	// string.
	if (description != null && description.length() > 0) {
	    setTaggedNode("Description", description, SLOT_DESCRIPTION);
	} else if (slots[SLOT_DESCRIPTION] != null) {
	    this.removeChild(slots[SLOT_DESCRIPTION]);
	    slots[SLOT_DESCRIPTION] = null;
	}
    }

    public void setLargeIcon(String largeIcon) {
	if (SLOT_LARGEICON < 0) { return; }
	this.largeIcon = largeIcon;
	if (largeIcon != null && largeIcon.length() > 0) {
	    setTaggedNode("LargeIcon", largeIcon, SLOT_LARGEICON);
	} else if (slots[SLOT_LARGEICON] != null) {
	    this.removeChild(slots[SLOT_LARGEICON]);
	    slots[SLOT_LARGEICON] = null;
	}

    }

    public void setLargeIcon(URL url) {
	if (url != null) {
	    setLargeIcon(url.toString());
	} else {
	    setLargeIcon((String)null);
	}

    }

    /**
     * Sets the name of this node.  This is used to display the name
     * of this node within a tree.
     */
    public void setName(String name) {
	if (SLOT_NAME < 0) { return; }
	this.name = name;
	if (name != null && name.length() > 0) {
	    setTaggedNode("Name", name, SLOT_NAME);
	} else if (slots[SLOT_NAME] != null) {
	    this.removeChild(slots[SLOT_NAME]);
	    slots[SLOT_NAME] = null;
	}
    }

    /**
     * @see VConfigurationNode#setParent
     */
    public void setParent(VConfigurationNode tn) {
	// This node must already have a parent, because removeFromParent goes through it.
	this.removeFromParent();
	((Node)tn).appendChild(this);
    }

    /**
     * Changes the scope of this node.  A null scope removes the
     * scope tag.
     */
    public void setScope(String newScope) {
	if (SLOT_SCOPE < 0) { return; }
	this.scope = newScope;
	// Unlike the other setters, an empty scope still writes a Scope tag.
	if (newScope != null) {
	    setTaggedNode("Scope", newScope, SLOT_SCOPE);
	} else if (slots[SLOT_SCOPE] != null) {
	    this.removeChild(slots[SLOT_SCOPE]);
	    slots[SLOT_SCOPE] = null;
	}
    }

    public void setSmallIcon(String smallIcon) {
	if (SLOT_ICON < 0) { return; }
	this.smallIcon = smallIcon;
	if (smallIcon != null && smallIcon.length() > 0) {
	    setTaggedNode("Icon", smallIcon, SLOT_ICON);
	} else if (slots[SLOT_ICON] != null) {
	    this.removeChild(slots[SLOT_ICON]);
	    slots[SLOT_ICON] = null;
	}
    }

    public void setSmallIcon(URL url) {
	if (url != null) {
	    setSmallIcon(url.toString());
	} else {
	    setSmallIcon((String)null);
	}
    }

    /**
     * This utility method will add a text tag at the specified slot
     * (see {@link #slots}).  If the slot is already occupied then the
     * existing node will be replaced.
     */
    protected void setTaggedNode(String tag, String value, int slotNumber) {
	TaggedTextNode taggedNode = new TaggedTextNode(tag);
	setTaggedNode(taggedNode, slotNumber);
	// The owner document creates the text node, so it belongs to the same tree as this node.
	taggedNode.appendChild(this.getOwnerDocument().createTextNode(value));
    }

    /**
     * This utility method will add the node at the specified slot
     * (see {@link #slots}).  If the slot is already occupied then the
     * existing node will be replaced, otherwise it is inserted in
     * slot order relative to the occupied slots.
     */
    protected void setTaggedNode(Node tagNode, int slotNumber) {
	// Slots keep their tags in slot order. A new tag goes before the next occupied slot at or
	// after its own. For example, with Name in slot 0 and Icon in slot 3, a Description for slot 1
	// is inserted before the Icon tag.
	if (slots[slotNumber] == null) {
	    // Try to add this before the next occupied slot
	    int i = slotNumber;
	    for (; i < slots.length; i++) {
		if (slots[i] != null) {
		    insertBefore(tagNode, slots[i]);
		    break;
		}
	    }

	    // Otherwise place it after the nearest occupied prior slot,
	    // or first if there is none.
	    if (i == slots.length) {
		// No later slot is occupied. The tag therefore goes right after the node of the nearest
		// earlier occupied slot, or is appended when that node is the last child.
		i = slotNumber-1;

		while (i >= 0) {
		    if (slots[i] == null) {
			i--;
			continue; 
		    }
		    
		    Node nextNode = this.item(1 + this.getIndexOf(slots[i]));
		    if (nextNode != null) {
			insertBefore(tagNode, nextNode);
		    } else {
		    	appendChild(tagNode);
		    }

		    break;
		}

		// No slot is occupied at all, so the tag becomes the first child. With no children,
		// insertBefore with a null reference appends it.
		if (i == -1) {
		    insertBefore(tagNode, this.getFirstChild());
		}
	    }
	} else {
	    // An occupied slot is replaced in place and keeps its position among the children.
	    replaceChild(tagNode, slots[slotNumber]);
	}

	// The slot must always point at the node that is in the tree, or later removals and insertions
	// lose their place.
	slots[slotNumber] = tagNode;
    }
    
    /**
     * Changes the value of the treeDisplay field.  False indicates
     * that the item should not appear in any tree or pull-down menu
     * that may have access to this node.
     */
    public void setTreeDisplay(boolean display) {
	treeDisplay = display;
	// The attribute is written only for false. A missing TreeDisplay attribute means the node is
	// shown.
	if (!display) {
	    ((ElementNode)this).setAttribute("TreeDisplay", "false");
	} else if (((ElementNode)this).getAttribute("TreeDisplay") != null &&
		   !((ElementNode)this).getAttribute("TreeDisplay").equals("")) {
	    ((ElementNode)this).removeAttribute("TreeDisplay");
	}
    }

    /**
     * @see VConfigurationNode#setUserObject
     */
    public void setUserObject(Object o) {}

    /**
     * Called when parsing of this element starts; records the base
     * URL of the document being parsed.
     */
    public void startParse(ParseContext context)
	throws SAXException {
        super.startParse(context);

	// Get the current base URL
	try {
	    // An empty base makes new URL throw, and baseURL stays null. Relative icon and image names
	    // then resolve to null.
	    baseURL = new URL(getBaseURL(context));
	} catch (java.net.MalformedURLException e) {
	    // The base is not a URL. This is ok.
	    baseURL =  null;
	}
    }
}
