package com.sun.opencard.service.auth;

/**
 *
 * This class represents the authentication data
 * for pin authentication
 *
 */

public class OCFPinAuthData extends OCFAuthData
{
	private String _pin;
	private String _pinType;
	
	/**
 	* Class constructor
 	*/

	public OCFPinAuthData ( String pin, String pinType, int state )
	{
		super ( state );
		_pin = pin;
		_pinType = pinType;
	}
	
	/**
 	* Returs pin
 	*/

	public String getPin()
	{
		return _pin;
	}

	/**
 	* Returns pin type
 	*/

	public String getPinType()
	{
		return _pinType;
	}
	
	/**
 	* Sets pin
 	*/
	
	public void setPin ( String pin )
	{
		_pin = pin;
	}
	
	/**
 	* Sets pin type
 	*/

	public void setPinType ( String pinType )
	{
		_pinType = pinType;
	}
}
