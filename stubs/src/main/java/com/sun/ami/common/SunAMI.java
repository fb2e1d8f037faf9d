// Stand-in for the platform's key-management security provider (not available here). It offers no
// algorithms of its own, so a lookup such as the RSA KeyFactory goes on to the JDK's providers.
package com.sun.ami.common;

public class SunAMI extends java.security.Provider {
    public SunAMI() {
        super("SunAMI", "1.0", "key-management provider stand-in");
    }
}
