/*
 * Collects a tool descriptor's child elements while the tree builder parses them, then turns the
 * gathered lists into arrays once the element is complete. doneChild runs for each finished child,
 * takes its trimmed text and routes it by element name into single fields or Vectors. doneParse
 * must run after all children so the arrays hold every entry. ComponentElement then reads these
 * fields to build its tool info.
 */
package com.sun.management.viperimpl.xml.viperbean;

import com.sun.management.viper.AdminMgmtScope;
import com.sun.management.viper.ToolContext;
import com.sun.management.viperimpl.xml.ParseException;
import com.sun.xml.tree.ElementNode;
import com.sun.xml.tree.NodeEx;
import com.sun.xml.tree.ParseContext;

import java.util.Vector;

import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Gathers a tool's child elements; list values become arrays in doneParse.
 */
public class ToolElement extends ElementNode {

    /**
     * Set by provider-class; a later provider-class replaces an earlier one, and it stays null if
     * none appears.
     */
    String classname = null;
    String helpBase = null;
    String APIversion = null;
    /**
     * These arrays stay null until doneParse fills them from the Vectors below.
     */
    String[] parameterList = null;
    String[] scopeList = null;
    String[] contextList = null;
    String[] prefConfigTypes = null;

    /**
     * Entries are kept in document order, and duplicates are not removed.
     */
    private Vector parameterList0 = new Vector();
    private Vector scopeList0 = new Vector();
    private Vector contextList0 = new Vector();
    private Vector prefConfigTypes0 = new Vector();

    public void doneChild(NodeEx child, ParseContext content) 
    throws SAXException {
        String name = child.getNodeName();

        // The value is null when the child has no first child, as with an empty element.
        String value = null;
        Node firstChild = child.getFirstChild();
        if (firstChild != null) {
            value = firstChild.getNodeValue();
        }
        if (value != null) {
            value = value.trim();
        }

        if (name.equals("provider-class")) {
            classname = value;
        } else if (name.equals("help-base")) {
            helpBase = value;
        } else if (name.equals("api-version")) {
            APIversion = value;
        } else if (name.equals("scope")) {
            int i=0;
            // A scope must exactly match an entry of AdminMgmtScope.ALL_SCOPES, or parsing fails
            // with "InvalidScope".
            for (i=0;i<AdminMgmtScope.ALL_SCOPES.length;i++) {
                // Calling equals on the table entry lets a null value simply fail to match. For
                // example, with three scopes and no match, i ends at 3 and the check below throws.
                if (AdminMgmtScope.ALL_SCOPES[i].equals(value)) {
                    break;
                }
            }
            if (i==AdminMgmtScope.ALL_SCOPES.length) {
                // The ParseException is wrapped so that it can pass through the SAX parser;
                // DescriptorManager unwraps and rethrows it.
                throw new SAXException(new ParseException(
                                           "InvalidScope", value));
            }
            scopeList0.add(value);
        } else if (name.equals("tool-context")) {
            int i=0;
            // A context must exactly match an entry of ToolContext.ALL_TOOL_CONTEXTS, or parsing
            // fails with "InvalidToolContext".
            for (i=0;i<ToolContext.ALL_TOOL_CONTEXTS.length;i++) {
                if (ToolContext.ALL_TOOL_CONTEXTS[i].equals(value)) {
                    break;
                }
            }
            if (i==ToolContext.ALL_TOOL_CONTEXTS.length) {
                throw new SAXException(new ParseException(
                                           "InvalidToolContext", value));
            }
            contextList0.add(value);
        } else if (name.equals("preferred-config-type")) {
            // Preferred config types are stored as given, with no check.
            prefConfigTypes0.add(value);
        } else if (name.equals("param")) {
            // Only the param's name attribute is kept.
            String key = child.getInheritedAttribute("name");
            parameterList0.add(key);
        }
        // This runs only after the fields are set, and it is skipped when a check above throws.
        super.doneChild(child, content);
    }
    
    public void doneParse(ParseContext content) throws SAXException {
        // Passing a zero-length array gives toArray its element type, so an empty list yields a
        // zero-length array rather than null.
        String[] empty = new String[0];
        parameterList = (String[]) parameterList0.toArray(empty);
        contextList = (String[]) contextList0.toArray(empty);
        prefConfigTypes = (String[]) prefConfigTypes0.toArray(empty);
        // A tool that declares no scope gets "file"; other lists may stay zero-length.
        if (scopeList0.size()==0) {
            scopeList0.add("file");
        }
        scopeList = (String[]) scopeList0.toArray(empty);
        super.doneParse(content);
    }
}
