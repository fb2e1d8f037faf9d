package com.sun.wbem.client;

/**
 * Helpers of the object manager's clients. CIMHttpClient declares a field of this type and
 * never uses it, so the class has no members yet.
 */
class CIMOMUtils {
}
