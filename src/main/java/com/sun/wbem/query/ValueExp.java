package com.sun.wbem.query;

import com.sun.wbem.cim.CIMInstance;

/**
 * An operand of a comparison: a property of the instance tested, or a literal.
 */
public abstract class ValueExp {

    /** The operand's value for the instance (a property's value, or the literal's). */
    abstract Object valueFor(CIMInstance ci);
}
