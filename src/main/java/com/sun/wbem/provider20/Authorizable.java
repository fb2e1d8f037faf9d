package com.sun.wbem.provider20;

/**
 * Marks a provider that checks the rights of the caller itself.
 */
public interface Authorizable {
}
