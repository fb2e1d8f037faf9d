/*
 * Parses a small shelf document into an XmlDocument, using an element factory that maps "book" to
 * BookElement, and checks the hook order and line numbers that class logs into the shared LOG
 * list. It then walks, writes and re-parses the tree. Validation runs against shelf.dtd, named by
 * a system id that points at a resource beside this class. A second parse finds the same DTD by
 * public id through a Resolver catalog entry. LOG is static, so a test that counts its entries
 * clears it before parsing.
 */
package com.sun.xml.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.xml.parser.Parser;
import com.sun.xml.parser.Resolver;
import com.sun.xml.parser.ValidatingParser;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.ProcessingInstruction;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * The XML tree stand-in: parse hooks, walking, writing, validation and the DTD catalog.
 */
public class XmlTreeStandInTest {

    /**
     * Shared by every BookElement. Entries stay until cleared, so each parse whose hooks are
     * counted must be preceded by clear().
     */
    static final List<String> LOG = new ArrayList<>();

    /** The element class the factory maps "book" to: it records its parse hooks. */
    public static class BookElement extends ElementNode {
        public void startParse(ParseContext context) throws SAXException {
            super.startParse(context);
            LOG.add("start " + getAttribute("id") + " under " + getParentNode().getNodeName()
                + " line " + context.getLocator().getLineNumber());
        }

        /**
         * The expected log has one entry per element child (title, note) and none for the
         * whitespace between them, so in a validating parse that whitespace never reaches this
         * hook.
         */
        public void doneChild(NodeEx child, ParseContext context) throws SAXException {
            super.doneChild(child, context);
            LOG.add("child " + getAttribute("id") + " " + child.getNodeName());
        }

        /**
         * Runs after every doneChild of this element, so "done b1" follows b1's children and comes
         * before "start b2".
         */
        public void doneParse(ParseContext context) throws SAXException {
            super.doneParse(context);
            LOG.add("done " + getAttribute("id"));
        }
    }

    /**
     * Must equal the public id that the catalog entry maps in
     * dtdNamedByPublicIdComesFromTheCatalog.
     */
    private static final String PUBLIC_ID = "-//Test//DTD Shelf//EN";

    private static String shelf(String doctype, String secondBook) {
        return "<?xml version=\"1.0\"?>\n" + doctype + "\n"
            + "<shelf owner=\"ann\">\n"
            + "  <book id=\"b1\">\n    <title>One</title>\n    <note>x &amp; y &lt; z</note>\n  </book>\n"
            + "  <?sort by-title?>\n"
            + "  " + secondBook + "\n"
            + "</shelf>\n";
    }

    /**
     * The system id is the resource URL of shelf.dtd next to this class, so the DTD is read from
     * the class path.
     */
    private static String systemDoctype() {
        return "<!DOCTYPE shelf SYSTEM \"" + XmlTreeStandInTest.class.getResource("shelf.dtd") + "\">";
    }

    /**
     * The Properties object maps a tag name to a class name, loaded through the given class
     * loader. Every other tag gets the factory's default element class.
     */
    private static SimpleElementFactory bookFactory() {
        Properties map = new Properties();
        map.setProperty("book", BookElement.class.getName());
        SimpleElementFactory factory = new SimpleElementFactory();
        factory.addMapping(map, XmlTreeStandInTest.class.getClassLoader());
        return factory;
    }

    private static XmlDocument parse(String text, boolean validate) throws Exception {
        return XmlDocument.createXmlDocument(new InputSource(new StringReader(text)), validate, bookFactory());
    }

    /**
     * One validating parse, checked for hook order, DTD defaults and IDs, walking order, written
     * form, and an equal tree when the written text is parsed again.
     */
    @Test
    public void hooksWalkWriteAndReread() throws Exception {
        LOG.clear();
        XmlDocument doc = parse(shelf(systemDoctype(), "<book id=\"b2\"><title>Two</title></book>"), true);

        assertEquals(Arrays.asList(
            "start b1 under shelf line 4", "child b1 title", "child b1 note", "done b1",
            "start b2 under shelf line 9", "child b2 title", "done b2"), LOG);

        Element root = doc.getDocumentElement();
        assertEquals("shelf", root.getTagName());
        // The text only sets owner, so kind="wood" can only come from an attribute default
        // declared in shelf.dtd.
        assertEquals("wood", root.getAttribute("kind"));
        assertTrue(root.getElementsByTagName("book").item(1) instanceof BookElement);
        // getElementById finds b2 only if the DTD declares id as an ID attribute. assertSame shows
        // it returns the very node in the tree.
        assertSame(doc.getElementById("b2"), root.getElementsByTagName("book").item(1));

        // Document order, ignorable whitespace dropped, the processing instruction kept.
        List<String> names = new ArrayList<>();
        TreeWalker walker = new TreeWalker(doc);
        for (Node n = walker.getCurrent(); n != null; n = walker.getNext()) {
            names.add(n.getNodeName());
        }
        // "shelf" appears twice because the doctype node takes the root element's name and comes
        // before the root. "sort" is the processing instruction's target. The absence of
        // whitespace text nodes shows ignorable whitespace was dropped.
        assertEquals(Arrays.asList("#document", "shelf", "shelf", "book", "title", "#text", "note", "#text",
            "sort", "book", "title", "#text"), names);
        // reset() goes back to the start. getNextElement then skips to matching tags only, and
        // once both titles are used up, both getNextElement and getNext return null.
        walker.reset();
        assertEquals("One", walker.getNextElement("title").getTextContent());
        assertEquals("Two", walker.getNextElement("title").getTextContent());
        assertNull(walker.getNextElement("title"));
        assertNull(walker.getNext());

        StringWriter out = new StringWriter();
        doc.write(out);
        String written = out.toString();
        // Writing adds an explicit UTF-8 encoding declaration and keeps the DOCTYPE. The next
        // assertion shows "&" and "<" in text are escaped again.
        assertTrue(written, written.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<!DOCTYPE shelf SYSTEM"));
        assertTrue(written, written.contains("<note>x &amp; y &lt; z</note>"));

        LOG.clear();
        XmlDocument again = parse(written, true);
        // The reparsed text logs the same 7 hooks, so the written form keeps both books with the
        // same element children.
        assertEquals(7, LOG.size());
        assertTrue(again.getDocumentElement().isEqualNode(root));
        assertTrue(again.getDoctype().isEqualNode(doc.getDoctype()));
        // Item 1 is the sort instruction, between the two books, because no whitespace text nodes
        // were kept.
        assertTrue(again.getDocumentElement().getChildNodes().item(1) instanceof ProcessingInstruction);
    }

    @Test
    public void documentBreakingItsDtdIsRefusedWhenValidating() throws Exception {
        String bad = shelf(systemDoctype(), "<book id=\"b2\"><note>no title</note></book>");
        try {
            parse(bad, true);
            fail("an invalid document was accepted");
        } catch (SAXParseException expected) {
            assertEquals(9, expected.getLineNumber());
        }
        // Without validation the same document is well-formed and parses.
        assertEquals(2, parse(bad, false).getElementsByTagName("book").getLength());
    }

    /**
     * The catalog maps PUBLIC_ID to the class-path copy of shelf.dtd, so the remote system id is
     * never needed. The kind default and the working ID lookup prove the DTD was read.
     */
    @Test
    public void dtdNamedByPublicIdComesFromTheCatalog() throws Exception {
        String text = shelf("<!DOCTYPE shelf PUBLIC \"" + PUBLIC_ID + "\" \"http://nowhere.invalid/shelf.dtd\">",
            "<book id=\"b2\"><title>Two</title></book>");
        Resolver resolver = new Resolver();
        resolver.registerCatalogEntry(PUBLIC_ID, "com/sun/xml/tree/shelf.dtd", getClass().getClassLoader());

        Parser parser = new ValidatingParser(true);
        XmlDocumentBuilder builder = new XmlDocumentBuilder();
        builder.setElementFactory(bookFactory());
        parser.setDocumentHandler(builder);
        parser.setEntityResolver(resolver);
        // The bytes are encoded as UTF-8 to match the charset named in the content type.
        parser.parse(Resolver.createInputSource("text/xml; charset=UTF-8",
            new java.io.ByteArrayInputStream(text.getBytes("UTF-8")), true, "http"));

        XmlDocument doc = builder.getDocument();
        assertEquals("wood", doc.getDocumentElement().getAttribute("kind"));
        assertEquals(PUBLIC_ID, doc.getDoctype().getPublicId());
        assertNotNull(doc.getElementById("b1"));
    }
}
