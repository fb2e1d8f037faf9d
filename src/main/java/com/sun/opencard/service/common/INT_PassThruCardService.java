/*
 * Adapts a PassThruCardService to the server's string reply format. authorize defers to
 * ServiceUtil.authorize and turns any exception into a refusal. sendCommandAPDU forwards raw APDU
 * bytes to the card and returns the response data.
 */
package com.sun.opencard.service.common;

import com.sun.opencard.common.OCFConstants;
import com.sun.opencard.common.OCFDebug;
import com.sun.opencard.common.OCFReturnValues;

import java.util.HexFormat;

import opencard.core.service.CardService;
import opencard.core.terminal.ResponseAPDU;

public class INT_PassThruCardService 
{
    public boolean authorize(CardService CS, String owner, String cuid, String method) {
      boolean authFlag = false;
      try {
          OCFDebug.debugln("INT_PassThruCardService::Invoking PassThruCardService");
          OCFDebug.debugln(" method with owner =  " + owner + " currentUID = " + cuid);
	  authFlag = ServiceUtil.authorize(CS, owner, cuid, method);
      } catch (Exception e) {
	  authFlag = false;
      }
      return authFlag;
    }

    public String sendCommandAPDU(CardService CS,String owner,byte[] APDU) throws Exception
    {
		OCFReturnValues ret = new OCFReturnValues ( OCFConstants.
			OCF_SUCCESS, null );
		PassThruCardService tcs = null;
    	byte[] responseData = null;
   		
    	System.out.print("INT_PassThruCardService::Invoking PassThruCardService");
      	try
      	{
      		tcs = (PassThruCardService)CS;
      		
      		ResponseAPDU rapdu = tcs.sendCommandAPDU(APDU);
      		
      		// If the status check throws, control lands in the catch block, giving OCF_EXCEPTION
      		// with the exception message instead of response data.
      		OCFCardException.checkStatus(rapdu.sw());
      		
	   	   	responseData = rapdu.data();	
      	}
      	catch(Exception e)
      	{
         		ret.setMessage(e.getMessage());
         		ret.setStatus(OCFConstants.OCF_EXCEPTION);
         		return ret.getReturnValues();
       	}
       	
       	// Response data goes back as lowercase hex, so the bytes 0x6A 0x0F become "6a0f"; no data
       	// gives an empty string.
       	ret.addReturnParam("responseData",responseData == null ? "" : HexFormat.of().formatHex(responseData));
       	
        return ret.getReturnValues();
    }
}
