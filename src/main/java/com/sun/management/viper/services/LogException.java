package com.sun.management.viper.services;

import com.sun.management.viper.VException;

/**
* com.sun.management.viper.services.LogException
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
