/*
 * Negation of a WHERE condition. apply inverts the inner result, while canonizeDOC pushes the NOT
 * inward through the inner condition's negation(), so the normal form holds comparisons only.
 */
package com.sun.wbem.query;

import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;

import java.util.List;

/**
 * NOT condition.
 */
public class NotQueryExp extends QueryExp {

    private final QueryExp negated;

    public NotQueryExp(QueryExp negated) {
	this.negated = negated;
    }

    public QueryExp getNegatedExp() {
	return negated;
    }

    public boolean apply(CIMInstance ci) throws CIMException {
	return !negated.apply(ci);
    }

    public List canonizeDOC() {
	return negated.negation().canonizeDOC();
    }

    QueryExp negation() {
	// NOT of a NOT gives back the inner condition itself.
	return negated;
    }

    public String toString() {
	return "NOT " + negated;
    }
}
