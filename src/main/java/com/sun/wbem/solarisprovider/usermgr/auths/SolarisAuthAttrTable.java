package com.sun.wbem.solarisprovider.usermgr.auths;

import com.sun.wbem.solarisprovider.common.ProviderDirectoryFilter;
import com.sun.wbem.solarisprovider.usermgr.common.KeyValue;
import com.sun.wbem.utility.directorytable.DirectoryFilter;
import com.sun.wbem.utility.directorytable.DirectoryRow;
import com.sun.wbem.utility.directorytable.DirectoryTable;
import com.sun.wbem.utility.directorytable.DirectoryTableDoesNotExistException;
import com.sun.wbem.utility.directorytable.DirectoryTableException;
import com.sun.wbem.utility.directorytable.DirectoryTableFactory;
import com.sun.wbem.utility.directorytable.DirectoryTableInvalidParameterException;
import com.sun.wbem.utility.directorytable.TableDefinitions;

import java.util.Vector;

/**
 * Class for accessing and providing operations against the auth_attr file.
 */
public class SolarisAuthAttrTable implements AuthAttrTable {

  /**
   * These column names are looked up with getColumnNumber against the loaded auth_attr
   * definitions, so each must match a column name there exactly.
   */
  private static final String table = new String("auth_attr");
  private static final String emptyString = new String("");
  private static final String nameCol = "name";
  private static final String res1Col = "res1";
  private static final String res2Col = "res2";
  private static final String shortDescCol = "short_descr";
  private static final String longDescCol = "long_descr";
  private static final String attrCol = "attr";
  private String scope;
  
  /**
   * Constructor
   */
  public SolarisAuthAttrTable(String scope) {
    this.scope = scope;
    Class[] noParamTypes = new Class[0];
    Class[] stringArrayParamTypes = { String[].class };
    new AuthAttrObj();
  }


  /** 
   * Create the auth_attr file in the Directory Service.
   *
   * @exception DirectoryTableException if an error occurs
   *   
   */
  public void createAuthAttrTable() 
    throws DirectoryTableException {
    DirectoryTable dt	= null;
    boolean		tableExists	= false;
    try {
      dt = DirectoryTableFactory.getDirectoryTableInstance(scope);
      dt.open(table);
      tableExists = true;
    } catch (DirectoryTableDoesNotExistException dtdne) {
      // A table that does not exist is the only case that goes on to creation, and other open
      // errors are rethrown.
      tableExists = false;
    } catch (DirectoryTableException dte) {
      System.out.println("Error creating auth table: " +dte.getMessage());
      dt.close();
      throw (dte);
    }

    try {
      if(!tableExists) {
        TableDefinitions td		= dt.getTableDefinitionsInstance();
        // The table definitions must be loaded for this name before create can build the table.
        td.loadTableDefinitions(table);
        dt.create(table);
      }
    } catch (DirectoryTableException dte) {
      System.out.println("Error creating table: "+dte.getMessage());
      throw(dte);
    } finally {
      dt.close();
    }
  }


  /** 
   * Return an array of all the auth_attrs in the Directory Service.
   *
   * @returns AuthAttrObj[] from the Directory Service.
   *
   * @exception DirectoryTableException if an error occurs
   *   
   */
  public AuthAttrObj[] listAuthAttributes()
 	throws DirectoryTableException {
 	  return listAuthAttributes( (ProviderDirectoryFilter) null);
  }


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
 	throws DirectoryTableException {

    Vector objVector = new Vector();
    AuthAttrObj authObj = null;
    DirectoryRow authTableRows = null;
    DirectoryTable authTable = openAuthAttrTable();

    DirectoryFilter directoryFilter = null;
    if (filter != null) {
        try {
            // The filter is built from the opened table, so the table has to be opened before this
            // call.
            directoryFilter = filter.getDirectoryFilter(authTable);
        } catch (Exception e) {
            System.out.println("AuthAttr: error getting filter: " +
                                e.getMessage());
            // Any failure while building the filter is reported as an invalid parameter, and the
            // underlying message is only printed.
            authTable.close();
            throw new DirectoryTableInvalidParameterException("EXM_INVALID");
        }
    }

    try {
      TableDefinitions td = authTable.getCurrentTableDefinitions();

      if (directoryFilter != null)
        authTableRows = authTable.getAll(directoryFilter);
      else
        authTableRows = authTable.getAll();

      // A null result from getAll is reported as an error, while a table with zero rows gives an
      // empty array.
      if (authTableRows == null)
        throw new DirectoryTableException("EXM_TABLE_EMPTY", table);

      // Row indices start at 1, so the loop runs from 1 through getNumberOfRows() inclusive.
      for (int i = 1; i <= authTableRows.getNumberOfRows(); i++) {
         authObj = new AuthAttrObj();
         authObj.setAuthName(authTableRows.getColumn(
                              td.getColumnNumber(nameCol), i));

         authObj.setShortDesc(authTableRows.getColumn(
                              td.getColumnNumber(shortDescCol), i));
         authObj.setLongDesc(authTableRows.getColumn(
                              td.getColumnNumber(longDescCol), i));

         KeyValue.getAttributes(authTableRows.getColumn(
                                   td.getColumnNumber(attrCol), i),
                                authObj.attrSet);
         objVector.addElement(authObj);
      }
    } finally {
      authTable.close();
    }
    // When nothing matched, this is a zero-length array, never null.
    AuthAttrObj[] authAttrArray = new AuthAttrObj[objVector.size()];
    objVector.copyInto(authAttrArray);
    return authAttrArray;
  }


  private DirectoryTable openAuthAttrTable() throws DirectoryTableException {
    DirectoryTableFactory dtFactory = new DirectoryTableFactory();
    DirectoryTable dt = DirectoryTableFactory.getDirectoryTableInstance(scope);

    try {
      dt.open(table);
    } catch (DirectoryTableDoesNotExistException dtdne) {
      // A missing table is reported with the same EXM_TABLE_EMPTY code that readers use for a null
      // getAll result.
      throw new DirectoryTableException("EXM_TABLE_EMPTY", table);
    }
    return dt;
  }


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
   throws DirectoryTableException {
    AuthAttrObj authObj = null;
    DirectoryTable authTable = openAuthAttrTable();


    try {
      TableDefinitions td = authTable.getCurrentTableDefinitions();
      DirectoryRow lu_row = new DirectoryRow(td.getNumberOfColumns());
      lu_row.putColumn( td.getColumnNumber(nameCol), authName);

      // Only the name column is set, so the first row whose name matches is returned, or null when
      // none does.
      lu_row = authTable.getFirstRow(lu_row);
      if (lu_row != null) {
        authObj = new AuthAttrObj(authName);

        authObj.setShortDesc(lu_row.getColumn(
                              td.getColumnNumber(shortDescCol)));
        authObj.setLongDesc(lu_row.getColumn(
                              td.getColumnNumber(longDescCol)));

        KeyValue.getAttributes(lu_row.getColumn(
                                   td.getColumnNumber(attrCol)),
                                authObj.attrSet);
      } else {
        // A missing name is logged and null is returned rather than an exception, so callers must
        // check for null.
        System.out.println("Attrs for "+authName +" do not exist");
      }
    } finally {
      authTable.close();
    }

    return authObj;
  }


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
   throws DirectoryTableException {

    AuthAttrObj authObj = null;
    DirectoryRow authTableRows = null;
    DirectoryTable authTable = openAuthAttrTable();
    Vector authVector = new Vector();

    try {

      TableDefinitions td = authTable.getCurrentTableDefinitions();

      authTableRows = authTable.getAll();

      if (authTableRows == null)
        throw new DirectoryTableException("EXM_TABLE_EMPTY", table);

      for (int i = 1; i <= authTableRows.getNumberOfRows(); i++) {
        String aName = authTableRows.getColumn(td.getColumnNumber(nameCol), i);
        // Prefix matching is done here over every row, so an empty prefix returns all entries.
        if (aName.startsWith(authName)) {
          authObj = new AuthAttrObj(aName);
          authObj.setShortDesc(authTableRows.getColumn(
                              td.getColumnNumber(shortDescCol), i));
          authObj.setLongDesc(authTableRows.getColumn(
                              td.getColumnNumber(longDescCol), i));

          KeyValue.getAttributes(authTableRows.getColumn(
                                   td.getColumnNumber(attrCol), i),
                                authObj.attrSet);

          authVector.addElement(authObj);
        }
      }
    } finally {
      authTable.close();
    }

    AuthAttrObj authArray[] = new AuthAttrObj[authVector.size()];
    authVector.copyInto(authArray);
    return authArray;
  }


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
    throws DirectoryTableException {

    DirectoryTable authTable = openAuthAttrTable();

    try {

      TableDefinitions td = authTable.getCurrentTableDefinitions();

      DirectoryRow lu_row = new DirectoryRow(td.getNumberOfColumns());
      // This row first serves as a name-only lookup key and is then filled with the remaining
      // columns and reused as the replacement row.
      lu_row.putColumn( td.getColumnNumber(nameCol), obj.getAuthName());

      // Test if the auth name exists already
      DirectoryRow existingRow = authTable.getFirstRow(lu_row);

      String existingAttrs = null;
      if (existingRow != null) {
        existingAttrs = existingRow.getColumn(td.getColumnNumber(attrCol));
      }

      // The stored attr value, or null when the name is new, is passed in together with
      // obj.attrSet, and the returned string becomes the attr column of the written row.
      String newAttrs = KeyValue.putAttributes(
                                existingAttrs, obj.attrSet, false);

      lu_row.putColumn(td.getColumnNumber(shortDescCol), obj.getShortDesc());
      lu_row.putColumn(td.getColumnNumber(longDescCol), obj.getLongDesc());

      lu_row.putColumn(td.getColumnNumber(attrCol), newAttrs);
      // A name that is already present has its row modified rather than added, so this method
      // never creates a second row for the same name.
      if (existingRow == null)
        authTable.addRow(lu_row);
      else
        authTable.modifyRow(existingRow, lu_row);
    } finally {
      authTable.close();
    }
  }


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
    throws DirectoryTableException {
    // Only the name of obj is used to find the row to delete.
    removeAuthAttrObj(obj.getAuthName());
  }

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
    throws DirectoryTableException {

    DirectoryTable tbl = openAuthAttrTable();
    try {
      TableDefinitions td = tbl.getCurrentTableDefinitions();
      DirectoryRow lu_row = new DirectoryRow(td.getNumberOfColumns());
      lu_row.putColumn(td.getColumnNumber(nameCol), authName);
      lu_row = tbl.getFirstRow(lu_row);
      // Removing a name that is not present is logged and treated as success.
      if (lu_row == null) {
        System.out.println("Auth " + authName + " does not exist");
      } else {
        tbl.deleteRow(lu_row);
      }

    } finally {
      tbl.close();
    }
  }
}
