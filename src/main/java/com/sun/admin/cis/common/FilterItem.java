/*
 * Holds one term of a list filter: an attribute name, a comparison operator, a value and the
 * boolean operator joining the term to the one before it. Each setter checks its argument and
 * throws AdminException on a bad one, and the four-argument constructor runs all four setters in
 * turn. Operator codes start at 1, so print indexes its label arrays with code - 1.
 */
package com.sun.admin.cis.common;

import java.io.Serializable;

/**
 * All four fields are Strings or ints, which serialize without extra code.
 */
public class FilterItem implements Serializable
{
    public static final int ATTR_CONTAINS = 1;
    public static final int ATTR_DOES_NOT_CONTAIN = 2;
    public static final int ATTR_STARTS_WITH = 3;
    public static final int ATTR_ENDS_WITH = 4;
    public static final int ATTR_EQUALS = 5;
    public static final int ATTR_DOES_NOT_EQUAL = 6;
    public static final int ATTR_LESS_THAN = 7;
    public static final int ATTR_GREATER_THAN = 8;
    /**
     * The upper bound checked by setOperator. It must stay equal to the last ATTR_ constant.
     */
    public static final int ATTR_MAXIMUM = ATTR_GREATER_THAN;

    public static final int BOOLEAN_NULL = 1;
    public static final int BOOLEAN_AND = 2;
    public static final int BOOLEAN_OR = 3;
    public static final int MAX_BOOLEAN_METHOD = 3;

    /**
     * Indexed by operator - 1, so the order must match ATTR_CONTAINS..ATTR_GREATER_THAN.
     * BOOL_LABEL likewise follows BOOLEAN_NULL..BOOLEAN_OR.
     */
    private static final String OP_LABEL[] =
    {
        "contains", "doesn't contain", "starts with", "ends with",
        "equals", "does not equal", "is less than", "is greater than"
    };

    private static final String BOOL_LABEL[] = { "NONE", "AND", "OR" };

    private String attribute = "";
    private int operator = ATTR_EQUALS;
    private String value = "";
    private int booleanOperator = BOOLEAN_NULL;

    /**
     * Keeps the field defaults: attribute "" (which setAttribute would reject), ATTR_EQUALS, value
     * "" and BOOLEAN_NULL.
     */
    public FilterItem() throws AdminException
    {
    }

    public FilterItem(
        String attr,
        int adapterOperator,
        String attrValue,
        int boolOperator) throws AdminException
    {
        // Each setter validates its argument, so a bad argument throws AdminException from the
        // constructor.
        setAttribute(attr);
        // The setters run in this order, so an empty attribute fails before the operator is
        // checked.
        setOperator(adapterOperator);
        setValue(attrValue);
        setBooleanOperator(boolOperator);
    }

    public String getAttribute()
    {
        return attribute;
    }

    public int getBooleanOperator()
    {
        return booleanOperator;
    }

    public int getOperator()
    {
        return operator;
    }

    public String getValue()
    {
        return value;
    }

    public void print()
    {
        System.out.println("Filter attribute is " + attribute);
        // For example, operator 5 (ATTR_EQUALS) prints OP_LABEL[4], "equals"; the setters keep
        // both codes in range, so the index stays within the arrays.
        System.out.println("Filter operation is " + OP_LABEL[operator - 1]);
        System.out.println("Filter value is\t" + value);
        System.out.println(
            "Filter boolean is\t" + BOOL_LABEL[booleanOperator - 1]);
    }

    public void setAttribute(String attr) throws AdminException
    {
        // Null and empty are both rejected, unlike setValue, which accepts an empty string.
        if (attr == null || attr.length() == 0)
        {
            throw new AdminException("Invalid value for attribute");
        }
        attribute = attr;
    }

    public void setBooleanOperator(int boolOperator) throws AdminException
    {
        // Accepts 1 to 3. FilterPanel gives BOOLEAN_NULL to the first checked row and BOOLEAN_AND
        // to the others, both within this range.
        if (boolOperator < BOOLEAN_NULL || boolOperator > BOOLEAN_OR)
        {
            throw new AdminException("Invalid operator");
        }
        booleanOperator = boolOperator;
    }

    public void setOperator(int opob) throws AdminException
    {
        // The upper bound is ATTR_MAXIMUM rather than a literal, so 1 through 8 pass and a value
        // such as 9 throws.
        if (opob < ATTR_CONTAINS || opob > ATTR_MAXIMUM)
        {
            throw new AdminException("Invalid operator");
        }
        operator = opob;
    }

    public void setValue(String oneValue) throws AdminException
    {
        // An empty string is accepted; only null is rejected.
        if (oneValue == null)
        {
            throw new AdminException("Invalid value");
        }
        value = oneValue;
    }
}
