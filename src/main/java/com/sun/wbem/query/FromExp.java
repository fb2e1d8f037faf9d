package com.sun.wbem.query;

/**
 * A FROM clause.
 */
public abstract class FromExp {
}
