/*
 * Configures the mount provider for UFS, with Solaris_UFS as Dependent class.
 */
package com.sun.wbem.solarisprovider.fsmgr.mount;

public class Solaris_UFSMount extends Solaris_Mount 
{
    public Solaris_UFSMount() {
        super();
        fsType = new String("UFS");
        solarisFSProvider = SOLARIS_UFS;
    }
}
