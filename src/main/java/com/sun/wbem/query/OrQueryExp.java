/*
 * Disjunction of two WHERE conditions. apply tests right only when left fails, canonizeDOC
 * concatenates the AND-groups of both sides, and negation gives the AND of the negated sides.
 */
package com.sun.wbem.query;

import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;

import java.util.ArrayList;
import java.util.List;

/**
 * left OR right.
 */
public class OrQueryExp extends QueryExp {

    private final QueryExp left;
    private final QueryExp right;

    public OrQueryExp(QueryExp left, QueryExp right) {
	this.left = left;
	this.right = right;
    }

    public QueryExp getLeftExp() {
	return left;
    }

    public QueryExp getRightExp() {
	return right;
    }

    public boolean apply(CIMInstance ci) throws CIMException {
	return left.apply(ci) || right.apply(ci);
    }

    /** The AND-groups of both sides. */
    public List canonizeDOC() {
	// Example: left [[a]] and right [[b,c]] give [[a],[b,c]]. Copying into a new list leaves the
	// left side's list unchanged.
	List result = new ArrayList(left.canonizeDOC());
	result.addAll(right.canonizeDOC());
	return result;
    }

    QueryExp negation() {
	return new AndQueryExp(left.negation(), right.negation());
    }

    public String toString() {
	return "(" + left + " OR " + right + ")";
    }
}
