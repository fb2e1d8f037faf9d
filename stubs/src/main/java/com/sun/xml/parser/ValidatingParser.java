/*
 * Stand-in for the XML parser API com.sun.xml.parser (no longer available from any registry),
 * written over the JDK's SAX parser (javax.xml.parsers). Only the members the project calls
 * are here.
 */
package com.sun.xml.parser;

/**
 * A parser that validates the document against its DTD (a document naming none is invalid).
 * Validity errors go to the error handler; a parser made to reject invalid documents also ends
 * the parse with the first of them.
 */
public class ValidatingParser extends Parser {

    private final boolean rejectInvalid;

    /** Validity errors are reported to the error handler only. */
    public ValidatingParser() {
        this(false);
    }

    /** With rejectInvalid set, the first validity error ends the parse (SAXParseException). */
    public ValidatingParser(boolean rejectInvalid) {
        this.rejectInvalid = rejectInvalid;
    }

    boolean isValidating() {
        return true;
    }

    boolean rejectsInvalid() {
        return rejectInvalid;
    }
}
