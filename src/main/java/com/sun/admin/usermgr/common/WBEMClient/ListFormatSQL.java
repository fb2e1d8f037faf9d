package com.sun.admin.usermgr.common.WBEMClient;

import com.sun.admin.cis.common.FilterItem;
import com.sun.admin.cis.common.ListProperties;

import java.util.Vector;

/**
 * A list's filters as the WQL query the providers' bulkData methods take: each filter of a
 * known column becomes a condition on its property, joined by the filters' AND/OR; no filters
 * give null (the whole list).
 */
abstract class ListFormatSQL {

    protected abstract String className();

    /** The property of a filter column, or null for a column this list does not have. */
    protected abstract String property(String column);

    private static String quote(String v) {
	return v.replace("\\", "\\\\").replace("'", "\\'");
    }

    public String formatQuery(ListProperties lprops) throws ClientProxyException {
	Vector filters = (lprops == null) ? null : lprops.getFilters();
	StringBuffer where = new StringBuffer();
	for (int i = 0; filters != null && i < filters.size(); i++) {
	    FilterItem f = (FilterItem) filters.elementAt(i);
	    String prop = property(f.getAttribute());
	    if (prop == null)
		continue;
	    String v = quote(f.getValue());
	    String cond;
	    switch (f.getOperator()) {
	    case FilterItem.ATTR_CONTAINS: cond = prop + " LIKE '%" + v + "%'"; break;
	    case FilterItem.ATTR_DOES_NOT_CONTAIN: cond = "NOT " + prop + " LIKE '%" + v + "%'"; break;
	    case FilterItem.ATTR_STARTS_WITH: cond = prop + " LIKE '" + v + "%'"; break;
	    case FilterItem.ATTR_ENDS_WITH: cond = prop + " LIKE '%" + v + "'"; break;
	    case FilterItem.ATTR_DOES_NOT_EQUAL: cond = prop + " <> '" + v + "'"; break;
	    case FilterItem.ATTR_LESS_THAN: cond = prop + " < '" + v + "'"; break;
	    case FilterItem.ATTR_GREATER_THAN: cond = prop + " > '" + v + "'"; break;
	    default: cond = prop + " = '" + v + "'";
	    }
	    if (where.length() > 0)
		where.append(f.getBooleanOperator() == FilterItem.BOOLEAN_OR ? " OR " : " AND ");
	    where.append(cond);
	}
	if (where.length() == 0)
	    return null;
	return "SELECT * FROM " + className() + " WHERE " + where;
    }
}
