/*
 * Stand-in for the XML parser API com.sun.xml.parser (no longer available from any registry),
 * written over the JDK's SAX parser (javax.xml.parsers). Only the members the project calls
 * are here.
 */
package com.sun.xml.parser;

import java.io.IOException;
import java.util.Locale;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.AttributeList;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.DTDHandler;
import org.xml.sax.DocumentHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.ext.LexicalHandler;

/**
 * A non-validating SAX1 parser. A document handler that is also a LexicalHandler (as
 * XmlDocumentBuilder is) gets comments, CDATA bounds and the document type as well. Fatal
 * errors end the parse; warnings and validity errors go to the error handler, if any.
 */
public class Parser implements org.xml.sax.Parser {

    private static final String LEXICAL_HANDLER = "http://xml.org/sax/properties/lexical-handler";
    private static final String LOAD_EXTERNAL_DTD =
        "http://apache.org/xml/features/nonvalidating/load-external-dtd";
    private static final String LOCALE = "http://apache.org/xml/properties/locale";

    private DocumentHandler documentHandler;
    private EntityResolver entityResolver;
    private DTDHandler dtdHandler;
    private ErrorHandler errorHandler;
    private Locale locale;
    private boolean fastStandalone;

    public Parser() {
    }

    /** Whether the parse validates against the DTD. */
    boolean isValidating() {
        return false;
    }

    /** Whether a validity error ends the parse, whatever the error handler does. */
    boolean rejectsInvalid() {
        return false;
    }

    /** The language of the parser's messages (where the JDK parser has them). */
    public void setLocale(Locale locale) throws SAXException {
        this.locale = locale;
    }

    public void setEntityResolver(EntityResolver resolver) {
        entityResolver = resolver;
    }

    public void setDTDHandler(DTDHandler handler) {
        dtdHandler = handler;
    }

    public void setDocumentHandler(DocumentHandler handler) {
        documentHandler = handler;
    }

    public void setErrorHandler(ErrorHandler handler) {
        errorHandler = handler;
    }

    /**
     * With this set, a non-validating parse doesn't read the external DTD: faster, for documents
     * that need nothing from it (no default attributes, no entities declared there).
     */
    public void setFastStandalone(boolean value) {
        fastStandalone = value;
    }

    public void parse(String systemId) throws SAXException, IOException {
        parse(new InputSource(systemId));
    }

    public void parse(InputSource source) throws SAXException, IOException {
        XMLReader reader;
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(false);
            factory.setValidating(isValidating());
            if (!isValidating() && fastStandalone) {
                factory.setFeature(LOAD_EXTERNAL_DTD, false);
            }
            reader = factory.newSAXParser().getXMLReader();
        } catch (ParserConfigurationException e) {
            throw new SAXException("no SAX parser: " + e.getMessage(), e);
        }
        Events events = new Events();
        reader.setContentHandler(events);
        reader.setErrorHandler(events);
        if (entityResolver != null) {
            reader.setEntityResolver(entityResolver);
        }
        if (dtdHandler != null) {
            reader.setDTDHandler(dtdHandler);
        }
        if (documentHandler instanceof LexicalHandler) {
            reader.setProperty(LEXICAL_HANDLER, documentHandler);
        }
        if (locale != null) {
            try {
                reader.setProperty(LOCALE, locale);
            } catch (SAXNotRecognizedException | SAXNotSupportedException e) {
                // The JDK parser keeps its default message language.
            }
        }
        reader.parse(source);
    }

    /** Hands the SAX2 events to the SAX1 document handler, and applies the error policy. */
    private class Events implements ContentHandler, ErrorHandler {

        public void setDocumentLocator(Locator locator) {
            if (documentHandler != null) {
                documentHandler.setDocumentLocator(locator);
            }
        }

        public void startDocument() throws SAXException {
            if (documentHandler != null) {
                documentHandler.startDocument();
            }
        }

        public void endDocument() throws SAXException {
            if (documentHandler != null) {
                documentHandler.endDocument();
            }
        }

        public void startPrefixMapping(String prefix, String uri) {
        }

        public void endPrefixMapping(String prefix) {
        }

        public void startElement(String uri, String localName, String qName, final Attributes atts)
            throws SAXException {
            if (documentHandler == null) {
                return;
            }
            documentHandler.startElement(qName, new AttributeList() {
                public int getLength() { return atts.getLength(); }
                public String getName(int i) { return atts.getQName(i); }
                public String getType(int i) { return atts.getType(i); }
                public String getValue(int i) { return atts.getValue(i); }
                public String getType(String name) { return atts.getType(name); }
                public String getValue(String name) { return atts.getValue(name); }
            });
        }

        public void endElement(String uri, String localName, String qName) throws SAXException {
            if (documentHandler != null) {
                documentHandler.endElement(qName);
            }
        }

        public void characters(char[] ch, int start, int length) throws SAXException {
            if (documentHandler != null) {
                documentHandler.characters(ch, start, length);
            }
        }

        public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
            if (documentHandler != null) {
                documentHandler.ignorableWhitespace(ch, start, length);
            }
        }

        public void processingInstruction(String target, String data) throws SAXException {
            if (documentHandler != null) {
                documentHandler.processingInstruction(target, data);
            }
        }

        public void skippedEntity(String name) {
        }

        public void warning(SAXParseException e) throws SAXException {
            if (errorHandler != null) {
                errorHandler.warning(e);
            }
        }

        public void error(SAXParseException e) throws SAXException {
            if (errorHandler != null) {
                errorHandler.error(e);
            }
            if (rejectsInvalid()) {
                throw e;
            }
        }

        public void fatalError(SAXParseException e) throws SAXException {
            if (errorHandler != null) {
                errorHandler.fatalError(e);
            }
            throw e;
        }
    }
}
