/*
 * Stand-in for the XML tree API com.sun.xml.tree (no longer available from any registry),
 * written over org.w3c.dom. Only the members the project calls are here.
 */
package com.sun.xml.tree;

import java.util.ArrayDeque;
import java.util.Deque;

import org.w3c.dom.Node;
import org.xml.sax.AttributeList;
import org.xml.sax.DocumentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.ext.LexicalHandler;
import org.xml.sax.helpers.LocatorImpl;

/**
 * Builds an XmlDocument from the events of a SAX1 parser (com.sun.xml.parser.Parser hands it
 * comments, CDATA sections and the document type too). Elements come from the document's element
 * factory; each ElementEx gets its parse hooks called (see ElementEx). Whitespace the DTD makes
 * ignorable is not kept. With namespaces on (the default) an element or attribute whose prefix no
 * xmlns attribute in scope declares is refused, and the others get their namespace URI.
 */
public class XmlDocumentBuilder implements DocumentHandler, LexicalHandler, ParseContext {

    private static final Locator NO_LOCATION = new LocatorImpl();

    private ElementFactory factory;
    private boolean disableNamespaces;
    private XmlDocument document;
    private Locator locator;
    private final Deque<ParentNode> open = new ArrayDeque<>();
    private final StringBuilder text = new StringBuilder();
    private boolean inCDATA;
    private boolean inDTD;

    public XmlDocumentBuilder() {
    }

    /** The factory the document gets when the parse starts; null keeps the document's own. */
    public void setElementFactory(ElementFactory factory) {
        this.factory = factory;
    }

    public void setDisableNamespaces(boolean value) {
        disableNamespaces = value;
    }

    /** The document built by the last parse (complete once the parse has returned). */
    public XmlDocument getDocument() {
        return document;
    }

    /** Makes the document a parse fills; a subclass may return one made beforehand. */
    protected XmlDocument createDocument() {
        return new XmlDocument();
    }

    public Locator getLocator() {
        return locator == null ? NO_LOCATION : locator;
    }

    // DocumentHandler

    public void setDocumentLocator(Locator locator) {
        this.locator = locator;
    }

    public void startDocument() throws SAXException {
        document = createDocument();
        if (factory != null) {
            document.setElementFactory(factory);
        }
        if (locator != null && locator.getSystemId() != null) {
            document.setDocumentURI(locator.getSystemId());
        }
        open.clear();
        open.push(document);
        text.setLength(0);
        inCDATA = false;
        inDTD = false;
    }

    public void endDocument() throws SAXException {
        flushText();
        open.clear();
    }

    public void startElement(String name, AttributeList attributes) throws SAXException {
        flushText();
        ElementEx e = document.createElementEx(name);
        for (int i = 0; i < attributes.getLength(); i++) {
            e.setAttribute(attributes.getName(i), attributes.getValue(i));
            AttributeNode a = (AttributeNode) e.getAttributeNode(attributes.getName(i));
            a.dtdType = attributes.getType(i);
            a.id = "ID".equals(a.dtdType);
        }
        ParentNode parent = open.peek();
        parent.appendChild(e);
        if (!disableNamespaces && e instanceof ElementNode) {
            resolveNamespaces((ElementNode) e);
        }
        open.push((ParentNode) e);
        e.startParse(this);
    }

    private void resolveNamespaces(ElementNode e) throws SAXException {
        e.setNamespace(namespaceOf(e, e.getTagName(), true), localPart(e.getTagName()));
        for (AttributeNode a : e.attributes.list) {
            String name = a.getName();
            String uri = name.equals("xmlns") || name.startsWith("xmlns:")
                ? ElementNode.XMLNS_URI : namespaceOf(e, name, false);
            a.setNamespace(uri, localPart(name));
        }
    }

    private String namespaceOf(ElementNode e, String name, boolean element) throws SAXException {
        int colon = name.indexOf(':');
        if (colon < 0) {
            return element ? e.lookupNamespaceURI(null) : null;
        }
        String prefix = name.substring(0, colon);
        if (prefix.equals("xml")) {
            return ElementNode.XML_URI;
        }
        String uri = e.lookupNamespaceURI(prefix);
        if (uri == null) {
            throw new SAXParseException("namespace prefix " + prefix + " of " + name + " is not declared", locator);
        }
        return uri;
    }

    private static String localPart(String name) {
        return name.substring(name.indexOf(':') + 1);
    }

    public void endElement(String name) throws SAXException {
        flushText();
        ElementEx e = (ElementEx) open.pop();
        e.doneParse(this);
        done(e);
    }

    public void characters(char[] ch, int start, int length) throws SAXException {
        text.append(ch, start, length);
    }

    public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
    }

    public void processingInstruction(String target, String data) throws SAXException {
        if (inDTD) {
            return;
        }
        flushText();
        NodeBase pi = (NodeBase) document.createProcessingInstruction(target, data);
        open.peek().appendChild(pi);
        done(pi);
    }

    /** Adds the text gathered so far as a text node (or CDATA section). */
    private void flushText() throws SAXException {
        if (text.length() == 0) {
            return;
        }
        NodeBase node = inCDATA ? new CDataNode(document, text.toString())
            : new TextNode(document, text.toString());
        text.setLength(0);
        open.peek().appendChild(node);
        done(node);
    }

    /** Tells the open element that a child of it is complete. */
    private void done(NodeEx child) throws SAXException {
        Node parent = open.peek();
        if (parent instanceof ElementEx) {
            ((ElementEx) parent).doneChild(child, this);
        }
    }

    // LexicalHandler

    public void startDTD(String name, String publicId, String systemId) throws SAXException {
        document.appendChild(new DoctypeNode(document, name, publicId, systemId, null));
        inDTD = true;
    }

    public void endDTD() throws SAXException {
        inDTD = false;
    }

    public void startEntity(String name) throws SAXException {
    }

    public void endEntity(String name) throws SAXException {
    }

    public void startCDATA() throws SAXException {
        flushText();
        inCDATA = true;
    }

    public void endCDATA() throws SAXException {
        flushText();
        inCDATA = false;
    }

    public void comment(char[] ch, int start, int length) throws SAXException {
        if (inDTD) {
            return;
        }
        flushText();
        NodeBase comment = new CommentNode(document, new String(ch, start, length));
        open.peek().appendChild(comment);
        done(comment);
    }
}
