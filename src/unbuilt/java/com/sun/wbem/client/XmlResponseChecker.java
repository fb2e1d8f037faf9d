package com.sun.wbem.client;

import com.sun.xml.tree.XmlDocument;

/**
 * Holds a request message and its response message for checking.
 * <p>
 */

class XmlResponseChecker {

	private XmlDocument request;
	private XmlDocument response;

	/**
	 * Keeps the references to both documents exactly as passed.
	 */
	XmlResponseChecker(XmlDocument request, XmlDocument response) {
		this.request = request;
		this.response = response;
	}

	void checkResponse() {

	}
}
