/*
 * Turns a WQL SELECT statement into a SelectExp tree by recursive descent. The constructor reads
 * the whole stream into text. next() splits it into tokens, setting kind, token and tokenStart,
 * and the grammar methods consume those tokens through the accept and expect helpers. condition()
 * ORs together term() results and term() ANDs factor() results, so AND binds tighter than OR and
 * both group to the left. The fields pos and the current token are mutable state shared by every
 * method, so one instance parses one statement at a time.
 */
package com.sun.wbem.query;

import com.sun.wbem.cim.CIMDateTime;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.util.Vector;

/**
 * Parses WQL:
 * <pre>
 *   SELECT * | prop [, prop]... FROM class [[AS] alias] [WHERE condition]
 *   condition:  term [OR term]...      term: factor [AND factor]...
 *   factor:     NOT factor | ( condition ) | operand op operand
 *   op:         = | &lt;&gt; | != | &lt; | &lt;= | &gt; | &gt;= | [NOT] LIKE | ISA
 *   operand:    prop | class.prop | "text" | 'text' | number | TRUE | FALSE
 * </pre>
 * Keywords are matched without regard to case. A quoted text in the CIM date and time form is a
 * DateTimeExp. The statement is read from the stream (in the platform's charset, which is how
 * the callers encode it).
 */
public class WQLParser {

    private final String text;
    /**
     * Index in text of the next character next() will read; the current token ends just before it.
     */
    private int pos;
    /** The current token: its kind and text. */
    private char kind;
    private String token;
    /**
     * Start index of the current token; error() reports it as a one-based column.
     */
    private int tokenStart;

    private static final char WORD = 'w';
    private static final char STRING = 's';
    private static final char NUMBER = 'n';
    private static final char SYMBOL = 'y';
    private static final char END = 'e';

    /**
     * Comparison symbols that factor() accepts; next() returns the two-character ones as a single
     * token.
     */
    private static final String[] RELATIONS = {"=", "<>", "!=", "<", "<=", ">", ">="};

    public WQLParser(InputStream in) {
	ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	byte[] buf = new byte[512];
	try {
	    // Collects all bytes before decoding them once, so a multi-byte character split across two
	    // reads stays intact.
	    for (int n; (n = in.read(buf)) > 0;) {
		bytes.write(buf, 0, n);
	    }
	} catch (IOException e) {
	    throw new IllegalArgumentException("can't read the query: " + e.getMessage());
	}
	// Decodes with the platform's default charset, the one SelectExp uses in getBytes.
	text = bytes.toString();
    }

    /** Parses the SELECT statement. */
    public SelectExp querySpecification() throws ParseException {
	// Resetting pos lets querySpecification run again on the same text.
	pos = 0;
	// Loads the first token; each parse step expects the current token to be read already.
	next();
	expectWord("SELECT");
	Vector attrs = new Vector();
	do {
	    if (isSymbol("*")) {
		next();
		attrs.addElement(new AttributeExp("*"));
	    } else {
		attrs.addElement(attribute());
	    }
	} while (acceptSymbol(","));
	expectWord("FROM");
	String className = name();
	String alias = null;
	if (acceptWord("AS")) {
	    alias = name();
	} else if (kind == WORD && !isWord("WHERE")) {
	    alias = name();
	}
	QueryExp where = null;
	if (acceptWord("WHERE")) {
	    where = condition();
	}
	// Leftover tokens, such as a stray ")", are an error rather than being ignored.
	if (kind != END) {
	    throw error("end of the query");
	}
	// The null property name makes QualifiedAttributeExp print the class and alias.
	return new SelectExp(new SelectList(attrs), new NonJoinExp(new QualifiedAttributeExp(className, null, alias)), where);
    }

    private QueryExp condition() throws ParseException {
	QueryExp e = term();
	while (acceptWord("OR")) {
	    // Groups to the left: a OR b OR c becomes ((a OR b) OR c).
	    e = new OrQueryExp(e, term());
	}
	return e;
    }

    private QueryExp term() throws ParseException {
	QueryExp e = factor();
	while (acceptWord("AND")) {
	    e = new AndQueryExp(e, factor());
	}
	return e;
    }

    private QueryExp factor() throws ParseException {
	if (acceptWord("NOT")) {
	    // NOT takes only the next factor, so NOT a AND b means (NOT a) AND b.
	    return new NotQueryExp(factor());
	}
	if (acceptSymbol("(")) {
	    QueryExp e = condition();
	    expectSymbol(")");
	    return e;
	}
	ValueExp left = operand();
	int op;
	// NOT after an operand can only begin NOT LIKE.
	if (acceptWord("NOT")) {
	    expectWord("LIKE");
	    op = BinaryRelQueryExp.NOT_LIKE;
	} else if (acceptWord("LIKE")) {
	    op = BinaryRelQueryExp.LIKE;
	} else if (acceptWord("ISA")) {
	    op = BinaryRelQueryExp.ISA;
	} else if (kind == SYMBOL && java.util.Arrays.asList(RELATIONS).contains(token)) {
	    String s = token;
	    next();
	    // != is read as a synonym of <>.
	    op = s.equals("=") ? BinaryRelQueryExp.EQ : s.equals("<>") || s.equals("!=") ? BinaryRelQueryExp.NE
		: s.equals("<") ? BinaryRelQueryExp.LT : s.equals("<=") ? BinaryRelQueryExp.LE
		: s.equals(">") ? BinaryRelQueryExp.GT : BinaryRelQueryExp.GE;
	} else {
	    throw error("a comparison operator");
	}
	return new BinaryRelQueryExp(op, left, operand());
    }

    private ValueExp operand() throws ParseException {
	if (kind == STRING) {
	    String s = token;
	    next();
	    // A quoted text that CIMDateTime accepts becomes a date-time literal. Text whose
	    // CIMDateTime construction throws IllegalArgumentException stays plain text.
	    try {
		return new DateTimeExp(new CIMDateTime(s));
	    } catch (IllegalArgumentException notDateTime) {
		return new StringValueExp(s);
	    }
	}
	if (kind == NUMBER) {
	    String s = token;
	    next();
	    // A dot or exponent makes a Double (1.5 and 2e3 both do); otherwise the number is an
	    // integer.
	    if (s.indexOf('.') >= 0 || s.indexOf('e') >= 0 || s.indexOf('E') >= 0) {
		return new NumericValue(Double.valueOf(s));
	    }
	    // A leading + is removed before parsing, so +7 is read as 7.
	    BigInteger b = new BigInteger(s.startsWith("+") ? s.substring(1) : s);
	    // A bitLength below 64 fits a long. 9223372036854775807 (bitLength 63) stays a Long, while
	    // one more becomes a BigInteger; -9223372036854775808 also has bitLength 63.
	    return new NumericValue(b.bitLength() < 64 ? (Number) Long.valueOf(b.longValue()) : b);
	}
	if (acceptWord("TRUE")) {
	    return new BooleanValueExp(true);
	}
	if (acceptWord("FALSE")) {
	    return new BooleanValueExp(false);
	}
	return attribute();
    }

    /** prop or class.prop */
    private AttributeExp attribute() throws ParseException {
	String first = name();
	if (acceptSymbol(".")) {
	    return new QualifiedAttributeExp(first, name(), null);
	}
	return new AttributeExp(first);
    }

    private String name() throws ParseException {
	// Keywords are refused as names in any case, so a property or class spelled like one (e.g.
	// Like) cannot be written.
	if (kind != WORD || isKeyword()) {
	    throw error("a name");
	}
	String s = token;
	next();
	return s;
    }

    private boolean isKeyword() {
	String[] keywords = {"SELECT", "FROM", "WHERE", "AND", "OR", "NOT", "LIKE", "ISA", "AS"};
	for (int i = 0; i < keywords.length; i++) {
	    if (token.equalsIgnoreCase(keywords[i])) {
		return true;
	    }
	}
	return false;
    }

    private boolean isWord(String w) {
	return kind == WORD && token.equalsIgnoreCase(w);
    }

    private boolean acceptWord(String w) throws ParseException {
	if (isWord(w)) {
	    next();
	    return true;
	}
	return false;
    }

    private void expectWord(String w) throws ParseException {
	if (!acceptWord(w)) {
	    throw error(w);
	}
    }

    private boolean isSymbol(String s) {
	return kind == SYMBOL && token.equals(s);
    }

    private boolean acceptSymbol(String s) throws ParseException {
	if (isSymbol(s)) {
	    next();
	    return true;
	}
	return false;
    }

    private void expectSymbol(String s) throws ParseException {
	if (!acceptSymbol(s)) {
	    throw error("\"" + s + "\"");
	}
    }

    private ParseException error(String expected) {
	String found = kind == END ? "the end" : "\"" + token + "\"";
	// The column is one-based: a bad token at index 7 is reported at column 8.
	return new ParseException("WQL: " + expected + " expected at column " + (tokenStart + 1)
	    + " but found " + found + ": " + text);
    }

    /** Reads the next token. */
    private void next() throws ParseException {
	while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
	    pos++;
	}
	tokenStart = pos;
	if (pos >= text.length()) {
	    kind = END;
	    // An empty token at END keeps token non-null for the isWord and isKeyword comparisons.
	    token = "";
	    return;
	}
	char c = text.charAt(pos);
	if (Character.isLetter(c) || c == '_') {
	    while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '_')) {
		pos++;
	    }
	    kind = WORD;
	} else if (Character.isDigit(c) || ((c == '-' || c == '+') && pos + 1 < text.length()
	    && Character.isDigit(text.charAt(pos + 1)))) {
	    // A sign belongs to a number only when a digit follows, so -5 is one NUMBER token while a
	    // lone - becomes a symbol.
	    pos++;
	    // Digits and dots are taken greedily, so 1.2.3 is one token that the BigDecimal check then
	    // rejects.
	    while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.')) {
		pos++;
	    }
	    if (pos < text.length() && (text.charAt(pos) == 'e' || text.charAt(pos) == 'E')) {
		pos++;
		if (pos < text.length() && (text.charAt(pos) == '-' || text.charAt(pos) == '+')) {
		    pos++;
		}
		while (pos < text.length() && Character.isDigit(text.charAt(pos))) {
		    pos++;
		}
	    }
	    kind = NUMBER;
	    try {
		// Validation only: the value is discarded, and operand() parses the text again.
		new java.math.BigDecimal(text.substring(tokenStart, pos));
	    } catch (NumberFormatException e) {
		// token is set first so the error message shows the malformed number.
		token = text.substring(tokenStart, pos);
		throw error("a number");
	    }
	} else if (c == '"' || c == '\'') {
	    StringBuffer sb = new StringBuffer();
	    pos++;
	    while (true) {
		if (pos >= text.length()) {
		    // Setting END makes the message say the end was found; tokenStart still points at the
		    // opening quote.
		    kind = END;
		    throw error("the closing " + c);
		}
		char d = text.charAt(pos++);
		// A backslash takes the next character literally, so \" puts a quote inside the text and
		// \\ a backslash.
		if (d == '\\' && pos < text.length()) {
		    sb.append(text.charAt(pos++));
		} else if (d == c) {
		    break;
		} else {
		    sb.append(d);
		}
	    }
	    kind = STRING;
	    token = sb.toString();
	    // Returning here keeps the unescaped text rather than the raw substring with its quotes.
	    return;
	} else {
	    String two = pos + 1 < text.length() ? text.substring(pos, pos + 2) : "";
	    // Two-character operators are taken whole and anything else as one character, so <= is one
	    // token but "< =" is two.
	    pos += two.equals("<>") || two.equals("!=") || two.equals("<=") || two.equals(">=") ? 2 : 1;
	    kind = SYMBOL;
	}
	token = text.substring(tokenStart, pos);
    }
}
