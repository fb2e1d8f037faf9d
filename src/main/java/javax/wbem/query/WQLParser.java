/*
 * Parses a WQL SELECT by delegating to com.sun.wbem.query.WQLParser, then converts its tree node
 * by node into this package's classes. The select list goes through value, the FROM clause becomes
 * a NonJoinExp, and the WHERE condition is converted recursively through condition. A parse
 * failure is rethrown as this package's ParseException with the same message.
 */
package javax.wbem.query;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.wbem.cim.CIMDateTime;

/**
 * Parses WQL with the older API's parser (com.sun.wbem.query.WQLParser, which has the grammar)
 * and gives the statement as this API's tree.
 */
public class WQLParser {

    private final com.sun.wbem.query.WQLParser parser;

    public WQLParser(InputStream in) {
	parser = new com.sun.wbem.query.WQLParser(in);
    }

    /** Parses the SELECT statement. */
    public SelectExp querySpecification() throws ParseException {
	com.sun.wbem.query.SelectExp s;
	try {
	    s = parser.querySpecification();
	} catch (com.sun.wbem.query.ParseException e) {
	    throw new ParseException(e.getMessage());
	}
	Vector attrs = new Vector();
	for (Enumeration e = s.getSelectList().elements(); e.hasMoreElements();) {
	    attrs.addElement(value((com.sun.wbem.query.ValueExp) e.nextElement()));
	}
	// Only a single-class FROM clause is handled; the clause is cast to the older NonJoinExp.
	com.sun.wbem.query.QualifiedAttributeExp from = ((com.sun.wbem.query.NonJoinExp) s.getFromClause()).getAttribute();
	String className = from.getAttrClassName();
	// the older tree tells the alias only in its text: "Class alias"
	String text = from.toString();
	// For text "CIM_Disk d" and className "CIM_Disk", the alias is "d", skipping the space; when
	// the text is only the class name, the alias is null.
	String alias = text.length() > className.length() ? text.substring(className.length() + 1) : null;
	return new SelectExp(new SelectList(attrs), new NonJoinExp(new QualifiedAttributeExp(className, null, alias)),
	    s.getWhereClause() == null ? null : condition(s.getWhereClause()));
    }

    /**
     * Maps And, Or and Not nodes recursively; any other node is treated as a comparison, whose
     * operator code passes through unchanged because this API's constants take the older API's
     * values.
     */
    private static QueryExp condition(com.sun.wbem.query.QueryExp q) {
	if (q instanceof com.sun.wbem.query.AndQueryExp) {
	    com.sun.wbem.query.AndQueryExp a = (com.sun.wbem.query.AndQueryExp) q;
	    return new AndQueryExp(condition(a.getLeftExp()), condition(a.getRightExp()));
	}
	if (q instanceof com.sun.wbem.query.OrQueryExp) {
	    com.sun.wbem.query.OrQueryExp o = (com.sun.wbem.query.OrQueryExp) q;
	    return new OrQueryExp(condition(o.getLeftExp()), condition(o.getRightExp()));
	}
	if (q instanceof com.sun.wbem.query.NotQueryExp) {
	    return new NotQueryExp(condition(((com.sun.wbem.query.NotQueryExp) q).getNegatedExp()));
	}
	com.sun.wbem.query.BinaryRelQueryExp b = (com.sun.wbem.query.BinaryRelQueryExp) q;
	return new BinaryRelQueryExp(b.getOperator(), value(b.getLeftValue()), value(b.getRightValue()));
    }

    /**
     * Qualified attributes are tested first so they keep their class name, and their alias is left
     * null; whatever matches no earlier branch is cast to a boolean literal.
     */
    private static ValueExp value(com.sun.wbem.query.ValueExp v) {
	if (v instanceof com.sun.wbem.query.QualifiedAttributeExp) {
	    com.sun.wbem.query.QualifiedAttributeExp q = (com.sun.wbem.query.QualifiedAttributeExp) v;
	    return new QualifiedAttributeExp(q.getAttrClassName(), q.getAttributeName(), null);
	}
	if (v instanceof com.sun.wbem.query.AttributeExp) {
	    return new AttributeExp(((com.sun.wbem.query.AttributeExp) v).getAttributeName());
	}
	if (v instanceof com.sun.wbem.query.StringValueExp) {
	    return new StringValueExp(((com.sun.wbem.query.StringValueExp) v).getValue());
	}
	if (v instanceof com.sun.wbem.query.NumericValue) {
	    return new NumericValue(((com.sun.wbem.query.NumericValue) v).getValue());
	}
	if (v instanceof com.sun.wbem.query.DateTimeExp) {
	    // The date-time is rebuilt from its text as this API's CIMDateTime.
	    return new DateTimeExp(new CIMDateTime(((com.sun.wbem.query.DateTimeExp) v).getValue().toString()));
	}
	return new BooleanValueExp(((com.sun.wbem.query.BooleanValueExp) v).getValue().booleanValue());
    }
}
