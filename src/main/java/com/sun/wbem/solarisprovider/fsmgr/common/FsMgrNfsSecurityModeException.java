package com.sun.wbem.solarisprovider.fsmgr.common;

///////////////////////////////////////////////////////////////////////////////
// Functional summary of FsMgrNfsSecurityModeException
// Thrown for errors concerning an NFS security mode.
//////////////////////////////////////////////////////////////////////////////
public class FsMgrNfsSecurityModeException extends FsMgrException  {
  public FsMgrNfsSecurityModeException (String key)
    {
      super(key);
    }
}
