package com.sun.wbem.solarisprovider.usermgr.groups;

import com.sun.wbem.solarisprovider.common.ProviderDirectoryFilter;
import com.sun.wbem.solarisprovider.usermgr.common.SolServerException;
import com.sun.wbem.solarisprovider.usermgr.users.FlatUserObj;
import com.sun.wbem.utility.directorytable.DirectoryFilter;
import com.sun.wbem.utility.directorytable.DirectoryRow;
import com.sun.wbem.utility.directorytable.DirectoryTable;
import com.sun.wbem.utility.directorytable.DirectoryTableAccessException;
import com.sun.wbem.utility.directorytable.DirectoryTableConnectionException;
import com.sun.wbem.utility.directorytable.DirectoryTableDoesNotExistException;
import com.sun.wbem.utility.directorytable.DirectoryTableException;
import com.sun.wbem.utility.directorytable.DirectoryTableFactory;
import com.sun.wbem.utility.directorytable.DirectoryTableInvalidParameterException;
import com.sun.wbem.utility.directorytable.TableDefinitions;

import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class contains methods that perform transactional operations on the
 * group table. This includes adding, deleting, getting, and modifying rows of
 * the group table.
 */
public class SolarisGroupTable {
	/**
	 * Each public operation opens its own table from this scope and closes it in a finally block,
	 * so no table handle is kept between calls.
	 */
	private String scope;
	private String table = new String("group");
	private String emptyString = new String("");
	private String fileType = new String("File");
	/**
	 * These column names are resolved to positions through the table's current definitions, so
	 * they must match the names used by the group table.
	 */
	private String nameCol = "name";
	private String passwdCol = "passwd";
	private String gidCol = "gid";
	private String memberCol = "members";

	/**
	 * Constructor
	 * 
	 * @param scope  The namespace of the WBEM Server used to obtain the
	 *               DirectoryTable
	 */
	public SolarisGroupTable(String scope) { 
		this.scope = scope; 
	}
	
	/**
	 * addGroupRow
	 * 
	 * @param newGroup GroupObj containing the name of the new group,  
	 *                 the Group ID, password
	 *                 and a String array of the users assigned the group.
	 * @throws SolServerException  if newGroup.getGroupID() or
	 *          newGroup.getGroupName() already exist.
	 * @throws DirectoryTableException
	 */
	public void addGroupRow(GroupObj newGroup) 
	throws DirectoryTableException, SolServerException {
		// sResult starts null so that a null group ID or name skips its duplicate check instead of
		// failing it.
		DirectoryRow sResult=null;
		DirectoryRow sCriteria;
		DirectoryRow addRow;
		DirectoryTable dTable = null;

		try { dTable = openGroupTable(); } 
		catch (DirectoryTableException e) { throw e; }

		try {
			// what are this tables attributes, find keys and indexes
			TableDefinitions tableDefs = dTable.getCurrentTableDefinitions();

			// does the group id exist, if so throw exception			
			sCriteria = new DirectoryRow(tableDefs.getNumberOfColumns());
			// Each duplicate check uses a fresh criteria row, so the ID and the name are tested
			// separately rather than as one combined match.
			if (newGroup.getGroupID() != null) {
				sCriteria.putColumn(tableDefs.getColumnNumber(gidCol), 
					newGroup.getGroupID());
				sResult = dTable.getFirstRow(sCriteria);
			}
			if (sResult != null) {
				throw new SolServerException("EXM_SUS16", 
					newGroup.getGroupID());
			}

			// does groupname exist, if so throw exception
			sCriteria = new DirectoryRow(tableDefs.getNumberOfColumns());
			if (newGroup.getGroupName() != null) {
				sCriteria.putColumn(tableDefs.getColumnNumber(nameCol), 
					newGroup.getGroupName());
				sResult = dTable.getFirstRow(sCriteria);
			}
			if (sResult != null) {
				throw new SolServerException("EXM_SUS18", 
					newGroup.getGroupName());
			}

			// enter new group
			addRow = new DirectoryRow(tableDefs.getNumberOfColumns());
			// Only non-null fields are written, so a GroupObj with no members or password adds a
			// row with those columns unset.
			if (newGroup.getGroupName() != null) 
				addRow.putColumn(tableDefs.getColumnNumber(nameCol), 
					newGroup.getGroupName());

			if (newGroup.getGroupID() != null) 
				addRow.putColumn(tableDefs.getColumnNumber(gidCol), 
					newGroup.getGroupID());

			if (newGroup.getGroupPassword() != null) 
				addRow.putColumn(tableDefs.getColumnNumber(passwdCol), 
					newGroup.getGroupPassword());

			// Members are stored as one comma delimited string, for example {"ann","bob"} becomes
			// "ann,bob".
			if (newGroup.getGroupUsers() != null) 
				addRow.putColumn(tableDefs.getColumnNumber(memberCol), 
					formatMembersIntoString(newGroup.getGroupUsers()));

			dTable.addRow(addRow);

		} catch (SolServerException e) { throw e; } 
		catch (DirectoryTableInvalidParameterException e) { throw e; }
		catch (DirectoryTableAccessException e) { throw e; }
		catch (DirectoryTableConnectionException e) { throw e; }
		catch (DirectoryTableException e) { throw e; }
		catch (Exception e) { } 

		finally { if (dTable != null) {dTable.close();} }
	}

	/**
	 * deleteGroupRow 
	 * 
	 * @param groupRow GroupObj containing the group to be deleted.  The
	 *                 method assumes the group name with no regard to
	 *                 the rest of the group attributes.
	 *                 Nothing is deleted if the group name does not exist.
	 * @throws DirectoryTableException
	 * @throws Exception
	 */
	public void deleteGroupRow(GroupObj groupRow)
	throws DirectoryTableException, Exception{
		DirectoryRow sResult;
		DirectoryRow sCriteria;
		DirectoryTable dTable = null;

		try { dTable = openGroupTable(); } 
		catch (DirectoryTableException e) { throw e; }

		try {
			TableDefinitions tableDefs = dTable.getCurrentTableDefinitions();
			// Only the name is used for the match, and only the first matching row is deleted.
			sCriteria = new DirectoryRow(tableDefs.getNumberOfColumns());
			sCriteria.putColumn(tableDefs.getColumnNumber(nameCol), 
				groupRow.getGroupName());
			sResult = dTable.getFirstRow(sCriteria);
			if (sResult != null) { dTable.deleteRow(sResult); }
		} 
		catch (DirectoryTableInvalidParameterException e) { throw e; }
		catch	(DirectoryTableAccessException e) {	throw e; }
		catch (DirectoryTableConnectionException e) { throw e; }
		catch (DirectoryTableException e) { throw e; }
		catch (Exception e) { throw e; } 
                
		finally { 
			if (dTable != null) {dTable.close();} 
		}
	}

	/**
	 * doesGroupExist return true or false based on existance of group row.
	 * 
	 * @param groupRow GroupObj containing the group to be verified
	 * @return true if a group with the given name exists
	 * @throws Exception 
	 */
	public boolean doesGroupExist(GroupObj groupRow) throws Exception{

		DirectoryRow result;
		DirectoryTable dTable = null;

		try { dTable = openGroupTable(); }
		catch (DirectoryTableException e) { throw e; }

		try {
			// what are this tables attributes, find keys and indexes
			TableDefinitions tableDefs = dTable.getCurrentTableDefinitions();
			DirectoryRow sCriteria = new DirectoryRow(tableDefs.getNumberOfColumns());

			// does the group name exist, if so return true
			sCriteria.putColumn(tableDefs.getColumnNumber(nameCol), groupRow.getGroupName());
			result = dTable.getFirstRow(sCriteria);
			if (result != null) { return true;
			} else { return false; }
			
		} 
		catch (DirectoryTableInvalidParameterException e) { throw e; }
		catch	(DirectoryTableAccessException e) {	throw e; }
		catch (DirectoryTableConnectionException e) { throw e; }
		catch (DirectoryTableException e) { throw e; } 
		catch (Exception e) { throw e; } 

		finally { if (dTable != null) {dTable.close();} }
	}

	/**
	 * formatMembersIntoString 
	 * 
	 * @param members A String[] containing the list of users to format
	 * @return comma delimited string or empty string
	 */
	public static String formatMembersIntoString(String members[]) {
	
		// An empty array gives "", which parseMembersIntoArray turns back into an empty array.
		if (members.length == 0) { return ""; }
			
		// Commas go between elements only, for example {"a","b","c"} gives "a,b,c".
		StringBuffer sb = new StringBuffer(members[0]);
		for (int i = 1; i < members.length; i++){ 
			sb.append(",");
			sb.append(members[i]);
		}
		return (sb.toString());
	}

	/**
	 * getAllGroupRows
	 *
	 * @return A Vector of GroupObj objects holding the name and group ID.
	 * @throws DirectoryTableException
	 */
	public Vector getAllGroupRows() throws DirectoryTableException {
		Vector <GroupObj> groupVec = new Vector <GroupObj> ();
		DirectoryRow nsRow= null;
		DirectoryTable dTable = null;
			
		try { dTable = openGroupTable(); } 
		catch (DirectoryTableException e) { throw e; }
		
		try {
			// get table definitions
			TableDefinitions tableDefs = dTable.getCurrentTableDefinitions();	

			// get all the rows
			nsRow = dTable.getAll();
			// A null result from getAll means no rows, so an empty Vector is returned.
			if (nsRow == null) { return groupVec; }
			// Row indexes in a DirectoryRow result run from 1 to getNumberOfRows() inclusive.
			for (int i = 1; i <= nsRow.getNumberOfRows(); i++) {
				GroupObj newGroup = new GroupObj(nsRow.getColumn(
					tableDefs.getColumnNumber(nameCol), i));
				// Only the name, type and ID are filled in here. Members and password are left for
				// getGroupRow.
				newGroup.setGroupType("Solaris");
				newGroup.setGroupID(nsRow.getColumn(
					tableDefs.getColumnNumber(gidCol), i));
				groupVec.addElement(newGroup);
			}
		} 
		catch (DirectoryTableInvalidParameterException e) { throw e; }
		catch (DirectoryTableAccessException e) { throw e; }
		catch (DirectoryTableConnectionException e) { throw e; }
		catch (DirectoryTableException e) { throw e; }
		finally {
			// close the table
			if (dTable != null) {dTable.close();}
		}
		return groupVec;
	}

	/**
	 * getAllGroupRows
	 *
	 * @param filter optional filter restricting the returned groups
	 * @return An ArrayList of GroupObj objects holding the name and group ID.
	 * @throws DirectoryTableException
	 */
	public ArrayList getAllGroupRows(ProviderDirectoryFilter filter)
		throws DirectoryTableException {
		ArrayList groupVec = new ArrayList();
		DirectoryRow nsRow= null;
		DirectoryTable dTable = null;
		DirectoryFilter dFilter = null;
			
		try { dTable = openGroupTable(); } 
		catch (DirectoryTableException e) { throw e; }
		// Any failure while converting the provider filter is reported as an invalid parameter,
		// whatever the cause.
		try {
			if (filter != null) {
				dFilter = filter.getDirectoryFilter(dTable);
			}
		} catch (Exception e) {
			dTable.close();
			throw new DirectoryTableInvalidParameterException ("EXM_INVALID");
		}
		try {
			// get table definitions
			TableDefinitions tableDefs = dTable.getCurrentTableDefinitions();	

			// get all the rows
			if (dFilter != null) {
				nsRow = dTable.getAll(dFilter);
				nsRow = dTable.getAll(dFilter);
			} else {
				nsRow = dTable.getAll();
				nsRow = dTable.getAll();
			}
			// With no rows the list is returned empty.
			if(nsRow != null) {
				for (int i = 1; i <= nsRow.getNumberOfRows(); i++) {
					GroupObj newGroup = new GroupObj(nsRow.getColumn(
						tableDefs.getColumnNumber(nameCol), i));
					newGroup.setGroupType("Solaris");
					newGroup.setGroupID(nsRow.getColumn(
						tableDefs.getColumnNumber(gidCol), i));
					groupVec.add((Object)newGroup);
				}
			}
		} 
		catch (DirectoryTableInvalidParameterException e) { throw e; }
		catch (DirectoryTableAccessException e) { throw e; }
		catch (DirectoryTableConnectionException e) { throw e; }
		catch (DirectoryTableException e) { throw e; }
		catch (Exception e) { }
		finally {
			// close the table
			if (dTable != null) {
				dTable.close();
			}
		}
		return groupVec;
	}

	/**
	 * getAllSecondaryGroups This method searches the group table and returns
	 * a Vector of Groups that the user is a member of.  Note: This method
	 * will exclude the user's primary group.
	 * @param userObj the user whose groups are searched
	 * @return the Groups that User belongs to.
	 * @throws DirectoryTableException
	 */
	public Vector getAllSecondaryGroups(FlatUserObj userObj) 
		throws DirectoryTableException {

		DirectoryRow nsRow;
		DirectoryTable dTable = null;
		Vector groupRowsVec = new Vector();
			
		try { dTable = openGroupTable(); } 
		catch (DirectoryTableException e) { throw e; }
		
		try {
			nsRow = dTable.getAll();
			TableDefinitions tableDefs = dTable.getCurrentTableDefinitions();	
			String name = null;

			// get user's primary group name for later comparison 
			String primaryGroup = "";
			// Defaulting to "" keeps the equals test below from ever comparing against null. A
			// user without a primary group keeps every group that lists them.
			if (userObj.getPrimaryGroup() != null)
				primaryGroup = userObj.getPrimaryGroup();
			
			// get group's name and group's members 
			String members = "";
			if (nsRow == null) { return groupRowsVec; }
			for (int i = 1; i <= nsRow.getNumberOfRows(); i++) {
				members = nsRow.getColumn(
					tableDefs.getColumnNumber(memberCol),i);
				// Membership is an exact, case-sensitive match on the user name within the members
				// column. A group whose name equals the primary group is left out.
				if (isGroupMember(userObj.getUserName(), members)) {
					// get group's name
					name = nsRow.getColumn(
						tableDefs.getColumnNumber(nameCol),i);
					// compare to users group and add if unique 
					if ((name != null)&&
						(name.equals(primaryGroup) == false)) 
						groupRowsVec.addElement(name);
				}
			}
		} 
		catch (DirectoryTableInvalidParameterException e) { throw e; }
		catch (DirectoryTableAccessException e) { throw e; }
		catch (DirectoryTableConnectionException e) { throw e; }
		catch (DirectoryTableException e) { throw e; }
		finally { if (dTable != null) {dTable.close();} }
		return groupRowsVec;
	}

	/**
	 * getGroupRow
	 * 
	 * @param groupRow GroupObj containing a valid name of an existing group
	 * @return Fully populate GroupObj
	 * @throws DirectoryTableAccessException 
	 * @throws DirectoryTableException 
	 * @throws SolServerException if groupRow.getGroupName() does not exist
	 */
	public GroupObj getGroupRow(GroupObj groupRow)
	throws DirectoryTableException, SolServerException {
		DirectoryRow sResult= null;
		DirectoryRow criteria;
		DirectoryTable dTable = null;

		try { dTable = openGroupTable(); } 
		catch (DirectoryTableException e) { throw e; }
		
		// The passed GroupObj is filled in and returned, so the caller's object is changed.
		try {
			// what are this tables attributes, find keys and indexes
			TableDefinitions tableDefs = dTable.getCurrentTableDefinitions();
			criteria = new DirectoryRow(tableDefs.getNumberOfColumns());
			criteria.putColumn(tableDefs.getColumnNumber(nameCol), 
				groupRow.getGroupName());
			sResult = dTable.getFirstRow(criteria);

			if (sResult != null) { 
					// members are stored as a comma delimited string
					groupRow.setGroupUsers( 
						parseMembersIntoArray(sResult.getColumn(
						tableDefs.getColumnNumber(memberCol)) == null ? emptyString :
						sResult.getColumn(tableDefs.getColumnNumber(memberCol))));
            	groupRow.setGroupID(sResult.getColumn(
					tableDefs.getColumnNumber(gidCol)));
            	groupRow.setGroupPassword(sResult.getColumn(
					tableDefs.getColumnNumber(passwdCol)));
			} else {
				// A name with no matching row is reported with EXM_SUS22 rather than by returning
				// null.
				throw new SolServerException("EXM_SUS22",groupRow.getGroupName());
			}
		} 
		catch (DirectoryTableInvalidParameterException e) { throw e; }
		catch (DirectoryTableAccessException e) { throw e; }
		catch (DirectoryTableConnectionException e) { throw e; }
		catch (DirectoryTableException e) { throw e; }
		catch (SolServerException e) { throw e; }
		catch (Exception e) { } 
		// close the table
		finally { if (dTable != null) {dTable.close();} }

		return groupRow;
	}

	/**
	 * getNextAvailableGID returns the lowest free group ID starting at 100.
	 */
	public String getNextAvailableGID()
	throws DirectoryTableException {
		// Search starts at 100, so IDs below 100 are never handed out. They are neither equal to
		// nor above nextGid, so they do not affect the result.
		int nextGid = 100;
		boolean returnEarly = false;
		DirectoryTable dTable = null;

		try { dTable = openGroupTable(); } 
		catch (DirectoryTableException e) { throw e; }

		int gidCurrent = 0;
		int gidPrev = 0;

		try {

			TableDefinitions tableDefs = dTable.getCurrentTableDefinitions();
			DirectoryRow sResults = dTable.getAll();
			if (sResults == null) { return String.valueOf(nextGid); }
			// The walk below needs rows in ascending gid order. Each gid equal to nextGid moves it
			// up by one, so the first gap is found. For example, gids 0, 100, 101, 103 give 102,
			// and 100, 101, 102 give 103.
			sResults.sortByColumn(
				tableDefs.getColumnNumber(gidCol), tableDefs);

			String curGid;
			for (int i=1; i<=sResults.getNumberOfRows(); i++)  {
				curGid = sResults.getColumn(
					tableDefs.getColumnNumber(gidCol), i);
				// Rows with an empty or missing gid are ignored.
				if ((curGid != null)&&(curGid.trim().length() > 0))  {
					gidCurrent = Integer.parseInt(curGid);
					// reserved group IDs are skipped
					if ((gidCurrent != 60001)&&
					(gidCurrent != 60002)&&(gidCurrent != 65534))
					if (nextGid == gidCurrent) {
						nextGid = nextGid + 1;
					} else if (nextGid < gidCurrent) {
						returnEarly=true;
					}
				}
			}
		} 
		catch (DirectoryTableInvalidParameterException e) { throw e; }
		catch (DirectoryTableAccessException e) { throw e; }
		catch (DirectoryTableConnectionException e) { throw e; }
		catch (DirectoryTableException e) { throw e; }
		finally { if (dTable != null) {dTable.close();} }
		// The lowest gap at or above 100 is returned as a String, ready to store in the gid
		// column.
		return String.valueOf(nextGid);
	}

	/**
	 * isGroupMember
	 * 
	 * @param username the user to look for
	 * @param groupMembers comma delimited list of group members
	 * @return true if username is in groupMembers
	 */
	private boolean isGroupMember (String username, String groupMembers) {

		// Null or empty member lists mean no members. An empty string also parses to zero members.
		if (groupMembers == null) {
			return false;
		} else if (groupMembers == "") {
			return false;
		} else {
			String [] members = 
				parseMembersIntoArray(groupMembers);

			for (int i = 0; i < members.length; i++){ 
				if (username.compareTo(members[i]) == 0)
					return true;
			}
		}
		return false;
	}

	/**
	 * modifyGroupRow
	 * 
	 * @param updateGroupRow GroupObj holding the new values. The row is
	 *        looked up by group ID; if no row with that ID exists, the
	 *        group is added instead. Members, name, password and ID are
	 *        only updated if they are not null.
	 * @throws SolServerException  if updateGroupRow.getGroupName()
	 *          is changed to a duplicate value.
	 * @throws DirectoryTableException
	 * @throws DirectoryTableConnectionException  if the group table is not 
	 *         available.
	 */
	public void modifyGroupRow(GroupObj updateGroupRow)
	throws DirectoryTableException, SolServerException {
		DirectoryTable dTable = null;
		DirectoryRow criteria;
		DirectoryRow updateRow;
		DirectoryRow sCriteria;
		DirectoryRow sResult;

		// open the group table 	
		try { dTable = openGroupTable(); } 
		catch (DirectoryTableException e) { throw e; }

		// modify rows 
		try {
			TableDefinitions tableDefs = dTable.getCurrentTableDefinitions();
			criteria = new DirectoryRow(tableDefs.getNumberOfColumns());

			// The existing row is found by group ID, not by name. With a null ID, criteria stays
			// the empty search row.
			if (updateGroupRow.getGroupID() != null) {
				criteria.putColumn(tableDefs.getColumnNumber(gidCol), 
					updateGroupRow.getGroupID());
				// criteria is replaced by the matched row, which modifyRow below uses to select
				// the row to change.
				criteria = dTable.getFirstRow(criteria);

				// if null then add new row
				if (criteria == null) {
					try {
						// An unknown ID turns the modify into an add, with addGroupRow's duplicate
						// checks.
						addGroupRow(updateGroupRow);
					} catch (DirectoryTableException e) { throw e; }
					return;
				}
			}

			updateRow = new DirectoryRow(tableDefs.getNumberOfColumns());

			// if the groupname is changing, make sure the new one
			// doesn't exist yet
			if ((criteria.getColumn(tableDefs.getColumnNumber(nameCol)).equals(
				updateGroupRow.getGroupName())==false)
				&& (updateGroupRow.getGroupName() != null)) {

				// Reached only when a non-null name differs from the stored one. Renaming onto an
				// existing group name fails with EXM_SUS18, the same code addGroupRow uses.
				sCriteria = new DirectoryRow(tableDefs.getNumberOfColumns());
				sCriteria.putColumn(tableDefs.getColumnNumber(nameCol), 
					updateGroupRow.getGroupName());
				sResult = dTable.getFirstRow(sCriteria);
				if (sResult != null) {
					throw new SolServerException("EXM_SUS18",
						updateGroupRow.getGroupName());
				}
				updateRow = new DirectoryRow(tableDefs.getNumberOfColumns());
			}


			// update 
			if (updateGroupRow.getGroupUsers() != null) {
				// Like addGroupRow, only non-null fields go into the update row, so null fields
				// keep their stored values.
				updateRow.putColumn(tableDefs.getColumnNumber(memberCol), 
					formatMembersIntoString(updateGroupRow.getGroupUsers()));
			}

			if (updateGroupRow.getGroupName() != null) 
				updateRow.putColumn(tableDefs.getColumnNumber(nameCol), 
					updateGroupRow.getGroupName());

			if (updateGroupRow.getGroupPassword() != null) 
				updateRow.putColumn(tableDefs.getColumnNumber(passwdCol), 
					updateGroupRow.getGroupPassword());

			if (updateGroupRow.getGroupID() != null) 
				updateRow.putColumn(tableDefs.getColumnNumber(gidCol), 
					updateGroupRow.getGroupID());

			dTable.modifyRow(criteria, updateRow);
		} 
		catch (SolServerException e) { throw e; } 
		catch (DirectoryTableInvalidParameterException e) { throw e; }
		catch (DirectoryTableAccessException e) { throw e; }
		catch (DirectoryTableConnectionException e) { throw e; }
		catch (DirectoryTableException e) { throw e; }
		catch (RuntimeException e) { throw e; }
		finally { if (dTable != null) {dTable.close();} }
	}

	/**
	 * openGroupTable
	 * 
	 * @throws DirectoryTableDoesNotExistException  if the group table does
	 *         not exist
	 */
	private DirectoryTable openGroupTable() throws DirectoryTableException {
		// create table
		DirectoryTable dTable;
		try {
			// A new DirectoryTable instance is created and opened on every call. The caller owns
			// it and must close it.
			dTable = DirectoryTableFactory.getDirectoryTableInstance(scope);
			// open group table
			dTable.open(table);
			return dTable;
		}catch (DirectoryTableInvalidParameterException e) { throw e; }
		catch (DirectoryTableDoesNotExistException e) { throw e; }
		catch (DirectoryTableConnectionException e) { throw e; }
		catch (DirectoryTableException e) { throw e; }
	}

	/**
	 * parseMembersIntoArray
	 * 
	 * @param members a comma delimited string.
	 * @return A String[] of the comma delimited string.
	 */
	public static String[] parseMembersIntoArray(String members) {
		// StringTokenizer skips empty tokens, so "a,,b" gives {"a","b"} and "" gives an empty
		// array. Spaces are kept as part of the names.
		StringTokenizer st = new StringTokenizer(members, ",");
		// countTokens is taken before any token is consumed, so the array is sized to the exact
		// number of names.
		int arrSize = st.countTokens();
		String strArray[] = new String[arrSize];

		int y=0;
		while (st.hasMoreTokens()) strArray[y++] = st.nextToken();
		return strArray;
	}

	/**
	 * translateGIDtoName returns the group name for a group ID, or the
	 * group ID itself if it cannot be found.
	 */
	public String translateGIDtoName (String gid) {
		// The input is returned unchanged when no row matches or when any step fails, including
		// opening the table.
		String returnString=gid;
		DirectoryTable dTable = null;
	
		try {
			dTable = openGroupTable();
			TableDefinitions tableDefs = dTable.getCurrentTableDefinitions();
			DirectoryRow sCriteria = new DirectoryRow(tableDefs.getNumberOfColumns());
			sCriteria.putColumn(tableDefs.getColumnNumber(gidCol), gid);
			DirectoryRow sResult = dTable.getFirstRow(sCriteria);
			if (sResult != null)  {
				returnString = sResult.getColumn(
					tableDefs.getColumnNumber(nameCol));
			}
			dTable.close();
		} catch (Exception e) {
			if (dTable != null) {
				try { dTable.close(); } catch (Exception e2) {}
			}
		}
		return returnString;
	}

	/**
	 * translateNametoGID returns the group ID for a group name, or the
	 * name itself if it cannot be found.
	 */
	public String translateNametoGID (String name)  {
		// The input is returned unchanged when no row matches or when any step fails, including
		// opening the table.
		String returnString=name;
		DirectoryTable dTable = null;
	
		try {
			dTable = openGroupTable();
			TableDefinitions tableDefs = dTable.getCurrentTableDefinitions();
			DirectoryRow sCriteria = new DirectoryRow(tableDefs.getNumberOfColumns());
			sCriteria.putColumn(tableDefs.getColumnNumber(nameCol), name);
			DirectoryRow sResult = dTable.getFirstRow(sCriteria);
			if (sResult != null)  {
				returnString = sResult.getColumn(
					tableDefs.getColumnNumber(gidCol));
			}
			dTable.close();
		} catch (Exception e) {
			if (dTable != null) {
				try { dTable.close(); } catch (Exception e2) {}
			}
		}
		return returnString;
	}

}
