/*
 * Reads, adds, deletes and modifies user attribute entries in one scope through
 * SolarisUserAttrTable, and keeps role membership in step on both sides. A role's member list
 * travels in the object under "members" but is removed before the write and applied afterwards
 * with addRoleToUsers/removeRoleFromUsers; on read it is rebuilt from getUsersInRole. Add and
 * modify validate keys, authorization names and profile names, check assign rights through
 * UserRightsUtil, then filter the member or role list through checkList. They write the entry,
 * update membership, and only then throw a UserException naming the rejected names, so the valid
 * parts are saved first. A scope of type "file" makes checkList use native name checks instead of
 * table lookups.
 */
package com.sun.wbem.solarisprovider.usermgr.users;

import com.sun.wbem.solarisprovider.common.ProviderUtility;
import com.sun.wbem.solarisprovider.usermgr.common.UserAttrUtil;
import com.sun.wbem.solarisprovider.usermgr.common.UserException;
import com.sun.wbem.solarisprovider.usermgr.common.UserRightsUtil;
import com.sun.wbem.utility.directorytable.DirectoryTableDoesNotExistException;
import com.sun.wbem.utility.directorytable.DirectoryTableRowNotFoundException;

import java.util.Enumeration;
import java.util.Vector;

public class UserAttrUpdate {
    
    
    /**
     * Values of getUserType(); only ROLE_TYPE is compared against, so any other type is handled as
     * a plain user.
     */
    private static final String ROLE_TYPE = "role";
    private static final String USER_TYPE = "normal";
    /**
     * Attribute keys: USER_LIST holds a role's member user names, ROLE_LIST a user's assigned role
     * names.
     */
    private static final String USER_LIST = "members";
    private static final String ROLE_LIST = "roles";
    
    private static final String PRIM_PROJ = "project";
    
    
    /* definitions for checkList */
    private static final int CK_BAD = -1;
    /**
     * Name classes returned by checkUserInScope and compared in checkList; CK_BAD never equals an
     * expected type, so such names always end up in the bad list.
     */
    private static final int CK_USER = 0;
    private static final int CK_ROLE = 1;
    
    private ProviderUtility provUtil;
    private UserAttrUtil    validUtil;
    /**
     * Passed to every table object created per call and into UserException messages; the tables
     * are not cached between calls.
     */
    private String scope;
    
    
    /**
     * The validation helper is built once, here, for the same scope as the tables.
     */
    public UserAttrUpdate(ProviderUtility provUtil,
        String scope) {
            
            this.provUtil = provUtil;
            this.scope = scope;
            validUtil = new UserAttrUtil(this.scope);
        }
        
        
    /**
     * Returns the stored entry or null, and for a role also attaches its current members under
     * USER_LIST, but only when at least one user holds the role. A missing table maps to
     * EXM_UAU_DB1, a missing row to EXM_UAU_RD1, any other failure to EXM_UAU_RD2.
     */
    public UserAttrObj userAttrRead(String userName) throws UserException {
        
        UserAttrObj userAttr = null;
        Vector userList = null;
        
        SolarisUserAttrTable userAttrTab = new SolarisUserAttrTable(scope);
        
        try {
            userAttr = userAttrTab.readUserAttr(userName);
        } catch (DirectoryTableDoesNotExistException e) {
            throw new UserException("EXM_UAU_DB1", scope);
        } catch (DirectoryTableRowNotFoundException e) {
            throw new UserException("EXM_UAU_RD1", scope,
				userName);
        } catch (Exception e) {
            throw new UserException("EXM_UAU_RD2", scope,
            userName, e.getLocalizedMessage());
        }
        
        
        /* if this is role, read user list */
        if (userAttr != null && userAttr.getUserType().equals(ROLE_TYPE)) {
            try {
			    userList = userAttrTab.getUsersInRole(userName);
            } catch (Exception e) {
                throw new UserException("EXM_UAU_RD3", 
                userName, scope);
            }
            
            if (userList != null && userList.size() > 0) {
                userAttr.setAttribute(USER_LIST, userList);
            }
        }
        
        return userAttr;
    }
    
    
    /**
     * inputType decides which list in inputUserAttr is checked: for "role" the members must be
     * existing plain users, otherwise the roles must be existing roles.
     */
    public void userAttrAdd(String inputName, String inputType, 
    UserAttrObj inputUserAttr) throws UserException {

        boolean bAddRole = inputType.equals(ROLE_TYPE);
        Vector  userInputList, badUsers;

        if (inputUserAttr == null) {
                // nothing to add for a user; a role still gets an
                // empty entry
            if (bAddRole) {
                    // create an empty role entry 
                createEmptyRoleEntry(inputName);
            }
            return;
        }
        
          // validation and access checking
        validUtil.validateUserAttrKeys(inputUserAttr);
        // A null old object means every authorization and profile name in the input counts as
        // newly assigned.
        validUtil.validateAuthNames(null, inputUserAttr);
        validUtil.validateProfNames(null, inputUserAttr);
        
        UserRightsUtil rightCheck = new UserRightsUtil(provUtil);
        try {
            rightCheck.checkAuthAssignRights(null, inputUserAttr);
            rightCheck.checkProfAssignRights(null, inputUserAttr);
            rightCheck.checkRoleAssignRights(inputName, inputType, 
                null, inputUserAttr);
        } catch (UserException e) {
            // Even when a rights check fails, a new role still gets an empty entry so that it
            // exists; any failure of that write is swallowed so that the original rights exception
            // is the one rethrown.
            if (bAddRole) {
                try {
                    createEmptyRoleEntry(inputName);
                } catch (Exception e1) {
		}
            }
            throw e;
        }
        
        SolarisUserAttrTable userAttrTab = new SolarisUserAttrTable(scope);
	boolean isFlatFile = false;	
 	// The scope type is compared case-insensitively with "file"; any other type uses the passwd
 	// and attribute tables for name checks.
 	String scopeType = provUtil.getScopeType(scope);
        if (scopeType.equalsIgnoreCase("file"))
    	    isFlatFile = true;

        // remove invalid user list 
        userInputList = null;
        badUsers = null;
        if (bAddRole) { 
            userInputList = inputUserAttr.getAttribute(USER_LIST);
            // Members are taken out of the object so that they are not written with the role
            // entry; they are applied after the write through addRoleToUsers.
            inputUserAttr.clearAttribute(USER_LIST);
            badUsers = this.checkList(userAttrTab, userInputList, bAddRole, isFlatFile);
            if (badUsers.size() > 0) {
                // Example: members [a, b, c] where b is not a plain user give badUsers [b] and
                // userInputList [a, c].
                userInputList = getVectorDiff(userInputList, badUsers);
            }
        } else {	// Add User
	    // For a user the role list stays in the object and is written with it, so rejected roles
	    // are removed from the object itself.
	    userInputList = inputUserAttr.getAttribute(ROLE_LIST);
	    badUsers = this.checkList(userAttrTab, userInputList, bAddRole, isFlatFile);
	    if (badUsers.size() > 0) {
		userInputList = getVectorDiff(userInputList, badUsers);
		inputUserAttr.setAttribute(ROLE_LIST, userInputList);
	    }
        }

        try {
            // A write failure aborts before any role membership is touched.
            userAttrTab.writeUserAttr(inputUserAttr);
        } catch (DirectoryTableDoesNotExistException e) {
            throw new UserException("EXM_UAU_DB1", scope);
        } catch (Exception e) {
            throw new UserException("EXM_UAU_AD1", scope,
            inputName, e.getLocalizedMessage());
        }
        
        if (bAddRole && userInputList != null && userInputList.size() > 0) {
            try {
                // The role row is written before users are attached, so a failure here leaves the
                // role entry saved but with no members.
                userAttrTab.addRoleToUsers(inputName, userInputList);
            } catch (Exception e) {
                throw new UserException("EXM_UAU_AD2", 
                inputName, scope, e.getLocalizedMessage());
            }
        }
        
        // throw InvalidList exception now if necessary
        if (badUsers.size() > 0) {
            // checkList always returns a vector, so badUsers is non-null here; the error comes
            // after all writes, reporting e.g. "b, d" with CK1 for role members or CK3 for a
            // user's roles.
            String badUserList = getBadUserList(badUsers);
            if (bAddRole) {
                throw new UserException("EXM_UAU_CK1", 
                inputName, scope, badUserList);
            } else {
                throw new UserException("EXM_UAU_CK3", 
                inputName, scope, badUserList);
            }
        }
        
    }
    
    
    
    /**
     * userAttr may be null, in which case the entry is read first; if there is still none, nothing
     * happens. For a role, the role is taken off its members before its own row is removed.
     */
    public  void userAttrDelete(String userName, UserAttrObj userAttr) 
    throws UserException {
        
        boolean bErr = false;
        Exception ex2 = null;
        
        UserAttrObj userAttrObj = userAttr;
        
        
        if (userAttrObj == null) {
            userAttrObj = this.userAttrRead(userName);
        }
        
        if (userAttrObj != null) {
            SolarisUserAttrTable userAttrTab = new SolarisUserAttrTable(scope);
            String userType = userAttrObj.getUserType();
            
            /* take care of users attached to a role */
            if (userType.equals(ROLE_TYPE)) {
                Vector userList = userAttrObj.getAttribute(USER_LIST);
                if (userList != null && userList.size() > 0) {
                    try {
                        userAttrTab.removeRoleFromUsers(userName, userList);
                    } catch (DirectoryTableDoesNotExistException e) {
                        throw new UserException("EXM_UAU_DB1", scope);
                    } catch (Exception e) {
                        // A failure while detaching members is deferred so that the role row is
                        // still removed; it is reported as EXM_UAU_DL2 afterwards.
                        bErr = true;
                        ex2 = e;
                    }
                }
            }
            
            try {
                // A missing table or row here is ignored, so deleting an absent entry is not an
                // error.
                userAttrTab.removeUserAttr(userName);
            } catch (DirectoryTableDoesNotExistException e) {
                // okay, no table
            } catch (DirectoryTableRowNotFoundException e) {
                // okay no row
            } catch (Exception e) {
                throw new UserException("EXM_UAU_DL1", 
                scope, userName, e.getLocalizedMessage());
            }
            
            
            if (bErr) {
                throw new UserException("EXM_UAU_DL2", 
                userName, scope, ex2.getLocalizedMessage());
            }
        }
    }
    
    
    /**
     * inputName is the stored name; if inputUserAttr carries a different user name, the entry is
     * renamed by writing the new one and then removing the old one. A null input does nothing.
     */
    public void userAttrModify(String inputName, UserAttrObj inputUserAttr) 
    throws UserException {
        
        if (inputUserAttr == null) {
		return;
	}
        
        boolean bRoleChange = false;
        boolean bNameChanged = false;
        String oldName = inputName;
        
        String userType = inputUserAttr.getUserType();
        bRoleChange = userType.equals(ROLE_TYPE);
	String inputUserName = inputUserAttr.getUserName();
        if (!oldName.equals(inputUserName)) {
	    bNameChanged = true;
	}
        
        UserAttrObj oldUserAttr = this.userAttrRead(oldName);
        // With no stored entry the call becomes an add under the new name.
        if (oldUserAttr == null) {
            /* add it instead */
	    userAttrAdd(inputUserName, userType, inputUserAttr);
            return;
        }
        
        // An unchanged object under the same name skips validation and all writes.
        if (oldUserAttr.equals(inputUserAttr) && !bNameChanged) {
            return;	// nothing changed
        }
        
        /* validation and access checking */
        validUtil.validateUserAttrKeys(inputUserAttr);
        validUtil.validateAuthNames(oldUserAttr, inputUserAttr);
        validUtil.validateProfNames(oldUserAttr, inputUserAttr);
        
        UserRightsUtil rightCheck = new UserRightsUtil(provUtil);
        rightCheck.checkAuthAssignRights(oldUserAttr, inputUserAttr);
        rightCheck.checkProfAssignRights(oldUserAttr, inputUserAttr);
        // Rights are checked against the stored name and type and against the old object, so only
        // changes need rights.
        rightCheck.checkRoleAssignRights(oldName, userType, 
            oldUserAttr, inputUserAttr);
        
        SolarisUserAttrTable userAttrTab = new SolarisUserAttrTable(scope);

	boolean isFlatFile = false;	
 	String scopeType = provUtil.getScopeType(scope);
        if (scopeType.equalsIgnoreCase("file"))
    	    isFlatFile = true;

        Vector oldUserList = null;
        Vector userInputList = null;
        Vector badUsers = null;
        if (bRoleChange) {        
		/* handle role separately */
            oldUserList = oldUserAttr.getAttribute(USER_LIST);
            userInputList = inputUserAttr.getAttribute(USER_LIST);
            // As in add, role members are taken out of the object before the write and applied
            // through the role tables afterwards.
            inputUserAttr.clearAttribute(USER_LIST);
	    badUsers = this.checkList(userAttrTab, userInputList,
				bRoleChange, isFlatFile);
            if (badUsers.size() > 0) {
                userInputList = getVectorDiff(userInputList, badUsers);
            }
	} else {
	    userInputList = inputUserAttr.getAttribute(ROLE_LIST);
	    badUsers = this.checkList(userAttrTab, userInputList, 
				bRoleChange, isFlatFile);
            if (badUsers.size() > 0) {
                userInputList = getVectorDiff(userInputList, badUsers);
                inputUserAttr.setAttribute(ROLE_LIST, userInputList);
            }
	}
        try {
            // A non-role entry left with nothing in it is removed rather than written; a role
            // entry is always written so the role row stays.
            if (bRoleChange == false && userAttrTab.isEmpty(inputUserAttr) == true) {
                userAttrTab.removeUserAttr(inputUserAttr);
            } else {
                userAttrTab.writeUserAttr(inputUserAttr);
            }
        } catch (DirectoryTableDoesNotExistException e) {
            throw new UserException("EXM_UAU_DB1", scope);
        }  catch (Exception e) {
            throw new UserException("EXM_UAU_MD1", scope, 
            oldName, e.getLocalizedMessage());
        }

        // The old row is removed only after the new one is written; a missing old row is ignored.
        if (bNameChanged) {
	        /* remove the old entry */
	    try {
                userAttrTab.removeUserAttr(oldUserAttr);
            } catch (DirectoryTableRowNotFoundException e) {
            } catch (Exception e) {
	        throw new UserException("EXM_UAU_DL1", scope, 
	  	    oldName, e.getLocalizedMessage());
	    }
            /* end remove old entry */
	}
                
        if (bRoleChange) {
            Vector removeList = null;
	    Vector addList = null;
	    // After a rename the old name is taken off every old member and the new name added to
	    // every accepted member, because role membership is stored per user under the role's name.
	    if (bNameChanged) {
	        // we have removed old entry, so need pass all entries.
                removeList = oldUserList;
                addList = userInputList;
	    } else {
                // Without a rename only the differences change: old [a, b] and new [b, c] give
                // removeList [a] and addList [c].
                removeList = getVectorDiff(oldUserList, userInputList);
                addList  = getVectorDiff(userInputList, oldUserList);
	    }

            try {
                if (removeList != null && removeList.size()  > 0) {
                    userAttrTab.removeRoleFromUsers(oldName, removeList);
                }
                if (addList != null && addList.size() > 0) {
                    userAttrTab.addRoleToUsers(inputUserName, addList);
                }
            } catch (Exception e) {
                throw new UserException("EXM_UAU_MD2", 
                oldName, scope, e.getLocalizedMessage());
            }
        }
        
        // throw InvalidList exception now if necessary
        if (badUsers != null && badUsers.size() > 0) {
            // Same deferred report as in add, naming the stored name.
            String badUserList = getBadUserList(badUsers);
            if (bRoleChange) {
                throw new UserException("EXM_UAU_CK1", 
                oldName, scope, badUserList);
            } else {
                throw new UserException("EXM_UAU_CK3", 
                oldName, scope, badUserList);
            }
        }
        
    }



/*
 * check if the vector contains user or role names; with roleFlag set
 * the entries are expected to be users, otherwise roles.
 * 
 * return a list that contains bad entry.
 */

    Vector checkList(SolarisUserAttrTable userAttrTab,
	Vector inputList, boolean roleFlag, boolean isFlatFile) { 

        // A null list gives an empty result; the result keeps the input order of the rejected
        // names.
        SolarisPasswdTable userTab = null;
        String curName;
        int expMinType;
        Vector badList = new Vector();
        
        if (inputList == null)
            return badList;
        
        // With roleFlag set the entries are role members and must be plain users, so a role name
        // (CK_ROLE) is rejected; otherwise every entry must be a role.
        if (roleFlag) {
                // set expected type (for role members)
            expMinType = CK_USER;
        } else {
            expMinType = CK_ROLE;
        }
        
	// The passwd table is built only for non-file scopes; the file branch never uses it.
	if (isFlatFile == false) {
            userTab = new SolarisPasswdTable(scope);
        }
	
        for (Enumeration e=inputList.elements(); e.hasMoreElements(); ) {        
            curName = (String)e.nextElement();
            int type = CK_BAD;
            
            if (isFlatFile) {
                // Its result is compared with the same CK_ codes as checkUserInScope.
                type = UMgrNative.checkUserName(curName);
            } else {
                type = checkUserInScope(curName, userTab, userAttrTab);
            }
            if (type != expMinType) {
	        badList.addElement(curName);
            }
        }
        return badList;
    }
    
    
    /* 
     * returns  CK_USER, CK_ROLE, or CK_BAD 
     *
     */
    private int checkUserInScope(String name, 
				SolarisPasswdTable userTab,
				SolarisUserAttrTable roleTab) {
        
        // A name not found in the passwd table, or whose lookup throws, is CK_BAD. A found name is
        // CK_USER unless its attribute entry has type "role", which makes it CK_ROLE; errors
        // reading that entry leave CK_USER.
        FlatUserObj userObj = new FlatUserObj();
        userObj.setUserName(name);
        FlatUserObj flatPasswd = null;
        
        int rval = CK_BAD;

        try {
            flatPasswd = userTab.getPasswdRow(userObj); 
        } catch (Exception e) { 
            flatPasswd = null; 
        }

        if (flatPasswd != null) {
            rval = CK_USER;		
            UserAttrObj userAttr = null;
            try {
                userAttr = roleTab.readUserAttr(name);
            } catch (Exception e) { }
            if (userAttr != null) {
                if (userAttr.getUserType().equals(ROLE_TYPE)) {
                    rval = CK_ROLE;
                }
            }
        }
        
        /* XXX not checking for yp or other thing
         */
        
        return rval;
    }
    
    
    /**
     * Joins the names with ", ": [b, d] gives "b, d", and an empty vector gives "".
     */
    private String getBadUserList(Vector badUsers) {
        String badList = "";
        String curName = null;
        boolean bFlag = false;
        
        for (Enumeration e=badUsers.elements(); e.hasMoreElements(); ) {
            curName = (String)e.nextElement();
            if (bFlag) {
                badList += ", ";
            }
            badList += curName;
            bFlag = true;
        }
        return badList;
    }
    
    
    /**
     * Returns a shallow copy of oldInput minus the elements of removeInput, leaving both inputs
     * unchanged. Each removeElement drops only the first equal entry, so [a, a] minus [a] leaves
     * [a]. A null oldInput gives an empty vector, and a null removeInput a plain copy.
     */
    private Vector getVectorDiff(Vector oldInput, Vector removeInput) {
        if (oldInput == null) {
            return new Vector(0);
        } 
        
        Vector newVect = (Vector)oldInput.clone();
        if (removeInput != null) {
            int i;
            for (i = 0 ; i < removeInput.size(); i++) {
                newVect.removeElement(removeInput.elementAt(i));
            }
        }
        return newVect;
    }
    
    /**
     * Writes a role entry that holds only the name and type "role"; errors map as in userAttrAdd.
     */
    private void  createEmptyRoleEntry(String name) 
    throws UserException {
        try {
            SolarisUserAttrTable userAttrTab = new
            SolarisUserAttrTable(scope);
            userAttrTab.writeUserAttr(
                new UserAttrObj(name, ROLE_TYPE));
        } catch (DirectoryTableDoesNotExistException e) {
            throw new UserException("EXM_UAU_DB1", scope);
        } catch (Exception e) {
            throw new UserException("EXM_UAU_AD1", scope,
			    name, e.getLocalizedMessage());
        }
	    
    }
}
