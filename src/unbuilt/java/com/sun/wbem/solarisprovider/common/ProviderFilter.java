package com.sun.wbem.solarisprovider.common;

import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMProperty;
import com.sun.wbem.query.AttributeExp;
import com.sun.wbem.query.BinaryRelQueryExp;
import com.sun.wbem.query.DateTimeExp;
import com.sun.wbem.query.NonJoinExp;
import com.sun.wbem.query.NumericValue;
import com.sun.wbem.query.QualifiedAttributeExp;
import com.sun.wbem.query.QueryExp;
import com.sun.wbem.query.SelectExp;
import com.sun.wbem.query.SelectList;
import com.sun.wbem.query.StringValueExp;
import com.sun.wbem.query.ValueExp;
import com.sun.wbem.query.WQLParser;

import java.io.ByteArrayInputStream;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * This class takes a WQL query string and implements the apply method to
 * determine if a provider instance is contained within the query.<br>
 */

public class ProviderFilter {

    /**
     * Class handed in by the caller. Sort-property lookups and expression checks read properties
     * through it.
     */
    private CIMClass qClass;

    private String query = null;

    // the class specified in the query
    private String className;

    // parsed query components
    private SelectList slist;

    /**
     * Outer list entries are ORed and each inner list holds BinaryRelQueryExp terms that are
     * ANDed. It stays null when the query has no WHERE clause.
     */
    private List canList; // normalized WHERE clause

    private String sortProp; // property to sort by in O_BY clause

    /**
     * Only 1 counts as ascending. parseQuery always leaves it at 0.
     */
    private int sortOrder;

    private Vector selectProps; // a list of properties

    private boolean allSelected; // whether all props are selected

    /**
     * Constructor
     * <p>
     * 
     * @param qclass
     *            The CIMClass associated with the query.
     * @param query
     *            The query string.
     * @exception CIMException
     *                if unrecoverable error occurs.
     */
    public ProviderFilter(CIMClass qclass, String query) throws CIMException {
        qClass = qclass;
        this.query = query;

        // reset each clause before parsing
        slist = null;
        canList = null;
        sortProp = null;
        sortOrder = 0;
        selectProps = null;
        // Starts true so an object reads as "select all" until setSelectedPropertyNames recomputes
        // it during parsing.
        allSelected = true;

        // parse the query
        parseQuery(query);
    }

    /**
     * Returns whether or not the given CIMInstance is contained (or contained in
     * part) within the query. If the fully qualified, qualifier information is
     * required, it is up to the provider that has access to the qualifiers to
     * check for that.
     * <p>
     * Only the criteria of the WHERE clause are matched.
     * 
     * @param obj
     *            CIMInstance to be tested for containment within the query.
     * @return <code>true</code> if the given CIMInstance is contained in the
     *         query; <code>false</code> otherwise.
     * @exception CIMException
     *                if apply fails
     */
    public boolean apply(CIMInstance obj) throws CIMException {
        // Without a WHERE clause every instance matches.
        if (canList == null || canList.size() == 0) // no filter
        {
            return (true);
        }
        // canList is ored between element and anded within an
        // element.
        BinaryRelQueryExp elem;
        boolean match, aok = false;
        List anded;

        // Disjunctive form: the instance matches as soon as one inner list has all terms true. For
        // example (A AND B) OR C is held as [[A,B],[C]], so an instance where only C holds still
        // matches.
        for (Iterator iter = canList.iterator(); iter.hasNext();) {
            anded = (List) (iter.next());

            // An empty AND group is skipped, not counted as a match. parseQuery rejects such
            // groups when it builds the list.
            if (anded == null || anded.size() <= 0) {
                continue;
            }

            match = true;

            for (Iterator ii = anded.iterator(); ii.hasNext();) {
                // An element that is not a BinaryRelQueryExp counts as a failed term, so its whole
                // group cannot match.
                try {
                    elem = (BinaryRelQueryExp) (ii.next());
                } catch (Exception ignore) {
                    elem = null;
                }
                if (elem == null || !(elem.apply(obj))) {
                    match = false;
                    break;
                }
            }

            // If one of the ORed items is successful, the instance matches
            if (match == true) {
                aok = true;
                break;
            }

        }
        return (aok);
    }

    /**
     * Retrieves the normalized WHERE clause for the query filter.
     * <p>
     * 
     * @return List of List objects, each containing a List of BinaryRelQueryExp
     *         that form the query
     */
    public List getCanonicalWhere() {
        // Returns the internal list itself, so a caller that changes it changes what apply tests.
        return canList;
    }

    /**
     * Retrieve the class name for the query.
     * <p>
     * Every query must have a class name associated with it.
     * <p>
     * 
     * @return String containing the class name.
     */
    public String getClassName() {
        return className;
    }

    /**
     * Retrieves a list of property names selected in the search All is
     * represented by null
     * <p>
     * 
     * @return Vector where each element is a String with property name.
     */
    public Vector getSelectedPropertyNames() {
        // null stands for "all properties", covering both SELECT * and an empty select list.
        if (allSelected) {
            return null;
        }

        return selectProps;
    }

    /**
     * Retrieves the sort property.
     * <p>
     * 
     * @return CIMProperty to sort by, or <code>null</code> if none.
     */
    public CIMProperty getSortProperty() {
        CIMProperty pp;

        pp = null;
        if (sortProp != null) {
            // parseQuery always clears sortProp, so this returns null for every parsed query.
            pp = qClass.getProperty(sortProp);
        }
        return pp;
    }

    /**
     * Test for all properties selected.
     * <p>
     * 
     * @return true if query contains SELECT * or selects no properties
     */
    public boolean isAllSelected() {
        return allSelected;
    }

    /**
     * Returns the order by the result should be sorted.
     * <p>
     * 
     * @return true when ascending; false otherwise.
     */
    public boolean isSortAscending() {
        boolean isa;
        isa = sortOrder == 1;
        return isa;
    }

    // Parse the query into the data members

    private void parseQuery(String qs) throws CIMException {
        SelectExp qexp;
        NonJoinExp f;
        QueryExp wp;

        wp = null;

        // getBytes() with no argument encodes with the platform default charset, so non-ASCII
        // names or literals depend on that setting.
        ByteArrayInputStream ins = new ByteArrayInputStream(qs.getBytes());
        WQLParser parser = new WQLParser(ins);
        f = null;
        try {
            // Every failure in this block becomes CIM_ERR_INVALID_QUERY. That includes a query
            // that is not a SELECT and a FROM clause that is not a NonJoinExp.
            qexp = (SelectExp) parser.querySpecification();
            // gets the select list from the select clause
            slist = qexp.getSelectList();
            // gets the from clause, need to know class name
            f = (NonJoinExp) qexp.getFromClause();
            // get the where statement
            wp = qexp.getWhereClause();
        } catch (Exception e) {
            throw new CIMException("CIM_ERR_INVALID_QUERY");
        }

        setSelectedPropertyNames(slist);

        String cname = null;
        // The FROM clause must name a class. Without a class name the query is rejected.
        QualifiedAttributeExp qexppp = f.getAttribute();
        if (qexppp != null) {
            cname = qexppp.getAttrClassName();
        }
        if (cname == null) {
            throw new CIMException("CIM_ERR_INVALID_QUERY");
        }
        className = new String(cname);

        QueryExp qqq;
        qqq = wp;

        if (qqq != null) {
            // Turns the WHERE clause into the OR-of-ANDs list that apply walks.
            canList = qqq.canonizeDOC();
            qqq = null;
        }

        // now lets verify the expressions
        if (canList != null && canList.size() > 0) {
            List anded;

            for (Iterator iter = canList.iterator(); iter.hasNext();) {
                anded = (List) (iter.next());

                // An empty AND group is rejected outright.
                if (anded == null || anded.size() <= 0) {
                    throw new CIMException("CIM_ERR_INVALID_QUERY");
                }
                for (Iterator ii = anded.iterator(); ii.hasNext();) {
                    Object dd;
                    BinaryRelQueryExp elem;
                    try {
                        dd = ii.next();
                        elem = (BinaryRelQueryExp) (dd);
                    } catch (Exception ignore) {
                        elem = null;
                    }
                    if (elem == null) {
                        throw new CIMException("CIM_ERR_INVALID_QUERY");
                    }
                    verifyExpression(elem);
                }
            }
        }

        // no ORDER BY support, so sorting is off
        sortProp = null;
        sortOrder = 0;
    }

    /**
     * Return the CIMInstance which has all the non-selected properties
     * nulled out.
     * <p>
     * 
     * @return CIMInstance with only the properties selected in the query
     *         statement from the WBEM Client.
     * @param instance
     *            CIMInstance to be parsed.
     * @exception CIMException
     *                if instance cannot be properly parsed.
     */
    public CIMInstance project(CIMInstance instance) throws CIMException {
        // Returns the same instance object unchanged when everything is selected. Otherwise the
        // select list builds the projected result.
        if (allSelected) {
            return instance;
        }
        return (CIMInstance) slist.apply(instance);
    }

    /**
     * "*" anywhere in the list selects all properties, even beside named ones. For example SELECT
     * *, Name leaves selectProps null. An empty or null list also means all. selectProps is only
     * assigned when a real subset is named.
     */
    private void setSelectedPropertyNames(SelectList slist) {
        Vector props;
        String pname;
        Enumeration eee;
        AttributeExp ee;

        props = new Vector();
        // Cleared first so that only "*" or an empty list can turn it back on.
        allSelected = false;

        if (slist != null) {
            eee = slist.elements();
            while (eee.hasMoreElements()) {
                ee = (AttributeExp) (eee.nextElement());
                pname = ee.getAttributeName();

                if (pname.equals("*")) {
                    allSelected = true;
                } else {
                    props.addElement(pname);
                }
            }
        }

        // none is all
        if (props.size() == 0) {
            allSelected = true;
        }

        if (!allSelected) {
            selectProps = props;
        }
    }

    /**
     * Each term needs a property name on the left and a string, numeric or date-time literal on
     * the right. Only operator codes 0 to 7 are accepted, and anything else throws
     * CIM_ERR_INVALID_QUERY with the term's text.
     */
    private void verifyExpression(BinaryRelQueryExp lexp)
            throws CIMException {
        ValueExp lvalue, rvalue;
        AttributeExp attrexp;
        String pname;
        int op;

        lvalue = lexp.getLeftValue();
        rvalue = lexp.getRightValue();
        op = lexp.getOperator();

        // the left value must name a property
        attrexp = (AttributeExp) lvalue;
        pname = attrexp.getAttributeName();
        
        if (pname == null || qClass.getProperty(pname) == null) {
            throw new CIMException("CIM_ERR_INVALID_QUERY", lexp.toString());
        }

        // check String and number value exp
        if (!(rvalue instanceof StringValueExp)
                && !(rvalue instanceof NumericValue)
                && !(rvalue instanceof DateTimeExp)) {
            throw new CIMException("CIM_ERR_INVALID_QUERY", lexp.toString());
        }

        // check the operators
        switch (op) {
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
            throw new CIMException("CIM_ERR_INVALID_QUERY", lexp.toString());
        }
    }
}
