package com.sun.wbem.query;

import com.sun.wbem.cim.CIMDateTime;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMObjectPath;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * A comparison of two operands. Numbers compare by value, date and times by the instant they
 * name, intervals by their length (their fixed-width text form), booleans only for
 * (in)equality, anything else as text. A comparison with a missing value
 * (a property the instance lacks or leaves empty) does not hold, unless it was made as the
 * negation of another comparison. LIKE matches text against a pattern where % stands for any
 * characters and _ for one; ISA holds when the left operand (an instance or a reference) is of
 * the class the right one names.
 */
public class BinaryRelQueryExp extends QueryExp {

    public static final int GT = 0;
    public static final int LT = 1;
    public static final int GE = 2;
    public static final int LE = 3;
    public static final int EQ = 4;
    public static final int NE = 5;
    public static final int LIKE = 6;
    public static final int NOT_LIKE = 7;
    public static final int ISA = 8;
    public static final int NOT_ISA = 9;

    /** The operator that holds where each one (by code) does not. */
    private static final int[] NEGATION = {LE, GE, LT, GT, NE, EQ, NOT_LIKE, LIKE, NOT_ISA, ISA};
    private static final String[] SYMBOLS = {">", "<", ">=", "<=", "=", "<>", "LIKE", "NOT LIKE", "ISA", "NOT ISA"};

    private final int operator;
    private final ValueExp left;
    private final ValueExp right;
    /** Whether the comparison holds when a value is missing. */
    private final boolean missingHolds;

    public BinaryRelQueryExp(int operator, ValueExp left, ValueExp right) {
	this(operator, left, right, false);
    }

    private BinaryRelQueryExp(int operator, ValueExp left, ValueExp right, boolean missingHolds) {
	this.operator = operator;
	this.left = left;
	this.right = right;
	this.missingHolds = missingHolds;
    }

    public int getOperator() {
	return operator;
    }

    public ValueExp getLeftValue() {
	return left;
    }

    public ValueExp getRightValue() {
	return right;
    }

    public boolean apply(CIMInstance ci) throws CIMException {
	Object a = left.valueFor(ci);
	Object b = right.valueFor(ci);
	if (a == null || b == null) {
	    return missingHolds;
	}
	switch (operator) {
	case LIKE:
	    return like(a.toString(), b.toString());
	case NOT_LIKE:
	    return !like(a.toString(), b.toString());
	case ISA:
	    return isa(a, b.toString());
	case NOT_ISA:
	    return !isa(a, b.toString());
	default:
	}
	if (a instanceof Boolean || b instanceof Boolean) {
	    if (operator != EQ && operator != NE) {
		throw new CIMException(CIMException.CIM_ERR_INVALID_QUERY, toString());
	    }
	    return (operator == EQ) == a.toString().equalsIgnoreCase(b.toString());
	}
	int c = compare(a, b);
	switch (operator) {
	case GT: return c > 0;
	case LT: return c < 0;
	case GE: return c >= 0;
	case LE: return c <= 0;
	case EQ: return c == 0;
	default: return c != 0;
	}
    }

    private static int compare(Object a, Object b) {
	BigDecimal x = number(a);
	BigDecimal y = number(b);
	if (x != null && y != null && (a instanceof Number || b instanceof Number)) {
	    return x.compareTo(y);
	}
	if (a instanceof CIMDateTime && ((CIMDateTime) a).isInterval()
	    && b instanceof CIMDateTime && ((CIMDateTime) b).isInterval()) {
	    return a.toString().compareTo(b.toString());
	}
	if (a instanceof CIMDateTime || b instanceof CIMDateTime) {
	    return Long.compare(instant(a), instant(b));
	}
	return a.toString().compareTo(b.toString());
    }

    private static BigDecimal number(Object o) {
	try {
	    return new BigDecimal(o.toString().trim());
	} catch (NumberFormatException e) {
	    return null;
	}
    }

    private static long instant(Object o) {
	CIMDateTime d = o instanceof CIMDateTime ? (CIMDateTime) o : new CIMDateTime(o.toString());
	if (d.isInterval()) {
	    throw new IllegalArgumentException("an interval is no point in time: " + d);
	}
	return d.getCalendar().getTimeInMillis();
    }

    private static boolean like(String text, String pattern) {
	StringBuffer re = new StringBuffer();
	for (int i = 0; i < pattern.length(); i++) {
	    char c = pattern.charAt(i);
	    re.append(c == '%' ? ".*" : c == '_' ? "." : Pattern.quote(String.valueOf(c)));
	}
	return Pattern.compile(re.toString(), Pattern.DOTALL).matcher(text).matches();
    }

    private static boolean isa(Object o, String className) {
	String name = o instanceof CIMInstance ? ((CIMInstance) o).getClassName()
	    : o instanceof CIMObjectPath ? ((CIMObjectPath) o).getObjectName() : null;
	return name != null && name.equalsIgnoreCase(className);
    }

    public List canonizeDOC() {
	List group = new ArrayList();
	group.add(this);
	List result = new ArrayList();
	result.add(group);
	return result;
    }

    QueryExp negation() {
	return new BinaryRelQueryExp(NEGATION[operator], left, right, !missingHolds);
    }

    public String toString() {
	return left + " " + SYMBOLS[operator] + " " + right;
    }
}
