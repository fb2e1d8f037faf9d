/*
 * Adds nothing; XCEnvironmentalIndication supplies its ComponentID and FRUID properties.
 */
package com.sun.wbem.wdr;

class XCComponentRemove extends XCEnvironmentalIndication {

    public XCComponentRemove() {
    }
}
