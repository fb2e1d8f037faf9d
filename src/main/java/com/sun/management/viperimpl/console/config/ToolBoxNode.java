/*
 * Models a toolbox entry of the console configuration as an XML tree node. Each recognised child
 * element is kept twice: as a parsed field and as a node in the slots array at its SLOT_ index.
 * startParse reads the Locale attribute. doneChild then copies each finished child's first text
 * value into the matching field. setInformation keeps the field and the tree in step by adding,
 * replacing or removing the slotted child, and printNode dumps the parsed state for debugging.
 */
package com.sun.management.viperimpl.console.config;

import com.sun.management.viper.util.Debug;
import com.sun.xml.tree.NodeEx;
import com.sun.xml.tree.ParseContext;

import java.net.URL;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class ToolBoxNode
    extends VBaseNode
    implements VConfigurationNode {

    /**
     * Filled only from the Locale attribute in startParse or through setLocale; no child element
     * writes it.
     */
    protected Locale             locale;
    protected Properties         properties;
    protected String             information;

    /**
     * Slot index of the Information child, set to 2 in the constructor; the other SLOT_ values are
     * inherited and get this class's own positions there.
     */
    protected int                SLOT_INFORMATION;

    public ToolBoxNode() {
        super();

        setTag("ToolBox");

        SLOT_NAME            = 0;
        SLOT_DESCRIPTION     = 1;
        SLOT_INFORMATION     = 2;
        SLOT_BGIMAGE         = 3;
        SLOT_ICON            = 4;
        SLOT_LARGEICON       = 5;
        SLOT_SCOPE           = 6;

	// The length must stay one more than the highest slot index, here 6; adding a slot without
	// growing the array makes the slots[...] writes throw.
	slots = new Node[7];
    }

    public void   doneChild(NodeEx child, ParseContext context)
	throws SAXException {

	super.doneChild(child, context);

	String name = child.getNodeName();

	// The value comes from the first child only, so an empty element leaves value null and the
	// matching field becomes null.
	Node node = child.getFirstChild();
	String value = null;
        
	if (node != null)
	    value = node.getNodeValue();

	// Any exception in the branches, such as a ClassCastException when a BackgroundImage child is
	// not a BGImageNode, is logged as a warning instead of ending the parse.
	try {

           // A repeated element overwrites both the field and the slot, so the last occurrence
           // wins; unknown names match no branch and change nothing.
           if (name.equals("Name")) {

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

            }else if (name.equals("BackgroundImage")) {
                // The background image values come from the BGImageNode's own accessors, not from
                // text content.
                bgImage = ((BGImageNode)child).getURL();
                bgImageLoc = ((BGImageNode)child).getLocation();
		slots[SLOT_BGIMAGE] = child;
            }
        } catch (Exception e) {
	    Debug.trace("Configuration", Debug.WARNING,
			"Configuration error", e);
        }
    }

    public String getInformation() {
        return(information);
    }

    public Locale getLocale() { 
        return(locale);
    }

    public Properties getProperties() { 
        return(null);
    }

    public String getType() {
        return(null);
    }

    public URL getURL() {
        return(null);
    }

    protected void printNode(int level) {
        super.printNode(level);

	String s = indent(level + 1);

	System.out.println(s + "Description: " + description);
	System.out.println(s + "Small Icon: " + smallIcon);
	System.out.println(s + "Large Icon: " + largeIcon);

	System.out.print(s + "Known Scopes: ");

	// The enumeration may be null, which the loop guard allows; the line is still ended when no
	// scopes are printed.
	Enumeration e = getConfiguration().enumerateScopes();

	while (e != null && e.hasMoreElements()) {

	    System.out.print(e.nextElement());

	    if (e.hasMoreElements()) {
		System.out.print(", ");
	    }
	}

	System.out.println("");
    }

    public void setInformation(String information) {
	this.information = information;

	// For null or empty text the field still takes the given value, but any slotted Information
	// element is removed and its slot cleared, so a later call creates a fresh one.
	if (information != null && information.length() > 0) {
	    setTaggedNode("Information", information, SLOT_INFORMATION);
	}
	else {
	    if (slots[SLOT_INFORMATION] != null) {
		((Node)this).removeChild(slots[SLOT_INFORMATION]);
		slots[SLOT_INFORMATION] = null;
	    }
	}
    }

    public void setLocale(Locale locale) { 
        this.locale = locale;
    }

    public void setProperties(Properties properties) { 
    }

    public void setType(String type)  {
    }

    public void setURL(String url) {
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

	    // Locale attribute has the form language_country
	    //

	    if (name.equals("Locale")) {
	        // A value without an underscore is a language alone. For example, "en_US" gives pos 2,
	        // language "en" and country "US".
	        int pos = value.indexOf("_");
		// Only the first underscore splits, and everything after it becomes the country part.
		locale = (pos < 0) ? new Locale(value)
		    : new Locale(value.substring(0, pos), value.substring(pos + 1));
	    }

	}

	return;
    }

}
