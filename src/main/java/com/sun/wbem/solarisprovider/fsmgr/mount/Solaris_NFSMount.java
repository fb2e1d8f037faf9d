/*
 * Configures the mount provider for NFS, with Solaris_NFS as Dependent class.
 */
package com.sun.wbem.solarisprovider.fsmgr.mount;

public class Solaris_NFSMount extends Solaris_Mount 
{
    public Solaris_NFSMount() {
        super();
        fsType = new String("NFS");
        solarisFSProvider = SOLARIS_NFS;
    }
}
