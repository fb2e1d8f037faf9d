package javax.wbem.cim;

/**
 * A CIM error: an error id (one of the CIM_ERR_* constants, whose values are their names, or a
 * subclass's extended id) and the values that fill the %1, %2... places of its message.
 */
public class CIMException extends Exception {

    public static final String CIM_ERR_FAILED = "CIM_ERR_FAILED";
    public static final String CIM_ERR_ACCESS_DENIED = "CIM_ERR_ACCESS_DENIED";
    public static final String CIM_ERR_INVALID_NAMESPACE = "CIM_ERR_INVALID_NAMESPACE";
    public static final String CIM_ERR_INVALID_PARAMETER = "CIM_ERR_INVALID_PARAMETER";
    public static final String CIM_ERR_INVALID_CLASS = "CIM_ERR_INVALID_CLASS";
    public static final String CIM_ERR_NOT_FOUND = "CIM_ERR_NOT_FOUND";
    public static final String CIM_ERR_NOT_SUPPORTED = "CIM_ERR_NOT_SUPPORTED";
    public static final String CIM_ERR_CLASS_HAS_CHILDREN = "CIM_ERR_CLASS_HAS_CHILDREN";
    public static final String CIM_ERR_CLASS_HAS_INSTANCES = "CIM_ERR_CLASS_HAS_INSTANCES";
    public static final String CIM_ERR_INVALID_SUPERCLASS = "CIM_ERR_INVALID_SUPERCLASS";
    public static final String CIM_ERR_ALREADY_EXISTS = "CIM_ERR_ALREADY_EXISTS";
    public static final String CIM_ERR_NO_SUCH_PROPERTY = "CIM_ERR_NO_SUCH_PROPERTY";
    public static final String CIM_ERR_TYPE_MISMATCH = "CIM_ERR_TYPE_MISMATCH";
    public static final String CIM_ERR_QUERY_LANGUAGE_NOT_SUPPORTED = "CIM_ERR_QUERY_LANGUAGE_NOT_SUPPORTED";
    public static final String CIM_ERR_INVALID_QUERY = "CIM_ERR_INVALID_QUERY";
    public static final String CIM_ERR_METHOD_NOT_AVAILABLE = "CIM_ERR_METHOD_NOT_AVAILABLE";
    public static final String CIM_ERR_METHOD_NOT_FOUND = "CIM_ERR_METHOD_NOT_FOUND";

    private Object[] params;

    public CIMException(String id) {
	super(id);
    }

    public CIMException(String id, Object one) {
	this(id, new Object[] {one});
    }

    public CIMException(String id, Object one, Object two) {
	this(id, new Object[] {one, two});
    }

    public CIMException(String id, Object one, Object two, Object three) {
	this(id, new Object[] {one, two, three});
    }

    public CIMException(String id, Object[] params) {
	super(id);
	this.params = params;
    }

    /** An error caused by another exception, which is also the error's one value. */
    public CIMException(String id, Exception cause) {
	this(id, new Object[] {cause});
	initCause(cause);
    }

    /** The error id. */
    public String getID() {
	return super.getMessage();
    }

    /** The values of the message's places, or null. */
    public Object[] getParams() {
	return params;
    }

    public void setParams(Object[] params) {
	this.params = params;
    }

    /** The id followed by the values, e.g. "CIM_ERR_NOT_FOUND: Solaris_Disk, c0t0d0". */
    public String getLocalizedMessage() {
	String id = getID();
	if (params == null || params.length == 0) {
	    return id;
	}
	StringBuffer sb = new StringBuffer(String.valueOf(id)).append(": ");
	for (int i = 0; i < params.length; i++) {
	    sb.append(i == 0 ? "" : ", ").append(params[i]);
	}
	return sb.toString();
    }

    public String toString() {
	return getClass().getName() + ": " + getLocalizedMessage();
    }

}
