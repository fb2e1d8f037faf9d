/*
 * Authenticates a client through a challenge-response exchange with the card. On its first run for
 * a client, it reads user info with the mechanism argument, runs the card's challenge with that
 * argument and the user's name, and records the result both as the state of its stored data and as
 * the return status that the service reads. Once data is stored for the client, later calls skip
 * the exchange and report success.
 */
package com.sun.opencard.service.auth;

import com.sun.opencard.common.OCFConstants;
import com.sun.opencard.common.OCFDebug;
import com.sun.opencard.common.OCFReturnValues;
import com.sun.opencard.server.OCFCardHandle;
import com.sun.opencard.server.OCFClientHandle;
import com.sun.opencard.service.common.ChallengeResponseCardService;
import com.sun.opencard.service.common.UserInfo;
import com.sun.opencard.service.common.UserInfoCardService;
import com.sun.opencard.utils.OCFUtils;

import opencard.core.service.SmartCard;

public class OCFChallengeResponseAuth extends OCFAuth {
    
    public String authenticate(OCFClientHandle chdl, OCFCardHandle cardHdl, String authData, String passGiven, int contOrErr) throws Exception {
	OCFDebug.debugln("In OCFChallengeResponseAuth::authenticate");
	OCFReturnValues returnValues = new OCFReturnValues(OCFConstants.OCFAUTH_SUCCESS,null);
	
	OCFAuthenticate _auth = getAuth(chdl);
	// Stored data means this mechanism already ran for the client, so no new challenge is made.
	OCFChallengeResponseAuthData auth = (OCFChallengeResponseAuthData)_auth.getAuthData("ChallengeResponse");
	if (auth==null) {
	    OCFAuthData authdata = new OCFChallengeResponseAuthData(authData,passGiven,SUCCESS);
	    
	    // Card services are found by class name under "cardservicelocations".
	    Class userInfoClass = OCFUtils.getClass("UserInfoCardService","cardservicelocations");
	    SmartCard card = cardHdl.getSmartCard();
	    try {
	    UserInfo user = ((UserInfoCardService)OCFUtils.getCardService(card,userInfoClass,cardHdl)).getUserInfo(passGiven);
	    
	    Class chalClass = OCFUtils.getClass("ChallengeResponseCardService","cardservicelocations");
	    
	    ChallengeResponseCardService chal = (ChallengeResponseCardService)OCFUtils.getCardService(card, chalClass, cardHdl);
	    String username = user.getName();
	    // passGiven is the argument from a "ChallengeResponse=arg" entry, or null when none was
	    // given.
	    boolean rc = chal.challenge(passGiven,username);
	    
	    if (rc) {
		authdata.setState(SUCCESS);
		_auth.setRetStatus(SUCCESS);
	    }else {
		returnValues.setStatus(OCFConstants.OCFAUTH_FAILURE);
		authdata.setState(FAILURE);
		_auth.setRetStatus(FAILURE);
	    }
	    } finally {
	    // The card is closed even if a lookup or the challenge throws; the exception then
	    // propagates and no data is stored, so the next call tries again.
	    card.close();
	    }
	    _auth.setAuthData("ChallengeResponse",authdata);
	    // Written back so doAuth finds the status when it rereads the table.
	    setAuth(chdl,_auth);
	}
	return returnValues.getReturnValues();
    }
}
