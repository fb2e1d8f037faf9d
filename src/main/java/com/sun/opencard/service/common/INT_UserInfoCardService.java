/*
 * Wraps UserInfoCardService calls for the server, turning each outcome into an OCFReturnValues
 * string. The reply starts as OCF_SUCCESS and becomes OCF_EXCEPTION with the exception message if
 * the card call throws. authorize lets any caller use getUserInfo and sends every other method
 * name to ServiceUtil.authorize. setUserInfo also generates a fresh DES key per user, saves it as
 * a server property and stores its hex form on the card with the user's name.
 */
package com.sun.opencard.service.common;

import com.sun.ami.keygen.AMI_KeyGen;
import com.sun.opencard.common.OCFConstants;
import com.sun.opencard.common.OCFDebug;
import com.sun.opencard.common.OCFReturnValues;
import com.sun.opencard.utils.OCFUtils;

import opencard.core.service.CardService;

public class INT_UserInfoCardService  
{
	public boolean authorize(CardService CS,String owner,String cuid,String method) 
	{
      	boolean authFlag = false;
		try 
		{
			OCFDebug.debugln("INT_UserInfoCardService::Invoking UserInfoCardService method with owner =  " + owner + " currentUID = " + cuid);
			// getUserInfo is allowed without checking owner against the caller's UID. A null
			// method makes equals throw, which ends as a refusal.
			if (method.equals("getUserInfo")) {
            			authFlag = true;
          		} else {
	  			authFlag = ServiceUtil.authorize(CS, owner, cuid, method);
          		}
		} 
		catch (Exception e) 
		{
			authFlag = false;
		}
	
		return authFlag;
	}

	public String deleteUserInfo(CardService CS,String pin,String uitag) throws Exception
    {
		OCFReturnValues ret = new OCFReturnValues ( OCFConstants.OCF_SUCCESS, null );
		UserInfoCardService ucard = null;
   		
   		OCFDebug.debugln("INT_UserInfoCardService::Invoking UserInfoCardServicemethod");
      	
      	try
      	{
      		ucard = (UserInfoCardService)CS;
      		ucard.deleteUserInfo(pin.getBytes(),uitag);
      	}
      	catch(Exception e)
      	{
         		ret.setMessage(e.getMessage());
         		ret.setStatus(OCFConstants.OCF_EXCEPTION);
         		return ret.getReturnValues();
       	}
       	
        return ret.getReturnValues();
    }


    public String getUserInfo(CardService CS,String pin,String uitag) throws Exception
    {
	OCFReturnValues ret = new OCFReturnValues ( OCFConstants.
			OCF_SUCCESS, null );
		UserInfoCardService ucard = null;
    	UserInfo uinfo = null;
   		
    	OCFDebug.debugln("INT_UserInfoCardService::Invoking UserInfoCardServicemethod");
      	
      	try
      	{
      		ucard = (UserInfoCardService)CS;
      		// The pin argument is not used here; reading user info needs only the tag.
      		uinfo = ucard.getUserInfo(uitag);	
      	}
      	catch(Exception e)
      	{
        		ret.setMessage(e.getMessage());
         		ret.setStatus(OCFConstants.OCF_EXCEPTION);
         		return ret.getReturnValues();
      	}
      	
      	ret.addReturnParam ( "uitag", uitag );
		ret.addReturnParam ( "username", uinfo.getName() );
      	
       	return ret.getReturnValues();
    }

	public String getUserPassword(CardService CS,String pin,String uitag) throws Exception
    {
		OCFReturnValues ret = new OCFReturnValues ( OCFConstants.
			OCF_SUCCESS, null );
		UserInfoCardService ucard = null;
    	String upass = null;
   		
    	OCFDebug.debugln("INT_UserInfoCardService::Invoking UserInfoCardServicemethod");
      	
      	try
      	{
      		ucard = (UserInfoCardService)CS;
      		upass = ucard.getUserPassword(pin.getBytes(),uitag);	
      	}
      	catch(Exception e)
      	{
         		ret.setMessage(e.getMessage());
         		ret.setStatus(OCFConstants.OCF_EXCEPTION);
         		return ret.getReturnValues();
       	}
       	
       	ret.addReturnParam ( "uitag", uitag );
		ret.addReturnParam ( "password", upass );
      	
       	return ret.getReturnValues();
    }

	public String setUserInfo(CardService CS,String pin,String name,String uitag) throws Exception
    {
	    //GENERATE DES3 Key
	String mult = new String("");
	    try {
		    AMI_KeyGen kg = new AMI_KeyGen();
		    kg.ami_gen_des3des_key("DES");
		    byte[] tmp = kg.getSecretKey();
		    for(int i = 0; i < tmp.length; i++){
		      // Each byte becomes exactly two uppercase hex digits, so 0x0A gives "0A" and 0xF3
		      // gives "F3". An 8-byte key therefore gives the 16 characters that
		      // ChallengeResponseCardService.getKey requires.
		      if (( tmp[i] & 0xff) < 0x10){
		        mult = mult + "0";
		      }
		      int val = (tmp[i] & 0xff);
		      String conv = Integer.toHexString(val).toUpperCase();
		      mult = mult + conv;
		    }
		    // The property name ocf.server.keys.chkey.<uitag>.<name> is the one getKey builds from
		    // applet and user, so a later challenge finds this key only when its applet name
		    // equals this tag.
		    OCFUtils.setProperty("ocf.server.keys.chkey." + uitag + "." + name, mult);
		} catch (Exception e){
			    OCFDebug.debugln ( "INT_UserInfoCardService::ERROR in generating DES key");
			    // If generation or saving throws, the card still gets the string "00" as the key
			    // value and setUserInfo goes ahead.
			    mult = new String("00");
		    }

		//end des3 key generation
		OCFReturnValues ret = new OCFReturnValues ( OCFConstants.
							    OCF_SUCCESS, null );
		// The hex key string is passed as the second UserInfo argument, between tag and name.
		UserInfo uinfo = new UserInfo(uitag,mult, name);
   		
    	OCFDebug.debugln("INT_UserInfoCardService::Invoking UserInfoCardServicemethod");
      	
      	try
      	{
      		UserInfoCardService ucard = (UserInfoCardService)CS;
		ucard.setUserInfo(pin.getBytes(),uinfo);	
      	}
      	catch(Exception e)
      	{
         		ret.setMessage(e.getMessage());
         		ret.setStatus(OCFConstants.OCF_EXCEPTION);
         		return ret.getReturnValues();
       	}

        return ret.getReturnValues();
    }

	public String setUserPassword(CardService CS,String pin,String password,String uitag) throws Exception
    {
		OCFReturnValues ret = new OCFReturnValues ( OCFConstants.OCF_SUCCESS, null );
   		
    	OCFDebug.debugln("INT_UserInfoCardService::Invoking UserInfoCardServicemethod");
      	
      	try
      	{
      		UserInfoCardService ucard = (UserInfoCardService)CS;
      		// The PIN and the new password go to the card in one call; any exception from the card
      		// surfaces as OCF_EXCEPTION with its message.
      		ucard.setUserPassword(pin.getBytes(),password,uitag);	
      	}
      	catch(Exception e)
      	{
         		ret.setMessage(e.getMessage());
         		ret.setStatus(OCFConstants.OCF_EXCEPTION);
         		return ret.getReturnValues();
       	}
       	
        return ret.getReturnValues();
    }

}
