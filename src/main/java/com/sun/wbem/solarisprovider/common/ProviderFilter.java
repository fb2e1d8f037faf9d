/*
 * Parses a WQL query against one CIM class, checks its WHERE clause, and then uses the result to
 * filter instances (apply) and cut them down to the selected properties (project). Both
 * constructors run init, which runs parseQuery; parseQuery calls setSelectedPropertyNames and
 * verifyExpression to fill the selection and WHERE-property fields that the getters read. The
 * canonical WHERE list is an outer list of inner lists of BinaryRelQueryExp. apply accepts an
 * instance when every expression of some inner list holds. The older-API overloads convert their
 * arguments to javax types and rethrow failures as the older CIMException with the same ID and
 * parameters.
 */
package com.sun.wbem.solarisprovider.common;

import com.sun.wbem.util.ConvertCIMComSunToJavax;
import com.sun.wbem.util.ConvertCIMJavaxToComSun;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.wbem.cim.CIMClass;
import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMProperty;
import javax.wbem.query.AttributeExp;
import javax.wbem.query.BinaryRelQueryExp;
import javax.wbem.query.DateTimeExp;
import javax.wbem.query.NonJoinExp;
import javax.wbem.query.NumericValue;
import javax.wbem.query.QualifiedAttributeExp;
import javax.wbem.query.QueryExp;
import javax.wbem.query.SelectExp;
import javax.wbem.query.SelectList;
import javax.wbem.query.StringValueExp;
import javax.wbem.query.ValueExp;
import javax.wbem.query.WQLParser;

public class ProviderFilter {
    private CIMClass qClass;
    private String query = null;
    private String className;
    private SelectList slist;
    private List canList;
    private String sortProp;
    private int sortOrder;
    private ArrayList selectProps;
    private ArrayList whereProps;
    private boolean allSelected;

    public ProviderFilter(CIMClass qClass, String query)
	throws CIMException {

	init(qClass, query);
    }

    /**
     * A filter for a class of the older WBEM API (com.sun.wbem.cim).
     */
    public ProviderFilter(com.sun.wbem.cim.CIMClass qClass, String query)
	throws com.sun.wbem.cim.CIMException {

	// A conversion failure and a query failure both come out as the older CIMException with the
	// same ID and parameters.
	try {
	    init(ConvertCIMComSunToJavax.convertCIMClass(qClass), query);
	} catch (CIMException e) {
	    throw new com.sun.wbem.cim.CIMException(e.getID(), e.getParams());
	}
    }

    private void init(CIMClass qClass, String query)
	throws CIMException {

	this.qClass = qClass;
	this.query = query;

	slist = null;
	canList = null;
	sortProp = null;
	sortOrder = 0;
	selectProps = null;

	// This is only a starting value: parseQuery then sets allSelected and selectProps from the
	// query's select list.
	allSelected = true;

	parseQuery(query);	
    }

    public String getClassName() {
	return className;
    }

    public String[] getSelectedPropertyNames() {
	// will return 'null' when selected property names are not defined

	String[] pl = null;

	// selectProps is non-null and non-empty whenever allSelected is false, because
	// setSelectedPropertyNames falls back to all-selected on an empty list.
	if (allSelected == false && selectProps != null) {
	    pl = new String[selectProps.size()];
	    selectProps.toArray(pl);
	}

	return pl;
    }

    public String[] getPropertiesList() {
	// will return 'null' when selected property names are not defined

	String[] pl = null;

	// Gives the selected names first, then each WHERE property not already present. For example,
	// SELECT a,b WHERE b=1 AND c=2 gives [a,b,c]. The result is null when all properties are
	// selected.
	if (allSelected == false) {
	    ArrayList al = null;
	    if (selectProps != null) {
		al = (ArrayList)selectProps.clone();
	    } else {
		al = new ArrayList();
	    }

	    if (whereProps != null) {
		Iterator i = whereProps.iterator();
		while (i.hasNext()) {
		    String p = (String)i.next();
		    if (al.contains(p) == false) {
			al.add(p);
		    }
		}
	    }

	    if (al.size() > 0) {
		pl = new String[al.size()];
		al.toArray(pl);
	    }
	}

	return pl;
    }

    public boolean isAllSelected() {
	return allSelected;
    }

    public CIMProperty getSortProperty() {
	CIMProperty cp = null;

	if (sortProp != null) {
	    cp = qClass.getProperty(sortProp);
	}

	return cp;
    }

    public boolean isSortAscending() {
	return sortOrder == 1;
    }

    public List getCanonicalWhere() {
	return canList;
    }

    public boolean apply(CIMInstance ci)
       throws CIMException {

	boolean rval = true;

	// unless the statement says no result
	if (canList != null && canList.size() != 0) {
	    rval = false;
	    Iterator i = canList.iterator();
	    while (i.hasNext()) {
		List l_and = (List)(i.next());
		if (l_and != null && l_and.size() > 0) {
		    boolean tmp = true;
		    Iterator j = l_and.iterator();
		    while (j.hasNext()) {
			BinaryRelQueryExp e = null;
			try {
			    e = (BinaryRelQueryExp)j.next();
			} catch (Exception ee) {
			    e = null;
			}

			// require valid BinaryRelQueryExp
			if (e == null) {
			    tmp = false;
			    break;
			}

			if (e.apply(ci) == false) {
			    tmp = false;
			    break;
			}

		    }

		    // The first fully satisfied inner list decides the result, so later inner lists are
		    // never evaluated.
		    if (tmp) {
			// got one fully satisfy the condition
			// no more to loop through
			rval = true;
			break;
		    }
		}
	    }
	}

	return rval;
    }

    /**
     * apply for an instance of the older WBEM API.
     */
    public boolean apply(com.sun.wbem.cim.CIMInstance ci)
	throws com.sun.wbem.cim.CIMException {
	try {
	    return apply(ConvertCIMComSunToJavax.convertCIMInstance(ci));
	} catch (CIMException e) {
	    throw new com.sun.wbem.cim.CIMException(e.getID(), e.getParams());
	}
    }

    /**
     * project for an instance of the older WBEM API.
     */
    public com.sun.wbem.cim.CIMInstance project(com.sun.wbem.cim.CIMInstance ci)
	throws com.sun.wbem.cim.CIMException {
	// When nothing is projected out, the instance is returned as given and no conversion is done.
	if (allSelected) {
	    return ci;
	}
	try {
	    return ConvertCIMJavaxToComSun.convertCIMInstance(
		project(ConvertCIMComSunToJavax.convertCIMInstance(ci)));
	} catch (CIMException e) {
	    throw new com.sun.wbem.cim.CIMException(e.getID(), e.getParams());
	}
    }

    public CIMInstance project(CIMInstance ci)
	throws CIMException {

	// will return the projected CIMInstance
	if (allSelected) {
	    return ci;
	}

	// slist is the select list parsed from the query; it builds the projected instance.
	return slist.apply(ci);
    }

    private void parseQuery(String query)
	throws CIMException {

	SelectExp sexp = null;
	NonJoinExp fcla = null;
	QueryExp whca = null;
	QualifiedAttributeExp attr = null;

	WQLParser qparser = null;

	ByteArrayInputStream bais = null;

	// parse the string
	bais = new ByteArrayInputStream(query.getBytes());
	qparser = new WQLParser(bais);

	try {
	    sexp = qparser.querySpecification();
	    slist = sexp.getSelectList();
	    fcla = (NonJoinExp)sexp.getFromClause();
	    whca = sexp.getWhereClause();
	} catch (Exception e) {
	    // Every parser failure becomes CIM_ERR_INVALID_QUERY, and the original exception is
	    // dropped.
	    throw new CIMException("CIM_ERR_INVALID_QUERY");
	}

	// setup all the necessary data structures
	setSelectedPropertyNames(slist);

	String cla_str = null;
	// The FROM clause is cast to NonJoinExp; its attribute's class name becomes the filter's class
	// name, and the query is rejected if that name is missing.
	attr = fcla.getAttribute();
	if (attr != null) {
	    cla_str = attr.getAttrClassName();
	}

	if (cla_str == null) {
	    throw new CIMException("CIM_ERR_INVALID_QUERY");
	}

	className = new String(cla_str);

	// iterate through the where clause
	whereProps = new ArrayList();
	if (whca != null) {
	    // canonizeDOC gives the list of inner lists that apply evaluates; without a WHERE clause
	    // canList stays null.
	    canList = whca.canonizeDOC();
	}

	if (canList != null && canList.size() > 0) {
	    Iterator i = canList.iterator();
	    while (i.hasNext()) {
		List l_and = (List)(i.next());
		// parseQuery rejects any empty inner list or any non-BinaryRelQueryExp entry up front, so
		// apply does not meet them on a parsed query.
		if (l_and != null && l_and.size() > 0) {
		    Iterator j = l_and.iterator();
		    while (j.hasNext()) {
			BinaryRelQueryExp e = null;
			try {
			    e = (BinaryRelQueryExp)j.next();
			} catch (Exception ee) {
			    e = null;
			}

			// require valid BinaryRelQueryExp
			if (e == null) {
			    throw new CIMException("CIM_ERR_INVALID_QUERY");
			}

			verifyExpression(e);

		    }
		} else {
		    throw new CIMException("CIM_ERR_INVALID_QUERY");
		}
	    }
	}

	sortProp = null;
	sortOrder = 0;

	return;
    }

    private void verifyExpression(BinaryRelQueryExp e)
	throws CIMException {

	ValueExp leftVE = e.getLeftValue();
	ValueExp rightVE = e.getRightValue();
	int op = e.getOperator();

	// The left operand is cast to AttributeExp, so any other kind throws ClassCastException rather
	// than CIMException. The name must be a property of qClass.
	String name = ((AttributeExp)leftVE).getAttributeName();
	if (name == null || qClass.getProperty(name) == null) {
	    throw new CIMException("CIM_ERR_INVALID_QUERY",
		e.toString());
	}
	// A property can be added twice, for example WHERE a=1 OR a=2; getPropertiesList removes the
	// duplicates.
	whereProps.add(name);

	// The empty branches only accept the type: the right operand must be a string, numeric or
	// datetime value.
	if (rightVE instanceof StringValueExp) {
	} else if (rightVE instanceof NumericValue) {
	} else if (rightVE instanceof DateTimeExp) {
	} else {
	    throw new CIMException("CIM_ERR_INVALID_QUERY",
		e.toString());
	}

	// BinaryRelQueryExp use the following and must not be changed
	switch (op) {
	    // Only operator codes 0 to 7 are accepted; any other code rejects the query.
	    case 0:
	    case 1:
	    case 2:
	    case 3:
	    case 4:
	    case 5:
	    case 6:
	    case 7:
		break;
	    default:
		throw new CIMException("CIM_ERR_INVALID_QUERY",
		    e.toString());
	}
    }

    private void setSelectedPropertyNames(SelectList sl) {
	selectProps = null;
	allSelected = false;
	ArrayList al = new ArrayList();

	if (sl != null) {
	    Enumeration en = sl.elements();
	    while (en.hasMoreElements()) {
		String pname = ((AttributeExp)en.nextElement()).getAttributeName();
		// "*" anywhere makes everything selected, even next to named properties. For example,
		// SELECT a,* leaves selectProps null.
		if (pname.equals("*")) {
		    allSelected = true;
		} else {
		    al.add(pname);
		}
	    }
	}

	// A null or empty select list also counts as all selected.
	if (al.size() == 0) {
	    allSelected = true;
	}

	if (allSelected == false) {
	    selectProps = al;
	}

	return;
    }

}
