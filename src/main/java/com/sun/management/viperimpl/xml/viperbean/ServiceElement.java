/*
 * Tree node for a service element of a descriptor. doneChild reads each child's trimmed text as it
 * finishes. Single-valued settings go straight into fields, while repeated entries (interfaces,
 * params, scopes and dependencies) collect in Vectors. doneParse copies those Vectors into the
 * String arrays that ComponentElement reads, adding a default scope when none was given. An
 * invalid is-singleton or scope value aborts the parse through a SAXException carrying a
 * ParseException.
 */
package com.sun.management.viperimpl.xml.viperbean;

import com.sun.management.viper.AdminMgmtScope;
import com.sun.management.viperimpl.xml.ParseException;
import com.sun.xml.tree.ElementNode;
import com.sun.xml.tree.NodeEx;
import com.sun.xml.tree.ParseContext;

import java.util.Vector;

import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class ServiceElement extends ElementNode {

    String classname = null;
    // 0 = proxy class, 1 = provider class
    int implType = 0;
    String[] interfaces = null;
    String helpBase = null;
    String APIversion = null;
    String[] parameterList = null;
    /**
     * Stays true unless an is-singleton child says false.
     */
    boolean singleton = true;
    String[] scopeList = null;
    String[] dependency = null;

    /**
     * Working lists filled by doneChild; the matching array fields stay null until doneParse runs.
     */
    private Vector interfaces0 = new Vector();
    private Vector parameterList0 = new Vector();
    private Vector scopeList0 = new Vector();
    private Vector dependency0 = new Vector();

    public void doneChild(NodeEx child, ParseContext content) throws SAXException {
        super.doneChild(child, content);
        String name = child.getNodeName();

        // An empty child gives null, which interface and load-dependency entries store as a null
        // element.
        String value = null;
        Node firstChild = child.getFirstChild();
        if (firstChild != null) {
            value = firstChild.getNodeValue();
        }
        if (value != null) {
            value = value.trim();
        }

        if (name.equals("interface")) {
            interfaces0.add(value);
        } else if (name.equals("provider-class")) {
            classname = value;
            // Whichever of provider-class and proxy-class comes last sets both classname and
            // implType.
            implType = 1;
        } else if (name.equals("proxy-class")) {
            classname = value;
            implType = 0;
        } else if (name.equals("help-base")) {
            helpBase = value;
        } else if (name.equals("api-version")) {
            APIversion = value;
        } else if (name.equals("is-singleton")) {
            // The match ignores case, so "TRUE" gives true, while empty text or "yes" aborts with
            // InvalidBoolean.
            if (value==null) {
                throw new SAXException(new ParseException("InvalidBoolean"));
            } else if (value.equalsIgnoreCase("true")) {
                singleton = true;
            } else if (value.equalsIgnoreCase("false")) {
                singleton = false;
            } else {
                throw new SAXException(new ParseException("InvalidBoolean"));
            }
        } else if (name.equals("scope")) {
            // Linear search of the known scopes; i reaches the array length only when nothing
            // matched, which includes null text.
            int i=0;
            for (i=0;i<AdminMgmtScope.ALL_SCOPES.length;i++) {
                if (value != null && value.equals(AdminMgmtScope.ALL_SCOPES[i])) {
                    break;
                }
            }
            if (i==AdminMgmtScope.ALL_SCOPES.length) {
                throw new SAXException(new ParseException(
                                           "InvalidScope", value));
            }
            scopeList0.add(value);
        } else if (name.equals("load-dependency")) {
            dependency0.add(value);
        } else if (name.equals("param")) {
            // Only the param's name attribute is kept; its text is not used.
            String key = child.getInheritedAttribute("name");
            parameterList0.add(key);
        }
    }

    public void doneParse(ParseContext content) throws SAXException {
        // The typed empty array makes toArray return String[]; for an empty Vector that same array
        // is returned.
        String[] empty = new String[0];
        interfaces = (String[]) interfaces0.toArray(empty);
        parameterList = (String[]) parameterList0.toArray(empty);
        // With no scope element, the list becomes the single default scope file.
        if (scopeList0.size()==0) {
            scopeList0.add("file");
        }
        scopeList = (String[]) scopeList0.toArray(empty);
        dependency = (String[]) dependency0.toArray(empty);
        super.doneParse(content);
    }
}
