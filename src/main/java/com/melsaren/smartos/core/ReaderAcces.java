package com.melsaren.smartos.core;

import com.melsaren.smartos.exceptions.BadCommandException;
import com.melsaren.smartos.exceptions.BadParameterException;
import com.melsaren.smartos.exceptions.BadParameterValueException;
import com.melsaren.smartos.exceptions.CardException;
import com.melsaren.smartos.exceptions.CommunicationException;
import com.melsaren.smartos.exceptions.TimeOutException;
import com.melsaren.smartos.physical.Drive;
import com.melsaren.smartos.util.Buffer;

/**
 * Carries out the reader commands of a session: a reset reads the card's answer to reset
 * through the ATR object, a contact deactivation switches the card off.
 */
class ReaderAcces {

	private final ATR m_rATR;

	ReaderAcces(ATR atr) {
		m_rATR = atr;
	}

	ATR getATR() {
		return m_rATR;
	}

	/**
	 * @param bCommand Session.CMD_RESET (cold reset), CMD_WARMRESET or CMD_DEACTIVATE_CONTACTS
	 * @param rSend data for the command
	 * @param rResponse the ATR after a reset, empty after a deactivation
	 */
	void sendCommand(byte bCommand, Buffer rSend, Buffer rResponse, Drive rDrive)
		throws CommunicationException, CardException, BadParameterValueException,
			BadCommandException, TimeOutException, BadParameterException {
		switch (bCommand) {
			case Session.CMD_RESET:
				m_rATR.reset(false, rSend, rResponse, rDrive);
				break;
			case Session.CMD_WARMRESET:
				m_rATR.reset(true, rSend, rResponse, rDrive);
				break;
			case Session.CMD_DEACTIVATE_CONTACTS:
				// drive parameter 22 (power), 1 = off
				rDrive.setParameter((byte) 22, 1L);
				rResponse.setLength(0);
				break;
			default:
				throw new BadCommandException("unknown reader command " + bCommand);
		}
	}
}
