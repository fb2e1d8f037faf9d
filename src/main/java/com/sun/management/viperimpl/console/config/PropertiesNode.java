/*
 * Holds a Properties table for a Properties element. During parsing, Key and Value children are
 * read in pairs, with the key field carrying each Key text over to the Value child that follows,
 * so pairs must appear key first. setProperties rebuilds the children from a given table. writeXml
 * writes the table itself rather than the child nodes.
 */
package com.sun.management.viperimpl.console.config;

import com.sun.management.viper.util.Debug;
import com.sun.xml.tree.ElementNode;
import com.sun.xml.tree.NodeEx;
import com.sun.xml.tree.ParseContext;
import com.sun.xml.tree.XmlWriteContext;

import java.io.IOException;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class PropertiesNode extends ElementNode {
    protected Properties properties = new Properties();
    /**
     * Last Key text seen during parsing; the next Value child is stored under it.
     */
    private String key = null;
    public PropertiesNode() {
    }
    public void doneChild(NodeEx child, ParseContext context) throws SAXException {
	super.doneChild(child, context);
	String name = ((Node)child).getNodeName();
	Node n = ((Node)child).getFirstChild();
	String value = null;
    if (n != null)
        value = n.getNodeValue();
    try {
        if (name.equals("Key")) {
            key = value;
        } else if (name.equals("Value")) {
            // A Value before any Key, or an element with no content, gives a null key or value,
            // which Properties rejects with an exception that is logged below.
            properties.setProperty(key, value);
        }
    } catch(Exception e) {
        Debug.trace("Configuration", Debug.WARNING, "Configuration error", e);
    }
    }
    public boolean getAllowsChildren() {
        return false;
    }
    public Properties getProperties() {
        return properties;
    }
    /**
     * The given table is kept as is, not copied. All children are removed, and then each property
     * name, including defaults listed by propertyNames, becomes a Key and Value pair of
     * TaggedTextNode elements.
     */
    public void setProperties(Properties p) {
        properties = p;
        // Remove any existing children
        Node c = null;
        while ((c = getFirstChild()) != null)
            removeChild(c);
        // Add the properties in.
        Enumeration e = properties.propertyNames();
        while (e != null && e.hasMoreElements()) {
            Node key = new TaggedTextNode("Key");
            Node val = new TaggedTextNode("Value");
            appendChild(key);
            appendChild(val);
            String name = (String)e.nextElement();
            String value = properties.getProperty(name);
            Document doc = getOwnerDocument();
            key.appendChild(doc.createTextNode(name));
            val.appendChild(doc.createTextNode(value));
        }
    }
    /**
     * Only '<', '>' and '&' are replaced, which is enough for element content; for example "a<b"
     * becomes "a&lt;b".
     */
    private static String escape(String s) {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '<')
                b.append("&lt;");
            else if (c == '>')
                b.append("&gt;");
            else if (c == '&')
                b.append("&amp;");
            else
                b.append(c);
        }
        return b.toString();
    }
    public void writeXml(XmlWriteContext context) throws IOException {
	Writer out = context.getWriter();
	// The output comes from the table, not the DOM children, and a null table writes nothing.
	if (properties != null) {
	    out.write("<Properties>");
	    // The indent is raised by two for the pairs and restored before the closing tag, and each
	    // pair is written on one line.
	    context.setIndentLevel(context.getIndentLevel() + 2);
            context.printIndent();
	    Enumeration e = properties.propertyNames();
	    while (e != null && e.hasMoreElements()) {
		String name = (String)e.nextElement();
		out.write("<Key>" + escape(name) + "</Key> <Value>" +
			escape(properties.getProperty(name)) + "</Value>");
                // Indentation is printed only between pairs, so the closing tag's indent follows
                // the last pair directly.
                if (e.hasMoreElements())
                    context.printIndent();
            }
	    context.setIndentLevel(context.getIndentLevel() - 2);
            context.printIndent();
	    out.write("</Properties>");
	}
    }
}
