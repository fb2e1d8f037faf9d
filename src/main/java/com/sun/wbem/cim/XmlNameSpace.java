package com.sun.wbem.cim;

/**
 * The identifiers of the CIM-XML document type (the cim20.dtd).
 */
public class XmlNameSpace {

    public String getPublicId() {
	return "-//DMTF//DTD CIM 2.0//EN";
    }

    public String getSystemId() {
	return "cim20.dtd";
    }
}
