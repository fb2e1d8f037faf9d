package javax.wbem.provider;

import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMValue;

/**
 * A provider of single property values of the instance op names.
 */
public interface PropertyProvider extends CIMProvider {

    CIMValue getPropertyValue(CIMObjectPath op, String className, String propertyName)
	throws CIMException;

    void setPropertyValue(CIMObjectPath op, String className, String propertyName, CIMValue value)
	throws CIMException;
}
