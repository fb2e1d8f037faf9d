/*
 * Runs PIN authentication for a client as a small state machine stored under "PIN" in the client's
 * authentication record. The first call only creates the record and asks the client to enter a
 * PIN. The next call checks that PIN on the card through a PinCardService located by
 * configuration. It records the result on the auth object and, on success, on the card handle.
 */
package com.sun.opencard.service.auth;

import com.sun.opencard.common.OCFConstants;
import com.sun.opencard.common.OCFDebug;
import com.sun.opencard.common.OCFReturnValues;
import com.sun.opencard.server.OCFCardHandle;
import com.sun.opencard.server.OCFClientHandle;
import com.sun.opencard.service.common.PinCardService;
import com.sun.opencard.utils.OCFUtils;

import opencard.core.service.SmartCard;

/**
 *
 * The main pin authentication class
 *
 */

public class OCFPinAuth extends OCFAuth
{
	private final int ENTER_PIN = 0;
	
	public String authenticate ( OCFClientHandle clientHandle,
		OCFCardHandle cardHandle, String pin,
		String pinType, int eventType ) throws Exception
	{
        	OCFDebug.debugln( "In OCFPinAuth::authenticate" );
		OCFReturnValues ret = new OCFReturnValues ( OCFConstants.
			OCFAUTH_SUCCESS, null );
		OCFAuthenticate auth = getAuth ( clientHandle );
		OCFPinAuthData authData = ( OCFPinAuthData ) auth.getAuthData
			( "PIN" );
		
		// Returning here means the pin given on the first call is stored but not checked on the
		// card.
		if ( authData == null ) 
		{
			authData = new OCFPinAuthData ( pin, pinType, ENTER_PIN );
			auth.setAuthData ( "PIN", authData );
			ret.setStatus( OCFConstants.OCFAUTH_OP );
			ret.addReturnParam ( "tag", OCFConstants.OCFAUTH_ENTER_PIN );
			auth.setRetStatus(CONTINUE);		
			setAuth ( clientHandle, auth );
			
			return ret.getReturnValues();
		}
		
		OCFDebug.debugln( "OCFAuthenticationService::status = " + authData.getState() );
		switch ( authData.getState() ) 
		{
			case ENTER_PIN:
				{
					authData.setPin ( pin );				
					Class ccl = OCFUtils.getClass("PinCardService","cardservicelocations");
					SmartCard localCard = cardHandle.getSmartCard();
					try {
					PinCardService pcs = (PinCardService)OCFUtils.getCardService(
								localCard,ccl, cardHandle);
					if ( pcs.validateAndUnlock ( pin.getBytes() ) == false) 
					{
						ret.setStatus( OCFConstants.OCFAUTH_INVALID_PIN );
						// State 1 is not ENTER_PIN, so after a wrong PIN the next call takes the
						// default branch and prompts for the PIN again.
						authData.setState ( 1 );
						auth.setRetStatus(FAILURE);		
					}
					else
					{
						authData.setState ( ENTER_PIN );
						auth.setRetStatus(SUCCESS);		
						cardHandle.setPin(pin);
					}		
					} finally {
					// The SmartCard is closed whether validation succeeds, fails or throws.
					localCard.close();
					}
					auth.setAuthData ( "PIN", authData );					
					setAuth ( clientHandle, auth );
					
					return ret.getReturnValues();		
				}
			default:
				{
					authData.setState ( ENTER_PIN );
					ret.setStatus( OCFConstants.OCFAUTH_OP );
					ret.addReturnParam ( "tag", OCFConstants.OCFAUTH_ENTER_PIN );
					auth.setRetStatus(CONTINUE);		
					
					return ret.getReturnValues();		
				}
		}
		
	}
}
