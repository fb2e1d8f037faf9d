package com.sun.wbem.provider;

import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMValue;

/**
 * A provider that gives and sets the values of single properties.
 */
public interface PropertyProvider {

    CIMValue getPropertyValue(CIMObjectPath op, String originClass, String propertyName)
	throws CIMException;

    void setPropertyValue(CIMObjectPath op, String originClass, String propertyName, CIMValue value)
	throws CIMException;
}
