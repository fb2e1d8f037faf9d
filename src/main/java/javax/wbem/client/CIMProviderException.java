package javax.wbem.client;

import javax.wbem.cim.CIMException;

/**
 * An error a provider reports: a message key (GENERAL_EXCEPTION, whose one value is the text,
 * or one of the NOT_/NO_ keys naming the provider wanted) and its values.
 */
public class CIMProviderException extends CIMException {

    public static final String NOT_INSTANCE_PROVIDER = "NOT_INSTANCE_PROVIDER";
    public static final String NO_INSTANCE_PROVIDER = "NO_INSTANCE_PROVIDER";
    public static final String NOT_METHOD_PROVIDER = "NOT_METHOD_PROVIDER";
    public static final String NO_METHOD_PROVIDER = "NO_METHOD_PROVIDER";
    public static final String NOT_PROPERTY_PROVIDER = "NOT_PROPERTY_PROVIDER";
    public static final String NO_PROPERTY_PROVIDER = "NO_PROPERTY_PROVIDER";
    public static final String GENERAL_EXCEPTION = "GENERAL_EXCEPTION";

    public CIMProviderException(String key) {
	super(key);
    }

    public CIMProviderException(String key, Object o) {
	super(key, o);
    }

    public CIMProviderException(String key, Object o1, Object o2) {
	super(key, o1, o2);
    }
}
