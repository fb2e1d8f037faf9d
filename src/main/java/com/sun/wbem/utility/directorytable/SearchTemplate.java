/*
 * Declares a contract for testing directory rows against a search template using the table's
 * definitions, and for returning that template itself as a row.
 */
package com.sun.wbem.utility.directorytable;

public interface SearchTemplate {

    public boolean matchRow(DirectoryRow row, int targetRowNumber, 
			    TableDefinitions tabledef) throws DirectoryTableException;
    public DirectoryRow getTemplateAsRow(TableDefinitions tabledef) throws DirectoryTableException;

    public boolean matchRow(DirectoryRow row, TableDefinitions tabledef) throws DirectoryTableException;

 }
