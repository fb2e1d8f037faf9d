package com.sun.wbem.client;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

/**
 * The error handler of the validating parsers: a document that breaks its DTD fails to parse,
 * warnings pass.
 */
class Errors implements ErrorHandler {

    static final Errors instance = new Errors();

    public void warning(SAXParseException e) {
    }

    public void error(SAXParseException e) throws SAXParseException {
	throw e;
    }

    public void fatalError(SAXParseException e) throws SAXParseException {
	throw e;
    }
}
