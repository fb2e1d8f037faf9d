package com.sun.wbem.provider;

import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMValue;

import java.util.Vector;

/**
 * A provider that carries out the methods of its classes.
 */
public interface MethodProvider {

    /**
     * Runs the method on the object: the in parameters are CIMValues, the out parameters are
     * added to outParams; returns the method's value.
     */
    CIMValue invokeMethod(CIMObjectPath op, String methodName, Vector inParams, Vector outParams)
	throws CIMException;
}
