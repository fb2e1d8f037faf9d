/*
 * Drives a multi-call password authentication exchange for one client. Each call reads the
 * client's saved authentication record, advances a two-state machine kept in an
 * OCFPasswordAuthData under "PASSWORD", and writes the record back. The first call asks the card's
 * UserInfoCardService for a stored password, using the PIN saved by an earlier PIN authentication.
 * It then either asks the client for a password or hands the stored one back for validation. Later
 * calls move from getting a password to validating it, and the client's event type decides success
 * or failure.
 */
package com.sun.opencard.service.auth;

import com.sun.opencard.common.OCFConstants;
import com.sun.opencard.common.OCFDebug;
import com.sun.opencard.common.OCFReturnValues;
import com.sun.opencard.server.OCFCardHandle;
import com.sun.opencard.server.OCFClientHandle;
import com.sun.opencard.service.common.OCFCardException;
import com.sun.opencard.service.common.UserInfo;
import com.sun.opencard.service.common.UserInfoCardService;

/**
 *
 * The main password authentication class
 *
 */

public class OCFPasswordAuth extends OCFAuth
{
	private final int GET_PASSWORD = 0;
	private final int VALIDATE_PASSWORD = 1;
	
	public String authenticate ( OCFClientHandle clientHandle,
		OCFCardHandle cardHandle, String givenPassword,
		String tag, int eventType ) throws Exception
	{
        	OCFDebug.debugln( "In OCFPasswordAuth::authenticate" );
		OCFReturnValues ret = new OCFReturnValues ( OCFConstants.
			OCFAUTH_SUCCESS, null );
		OCFAuthenticate auth = getAuth ( clientHandle );
		OCFPasswordAuthData authData = ( OCFPasswordAuthData ) auth.getAuthData
			( "PASSWORD" );
		
		// The card service class is found by name from the card name: a card named Foo loads
		// com.sun.opencard.service.foo.FooUserInfoCardService. A card without such a class makes
		// Class.forName throw out of this method.
		UserInfoCardService cs =(UserInfoCardService)cardHandle.getSmartCard().getCardService(
		Class.forName("com.sun.opencard.service."+cardHandle.getCardName().toLowerCase()+"."+cardHandle.getCardName()+"UserInfoCardService"),false);

		if ( authData == null ) 
		{
			// first time this method is called
			String password = null;
			// Empty PIN bytes are used when this client has no PIN authentication record.
			byte[] pin = "".getBytes();
			
			if ( ( OCFPinAuthData ) auth.getAuthData ( "PIN" ) != null ) 
			{
				pin = ((OCFPinAuthData)auth.getAuthData( "PIN" )).getPin().getBytes();
			}
		
			authData = new OCFPasswordAuthData ( givenPassword, tag, GET_PASSWORD );			
			try
			{
				// Get Password 
				password = cs.getUserPassword(pin, tag); 
	  		}
	  		catch(OCFCardException ce)
	  		{
	  			// A card exception whose message contains 9101 is treated as no stored password;
	  			// any other card error is rethrown.
	  			if(ce.getMessage().indexOf("9101")==-1) throw ce;
	  		}
	  		
	  		if(password==null || password.equals(""))
	  		{
	  			ret.setStatus(OCFConstants.OCFAUTH_OP);
	  			ret.addReturnParam("tag",OCFConstants.OCFAUTH_GET_PASSWORD);
	  			auth.setRetStatus(CONTINUE);
	  			authData.setState(GET_PASSWORD);		
	  			authData.setTag(tag);
	  		}
	  		else
	  		{
				UserInfo info = cs.getUserInfo(tag);			
				ret.setStatus( OCFConstants.OCFAUTH_OP );
				ret.addReturnParam ( "tag", OCFConstants.OCFAUTH_VALIDATE_PASSWORD );
				ret.addReturnParam ( "uitag", tag );
				ret.addReturnParam ( "username", info.getName() );	
				ret.addReturnParam ( "password", password );
				auth.setRetStatus(CONTINUE);
  				authData.setState(VALIDATE_PASSWORD);					
	  		}	  		
			 
		}
		else 
		{
			switch ( authData.getState() ) 
			{
				case GET_PASSWORD:
					{
						UserInfo info = cs.getUserInfo ( authData.getTag() );
						ret.setStatus( OCFConstants.OCFAUTH_OP );
						ret.addReturnParam ( "tag", OCFConstants.OCFAUTH_VALIDATE_PASSWORD );
						ret.addReturnParam ( "uitag", authData.getTag() );
						ret.addReturnParam ( "username", info.getName() );	
						ret.addReturnParam ( "password", givenPassword );	
						auth.setRetStatus(CONTINUE);
						authData.setState(VALIDATE_PASSWORD);
					}
					break;
				case VALIDATE_PASSWORD:
					{
						// Only an AUTH_CONT event counts as the client accepting the password; any
						// other event gives OCFAUTH_INVALID_PASSWORD and keeps the validate state.
						if ( eventType == AUTH_CONT )
						{
							ret.setStatus ( OCFConstants.OCFAUTH_SUCCESS );
							auth.setRetStatus(SUCCESS);
							authData.setState(GET_PASSWORD);
						}
						else 
						{
							ret.setStatus ( OCFConstants.OCFAUTH_INVALID_PASSWORD );
							auth.setRetStatus(FAILURE);
							authData.setState(VALIDATE_PASSWORD);						
						} 
					}
					break;
			}
		}
		
		auth.setAuthData ( "PASSWORD", authData );
		setAuth ( clientHandle, auth );
		
		OCFDebug.debugln ( "PasswordAuth Returing : " + ret );
		return ret.getReturnValues();
	}
}
