/*
 * Models a toolbox that is referenced by URL rather than held inline. Parsing records the URL text
 * along with the same name, description, icon, scope and background image children, each kept in a
 * field and in a slot. getURL resolves the stored text against baseURL on every call, and setURL
 * adds, replaces or removes the URL element to match the field. startParse reads only the
 * TreeDisplay attribute.
 */
package com.sun.management.viperimpl.console.config;

import com.sun.management.viper.util.Debug;
import com.sun.xml.tree.NodeEx;
import com.sun.xml.tree.ParseContext;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class ToolBoxURLNode
    extends VBaseNode
    implements VConfigurationNode {

    protected String url;
    protected String information;

    protected int     SLOT_URL;
    protected int     SLOT_INFORMATION;

    public ToolBoxURLNode() {
        super();

        setTag("ToolBoxURL");

        SLOT_URL             = 0;
        SLOT_NAME            = 1;
        SLOT_DESCRIPTION     = 2;
        SLOT_INFORMATION     = 3;
        SLOT_BGIMAGE         = 4;
        SLOT_ICON            = 5;
        SLOT_LARGEICON       = 6;
        SLOT_SCOPE           = 7;
	// Eight entries, one for each slot index 0 through 7.
	slots = new Node[8];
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
           // The URL text is kept unresolved here; resolution against baseURL happens later, in
           // getURL.
           if (name.equals("URL")) {

                this.url = value;
		slots[SLOT_URL] = child;

           } else if (name.equals("Name")) {

                this.name = value;
		slots[SLOT_NAME] = child;

            } else if (name.equals("Information")) {

                this.information = value;
		slots[SLOT_INFORMATION] = child;

            } else if (name.equals("Description")) {

                description = value;
		slots[SLOT_DESCRIPTION] = child;

  	    } else if (name.equals("Scope")) {

                scope = value;
		slots[SLOT_SCOPE] = child;

            } else if (name.equals("Icon")) {

                smallIcon = value;
		slots[SLOT_ICON] = child;

            } else if (name.equals("LargeIcon")) {

                largeIcon = value;
		slots[SLOT_LARGEICON] = child;

            } else if (name.equals("BackgroundImage")) {
                bgImage = ((BGImageNode)child).getURL();
                bgImageLoc = ((BGImageNode)child).getLocation();
		slots[SLOT_BGIMAGE] = child;
            }

        } catch (Exception e) {
	    Debug.trace("Configuration", Debug.WARNING,
			"Configuration error", e);
        }
    }

    public Properties getProperties() { 
        return(null);
    }

    public String getType() {
        return(null);
    }

    public URL getURL() {
        try {
	    return(new URL(baseURL, url));
        } catch (MalformedURLException e) {
            return(null);
        }
    }

    /**
     * Returns the raw text as parsed or set, without resolving it against baseURL.
     */
    public String getURLText() {
        return(url);
    }

    public void setProperties(Properties properties) { 
    }

    public void setType(String type)  {
    }

    public void setURL(String url) {
	this.url = url;

	// Null or empty text keeps the field but removes any slotted URL element and clears its slot.
	if (url != null && url.length() > 0) {
	    setTaggedNode("URL", url, SLOT_URL);
	}
	else {
	    if (slots[SLOT_URL] != null) {
		((Node)this).removeChild(slots[SLOT_URL]);
		slots[SLOT_URL] = null;
	    }
	}
    }

    public void   startParse(ParseContext context)
	throws SAXException {

	super.startParse(context);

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

	    if (name.equals("TreeDisplay")) {
		// TreeDisplay is the only attribute this class reads; isTrueValue decides its meaning, and
		// all other attributes are ignored.
		treeDisplay = isTrueValue(value);
	    }
	}

	return;
    }

}
