/*
 * Adds, deletes, modifies and reads users by combining several naming-service tables: passwd,
 * shadow, group, automount, email aliases and user attributes, each opened with the same scope
 * string. In each write method one step (the passwd row, and in modifyUser also the shadow rename)
 * throws UserException at once when it fails. Every other step records its failure as a flag in a
 * PartialSuccessObject kept in the psObj field, and a non-null psObj at the end turns the call
 * into a UserException that reports a partial result. The read methods build full or light user
 * objects and split passwd rows into roles and non-roles using the role names from the
 * user-attribute table. All public methods are synchronized on the instance, so the shared psObj
 * field is used by one call at a time per wrapper; writeLog returns the id that becomes each
 * exception's message.
 */
package com.sun.wbem.solarisprovider.usermgr.users;

import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.solarisprovider.common.ProviderDirectoryFilter;
import com.sun.wbem.solarisprovider.common.ProviderUtility;
import com.sun.wbem.solarisprovider.usermgr.aliases.EmailAliasObj;
import com.sun.wbem.solarisprovider.usermgr.aliases.SolarisAliasesTable;
import com.sun.wbem.solarisprovider.usermgr.common.GroupNotFoundException;
import com.sun.wbem.solarisprovider.usermgr.common.SolServerException;
import com.sun.wbem.solarisprovider.usermgr.common.UserException;
import com.sun.wbem.solarisprovider.usermgr.common.UserMgrIDAlreadyInUseException;
import com.sun.wbem.solarisprovider.usermgr.common.UserMgrNameAlreadyInUseException;
import com.sun.wbem.solarisprovider.usermgr.common.UserMgrNameNotFoundException;
import com.sun.wbem.solarisprovider.usermgr.groups.GroupObj;
import com.sun.wbem.solarisprovider.usermgr.groups.SolGroupAttr;
import com.sun.wbem.solarisprovider.usermgr.groups.SolarisGroupTable;
import com.sun.wbem.utility.directorytable.DirectoryTableAccessException;
import com.sun.wbem.utility.directorytable.DirectoryTableConnectionException;
import com.sun.wbem.utility.directorytable.DirectoryTableDoesNotExistException;
import com.sun.wbem.utility.directorytable.DirectoryTableInvalidParameterException;
import com.sun.wbem.utility.directorytable.DirectoryTableRowNotFoundException;
import com.sun.wbem.utility.directorytable.DirectoryTableRowNotUniqueException;

import java.net.InetAddress;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class UMgrWrapper {
	
	/**
	 * deleteUser and modifyUser refuse a UID equal to any of these three values, and any UID below
	 * 100. The fields are public and not final, so other code can reassign them.
	 */
	public static int NOBODY = 60001;
	public static int NOACCESS = 60002;
	public static int NOBODY4 = 65534;
	/**
	 * Used for logging only by the list methods (getAllFlatUsers, getAllLightRoles,
	 * getAllLightUsers); the add, delete, modify and getUser methods log through their pu argument
	 * instead.
	 */
	ProviderUtility provUtil = null;
	/**
	 * Handed unchanged to every table constructor in this class, so each table a method opens
	 * works against the same scope.
	 */
	private String scope = "";
	/**
	 * Right checked with pu.testRights in modifyUser before a forced or changed password is
	 * written to the shadow table.
	 */
	private static final String USER_PSWD_RIGHT = "solaris.admin.usermgr.pswd";
	/**
	 * Set to null at the start of each write method and created by the first secondary step that
	 * fails; later failures add flags to the same object. A non-null value at the end makes the
	 * call throw.
	 */
	PartialSuccessObject psObj;

	
/**
 *    Create a new UMgrWrapper instance
 */

	public UMgrWrapper(ProviderUtility pu, String s) {
		// Only stores the two references; no table is opened until a method runs.
		provUtil = pu;
		scope = s;
	}

	
/**
 *   This method will add one user to both the passwd table and the 
 *   shadow table, and then to its secondary groups, user attributes,
 *   automount and email alias tables.
 *
 *   @param userObj  The user to add.
 *   @param pu  The provider utility used for logging
 *   @param USR_Ref  The object path of the user
 */

    	public synchronized void  addUser(FlatUserObj userObj, ProviderUtility pu, CIMObjectPath USR_Ref)
		throws UserException

{
	String userName = userObj.getUserName();

	// Name syntax is checked before any table is touched, so a bad name leaves every table
	// unchanged.
	if (!CheckSyntax.isNameOK(userObj.getUserName())){
		String ExceptID = pu.writeLog( 2, 
				   "LM_2043", "LM_2088", userName, null, null, null);
		throw new UserException(ExceptID);
		
	}

	// Only emptiness is checked here; the UID is not parsed in addUser.
	if ((userObj.getUserUID()==null)||
	    (userObj.getUserUID().trim().length()==0)){

		String ExceptID = pu.writeLog( 2, 
		    "LM_2043", "LM_2517", userName, null, null, null);
		throw new UserException(ExceptID);
		
	}


	SolarisPasswdTable uTable = null;
	SolarisShadowTable sTable = null;

	// Cleared so that flags left by an earlier call on this instance cannot make this add look
	// partial.
	psObj = null;
    //
    // add password entry
    //
	try
	{
	    // Both tables are built inside this try, so an error while constructing the shadow table
	    // is handled by the same catches and aborts before anything is written.
	    uTable = new SolarisPasswdTable(scope);
	    sTable = new SolarisShadowTable(scope);
	    // The passwd row is the only step of the add whose failure aborts it. A duplicate UID and
	    // a duplicate name get separate messages.
	    uTable.addPasswdRow(userObj);
	}
	catch(UserMgrIDAlreadyInUseException e)
	{
		String ExceptID = pu.writeLog( 2, 
		    "LM_2048", "LM_2519", userName, null, null, null);
		throw new UserException(ExceptID);
	}
	catch(UserMgrNameAlreadyInUseException e)
	{
		// A duplicate name is rethrown as UserMgrNameAlreadyInUseException instead of a plain
		// UserException, so callers can tell this case apart.
		String ExceptID = pu.writeLog( 2, 
		    "LM_2048", "LM_2518", userName, null, null, null);
		throw new UserMgrNameAlreadyInUseException(ExceptID);
	}
	catch(DirectoryTableInvalidParameterException e)
	{
		String ExceptID = pu.writeLog( 2, 
				   "LM_2043", "LM_2510", userName, null, null, null);
		throw new UserException(ExceptID);
	}
	catch(DirectoryTableAccessException e)
	{
		String ExceptID = pu.writeLog( 2, 
					   "LM_2043", "LM_2512", userName, null, null, null);
		throw new UserException(ExceptID);
	}
	catch(DirectoryTableDoesNotExistException e)
	{
		String ExceptID = pu.writeLog( 2, 
					  "LM_2043", "LM_2511", userName, null, null, null);
		throw new UserException(ExceptID);
	}
	catch(DirectoryTableConnectionException e)
	{
		String ExceptID = pu.writeLog( 2, 
				"LM_2043", "LM_2514", userName, null, null, null);
		throw new UserException(ExceptID);
	}
	//
	// Process other exceptions.
	//
	catch(Exception e)
	{
		String ExceptID = pu.writeLog( 2, 
				"LM_2043", "LM_2515", userName, e.getLocalizedMessage(), null, null);
		throw new UserException(ExceptID);
	}

	// The has-password flag is set only when a non-blank current password was supplied. It is set
	// before addShadowRow builds the shadow row from userObj.
	if ((userObj.getCurPassword()!= null)&&(userObj.getCurPassword().trim().length() >0))
		userObj.setHasPasswd(true);

	try
	{
	    // From here on the passwd row already exists, so failures are recorded in psObj instead of
	    // thrown. A missing shadow table is the one exception; it aborts and leaves the passwd row
	    // in place.
	    sTable.addShadowRow(userObj, pu);
 	}
	catch(DirectoryTableInvalidParameterException e)
	{
            //
            // this is a partial add
            //
	psObj = new PartialSuccessObject();
	psObj.setShadowFailed(true);
	userObj.setPSobj(psObj);
		pu.writeLog( 2, 
				   "LM_2024", "LM_2730", userName, null, null, null);
	}
	catch(DirectoryTableAccessException e)
	{
            //
            // this is a partial add
            //
		psObj = new PartialSuccessObject();
		psObj.setShadowFailed(true);
		userObj.setPSobj(psObj);
		pu.writeLog( 2, 
				   "LM_2024", "LM_2732", userName, null, null, null);
	}
	catch(DirectoryTableConnectionException e)
	{
            //
            // this is a partial add
            //
		psObj = new PartialSuccessObject();
		psObj.setShadowFailed(true);
		userObj.setPSobj(psObj);
		pu.writeLog( 2, 
				   "LM_2024", "LM_2734", userName, null, null, null);           
	}
	catch(DirectoryTableDoesNotExistException e)
	{
		// A missing shadow table is treated as fatal, unlike the other shadow errors above and
		// below.
		String ExceptID = pu.writeLog( 2, 
					   "LM_2043", "LM_2731", userName, null, null, null); 
		throw new UserException(ExceptID);
	}

	//
	// Process other exceptions.
	//
	catch(Exception e)
	{
            //
            // this is a partial add
            //
		psObj = new PartialSuccessObject();
		psObj.setShadowFailed(true);
		userObj.setPSobj(psObj);
	
			pu.writeLog( 2, 
				"LM_2024", "LM_2735", userName, e.getLocalizedMessage(), null, null);

	}
	
        //
        // add to secondary groups
        //
	if (userObj.getSecondaryGroups() != null && 
		userObj.getSecondaryGroups().size() != 0 ){
	    String gRoup;
	    GroupObj newGroup;
	    Vector secondaryGroups = userObj.getSecondaryGroups();
	    // performAddUsersToGroup takes an array of names, so the single user is wrapped in a
	    // one-element array.
	    String [] userIn = { "" };
	    userIn[0] = userObj.getUserName();
	    
	    // One GroupObj is reused; only its name changes per pass, and performAddUsersToGroup reads
	    // the stored row for it each time.
	    newGroup = new GroupObj();
	    for (int ii = 0; ii < secondaryGroups.size(); ii++){
		gRoup = (String)secondaryGroups.elementAt(ii);
		newGroup.setGroupName(gRoup);
		// Each group has its own try, so a failing group sets the group flag and the loop goes on.
		// For example, with groups [g1, g2] where adding to g1 throws, g1 is logged and flagged
		// and g2 is still tried.
		try	{
		    performAddUsersToGroup(newGroup, userIn);
		} 
		catch (DirectoryTableInvalidParameterException e) { 
		    // The first failing step creates psObj and later ones reuse it. userObj is given the
		    // object so the caller can see which steps failed.
		    if ( psObj == null )
			    psObj = new PartialSuccessObject();
		    psObj.setGroupFailed(true);
		    userObj.setPSobj(psObj);
			pu.writeLog( 2, 
				"LM_2024", "LM_2180", null, null, null, null);
		} 
		catch (DirectoryTableAccessException e) { 
		    if ( psObj == null )
			    psObj = new PartialSuccessObject();
		    psObj.setGroupFailed(true);
		    userObj.setPSobj(psObj);
			pu.writeLog( 2, 
				"LM_2024", "LM_2182", null, null, null, null);
		} 
		catch (DirectoryTableConnectionException e) { 
		    if ( psObj == null )
			    psObj = new PartialSuccessObject();
		    psObj.setGroupFailed(true);
		    userObj.setPSobj(psObj);
			pu.writeLog( 2, 
				"LM_2024", "LM_2184", null, null, null, null);
		} 
		catch (GroupNotFoundException e) { 
		    if ( psObj == null )
			    psObj = new PartialSuccessObject();
		    psObj.setGroupFailed(true);
		    userObj.setPSobj(psObj);
			pu.writeLog( 2, 
				"LM_2024", "LM_2921", userName, newGroup.getGroupName(), null, null);
		} 
		//
		// Process other exceptions.
		//
		catch (Exception e) { 
		    if ( psObj == null )
			    psObj = new PartialSuccessObject();
		    psObj.setGroupFailed(true);
		    userObj.setPSobj(psObj);
				pu.writeLog( 2, 
					 "LM_2024", "LM_2185", e.getLocalizedMessage(), null, null, null);           
		}
	    }
	}


	//
	// Add the user attributes.
	//
	
	if (userObj.getAttrKey() != null) {
	    // The attribute entry is built from the attr key string; this whole step runs only when an
	    // attr key is present.
	    UserAttrObj ua = new UserAttrObj(userObj.getUserName());
	    ua.putAttributeString(userObj.getAttrKey());
	    // The type is coerced: null, or anything other than normal or role, becomes normal. For
	    // example, "admin" is stored as normal. Without an attr key this coercion does not happen,
	    // and the type is used as given in the email check below.
	    if (userObj.getUserType() == null)
		userObj.setUserType("normal");
	    if ((!userObj.getUserType().equals("normal"))&&
		(!userObj.getUserType().equals("role")))
		userObj.setUserType("normal");
	    ua.setUserType(userObj.getUserType());

	    try	{
		// A UserException and any other exception are handled the same way: both set the
		// user-attribute flag and log the same message id.
		UserAttrUpdate UAU = new UserAttrUpdate(pu, scope);
		UAU.userAttrAdd(userObj.getUserName(), userObj.getUserType(),ua);
	    } catch (UserException ue) {
	    	pu.writeLog( 2, 
				"LM_2024", "LM_2914", userName, ue.getLocalizedMessage(), null, null);
		if ( psObj == null )
			psObj = new PartialSuccessObject();
		psObj.setUserattrFailed(true);
	 	userObj.setPSobj(psObj);
	    } 
	    //
	    // Process other exceptions.
	    //
	    catch(Exception e)	    {
		if ( psObj == null )
			psObj = new PartialSuccessObject();
		psObj.setUserattrFailed(true);
		userObj.setPSobj(psObj);

			pu.writeLog( 2, 
				"LM_2024", "LM_2914", userName, e.getLocalizedMessage(), null, null);
		}
	}

	//
	// Add the automount information.
	//
	
	if (userObj.getAutoMountHomeDir()) {
	    // An automount row is added only when userObj asks for an automounted home directory.
	    SolarisAutoHomeTable autohomeTable =
		new SolarisAutoHomeTable(scope);
	    try	{
		autohomeTable.addAutoHomeRow(userObj);
	    } 
	    catch(DirectoryTableInvalidParameterException e){
		if ( psObj == null )
			psObj = new PartialSuccessObject();
		psObj.setAutohomeFailed(true);
		userObj.setPSobj(psObj);
			pu.writeLog( 2, 
				"LM_2024", "LM_2830", userName, null, null, null);

	    }
	    catch(DirectoryTableAccessException e)
	    {
		if ( psObj == null )
			psObj = new PartialSuccessObject();
		psObj.setAutohomeFailed(true);
		userObj.setPSobj(psObj);
			pu.writeLog( 2, 
				   "LM_2024", "LM_2832", userName, null, null, null);
	    }
	    catch(DirectoryTableConnectionException e)
	    {
		if ( psObj == null )
			psObj = new PartialSuccessObject();
		psObj.setAutohomeFailed(true);
		userObj.setPSobj(psObj);
			pu.writeLog( 2, 
				   "LM_2024", "LM_2834", userName, null, null, null);
	    }
	    //
	    // Process other exceptions.
	    //
	    catch(Exception e)
	    {
		if ( psObj == null )
			psObj = new PartialSuccessObject();
		psObj.setAutohomeFailed(true);
		userObj.setPSobj(psObj);
			pu.writeLog( 2, 
				   "LM_2024", "LM_2835", userName, e.getLocalizedMessage(), null, null);
	    }
	}
    //
	// Add the email information, if there is an entry in
	// the table already it is replaced; only where a mail server is known.
	//
	
	if (userObj.getUserType().equals("normal") && userObj.getMailServer() != null
	    && userObj.getMailServer().length() > 0) {
	    // The alias maps the user name to name@server. For example, user ann with mail server
	    // mhost gets the expansion ann@mhost. This runs only for normal users with a non-empty
	    // mail server.
	    EmailAliasObj emailObj = new EmailAliasObj(userObj.getUserName());
	    SolarisAliasesTable alTable =
		new SolarisAliasesTable(scope);

	    emailObj.setAliasExpansion(new String(userObj.getUserName() + "@" + userObj.getMailServer()));

	    try	{
		// If a row with that alias name already exists, it is replaced with modifyEmailRow, keyed
		// by the user name, instead of being reported as a failure.
		alTable.addEmailRow(emailObj);
	    } 
	    catch(DirectoryTableRowNotUniqueException e){
		String id = emailObj.getAliasName();
		String [] list = { id };
		
		// An existing alias under the same name is replaced. If the replacement fails, it is
		// logged and psObj is marked.
		try {
		    //since alias exists we will need to replace it
		    alTable.modifyEmailRow(emailObj, userObj.getUserName());
		    
		} catch (Exception ee) {
		    if ( psObj == null )
			    psObj = new PartialSuccessObject();
		    psObj.setAliasFailed(true);
		    userObj.setPSobj(psObj);
		    pu.writeLog( 2,
				   "LM_2024", "LM_2900", userName, ee.getLocalizedMessage(), null, null);
		}
	    }
	    //
	    // Process other exceptions.
	    //
	    catch(Exception e)
	    {
		if ( psObj == null )
			psObj = new PartialSuccessObject();
		psObj.setAliasFailed(true);
		userObj.setPSobj(psObj);
			pu.writeLog( 2, 
				   "LM_2024", "LM_2900", userName, e.getLocalizedMessage(), null, null);
	    }


	}
    //
	// if any of the steps failed, report a partial add
	//
	if ( psObj != null) {
		// Any flag set by a secondary step makes the whole add throw, even though the passwd row
		// and every step that worked stay in place. The details are in the PartialSuccessObject on
		// userObj.
		String ExceptID = pu.writeLog( 2, 
				   "LM_2024", "LM_2903", userName, null, null, null);
	    throw new UserException(ExceptID);
	}
	// Level 0 success is logged only when every step succeeded.
	pu.writeLog( 0, 
		       "LM_2045", "LM_2051", userName, null, null, null);
    }


    //===========================================================================|
    //                                                                           |
    //  This method takes in a user to remove from the password file             |
    //  in the naming service, together with its shadow, automount, group,       |
    //  email alias and user attribute entries.                                  |
    //                                                                           |
    //===========================================================================|

    public synchronized void deleteUser(FlatUserObj userObj, ProviderUtility pu) throws Exception
    {
	// Defaults to 100 so that a UID that cannot be parsed passes the guard below. For example,
	// "abc" leaves 100 and is accepted, while "99" or a value equal to NOBODY is refused.
	long theusr = 100 ;
	    
	try {
	    theusr = Long.parseLong(userObj.getUserUID());
	} catch (Exception e) { }

		
	// The refusal happens before any table is touched, so nothing is deleted.
	if ((theusr < 100)||(theusr == NOBODY)||( theusr == NOBODY4 ) || ( theusr == NOACCESS ))   {


		String userName = userObj.getUserName();
	    	String ExceptID = pu.writeLog( 2, 
				   "LM_2047", "LM_2901", userName, null, null, null);
	    	throw new UserException( ExceptID);
	}
		
	SolarisPasswdTable uTable = null;
	SolarisShadowTable sTable = null;

	String userName = userObj.getUserName();

	// Reset so that only failures from this delete are reported.
	psObj = null;
	try    {
	    // The passwd and shadow tables are opened first, so failing to open either aborts before
	    // anything is deleted.
	    uTable = new SolarisPasswdTable(scope);
	} catch (Exception e){	
		String ExceptID = pu.writeLog( 2, 
			    	"LM_2047", "LM_2530", userName, null, null, null);
		throw new UserException( ExceptID);
	}
	try {
	    sTable = new SolarisShadowTable(scope);
	} catch (Exception e){
		String ExceptID = pu.writeLog( 2, 
			    	"LM_2047", "LM_2750", userName, null, null, null);
		throw new UserException( ExceptID);
	}                                   
		

	//
	// delete automount table entry
	//	    
	try    {
	    // Deletion order is automount, shadow, groups, alias, user attributes, and the passwd row
	    // last. The automount, group and alias steps treat a missing row as success.
	    SolarisAutoHomeTable autohomeTable = 
		new SolarisAutoHomeTable(scope);
	    autohomeTable.deleteAutoHomeRow(userObj);
	} catch (DirectoryTableRowNotFoundException e) {
	    // Delete a non-existent entry from automount is not an error
	} 
	//
	// Process other exceptions.
	//
	catch (Exception e) {
    	    if ( psObj == null )
    		    psObj = new PartialSuccessObject();
    	    psObj.setAutohomeFailed(true);
    	    userObj.setPSobj(psObj);
    		pu.writeLog( 2, 
				   "LM_2047", "LM_2855", userName, e.getLocalizedMessage(), null, null);
	}
	//
	//  delete the rows from shadow file
	//	    
	try    {
		// Every shadow failure, including a missing row, sets the shadow flag.
		sTable.deleteShadowRow(userObj, pu);
	} 
	//
	// Process other exceptions.
	//
	catch (Exception e) {
	    if ( psObj == null )
		    psObj = new PartialSuccessObject();
    	   psObj.setShadowFailed(true);
    	    userObj.setPSobj(psObj);
    		pu.writeLog( 2, 
			   "LM_2047", "LM_2755", userName, e.getLocalizedMessage(), null, null);
	}
  

	// This GroupObj first carries the primary group's name and is then renamed for each secondary
	// group in the loop below.
	GroupObj group = new GroupObj();
	group.setGroupName(userObj.getPrimaryGroup());
	String[] userIn = { "" };
	userIn[0] = userObj.getUserName();
    	//
    	// delete the user from the primary group
    	//
	try    {
	    // Removes the user's name from the primary group's member list; a
	    // DirectoryTableRowNotFoundException is ignored.
	    performDeleteUsersFromGroup(group, userIn);
	    
	} catch (DirectoryTableRowNotFoundException e) { 
		// the group itself is not deleted here
	}
	//
	// Process other exceptions.
	//
	catch (Exception e) {
	if ( psObj == null )
		psObj = new PartialSuccessObject();
		psObj.setGroupFailed(true);
		pu.writeLog( 2,"LM_2047", "LM_2902", userName, userObj.getPrimaryGroup(), e.getLocalizedMessage(), null);
	}
    	//
    	// delete the user from all his secondary groups
    	//
	try    {
	    SolarisGroupTable gTable =
	    	new SolarisGroupTable(scope);
	    // getAllSecondaryGroups is given userObj and returns group names. A single try covers the
	    // whole loop, so the first failing group stops the rest, and the group name logged is the
	    // last one set.
	    Vector allGroups = gTable.getAllSecondaryGroups(userObj);
	    for (int ii =0; ii < allGroups.size(); ii++) {
		group.setGroupName((String)allGroups.elementAt(ii));
		performDeleteUsersFromGroup(group, userIn);
	    }
	} catch (DirectoryTableRowNotFoundException e) {            
	} 
	//
	// Process other exceptions.
	//
	catch (Exception e) {
    		    if ( psObj == null )
    			    psObj = new PartialSuccessObject();
    	 		   psObj.setGroupFailed(true);
    				pu.writeLog( 2, 
					   "LM_2047", "LM_2904", userName, group.getGroupName(), e.getLocalizedMessage(), null);
	}
	//  delete the rows from email alias file
	//	    
	try    {
	    // The alias is looked up by the user name. Both a missing row and an unknown name count as
	    // already deleted.
	    EmailAliasObj emls = 
		new EmailAliasObj(userObj.getUserName());
	    SolarisAliasesTable  alTable = 
		new SolarisAliasesTable(scope);
	    alTable.deleteEmailRow(emls);
	} catch (DirectoryTableRowNotFoundException e) {
	    // this is ok, alias could have been deleted with no
	    // side effects
	} catch (UserMgrNameNotFoundException f) {
		//this is ok if there was no alias originally.
		//since many separate processes could have deleted the 
		//alias we just ignore this part.
	}
	//
	// Process other exceptions.
	//
	catch(Exception e)	{
    	   if ( psObj == null )
    		    psObj = new PartialSuccessObject();
    	 	   psObj.setAliasFailed(true);
    		pu.writeLog( 2, 
				   "LM_2047", "LM_2905", userName, e.getLocalizedMessage(), null, null);
	}

	
	//
	// Delete the user attributes
	//
	
	UserAttrObj ua = null;

	// ua stays null when there is no attr key; userAttrDelete is still called with the name and
	// that null.
	if (userObj.getAttrKey() != null) {
	    ua = new UserAttrObj(userObj.getUserName());
	    ua.putAttributeString(userObj.getAttrKey());
	    ua.setUserType(userObj.getUserType());
	}
	
	try {
	    UserAttrUpdate UAU = new UserAttrUpdate(pu, scope);

	    UAU.userAttrDelete(userObj.getUserName(), ua);
	    
	} catch (Exception ue) {
    	if ( psObj == null )
    		psObj = new PartialSuccessObject();
    	    psObj.setUserattrFailed(true);
    	    userObj.setPSobj(psObj);
    		pu.writeLog( 2, 
			   "LM_2047", "LM_2906", userName, ue.getLocalizedMessage(), null, null);	    
	} 
	
	// The passwd row is deleted last. A failure here throws, and the entries already removed above
	// stay removed.
	try {
		
			uTable.deletePasswdRow(userObj);

	} catch (DirectoryTableRowNotFoundException e)	{
		String ExceptID = pu.writeLog( 2, 
		    	"LM_2047", "LM_2536", userName, null, null, null); 
		throw new UserException( ExceptID);
	}
	catch(DirectoryTableInvalidParameterException e)
	{
		String ExceptID = pu.writeLog( 2, 
		    	"LM_2047", "LM_2530", userName,  null, null, null);          
		throw new UserException(ExceptID);
		
	}
  	catch(DirectoryTableAccessException e)
    	{
		String ExceptID = pu.writeLog( 2, 
				   "LM_2047", "LM_2532", userName, null, null, null);         
		throw new UserException( ExceptID);
    	}
	catch(DirectoryTableConnectionException e)
	{
		String ExceptID = pu.writeLog( 2, 
				   "LM_2047", "LM_2534", userName, null, null, null);        
		throw new UserException( ExceptID);
	}
	catch(DirectoryTableDoesNotExistException e)
	{
		String ExceptID = pu.writeLog( 2, 
				   "LM_2047", "LM_2531", userName, null, null, null);  
		throw new UserException( ExceptID);
	}
	//
	// Process other exceptions.
	//
	catch(Exception e)
	{
		String ExceptID = pu.writeLog( 2, 
				   "LM_2047", "LM_2535", userName, e.getLocalizedMessage(), null, null);  
		throw new UserException( ExceptID);
	}


	// The passwd row is gone at this point, but any flag set above still makes the call throw,
	// reporting a partial delete.
	if ( psObj != null ) {
		String ExceptID = pu.writeLog( 2, "LM_2027", "LM_2907", userName, null, null, null);
		throw new UserException(ExceptID);
	}
	pu.writeLog( 0, 
					 "LM_2044", "LM_2052", userName, null, null, null);


    }
    
    // This method returns a vector type that has a list of all the users.
    public synchronized Vector getAllFlatUsers() throws UserException
    {
	// Every passwd row is returned as a full object. An empty table, reported as row-not-found, is
	// an error here rather than an empty vector.
	SolarisPasswdTable uTable = null;
	Vector userList = null; 
      
        try {
	    uTable = new SolarisPasswdTable(scope);
	    userList =uTable.getAllFlatRows();     
	} catch	(DirectoryTableInvalidParameterException e)	{
		String ExceptID = provUtil.writeLog( 2, 
		    	"LM_2042", "LM_2090", null, null, null, null);
		throw new UserException(ExceptID);
	}
        catch(DirectoryTableAccessException e)        {
		String ExceptID = provUtil.writeLog( 2, 
				   "LM_2042", "LM_2092", null, null, null, null);
		throw new UserException( ExceptID);
    	}
	catch(DirectoryTableConnectionException e)	{
		String ExceptID = provUtil.writeLog( 2, 
				   "LM_2042", "LM_2094", null, null, null, null); 
		throw new UserException( ExceptID);
	}
	catch (DirectoryTableRowNotFoundException e) {
		String ExceptID = provUtil.writeLog( 2, 
				   "LM_2042", "LM_2096", null, null, null, null); 
	    throw new UserException( ExceptID);
	} 
	//
	// Process other exceptions.
	//
	catch(Exception e)
	{
		String ExceptID = provUtil.writeLog( 2, 
				   "LM_2042", "LM_2095", e.getLocalizedMessage(), null, null, null);  
		throw new UserException( ExceptID);
	}
	
        return(userList);
    }


    /**
     * Reads the role names from the user-attribute table, then looks up each role's passwd row one
     * at a time. A missing table or no role rows gives an empty vector instead of an error.
     */
    public synchronized Vector getAllLightRoles() throws UserException
    {
	SolarisUserAttrTable uTable = null;
	String[] roles = null;
	Vector availRoles = new Vector();
	// Set by the row-not-found and table-missing cases, which log and fall through to return the
	// empty vector.
	boolean norole = false;

	try {
	    uTable = new SolarisUserAttrTable(scope); 
	    roles =  uTable.getRolesList();     
	} catch	(DirectoryTableInvalidParameterException e)	{
		String ExceptID = provUtil.writeLog( 2, 
		    	"LM_2312", "LM_2610", null, null, null, null);
		throw new UserException(ExceptID);	
	} catch (DirectoryTableAccessException e) {
		String  ExceptID = provUtil.writeLog( 2, 
				   "LM_2312", "LM_2612", null, null, null, null); 
		throw new UserException( ExceptID);
	}
	catch (DirectoryTableConnectionException e) {
		String  ExceptID = provUtil.writeLog( 2, 
				   "LM_2312", "LM_2614", null, null, null, null); 
		throw new UserException( ExceptID);
	} catch (DirectoryTableRowNotFoundException e) {
		provUtil.writeLog( 2, 
				   "LM_2312", "LM_2617", null, null, null, null); 
	    	norole = true;
	} catch (DirectoryTableDoesNotExistException e) {
		provUtil.writeLog( 2, 
				   "LM_2312", "LM_2611", null, null, null, null);
	    	norole = true;
	} 
	//
	// Process other exceptions.
	//
	catch(Exception e) {
	    String  ExceptID = provUtil.writeLog( 2, 
		    	"LM_2312", "LM_2615", e.getLocalizedMessage(), null, null, null);
	    throw new UserException( ExceptID);
	}

	if (norole)
	    return availRoles;

	if (roles.length == 0)
	    return availRoles;

	
	// A LightUserObj holding only the role name is looked up in passwd. If the lookup throws, that
	// name-only object is kept. The result therefore has one element per role name.
	for (int ii=0; ii < roles.length; ii++)
	    {
		LightUserObj item = new LightUserObj();
		item.setUserName(roles[ii]);
		
		try
		    {
			item = getUser(item);
		    }
		catch(Exception e)
		    {

		    }

	       	if (item !=null)
		    item.setUserType("role");

		if (availRoles != null ) 
		    availRoles.addElement(item);
		
	    }
	
        return(availRoles);
    }
    

    /**
     * Gives the same kind of result with a single bulk passwd read: the passwd rows, filtered when
     * filter is non-null, are kept only if their name is a role. Passwd is read only when at least
     * one role exists.
     */
    public synchronized Vector getAllLightRoles(ProviderDirectoryFilter filter) throws UserException
    {
	SolarisPasswdTable uTable = null;
	SolarisUserAttrTable uaTable = null;
	Vector userList = null; 
	Vector availRoles = new Vector();
	String[] roles = null;
	boolean norole = false;


	try {
		uaTable = new SolarisUserAttrTable(scope);  
	    roles =  uaTable.getRolesList();     
	    uTable = new SolarisPasswdTable(scope);
	    if (roles !=null && roles.length > 0) {
	    	if (filter==null) userList = uTable.getAllLightRows();
		else userList = uTable.getAllLightRows(filter);
	    }     
	} catch	(DirectoryTableInvalidParameterException e)	{
			String ExceptID = provUtil.writeLog( 2, 
				"LM_2312", "LM_2610", null, null, null, null);
			throw new UserException(ExceptID);	
	} catch (DirectoryTableAccessException e) {
			String ExceptID = provUtil.writeLog( 2, 
				    "LM_2312", "LM_2612", null, null, null, null);
			throw new UserException( ExceptID);
	}
	catch (DirectoryTableConnectionException e) {
			String ExceptID = provUtil.writeLog( 2, 
				    "LM_2312", "LM_2614", null, null, null, null);
			throw new UserException( ExceptID);
	} catch (DirectoryTableRowNotFoundException e) {
			provUtil.writeLog( 2, 
				    "LM_2312", "LM_2617", null, null, null, null);
	    	norole = true;
	} catch (DirectoryTableDoesNotExistException e) {
			provUtil.writeLog( 2, 
				    "LM_2312", "LM_2611", null, null, null, null);
	    	norole = true;
	} 
	catch(Exception e) {
		String ExceptID = provUtil.writeLog( 2, 
			    "LM_2312", "LM_2615", e.getLocalizedMessage(), null, null, null);
		throw new UserException( ExceptID);
	}

	if (norole)   return availRoles;

	if (roles.length == 0) return availRoles;

	// The Hashtable serves as a set of role names. For example, roles [r1] and users [u1, r1] give
	// [r1]. A role with no passwd row, or one removed by the filter, is left out of the result,
	// unlike in the no-argument version.
	Hashtable table = new Hashtable();
	for (int ii=0; ii < roles.length; ii++) table.put(roles[ii],roles[ii]);
	for (int ii=0; ii < userList.size(); ii++) {
		if (table.get(((LightUserObj)userList.elementAt(ii)).getUserName())!=null) {
			availRoles.addElement(userList.elementAt(ii));				
		}
	}
		
        return(availRoles);
    }
    
    
    // A vector is returned indicating the list of users contained within the
    // password file.
    public synchronized Vector getAllLightUsers() throws UserException
    {
	//
	// Get all the users
	
		Vector result = null;
		try {
			// Delegates with a null filter, which makes the overload read every passwd row.
			result = getAllLightUsers(null);
		}
		catch (UserException ue) {
			throw ue;
	    }
		return result;
    }
    
    // A vector is returned indicating the list of users contained within the
    // password file, leaving out the roles.
    public synchronized Vector getAllLightUsers(ProviderDirectoryFilter filter) throws UserException
    {
	// Reads passwd first, where every error is fatal, an empty table included. It then removes
	// role names. For example, users [u1, r1] with roles [r1] give [u1].
	SolarisPasswdTable uTable = null;
	Vector userList = null; 
	// In this method availRoles collects the users that are not roles.
	Vector availRoles = new Vector();
	String[] roles = null;
       
        try {
	    uTable = new SolarisPasswdTable(scope);
	    if (filter==null) userList = uTable.getAllLightRows();
	    else userList = uTable.getAllLightRows(filter);
	} catch	(DirectoryTableInvalidParameterException e)	{
			String ExceptID = provUtil.writeLog( 2, 
					"LM_2042", "LM_2090",  null, null, null, null);          
			throw new UserException(ExceptID);
	}
        catch(DirectoryTableAccessException e)        {
			String ExceptID = provUtil.writeLog( 2, 
					"LM_2042", "LM_2092", null, null, null, null);                 
			throw new UserException( ExceptID);
	}
	catch(DirectoryTableConnectionException e) {
			String ExceptID = provUtil.writeLog( 2, 
					"LM_2042", "LM_2094", null, null, null, null);
			throw new UserException( ExceptID);
	}
	catch (DirectoryTableRowNotFoundException e) {
			String ExceptID = provUtil.writeLog( 2, 
				    "LM_2042", "LM_2096", null, null, null, null);
			throw new UserException( ExceptID);
		 
	}
	//
	// Process other exceptions.
	//
	catch(Exception e) {
		String ExceptID = provUtil.writeLog( 2, 
				"LM_2042", "LM_2095", e.getLocalizedMessage(), null, null, null);                                   
		throw new UserException( ExceptID);
	}

			//
			// Get the vector of all roles
			//
			boolean norole = false;
	
			try {
				SolarisUserAttrTable uaTable = new SolarisUserAttrTable(scope); 	
				// Unlike the passwd read above, a missing user-attribute table or no role rows is
				// not fatal here.
				roles =  uaTable.getRolesList();     
			} catch	(DirectoryTableInvalidParameterException e)	{
				String ExceptID = provUtil.writeLog( 2, 
				    	"LM_2042", "LM_2610",null, null, null, null);
				throw new UserException(ExceptID);	
			} catch (DirectoryTableAccessException e) {
				String ExceptID = provUtil.writeLog( 2, 
						   "LM_2042", "LM_2612",null, null, null, null);               
				throw new UserException( ExceptID);
			}
			catch (DirectoryTableConnectionException e) {
				String ExceptID = provUtil.writeLog( 2, 
						   "LM_2042", "LM_2614", null, null, null, null);             
				throw new UserException( ExceptID);
			} catch (DirectoryTableRowNotFoundException e) {
				provUtil.writeLog( 2, 
						   "LM_2042", "LM_2617", null, null, null, null);             
			    norole = true;
			} catch (DirectoryTableDoesNotExistException e) {
				provUtil.writeLog( 2, 
						   "LM_2042", "LM_2611", null, null, null, null);              
			    norole = true;
			} 
			//
			// Process other exceptions.
			//
			catch(Exception e) {
			    	String ExceptID = provUtil.writeLog( 2, 
				    	"LM_2042", "LM_2615", e.getLocalizedMessage(), null, null, null);
					throw new UserException( ExceptID);
			}
		
			// With no roles table or no role rows, the passwd list is returned without removing
			// anything.
			if (norole)
			    return userList;
		
			if (roles.length == 0)
	    		return userList;
	
			Hashtable table = new Hashtable();
			for (int ii=0; ii < roles.length; ii++)
			    table.put(roles[ii],roles[ii]);
			//
			// Copy all the users elements into a new vector.  But leave out the
			// elements that are roles.
			
			for (int ii=0; ii < userList.size(); ii++) {
				if (table.get(((LightUserObj)userList.elementAt(ii)).getUserName())==null) {
					availRoles.addElement(userList.elementAt(ii));
				}
			}
			return(availRoles);	
    }

    /**
     * Builds a full user. The passwd lookup is required and its failures throw; the shadow, group,
     * automount, alias and attribute steps each fill in what they can and only log or set defaults
     * on failure. The tables are constructed outside any try, so errors from their constructors
     * propagate unchanged.
     */
    public synchronized FlatUserObj getUser(FlatUserObj userObj, ProviderUtility pu) throws Exception {
	SolarisPasswdTable uTable = new SolarisPasswdTable(scope);
	SolarisShadowTable sTable = new SolarisShadowTable(scope);
	SolGroupAttr gAttr = new SolGroupAttr();

	String userName = userObj.getUserName();

	//
	//  Find the user from the passwd file
	FlatUserObj uObj = null;
	try {
       		uObj = uTable.getPasswdRow(userObj);
	}catch (DirectoryTableRowNotFoundException e) 
	{
		String ExceptID = pu.writeLog( 2, 
				   "LM_2042", "LM_2506", userName, null, null, null);
	    	throw new UserException(ExceptID);
	}
	catch(DirectoryTableInvalidParameterException e)
	{
		String ExceptID = pu.writeLog( 2, 
				   "LM_2042", "LM_2500", userName, null, null, null);
		throw new UserException(ExceptID);
	}
	catch(DirectoryTableAccessException e)
	{
		String ExceptID = pu.writeLog( 2, 
				   "LM_2042", "LM_2502", userName, null, null, null);
		throw new UserException(ExceptID);
    	}
	catch (DirectoryTableConnectionException e)
	{
		String ExceptID = pu.writeLog( 2, 
				   "LM_2042", "LM_2504", userName, null, null, null);
		throw new UserException(ExceptID);
	} catch (SolServerException s)
	{
		// A SolServerException is turned into UserMgrNameNotFoundException, using the same message
		// id as a missing row.
		String ExceptID = pu.writeLog( 2, 
				   "LM_2042", "LM_2506", userName, null, null, null);

		throw new UserMgrNameNotFoundException(ExceptID);
	}
	//
	// Process other exceptions.
	//
	catch(Exception e)
	{
		String ExceptID = pu.writeLog( 2, 
				   "LM_2042", "LM_2505", userName, e.getLocalizedMessage(), null, null);
		throw new UserException(ExceptID);
	}

	//
	// Get the shadow entry
	
	try {
	    // If getShadowRow throws, uObj keeps the passwd-only object and the lookup continues.
	    uObj = sTable.getShadowRow(uObj);
	}
    	catch (DirectoryTableRowNotFoundException e)
	{
		pu.writeLog( 2, 
				   "LM_2026", "LM_2717", null, null, null, null);
	}
	catch(DirectoryTableInvalidParameterException e)
	{
		pu.writeLog( 2, 
				   "LM_2026", "LM_2170", null, null, null, null);

	}
	catch(DirectoryTableAccessException e)
	{
		pu.writeLog( 2, 
				   "LM_2026", "LM_2172", null, null, null, null);
    	}
	catch(DirectoryTableConnectionException e)
	{
		pu.writeLog( 2, 
				   "LM_2026", "LM_2174", null, null, null, null);     
	}
    //
	// Process other exceptions.
	//
	catch(Exception e)
	{
		pu.writeLog( 2, 
				   "LM_2026", "LM_2176", null, null, null, null);
	}
    
	try {
	    SolarisGroupTable gTable = new SolarisGroupTable(scope);

	    // Replaces whatever secondary-group list uObj had with the groups found in the table.
	    Vector allGroups = gTable.getAllSecondaryGroups(uObj);
	    uObj.setSecondaryGroups(allGroups);
	} catch (DirectoryTableRowNotFoundException e) {
		pu.writeLog( 2, 
				   "LM_2026", "LM_2186", null, null, null, null);
	} 
	catch(DirectoryTableInvalidParameterException e)
	{
		pu.writeLog( 2, 
				   "LM_2026", "LM_2180", null, null, null, null); 
	}
	catch(DirectoryTableAccessException e)
	{
		pu.writeLog( 2, 
				   "LM_2026", "LM_2182", null, null, null, null);
		
    	}
	catch(DirectoryTableConnectionException e)
	{
		pu.writeLog( 2, 
				   "LM_2026", "LM_2184", null, null, null, null);         
	}

    //
	// Process other exceptions.
	//
	catch(Exception e)
	{
		pu.writeLog( 2, 
				   "LM_2026", "LM_2186", null, null, null, null);
	}

	
	//
	// Get the automount information
	//
    	
	try {
	    SolarisAutoHomeTable ahTable =
		new SolarisAutoHomeTable(scope);
	    // On any automount failure the user is marked as not automounted. The home server falls
	    // back to the local host name, or to an empty string if that lookup also fails.
	    uObj = ahTable.getAutoHomeRow(uObj);
	} catch (Exception e) {
	    uObj.setAutoMountHomeDir(false);
	    try {
		uObj.setHomeDirServer(InetAddress.getLocalHost().getHostName());
	    } catch (Exception ee) {
		uObj.setHomeDirServer("");
	    }
	}
	//
	// Get the email alias information
	//
	try {
	    SolarisAliasesTable  alTable =
		new SolarisAliasesTable(scope);
	    // The mail server is the text after '@' in the alias expansion; for example, ann@mhost
	    // sets mhost. An access error only logs. Any other failure, such as no alias or no '@',
	    // sets MailBoxForceModify and forbids changing the server. With that flag set, a later
	    // modifyUser rewrites the alias whenever a mail server is supplied.
	    EmailAliasObj eml =
		alTable.getEmailRow(uObj.getUserName());

	    String expansion = eml.getAliasExpansion();
	    uObj.setMailServer(parseForMailServer(expansion, uObj.getUserName()));
	} catch (DirectoryTableAccessException e) {
		pu.writeLog( 2, 
				   "LM_2026", "LM_2125", null, null, null, null);
	} catch (Exception e) {
	    uObj.setMailBoxForceModify(true);
	    uObj.setMailBoxAllowModifyServer(false);	
	}

	//
	// Get the user attribute information 
	
	UserAttrObj ua = null;

	try {
	    UserAttrUpdate UAU = new UserAttrUpdate(pu, scope);

	    ua = UAU.userAttrRead(uObj.getUserName());

	} catch (Exception ue) { 
		pu.writeLog( 2, 
				   "LM_2026", "LM_2615",ue.getLocalizedMessage(), null, null, null);
	}
       
	// Only the stored values role and normal are copied. Any other stored type leaves uObj's type
	// as the passwd read set it. With no attribute entry the type is normal and the attr key is
	// left unset.
	if (ua != null) {
	     if (ua.getUserType().equals("role"))
		 uObj.setUserType("role");
	    else if (ua.getUserType().equals("normal"))
		 uObj.setUserType("normal");

	    uObj.setAttrKey(ua.getAttributeString());
	} else {
	    uObj.setUserType("normal");
	}
	return uObj;
    }

    /**
     * A passwd-only lookup, used by getAllLightRoles for each role name; every exception
     * propagates unchanged.
     */
    public synchronized LightUserObj getUser(LightUserObj lightObj) throws Exception {
	LightUserObj uObj = null;
	try {
		SolarisPasswdTable uTable = new SolarisPasswdTable(scope);
       		uObj = uTable.getPasswdRow(lightObj);
	}catch (Exception e) {
	    throw e;
	}

	return uObj;
    }

    /**
     * Null, empty, or a blank first element all count as empty, and only element 0 is examined.
     * For example, [" ", "g1"] counts as empty. A first element that is not a String throws
     * ClassCastException.
     */
    private boolean isVectorEmpty(Vector vector){
	if (vector == null) {
	    return true;
	}
	else if(vector.isEmpty()){
	    return true;
	}
	else if (((String)vector.elementAt(0)).trim().length() == 0){
	    return true;
	}
	else{
	    return false;
	}
    }

/**
*   This method will modify an existing user in the passwd
*   file of the naming service, together with its shadow, email alias,
*   group, automount and user attribute entries.  If the user does not
*   exist then an exception will be thrown.
*
* @param userObj  The user to modify.
* @param pu       The provider utility used for logging
* @param USR_Ref  The object path of the user
*/

	public synchronized void modifyUser(FlatUserObj userObj, ProviderUtility pu, CIMObjectPath USR_Ref)
	throws Exception
{
	// newName holds the requested name as given, possibly null, and is what the log calls use;
	// newUserName below is the name actually applied.
	String newName = "";
	    
	newName = userObj.getNewName();
	    
	//
	// check uids and make sure they are valid
	//	
	    
	long theusr = Long.parseLong(userObj.getUserUID());
	
	// Unlike deleteUser, the UID is parsed with no fallback, so a null or non-numeric UID throws
	// NumberFormatException before anything is logged.
	if ((theusr < 100)||(theusr == NOBODY)||( theusr == NOBODY4 ) || ( theusr == NOACCESS ))   
	{
		
		String ExceptID = pu.writeLog( 2, 
					    "LM_2005", "LM_2909", newName, null, null, null);
	    throw new UserException( ExceptID);
	}

	String userName = userObj.getUserName();
	
	// A null or blank new name means no rename, because newUserName becomes the current name. For
	// example, name ann with new name "  " keeps ann, so the rename-only steps below are skipped.
	if (userObj.getNewName() == null) 
	    userObj.setNewName(userName);

	
	String newUserName = userObj.getNewName();

	//
	// Special check for new name to be not blank, in case it was set by
	// someone else
	//	    
	if (newUserName.trim().length()==0) {
	    userObj.setNewName(userName);
	    newUserName = userObj.getNewName();
	}
		

	SolarisPasswdTable uTable = null;
	SolarisShadowTable sTable = null;
	// Both tables are opened before any change, so failing to open either leaves everything
	// untouched.
	try {
	    uTable = new SolarisPasswdTable(scope);
	} catch (Exception e)   	{
		String ExceptID = pu.writeLog( 2, 
				      "LM_2005", "LM_2525", newName, null, null, null); 
			throw new UserException( ExceptID);
    	}
	try {
	    sTable = new SolarisShadowTable(scope);
	}
	catch (Exception e)    
        {
		String ExceptID = pu.writeLog( 2, 
				        "LM_2005", "LM_2745", newName, null, null, null);    
			throw new UserException( ExceptID);  
	}

	//
	// modify user's pwd table entry
	//

	try { 
		// The passwd row is changed first, and any failure aborts. userObj carries both the old
		// and new names for this call.
		uTable.modifyPasswdRow(userObj);
	} catch(DirectoryTableInvalidParameterException e)    
        {
		String ExceptID = pu.writeLog( 2, 
				       "LM_2005", "LM_2520", newName, null, null, null);
		throw new UserException( ExceptID);
	}
	catch(DirectoryTableAccessException e)
	{
		String ExceptID = pu.writeLog( 2, 
				       "LM_2005", "LM_2522", newName, null, null, null);              
		throw new UserException( ExceptID);
    	}
	catch(DirectoryTableConnectionException e)       
	{
		String ExceptID = pu.writeLog( 2, 
				       "LM_2005", "LM_2524", newName, null, null, null);              
		throw new UserException( ExceptID);

	}
	catch(DirectoryTableDoesNotExistException e)
	{
		String ExceptID = pu.writeLog( 2, 
					  "LM_2005", "LM_2521", newName, null, null, null);                   
		throw new UserException( ExceptID);
	}
	catch(DirectoryTableRowNotFoundException e)
	{
		String ExceptID = pu.writeLog( 2, 
				      "LM_2005", "LM_2526", newName, null, null, null);
		throw new UserException( ExceptID);
	}
	catch(UserMgrNameAlreadyInUseException e)
	{
		String ExceptID = pu.writeLog( 2, 
				      "LM_2005", "LM_2518",newName, null, null, null);
		throw new UserException(ExceptID);
	}
	//
	// Process other exceptions.
	//
	catch(Exception e)
	{
		String ExceptID = pu.writeLog( 2, 
				      "LM_2005", "LM_2525", newName, e.getLocalizedMessage(), null, null);
		throw new UserException( ExceptID);
	}

	//
	// rename user's Shadow table entry 
	//
	psObj = null;

	// The shadow rename runs only on a name change, and its failures abort. These throw
	// UserException with fixed ids rather than the id writeLog returns.
	if (!userName.equals(newUserName))
	{

	    try { 
		sTable.modifyShadowUsername(newUserName, userName, pu); 
	    }
	    catch(DirectoryTableInvalidParameterException e)
	    {
			pu.writeLog( 2, 
				       "LM_2005", "LM_2740", null, null, null, null);
		throw new UserException("LM_2090");
	    }
	    catch(DirectoryTableAccessException e)
	    {
			pu.writeLog( 2, 
				       "LM_2005", "LM_2742", newName, null, null, null);
			throw new UserException("LM_2092");
    		}
	    catch(DirectoryTableConnectionException e)
	    {
			pu.writeLog( 2, 
				       "LM_2005", "LM_2744", newName, null, null, null);
		throw new UserException("LM_2094");
	    }
	    catch(DirectoryTableDoesNotExistException e)
	    {
			pu.writeLog( 2, 
				       "LM_2005", "LM_2741", newName, null, null, null);
		throw new UserException( "LM_2094");
	    }
	    catch(DirectoryTableRowNotFoundException e)
	    {
			pu.writeLog( 2, 
				       "LM_2005", "LM_2747", newName, null, null, null);
		throw new UserException( "LM_2094");
	    }
	    //
	    // Process other exceptions.
	    //
	    catch(Exception e)
	    {
			pu.writeLog( 2, 
				       "LM_2005", "LM_2745", newName, e.getLocalizedMessage(), null, null);
		throw new UserException( "LM_2100");
	    }
	}


  //
  // update the email alias, or add it if there is none yet
  //	
    
	if (userObj.getUserType().equals("normal"))
	{
	    // Runs for normal users only; an existing alias is looked up under the old name.
	    SolarisAliasesTable alTable =
		new SolarisAliasesTable(scope);
	
	    EmailAliasObj eObj = new EmailAliasObj(newUserName);
	    try {
		// The inner catches take every exception from modifyEmailRow, so only a failed lookup (or
		// the condition below) reaches the outer catch, which then adds a new alias.
		alTable.getEmailRow(userName);
		// the alias is only changed on a rename or a forced modify, where a mail server is known
		if ((!userName.equals(newUserName) || userObj.getMailBoxForceModify())
		    && userObj.getMailServer() != null && userObj.getMailServer().length() > 0) {
		    // The alias is rewritten to newname@server only on a rename or a forced modify. For
		    // example, ann renamed to bob with server mhost gets bob@mhost in place of the row for
		    // ann.
		    String mailhost = userObj.getMailServer();
		    eObj.setAliasExpansion(new String(newUserName + "@" + mailhost));
		    try { 
			alTable.modifyEmailRow(eObj ,userName);
		    }
		    catch(DirectoryTableRowNotUniqueException e)
		    {
				if ( psObj == null )
					psObj = new PartialSuccessObject();
						psObj.setAliasFailed(true);
				pu.writeLog( 2, 
						   "LM_2005", "LM_2913", newName, e.getLocalizedMessage(), null, null);
		    }
		    catch(DirectoryTableAccessException dtae)
		    {
				if (psObj == null)
				   psObj = new PartialSuccessObject();
				psObj.setAliasFailed(true);

				pu.writeLog( 2, 
						   "LM_2005", "LM_2092", newName, null, null, null); 
		    }
		    catch(DirectoryTableConnectionException dte)               
		    {
				if ( psObj == null )
					psObj = new PartialSuccessObject();
						psObj.setAliasFailed(true);
				pu.writeLog( 2, 
						   "LM_2005", "LM_2094", newName, null, null, null);
		    }
		    //
		    // Process other exceptions.
		    //
		    catch (Exception er) {
			if ( psObj == null )
				psObj = new PartialSuccessObject();
					psObj.setAliasFailed(true);
			pu.writeLog( 2, 
					"LM_2005", "LM_2913", newName, er.getLocalizedMessage(), null, null);
		    }
		} 
	    } catch (Exception e ) {
		try {  
		    //
		    // no alias found, add one if a mail server is known
		    //
		    if (userObj.getMailServer() != null && userObj.getMailServer().length() > 0) {
			String mailhost = userObj.getMailServer();
			eObj.setAliasExpansion(new String(newUserName + "@" + mailhost));
			alTable.addEmailRow(eObj);
		    }
		} catch (Exception ee){
		    if ( psObj == null )
			    psObj = new PartialSuccessObject();
					psObj.setAliasFailed(true);
			pu.writeLog( 2, 
					"LM_2005", "LM_2913", newName, ee.getLocalizedMessage(), null, null);
		}
	    }
	    
	} 

	//
	// Get the pw and shadow entry right. 
	//
	userObj.setUserName(newUserName);
    
	// The name on userObj was switched to the new name just above, so the shadow writes below use
	// it. It is set back to the old name afterwards.
	try {
	    
	    // There are three shadow paths. A forced modify rewrites the row with addShadowRow, and a
	    // password change goes through modifyShadowRow; each runs only when the caller holds the
	    // password right and is flagged, not thrown, without it. Otherwise modifyShadowRow runs
	    // with no rights check.
	    if (userObj.getPwdForceModify()) {

		if (pu.testRights(USER_PSWD_RIGHT, null))
		    sTable.addShadowRow(userObj, pu);
		else {
		    if ( psObj == null )
				psObj = new PartialSuccessObject();
			psObj.setShadowFailed(true);
			pu.writeLog( 2, 
				"LM_2005", "LM_2923", newName, null, null, null);
		    
		}
		
	    } else if(userObj.getChangePasswd()) {

		if (pu.testRights(USER_PSWD_RIGHT, null))
		    sTable.modifyShadowRow(userObj, pu);
		else {
		    if ( psObj == null )
				psObj = new PartialSuccessObject();
			psObj.setShadowFailed(true);
			pu.writeLog( 2, 
				"LM_2005", "LM_2923", newName, null, null, null);
		}
	    } else{
		sTable.modifyShadowRow(userObj, pu);
	    }
	}
	catch(DirectoryTableInvalidParameterException e)
	{
	    if ( psObj == null )
			psObj = new PartialSuccessObject();
		psObj.setShadowFailed(true);
	    pu.writeLog( 2, 
			       "LM_2005", "LM_2740", null, null, null, null);
	}
	catch(DirectoryTableAccessException e)
	{
	    if ( psObj == null )
			psObj = new PartialSuccessObject();
		psObj.setShadowFailed(true);
	    pu.writeLog( 2, 
			       "LM_2005", "LM_2742", newName, null, null, null);
	}
	catch(DirectoryTableConnectionException e)
	{
	    if ( psObj == null )
			psObj = new PartialSuccessObject();
		psObj.setShadowFailed(true);
	    pu.writeLog( 2, 
			       "LM_2005", "LM_2744", newName, null, null, null);
	}
	catch(DirectoryTableDoesNotExistException e)
	{
	    if ( psObj == null )
			psObj = new PartialSuccessObject();
		psObj.setShadowFailed(true);
	    pu.writeLog( 2, 
			       "LM_2005", "LM_2741", newName, null, null, null);
	}
	catch(DirectoryTableRowNotFoundException e)
	{
	    if ( psObj == null )
			psObj = new PartialSuccessObject();
		psObj.setShadowFailed(true);
	    pu.writeLog( 2, 
			       "LM_2005", "LM_2747", newName, null, null, null);
	}
	//
	// Process other exceptions.
	//
	catch(Exception e)
	{
	    if ( psObj == null )
			psObj = new PartialSuccessObject();
		psObj.setShadowFailed(true);
		pu.writeLog( 2, 
			"LM_2005", "LM_2745", newName, e.getLocalizedMessage(), null, null);
	}
	// The old name is restored so that the group and automount lookups below are given the name
	// the user had before this call.
	userObj.setUserName(userName);

    //
    // now move the user from the old to the new secondary groups
    //

	GroupObj delgrp;
	String [] uList = { "" };
	String gRoup = null;

	delgrp = new GroupObj();
	// Although delgrp starts with the primary group's name, only secondary groups are changed in
	// this step.
	delgrp.setGroupName(userObj.getPrimaryGroup());
	uList[0] = userName;

	try {

	    // Memberships are first removed under the old name from every secondary group found for
	    // the user, then the new name is added to each requested group. For example, old {g1, g2}
	    // with requested [g2, g3] ends in g2 and g3. One try covers both loops, so the first
	    // failure stops the rest.
	    SolarisGroupTable gTable = new SolarisGroupTable(scope);
	    // secondary group
	    Vector allSecGrps = gTable.getAllSecondaryGroups(userObj);
	    for (int ii =0; ii < allSecGrps.size(); ii++) {
		delgrp.setGroupName((String)allSecGrps.elementAt(ii));
		performDeleteUsersFromGroup(delgrp, uList);
	    }

	    
	    if (userObj.getSecondaryGroups() != null && 
		userObj.getSecondaryGroups().size() != 0 ) {

		Vector secondaryGroups = userObj.getSecondaryGroups();
		String [] userIn = { "" };
		userIn[0] = newUserName;
		delgrp = new GroupObj();
		for (int ii = 0; ii < secondaryGroups.size(); ii++){
		    gRoup = (String)secondaryGroups.elementAt(ii);
		    delgrp.setGroupName(gRoup);
		    performAddUsersToGroup(delgrp, userIn);
		}
	    }
	} catch (GroupNotFoundException e){
	    if ( psObj == null )
	    {
		psObj = new PartialSuccessObject();
	    }
	    psObj.setGroupFailed(true);
	    userObj.setPSobj(psObj);
		// gRoup is the name of the group being added when the GroupNotFoundException occurred.
		pu.writeLog( 2, 
				"LM_2005", "LM_2922", newName, gRoup, null, null);    
	} catch (Exception e){
	    if ( psObj == null )
	    {
		psObj = new PartialSuccessObject();
	    }
	    psObj.setGroupFailed(true);
	    userObj.setPSobj(psObj);
		pu.writeLog( 2, 
				"LM_2005", "LM_2912", newName, delgrp.getGroupName(), e.getLocalizedMessage(), null);
	}

	//
	// now add the automount information.
	//
	try {
	    // The old automount row is always removed, and its failures are ignored. The name is then
	    // switched so that a requested row is added under the new name.
	    SolarisAutoHomeTable autohomeRow = new SolarisAutoHomeTable(scope);	
	    autohomeRow.deleteAutoHomeRow(userObj);
	} catch (Exception ee) { }
	userObj.setUserName(newUserName);

	if (userObj.getAutoMountHomeDir()) {
	    SolarisAutoHomeTable autohomeTable =
		new SolarisAutoHomeTable(scope);
	    try {
		autohomeTable.addAutoHomeRow(userObj);
	    } catch(DirectoryTableInvalidParameterException e) {
		if ( psObj == null )
		    psObj = new PartialSuccessObject();
		psObj.setAutohomeFailed(true);
		userObj.setPSobj(psObj);
			pu.writeLog( 2, 
					"LM_2005", "LM_2840", newName, null, null, null);
	    } catch(DirectoryTableAccessException e) {
		if ( psObj == null )
		    psObj = new PartialSuccessObject();
		psObj.setAutohomeFailed(true);
		userObj.setPSobj(psObj);
			pu.writeLog( 2, 
					"LM_2005", "LM_2842", newName, null, null, null);
	    } catch(DirectoryTableConnectionException e) {
		if ( psObj == null )
		    psObj = new PartialSuccessObject();
		psObj.setAutohomeFailed(true);
		userObj.setPSobj(psObj);
			pu.writeLog( 2, 
					"LM_2005", "LM_2844", newName, null, null, null);
	    } catch(DirectoryTableDoesNotExistException e) {
		if ( psObj == null )
		    psObj = new PartialSuccessObject();
		psObj.setAutohomeFailed(true);
		userObj.setPSobj(psObj);
			pu.writeLog( 2, 
					"LM_2005", "LM_2841", newName, null, null, null);
	    } catch(DirectoryTableRowNotFoundException e) {
		if ( psObj == null )
		    psObj = new PartialSuccessObject();
		psObj.setAutohomeFailed(true);
		userObj.setPSobj(psObj);
			pu.writeLog( 2, 
					"LM_2005", "LM_2847", newName, null, null, null);
	    }
	    //
	    // Process other exceptions.
	    //
	    catch(Exception e) {
		if ( psObj == null )
		    psObj = new PartialSuccessObject();
		psObj.setAutohomeFailed(true);
		userObj.setPSobj(psObj);
			pu.writeLog( 2, 
					"LM_2005", "LM_2845", newName, e.getLocalizedMessage(), null, null);
	    }
	}
	// The name is set back to the old one, which userAttrRead and userAttrModify below use as
	// their key.
	userObj.setUserName(userName);

	// Modify the user attributes.
	//
	   
	String attrKey = userObj.getAttrKey();
	// Attributes are rewritten on a rename or when an attr key is given. Without a key, the stored
	// entry is read and only renamed, so its contents are kept. With a key, a fresh entry is built
	// from the key and the user type.
	if (!userName.equals(newUserName) || attrKey != null  ) {
		    
	    try {
		UserAttrUpdate UAU = new UserAttrUpdate(pu, scope);
		UserAttrObj ua = null;
		if (attrKey == null) {
		    ua = UAU.userAttrRead(userName);
		    if (ua!=null) {
			ua.setUserName(newUserName);
		    }

		} else {
		    ua = new UserAttrObj(newUserName, userObj.getUserType());
		    ua.putAttributeString(attrKey);
		}
		        
		UAU.userAttrModify(userName, ua);
		
	    } catch (UserException ue) {
		if ( psObj == null )
		    psObj = new PartialSuccessObject();
		psObj.setUserattrFailed(true);
		userObj.setPSobj(psObj);
			pu.writeLog( 2, 
					"LM_2005", "LM_2914", newName, ue.getLocalizedMessage(), null, null);
	    } 
	    //
	    // Process other exceptions.
	    //
	    catch(Exception e)	    {
		if ( psObj == null )
		    psObj = new PartialSuccessObject();
		psObj.setUserattrFailed(true);
		userObj.setPSobj(psObj);
			pu.writeLog( 2, 
					"LM_2005", "LM_2914", newName, e.getLocalizedMessage(), null, null);
	    }
	}
	
	
	// The passwd change and every step that worked stay in place; a set flag still makes the call
	// throw, reporting a partial modify.
	if (psObj != null)  
	{
		String ExceptID = pu.writeLog( 2, 
					"LM_2005", "LM_2915", newName, null, null, null);
	    throw new UserException(ExceptID);
	}
	pu.writeLog( 0, 
				"LM_2004", "LM_2053", newName, null, null, null);
	    
    }

    private String parseForMailServer(String expan, String user) throws Exception {
	//
	// mail server is within the alias expansion, after the '@';
	// the user part is read but not compared
	//
	expan.trim().length();

	// Returns the second '@'-separated token; for example, ann@mhost gives mhost and a@b@c gives
	// b. No second token throws Exception, and an empty string throws NoSuchElementException from
	// the first nextToken; getUser treats either as no usable alias.
	StringTokenizer st = new StringTokenizer(expan, "@");

	st.countTokens();
	
	st.nextToken().equals(user);
		
	if (st.hasMoreTokens()) 
	    return st.nextToken();
	else 
	    throw new Exception ("Failed");
    }
	
// Description:
//      
//       Private method to add a user to a group. A valid group
//       object will be required and will be updated on TRUE.
//
//
//

    private GroupObj performAddUsersToGroup(GroupObj group, String newUsers [])
	throws Exception
    {
	//
	// check for bad conditions
	//
	if (group.getGroupName() == null) 
	    return group;
	
	// Reached only with a named group; a null name returns the input untouched without opening the
	// table.
	SolarisGroupTable gtTable;
	GroupObj dbGroup=null;

	try {
	    gtTable = new SolarisGroupTable(scope);
	    dbGroup = new GroupObj();
	    dbGroup = gtTable.getGroupRow(group);
	} catch (Exception e) {
	    throw e;
	}
	 
	try {
	    // The merge works on comma lists. Each new user is appended unless ",name," already occurs
	    // in ",old,", so existing members are not duplicated, and the trailing comma is then cut
	    // off. For example, old [a, b] plus new [b, c] gives tmp ",a,b,," and members "a,b,c".
	    String oldUsers =
	        SolarisGroupTable.formatMembersIntoString(dbGroup.getGroupUsers());
	    if (oldUsers != "")
	        oldUsers = oldUsers.concat(",");

	    String tmp = new StringBuffer().append(",").append(oldUsers).append(",").toString();
	    for (int ii = 0; ii < newUsers.length; ii++) {
	        if (tmp.indexOf(new StringBuffer().append(",").append(newUsers[ii]).append(",").toString()) == -1) {
		    oldUsers = oldUsers.concat(newUsers[ii]).concat(",");
		}
	    }

            String members = oldUsers.substring(0, oldUsers.length()-1);
            String [] memberArray = SolarisGroupTable.parseMembersIntoArray(members);
            // The row is written only when it has a group ID and doesGroupExist confirms it. A
            // missing group throws GroupNotFoundException, which addUser and modifyUser log with
            // its own message.
            dbGroup.setGroupUsers(memberArray);

            //
            // Update the table if necessary
            //
            if ( dbGroup.getGroupID() != null ) {
                //
                // does the group exist
                //
                if (gtTable.doesGroupExist(dbGroup)) 
                    gtTable.modifyGroupRow(dbGroup);
		else throw new GroupNotFoundException("");
            }
		
	} catch (Exception e) {
	    throw e;
	}
	return dbGroup;
    }


    private GroupObj performDeleteUsersFromGroup(GroupObj group, String delUsers [])
	throws Exception
    {
	//
	// Get the group to modify from the database
	//
	SolarisGroupTable gtTable = new SolarisGroupTable(scope);
	// Reads the stored row, rebuilds its member list without any name in delUsers, and always
	// writes the row back, even when nothing was removed.
	GroupObj dbGroup = new GroupObj();
	dbGroup = gtTable.getGroupRow(group);
	    
	//
	// Remove the delUsers from the dbGroup that you currently retrieved.
	//
	
	String[] existing = dbGroup.getGroupUsers();
	// found marks the current member for removal and is reset after each removed member. For
	// example, members [a, b, c] minus [b] give "a,c".
	boolean found = false;
	String newlist = "";

	//
	// This loop only copies the users that should be in the new list
	//

	for (int ii =0; ii < existing.length; ii++) {
	    for (int jj =0; jj < delUsers.length; jj++) {
		if (existing[ii].equals(delUsers[jj]))
		    found = true;
	    }
	    if (found == false) {
		// A comma goes only between kept members, so the list never starts with one.
		if (!newlist.equals("")) 
		    newlist = newlist.concat(",");
		
		newlist = newlist.concat(existing[ii]);
	    } else {
		found = false;
	    }
		
	}

	String [] members = SolarisGroupTable.parseMembersIntoArray(newlist);
	dbGroup.setGroupUsers(members);
	
	//
	// Now update the group in the database
	//
	gtTable.modifyGroupRow(dbGroup);
	
	return dbGroup;
    }

}
