package com.sun.wbem.snmpprovider;

/**
 * Declares no fields or methods, so it adds no behaviour of its own.
 */
class SnmpProvider$1
    {
    }
