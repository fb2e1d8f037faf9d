/*
 * Adds nothing; XCDomainIndication supplies the DomainID property.
 */
package com.sun.wbem.wdr;

class XCDomainUp extends XCDomainIndication {

    public XCDomainUp() {
    }
}
