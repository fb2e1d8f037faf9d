package com.sun.opencard.service.payflex;

import com.sun.opencard.service.common.OCFCardException;
import com.sun.opencard.service.common.PinCardService;
import com.sun.opencard.service.common.ServiceUtil;

import opencard.core.OpenCardException;
import opencard.core.service.CardChannel;
import opencard.core.service.CardServiceException;
import opencard.core.service.CardServiceScheduler;
import opencard.core.service.SmartCard;
import opencard.core.terminal.CommandAPDU;
import opencard.core.terminal.ResponseAPDU;
import opencard.opt.terminal.ISOCommandAPDU;

/**
 * The PayFlexPinCardService handles the verification and
 * management of PIN.
 *
 * @see PinCardService
 */
public class PayFlexPinCardService extends PinCardService {

    int apdu_status;
    boolean isValidated = false;

    /**
     * Build the APDU that changes a card key.
     * @param keyNumber the key to change.
     * @param oldKey the current key, 8 bytes.
     * @param newKey the new key, 8 bytes.
     */
    private byte[] changeKey(byte keyNumber, byte[] oldKey, byte[] newKey) {
	byte[] apdu = new byte[PayFlexConstants.PASSWORD_LENGTH+PayFlexConstants.PASSWORD_LENGTH+5];
	byte[] b = new byte[PayFlexConstants.PASSWORD_LENGTH+PayFlexConstants.PASSWORD_LENGTH];
	int paramLength = PayFlexConstants.PASSWORD_LENGTH+PayFlexConstants.PASSWORD_LENGTH;

	System.arraycopy(oldKey,0,b,0,oldKey.length);
	System.arraycopy(newKey,0,b,oldKey.length,newKey.length);

	apdu[0]= PayFlexConstants.CC_CLA;
	apdu[1]= PayFlexConstants.CHANGE_KEY;
	apdu[2]= PayFlexConstants.NOT_IMPLEMENTED;
	apdu[3]= keyNumber;
	apdu[4]= (byte)paramLength;
	System.arraycopy(oldKey, 0, apdu, 5, oldKey.length);
	System.arraycopy(newKey, 0, apdu, 5+oldKey.length, newKey.length);

	return apdu;
    }


    /**
     * Change the users PIN.
     * @param oldPin the current PIN.
     * @param newPin the new PIN.
     * @exception opencard.core.OpenCardException if something goes wrong in
     * the communication to the card.
     * @exception OCFCardException if the card rejects the change.
     */

    public void changePin(byte[] oldPin, byte[] newPin) throws OpenCardException, OCFCardException {
		changeUserPin(oldPin,newPin);
    }


    public void changeUserPin(byte[] oldPin, byte[] newPin) throws OpenCardException, OCFCardException {
	byte[] apdu = null;
	ResponseAPDU res = null;

	try {
	    setupPinService();

	    oldPin = ServiceUtil.paddingFF(oldPin,PayFlexConstants.USER_PIN_LENGTH);
	    newPin = ServiceUtil.paddingFF(newPin,PayFlexConstants.USER_PIN_LENGTH);

	    res = sendAPDU(new CommandAPDU(selectRoot()));

	    res = sendAPDU(new CommandAPDU(selectDedicatedFile()));

	    apdu = changeKey(PayFlexConstants.PIN_KEY, oldPin, newPin);
	    res = sendAPDU(new CommandAPDU(apdu));
	}
	finally {
	    releaseCardChannel();
	}
    }


    /**
     * Clear the PIN. Does nothing for this card.
     */
    public void clearPin() throws OpenCardException, OCFCardException{
    }


    /**
     * Delete the PIN. Not supported for this card.
     * @exception OCFCardException always.
     */
    public void deletePin() throws OpenCardException, OCFCardException {
      throw new OCFCardException(0, "service not implemented for MicroPayFlex");
    }

    /**
     * Initialize the service.
     */
    protected void initialize(CardServiceScheduler scheduler, SmartCard card, boolean shared) throws CardServiceException {
        super.initialize(scheduler, card, shared);
    }


    /**
     * Get the locked information.
     * @return always <code>false</code>.
     */
    public boolean isLocked() {
	return false;
    }

    /**
     * Lock the card service. Does nothing for this card.
     */
    public void lock() {
    }

	private byte[] selectDedicatedFile() {
		byte[] apdu = new byte[PayFlexConstants.USER_PIN_LENGTH-1];

		apdu[0] = 0x00;
		apdu[1] = (byte) 0xa4;
		apdu[2] = 0x00;
		apdu[3] = 0x00;
		apdu[4] = 0x02;
		apdu[5] = 0x5f;
		apdu[6] = 0x00;
		return apdu;
	}

	private byte[] selectRoot() {
		byte[] apdu = new byte[PayFlexConstants.USER_PIN_LENGTH-1];

		apdu[0] = 0x00;
		apdu[1] = (byte) 0xa4;
		apdu[2] = 0x00;
		apdu[3] = 0x00;
		apdu[4] = 0x02;
		apdu[5] = 0x3f;
		apdu[6] = 0x00;

		return apdu;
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

	OCFCardException.checkStatus(res.sw ());

	return res;
    }

    /**
     * Send an ISO APDU; if the card signals pending response data
     * (SW1 = 0x9F), fetch it with GET RESPONSE.
     * @param apdu command APDU
     * @return response APDU
     * @exception OpenCardException if something goes wrong.
     */
    private ResponseAPDU sendAPDU(ISOCommandAPDU apdu) throws OpenCardException, OCFCardException {
	ResponseAPDU res = getCardChannel().sendCommandAPDU(apdu);

	if (res.sw1() == (byte) 0x9f) {
	    byte[] getResponse = new byte[5];
	    getResponse[1] = PayFlexConstants.GET_RESPONSE;
	    getResponse[4] = res.sw2();
	    res = getCardChannel().sendCommandAPDU(new CommandAPDU(getResponse));
	}

	apdu_status = res.sw();

	OCFCardException.checkStatus(res.sw ());

	return res;
    }

    /**
     * Set the user PIN. Does nothing for this card.
     * @param PIN the user PIN
     */
    public void setPin(byte[] PIN) throws OpenCardException, OCFCardException {

    }

    /**
     * Setup PIN service.
     */
    private void setupPinService() throws OpenCardException, OCFCardException {
	allocateCardChannel();
	CardChannel cc=getCardChannel ();

	if (cc.getState () == PayFlexConstants.payflexAccessAID)
	    return;

	cc.setState (PayFlexConstants.payflexAccessAID);
    }


    /**
     * This method validates and unlocks the pin service.
     */
    public boolean validateAndUnlock(byte[] pin)
	throws OpenCardException, OCFCardException {
      	isValidated=validateUserPin(pin);
	return isValidated;
    }


    /**
     * This is the main PIN validation service.
     * @param pin the user PIN.
     * @return <code>true</code> if PIN was validated.<br><code>false</code> if PIN was not validated.
     */
    public boolean validatePin(byte[] pin) throws OpenCardException, OCFCardException {
	try {
	    isValidated = validateUserPin(pin);
	}
	catch(OCFCardException e){
	    isValidated = false;
	    System.out.println("Invalid Pin");
	}
	return isValidated;
    }


    /**
     * Interface method for the implementation to send a user PIN.
     * @param uPin the user PIN
     * @return <code>true</code> if PIN was validated<br>
     * <code>false</code> if PIN was not validated.
     * @exception OCFCardException if the PIN is too long or verification failed. 
     */
    private boolean validateUserPin(byte[] uPin) throws OpenCardException, OCFCardException {
	byte[] apdu = null;
	byte[] inPin = null;
	ResponseAPDU res = null;
	boolean returnStatus = true;

	try {
	    setupPinService();

	    if (uPin.length > PayFlexConstants.USER_PIN_LENGTH)
		throw new OCFCardException(PayFlexConstants.SW_EXCEED_MAX_LENGTH,"invalid parameter length");

	    inPin = ServiceUtil.paddingFF(uPin,PayFlexConstants.USER_PIN_LENGTH);

	    res = sendAPDU(new CommandAPDU(selectRoot()));

	    res = sendAPDU(new CommandAPDU(selectDedicatedFile()));

	    apdu = verifyKeyAPDU(PayFlexConstants.PIN_KEY, inPin);
	    res = sendAPDU(new CommandAPDU(apdu));

	    if (res.sw1() == (byte) 0x90 && res.sw2() == 0) {
		returnStatus = true;
	    }
	    else {
		returnStatus = false;
	    }
	}
	finally {
	    releaseCardChannel();
	}

	return returnStatus;

    }

    /**
     * Interface method for the implementation to make an APDU for validate PIN.
     * @param keyNumber the key to verify against.
     * @param uPin the padded input PIN.
     */
    private byte[] verifyKeyAPDU(byte keyNumber, byte[] uPin) {

	byte[] apdu = new byte[uPin.length+5];

	apdu[0] = 0x00;
	apdu[1] = PayFlexConstants.VERIFY_KEY;
	apdu[2] = 0x00;
	apdu[3] = keyNumber;
	apdu[4] = PayFlexConstants.USER_PIN_LENGTH;

	System.arraycopy(uPin, 0, apdu, 5, uPin.length);

	return apdu;
    }

}
