package com.sun.management.viper;

import java.io.Serializable;

/**
 * Opaque identity token. VCaller passes one to VIdentity along with the names and the
 * authenticating host.
 */
public interface SecurityToken extends Serializable {
    /**
     * Get Token
     * Return opaque token unique to identity
     */
    public long getToken();

}
