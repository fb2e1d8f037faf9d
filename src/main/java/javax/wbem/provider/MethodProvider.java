package javax.wbem.provider;

import java.util.Vector;

import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMValue;

/**
 * A provider of methods: inParams holds the arguments (CIMProperty or CIMValue as the caller
 * gives them); the method adds its out arguments to outParams and returns its value.
 */
public interface MethodProvider extends CIMProvider {

    CIMValue invokeMethod(CIMObjectPath op, String methodName, Vector inParams, Vector outParams)
	throws CIMException;
}
