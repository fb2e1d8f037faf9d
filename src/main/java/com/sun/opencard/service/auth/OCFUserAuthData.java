package com.sun.opencard.service.auth;

/**
 *
 * This class represents the authentication data
 * for user authentication
 *
 */

public class OCFUserAuthData extends OCFAuthData
{
	private String _userName;
	private String _password;
	
	/**
 	* Class constructor
 	*/

	public OCFUserAuthData ( String userName, String password, int state )
	{
		super ( state );
		_userName = userName;
		_password = password;
	}
	
	/**
 	* Returs password
 	*/

	public String getPassword()
	{
		return _password;
	}

	/**
 	* Returns user name 
 	*/

	public String getUserName()
	{
		return _userName;
	}
	
	/**
 	* Sets password
 	*/
	
	public void setPassword ( String password )
	{
		_password = password;
	}
	
	/**
 	* Sets user name 
 	*/

	public void setUserName ( String userName )
	{
		_userName = userName;
	}
}
