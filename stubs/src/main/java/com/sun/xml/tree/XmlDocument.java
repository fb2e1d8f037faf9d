/*
 * Stand-in for the XML tree API com.sun.xml.tree (no longer available from any registry),
 * written over org.w3c.dom. Only the members the project calls are here.
 */
package com.sun.xml.tree;

import com.sun.xml.parser.Parser;
import com.sun.xml.parser.Resolver;
import com.sun.xml.parser.ValidatingParser;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Comment;
import org.w3c.dom.DOMConfiguration;
import org.w3c.dom.DOMException;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.EntityReference;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * A DOM document that builds its elements through an element factory and writes itself as XML.
 */
public class XmlDocument extends ParentNode implements Document {

    private ElementFactory factory;
    private String documentURI;
    private String xmlVersion = "1.0";
    private boolean xmlStandalone;
    private boolean strictErrorChecking = true;

    public XmlDocument() {
        super(null);
    }

    XmlDocument document() {
        return this;
    }

    /**
     * Parses the document at the URI (a URL). With validate set, a document that breaks its DTD
     * (or names none) is refused with a SAXParseException.
     */
    public static XmlDocument createXmlDocument(String uri, boolean validate)
        throws IOException, SAXException {
        return createXmlDocument(Resolver.createInputSource(new URL(uri), false), validate);
    }

    /** Parses the document from the input; see createXmlDocument(String, boolean). */
    public static XmlDocument createXmlDocument(InputSource in, boolean validate)
        throws IOException, SAXException {
        return createXmlDocument(in, validate, null);
    }

    /**
     * Parses the document from the input, making its elements through the factory (plain
     * ElementNodes when it is null). External entities and the DTD are read from their system
     * ids.
     */
    public static XmlDocument createXmlDocument(InputSource in, boolean validate, ElementFactory factory)
        throws IOException, SAXException {
        Parser parser = validate ? new ValidatingParser(true) : new Parser();
        XmlDocumentBuilder builder = new XmlDocumentBuilder();
        builder.setElementFactory(factory);
        parser.setDocumentHandler(builder);
        parser.setEntityResolver(new Resolver());
        parser.parse(in);
        return builder.getDocument();
    }

    public void setElementFactory(ElementFactory factory) {
        this.factory = factory;
    }

    void checkChild(NodeBase child, Node replacing) throws DOMException {
        short type = child.getNodeType();
        if (type == ELEMENT_NODE || type == DOCUMENT_TYPE_NODE) {
            Node present = type == ELEMENT_NODE ? getDocumentElement() : getDoctype();
            if (present != null && present != replacing && present != child) {
                throw error(DOMException.HIERARCHY_REQUEST_ERR, "a document has one " + child.getNodeName());
            }
        } else if (type != COMMENT_NODE && type != PROCESSING_INSTRUCTION_NODE) {
            throw error(DOMException.HIERARCHY_REQUEST_ERR, child.getNodeName() + " can't go in a document");
        }
    }

    public String getNodeName() { return "#document"; }

    public short getNodeType() { return DOCUMENT_NODE; }

    public Document getOwnerDocument() { return null; }

    public String getTextContent() { return null; }

    public void setTextContent(String text) { }

    public String getBaseURI() { return documentURI; }

    NodeBase namespaceContext() {
        return (NodeBase) getDocumentElement();
    }

    public DocumentType getDoctype() {
        for (NodeBase child : children) {
            if (child instanceof DocumentType) {
                return (DocumentType) child;
            }
        }
        return null;
    }

    /**
     * Sets the document type declaration: the public and system ids of the external DTD and the
     * internal subset (each may be null). The declaration names the document element; it goes
     * before it.
     */
    public DocumentType setDoctype(String publicId, String systemId, String internalSubset) {
        DoctypeNode doctype = (DoctypeNode) getDoctype();
        if (doctype == null) {
            doctype = new DoctypeNode(this, null, publicId, systemId, internalSubset);
            insertBefore(doctype, getFirstChild());
        } else {
            doctype.publicId = publicId;
            doctype.systemId = systemId;
            doctype.internalSubset = internalSubset;
        }
        return doctype;
    }

    public DOMImplementation getImplementation() {
        return DomImpl.INSTANCE;
    }

    public Element getDocumentElement() {
        for (NodeBase child : children) {
            if (child instanceof Element) {
                return (Element) child;
            }
        }
        return null;
    }

    /** Creates an element through the element factory, or a plain ElementNode. */
    public Element createElement(String tagName) throws DOMException {
        return createElementEx(tagName);
    }

    /** Creates an element through the element factory, or a plain ElementNode. */
    public ElementEx createElementEx(String tagName) throws DOMException {
        if (!XmlNames.isName(tagName)) {
            throw error(DOMException.INVALID_CHARACTER_ERR, "not an XML name: " + tagName);
        }
        ElementEx e = factory == null ? null : factory.createElementEx(tagName);
        if (e == null) {
            ElementNode plain = new ElementNode();
            plain.setTag(tagName);
            e = plain;
        }
        if (e instanceof NodeBase) {
            ((NodeBase) e).setOwner(this);
        }
        return e;
    }

    public DocumentFragment createDocumentFragment() {
        return new FragmentNode(this);
    }

    public Text createTextNode(String data) {
        return new TextNode(this, data);
    }

    public Comment createComment(String data) {
        return new CommentNode(this, data);
    }

    public CDATASection createCDATASection(String data) throws DOMException {
        return new CDataNode(this, data);
    }

    public ProcessingInstruction createProcessingInstruction(String target, String data) throws DOMException {
        if (!XmlNames.isName(target)) {
            throw error(DOMException.INVALID_CHARACTER_ERR, "not an XML name: " + target);
        }
        return new PINode(this, target, data);
    }

    public Attr createAttribute(String name) throws DOMException {
        if (!XmlNames.isName(name)) {
            throw error(DOMException.INVALID_CHARACTER_ERR, "not an XML name: " + name);
        }
        return new AttributeNode(this, name, "");
    }

    /** Entity references are not kept in this tree: the builder expands them. */
    public EntityReference createEntityReference(String name) throws DOMException {
        // Unlike the DOM contract, which raises NOT_SUPPORTED_ERR here only for HTML documents,
        // this stub refuses every name, even a valid XML name.
        throw error(DOMException.NOT_SUPPORTED_ERR, "entity references are expanded in this tree");
    }

    public NodeList getElementsByTagName(String tagname) {
        List<Node> found = new ArrayList<>();
        collectElements(tagname, null, null, found);
        return listOf(found);
    }

    public NodeList getElementsByTagNameNS(String namespaceURI, String localName) {
        List<Node> found = new ArrayList<>();
        collectElements(null, namespaceURI, localName, found);
        return listOf(found);
    }

    public Node importNode(Node importedNode, boolean deep) throws DOMException {
        Node copy;
        switch (importedNode.getNodeType()) {
        case ELEMENT_NODE: {
            Element e = importedNode.getLocalName() == null
                ? createElement(importedNode.getNodeName())
                : createElementNS(importedNode.getNamespaceURI(), importedNode.getNodeName());
            NamedNodeMap attrs = importedNode.getAttributes();
            for (int i = 0; i < attrs.getLength(); i++) {
                e.setAttributeNode((Attr) importNode(attrs.item(i), true));
            }
            copy = e;
            break;
        }
        case ATTRIBUTE_NODE: {
            Attr a = importedNode.getLocalName() == null
                ? createAttribute(importedNode.getNodeName())
                : createAttributeNS(importedNode.getNamespaceURI(), importedNode.getNodeName());
            a.setValue(importedNode.getNodeValue());
            return a;
        }
        case TEXT_NODE: return createTextNode(importedNode.getNodeValue());
        case CDATA_SECTION_NODE: return createCDATASection(importedNode.getNodeValue());
        case COMMENT_NODE: return createComment(importedNode.getNodeValue());
        case PROCESSING_INSTRUCTION_NODE:
            return createProcessingInstruction(importedNode.getNodeName(), importedNode.getNodeValue());
        case DOCUMENT_FRAGMENT_NODE:
            copy = createDocumentFragment();
            break;
        default:
            // Entity reference, entity and notation nodes land here and are refused, although DOM
            // allows importing all three.
            throw error(DOMException.NOT_SUPPORTED_ERR, "can't import " + importedNode.getNodeName());
        }
        if (deep) {
            for (Node n = importedNode.getFirstChild(); n != null; n = n.getNextSibling()) {
                copy.appendChild(importNode(n, true));
            }
        }
        return copy;
    }

    public Element createElementNS(String namespaceURI, String qualifiedName) throws DOMException {
        String local = XmlNames.localPart(qualifiedName, namespaceURI);
        ElementNode e = (ElementNode) createElementEx(qualifiedName);
        e.setNamespace(namespaceURI, local);
        return e;
    }

    public Attr createAttributeNS(String namespaceURI, String qualifiedName) throws DOMException {
        String local = XmlNames.localPart(qualifiedName, namespaceURI);
        AttributeNode a = new AttributeNode(this, qualifiedName, "");
        a.setNamespace(namespaceURI, local);
        return a;
    }

    public Element getElementById(String elementId) {
        List<Node> all = new ArrayList<>();
        collectElements("*", null, null, all);
        for (Node n : all) {
            for (AttributeNode a : ((ElementNode) n).attributes.list) {
                if (a.id && a.getValue().equals(elementId)) {
                    return (Element) n;
                }
            }
        }
        return null;
    }

    /** The tree keeps no record of the encoding it was read in. */
    public String getInputEncoding() { return null; }

    /**
     * Always null here, even for a parsed document whose XML declaration named an encoding, where
     * DOM gives that name.
     */
    public String getXmlEncoding() { return null; }

    public boolean getXmlStandalone() { return xmlStandalone; }

    public void setXmlStandalone(boolean xmlStandalone) throws DOMException {
        this.xmlStandalone = xmlStandalone;
    }

    public String getXmlVersion() { return xmlVersion; }

    public void setXmlVersion(String xmlVersion) throws DOMException {
        if (!"1.0".equals(xmlVersion) && !"1.1".equals(xmlVersion)) {
            throw error(DOMException.NOT_SUPPORTED_ERR, "XML version " + xmlVersion);
        }
        this.xmlVersion = xmlVersion;
    }

    public boolean getStrictErrorChecking() { return strictErrorChecking; }

    public void setStrictErrorChecking(boolean strictErrorChecking) {
        this.strictErrorChecking = strictErrorChecking;
    }

    public String getDocumentURI() { return documentURI; }

    public void setDocumentURI(String documentURI) { this.documentURI = documentURI; }

    /** Moves a node of this tree, from any document, into this one. */
    public Node adoptNode(Node source) throws DOMException {
        // For a node from another DOM implementation, DOM returns null from adoptNode; this stub
        // throws NOT_SUPPORTED_ERR instead.
        if (!(source instanceof NodeBase) || source instanceof Document || source instanceof DocumentType) {
            throw error(DOMException.NOT_SUPPORTED_ERR, "can't adopt " + source.getNodeName());
        }
        NodeBase node = (NodeBase) source;
        if (node instanceof AttributeNode && ((AttributeNode) node).element != null) {
            ((AttributeNode) node).element.removeAttributeNode((Attr) node);
        } else if (node.parent != null) {
            node.parent.removeChild(node);
        }
        node.setOwner(this);
        return node;
    }

    /** No configuration parameters are offered. */
    public DOMConfiguration getDomConfig() {
        // The DOM interface declares no exception for this method and expects a DOMConfiguration
        // object; this stub throws instead.
        throw error(DOMException.NOT_SUPPORTED_ERR, "no DOM configuration");
    }

    public void normalizeDocument() {
        // Only merges adjacent text as normalize does; the DOM method also applies the document's
        // configuration parameters, none of which exist in this stub.
        normalize();
    }

    public Node renameNode(Node n, String namespaceURI, String qualifiedName) throws DOMException {
        if (!(n instanceof NodeBase) || ((NodeBase) n).owner != this) {
            throw error(DOMException.WRONG_DOCUMENT_ERR, "not a node of this document");
        }
        String local = namespaceURI == null && qualifiedName.indexOf(':') < 0 ? null
            : XmlNames.localPart(qualifiedName, namespaceURI);
        if (n instanceof ElementNode) {
            ((ElementNode) n).setTag(qualifiedName);
            ((ElementNode) n).setNamespace(namespaceURI, local);
        } else if (n instanceof AttributeNode) {
            if (!XmlNames.isName(qualifiedName)) {
                throw error(DOMException.INVALID_CHARACTER_ERR, "not an XML name: " + qualifiedName);
            }
            ((AttributeNode) n).setName(qualifiedName);
            ((AttributeNode) n).setNamespace(namespaceURI, local);
        } else {
            throw error(DOMException.NOT_SUPPORTED_ERR, "only elements and attributes are renamed");
        }
        return n;
    }

    public Node cloneNode(boolean deep) {
        XmlDocument copy = new XmlDocument();
        copy.factory = factory;
        copy.documentURI = documentURI;
        copy.xmlVersion = xmlVersion;
        copy.xmlStandalone = xmlStandalone;
        if (deep) {
            for (NodeBase child : children) {
                NodeBase c = (NodeBase) child.cloneNode(true);
                c.setOwner(copy);
                copy.appendChild(c);
            }
        }
        return copy;
    }

    /** Writes the document as UTF-8 XML; the stream is flushed, not closed. */
    public void write(OutputStream out) throws IOException {
        write(new OutputStreamWriter(out, StandardCharsets.UTF_8), "UTF-8");
    }

    /**
     * Writes the document as XML. The declaration names the writer's encoding when it is an
     * OutputStreamWriter, else UTF-8. The writer is flushed, not closed.
     */
    public void write(Writer out) throws IOException {
        String encoding = "UTF-8";
        if (out instanceof OutputStreamWriter) {
            encoding = Charset.forName(((OutputStreamWriter) out).getEncoding()).name();
        }
        write(out, encoding);
    }

    /** Writes the document with an XML declaration naming the encoding. */
    private void write(Writer out, String encoding) throws IOException {
        out.write("<?xml version=\"" + xmlVersion + "\" encoding=\"" + encoding + "\""
            + (xmlStandalone ? " standalone=\"yes\"" : "") + "?>\n");
        writeXml(new XmlWriteContext(out, 0, encoding));
        out.write('\n');
        out.flush();
    }

    /** Writes the nodes of the document, one a line when the context pretty-prints. */
    public void writeXml(XmlWriteContext context) throws IOException {
        for (int i = 0; i < children.size(); i++) {
            if (i > 0 && context.isPrettyOutput()) {
                context.getWriter().write('\n');
            }
            children.get(i).writeXml(context);
        }
    }
}
