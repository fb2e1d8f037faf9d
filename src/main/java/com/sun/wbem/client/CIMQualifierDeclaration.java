package com.sun.wbem.client;

import com.sun.wbem.cim.CIMException;

import java.net.MalformedURLException;
import java.util.Hashtable;

/**
 * Description: Handles the WB Qualifier Declarations
 */
class CIMQualifierDeclaration extends CIMIntrinsicMethod {
  /**
   * Option defaults. The Hashtable constructor replaces this table with the caller's own, held by
   * reference rather than copied.
   */
  private Hashtable defaults=new Hashtable(7);
  private String Xml="";

  /**
   * Constructs CIMQualifierDeclaration object.
   *
   * @exception  CIMException on errors
   *                      MalformedURLException on errors
   *
   */

  public CIMQualifierDeclaration() throws CIMException,
                                          MalformedURLException{
  }
  /**
   * Constructs CIMQualifierDeclaration object with option defaults.
   *
   * @exception  CIMException on errors
   *                      MalformedURLException on errors
   *
   */

  public CIMQualifierDeclaration(Hashtable ht) throws CIMException,
                                          MalformedURLException{
    // Runs the no-argument constructor first, which does nothing beyond the field initialisers.
    this();
    defaults=ht;
  }
  /**
   * Deletes WB QualifierDeclaration
   *
   */
  public void DeleteQualifier(String s){
  }
  /**
   * Enumerates WB QualifierDeclaration
   *
   */
  public String EnumerateQualifiers(){
    return "";
  }
  /**
   * Gets WB QualifierDeclaration
   *
   */
  public String GetQualifier(String s){
    return "";
  }
  /**
   * Sets WB QualifierDeclaration
   *
   */
  public void SetQualifier(String s){
  }
}
