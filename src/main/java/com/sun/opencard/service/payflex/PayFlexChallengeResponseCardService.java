package com.sun.opencard.service.payflex;

import com.sun.ami.crypto.AMI_Crypto;
import com.sun.opencard.service.common.ChallengeResponseCardService;
import com.sun.opencard.service.common.OCFCardException;
import com.sun.opencard.service.common.OCFCode;
import com.sun.opencard.utils.OCFUtils;

import java.security.SecureRandom;

import opencard.core.OpenCardException;
import opencard.core.service.CardChannel;
import opencard.core.service.CardServiceException;
import opencard.core.service.CardServiceScheduler;
import opencard.core.service.SmartCard;
import opencard.core.terminal.CardTerminalException;
import opencard.core.terminal.CommandAPDU;
import opencard.core.terminal.ResponseAPDU;

/**
 * Challenge/response card service for the PayFlex card.
 */
public class PayFlexChallengeResponseCardService
	extends ChallengeResponseCardService {
	
	int apdu_status;
	protected OCFCode ocf_codes;

	/**
	 * Send challenge.
	 * @param serverId identifier of the server including the service name.
	 * @param keyName the name of the key file.
	 * @return <code>true</code> if challenge response is successful,
	 * <code>false</code> otherwise.
	 */

	public boolean challenge(String serverId, String keyName) throws OpenCardException, OCFCardException {

		byte[] challenge = new byte[PayFlexConstants.CHALLENGE_LENGTH];

		SecureRandom rg = null;

		System.out.println("Generate Random Number");
		
		try {
		  rg = SecureRandom.getInstance("SHA1PRNG");
		} catch(Exception e) {
		  e.printStackTrace();
		}

		rg.nextBytes(challenge);

		int outLength;
		ResponseAPDU response;

		outLength = 6;

		byte[] responseData = new byte[8];

		try {
			setupChallengeResponse();
			System.out.println("About to call Internal Authenticate");
			response = sendAPDU(new CommandAPDU(internalAuthenticate(challenge)));
		  
		response = sendAPDU(new CommandAPDU(getInternalAuthenticateResponse()));
		if (response.data() != null) {
		    for (int i=0; i<outLength; i++) {
			responseData[i] = response.data()[i];
		    }
		    responseData[6] = 0;
		    responseData[7] = 0;
		    printhex(responseData);
		    System.out.println("\n");
		}

		byte[] userKey = getKey(serverId, keyName);
		byte[] iv = getIV(keyName);

		/*
		 * DES encrypt the challenge byte array
		 */
		AMI_Crypto crypto = new AMI_Crypto();
		crypto.ami_init();
		crypto.ami_des3des_encrypt("DES", challenge, challenge.length, 2, userKey, iv );
		byte[] encData = new byte[8];
		byte[] encData1 = crypto.getOutputData();

		crypto.ami_end();
		  
		System.out.println("tmp2..encrypted by host");
		printhex(encData1);
		System.out.println("\n");

		// compare only the first outLength bytes of the card response
		// with the host result
		for(int i=0;i<outLength;i++) {
		  if (responseData[i] != encData1[i]) {
		    System.out.println("Challenge Failed!");
		    return false;
		  }
		}
		return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			releaseCardChannel();
		}
	}

	/**
	 * Interface method for the implementation to get the IV value.
	 * @param keyName name of the key file
	 * @return an all-zero IV.
	 */
	protected byte[] getIV(String keyName) {
	  byte[] iv = new byte[8];

	  for(int i=0; i<8; ++i) {
	    iv[i] = 0;
	  }

	  return iv;
	}

	/**
	 * Sequence instruction to get the response of internalAuthenticate
	 * @return the required apdu data
	 */
	private byte[] getInternalAuthenticateResponse() {
		byte[] apdu = new byte[5];

		apdu[0] = 0x00;
		apdu[1] = PayFlexConstants.GET_RESPONSE;
		apdu[2] = 0x00;
		apdu[3] = 0x00;
		apdu[4] = 0x06;

		return apdu;
	}	

	/**
	 * Interface method for the implementation to get the server key value.
	 * @param serverId identifier of the server includes service name.
	 * @param keyName the name of the key file.
	 * @return the key, or <code>null</code> if no key is configured or it
	 * is not 16 hex digits long.
	 */
	protected byte[] getKey(String serverId, String keyName) {
	    byte[] key = new byte[8];
	    
	  try {
	    String hexKey = OCFUtils.getProperty("ocf.server.keys.chkey."+serverId+"."+keyName,null);

	    if( hexKey.length() != 16 ) return null;

	    // parse the 16 hex digits (upper case) into 8 key bytes
	    char[] keyC = hexKey.toCharArray();
	    short y=0, x=0;            
	                                                
	    for( int i=0 ; i<key.length ; i++ ) {     
	      if( keyC[2*i] > '@' )                   
	        y = (short)( (int)keyC[2*i]-55 );     
	      else                                    
	        y = (short)( (int)keyC[2*i]-48 );     
	      if( keyC[2*i+1] > '@' )                 
	        x = (short)( (int)keyC[2*i+1]-55 );   
	      else                                    
	        x = (short)( (int)keyC[2*i+1]-48 );   
	    	key[i]=(byte)( 16 * y+ x );           
	    }                                         
	  } catch (Exception e) {                 
	    e.printStackTrace();              
	    return null;
	  }                                           

	  return key;
	}

	/**
	 * Initialize the service.
	 */
	protected void initialize(
		CardServiceScheduler scheduler,
		SmartCard card,
		boolean shared)
		throws CardServiceException {
		super.initialize(scheduler, card, shared);
	}

	/**
	 * Interface method for the implementation to make an APDU for internal
	 * authentication.
	 * @param challenge the challenge number to send to a card.
	 */
	private byte[] internalAuthenticate(byte[] challenge) {
		byte[] apdu = new byte[13];

		apdu[0] = 0x00;
		apdu[1] = PayFlexConstants.INTERNAL_AUTHENTICATE;
		apdu[2] = 0x00;
		apdu[3] = 0x00;
		apdu[4] = PayFlexConstants.CHALLENGE_LENGTH;

		System.arraycopy(challenge, 0, apdu, 5, challenge.length);

		for (int i = 0; i < apdu.length; i++) {
			System.out.println("internalAuthenticate apdu[" + i + "] = " + apdu[i]);
		}

		byte[] login_data = apdu;

		return login_data;
	}

	public static void printhex(byte data[]) {
	if(data.length % 8 != 0) {
	    System.out.print("array not multiple of 8 bytes\n");
	return;
	}
	for(int i=0; i<data.length / 8; i++) {
	for(int j=0; j<8; j++) {
	    byte hi = (byte)((data[i*8 + j] & 0xF0) >>> 4);
	    byte lo = (byte)(data[i*8 + j] & 0x0F);
	    System.out.print("0x");
	    if(hi < 10) System.out.print((char)('0' + hi));
	    else System.out.print((char)('A' + hi - 10));
	    if(lo < 10) System.out.print((char)('0' + lo));
	    else System.out.print((char)('A' + lo - 10));
	    System.out.print(" ");
	}
	System.out.println();
	}
		}

	/**
	 * Interface method for the implementation to send an APDU to the cardterminal.
	 * <code>sendAPDU</code> method.
	 * @param apdu command APDU
	 * @return response APDU
	 * @exception OpenCardException if something goes wrong.
	 */
	private ResponseAPDU sendAPDU(CommandAPDU apdu) throws OpenCardException {
		ResponseAPDU res = getCardChannel().sendCommandAPDU(apdu);

		apdu_status = res.sw();

		OCFCardException.checkStatus(res.sw());

		return res;
	}

	/**
	 * Setup service for the payflex card.
	 */
	private void setupChallengeResponse()
		throws CardServiceException, CardTerminalException {
		allocateCardChannel();
		CardChannel cc = getCardChannel();

		if (cc.getState() == PayFlexConstants.payflexAccessAID)
			return;

		cc.setState(PayFlexConstants.payflexAccessAID);
	}

}
