package com.sun.opencard.service.auth;

/**
 *
 * This class represents the authentication data
 * for password authentication
 *
 */

public class OCFPasswordAuthData extends OCFAuthData
{
	private String _password;
	private String _tag;
	
	/**
 	* Class constructor
 	*/

	public OCFPasswordAuthData ( String password, String tag, int state )
	{
		super ( state );
		_password = password;
		_tag = tag;
	}
	
	/**
 	* Returs password
 	*/

	public String getPassword()
	{
		return _password;
	}

	/**
 	* Returns tag
 	*/

	public String getTag()
	{
		return _tag;
	}
	
	/* Sets password.
 	*/
	
	public void setPassword ( String password )
	{
		_password = password;
	}
	
	/**
 	* Sets tag
 	*/

	public void setTag ( String tag )
	{
		_tag = tag;
	}
}
