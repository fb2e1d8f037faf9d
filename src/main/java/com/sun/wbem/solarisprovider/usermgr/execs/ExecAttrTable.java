package com.sun.wbem.solarisprovider.usermgr.execs;

import com.sun.wbem.solarisprovider.usermgr.common.SolServerException;
import com.sun.wbem.utility.directorytable.DirectoryTableException;

import java.util.ArrayList;

/**
* Interface defines methods to manipulate data in the execattr table 
*/

public interface ExecAttrTable {

	/**
	* Returns a array containing all elements in the execattr table.
	*
	* @return elements from the execattr table
	*
	* @exception DirectoryTableException The error
	*/
	public ExecAttrObj[] listExecAttributes() throws DirectoryTableException;

	/**
	* Returns a ArrayList of all elements for the given user 
	* with the given id.
	*
	* @param user  The name
	* @param id           Security Policy Id 
	* @return ArrayList of matching ExecAttrObj 
	*
	* @exception DirectoryTableException The error
	*/
	public ArrayList readExecAttr(String user, String type, String id) throws DirectoryTableException;

	/**
	* Remove data for the given element from the execattr table.
	*
	* @param elem The element to remove
	*
	* @exception DirectoryTableException The error  	
	* @exception SolServerException The error 
	*/
	public void removeExecAttr(ExecAttrObj elem) throws DirectoryTableException,
													    SolServerException;  	
	/**
	* Remove data for the given element from the execattr table.
	*
	* @param user  The name.
	*
	* @exception DirectoryTableException The error  	
	*/
	public void removeExecAttr(String user) throws DirectoryTableException;  	

	/**
	* Writes the given ExecAttrObj to the execattr table.
	* The call will append data to the table if the entry
	* doesn't already exist and replace it when it does.
	*
	* @param execattr 
	* @exception DirectoryTableException The error 	
	*/
	public void writeExecAttr(ExecAttrObj execattr) throws DirectoryTableException;

}
