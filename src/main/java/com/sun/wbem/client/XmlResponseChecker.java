package com.sun.wbem.client;

import com.sun.xml.tree.XmlDocument;

/**
 * XMLResponseChecker is a logical check for xml responses.
 */
public class XmlResponseChecker {

    private XmlDocument request;
    private XmlDocument response;

    /**
     * Only stores the two documents; checkResponse reads neither of them.
     */
    public XmlResponseChecker(XmlDocument theRequest, XmlDocument theResponse) {
	request = theRequest;
	response = theResponse;
    }

    /**
     * Checks the response document against the request; currently
     * performs no checks.
     */
    public void checkResponse() {
    }

}
