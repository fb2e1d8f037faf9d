package com.sun.opencard.service.common;

import opencard.core.OpenCardException;
import opencard.core.service.CardService;
import opencard.core.service.CardServiceException;
import opencard.core.service.CardServiceScheduler;
import opencard.core.service.SmartCard;
import opencard.core.terminal.CardTerminalException;
import opencard.core.terminal.CommandAPDU;
import opencard.core.terminal.ResponseAPDU;
import opencard.opt.terminal.ISOCommandAPDU;

/**
 * Forwards command APDUs built by the caller without selecting any application first. Commands
 * therefore reach whatever application is currently selected on the card.
 */
public class PassThruCardService extends CardService
{
	protected void initialize(CardServiceScheduler cardServiceScheduler,
			SmartCard smartCard, boolean exclusive)
			throws CardServiceException {
		super.initialize(cardServiceScheduler, smartCard, exclusive);
	}

	/**
	 * The caller must already hold the channel. The status word goes through checkStatus, which
	 * may throw, before the response is returned.
	 */
	public ResponseAPDU sendAPDU(CommandAPDU paramCommandAPDU)
			throws OpenCardException {
		ResponseAPDU responseAPDU = getCardChannel().sendCommandAPDU(
				paramCommandAPDU);
		OCFCardException.checkStatus(responseAPDU.sw());
		return responseAPDU;
	}


	protected ResponseAPDU sendAPDU(ISOCommandAPDU paramISOCommandAPDU)
			throws OpenCardException {
		ResponseAPDU responseAPDU = getCardChannel().sendCommandAPDU(
				paramISOCommandAPDU);
		OCFCardException.checkStatus(responseAPDU.sw());
		return responseAPDU;
	}
	
	/**
	 * Allocates the channel, sends and releases it in one call. A command the card refuses comes
	 * back with its error status word; other failures are printed or swallowed, never thrown, and
	 * the method returns null.
	 */
	public ResponseAPDU sendCommandAPDU(byte[] commandBytes)
	{
		ResponseAPDU responseAPDU = null;
		try
		{
			try
			{
				setupPassThruService();
				CommandAPDU commandAPDU = new CommandAPDU(commandBytes);
				// The status word is left to the caller, so a refused command comes back with it.
				responseAPDU = getCardChannel().sendCommandAPDU(commandAPDU);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		catch (Throwable e)
		{
			// errors are ignored; the channel is released below
		}
		// This runs after both catch blocks, so the channel is released even when the send fails.
		releaseCardChannel();
		return responseAPDU;
	}
	
	protected void setupPassThruService() throws CardServiceException, CardTerminalException
	{
		allocateCardChannel();
	}
	
	// For test 
	public void testMyself(byte[] commandBytes)
	{
		System.out.println("bytes");
		System.out.println(commandBytes);
		try
		{
			setupPassThruService();
			CommandAPDU commandAPDU = new CommandAPDU(commandBytes);
			ResponseAPDU responseAPDU = sendAPDU(commandAPDU);
			
			System.out.println("resp data"+responseAPDU.data());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			releaseCardChannel();
		}
	}

}
