package com.sun.wbem.query;

import java.io.ByteArrayInputStream;

/**
 * A WQL SELECT statement: what it selects, from which class, on what condition.
 */
public class SelectExp {

    private SelectList selectList;
    private FromExp fromClause;
    private QueryExp whereClause;

    /** Parses the statement. */
    public SelectExp(String query) throws ParseException {
	this(new WQLParser(new ByteArrayInputStream(query.getBytes())).querySpecification());
    }

    private SelectExp(SelectExp parsed) {
	this(parsed.selectList, parsed.fromClause, parsed.whereClause);
    }

    public SelectExp(SelectList selectList, FromExp fromClause, QueryExp whereClause) {
	this.selectList = selectList;
	this.fromClause = fromClause;
	this.whereClause = whereClause;
    }

    public SelectList getSelectList() {
	return selectList;
    }

    public FromExp getFromClause() {
	return fromClause;
    }

    /** The condition; null for a statement without WHERE. */
    public QueryExp getWhereClause() {
	return whereClause;
    }

    public String toString() {
	return "SELECT " + selectList + " FROM " + fromClause + (whereClause == null ? "" : " WHERE " + whereClause);
    }
}
