package com.melsaren.smartos.physical;

import com.melsaren.smartos.exceptions.BadParameterException;
import com.melsaren.smartos.exceptions.BadParameterValueException;
import com.melsaren.smartos.exceptions.CardException;
import com.melsaren.smartos.exceptions.CommunicationException;
import com.melsaren.smartos.exceptions.TimeOutException;
import com.melsaren.smartos.util.Buffer;
import com.sun.opencard.common.OCFDebug;

/**
 * Define The common abstract interface to the Smart classes
 *
 * This Drive is used by the Smart to send/receive/set Params/get Params
 * open/close
 *
 * If the Parameter is not PLP standard type the subclass must support it
 * in its own set/get
 */
public abstract class Drive
{
	/**
	 * I2CDrive declares its own verbose, so this flag affects only the logging in these base
	 * methods.
	 */
	boolean verbose = false;


	protected DriveListener m_rDriveListener;
	/**
	 * This is static, so it is shared by every Drive, and each constructor call resets it to false
	 * for all of them.
	 */
	protected static boolean m_bOpenned;
    protected long m_nTsTimeout;
	protected boolean m_bPower;
	protected long m_nReceptionTimeout;
	protected long m_nTransmitionTimeout;
	protected long m_nRegAccesTimeout;

    // Used by the driver to connect
	protected String DriverName;
	protected String DriverType;
	protected String DriverAddress;
	protected int comSpeed;

	/**
	 * The constructor applies these defaults, and subclasses can overwrite them through
	 * setParameter.
	 */
	private static final boolean DEFAULT_POWER = false;
	private static final long DEFAULT_TS_TIMEOUT = 100;
	private static final long DEFAULT_RECEPTION_TIMEOUT = 4000;
	private static final long DEFAULT_TRANSMITION_TIMEOUT = 4000;
	private static final long DEFAULT_REG_ACCESS_TIMEOUT = 2000;

	/**
	 * seting default values for parameter
	 *
	 */
	public Drive()
	{
		m_bOpenned = false;
		m_bPower = this.DEFAULT_POWER;
		this.m_nTsTimeout = this.DEFAULT_TS_TIMEOUT;
		this.m_nReceptionTimeout = this.DEFAULT_RECEPTION_TIMEOUT;
		this.m_nTransmitionTimeout = this.DEFAULT_TRANSMITION_TIMEOUT;
		this.m_nRegAccesTimeout = this.DEFAULT_REG_ACCESS_TIMEOUT;
	}


	/**
     * Must be implemented in subclasses
     */
	public abstract void close() throws CommunicationException, CardException, TimeOutException;

	/**
     * Must be implemented in subclasses
     */
	public abstract int getNumReceived() throws CommunicationException, CardException;

	/**
     * Subclasses must call super.getParameter()
     *
     * Always returns -1; the value has to be provided by the subclass
     */
	public long getParameter(byte paramId) throws CommunicationException, CardException, BadParameterException, TimeOutException
	{
		// Only a few ids are known here. Other ids fall through to -1, so a subclass handles them
		// after calling super.
		switch(paramId)
		{
			case 15	:	// PLP_RECEPTIME
			{
				long lRet = m_nReceptionTimeout;
				if (verbose)
					try
					{
						OCFDebug.debugln("getParameter" + ":: PLP_RECEPTIME = " + lRet);
					}
					catch(Exception e)
					{
					}
				break;
			}

			// This throws before any subclass check runs, so reading the power state fails even
			// with no connection.
			case 22	:	// PLP_POWER
				throw new BadParameterException("PLP_POWER is write only");

			case 30	:	// PLP_TS_TIMEOUT
			{
				long lTs = m_nTsTimeout * 1000;
				break;
			}

			default	:
				break;
		}
		return -1;
	}

	/**
     * Must be implemented
     */
	public abstract void open() throws CommunicationException, CardException, TimeOutException;

	/**
     * Must be implemented
     */
	public abstract void receiveBlock(Buffer param) throws CommunicationException, CardException, TimeOutException;

	/**
     * Must be implemented
     */
	public abstract void sendBlock(Buffer param) throws CommunicationException, CardException, TimeOutException;

	/**
	 * Stores the settings used by the driver to connect
     */
	public void setInitializer(String DriverName, String DriverType, String DriverAddress) throws CommunicationException, CardException
	{
		this.DriverName = DriverName;
		this.DriverType = DriverType;
		this.DriverAddress = DriverAddress;
	}

	/**
     * Set the Listener in any used Drive
     */
	public void setListener(DriveListener rDriveListioner) throws CommunicationException, CardException, TimeOutException
	{
		m_rDriveListener = rDriveListioner;
	}

	/**
     * Must call super.setParameter()
     */
	public void setParameter(byte paramId, long paramValue)
		throws CommunicationException, CardException, BadParameterException, BadParameterValueException, TimeOutException
	{
		// Unknown ids are ignored here without error, so the subclass decides whether to accept or
		// reject them.
		switch(paramId)
		{
			case 15	:	// PLP_RECEPTIME
				m_nReceptionTimeout = paramValue;

				if (verbose)
					try
					{
						OCFDebug.debugln("setParameter" + "::  PLP_RECEPTIME = " + paramValue);
					}
					catch(Exception e)
					{
					}
				break;


			// The stored value is the given value divided by 1000 and truncated: 2500 becomes 2,
			// and 999 becomes 0.
			case 30	:	// PLP_TS_TIMEOUT
				m_nTsTimeout = paramValue /1000;
				break;

			// Any nonzero value, including a negative one, means power on.
			case 22	:	// PLP_POWER
				if (paramValue==0)
					m_bPower = false; // POWER -> OFF
				else
					m_bPower = true; //POWER -> ON
				break;

			default	:
				break;
		}
	}
}
