package javax.wbem.provider;

import javax.wbem.cim.CIMArgument;
import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMValue;

/**
 * A provider of methods whose arguments are CIMArguments; it fills outParams.
 */
public interface CIMMethodProvider extends CIMProvider {

    CIMValue invokeMethod(CIMObjectPath op, String methodName, CIMArgument[] inParams,
			  CIMArgument[] outParams) throws CIMException;
}
