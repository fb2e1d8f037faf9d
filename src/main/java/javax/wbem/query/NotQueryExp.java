/*
 * Represents NOT: apply inverts the inner result, while canonizeDOC pushes the negation down by
 * normalizing the inner expression's negation.
 */
package javax.wbem.query;

import java.util.List;

import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;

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

    /**
     * Negating a NOT simply drops it.
     */
    QueryExp negation() {
	return negated;
    }

    public String toString() {
	return "NOT " + negated;
    }
}
