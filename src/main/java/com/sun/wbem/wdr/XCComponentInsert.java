/*
 * Adds nothing beyond XCEnvironmentalIndication's ComponentID and FRUID parsing.
 */
package com.sun.wbem.wdr;

class XCComponentInsert extends XCEnvironmentalIndication {

    public XCComponentInsert() {
    }
}
