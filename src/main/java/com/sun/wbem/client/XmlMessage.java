package com.sun.wbem.client;

import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMNameSpace;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.cim.XmlGenericId;

/**
 * The CIM-XML message writer of the intrinsic-method handlers in this package: the writer of
 * com.sun.wbem.cim, with its message-building members open to this package and the few more
 * these handlers write.
 */
class XmlMessage extends com.sun.wbem.cim.XmlMessage {

    /** Whether classes are written with the elements they inherit, or only their own. */
    private boolean showImplied;

    protected String call(String method, String params) {
	return super.call(method, params);
    }

    protected String iParamValue(CIMObjectPath op) {
	return super.iParamValue(op);
    }

    protected String iParamValue(CIMValue v) {
	return super.iParamValue(v);
    }

    protected String message(String m) {
	return super.message(m);
    }

    protected String request(String r) {
	return super.request(r);
    }

    /** IPARAMVALUE with a VALUE: the parameter's name and its text. */
    String iParamValue(String name, String value) {
	setCIMName(name);
	return stag(XmlGenericId.IPARAMVALUE) + value(new CIMValue(value)) + etag();
    }

    /** IPARAMVALUE with a VALUE of TRUE or FALSE. */
    String iParamValue(String name, boolean value) {
	setCIMName(name);
	return stag(XmlGenericId.IPARAMVALUE) + value(new CIMValue(Boolean.valueOf(value))) + etag();
    }

    /** Attributes of the ERROR tag written next: the CIM-XML error code and its description. */
    void setError(int code, String description) {
	setAttr("CODE", String.valueOf(code));
	setAttr("DESCRIPTION", description);
    }

    /** The new instance of CreateInstance. */
    String iParamValue(CIMInstance ci) {
	setCIMName("NewInstance");
	return stag(XmlGenericId.IPARAMVALUE) + instance(ci) + etag();
    }

    /** The named instance of ModifyInstance: its path and the instance. */
    String iParamValue(CIMObjectPath op, CIMInstance ci) {
	setCIMName("ModifiedInstance");
	return stag(XmlGenericId.IPARAMVALUE) + stag(XmlGenericId.VALUE_NAMEDINSTANCE)
	    + instanceName(op) + instance(ci) + etag() + etag();
    }

    /** The class of CreateClass (NewClass) or of ModifyClass (ModifiedClass). */
    String iParamValue(CIMClass cc, String method) {
	setCIMName(method.equals("ModifyClass") ? "ModifiedClass" : "NewClass");
	return stag(XmlGenericId.IPARAMVALUE) + cimClass(cc) + etag();
    }

    /** LOCALNAMESPACEPATH of the path's namespace. */
    String localNameSpacePath(CIMObjectPath op) {
	return localNameSpacePath(new CIMNameSpace(op.getHost(), op.getNameSpace()));
    }

    /** INSTANCENAME of the instance: its class and its keys. */
    String instanceName(CIMInstance ci) {
	return instanceName(new CIMObjectPath(ci.getClassName(), ci.getKeyValuePairs()));
    }

    void setShowImplied(boolean value) {
	showImplied = value;
    }

    public String cimClass(CIMClass cc) {
	return super.cimClass(showImplied ? cc : cc.localElements());
    }
}
