package javax.wbem.cimxml;

/**
 * Hands out the CIM-XML reader and writer.
 */
public class CIMXmlFactory {

    private static final CIMXml IMPL = new CIMXml();

    /** The implementation (it keeps no state between calls, so it is shared). */
    public static CIMXml getCIMXmlImpl() {
	return IMPL;
    }
}
