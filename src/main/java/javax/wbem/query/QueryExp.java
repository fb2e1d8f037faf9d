package javax.wbem.query;

import java.util.List;

import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;

/**
 * A WHERE condition.
 */
public abstract class QueryExp {

    /** Whether the instance meets the condition. */
    public abstract boolean apply(CIMInstance ci) throws CIMException;

    /**
     * The condition in disjunctive normal form, negations pushed down into the comparisons: a
     * List (ORed) of Lists (ANDed) of BinaryRelQueryExp.
     */
    public abstract List canonizeDOC();

    /** The condition that holds exactly when this one does not. */
    abstract QueryExp negation();
}
