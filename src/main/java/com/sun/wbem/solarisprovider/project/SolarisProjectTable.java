package com.sun.wbem.solarisprovider.project;

import com.sun.wbem.utility.directorytable.DirectoryRow;
import com.sun.wbem.utility.directorytable.DirectoryTable;
import com.sun.wbem.utility.directorytable.DirectoryTableAccessException;
import com.sun.wbem.utility.directorytable.DirectoryTableConnectionException;
import com.sun.wbem.utility.directorytable.DirectoryTableDoesNotExistException;
import com.sun.wbem.utility.directorytable.DirectoryTableException;
import com.sun.wbem.utility.directorytable.DirectoryTableFactory;
import com.sun.wbem.utility.directorytable.DirectoryTableInvalidParameterException;
import com.sun.wbem.utility.directorytable.TableDefinitions;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class SolarisProjectTable {
    /**
     * Class which aggregates methods that access the contents of the
     * project table in the given scope.
     */

    //table Name
    private String table       = new String("project");
    private String emptyString = new String("");
    private String fileType    = new String("File");
    private String nameCol     = "name";
    private String idCol       = "id";
    private String commentCol  = "comment";
    private String userCol     = "user";
    private String groupCol    = "group";
    private String attributeCol = "keyvalue";
    private String scope;
    /** Name of the default project */
    public final String DEFAULT_PROJECT_NAME = "default";

    /** Name of the 'staff' group default project */
    public final String STAFF_PROJECT_NAME = "group.staff";

    /** Prefix to the user specific default project name */
    public static final String USER_DEF_PROJ_PREFIX = "user.";

    /** Prefix to the group specific default project name */
    public static final String GROUP_DEF_PROJ_PREFIX = "group.";

    /**
     * SolarisProjectTable constructor
     * @param scp the scope to access
     */
    public SolarisProjectTable(String scp) {
        scope = scp;
    }

    /**
     * Method which separates group and user names retrieved from the table.
     * @param members comma separated users and groups
     * @param delimit delimiter between names
     * @return parsedArray Array of user/group names
     */
  public static String[] parseMembersIntoArray(String members,
        String delimit){
      // Each character of delimit separates tokens, and runs of delimiters yield no empty names:
      // "a,,b" gives {"a", "b"} and "" gives an empty array.
      StringTokenizer st = new StringTokenizer(members,delimit);

      String[] parsedArray = new String[st.countTokens()];

      int i = 0;
      while (st.hasMoreTokens()){
            parsedArray[i++] = st.nextToken();
      }

      return parsedArray;
  }

  /**
   * Method which formats contents of group/users array into a comma delimited
   * string.
   * @param strArray Array of strings names (group/users names)
   * @return string Comma delimited string of names
   */
  public static String formatMembersIntoString(String[] strArray){
      if (strArray.length == 0){
            return "";
      }

      StringBuffer sb = new StringBuffer(strArray[0]);
      for (int i = 1; i < strArray.length; i++){
            sb.append(",");
            sb.append(strArray[i]);
      }
      return sb.toString();
  }


  /**
   * Method which formats contents of attributes array into a semicolon
   * delimited string.
   * @param strArray Array of strings names (attribute names)
   * @return string Semicolon delimited string of name value pairs
   */
  public static String formatAttributesIntoString(String[] strArray){
      if (strArray.length == 0){
            return "";
      }

      StringBuffer sb = new StringBuffer(strArray[0]);
      for (int i = 1; i < strArray.length; i++){
            sb.append(";");
            sb.append(strArray[i]);
      }
      return sb.toString();
  }

  /**
   * Method to determine a user is a project member.
   * @param user The username to validate
   * @param usersStr The users in the project
   * @return boolean indicated if user is a member of project
   */
  private boolean isProjectMember(String user, String usersStr){
      if (usersStr == null)
            return false;
      if (usersStr == "")
            return false;
      String[] strArray = parseMembersIntoArray(usersStr, ",");

      for (int i = 0; i < strArray.length; i++)
            if (user.compareTo(strArray[i]) == 0)
                  return true;
      return false;
  }

  /**
   * Method to open the project table
   * @return t An open project table
   * @exception DirectoryTableInvalidParameterException
   * @exception DirectoryTableDoesNotExistException
   * @exception DirectoryTableConnectionException
   * @exception DirectoryTableException
   */
  private DirectoryTable openProjectTable() throws DirectoryTableException{
      DirectoryTable t = null;

      try { // open the table
            t = DirectoryTableFactory.getDirectoryTableInstance(scope);
            t.open(table);
      }catch (DirectoryTableInvalidParameterException e) {
            throw e;
      }catch (DirectoryTableDoesNotExistException e) {
            throw e;
      }catch (DirectoryTableConnectionException  e) {
            throw e;
      }catch (DirectoryTableException  e) {
            throw e;
      }

      return t;
  }

  /**
   * Method to get a single row from the project databse.
   * @param prjo The project object containing the
   * name of the requested project.
   * @return prjo Returned Project object
   * @exception DirectoryTableException
   * @exception ProjectException
   */
  public ProjectObj getProjectRow(ProjectObj prjo)
        throws DirectoryTableException ,ProjectException{
      DirectoryRow tableRow      = null;
      TableDefinitions tblDef    = null;
      DirectoryTable directoryTable = null;

      try { // open the table
            directoryTable = openProjectTable();
      }
      catch (DirectoryTableException e){
            throw e;
      }

      try {
            // construct a directoryRow and fill name with input
            tblDef = directoryTable.getCurrentTableDefinitions();
            tableRow = new DirectoryRow(tblDef.getNumberOfColumns());
            tableRow.putColumn(tblDef.getColumnNumber(nameCol),
                  prjo.getProjectName());

            // get the row
            tableRow = directoryTable.getFirstRow(tableRow);
            // A missing project is reported as EXM_PRJ20 with the requested name.
            if (tableRow == null) {
                  throw new ProjectException("EXM_PRJ20",
                        prjo.getProjectName());
            }

            //parse the row contents into projectObj
            prjo.setProjectUsers(parseMembersIntoArray(tableRow.getColumn(
                  tblDef.getColumnNumber(userCol)), ","));
            prjo.setProjectGroups(parseMembersIntoArray(tableRow.getColumn(
                  tblDef.getColumnNumber(groupCol)), ","));
            prjo.setProjectAttributes(parseMembersIntoArray(tableRow.getColumn(
                  tblDef.getColumnNumber(attributeCol)), ";"));
            prjo.setProjectID(tableRow.getColumn(
                  tblDef.getColumnNumber(idCol)));
            prjo.setProjectDescription(tableRow.getColumn(
                  tblDef.getColumnNumber(commentCol)));

      }catch (DirectoryTableInvalidParameterException e) {
            throw e;
      }catch (DirectoryTableAccessException e) {
            throw e;
      }catch (DirectoryTableConnectionException e) {
            throw e;
      }catch (DirectoryTableException  e) {
            throw e;
      }catch (ProjectException e){
            throw(e) ;
      }catch (Exception  e) {
            throw new RuntimeException(e);
      }finally {
            if (directoryTable != null) {
                  directoryTable.close();
            }
      }
      return prjo;
  }

  /**
   * Method to add a single row to the project table.
   * @param newRow The project object to add
   * @exception DirectoryTableException
   * @exception ProjectException
   */
  public void addProjectRow(ProjectObj newRow) throws DirectoryTableException
                                                , ProjectException{
      DirectoryRow tableRow      = null;
      TableDefinitions tblDef    = null;
      DirectoryTable directoryTable = null;

      try { // open the table
            directoryTable = openProjectTable();
      }
      catch (DirectoryTableException e){
            throw e;
      }

      try{
            // construct a directoryRow and fill name with input
            tblDef = directoryTable.getCurrentTableDefinitions();
            tableRow = new DirectoryRow(tblDef.getNumberOfColumns());

            if(newRow.getProjectName() != null){
                  tableRow.putColumn(tblDef.getColumnNumber(nameCol),
                        newRow.getProjectName());
                  tableRow = directoryTable.getFirstRow(tableRow);
            }

            // A null project name leaves tableRow as the fresh, non-null row built above, so such
            // an add is refused with EXM_PRJ21 just like a name that already exists.
            if (tableRow != null){
                   throw new ProjectException("EXM_PRJ21",
                        newRow.getProjectName());
            } else {
                           tableRow = new DirectoryRow(
                                          tblDef.getNumberOfColumns());

                           if (newRow.getProjectID() != null){
                               validateAddProject(newRow);
                                  tableRow.putColumn(tblDef.getColumnNumber(idCol)
                                              , newRow.getProjectID());
                                  tableRow = directoryTable.getFirstRow(tableRow);
                                  if (tableRow == null)
                                        tableRow = new DirectoryRow(
                                              tblDef.getNumberOfColumns());
                 }
            }

            // set new data into the row
            if(newRow.getProjectName() != null){
                  tableRow.putColumn(tblDef.getColumnNumber(nameCol),
                  newRow.getProjectName());
            }

            if (newRow.getProjectID() != null) {
                  tableRow.putColumn(tblDef.getColumnNumber(idCol),
                        newRow.getProjectID());
            }
            if(newRow.getProjectDescription() != null){
                  tableRow.putColumn(tblDef.getColumnNumber(commentCol),
                  newRow.getProjectDescription());
            }
            if(newRow.getProjectAttributes() != null){
                  tableRow.putColumn(tblDef.getColumnNumber(attributeCol),
                        formatAttributesIntoString(
                        newRow.getProjectAttributes()));
            }
            if(newRow.getProjectUsers() != null){
                  tableRow.putColumn(tblDef.getColumnNumber(userCol),
                        formatMembersIntoString(newRow.getProjectUsers()));
            }
            if(newRow.getProjectGroups() != null){
                  tableRow.putColumn(tblDef.getColumnNumber(groupCol),
                        formatMembersIntoString(newRow.getProjectGroups()));
            }

            //update the table with the modified row
            directoryTable.addRow(tableRow);
      }catch (ProjectException e) {
            throw e;
      }catch (DirectoryTableInvalidParameterException e) {
            throw e;
      }catch (DirectoryTableAccessException e) {
            throw e;
      }catch (DirectoryTableConnectionException e) {
            throw e;
      }catch (DirectoryTableException  e) {
            throw e;
      }catch (Exception  e) {
            throw new RuntimeException(e);
      }finally {
            if (directoryTable != null) {
                  directoryTable.close();
            }
      }
      return;
  }

  /**
   * Method to update a single row in the project table.
   * @param newRow The new contents of the row.
   * @exception DirectoryTableException
   * @exception ProjectException
   */
  public void modifyProjectRow(ProjectObj newRow)
        throws DirectoryTableException ,ProjectException{
      DirectoryRow tableRow      = null;
      DirectoryRow tmpRow        = null;
      TableDefinitions tblDef    = null;
      DirectoryTable directoryTable = null;

      try { // open the table
            directoryTable = openProjectTable();
      }
      catch (DirectoryTableException e){
            throw e;
      }

      try {
            // construct a directoryRow and fill name with input
            tblDef = directoryTable.getCurrentTableDefinitions();
            tableRow = new DirectoryRow(tblDef.getNumberOfColumns());

            if(newRow.getProjectName() != null){
                  tableRow.putColumn(tblDef.getColumnNumber(nameCol),
                  newRow.getProjectName());

                  // get the row
                  tableRow = directoryTable.getFirstRow(tableRow);
                  // A project that does not exist yet is created through addProjectRow, so a
                  // modify also acts as an add and runs its validation.
                  if (tableRow == null){
                        addProjectRow(newRow);
                        return;
                 }
            }

            // If we are trying to modify the "default" project we must pass
            // in the default name and proj. ID "3" and no other attributes.
            if(newRow.getProjectName().equals(DEFAULT_PROJECT_NAME)){
                  if(!"3".equals(newRow.getProjectID()))
                        throw new ProjectException("EXM_PRJ26");
                  if(newRow.getProjectUsers() != null ||
                        newRow.getProjectGroups() != null ||
                        newRow.getProjectDescription() != null ||
                        newRow.getProjectAttributes() != null){
                        throw new ProjectException("EXM_PRJ27");
                        }
            }

            tmpRow = new DirectoryRow(tblDef.getNumberOfColumns());

            //If the new name (if specified) is different from the name
            //of the existing row, do a lookup of the row specified by
            //the new name and throw an exception if anything is found.
            if (tableRow.getColumn(tblDef.getColumnNumber(nameCol))
                    .equals(newRow.getProjectName())==false
                    && newRow.getProjectName() != null){
                  tmpRow.putColumn(tblDef.getColumnNumber(nameCol),
                  newRow.getProjectName());
                  tmpRow = directoryTable.getFirstRow(tmpRow);
                  if (tmpRow != null)
                        throw new ProjectException("EXM_PRJ20",
                        newRow.getProjectName());
                  // The lookup above replaced tmpRow with a query result or null, so a fresh empty
                  // row is needed before the new values are filled in.
                  tmpRow = new DirectoryRow(tblDef.getNumberOfColumns());
            }

            if (newRow.getProjectID() != null){
                  tableRow.putColumn(tblDef.getColumnNumber(idCol),
                        newRow.getProjectID());
                 }
            if (newRow.getProjectUsers() != null){
                  tmpRow.putColumn(tblDef.getColumnNumber(userCol),
                        formatMembersIntoString(newRow.getProjectUsers()));
                 }
            if (newRow.getProjectGroups() != null){
                  tmpRow.putColumn(tblDef.getColumnNumber(groupCol),
                        formatMembersIntoString(newRow.getProjectGroups()));
                 }

            //fill the replacement row with the supplied values
            if(newRow.getProjectName() != null){
                  tmpRow.putColumn(tblDef.getColumnNumber(nameCol),
                  newRow.getProjectName());
            }
            if(newRow.getProjectDescription() != null){
                  tmpRow.putColumn(tblDef.getColumnNumber(commentCol),
                  newRow.getProjectDescription());
            }
            if (newRow.getProjectID() != null){
                  tmpRow.putColumn(tblDef.getColumnNumber(idCol),
                        newRow.getProjectID());
            }
            if (newRow.getProjectAttributes() != null){
                  tmpRow.putColumn(tblDef.getColumnNumber(attributeCol),
                        formatAttributesIntoString(
                        newRow.getProjectAttributes()));
            }

            //update the table with the modified row
            directoryTable.modifyRow(tableRow, tmpRow);
      }catch (ProjectException pe) {
            throw(pe);
      }catch (DirectoryTableInvalidParameterException e) {
            throw(e);
      }catch (DirectoryTableAccessException e) {
            throw(e);
      }catch (DirectoryTableConnectionException e) {
            throw(e);
      }catch (DirectoryTableException  e) {
            throw(e);
      }catch (Exception  e) {
            throw new RuntimeException(e);
      }finally {
            if (directoryTable != null) {
                  directoryTable.close();
            }
      }
      return;
  }

  /**
   * Method to delete a single row from the project database.
   * @param deleteProjRow The project object indicating the
   * project to delete.
   * @exception DirectoryTableException
   */
  public void deleteProjectRow(ProjectObj deleteProjRow)
        throws DirectoryTableException ,Exception {
      DirectoryRow tableRow      = null;
      TableDefinitions tblDef    = null;
      DirectoryTable directoryTable = null;

      try { // open the table
            directoryTable = openProjectTable();
      }
      catch (DirectoryTableException e){
            throw e;
      }

      try {
            // construct a directoryRow and fill name with input
            tblDef = directoryTable.getCurrentTableDefinitions();
            tableRow = new DirectoryRow(tblDef.getNumberOfColumns());
            tableRow.putColumn(tblDef.getColumnNumber(nameCol),
            deleteProjRow.getProjectName());

            // get the row
            tableRow = directoryTable.getFirstRow(tableRow);
            if (tableRow == null) {
                  return;
            }

            directoryTable.deleteRow(tableRow);
      }catch (DirectoryTableInvalidParameterException e) {
            throw e;
      }catch (DirectoryTableAccessException e) {
            throw e;
      }catch (DirectoryTableConnectionException e) {
            throw e;
      }catch (DirectoryTableException  e) {
            throw e;
      }catch (Exception  e) {
            throw e;
      }finally {
            if (directoryTable != null) {
                  directoryTable.close();
            }
      }
      return;
  }

  /**
   * Method to get all rows from the project table.
   * @return projRows A Vector of all rows in the project table.
   * @exception DirectoryTableException
   */
  public Vector getAllProjectRows() throws DirectoryTableException{
      DirectoryRow tableRows = null;
      Vector projRows = new Vector();
      TableDefinitions tblDef = null;
      DirectoryTable directoryTable = null;

      try { // open the table
            directoryTable = openProjectTable();
      }
      catch (DirectoryTableException e){
            throw e;
      }

      try {
            // construct a directoryRow
            tblDef = directoryTable.getCurrentTableDefinitions();
            // get the rows

            //If we get a null DirectoryRow then the table is empty
            tableRows = directoryTable.getAll();
            // A null result from getAll means the table has no rows, so an empty Vector is
            // returned rather than null.
            if (tableRows == null) {
                  return projRows;
            }else{
                  //Construct ProjectObj and place in Vector and return
                  for (int rowCtr = 1;
                        rowCtr <= tableRows.getNumberOfRows(); rowCtr++){
                              ProjectObj proj = new ProjectObj(
                                          tableRows.getColumn(
                                          tblDef.getColumnNumber(nameCol),
                                          rowCtr));
                    proj.setProjectName(tableRows.getColumn(
                                          tblDef.getColumnNumber(nameCol),
                                          rowCtr));
                    proj.setProjectID(tableRows.getColumn(
                                          tblDef.getColumnNumber(idCol),
                                          rowCtr));
                    proj.setProjectDescription(tableRows.getColumn(
                                          tblDef.getColumnNumber(commentCol),
                                          rowCtr));
                    proj.setProjectUsers(
                          parseMembersIntoArray(tableRows.getColumn(
                          tblDef.getColumnNumber(userCol), rowCtr),","));
                    proj.setProjectGroups(
                          parseMembersIntoArray(tableRows.getColumn(
                          tblDef.getColumnNumber(groupCol), rowCtr),","));
                    proj.setProjectAttributes(
                          parseMembersIntoArray(tableRows.getColumn(
                          tblDef.getColumnNumber(attributeCol), rowCtr),";"));
                    projRows.addElement(proj);
                  }
            }
      }catch (DirectoryTableInvalidParameterException e) {
            throw e;
      }catch (DirectoryTableAccessException e) {
            throw e;
      }catch (DirectoryTableConnectionException e) {
            throw e;
      }catch (DirectoryTableException  e) {
            throw e;
      }finally {
            if (directoryTable != null) {
                  directoryTable.close();
            }
      }
      return projRows;
  }

  /**
   * Method to check if ID being added already exists in the database
   * @param projId project ID
   * @return A boolean value true if a duplicate ID is found
   */
  private boolean isDuplicateID(String projId){
      boolean duplicateID = false;

      try{
            Vector projRows = getAllProjectRows();
            ProjectObj proj = null;

            Enumeration projsEnum = projRows.elements();

            while (projsEnum.hasMoreElements()) {
                  proj = (ProjectObj)projsEnum.nextElement();
                  // IDs are compared without regard to case; a stored null ID never matches.
                  if (projId.equalsIgnoreCase(proj.getProjectID())){
                        duplicateID = true;
                        break;
                              }
            }
      }catch(DirectoryTableInvalidParameterException e){
            return false;
      }catch(DirectoryTableAccessException e){
            return false;
      }catch(DirectoryTableConnectionException e){
            return false;
      }catch(DirectoryTableException e){
            return false;
      }
      return duplicateID;
  }

  /**
   * Method to check if a project name is a default project name
   * @param projectName the project name
   * @return A boolean value true if project name is a default project name
   */
  private boolean isDefaultProjectName(String projectName) {
      // The catch makes a null name return false instead of throwing.
      try {
            if ( isUserGroupProjectName(projectName) ||
                  projectName.equals(DEFAULT_PROJECT_NAME))
                  return true;
      } catch(Exception e) {
            return false;
      }
      return false;
  }

  /**
   * Method to check if a project name is a default group or user project name
   * @param projectName the project name
   * @return A boolean value true if project name is a default group or
   * user project name
   */
  private boolean isUserGroupProjectName(String projectName) {
      // Both prefixes end with a dot, so "user.x" and "group.x" match while "users" and "groupx"
      // do not.
      try {
            if ( projectName.startsWith(USER_DEF_PROJ_PREFIX) ||
                  projectName.startsWith(GROUP_DEF_PROJ_PREFIX))
                  return true;
      } catch(Exception e) {
            return false;
      }
      return false;
  }

  /**
   * Method to determine is a project ID is valid
   * @param id String Name of id to validate
   * @return A boolean value true if ID is in the valid range
   */
  private boolean isValidID(String id){
      // Every int is at most Integer.MAX_VALUE, so only the lower bound can actually reject a
      // parsed value.
      final int maxID = Integer.MAX_VALUE;
      // Valid IDs run from 100 up to Integer.MAX_VALUE inclusive; "99" is rejected and "100" is
      // accepted.
      final int minID = 100;

      // Text that is not a whole number, including values beyond the int range, fails to parse and
      // is rejected.
      try{
            Integer intID = new Integer (id);
            if (intID.intValue() >= minID &&
                  intID.intValue() <= maxID)
                  return true;
      }catch(NumberFormatException e){
            return false;
      }
      return false;
  }

   /**
   * Method to validate the specified project data for add.
   * @param proj The project object to validate
   */
  private void validateAddProject(ProjectObj proj)
        throws ProjectException{

      try {
      String projID = proj.getProjectID();
      String projName = proj.getProjectName();

      // Names starting with "user." or "group." skip every check below, including the ID range and
      // the duplicate ID scan.
      if (isUserGroupProjectName(projName)) {
            // Skip project id tests
            return;
      }

      // If we are trying to add the "default" project we must pass
      // in the default name and proj. ID "3" and no other attributes.
      if(projName.equals(DEFAULT_PROJECT_NAME)){
           if(!projID.equals("3"))
               throw new ProjectException("EXM_PRJ26");
           if(proj.getProjectUsers() != null ||
                 proj.getProjectGroups() != null ||
                 proj.getProjectDescription() != null ||
                 proj.getProjectAttributes() != null){
                 throw new ProjectException("EXM_PRJ27");
           }
      }

      Vector prjs = getAllProjectRows();
      ProjectObj prj = null;

      boolean duplicateID =false;
      boolean duplicateName =false;

      Enumeration prjsEnum = prjs.elements();

      while (prjsEnum.hasMoreElements()) {
            prj = (ProjectObj)prjsEnum.nextElement();
            if (prj != null &&
                  projID.equalsIgnoreCase(prj.getProjectID())){
                  // An ID clash counts only when the project already holding that ID is not one of
                  // the default names ("default", "user." or "group." prefixed), so those projects
                  // may share an ID with a new one.
                  if (isDefaultProjectName(prj.getProjectName()) == false){
                        duplicateID = true;
                  }
                  duplicateName = true;
            }
            if (duplicateID == true)
                  break;
      }

      if (isValidID(projID) == false){
            throw new ProjectException("EXM_PRJ23",projID);
      }
      if (duplicateID)
            throw new ProjectException("EXM_PRJ22",projID);

      }catch(DirectoryTableInvalidParameterException e){
            return;
      }catch(DirectoryTableAccessException e){
            return;
      }catch(DirectoryTableConnectionException e){
            return;
      }catch(DirectoryTableException e){
            return;
      }
  }
}
