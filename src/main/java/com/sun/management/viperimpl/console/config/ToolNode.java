/*
 * Describes one tool: the server it comes from, the class to load, load flags, a Properties block,
 * and the shared name, description, icon and scope children. startParse seeds the server name and
 * port from baseURL's host and port, then reads the AutoLoad, BackgroundLoad and TreeDisplay
 * attributes. doneChild fills fields and slots from the child elements. Setters write changes back
 * either as slotted child elements or as attributes. getAllowsChildren reports that it takes no
 * children.
 */
package com.sun.management.viperimpl.console.config;

import com.sun.management.viper.util.Debug;
import com.sun.xml.tree.NodeEx;
import com.sun.xml.tree.ParseContext;

import java.util.Properties;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class ToolNode
    extends VBaseNode
    implements VConfigurationNode {

    protected String     serverName;
    /**
     * A value of -1 means no explicit port; setServerPort and printNode both treat it as the
     * default.
     */
    protected int        serverPort;
    protected String     className;
    protected boolean    autoLoad;
    protected boolean    backgroundLoad;
    protected Properties properties;

    protected int SLOT_SERVERNAME;
    protected int SLOT_SERVERPORT;
    protected int SLOT_CLASSNAME;
    protected int SLOT_PROPERTIES;

    public ToolNode() {
        super();

        setTag("Tool");

        SLOT_NAME            = 0;
        SLOT_DESCRIPTION     = 1;
        SLOT_ICON            = 2;
        SLOT_LARGEICON       = 3;
	SLOT_SCOPE           = 4;
        SLOT_SERVERNAME      = 5;
        SLOT_SERVERPORT      = 6;
        SLOT_CLASSNAME       = 7;
        SLOT_BGIMAGE         = 8;
        SLOT_PROPERTIES      = 9;

	// Ten entries, one for each slot index 0 through 9.
	slots = new Node[10];
    }

    public void   doneChild(NodeEx child, ParseContext context)
	throws SAXException {

	super.doneChild(child, context);

	String name = child.getNodeName();

	Node node = child.getFirstChild();
	String value = null;

	if (node != null)
	    value = node.getNodeValue();

	try {

	    if (name.equals("ServerName")) {

		serverName = value;
		slots[SLOT_SERVERNAME] = child;

	    } else if (name.equals("ServerPort")) {

		// parseInt throws NumberFormatException for non-numeric or missing text; the catch logs
		// it, the slot stays unset, and serverPort keeps its earlier value.
		serverPort = Integer.parseInt(value);
		slots[SLOT_SERVERPORT] = child;

	    } else if (name.equals("Name")) {

                this.name = value;
		slots[SLOT_NAME] = child;

            } else if (name.equals("Description")) {

                description = value;
		slots[SLOT_DESCRIPTION] = child;

            } else if (name.equals("Icon")) {

                smallIcon = value;
		slots[SLOT_ICON] = child;

            } else if (name.equals("LargeIcon")) {

                largeIcon = value;
		slots[SLOT_LARGEICON] = child;

	    } else if (name.equals("ClassName")) {

		className = value;
		slots[SLOT_CLASSNAME] = child;

	    } else if (name.equals("Scope")) {

		scope = value;
		slots[SLOT_SCOPE] = child;

            } else if (name.equals("BackgroundImage")) {

                bgImage = ((BGImageNode)child).getURL();
                bgImageLoc = ((BGImageNode)child).getLocation();
		slots[SLOT_BGIMAGE] = child;

	    } else if (name.equals("Properties")) {

		// Properties are read from the PropertiesNode itself, not from text content.
		properties = ((PropertiesNode)child).getProperties();
		slots[SLOT_PROPERTIES] = child;

	    }
        } catch (Exception e) {
	    Debug.trace("Configuration", Debug.WARNING,
			"Configuration error", e);
        }
    }
    public boolean getAllowsChildren() {
	return(false);
    }

    public String getClassName() {
        return(className);
    }

    public Properties getParameters() { 
        return(properties);
    }

    public String getServerName() {
	return(serverName);
    }

    public int getServerPort() {
	return(serverPort);
    }

    public boolean isAutoLoad() {
        return(autoLoad);
    }

    public boolean isBackgroundLoad() {
        return(backgroundLoad);
    }

    protected void printNode(int level) {
        // The header shows the class name and scope, not the Name element.
        System.out.println(indent(level) + getNodeName() + 
			   ": " + getClassName() + " (scope = " + 
			   getScope() + ")" +
			   " len = " + getLength() + ", " +
			   getFilteredLength());

	String s = indent(level + 1);

	// A null or empty server name prints as Default.
	System.out.println(s + "Server Name: " + 
			   (serverName == null || serverName.equals("") ? "Default" : serverName));

	System.out.println(s + "Server Port: " + 
			   (serverPort == -1 ? 
			    "Default" : 
			    String.valueOf(serverPort)));

	System.out.println(s +
			   (autoLoad ? 
			    "Automatically loaded" : 
			    "Loaded at user request"));

	System.out.println(s +
			   (backgroundLoad ? 
			    "Loads in background" : 
			    "Blocks on load"));

	System.out.println(s +
			   (treeDisplay ?
			    "Displayed in Nav Panel" :
			    "Hidden from Nav Panel"));
    }

    public void setAutoLoad(boolean autoLoad) {
        this.autoLoad = autoLoad;

	// True is stored as AutoLoad="true"; false removes the attribute only if it is present and
	// non-empty, so the tree never holds AutoLoad="false".
	if (autoLoad) {
	    setAttribute("AutoLoad", "true");
	}
	else if (getAttribute("AutoLoad") != null &&
		 !getAttribute("AutoLoad").equals("")) {
	    removeAttribute("AutoLoad");
	}
    }

    public void setBackgroundLoad(boolean backgroundLoad) {
        this.backgroundLoad = backgroundLoad;

	// Same rule as setAutoLoad: true writes the attribute, and false removes it only if it has a
	// non-empty value.
	if (backgroundLoad) {
	    setAttribute("BackgroundLoad", "true");
	}
	else if (getAttribute("BackgroundLoad") != null &&
		 !getAttribute("BackgroundLoad").equals("")) {
	    removeAttribute("BackgroundLoad");
	}
    }

    public void setClassName(String className) {

	// A null class name is ignored, leaving both the field and any existing ClassName element
	// unchanged.
	if (className == null) {
	    return;
	}

	this.className = className;
	setTaggedNode("ClassName", className, SLOT_CLASSNAME);
    }

    public void setParameters(Properties properties) {

	this.properties = properties;

	// A non-empty set is turned into a new node by the configuration's createPropertiesNode; null
	// or empty removes any slotted Properties element.
	if (properties != null && properties.size() > 0) {
	    setTaggedNode(getConfiguration().createPropertiesNode(properties), 
			  SLOT_PROPERTIES);
	}
	else {
	    if (slots[SLOT_PROPERTIES] != null) {
		((Node)this).removeChild(slots[SLOT_PROPERTIES]);
		slots[SLOT_PROPERTIES] = null;
	    }
	}
    }

    public void setServerName(String serverName) {
	this.serverName = serverName;

	// Null or empty keeps the field but removes any slotted ServerName element.
	if (serverName != null && serverName.length() > 0) {
	    setTaggedNode("ServerName", serverName, SLOT_SERVERNAME);
	}
	else {
	    if (slots[SLOT_SERVERNAME] != null) {
		((Node)this).removeChild(slots[SLOT_SERVERNAME]);
		slots[SLOT_SERVERNAME] = null;
	    }
	}

    }

    public void setServerPort(int serverPort) {

	// Every negative port is normalised to -1; for example, -5 becomes -1 and the ServerPort
	// element is removed, while 0 is kept and written as "0".
	if (serverPort < 0) {
	    serverPort = -1;
	}

	this.serverPort = serverPort;

	if (serverPort >= 0) {
	    setTaggedNode("ServerPort", String.valueOf(serverPort), 
			  SLOT_SERVERPORT);
	}
	else {
	    if (slots[SLOT_SERVERPORT] != null) {
		((Node)this).removeChild(slots[SLOT_SERVERPORT]);
		slots[SLOT_SERVERPORT] = null;
	    }
	}

    }

    public void   startParse(ParseContext context)
	throws SAXException {

	super.startParse(context);

	// Set up default values
	//

	try {
	    // URL.getPort returns -1 when the URL has no explicit port, which matches the default
	    // marker; a null baseURL throws, and the catch falls back to "" and -1.
	    serverName = baseURL.getHost();
	    serverPort = baseURL.getPort();
	}
	catch (Exception e) {
	    serverName = "";
	    serverPort = -1;
	}

	// These defaults are replaced by any ServerName and ServerPort child elements that doneChild
	// handles.
	NamedNodeMap attributes = getAttributes();

	if (attributes == null)
	    return;

	// We have attributes
	//

	for (int i = 0; i < attributes.getLength(); i++) {
	    String name = attributes.item(i).getNodeName();
	    String value = attributes.item(i).getNodeValue();

	    // Here we need to parse tool attributes
	    //

	    if (name.equals("AutoLoad")) {
		// Each flag is decided by isTrueValue; an absent attribute leaves the flag at its current
		// value.
		autoLoad = isTrueValue(value);
	    }
	    else if (name.equals("BackgroundLoad")) {
		backgroundLoad = isTrueValue(value);
	    }
	    else if (name.equals("TreeDisplay")) {
		treeDisplay = isTrueValue(value);
	    }
	}

	return;
    }

}
