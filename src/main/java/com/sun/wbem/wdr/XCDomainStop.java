/*
 * Adds nothing; DomainID is parsed by XCDomainIndication.
 */
package com.sun.wbem.wdr;

class XCDomainStop extends XCDomainIndication {

    public XCDomainStop() {
    }
}
