package javax.wbem.query;

import com.sun.wbem.query.BooleanValueExp;
import com.sun.wbem.query.DateTimeExp;
import com.sun.wbem.query.NumericValue;
import com.sun.wbem.query.StringValueExp;

import java.util.ArrayList;
import java.util.List;

import javax.wbem.cim.CIMDateTime;
import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMObjectPath;

/**
 * A comparison of two operands, with the rules of the older API's com.sun.wbem.query, which
 * this one shares: the operands' values for the instance are handed to it as literals. A
 * comparison with a missing value (a property the instance lacks or leaves empty) does not hold,
 * unless it was made as the negation of another comparison;
 * ISA holds when the left operand (an instance or a reference) is of the class the right one
 * names.
 */
public class BinaryRelQueryExp extends QueryExp {

    public static final int GT = com.sun.wbem.query.BinaryRelQueryExp.GT;
    public static final int LT = com.sun.wbem.query.BinaryRelQueryExp.LT;
    public static final int GE = com.sun.wbem.query.BinaryRelQueryExp.GE;
    public static final int LE = com.sun.wbem.query.BinaryRelQueryExp.LE;
    public static final int EQ = com.sun.wbem.query.BinaryRelQueryExp.EQ;
    public static final int NE = com.sun.wbem.query.BinaryRelQueryExp.NE;
    public static final int LIKE = com.sun.wbem.query.BinaryRelQueryExp.LIKE;
    public static final int NOT_LIKE = com.sun.wbem.query.BinaryRelQueryExp.NOT_LIKE;
    public static final int ISA = com.sun.wbem.query.BinaryRelQueryExp.ISA;
    public static final int NOT_ISA = com.sun.wbem.query.BinaryRelQueryExp.NOT_ISA;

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
	if (operator == ISA || operator == NOT_ISA) {
	    String name = a instanceof CIMInstance ? ((CIMInstance) a).getClassName()
		: a instanceof CIMObjectPath ? ((CIMObjectPath) a).getObjectName() : null;
	    return (operator == ISA) == (name != null && name.equalsIgnoreCase(b.toString()));
	}
	try {
	    return new com.sun.wbem.query.BinaryRelQueryExp(operator, literal(a), literal(b)).apply(null);
	} catch (com.sun.wbem.cim.CIMException e) {
	    throw new CIMException(e.getID(), e.getParams());
	}
    }

    /** The older API's literal for a value. */
    private static com.sun.wbem.query.ValueExp literal(Object o) {
	if (o instanceof Boolean) {
	    return new BooleanValueExp(((Boolean) o).booleanValue());
	}
	if (o instanceof Number) {
	    return new NumericValue((Number) o);
	}
	if (o instanceof CIMDateTime) {
	    return new DateTimeExp(new com.sun.wbem.cim.CIMDateTime(o.toString()));
	}
	return new StringValueExp(o.toString());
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
