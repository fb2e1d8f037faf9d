/*
 * Wraps PinCardService calls for the server: each method casts the given CardService, makes one
 * card call and reports the outcome as an OCFReturnValues string that starts as OCF_SUCCESS. An
 * exception replaces the status and puts the exception message in the reply. PIN change and
 * validation calls use OCF_VERIFY_ERROR for this, and lock calls use OCF_EXCEPTION. PIN strings
 * are turned into bytes with the platform default charset.
 */
package com.sun.opencard.service.common;

import com.sun.opencard.common.OCFConstants;
import com.sun.opencard.common.OCFDebug;
import com.sun.opencard.common.OCFReturnValues;

import opencard.core.service.CardService;

public class INT_PinCardService 
{
	public boolean authorize(CardService CS,String owner, String cuid,String method) 
	{
		boolean authFlag = false;
		try 
		{
			OCFDebug.debugln("INT_PinCardService::Invoking PinCardService method with owner =  " + owner + " currentUID = " + cuid);
			// Any exception during the check, including one from ServiceUtil.authorize, is
			// reported as not authorized rather than thrown.
			authFlag = ServiceUtil.authorize(CS, owner, cuid,method);
		} 
		catch (Exception e) 
		{
			authFlag = false;
		}
	
		return authFlag;
	}

	public String changePin(CardService CS,String pin,String oldPin,String newPin) throws Exception
    {
		OCFReturnValues ret = new OCFReturnValues ( OCFConstants.OCF_SUCCESS, null );
		PinCardService pcard = null;
   		
   		OCFDebug.debugln("INT_PinCardService::Invoking PinCardService method");
      	
      	try
      	{
      		pcard = (PinCardService)CS;
      		// The pin parameter is not used; only oldPin and newPin reach the card.
      		pcard.changePin(oldPin.getBytes(),newPin.getBytes());
      	}
      	catch(Exception e)
      	{
      		e.printStackTrace();
         	ret.setMessage(e.getMessage());
         	ret.setStatus(OCFConstants.OCF_VERIFY_ERROR);
         	return ret.getReturnValues();
       	}
       	
        return ret.getReturnValues();
    }


	public String isLocked(CardService CS,String pin) throws Exception
    {
    	OCFReturnValues ret = new OCFReturnValues ( OCFConstants.OCF_SUCCESS, null );
		PinCardService pcard = null;
      	
      	try
      	{
      		pcard = (PinCardService)CS;
      		
      		pcard.isLocked();
      	}
      	catch(Exception e)
      	{
      		ret.setMessage(e.getMessage());
         	ret.setStatus(OCFConstants.OCF_EXCEPTION);
         	return ret.getReturnValues();
       	}
        	
        return ret.getReturnValues();
    }


	public String lock(CardService CS,String pin) throws Exception
    {
		OCFReturnValues ret = new OCFReturnValues ( OCFConstants.OCF_SUCCESS, null );
		PinCardService pcard = null;
   		
   		OCFDebug.debugln("INT_PinCardService::Invoking PinCardService method");
      	
      	try
      	{
      		pcard = (PinCardService)CS;
      		
      		pcard.lock();
      	}
      	catch(Exception e)
      	{
         	ret.setMessage(e.getMessage());
         	ret.setStatus(OCFConstants.OCF_EXCEPTION);
         	return ret.getReturnValues();
       	}
       	
		return ret.getReturnValues();
	}

	/**
	 * Unlike authorize, this method does not use owner. A null pin throws from getBytes inside the
	 * try and is reported as OCF_VERIFY_ERROR.
	 */
	public String validateAndUnlock(CardService CS,String owner,String pin) throws Exception
    {
		OCFReturnValues ret = new OCFReturnValues ( OCFConstants.OCF_SUCCESS, null );
		PinCardService pcard = null;
    	boolean rflag = false;	
   		
   		OCFDebug.debugln("INT_PinCardService::Invoking PinCardService method");
      	
      	try
      	{
      		pcard = (PinCardService)CS;
      		rflag = pcard.validateAndUnlock(pin.getBytes());
      	}
      	catch(Exception e)
      	{
         		ret.setMessage(e.getMessage());
         		ret.setStatus(OCFConstants.OCF_VERIFY_ERROR);
         		return ret.getReturnValues();
       	}
       	
       	// A card that answers false without throwing still gives OCF_VERIFY_ERROR, but without
       	// setting a message.
       	if ( !rflag ) 
		{
			ret.setStatus ( OCFConstants.OCF_VERIFY_ERROR );
		}

       	return ret.getReturnValues();
    }

    /**
     * Follows the same flow as validateAndUnlock but calls validatePin and prints the stack trace
     * on an exception; owner is not passed on.
     */
    public String validatePin(CardService CS,String owner,String pin) throws Exception
    {
		OCFReturnValues ret = new OCFReturnValues ( OCFConstants.OCF_SUCCESS, null );
		PinCardService pcard = null;
    	boolean rflag = false;	
   		
   		OCFDebug.debugln("INT_PinCardService::Invoking PinCardService method");
      	
      	try
      	{
      		pcard = (PinCardService)CS;
      		rflag = pcard.validatePin(pin.getBytes());
      	}
      	catch(Exception e)
      	{
      		e.printStackTrace();
         		ret.setMessage(e.getMessage());
         		ret.setStatus(OCFConstants.OCF_VERIFY_ERROR);
         		return ret.getReturnValues();
       	}
       	
       	if ( !rflag ) 
		{
			ret.setStatus ( OCFConstants.OCF_VERIFY_ERROR );
		}

       	return ret.getReturnValues();
    }
}
