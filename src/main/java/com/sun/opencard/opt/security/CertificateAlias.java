package com.sun.opencard.opt.security;

/**
 * Names a certificate on the card by its alias.
 */
public class CertificateAlias {
    private final String alias;

    public CertificateAlias(String alias) { this.alias = alias; }

    public String toString() { return alias; }
}
