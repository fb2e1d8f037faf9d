package com.sun.smartcard.mgt.services;

import com.sun.smartcard.mgt.VException;

/**
* com.sun.smartcard.mgt.services.LogException
*
* An exception that provides information on a Log error.
*/

public class LogException extends VException 
{

  /**
   * Constructs a LogException
   */
  public LogException( String reason )
  {
    super(reason);
  }

  public LogException( String reason, Exception cause )
  {
    super(reason, cause);
  }

  public LogException( String reason, String args[] )
  {
    super( reason, args );
  }

}
