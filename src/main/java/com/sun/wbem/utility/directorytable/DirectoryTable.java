package com.sun.wbem.utility.directorytable;

/**
 * Defines an interface for table support.
 *
 * @see DirectoryFilter, DirectoryMask, DirectoryRow, TableDefinitions
 *
 */
public interface DirectoryTable {

    //---------------------------------
    // access methods
    //---------------------------------
    
    /** No access to table. */
    public static final int NO_ACCESS = 0;
    /** Create table access. */
    public static final int CREATE_ACCESS = 1;
    /** Delete table access */
    public static final int DELETE_ACCESS = 2;
    /** Read table access */
    public static final int READ_ACCESS = 4;
    /** Modify table access */
    public static final int MODIFY_ACCESS = 8;
    /** All table access */
    public static final int ALL_ACCESS = 15;

    /**
       Get the access permission of a table.
       @param tableName Name of table.
       @return Access permission of table.
       @exception DirectoryTableException 
    */
    public int access(String tableName) throws DirectoryTableException;

    /**
       Get the access permission of a table.
       @param tableDefinitions Definitions of table.
       @return Access permission of table.
       @exception DirectoryTableException 
    */
    public int access(TableDefinitions tableDefinitions) 
	throws DirectoryTableException;

    //--------------------------------------
    // open and close
    //--------------------------------------

    /**
       Open this table.
       @param tableName Name of table to open.
       @exception DirectoryTableException 
    */
    public void open(String tableName) throws DirectoryTableException;

    /**
       Open this table.
       @param tableDefinitions Definitions of table to open.
       @exception DirectoryTableException
    */
    public void open(TableDefinitions tableDefinitions) 
	throws DirectoryTableException;

    /**
       Create table.
       @param tableName Name of table to create.
       @exception DirectoryTableException 
    */
    public void create(String tableName) throws DirectoryTableException;

    /**
       Create table.
       @param tableDefinitions Definitions of table to create.
       @exception DirectoryTableException 
    */
    public void create(TableDefinitions tableDefinitions) 
	throws DirectoryTableException;

    /**
       Delete table.
       @param tableName Name of table to delete.
       @exception DirectoryTableException
    */
    public void delete(String tableName) throws DirectoryTableException;

    /**
       Delete table.
       @param tableDefinitions Definitions of table to delete.
       @exception DirectoryTableException 
    */
    public void delete(TableDefinitions tableDefinitions) 
	throws DirectoryTableException;

    /**
       Flush updates.
       @exception DirectoryTableException 
    */
    public void flush() throws DirectoryTableException;

    /**
       Close this table.
    */
    public void close();

    //--------------------------------------
    // data manipulation
    //--------------------------------------

    /**
       Add a row.
       @param dirRow Row to add.
       @exception DirectoryTableException
    */
    public void addRow(DirectoryRow dirRow) throws DirectoryTableException;

    /**
       Delete a row.
       @param dirRow Row to delete.
       @exception DirectoryTableException 
    */
    public void deleteRow(DirectoryRow dirRow) throws DirectoryTableException;

    /**
       Modify a row.
       @param dirRow1 Row to be replaced.
       @param dirRow2 New row to replace.
       @exception DirectoryTableException 
    */
    public void modifyRow(DirectoryRow dirRow1, DirectoryRow dirRow2) 
	throws DirectoryTableException;

    /**
       Get the first row.
       @return First row.
       @exception DirectoryTableException 
    */
    public DirectoryRow getFirstRow() throws DirectoryTableException;

    /**
       Get the next row.
       @return Next row.
       @exception DirectoryTableException 
    */
    public DirectoryRow getNextRow() throws DirectoryTableException;
   
    /**
       Get all rows.
       @return All rows.
       @exception DirectoryTableException 
    */
    public DirectoryRow getAll() throws DirectoryTableException;

    /**
       Get all rows.
       @param dirMask Mask of a row.
       @return All rows.
       @exception DirectoryTableException 
    */
    public DirectoryRow getAll(DirectoryMask dirMask) 
	throws DirectoryTableException;

    //----------------------------------------
    // search support
    //----------------------------------------

    /**
       Returns the first row that match the search template.
       @param sTempl Template to match rows.
       @return First matching row.
       @exception DirectoryTableException 
    */
    public DirectoryRow getFirstRow(SearchTemplate sTempl) 
	throws DirectoryTableException;

    /**
       Returns the next row that match the search template.
       @param sTempl Template to match rows.
       @return Next matching row.
       @exception DirectoryTableException 
    */
    public DirectoryRow getNextRow(SearchTemplate sTempl) 
	throws DirectoryTableException;

    /**
       Returns all the rows that match the search template.
       @param template Template to match rows.
       @return Matching row(s).
       @exception DirectoryTableException 
    */
    public DirectoryRow getAll(SearchTemplate template) 
	throws DirectoryTableException;

    /**
       Returns (for the matched rows) only the columns that are
       marked in the mask.
       @param template Template to match rows.
       @param mask The mask DirectoryRow of columns to return.
       @return Match row(s) with only masked in columns.
       @exception DirectoryTableException 
    */
    public DirectoryRow getAll(SearchTemplate template, DirectoryMask mask)
	throws DirectoryTableException;
  
    //------------------------------------------
    // attribute support
    //------------------------------------------

    /**
       Allows programmer to create a DirectoryRow of this
       DirectoryTable.
       @return DirectoryRow.
    */
    public DirectoryRow getRowInstance();

    /**
       Allows programmer to create a DirectoryRow of this
       DirectoryTable with a specified number of rows.
       @param numRows Number of rows.
       @return DirectoryRow.
    */
    public DirectoryRow getRowInstance(int numRows);

    /**
       Get a table definitions object related to this
       DirectoryTable.
       @return TableDefinitions.
    */
    public TableDefinitions getTableDefinitionsInstance();

    /**
       Get the current table definitions object.
       @return TableDefinitions.
    */
    public TableDefinitions getCurrentTableDefinitions();

    /**
       Get a DirectoryMask object.
       @return DirectoryMask.
    */
    public DirectoryMask getDirectoryMaskInstance();

    /**
       Set information context for this table.
       @param context A non-table specific - but provider specific - set
       of operational parameters. 
       @exception DirectoryTableException
    */
    public void setContext(String context) throws DirectoryTableException;
}
