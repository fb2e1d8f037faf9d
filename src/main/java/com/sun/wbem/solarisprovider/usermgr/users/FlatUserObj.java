/*
 * Holds one user account's settings as strings, booleans and a Vector of secondary group names,
 * filled and read through paired setters and getters that do no validation, so unset fields stay
 * null or false. equals compares the account attributes field by field, using null-aware string
 * checks and exact boolean checks. It hands the secondary-group list to areVectorsTheSame, which
 * uses isVectorEmpty so that null, empty and blank-first-element lists all count as the same.
 * debugPrint writes the fields to standard output with the current password masked.
 */
package com.sun.wbem.solarisprovider.usermgr.users;

import java.util.Enumeration;
import java.util.Vector;

public class FlatUserObj
{
 	private String userName;
 	private String userUID;
 	private String fullName;
 	private String userDescr;
 	private String userType;
 	private String primaryGroup;
 	/**
 	 * Elements are expected to be Strings, because isVectorEmpty casts element 0 to String during
 	 * equals.
 	 */
 	private Vector secondaryGroups;
 	private String accountExpireDate;
 	private boolean isAccountLocked;
  /**
   * debugPrint shows this only as a mask and equals does not compare it.
   */
  private String  curPassword;
 	/**
 	 * The day counts are kept and compared as strings, so "07" and "7" count as different in
 	 * equals.
 	 */
 	private String  pwdInactiveDays;
 	private String  mustChangePasswdInDays;
 	private String  doNotReUsePwdForDays;
 	private String  warnBeforePwdExpiresDays;
 	private boolean changePasswd;
 	private boolean hasPasswd;
 	private boolean pwdForceModify;
 	private String  homeDirServer;
 	private String  homeDirPathName;
 	private boolean autoMountHomeDir;
 	private boolean homeDirForceModify;
 	private boolean homeDirAllowModifyServer;
  /**
   * The owner, group and world permission strings are stored and returned but equals never
   * compares them.
   */
  private String  ownerPerms;
 	private String  groupPerms;
  private String worldPerms;
 	private String initFilePath;
  private String mailServer;
 	private boolean mailBoxAllowModifyServer;
 	private boolean mailBoxForceModify;
 	private String initialShell;
 	private String templateName;
 	private String newName;
 	private String attrKey;
 	/**
 	 * Set and returned only through setPSobj and getPSobj; nothing else in this class reads it.
 	 */
 	private PartialSuccessObject psObj;

 	/**
 	 * Both vectors are equal when both count as empty. Otherwise they must have
 	 * the same size, and every element of vec1 must turn up somewhere in vec2; order does not
 	 * matter.
 	 */
 	private boolean areVectorsTheSame( Vector vec1, Vector vec2 )
 	{
	 	//if vec1 & 2 were both empty, then ok
	 	//  we now need to check that they are the same size
	 	//  then we need to check that each is in the other

	 	if( ! isVectorEmpty( vec1 ) )
	 	{
		 	// vec1 has content but vec2 is null, so the vectors are unequal.
		 	if( vec2 != null )
	 		{
			 	// Different sizes fail at once: for example, [a,b] against [a] returns false
			 	// without scanning.
			 	if( vec1.size() != vec2.size() )
			 	{
				 	return false;
			 	}
			 	else
			 	{//same number, now check each element
					Enumeration e1 = vec1.elements();

					while( e1.hasMoreElements() )
					{
						boolean ok = false;
						Object o1 = e1.nextElement();
			    	// A fresh enumeration of vec2 is made for each element of vec1, making this an
			    	// n*m scan. For example, [a,b] against [b,a] finds a match for a and then for
			    	// b, and returns true.
			    	Enumeration e2 = vec2.elements();

						while( e2.hasMoreElements() )
						{
							// A null element in vec1 matches only a null in vec2. The inner loop
							// has no break, so it keeps consuming vec2 after a match, which does
							// not change ok.
							if( o1 == null ? e2.nextElement() == null : o1.equals( e2.nextElement() ) )
								ok = true;
						}
						// An element of vec1 with no match in vec2 makes the whole comparison
						// unequal.
						if( !ok )
							return false;
					}
			 	}
	 		}
	 		else
		 		return false;
	 	}
	 	else if( ! isVectorEmpty( vec2 ) )
			return false;

  	// Reached when both vectors count as empty or every element matched. For example, null against
  	// [" "] gives true.
  	return true;
 	}

 	/**
 	 * Writes the fields to System.out for diagnosis. The boolean flags are printed without labels,
 	 * in field order (changePasswd, hasPasswd, pwdForceModify, then the home-dir and mailbox
 	 * flags), so they must be read by position.
 	 */
 	public void debugPrint()
 	{
	 	// Any exception thrown while printing is swallowed, so a debug dump never aborts the
	 	// caller.
	 	try
	 	{
		 	System.out.println( "\nUser Account object:\n" );
		 	System.out.println( "Name:    " + userName );
		 	System.out.println( "Uid:     " + userUID );
		 	System.out.println( "Name:    " + fullName );
		 	System.out.println( "Desc:    " + userDescr );
		 	System.out.println( "Type:    " + userType );
		 	System.out.println( "PriGrp:  " + primaryGroup );
		 	System.out.println( "accnt exp = "+accountExpireDate );
		 	System.out.println( "is accnt locked =" + isAccountLocked );
			// Prints null when no password is set and a fixed mask otherwise, so the password's
			// length is not shown either.
			System.out.println( "CurPwd: " + ( curPassword == null ? null : "********" ) );
			System.out.println( "pwdInactiveDays "+pwdInactiveDays );
			System.out.println( "mustChangePasswdInDays "+mustChangePasswdInDays );
			System.out.println( "doNotReUsePwdForDays "+doNotReUsePwdForDays );
			System.out.println( "warnBeforePwdExpiresDays "+warnBeforePwdExpiresDays );
			System.out.println( changePasswd );
			System.out.println( hasPasswd );
			System.out.println( pwdForceModify );
			System.out.println( "HomeSvr: " + homeDirServer );
			System.out.println( "HomeDir: " + homeDirPathName );
			System.out.println( autoMountHomeDir );
			System.out.println( homeDirForceModify );
			System.out.println( homeDirAllowModifyServer );
			System.out.println( "MailSvr: " + mailServer );
			System.out.println( mailBoxAllowModifyServer );
			System.out.println( mailBoxForceModify );
			System.out.println( "Shell:   " + initialShell );
			System.out.println( "Template " + templateName );
			System.out.println( "Attrs:   " + attrKey );
		}
		catch(Exception e){}
  }
 	/**
 	 * Takes a FlatUserObj rather than an Object, so it overloads Object.equals instead of
 	 * overriding it, and calls made through equals(Object), such as those from collections, do not
 	 * reach this method. A null argument throws NullPointerException at the first getter call. The
 	 * first field that differs returns false.
 	 */
 	public boolean equals( FlatUserObj obj )
 	{
  	Object otherValue;

	 	otherValue = obj.getUserName();
	 	if( this.userName != null )
		{
			// This is the pattern for each string field: a non-null value here against null there
			// fails, both null passes, and otherwise String.equals decides.
			if( otherValue == null)
					return false;
	 		if( ! this.userName.equals( otherValue ) )
			  	return false;
		}
		else if( otherValue != null )
			return false;

	 	otherValue = obj.getUserUID();
		if( this.userUID != null )
		{
			if( otherValue == null)
					return false;
			if( ! this.userUID.equals( otherValue ) )
			  	return false;
		}
		else if( otherValue != null )
			return false;

	 	otherValue = obj.getFullName();
		if( this.fullName != null )
		{
			if( otherValue == null)
					return false;
			if( ! this.fullName.equals( otherValue ) )
			  	return false;
		}
		else if( otherValue != null )
			return false;

	 	otherValue = obj.getUserDescr();
		if( this.userDescr != null )
		{
			if( otherValue == null)
					return false;
			if( ! this.userDescr.equals( otherValue ) )
			  	return false;
		}
		else if( otherValue != null )
			return false;

	 	otherValue = obj.getUserType();
		if( this.userType != null )
		{
			if( otherValue == null)
					return false;
			if( ! this.userType.equals( otherValue ) )
			  	return false;
		}
		else if( otherValue != null )
			return false;

	 	otherValue = obj.getPrimaryGroup();
		if( this.primaryGroup != null )
		{
			if( otherValue == null)
					return false;
			if( ! this.primaryGroup.equals( otherValue ) )
			  	return false;
		}
		else if( otherValue != null )
			return false;

 		// Secondary groups are compared by membership regardless of order, and null and a blank
 		// list count as the same.
 		if( ! areVectorsTheSame( this.getSecondaryGroups(), obj.getSecondaryGroups() ))
  		return false;

	  	otherValue = obj.getAccountExpireDate();
		// There is no separate null test here because String.equals returns false for a null
		// argument, giving the same outcome as the other string fields.
		if( this.accountExpireDate != null )
		{
			if( ! this.accountExpireDate.equals( otherValue ) )
			  	return false;
		}
		else if( otherValue != null )
			return false;

		// Boolean flags must match exactly, and unset flags default to false on both sides.
		boolean thisFlag = isAccountLocked;
		boolean otherFlag = obj.getIsAccountLocked();

		if( thisFlag != otherFlag )
		{
			return false;
		}

	  	otherValue = obj.getPwdInactiveDays();
		if( this.pwdInactiveDays != null )
		{
			if( otherValue == null)
					return false;
			if( ! this.pwdInactiveDays.equals( otherValue ) )
			  	return false;
		}
		else if( otherValue != null )
			return false;

	  	otherValue = obj.getMustChangePasswdInDays();
		if( this.mustChangePasswdInDays != null )
		{
			if( otherValue == null)
					return false;
			if( ! this.mustChangePasswdInDays.equals( otherValue ) )
			  	return false;
		}
		else if( otherValue != null )
			return false;

	  	otherValue = obj.getDoNotReUsePwdForDays();
		if( this.doNotReUsePwdForDays != null )
		{
			if( otherValue == null)
					return false;
			if( ! this.doNotReUsePwdForDays.equals( otherValue ) )
			  	return false;
		}
		else if( otherValue != null )
			return false;

	  	otherValue = obj.getWarnBeforePwdExpiresDays();
		if( this.warnBeforePwdExpiresDays != null )
		{
			if( otherValue == null)
					return false;
			if( ! this.warnBeforePwdExpiresDays.equals( otherValue ) )
			  	return false;
		}
		else if( otherValue != null )
			return false;
		
		thisFlag = changePasswd;
		otherFlag = obj.getChangePasswd();
		if( thisFlag != otherFlag )
			return false;

		thisFlag = hasPasswd;
		otherFlag = obj.getHasPasswd();
		if( thisFlag != otherFlag )
			return false;

		thisFlag = pwdForceModify;
		otherFlag = obj.getPwdForceModify();
		if( thisFlag != otherFlag )
			return false;

	  	otherValue = obj.getHomeDirServer();
		if( this.homeDirServer != null )
		{
			if( otherValue == null)
					return false;
			if( ! this.homeDirServer.equals( otherValue ) )
			  	return false;
		}
		else if( otherValue != null )
			return false;

	  	otherValue = obj.getHomeDirPathName();
		if( this.homeDirPathName != null )
		{
			if( otherValue == null)
					return false;
			if( ! this.homeDirPathName.equals( otherValue ) )
			  	return false;
		}
		else if( otherValue != null )
			return false;

		thisFlag = autoMountHomeDir;
		otherFlag = obj.getAutoMountHomeDir();
  	if( thisFlag != otherFlag )
   		return false;

		thisFlag = homeDirForceModify;
		otherFlag = obj.getHomeDirForceModify();
  	if( thisFlag != otherFlag )
   		return false;

		thisFlag = homeDirAllowModifyServer;
		otherFlag = obj.getHomeDirAllowModifyServer();
  	if( thisFlag != otherFlag )
   		return false;

	 	otherValue = obj.getInitFilePath();
		if( this.initFilePath != null )
		{
			if( otherValue == null)
					return false;
			if( ! this.initFilePath.equals( otherValue ) )
			  	return false;
		}
		else if( otherValue != null )
			return false;

	 	otherValue = obj.getMailServer();
		if( this.mailServer != null )
		{
			if( otherValue == null)
					return false;
			if( ! this.mailServer.equals( otherValue ) )
			  	return false;
		}
		else if( otherValue != null )
			return false;

			thisFlag = mailBoxAllowModifyServer;
			otherFlag = obj.getMailBoxAllowModifyServer();
  		if( thisFlag != otherFlag )
   			return false;

			thisFlag = mailBoxForceModify;
			otherFlag = obj.getMailBoxForceModify();
	  	if( thisFlag != otherFlag )
   			return false;

	 	otherValue = obj.getInitialShell();
		if( this.initialShell != null )
		{
			if( otherValue == null)
					return false;
			if( ! this.initialShell.equals( otherValue ) )
			  	return false;
		}
		else if( otherValue != null )
			return false;

	 	// Reached only when every compared field matched. curPassword, the permission strings,
	 	// templateName, newName, attrKey and psObj are never checked, so objects that differ only
	 	// in those fields compare equal.
	 	return true;
 	}

 	//Method definitions
 	public String getAccountExpireDate()
 	{
	 	return accountExpireDate;
 	}
   public String getAttrKey()
   {
   	return attrKey;
   }
 	public boolean getAutoMountHomeDir()
 	{
	 	return autoMountHomeDir;
 	}
 	public boolean getChangePasswd()
 	{
	 	return changePasswd;
 	}
 	/**
 	 * Returns the password unmasked, unlike debugPrint.
 	 */
 	public String getCurPassword()
 	{
	 	return curPassword;
 	}
 	public String getDoNotReUsePwdForDays()
 	{
	 	return doNotReUsePwdForDays;
 	}
 	public String getFullName()
 	{
	 	return fullName;
 	}
 	public String getGroupPerms()
 	{
	 	return groupPerms;
 	}
 	public boolean getHasPasswd()
 	{
	 	return hasPasswd;
 	}
 	public boolean getHomeDirAllowModifyServer()
 	{
	 	return homeDirAllowModifyServer;
 	}
 	public boolean getHomeDirForceModify()
 	{
	 	return homeDirForceModify;
 	}
 	public String getHomeDirPathName()
 	{
	 	return homeDirPathName;
 	}
 	public String getHomeDirServer()
 	{
	 	return homeDirServer;
 	}
 	public String getInitFilePath()
 	{
	 	return initFilePath;
 	}
 	public String getInitialShell()
 	{
	 	return initialShell;
 	}
 	public boolean getIsAccountLocked()
 	{
     	return isAccountLocked;
 	}
 	public boolean getMailBoxAllowModifyServer()
 	{
	 	return mailBoxAllowModifyServer;
 	}
 	public boolean getMailBoxForceModify()
 	{
	 	return mailBoxForceModify;
 	}
 	public String getMailServer()
 	{
	 	return mailServer;
 	}
 	public String getMustChangePasswdInDays()
 	{
	 	return mustChangePasswdInDays;
 	}
   public String getNewName()
   {
   	return newName;
   }
 	public String getOwnerPerms()
 	{
	 	return ownerPerms;
 	}
 	public PartialSuccessObject getPSobj()
  {
  	return psObj;
  }
 	public String getPrimaryGroup()
 	{
	 	return primaryGroup;
 	}
 	public boolean getPwdForceModify()
 	{
	 	return pwdForceModify;
 	}
 	public String getPwdInactiveDays()
 	{
	 	return pwdInactiveDays;
 	}
 	/**
 	 * Returns the stored Vector itself, so changes the caller makes to it show up in this object
 	 * and in later equals calls.
 	 */
 	public Vector getSecondaryGroups()
 	{
	 	return secondaryGroups;
 	}
 	public String getTemplateName()
 	{
	 	return templateName;
 	}
 	public String getUserDescr()
 	{
	 	return userDescr;
 	}
 	public String getUserName()
 	{
	 	return userName;
 	}
 	public String getUserType()
 	{
	 	return userType;
 	}
 	public String getUserUID()
 	{
	 	return userUID;
 	}
 	public String getWarnBeforePwdExpiresDays()
 	{
	 	return warnBeforePwdExpiresDays;
 	}
 	public String getWorldPerms()
 	{
	 	return worldPerms;
 	}

 	/**
 	 * Counts a vector as empty when it is null, has no elements, or has a blank first element
 	 * after trim. For example, ["  ", "staff"] counts as empty because only element 0 is checked.
 	 */
 	private boolean isVectorEmpty( Vector values )
 	{
	 	if( values == null )
		 	return true;
	 	if( values.isEmpty() )
		 	return true;
	 	else	
	 	{
		 	// Element 0 must be a non-null String, or the cast or the trim call throws.
		 	String value = (String) values.elementAt( 0 );
		 	if( value.trim().length() == 0 )
			 	return true;
	 	}
	 	return false;
 	}

 	/**
 	 * Stored exactly as given with no format check, and equals compares it as a raw string.
 	 */
 	public void setAccountExpireDate(String accountExpireDate)
 	{
	 	this.accountExpireDate = accountExpireDate;
 	}
   public void setAttrKey( String attrKey )
   {
   	this.attrKey = attrKey;
   }
 	public void setAutoMountHomeDir(boolean autoMountHomeDir)
 	{
	 	this.autoMountHomeDir = autoMountHomeDir;
 	}
 	public void setChangePasswd(boolean changePasswd)
 	{
	 	this.changePasswd = changePasswd;
 	}
 	public void setCurPassword(String curPassword)
 	{
	 	this.curPassword = curPassword;
 	}
 	public void setDoNotReUsePwdForDays(String doNotReUsePwdForDays)
 	{
	 	this.doNotReUsePwdForDays = doNotReUsePwdForDays;
 	}
 	public void setFullName(String fullName)
 	{
	 	this.fullName = fullName;
 	}
 	public void setGroupPerms(String groupPerms)
 	{
	 	this.groupPerms = groupPerms;
 	}
 	public void setHasPasswd(boolean hasPasswd)
 	{
	 	this.hasPasswd = hasPasswd;
 	}
 	public void setHomeDirAllowModifyServer(boolean homeDirAllowModifyServer)
 	{
	 	this.homeDirAllowModifyServer = homeDirAllowModifyServer;
 	}
 	public void setHomeDirForceModify(boolean homeDirForceModify)
 	{
	 	this.homeDirForceModify = homeDirForceModify;
 	}
 	public void setHomeDirPathName(String homeDirPathName)
 	{
	 	this.homeDirPathName = homeDirPathName;
 	}
 	public void setHomeDirServer(String homeDirServer)
 	{
	 	this.homeDirServer = homeDirServer;
 	}
 	public void setInitFilePath(String initFilePath)
 	{
	 	this.initFilePath = initFilePath;
 	}
 	public void setInitialShell(String initialShell)
 	{
	 	this.initialShell = initialShell;
 	}
 	/**
 	 * Until this is called the flag is false, and equals compares that default like any other
 	 * value.
 	 */
 	public void setIsAccountLocked(boolean isAccountLocked)
 	{
     	this.isAccountLocked = isAccountLocked;
 	}
 	public void setMailBoxAllowModifyServer(boolean mailBoxAllowModifyServer)
 	{
	 	this.mailBoxAllowModifyServer = mailBoxAllowModifyServer;
 	}
 	public void setMailBoxForceModify(boolean mailBoxForceModify)
 	{
	 	this.mailBoxForceModify = mailBoxForceModify;
 	}
 	public void setMailServer(String mailServer)
 	{
	 	this.mailServer = mailServer;
 	}
 	public void setMustChangePasswdInDays(String mustChangePasswdInDays)
 	{
	 	this.mustChangePasswdInDays = mustChangePasswdInDays;
 	}
   /**
    * newName is held apart from userName, so setting it leaves getUserName unchanged.
    */
   public void setNewName( String name )
   {
   	newName = name;
   }
 	public void setOwnerPerms(String ownerPerms)
 	{
	 	this.ownerPerms = ownerPerms;
 	}
 	public void setPSobj( PartialSuccessObject pso )
 	{
	 	psObj = pso;
 	}
 	public void setPrimaryGroup(String primaryGroup)
 	{
	 	this.primaryGroup = primaryGroup;
 	}
 	public void setPwdForceModify(boolean pwdForceModify)
 	{
	 	this.pwdForceModify = pwdForceModify;
 	}
 	public void setPwdInactiveDays(String pwdInactiveDays)
 	{
	 	this.pwdInactiveDays = pwdInactiveDays;
 	}
 	/**
 	 * Keeps the caller's Vector reference rather than a copy, and its elements should be Strings
 	 * for equals to work.
 	 */
 	public void setSecondaryGroups(Vector secondaryGroups)
 	{
	 	this.secondaryGroups = secondaryGroups;
 	}
 	public void setTemplateName(String templateName)
 	{
	 	this.templateName = templateName;
 	}
 	public void setUserDescr(String userDescr)
 	{
	 	this.userDescr = userDescr;
 	}
 	public void setUserName(String userName)
 	{
	 	this.userName = userName;
 	}
 	public void setUserType(String userType)
 	{
	 	this.userType = userType;
 	}
 	public void setUserUID(String userUID)
 	{
	 	this.userUID = userUID;
 	}
 	public void setWarnBeforePwdExpiresDays(String warnBeforePwdExpiresDays)
 	{
	 	this.warnBeforePwdExpiresDays = warnBeforePwdExpiresDays;
 	}
 	public void setWorldPerms(String worldPerms)
 	{
	 	this.worldPerms = worldPerms;
 	}

}
