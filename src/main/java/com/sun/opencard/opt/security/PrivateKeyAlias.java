package com.sun.opencard.opt.security;

/**
 * Names a private key on the card by its alias.
 */
public class PrivateKeyAlias {
    private final String alias;

    public PrivateKeyAlias(String alias) { this.alias = alias; }

    public String toString() { return alias; }
}
