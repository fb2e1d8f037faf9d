/*
 * Adapts the abstract reader driver to an I2C bus by handing each call to an I2CMappingLayer and
 * turning its exceptions into CommunicationException, CardException or TimeOutException.
 * setInitializer must supply the address before setListener runs, because setListener stores the
 * listener and then opens the layer. The layer gets this object as its card-movement listener, and
 * cardMovement passes insertion and removal codes on to the stored listener. Parameter calls run
 * the base class's handling first. They then either read or write fixed register numbers through
 * the layer, or make dedicated layer calls for power, timeouts, short-circuit checks and UART
 * setup.
 */
package com.melsaren.smartos.physical;

import com.melsaren.smartos.exceptions.BadParameterException;
import com.melsaren.smartos.exceptions.BadParameterValueException;
import com.melsaren.smartos.exceptions.CardException;
import com.melsaren.smartos.exceptions.CommunicationException;
import com.melsaren.smartos.exceptions.TimeOutException;
import com.melsaren.smartos.util.Buffer;
import com.sun.opencard.common.OCFDebug;
import com.sun.opencard.terminal.scm.SCMI2c.I2CCardMovementListener;
import com.sun.opencard.terminal.scm.SCMI2c.I2CDeviceAccessException;
import com.sun.opencard.terminal.scm.SCMI2c.I2CErrorException;
import com.sun.opencard.terminal.scm.SCMI2c.I2CIllegalRegisterException;
import com.sun.opencard.terminal.scm.SCMI2c.I2CMappingLayer;
import com.sun.opencard.terminal.scm.SCMI2c.I2CNoCardException;
import com.sun.opencard.terminal.scm.SCMI2c.I2CShortCircuitException;
import com.sun.opencard.terminal.scm.SCMI2c.I2CTimeoutException;

/**
 * Driver sur Bus I2C
 *
 * Must Set the Listener for synchro
 */
public class I2CDrive
	extends Drive
	implements I2CCardMovementListener
{
	/**
	 * Hides the base verbose flag; debug and sendBlock read this one, while the base logging in
	 * getParameter and setParameter reads its own.
	 */
	boolean verbose = false;

	I2CMappingLayer 	m_rI2CMappingLayer;
	/**
	 * Hides the base field of the same name; every method of this class reads and writes this one,
	 * and the base copy is never set here.
	 */
	DriveListener		m_rDriveListener;
	/**
	 * Last known card presence: 1 after an insertion callback, 0 after a removal and at
	 * construction; getParameter returns it as-is for id 14.
	 */
	byte 				CardState;


	/**
	 * Control register number and the bit masks InitUART combines into it; RESEND covers two bits,
	 * the others one bit each.
	 */
	private static final int UART_CONTROL = 0x0F;
	private static final int UART_CONTROL_UEN = 0x40;
	private static final int UART_CONTROL_RST = 0x20;
	private static final int UART_CONTROL_CONV = 0x10;
	private static final int UART_CONTROL_TS = 0x08;
	private static final int UART_CONTROL_PE = 0x04;
	private static final int UART_CONTROL_RESEND = 0x03;


	public I2CDrive()
	{
		CardState = 0;
		m_rI2CMappingLayer = null;
		m_rDriveListener = null;
		debug("Start I2CDrive ...");
	}

	/**
	 * Writes only the RST bit to the control register, then the enable word. The rate is only
	 * tested against zero and never written: 0 gives 0x40|0x04|0x03 = 0x47, and any other value
	 * adds TS for 0x4F. Any exception, including one from a missing layer, becomes a
	 * CommunicationException carrying the original text.
	 */
	private synchronized void InitUART( long NewBaudRate)
		throws CommunicationException, CardException, BadParameterException, TimeOutException
	{
		try
		{
// RST high
			m_rI2CMappingLayer.writeRegister(UART_CONTROL, UART_CONTROL_RST);
// UART enabled, parity, resend; TS added for a non-zero rate
			long lValeur = UART_CONTROL_UEN | UART_CONTROL_PE |
									UART_CONTROL_RESEND;
			if (NewBaudRate !=0)
			{
				lValeur |= UART_CONTROL_TS;
			}
			m_rI2CMappingLayer.writeRegister(UART_CONTROL,lValeur);
		}
		catch(Exception e)
		{
			throw new CommunicationException(e.toString());
		}
	}

// --- I2C PACKAGE METHOD

	/**
	 * Forwards card insertion (0xA0) or removal (0xA1) to the listener
	 */
	public void cardMovement(boolean bInsComplete)
	{
		// The listener gets 0xA0 for a completed insertion and 0xA1 otherwise; CardState is
		// updated before the listener is called.
		byte new_state = 0;
		if (bInsComplete)
		{
			new_state = (byte)0xA0;
			CardState = 1;
			debug("card inserted 0xA0");
		}
		else
		{
			new_state = (byte)0xA1;
			CardState = 0;
			debug("card removed 0xA1");
		}

		// The listener is used without a null check, so setListener must have run before the layer
		// reports any movement.
		m_rDriveListener.cardMovement(new_state);
	}



// --- OUTSIDE METHOD

	public void close()
		throws CommunicationException
	{
		// Only drops the layer reference; a later open builds a new layer.
		m_rI2CMappingLayer = null;
		debug("Reader CLOSE OK");
	}

	/**
	 * With verbose false, the default, messages go to standard output prefixed "I2CDrive : "; with
	 * verbose true they go to OCFDebug, and any exception it throws is ignored.
	 */
	void debug( String msg)
	{
		if (verbose == false)
			System.out.println("I2CDrive : "+msg);
		else
		{
			try
			{
				OCFDebug.debugln("I2CDrive" + ":: "+msg);
			}
			catch(Exception e)
			{
			}
		}
	}

	/**
	 * Package-private accessor for this class's listener field, not the base one.
	 */
	DriveListener getListener()
	{
		return(m_rDriveListener);
	}

	public int getNumReceived()
		throws CommunicationException, CardException
	{
		try
		{
			// I2CErrorException becomes CardException and a device-access failure becomes
			// CommunicationException.
			return m_rI2CMappingLayer.getNumReceived();
		}
		catch(I2CErrorException e0)
		{
			throw new CardException();
		}
		catch(I2CDeviceAccessException e1)
		{
			throw new CommunicationException();
		}
	}


	public synchronized long getParameter(byte paramId)
		throws CommunicationException, CardException, BadParameterException, TimeOutException
	{
		// The base throws BadParameterException for id 22 and returns -1 for every other id, so
		// the switch below decides the result. The base call also runs before the connection
		// check, so id 22 fails that way even with no connection.
		long lRet = super.getParameter(paramId);
		if (lRet > 0) {
		    return lRet;
		}
		if (m_rI2CMappingLayer == null)
			throw new CommunicationException("no Connection is openned");

		// Ids 2, 3, 4, 5 and 17 are register reads; for example, id 3 selects register 8 and
		// continues to readRegister(8). Any id not listed, including 15 and 30, throws
		// BadParameterException.
		int l_nParam = 0;
		// Parameters read from a register of the mapping layer
		switch(paramId)
		{
			case 2:
				l_nParam = 2;
				break;

			case 3:
				l_nParam = 8;
				break;

			case 4:
				l_nParam = 4;
				break;

			case 5:
				l_nParam = 10;
				break;

			case 14:	// PLP_CARD_STATE
				debug(" GetCardState :"+ CardState);
				// Answered from the cached field without touching the bus.
				return CardState;

			case 17:
				l_nParam = 0;
				break;

			case 29:	// PLP_SHORT_CIRCUIT
				try
				{
					// Returns 0 when the check passes; a detected short circuit and the other two
					// failures all surface as the same CommunicationException.
					m_rI2CMappingLayer.checkShortCircuit();
					return 0;
				}
				catch(I2CErrorException e1)
				{
					throw new CommunicationException();
				}
				catch(I2CShortCircuitException e2)
				{
					throw new CommunicationException();
				}
				catch(I2CDeviceAccessException e3)
				{
					throw new CommunicationException();
				}

			case 31:
				// Constant answer; no register is read.
				return 5;

			default	:
				throw new BadParameterException();
		}
		// Get Register Value
		try
		{
			// Every register-access failure is reported as a CommunicationException with no
			// message.
			return m_rI2CMappingLayer.readRegister(l_nParam);
		}
		catch(I2CIllegalRegisterException e0)
		{
			throw new CommunicationException();
		}
		catch(I2CErrorException e1)
		{
			throw new CommunicationException();
		}
		catch(I2CDeviceAccessException e2)
		{
			throw new CommunicationException();
		}
	}

	public void open()
		throws CommunicationException
	{
		// Creates a layer only when none exists, so repeated calls do nothing. The layer gets
		// DriverAddress from setInitializer and this object as its movement listener, and every
		// failure is logged and rethrown as CommunicationException.
		if (m_rI2CMappingLayer == null)
		{
			try
			{
				debug("Try to Open I2CDriver on " + super.DriverAddress);
				m_rI2CMappingLayer = new I2CMappingLayer(super.DriverAddress, this);
				debug("I2CDriver Opened");
			}
			catch(I2CDeviceAccessException e0)
			{
				debug("I2CDriver I2CDeviceAccessException");
				throw new CommunicationException();
			}
			catch(I2CErrorException e1)
			{
				debug("I2CErrorException Opened");
				throw new CommunicationException();
			}
			catch(Exception e2)
			{
				debug("What's the problem !!!  (exception) = " + e2.toString());
				throw new CommunicationException();
			}
			debug("I2CDriver Opened");
		}
	}

	/**
	 * Reads into a new array sized to the buffer's capacity and passes it to Rbuf only after the
	 * layer returns normally, so Rbuf is left unchanged on any mapped failure.
	 */
	public synchronized void receiveBlock(Buffer Rbuf)
		throws CommunicationException, CardException, TimeOutException
	{

		// Cree un byte[] de la capacite du buffer
 		byte buf[] = new byte[Rbuf.getCapacity()];
		// A missing card becomes CardException, a timeout becomes TimeOutException, and the other
		// two failures become CommunicationException.
		try
		{
			m_rI2CMappingLayer.receiveBlock(buf);
		}
		catch(I2CNoCardException e0)
		{
			try
			{
				OCFDebug.debugln("I2CDrive:: receiveBlock I2CNoCardException");
			}
			catch(Exception e3)
			{
			}
			throw new CardException();
		}
		catch(I2CTimeoutException e1)
		{
			try
			{
				OCFDebug.debugln("I2CDrive:: receiveBlock I2CTimeoutException");
			}
			catch(Exception e4)
			{
			}
			throw new TimeOutException();
		}
		catch(I2CErrorException e2)
		{
			try
			{
				OCFDebug.debugln("I2CDrive:: receiveBlock I2CErrorException");
			}
			catch(Exception e5)
			{
			}
			throw new CommunicationException();
		}
		catch(I2CDeviceAccessException e3)
		{
			try
			{
				OCFDebug.debugln("I2CDrive:: receiveBlock I2CDeviceAccessException");
			}
			catch(Exception e6)
			{
			}
			throw new CommunicationException();
		}
		// setData gets the whole capacity-sized array; no received count goes with it.
		Rbuf.setData(buf);
	}

	public synchronized void sendBlock(Buffer Sbuf)
		throws CommunicationException, CardException, TimeOutException
	{

		// Copies exactly getLength bytes from the buffer's data array, so that array must hold at
		// least that many or arraycopy throws IndexOutOfBoundsException.
		byte buf[] = new byte[Sbuf.getLength()];
		// Copie les bytes de Sbuf dans buf
		System.arraycopy(Sbuf.getData(), 0, buf, 0, buf.length);

		if (verbose == false)
		{
			int l_nLength = buf.length;
			System.out.println("I2CDrive:: sendBlock: sending " + l_nLength + " bytes:");
			for(int i = 0; i < l_nLength; i++)
			{
				// Masking with 0xFF gives a byte's unsigned value before formatting: byte -1
				// prints "ff" and 0x0A prints "a", with no zero padding.
				System.out.print(Integer.toHexString(0xFF & buf[i]) + " ");
			}
			System.out.println("\ndone\n");
		}
		else
		{
			int l_nLength = buf.length;
			try
			{
				OCFDebug.debugln("I2CDrive:" + "sendBlock" + ": sending " + l_nLength + " bytes:");
			}
			catch(Exception e0)
			{
			}
			for(int i = 0; i < l_nLength; i++)
			{
				try
				{
					OCFDebug.debugln(Integer.toHexString(0xFF & buf[i]) + " ");
				}
				catch(Exception e1)
				{
				}
			}
		}

		try
		{
			int nSent;
			// Any count other than getLength is logged and raised as CommunicationException; a
			// matching count is only logged.
			if ((nSent = m_rI2CMappingLayer.sendBlock(buf)) != Sbuf.getLength())
			{
				if (verbose == false)
				{
					System.out.println("I2CDrive:: sendBlock:" + "actually sent "+nSent+" bytes");
				}
				else
				{
					try
					{
						OCFDebug.debugln("I2CDrive:: SendBlock: Only sent "+nSent+" bytes");
					}
					catch(Exception e0)
					{
					}
				}
				throw new CommunicationException();
			}
			else
			{
				if (verbose == false)
				{
					System.out.println("I2CDrive:: sendBlock:" + "Sent "+nSent+" bytes");
				}
				else
				{
					try
					{
						OCFDebug.debugln("I2CDrive:: SendBlock: Sent "+nSent+" bytes");
					}
					catch(Exception e0)
					{
					}
				}
			}
		}
		catch(I2CNoCardException e0)
		{
			// The mapping matches receiveBlock, and each case is printed or logged before the new
			// exception is thrown.
			if (verbose == false)
			{
				System.out.println("I2CDrive:sendBlock:I2CNoCardException");
			}
			else
			{
				try
				{
					OCFDebug.debugln("I2CDrive:: sendBlock: I2CNoCardException");
				}
				catch(Exception e3)
				{
				}
			}
			throw new CardException();
		}
		catch(I2CTimeoutException e1)
		{
			if (verbose == false)
			{
				System.out.println("I2CDrive:sendBlock:I2CTimeoutException");
			}
			else
			{
				try
				{
					OCFDebug.debugln("I2CDrive:: sendBlock:I2CTimeoutException");
				}
				catch(Exception e4)
				{
				}
			}
			throw new TimeOutException();
		}
		catch(I2CErrorException e2)
		{
			if (verbose == false)
			{
				System.out.println("I2CDrive:sendBlock:I2CErrorException");
			}
			else
			{
				try
				{
					OCFDebug.debugln("I2CDrive:: sendBlock:I2CErrorException");
				}
				catch(Exception e5)
				{
				}
			}
			throw new CommunicationException();
		}
		catch(I2CDeviceAccessException e3)
		{
			if (verbose == false)
			{
				System.out.println("I2CDrive:sendBlock:I2CDeviceAccessException");
			}
			else
			{
				try
				{
					OCFDebug.debugln("I2CDrive:: sendBlock:I2CDeviceAccessException");
				}
				catch(Exception e6)
				{
				}
			}
			throw new CommunicationException();
		}
		catch(Exception e4)
		{
			// Any other exception, such as a runtime error from the layer, is logged and reported
			// as CommunicationException.
			if (verbose == false)
			{
				System.out.println("Exception:"+e4);
			}
			else
			{
				try
				{
					OCFDebug.debugln("I2CDrive:: sendBlock:Exception"+e4);
				}
				catch(Exception e7)
				{
				}
			}
			throw new CommunicationException();
		}
	}

	public void setListener(DriveListener rDriveListioner)
		throws CommunicationException
	{
		// Stores the listener before open, so it is in place once the layer, which gets this
		// object as its movement listener, exists; this call also opens the connection.
		m_rDriveListener = rDriveListioner;

		debug("Set Listener on I2CDriver ");

		open();

		debug("Done ...");
	}

	public synchronized void setParameter(byte paramId, long paramValue)
		throws CommunicationException, CardException, BadParameterException, BadParameterValueException, TimeOutException
	{
		// The base runs first, so its timeout and power fields change even when this call then
		// fails for lack of a connection or an unknown id.
		super.setParameter(paramId, paramValue);

		if (m_rI2CMappingLayer == null)
			throw new CommunicationException("no Connection is openned");

		// Ids 2, 3, 4, 5 and 17 write the same registers getParameter reads; casting the long to
		// int keeps only its low 32 bits.
		int l_nParam = 0;
		// Parameters written to a register of the mapping layer
		switch(paramId)
		{
			case 2:
				l_nParam = 2;
				break;

			case 3:
				l_nParam = 8;
				break;

			case 4:
				l_nParam = 4;
				break;

			case 5:
				l_nParam = 10;
				break;

			case 17:
				l_nParam = 0;
				break;

			case 22	:	// PLP_POWER
				try
				{
					// The base has already recorded power as off for 0 and on for anything else,
					// and the raw value is passed on here; a device-access failure becomes
					// CardException on this path.
					m_rI2CMappingLayer.cardPowerManagement((int)paramValue);
					return;
				}
				catch(I2CDeviceAccessException e0)
				{
					throw new CardException();
				}
				catch(I2CErrorException e1)
				{
					throw new CommunicationException();
				}

			// The mapping layer receives the value the base stores divided by 1000,
			// and the debug line prints that divided value.
			case 30:	// PLP_TS_TIMEOUT
				try
				{
					debug("setParam:PLP_TS_TIMEOUT m_nTsTimeout = " + super.m_nTsTimeout+"mS");
					// Example: setting 2500 stores 2 in the base, and the layer receives 2; ids 30
					// and 15 both call setReceiveTimeout, so the one set last takes effect.
					m_rI2CMappingLayer.setReceiveTimeout((int)super.m_nTsTimeout);
					return;
				}
				catch(I2CDeviceAccessException e2)
				{
					throw new CommunicationException(e2.toString());
				}
				catch(I2CErrorException e3)
				{
					throw new CommunicationException(e3.toString());
				}

			case 15:	// PLP_RECEPTIME
				try
				{
					debug("setParam:PLP_RECEPTIME value = " + paramValue+"mS");
					m_rI2CMappingLayer.setReceiveTimeout((int)paramValue);
					return;
				}
				catch(I2CDeviceAccessException e4)
				{
					throw new CommunicationException(e4.toString());
				}
				catch(I2CErrorException e5)
				{
					throw new CommunicationException(e5.toString());
				}

			case 16:	// PLP_TRANSMITTIME
				try
				{
					debug("setParam:PLP_TRANSMITTIME value = " + paramValue+"mS");
					// The base ignores id 16, so only the layer's send timeout changes, and the
					// base transmission field keeps its default of 4000.
					m_rI2CMappingLayer.setSendTimeout((int)paramValue);
					return;
				}
				catch(I2CDeviceAccessException e6)
				{
					throw new CommunicationException(e6.toString());
				}
				catch(I2CErrorException e7)
				{
					throw new CommunicationException(e7.toString());
				}

			case 26:	// driver speed
				// InitUART only checks whether the value is zero. It is also synchronized, so it
				// re-enters the lock this method already holds.
				InitUART(paramValue);
				return;

			default	:
				throw new BadParameterException();
		}
		// Set Register Value
		try
		{
			m_rI2CMappingLayer.writeRegister(l_nParam, (int)paramValue);
			return;
		}
		catch(I2CIllegalRegisterException e8)
		{
			throw new CommunicationException();
		}
		catch(I2CErrorException e9)
		{
			throw new CommunicationException();
		}
		catch(I2CDeviceAccessException e10)
		{
			throw new CommunicationException();
		}
	}

}
