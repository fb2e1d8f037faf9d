/*
 * Builds the exceptions for this package from a message string plus up to three, or an array of,
 * extra string arguments. Each fixed-count constructor passes the message to ProviderException and
 * then appends its arguments with addArg in the order given. The array form hands the whole array
 * to the superclass constructor instead. getBundleName tells the superclass which resource bundle
 * belongs to this package.
 */
package com.sun.wbem.solarisprovider.fsmgr.common;

import com.sun.wbem.solarisprovider.common.ProviderException;

///////////////////////////////////////////////////////////////////////////////
// Functional summary of FsMgrException
// This class is the parent for all exceptions thrown by this package
///////////////////////////////////////////////////////////////////////////////
public class FsMgrException extends ProviderException {
   /////////////////////////////////////////////////////////////////////////////
   ///////////////////////Construcors for FsMgrException ///////////////////////
   /////////////////////////////////////////////////////////////////////////////
   public FsMgrException(String message) {
      super(message);
   }
   public FsMgrException(String message, String parm1) {
      super(message);
      // Arguments are appended one by one, so their order here is the order the superclass stores
      // them.
      super.addArg(parm1);
   }
   public FsMgrException(String message, String parm1, String parm2) {
      super(message);
      super.addArg(parm1);
      super.addArg(parm2);
   }
   public FsMgrException(String message, String parm1, String parm2,
   String parm3) {
      super(message);
      super.addArg(parm1);
      super.addArg(parm2);
      super.addArg(parm3);
   }
   public FsMgrException(String message, String[] args) {
      super(message, args);
   }
   ////////////////////////////////////////////////////////////////////////////
   ////////////overriding getBundleName ///////////////////////////////////////
   ////////////////////////////////////////////////////////////////////////////
   protected String getBundleName()
   {
      // Subclasses such as the NFS security mode exception inherit this bundle name unless they
      // override it.
      return "com.sun.wbem.solarisprovider.fsmgr.common.resources.Exceptions";
   }
}
