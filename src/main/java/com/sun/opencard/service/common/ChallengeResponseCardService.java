package com.sun.opencard.service.common;

import com.sun.ami.crypto.AMI_Crypto;
import com.sun.opencard.utils.OCFUtils;

import java.security.SecureRandom;

import opencard.core.OpenCardException;
import opencard.core.service.CardChannel;
import opencard.core.service.CardServiceException;
import opencard.core.service.CardServiceScheduler;
import opencard.core.service.SmartCard;
import opencard.core.terminal.CardTerminalException;
import opencard.core.terminal.ResponseAPDU;
import opencard.opt.terminal.ISOCommandAPDU;

/**
 * This card service triggers a challege responce interation with
 * the smart card. A 8 Byte random number is sent to the card and
 * the card encrypts this number and returns the first 6 Bytes of the
 * cypher text.
 * This challege is then verified by this card service using the 
 * key assicated with the user.
 */

public class ChallengeResponseCardService extends OCFCardService {
    
    protected OCFCode ocf_codes;

    /**
     * constructor
     */
    public ChallengeResponseCardService() {
    }
   
    /**
     * challege method triggers the challeges response APDU exchange.
     *
     * @param  applet name
     * @param  user name
     * @returns boolean value (either true or false)
     */
    public boolean challenge(String applet, String user) throws OpenCardException, OCFCardException
    {
        byte[] location, challenge, tmp;

	tmp = new byte[8];
	SecureRandom random = null;
	try{
	    random = SecureRandom.getInstance("SHA1PRNG");
	} catch(Exception e) { 
	    e.printStackTrace();
	}
	
	random.nextBytes(tmp);

	challenge = tmp;
	ISOCommandAPDU challengeAPDU = null;
	ResponseAPDU r;
	int offset=0;
	final int LENGTH_CHALLENGE_RESPONSE = 6;
 	byte response[] = new byte[8];

	try {
	    setupChallengeResponse();
	    
	    location = ServiceUtil.arrayJoin(ServiceUtil.paddingZero(applet.getBytes(), ocf_codes.APPTYPE_LENGTH_Byte()),
	        challenge);

	    challengeAPDU = new ISOCommandAPDU(ocf_codes.UserClassByte(),
                 ocf_codes.CHALLENGE_RESPONSE_Byte(), offset, 0, 
		 location, LENGTH_CHALLENGE_RESPONSE);
 
	    r = sendAPDU(challengeAPDU);
	    if (r.data() != null){
	        for ( int i = 0 ; i < LENGTH_CHALLENGE_RESPONSE; i++) {
		    response[i]  = r.data()[i];
		}
		response[6] = 0;
		response[7] = 0;
	    }
	    
	    //Now get the Key Associated for the applet/userName
	    byte[] des3key = getKey(applet, user);

	    byte[] iv = getIV(user);
	    AMI_Crypto cr = new AMI_Crypto();
	    cr.ami_init();
	    cr.ami_des3des_encrypt("DES",
				   challenge, //The input data 
				   challenge.length,  //The length of the in data
				   2 , //Action: encrypt
				   des3key, //The key.
				   iv ); //The Initialization vector.
	    byte[] pad = new byte[8];
	    byte[] out = cr.getOutputData();
	    
	    cr.ami_end();
	    
	    for(int i = 0;i < LENGTH_CHALLENGE_RESPONSE; i++) {
	      if (response[i] != out[i]) {
		return false;
	      }
	    }
	    return true;
	} 	catch (Exception e) {
	    e.printStackTrace();
	    return false;
	} finally {
	    releaseCardChannel();
	}
    }

    /**
     * getIV method to get Initialization Vector
     *
     * @param  user name
     * @returns Initialization Vector byte array
     */

    protected byte[] getIV (String user) {

      byte[] key = new byte[8];
      for (int i=0; i<8; i++) {
		key[i] = 0;
	}
	return key;
    }
    
    /**
     * getKey method to get Keys
     *
     * @param  applet name
     * @param  user name
     * @returns Key byte array
     */
    protected byte[] getKey(String applet, String user) {

      byte[] key = new byte[8];
		try {
		    // the key is stored as 16 hex characters
	String tmp = OCFUtils.getProperty("ocf.server.keys.chkey."+applet+"."+user,null);
		if (tmp.length() != 16) 
			return null;

		char[] tempKey = tmp.toCharArray();
		
		for (int i=0; i<key.length; i++)
	      {
		      short one, two;
		      if(tempKey[2*i] > '@'){
			      one = (short)(tempKey[2*i]-55);
		      }
		      else{
			      one = (short)(tempKey[2*i]-48);
		      }

		      if(tempKey[2*i+1] > '@'){
			      two = (short)(tempKey[2*i+1]-55);
		      }
		      else{
			      two = (short)(tempKey[2*i+1]-48);
		      }
		      byte kk = (byte)(one * 16 + two );
		      key[i] = kk;
		      }

	      } catch(Exception e){
		      e.printStackTrace();
		      return null;
		      }

      return key;
    }

    
    /**
     * intialize method is used to set the SCS, card, and application selection flag.
     *
     * @param  CardServiceScheduler
     * @param  smart card
     * @param  application selection flag
     */
    protected void initialize(CardServiceScheduler theScheduler, SmartCard smartCard, boolean appSelect)
	throws CardServiceException {
        super.initialize(theScheduler, smartCard, appSelect);
    }
    
    /**
     * sendAPDU method sends the APDU and checks the returned status word.
     *
     */
    private ResponseAPDU sendAPDU(final ISOCommandAPDU theAPDU)
	throws OpenCardException {
        CardChannel channel = getCardChannel();
        ResponseAPDU rsp = channel.sendCommandAPDU(theAPDU);
        OCFCardException.checkStatus(rsp.sw());
        return rsp;
    }

    /**
     * setupChallengeResponse method selects the applet on the card
     * unless the channel is already in that state.
     *
     */
    private void setupChallengeResponse()
	throws CardServiceException, CardTerminalException  {

        allocateCardChannel();

        CardChannel channel = getCardChannel();
        if (channel.getState() == ocf_codes.AIDBytes()) {
            return;
        }

        ISOCommandAPDU selectAID = new ISOCommandAPDU( 
            ocf_codes.Select_CLAByte(),
            ocf_codes.Select_INSByte(),
            0x04, 0,
            ocf_codes.AIDBytes());
	try {
	    sendAPDU(selectAID);
	} catch(OpenCardException e) {
	    e.printStackTrace();
	    throw new CardServiceException(e.getMessage());
	}

        channel.setState(ocf_codes.AIDBytes());
    }
}
