package com.sun.wbem.query;

import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;

import java.util.List;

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
