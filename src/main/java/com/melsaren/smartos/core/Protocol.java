package com.melsaren.smartos.core;

import com.melsaren.smartos.exceptions.CardException;
import com.melsaren.smartos.exceptions.CommunicationException;
import com.melsaren.smartos.exceptions.TimeOutException;
import com.melsaren.smartos.physical.Drive;
import com.melsaren.smartos.util.Buffer;

/**
 * A transmission protocol between the reader and the card. The session that loads it is set
 * before the first exchange; the protocol reads and updates that session's parameters.
 */
public abstract class Protocol {

	protected Session m_rSession;

	void setSession(Session rSession) {
		m_rSession = rSession;
	}

	/**
	 * Sends the command to the card through the drive and puts the card's answer in the
	 * response.
	 */
	abstract void cardExchange(Buffer rCommand, Buffer rResponse, Drive rDrive)
		throws CommunicationException, CardException, TimeOutException;
}
