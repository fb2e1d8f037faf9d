package com.sun.wbem.solarisprovider.common;

import com.sun.wbem.utility.directorytable.DirectoryFilter;
import com.sun.wbem.utility.directorytable.DirectoryTable;
import com.sun.wbem.utility.directorytable.TableDefinitions;

import java.util.List;

import javax.wbem.cim.CIMProperty;
import javax.wbem.query.AttributeExp;
import javax.wbem.query.BinaryRelQueryExp;
import javax.wbem.query.DateTimeExp;
import javax.wbem.query.NumericValue;
import javax.wbem.query.StringValueExp;
import javax.wbem.query.ValueExp;

/**
 * Translate a ProviderFilter into a DirectoryFilter
 *
 * IMPLEMENTATION NOTES :
 *
 * A java.util.List of java.util.List's of
 * javax.wbem.query.BinaryRelQueryExp objects is associated with the filter WHERE
 * clause.
 *
 * This class is expecting NO MORE THAN 2 BinaryRelQueryExp objects in total.
 *
 * Each element of the top-level list, if there are any, is
 * a java.util.List of BinaryRelQueryExp objects.
 *
 * Each of these property/operator/value entities are then applied to the internal
 * DirectoryFilter object.
 *
 */



public abstract class ProviderDirectoryFilter {
    /**
     * The limit counts BinaryRelQueryExp terms across all OR'd groups, not groups. For example, (a
     * AND b) OR c is three terms and is rejected.
     */
    private static final int MAX_ELEMENTS      = 2;

    private ProviderFilter filter;
    private TableDefinitions tdef;
    private String tableName;
    private String sortName;
    private int sortCol;
    private boolean sortAsc;
    private int numElements;

    /**
         * Associate this ProviderFilter instance with the provided table name.
         */
        public ProviderDirectoryFilter(ProviderFilter filter, String tableName) 
        throws ProviderException {
                //
                // Assume no sort column for the time being.
                //
                this.filter   = filter;
                this.tableName = tableName;
                this.sortName  = null;
                this.sortCol  = -1;
                this.sortAsc  = false;

                this.numElements = 0;

                // Every term is checked here, at construction. A filter that cannot be translated
                // fails before getDirectoryFilter is ever called, and numElements and the sort
                // settings are fixed here.
                verifyFilter(filter);
        }


        public ProviderFilter getProviderFilter() {
                return filter;
        }

        public String getTableName() {
                return tableName;
        }


        public String getSortColumnName() {
                return sortName;
        }

        public boolean isSortAscending() {
                return sortAsc;
        }


        /**
         * Build a DirectoryFilter object from the ProviderFilter associated
         * with this class.
         */
        public DirectoryFilter getDirectoryFilter(DirectoryTable dt)
        throws ProviderException {
                // Table definitions are loaded again on each call for tableName. Any failure,
                // including a null from getCurrentTableDefinitions, is reported as EXCOM_DFTNF.
                TableDefinitions tdef = null;
                try {
                        tdef = dt.getCurrentTableDefinitions();
                        tdef.loadTableDefinitions(tableName);
                } catch (Exception e) {
                        throw new ProviderFilterException("EXCOM_DFTNF", tableName);
                }

                // Sized with the term count kept by verifyFilter, so it holds at most MAX_ELEMENTS
                // entries.
                DirectoryFilter rv = new DirectoryFilter(numElements);
                //
                // Outer loop goes over OR'd values.
                // Inner loop goes over AND'd values
                //
                int lastCol = -1;
                // Passed to add with each term. It is 1 for the first term, 2 for a term following
                // another in the same AND list, and 3 for the first term of a later OR group. For
                // example, (a AND b) OR c gives a:1, b:2, c:3.
                int outer = 1;
                int colIndex = -1;
                int colType = -1;
                String property = null;
                BinaryRelQueryExp bre = null;
                AttributeExp lvalue = null;
                int operator = -1;
                ValueExp rvalue = null;
                // The canonical WHERE is a list of OR'd lists of AND'd terms. A null or empty list
                // yields a DirectoryFilter with no entries.
                List where = filter.getCanonicalWhere();
                if (where != null && where.size() > 0) {
                        for (int i = 0; i < where.size(); i++) {
                                List andList = (List)where.get(i);
                                for (int j = 0; j < andList.size(); j++) {
                                        try {
                                                bre = (BinaryRelQueryExp)andList.get(j);
                                                lvalue = (AttributeExp)bre.getLeftValue();
                                                operator = bre.getOperator();
                                                rvalue = bre.getRightValue();
                                                //
                                                // Translate CIM property names into Directory column names
                                                //
                                                property = mapPropertyToColumnName(lvalue.getAttributeName());
                                                //
                                                // Get the column index and build the resulting Directory entry
                                                //
                                                if (property == null) throw new NullPointerException();

                                                // A null column name is turned into an exception so
                                                // it is reported as EXCOM_DFBRE, like a term that is
                                                // not a BinaryRelQueryExp with an AttributeExp left
                                                // side.
                                                colIndex = tdef.getColumnNumber(property);

                                        } catch (Exception e) {
                                                throw new ProviderFilterException("EXCOM_DFBRE");
                                        }

                                        //
                                        // We have a relationalExp with : propertyName/operator/RvalueExp
                                        //
                                        //
                                        // First map the specified operator into a Directory operator
                                        // and get the String representation of the RvalueExp.
                                        //
                                        int dirOperator = mapOperator(operator);
                                        // verifyFilter already rejected an operator that maps to
                                        // -1 or a value that maps to null for this filter, so
                                        // neither is checked again here.
                                        String dirValue = mapExpValue(rvalue);
                                        //
                                        // A LIKE (6) pattern selects its Directory operator
                                        // from the position of its '%' wildcards.
                                        //
                                        if (operator == 6) {
                                                // Examples of the choice: "%abc%" gives 1, "%abc"
                                                // gives 4, "abc%" gives 3 and "abc" gives 5.
                                                dirOperator = mapLikeOperator(dirValue);
                                        }

                                        //
                                        // For LIKE (6) and NOT LIKE (7) strip the leading
                                        // and trailing '%' from the value.
                                        //
                                        if (operator == 6
                                         || operator == 7) {
                                                // NOT LIKE keeps operator 2 wherever the wildcards
                                                // are. For example, NOT LIKE "%abc" is passed as
                                                // operator 2 with the value "abc".
                                                dirValue = mapLikeValue(dirValue);
                                        }

                                        try {
                                                rv.add(colIndex, outer, dirOperator, dirValue);
                                                // The flag is only advanced once add has succeeded.
                                                outer = 2;
                                        } catch (Exception e) {
                                                throw new ProviderFilterException("EXCOM_DFCAE");
                                        }
                                }
                                // Set after each AND list, so the first term of the next OR group
                                // is marked 3. This also happens when the list was empty.
                                outer = 3;
                        }
                }
                return rv;
        }

        /**
         * Return null for a property that has no column. The filter then fails with EXCOM_DFBRE,
         * or with EXCOM_DFBSP for the sort property.
         */
        public abstract String mapPropertyToColumnName(String propertyName);

        private void verifyFilter(ProviderFilter filter) 
        throws ProviderException {
                //
                // Outer loop goes over OR'd values.
                // Inner loop goes over AND'd values
                //
                int numElements = 0;
                int lastCol = -1;
                int colIndex = -1;
                String property = null;
                BinaryRelQueryExp bre = null;
                AttributeExp lvalue = null;
                int operator = -1;
                ValueExp rvalue = null;
                List where = filter.getCanonicalWhere();
                if (where != null && where.size() > 0) {
                        for (int i = 0; i < where.size(); i++) {
                                List andList = (List)where.get(i);
                                for (int j = 0; j < andList.size(); j++) {
                                        try {
                                                bre = (BinaryRelQueryExp)andList.get(j);
                                                lvalue = (AttributeExp)bre.getLeftValue();
                                                operator = bre.getOperator();
                                                rvalue = bre.getRightValue();
                                                //
                                                // Translate CIM property names into Directory column names
                                                //
                                                property = mapPropertyToColumnName(lvalue.getAttributeName());
                                                //
                                                // Fail if the property has no column name.
                                                //
                                                if (property == null) throw new NullPointerException();

                                        } catch (Exception e) {
                                                throw new ProviderFilterException("EXCOM_DFBRE");
                                        }

                                        int dirOperator = mapOperator(operator);
                                        // Operators 2, 3 and any unlisted value map to -1 and are
                                        // rejected here.
                                        if (dirOperator == -1)
                                                throw new ProviderFilterException("EXCOM_DFBOP");
                                        //
                                        // Check the RvalueExp
                                        //
                                        String dirValue = mapExpValue(rvalue);
                                        // A right side that is not a string, numeric or date-time
                                        // value maps to null.
                                        if (dirValue == null)
                                                throw new ProviderFilterException("EXCOM_DFBEV");

                                        // This counts every term in all groups and is compared
                                        // with MAX_ELEMENTS below.
                                        numElements++;
                                }
                        }
                }
                //
                // Fail if this filter is not in a supported dnf
                //
                if (numElements > MAX_ELEMENTS)
                        throw new ProviderFilterException("EXCOM_DFTME", new Integer(MAX_ELEMENTS));
                // The field is only set once the limit check has passed.
                this.numElements = numElements;

                //
                // ORDER BY PROPERTY
                //
                String sortColumn = null;
                CIMProperty sortProp = null;
                sortProp = filter.getSortProperty();
                // The sort property is optional; without one sortName stays null.
                if (sortProp != null) {
                        sortColumn = mapPropertyToColumnName(sortProp.getName());
                        if (sortColumn == null)
                                throw new ProviderFilterException("EXCOM_DFBSP", sortProp.getName());
                }
                this.sortName = sortColumn;
                // The direction is copied even when there is no sort property.
                this.sortAsc = filter.isSortAscending();
        }

        //
        // This function gets directory string values with different
        // types. It maps all the types into a string for
        // comparison.
        //
        private String mapExpValue(ValueExp v) {
                // Stays null for any other type, including a null v, since instanceof is false for
                // null.
                String rv = null;

                if (v instanceof StringValueExp) {
                        rv = ((StringValueExp)v).getValue();
                } else if (v instanceof NumericValue) {
                        rv = ((NumericValue)v).toString();
                } else if (v instanceof DateTimeExp) {
                        rv = ((DateTimeExp)v).getValue().toString();
                }
                return rv;
        }

        //
        // Map CIM/WSM operator into a Directory operator
        //
        private int mapOperator(int op) {
                int rv = -1;

                // The mapping is 0→8, 1→7, 4→5, 5→6, 6→1 and 7→2. Everything else gives -1, which
                // callers treat as unsupported.
                switch (op) {
                    case 0:
                            rv = 8;
                            break;

                    case 1:
                            rv = 7;
                            break;

                    case 2:
                            rv = -1;
                            break;

                    case 3:
                            rv = -1;
                            break;

                    case 4:
                            rv = 5;
                            break;

                    case 5:
                            rv = 6;
                            break;

                    case 6:
                            //
                            // LIKE is replaced later on by mapLikeOperator().
                            //
                            rv = 1;
                            break;

                    case 7:
                            rv = 2;
                            break;

                    default:
                            rv = -1;
                            break;
                }
                return rv;
        }


        //
        // Map a WBEM LIKE pattern to the Directory match operator.
        //
        private int mapLikeOperator(String value) {
                int rv = -1;
                // An empty value gives 5, an exact match. The len > 1 tests mean a lone "%" counts
                // only as a leading wildcard and gives 4.
                if (value != null && value.length() > 0) {
                        int len = value.length();
                        if (value.charAt(0) == '%') {
                                if (len > 1 && value.charAt(len-1) == '%') {
                                        rv = 1;
                                } else {
                                        rv = 4;
                                }
                        } else if (len > 1 && value.charAt(len-1) == '%') {
                                rv = 3;
                        } else {
                                rv = 5;
                        }
                } else if (value != null) {
                        rv = 5;
                }
                return rv;
        }


        //
        // Strip the WBEM LIKE wildcards from the pattern.
        //
        private String mapLikeValue(String value) {
                // Only one '%' is removed at each end. For example, "%abc%" gives "abc", "%%abc%%"
                // gives "%abc%", and "%" gives "".
                String rv = value;
                //
                // Remove one leading and one trailing '%'
                //
                int len = rv.length();
                if (rv.length() > 0) {
                        if (rv.charAt(0) == '%') {
                                rv = rv.substring(1);
                                // len follows the shortened string, so the trailing check reads
                                // its last character. After a lone "%" it is 0 and the check is
                                // skipped.
                                len--;
                        }
                        if (len > 0 && rv.charAt(len-1) == '%') {
                                rv = rv.substring(0, len-1);
                        }
                }
                return rv;
        }
}
