/*
 * Conjunction of two WHERE conditions. apply tests right only when left holds. canonizeDOC forms
 * every pairing of the two sides' AND-groups, and negation turns the AND into an OR of the negated
 * sides (De Morgan).
 */
package com.sun.wbem.query;

import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * left AND right.
 */
public class AndQueryExp extends QueryExp {

    private final QueryExp left;
    private final QueryExp right;

    public AndQueryExp(QueryExp left, QueryExp right) {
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
	return left.apply(ci) && right.apply(ci);
    }

    /** Every AND-group of the left side joined with every one of the right side. */
    public List canonizeDOC() {
	List result = new ArrayList();
	// The right side is put in normal form once and reused for each left group.
	List rights = right.canonizeDOC();
	for (Iterator l = left.canonizeDOC().iterator(); l.hasNext();) {
	    List leftGroup = (List) l.next();
	    for (Iterator r = rights.iterator(); r.hasNext();) {
		// A fresh copy of the left group for each pairing keeps result groups from sharing one
		// list. Example: left [[a],[b]] and right [[c],[d]] give [[a,c],[a,d],[b,c],[b,d]].
		List group = new ArrayList(leftGroup);
		group.addAll((List) r.next());
		result.add(group);
	    }
	}
	return result;
    }

    QueryExp negation() {
	return new OrQueryExp(left.negation(), right.negation());
    }

    public String toString() {
	return "(" + left + " AND " + right + ")";
    }
}
