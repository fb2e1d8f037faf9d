/*
 * Declares a second empty public interface that adds no methods or constants.
 */
package com.sun.wbem.solarisprovider.productregistry;

public interface ProductRegistry {
}
