package com.sun.wbem.client;

import com.sun.wbem.cim.CIMException;

import java.net.MalformedURLException;
import java.util.Hashtable;

/**
 * Description: Handles WB Query Execution
 */
class CIMQueryExecution extends CIMIntrinsicMethod {
  /**
   * Option defaults. The Hashtable constructor replaces this table with the caller's own, held by
   * reference.
   */
  private Hashtable defaults=new Hashtable(7);
  private String Xml="";

  /**
   * Constructs CIMQueryExecution object.
   *
   * @exception  CIMException on errors
   *                      MalformedURLException on errors
   *
   */

  public CIMQueryExecution() throws CIMException,
                                          MalformedURLException{
  }
  /**
   * Constructs CIMQueryExecution object with option defaults.
   *
   * @exception  CIMException on errors
   *                      MalformedURLException on errors
   *
   */

  public CIMQueryExecution(Hashtable ht) throws CIMException,
                                          MalformedURLException{
    // The no-argument constructor does nothing beyond the field initialisers.
    this();
    defaults=ht;
  }
  /**
   * Executes Query
   *
   */
  public String ExecQuery(String ql, String Q, boolean param, boolean param2){
    return "";
  }
}
