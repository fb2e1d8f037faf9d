package com.sun.admin.usermgr.common;

import com.sun.admin.cis.common.AdminCommonTools;




import java.io.Serializable;

/* UserObj
   This class is the object representation of a user.
   */

public class UserObj implements Serializable, Cloneable {
    
    
    /**
     * Maximum length of the user description.
     */
    public static final int MAX_DESCRIPTION_INTEGER_VALUE = 256;

    /**
     * Largest UID that's given to a normal user.
     */
    public static final int MAX_UID_USER_INTEGER_VALUE	= Integer.MAX_VALUE;
    
    /**
     * Smallest UID that's given to a normal user.
     */
    public static final int MIN_UID_USER_INTEGER_VALUE = 100;
    
    /**
     * Smallest UID that's given to a system user.
     */
    public static final int MIN_UID_SYSTEM_INTEGER_VALUE = 0;
    
    /**
     * Reserved UID.
     */
    public static final int UID_NONE = 60001;
    
    /**
     * Reserved UID following UID_NONE.
     */
    public static final int UID_NOBODY = UID_NONE + 1;
    
    /**
     * The former maximum UID.
     */
    public static final int UID_FORMER_MAX        = 65534;
    
    /**
     * The default primary group name to be used when creating a new user.
     */
    public static final String DEFAULT_PRIMARY_GROUP_NAME	= "staff";
    
    
    
    /**
     * The User's Name
     */
    private String strName			= "";
    
    /**
     * The User's Full Name
     */
    private String strFullName			= "";
    
    /**
     * The User's ID
     */
    private String strID			= "";
    
    /**
     * The User's Description
     */
    private String strDescription		= "";
    
    /**
     * The Type of User, such as normal or role
     */
    
    private String strType		= "";
    
    /**
     * The Template name
     */
    private String strTemplateName = "";
    
    
    /**
     * The Solaris Password Class similar to shadow.
     * Specific password specific data.
     */
    private SolPasswordAttr solPasswd;
    
    /**
     * The Solaris Group Class.
     * Primary/auxiliary group data.
     */
    private SolGroupAttr solGroup;
    
    /**
     * The Solaris Home and Shell Class.
     * Specific homedir and shell data.
     */
    private SolHomedirAttr solHomedir;
    
    /**
     * The Solaris Services Class.
     */
    private SolServicesAttr solServices;
    
    /**
     * The Solaris Account attributes Class.
     */
    private SolAccountAttr solAccount;
    
    
    
    
    /**
     * Default Constructor
     * 
     */
    public UserObj() {
    }
    
    /**
     * Contructor that sets the name
     * @param userName is the String name of the userObj
     */
    public UserObj(String userName) {
        strName = userName;
    }
    

    /**
     * clone
     *
     * @return Object  The cloned object, with its attribute objects cloned too.
     */
    public Object clone() {
    
    
        try { 
        
            UserObj clonedObj = (UserObj)super.clone();


	    if (solPasswd != null) {
		clonedObj.solPasswd = (SolPasswordAttr)solPasswd.clone();
	    }

	    if (solAccount != null) {
		clonedObj.solAccount = (SolAccountAttr)solAccount.clone();
	    }
            
	    if (solGroup != null) {
		clonedObj.solGroup = (SolGroupAttr)solGroup.clone();
	    }
            
	    if (solHomedir != null) {
		clonedObj.solHomedir = (SolHomedirAttr)solHomedir.clone();
	    }
            
	    if (solServices != null) {
		clonedObj.solServices = (SolServicesAttr)solServices.clone();
	    }

	    if (solProjectAttr != null) {
		clonedObj.solProjectAttr = (SolProjectAttr)solProjectAttr.clone();
	    }

	    if (tsolAudit != null) {
		clonedObj.tsolAudit = (AuditUserObj)tsolAudit.clone();
	    }

	    if (solAuthAttrs != null) {
		clonedObj.solAuthAttrs = (UserAttrObj)solAuthAttrs.clone();
	    }


            return clonedObj;

        } catch (CloneNotSupportedException e) {
            return null;
        }
    }


    /**
     * True when the password, home directory or services attributes need a modify. All three must
     * be set, because none is checked for null. Group and account attributes are not consulted.
     */
    public boolean requireModify() {
        if (solPasswd.requireModify()) {
            return true;
        }
        if (solHomedir.requireModify()) {
            return true;
        }
        if (solServices.requireModify()) {
            return true;
        }
        return false;
    }


    
    /**
     * This overloads rather than overrides Object.equals, so it is used only when the argument's
     * static type is UserObj; collections use Object.equals. The full name is not compared. Each
     * attribute object must be null on both sides or equal on both, and a null inputObj throws
     * NullPointerException.
     */
    public boolean equals(UserObj inputObj) {
        
        if (!strName.equals(inputObj.getUserName()))
            return false;
        
        if (!strTemplateName.equals(inputObj.getTemplateName()))
            return false;
        
        if (!strID.equals(inputObj.getUserID()))
            return false;
        
        if (!strDescription.equals(inputObj.getUserDescription()))
            return false;
        
        if (!strType.equals(inputObj.getUserType()))
            return false;
        
        SolPasswordAttr newPw = inputObj.getSolPasswordAttr();
        if (solPasswd != null) {
            if (newPw == null) {
                return false;
            }
            if (!solPasswd.equals(newPw)) {
                return false;
            }
        } else {
	    if (newPw != null) {
		return false;
	    }
	}

        SolAccountAttr newAccAttr = inputObj.getSolAccountAttr();
        if (solAccount != null) {
            if (newAccAttr == null) {
                return false;
            }
            if (!solAccount.equals(newAccAttr)) {
                return false;
            }
        } else {
	    if (newAccAttr != null) {
		return false;
	    }
	}

        
        SolGroupAttr newGroup = inputObj.getSolGroupAttr();
        if (solGroup != null) {
            if (newGroup == null) {
                return false;
            }
            if (!solGroup.equals(newGroup)) {
                return false;
            }
        } else {
	    if (newGroup != null) {
		return false;
	    }
	}

        SolHomedirAttr newHomedir = inputObj.getSolHomedirAttr();
        if (solHomedir != null) {
            if (newHomedir == null) {
                return false;
            }
            if (!solHomedir.equals(newHomedir)) {
                return false;
            } 
        } else {
	    if (newHomedir != null) {
		return false;
	    }
	}

        SolServicesAttr newService = inputObj.getSolServicesAttr();
        if (solServices != null) {
            if (newService == null) {
                return false;
            }
            if (!solServices.equals(newService)) {
                return false;
            }
        } else {
	    if (newService != null) {
		return false;
	    }
	}

        // the rights (user_attr) the tools change through a modify are part of the user too
        UserAttrObj newAuthAttrs = inputObj.getSolAuthAttrs();
        if (solAuthAttrs != null) {
            if (newAuthAttrs == null || !solAuthAttrs.equals(newAuthAttrs)) {
                return false;
            }
        } else if (newAuthAttrs != null) {
            return false;
        }

        return true;
    }
    
    /**
     * Returns the name of the user.
     * @return String
     */
    public String getUserName() {
        return strName;
    }
    
    /**
     * Sets the name of the user.
     * @param userName The username to be set.
     */
    public void setUserName(String userName) {
        strName = userName;
    }
    
    /**
     * Returns the name of the template.
     * @return String
     */
    public String getTemplateName() {
        return strTemplateName;
    }
    
    /**
     * Sets the name of the template.
     * @param temp The template to be set.
     */
    public void setTemplateName(String temp) {
        strTemplateName = temp;
    }
    
    
    /**
     * Returns the full name of the user as a string.
     * @return String
     */
    public String getUserFullName() {
        return strFullName;
    }
    
    /**
     * Sets the full name of the user.
     * @param userFullName The full name to be set.
     */
    public void setUserFullName(String userFullName) {
        strFullName = userFullName;
    }
    
    
    /**
     * Returns the UserID as a string
     * @return String
     */
    public String getUserID() {
        return strID;
    }
    
    /**
     * Sets the UserID
     * @param userID The UserID to be set.
     */
    public void setUserID(String userID) {
        strID = userID;
    }
    
    
    
    /**
     * Returns a description of the user
     * @return String
     */
    public String getUserDescription() {
        return strDescription;
    }
    
    /**
     * Sets a description of the user
     * @param userDescription The description to be set.
     */
    public void setUserDescription(String userDescription) {
        
        strDescription = userDescription;
    }
    

    /**
     * Returns the type of the user
     * @return String
     */
    public String getUserType() {
        return strType;
    }
    
    /**
     * Sets the type of the user
     * @param userType The type to be set.
     */
    public void setUserType(String userType) {
        
        strType = userType;
    }


    /**
     * Sets the Solaris-Specific Password Attributes
     * @param solPasswordAttr The Solaris-Specific Password
     */
    public void setSolPasswordAttr(SolPasswordAttr solPasswordAttr) {
        
        solPasswd = solPasswordAttr;
    }
    
    /**
     * Retrieves the Solaris-Specific Password Attributes
     * @return SolPasswordAttr
     */
    public SolPasswordAttr getSolPasswordAttr() {
        return solPasswd;
    }
    

    /**
     * Sets the Solaris-Specific Group Attributes
     * @param solGroupAttr The Solaris-Specific Group
     */
    public void setSolGroupAttr(SolGroupAttr solGroupAttr) {
        
        solGroup = solGroupAttr;
    }
    
    /**
     * Retrieves the Solaris-Specific Group Attributes
     * @return SolGroupAttr
     */
    public SolGroupAttr getSolGroupAttr() {
            return solGroup;
    }
    

    /**
     * Sets the Solaris-Specific Homedir
     * @param solHomedirAttr The Solaris-Specific Homedir
     */
    public void setSolHomedirAttr(SolHomedirAttr solHomedirAttr) {
        
        solHomedir = solHomedirAttr;
    }
    
    /**
     * Retrieves the Solaris-Specific Homedir
     * @return SolHomedirAttr
     */
    public SolHomedirAttr getSolHomedirAttr() {

        return solHomedir;
    }
    

    /**
     * Sets the Solaris-Specific Services
     * @param solServicesAttr The Solaris-Specific Services
     */
    public void setSolServicesAttr(SolServicesAttr solServicesAttr) {
        
        solServices = solServicesAttr;
    }
    
    /**
     * Retrieves the Solaris-Specific Services
     * @return SolServicesAttr
     */
    public SolServicesAttr getSolServicesAttr() {

        return solServices;
    }




    /**
     * Sets the Solaris-Specific Account Attributes
     * @param solAccountAttr The Solaris-Specific Account
     */
    public void setSolAccountAttr(SolAccountAttr solAccountAttr) {
        
        solAccount = solAccountAttr;
    }
    
    /**
     * Retrieves the Solaris-Specific Account Attributes
     * @return SolAccountAttr
     */
    public SolAccountAttr getSolAccountAttr() {
        return solAccount;
    }
    


    
    /* debugPrint
       prints out the members of the object */
    public void debugPrint() {
        AdminCommonTools.CMN_Trace3("--------------------------------------------");
        AdminCommonTools.CMN_Trace3("User Object is as follows:");
        
        AdminCommonTools.CMN_Trace3("User name is " + strName);
        AdminCommonTools.CMN_Trace3("User ID is " + strID);
        AdminCommonTools.CMN_Trace3("User Description is " + strDescription);
        AdminCommonTools.CMN_Trace3("User type is " + strType);
        AdminCommonTools.CMN_Trace3("User Template is " + strTemplateName);
        
        
        if (solServices  != null) {
        }
        if (solHomedir != null) {
        }
        if (solGroup != null) {
            solGroup.debugPrint();
        }
        if (solPasswd != null) {
            solPasswd.debugPrint();
        }
        if (solAccount != null) {
            solAccount.debugPrint();
        }

        AdminCommonTools.CMN_Trace3("End of User Object");
        AdminCommonTools.CMN_Trace3("--------------------------------------------");
    }
    

    private boolean delHomeDir;

    public boolean getDelHomeDir() {
	return delHomeDir;
    }

    public void setDelHomeDir(boolean delHomeDir) {
	this.delHomeDir = delHomeDir;
    }

    private boolean delMBox;

    public boolean getDelMBox() {
	return delMBox;
    }

    public void setDelMBox(boolean delMBox) {
	this.delMBox = delMBox;
    }

    private SolProjectAttr solProjectAttr;

    public SolProjectAttr getSolProjectAttr() {
	return solProjectAttr;
    }

    public void setSolProjectAttr(SolProjectAttr solProjectAttr) {
	this.solProjectAttr = solProjectAttr;
    }

    private AuditUserObj tsolAudit;

    public AuditUserObj getTsolAudit() {
	return tsolAudit;
    }

    public void setTsolAudit(AuditUserObj tsolAudit) {
	this.tsolAudit = tsolAudit;
    }

    private UserAttrObj solAuthAttrs;

    public UserAttrObj getSolAuthAttrs() {
	return solAuthAttrs;
    }

    public void setSolAuthAttrs(UserAttrObj solAuthAttrs) {
	this.solAuthAttrs = solAuthAttrs;
    }

    private String initFilePath;

    public String getInitFilePath() {
	return initFilePath;
    }

    public void setInitFilePath(String initFilePath) {
	this.initFilePath = initFilePath;
    }

    private String scriptBefore;

    public String getScriptBefore() {
	return scriptBefore;
    }

    public void setScriptBefore(String scriptBefore) {
	this.scriptBefore = scriptBefore;
    }

    private String scriptAfter;

    public String getScriptAfter() {
	return scriptAfter;
    }

    public void setScriptAfter(String scriptAfter) {
	this.scriptAfter = scriptAfter;
    }
    
    /**
     * Sets the audit flags from their user_attr form, "always:never".
     */
    public void setTsolAudit(String audit) {
	tsolAudit = (audit == null) ? null : new AuditUserObj(getUserName(), audit);
    }
}
