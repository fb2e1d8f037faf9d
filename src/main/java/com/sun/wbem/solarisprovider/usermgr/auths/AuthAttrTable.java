package com.sun.wbem.solarisprovider.usermgr.auths;

import com.sun.wbem.solarisprovider.common.ProviderDirectoryFilter;
import com.sun.wbem.utility.directorytable.DirectoryTableException;

/**
 *
 * This interface defines the operations that can be performed against
 * the auth_attrs table in the directory service.
 *
 */
public interface AuthAttrTable {

  /**
   *
   * Add an auth_attr to the Directory Service.  If the auth_attr already
   * exists, it will be replaced with the one passed to this method.
   *
   * @param obj The AuthAttrObj to be added to the Directory Service
   *
   * @exception DirectoryTableException if an error occurs writing to
   * the Directory Service
   *
   */
   public void writeAuthAttrObj(AuthAttrObj obj)
    throws DirectoryTableException;


  /**
   *
   * Delete an auth_attr from the Directory Service.
   *
   * @param obj The AuthAttrObj to be deleted
   *
   * @exception DirectoryTableException if an error occurs
   *
   */
   public void removeAuthAttrObj(AuthAttrObj obj)
    throws DirectoryTableException;

  /**
   *
   * Delete an auth_attr from the Directory Service.
   *
   * @param authName The name of the auth_attr to be deleted
   *
   * @exception DirectoryTableException if an error occurs
   *
   */
   public void removeAuthAttrObj(String authName)
    throws DirectoryTableException;

  /**
   *
   * Return an array of all the auth_attrs in the Directory Service.
   *
   * @returns AuthAttrObj[] from the Directory Service.
   *
   * @exception DirectoryTableException if an error occurs
   *
   */
  public AuthAttrObj[] listAuthAttributes()
   throws DirectoryTableException;

  /**
   *
   * Return an array of all the auth_attrs in the Directory Service.
   *
   * @returns AuthAttrObj[] from the Directory Service.
   * @param filter The comparison expression
   *
   * @exception DirectoryTableException if an error occurs
   *
   */
  public AuthAttrObj[] listAuthAttributes(ProviderDirectoryFilter filter)
   throws DirectoryTableException;

  /**
   *
   * Return the specified auth_attr from the Directory Service
   *
   * @param authName The auth_name to return
   *
   * @exception DirectoryTableException if an error occurs
   *
   */
  public AuthAttrObj readAuthAttrObj(String authName)
   throws DirectoryTableException;


  /**
   *
   * Return an array of auth_attrs in the Directory Service with the
   * specified prefix
   *
   * @param authName The prefix of the auth names to return
   *
   * @exception DirectoryTableException if an error occurs
   *
   */
  public AuthAttrObj[] readAuthAttrObjList(String authName)
   throws DirectoryTableException;

}
