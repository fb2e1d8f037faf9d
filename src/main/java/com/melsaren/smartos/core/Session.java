package com.melsaren.smartos.core;

import com.melsaren.smartos.exceptions.BadCommandException;
import com.melsaren.smartos.exceptions.BadParameterException;
import com.melsaren.smartos.exceptions.BadParameterValueException;
import com.melsaren.smartos.exceptions.CardException;
import com.melsaren.smartos.exceptions.CommunicationException;
import com.melsaren.smartos.exceptions.TimeOutException;
import com.melsaren.smartos.physical.Drive;
import com.melsaren.smartos.physical.DriveListener;
import com.melsaren.smartos.util.Buffer;
import com.sun.opencard.common.OCFDebug;

import java.math.BigInteger;

/**
	Provides the interface for the user of a card reader and is the root of all communication with it.
	<p>
	It accesses the card reader hardware through a Drive and creates the reader access,
	ATR and protocol objects used for the communication.
 */
public class Session
	implements DriveListener {
	private boolean verbose = true;

	/**
		Represents the type of reset for a smart card normal reset.
	*/
	public static final byte CMD_RESET = 0;

	/**
		Represents the type of reset for a smart card warm reset.
	* @see Session#readerExchange
	*/
	public static final byte CMD_WARMRESET = 1;

	/**
		Represents the type of reset for a smart card power off.
	* @see Session#readerExchange
	 */
	public static final byte CMD_DEACTIVATE_CONTACTS = 2;

	/** This object represents the drive that is used to access card reader hardware e.g. send command without interpreting them.
	 */
	protected Drive m_rDrive;

	/** The object used to access the card reader's functions.
	 */
	protected ReaderAcces m_rReaderAccess;

	/** The object that implements the protocol between the card reader and the smart card.
	 */
	protected Protocol m_rProtocol;
	protected SessionListener m_rSessionListener;

	/** Parameters used to communicate with the card reader and the smart card.
	 */
	Parameters m_rParameters;

	/*	Set by a reset; allows setProtocol to load a protocol once */
	private boolean m_bProcolLoadEnable = false;

	/**
		Constucts a session using the specifed Drive object.
		@param rDrive Drive to be be used by the card reader in this session.
		@exception CommunicationException Communication failure.
		@exception CardException Card failure.
		@exception TimeOutException No answer's time out.
		@exception Exception Couldn't open the session
	 */
	public Session(Drive rDrive)
		throws CommunicationException, CardException, TimeOutException, Exception {

		// Parameters are created before the drive gets this object as listener, because
		// cardMovement writes the card state into them.
		m_rParameters = new Parameters();
		m_rParameters.init();

		m_rDrive = rDrive;
		
		// A communication failure while opening is reported as a plain Exception, and a rejected
		// drive parameter as a CommunicationException.
		try {
			m_rDrive.setListener(this);
			// card state parameter of the drive
			byte bState = (byte) m_rDrive.getParameter((byte) 14);
			m_rParameters.CLP_CardState = bState;
			debug(" Session opened1");
		} catch (CommunicationException e) {
			throw new Exception("Unable to open the session");
		} catch (BadParameterException bp_e) {
			throw new CommunicationException("Wrong parameter");
		}

		debug(" Session opened1");

		// Reader access and protocol are created lazily: the reader access by the first
		// readerExchange or setATR, the protocol by the next cardExchange.
		m_rReaderAccess = null;
		m_rProtocol = null;
	}

	/**
	 * Renders each byte as two lower-case hex digits with no separator. The leading zero byte
	 * keeps the BigInteger non-negative, so {0x0A, (byte) 0xFF} gives "0aff".
	 */
	public static String BytesToString(byte[] byArray) {
		String anHexString = "";
		byte[] abyTmp = new byte[2];
		abyTmp[0] = (byte) 0;
		for (int i = 0, iCount = byArray.length; i < iCount; i++) {
			abyTmp[1] = byArray[i];
			BigInteger tmp = new BigInteger(abyTmp);
			if (((byArray[i] < 16) && (byArray[i] >= 0)))
				anHexString = new StringBuffer(String.valueOf(anHexString)).append("0").toString();
			anHexString = new StringBuffer(String.valueOf(anHexString)).append(tmp.toString(16)).toString();
		}
		return anHexString;
	}

	/**
		Send a command to the smart card
		@param rCommand Pointer on a block to send to the smart card. The block is send with the correct protocol.
		@param rCardResponse Pointer on the smart card's response.
		@exception CardException Card failure.
		@exception BadParameterValueException Wrong parameter's value.
		@exception TimeOutException No answer's time out.
		@exception BadParameterException Wrong parameter
		@exception Exception HotCard Card or reader failure.
	 */
	public void cardExchange(Buffer rCommand, Buffer rCardResponse)
		throws
			CommunicationException,
			CardException,
			BadParameterValueException,
			TimeOutException,
			BadParameterException,
			Exception
	{
		if (m_rDrive == null)
			throw new CardException();
		// card state parameter of the drive, 0 = absent
		byte bState = (byte) m_rDrive.getParameter((byte) 14);

		if (bState == 0) {
			debug(" card not present");
			
			throw new CardException(); 
		}
		// A protocol is loaded only when none is set, which is the case after any readerExchange.
		if (m_rProtocol == null) {
			if (m_rParameters.CLP_PTSNecessary) {
				// PTS uses the ATR held by the reader access, so it runs only after a reset has
				// set CLP_PTSNecessary and created the reader access.
				m_rReaderAccess.getATR().pts(m_rDrive);
				m_rParameters.CLP_PTSNecessary = false;
			}

			// CLP_Protocol 1 loads the T=0 protocol and 2 loads T=1; any other value fails without
			// loading a protocol.
			switch (m_rParameters.CLP_Protocol) {

				case 1 :
					debug("loading protocol T=0");
					m_rProtocol = new ProtocolT0();
					m_rProtocol.setSession(this);
					break;

				case 2 :
					m_rProtocol = new ProtocolT1();
					debug("loading protocol T=1");
					m_rProtocol.setSession(this);
					break;

                default :
					throw new CardException("Protocol not implemented");
			}

			// Once a protocol has been loaded here, setProtocol is refused until the next
			// CMD_RESET.
			m_bProcolLoadEnable = false;
		}

		m_rProtocol.cardExchange(rCommand, rCardResponse, m_rDrive); //may throw Exception

		debug("CardResponse > "+ BytesToString(rCardResponse.getData()));
	}

	/**
		Called when a card is present or absent.
		@param bCardStatus card status reported by the drive
	*/
	public void cardMovement(byte bCardStatus) {
		
		// -96: card inserted
		if (bCardStatus == -96) {
			// debug declares Exception, which this listener method cannot throw, so every call is
			// wrapped.
			try  { debug("Card inserted! "); }
			catch (Exception e) {}
			// Just_Atr 0 makes the next reset reinitialise all parameters.
			m_rParameters.CLP_CardState = 1;
			m_rParameters.Just_Atr=0;
		} else {
			try  {debug("Card Removed!"); }
			catch (Exception e) {}
			m_rParameters.CLP_CardState = 0;
		}

		// The drive's status byte is passed on unchanged; -96 is the only value treated as an
		// insertion.
		if (m_rSessionListener != null)
			m_rSessionListener.cardMovement(bCardStatus);
		else 
		{
			try{ debug("m_rSessionListener not defined!"); }
			catch (Exception e) {}
		}
	}

	/**
		Close the session with the smart card's driver and free all resources.
		@exception CommunicationException Communication failure.
		@exception CardException Card failure.
		@exception TimeOutException No answer's time out.
		@exception Exception Couldn't close session
	 */
	public void close()
		throws CommunicationException, CardException, TimeOutException, Exception
	{
		// The drive is closed first. Parameters are released, so this session is not usable
		// afterwards.
		m_rDrive.close();

		m_rReaderAccess = null;
		m_rProtocol = null;
		m_rParameters = null;		

		debug("Session Closed");
	}
	
	/**
	 * Prints a string on the system default console if the verbose option
	 * is true, otherwise to the OCF debug output.
	 */
	void debug(String s) throws Exception {
		if (verbose)
			System.out.println("Session:: "+s);
		else	
			try {OCFDebug.debugln("Session : "+s); } 
			catch (Exception e) {}
	}

	/**
		Get the value of the parameter bParameter.
		@param bParameter session parameter
		@return Value of the parameter
		@exception BadParameterException if bParameter not a valid value or
		does not refer to a session parameter.
	 */
	public long getParameter(byte bParameter) throws BadParameterException {
		return m_rParameters.getParameter(bParameter);
	}

	Parameters getParameters() {
		return m_rParameters;
	}

	/**
		Send a command to the reader (ie. a non smart card command). Some commands could be
		defined for the card reader (depending the type of reader).
	* @param bCommand  is the command to send to the reader.
	* @param rReaderSend is the command to reader
	* @param rReaderResponse is the response of the reader
	* @exception CommunicationException Communication failure.
	* @exception CardException Card failure.
	* @exception BadParameterValueException Wrong parameter's value.
	* @exception BadCommandException Wrong command
	* @exception TimeOutException No answer's time out.
	* @exception BadParameterException Wrong parameter
	* @exception Exception Reader access failure.
	*/
	public void readerExchange(byte bCommand, Buffer rReaderSend, Buffer rReaderResponse)
		throws
			CommunicationException,
			CardException,
			BadParameterValueException,
			BadCommandException,
			TimeOutException,
			BadParameterException,
			Exception {
		debug("reader Exchange occuring");
		
		if (m_rDrive == null)
			throw new CardException();
		
		// card state parameter of the drive, 0 = absent
		byte bState = (byte) m_rDrive.getParameter((byte) 14);

		if (bState == 0) {
			debug("readerexchange :==>>> card not present");
			throw new CardException();
		}

		//Init readerAccess Component	
		if (m_rReaderAccess == null) {
			// Until setATR supplies one, the reader access is built around a SpecificATR.
			// CLP_PTSNecessary is cleared because no ATR has been read yet.
			ATR atr = new SpecificATR();
			m_rParameters.CLP_PTSNecessary = false;
			atr.setSession(this);
			m_rReaderAccess = new ReaderAcces(atr);
		}
		
		m_rReaderAccess.sendCommand(bCommand,rReaderSend, rReaderResponse, m_rDrive);//may throw Exception
		debug("ReaderResponse > "+ BytesToString(rReaderResponse.getData()));
		
		// Only a normal reset enables setProtocol; warm resets and contact deactivation do not.
		if (bCommand == CMD_RESET) {
			// after a reset a protocol may be set through setProtocol
			m_bProcolLoadEnable = true;
		}
		// Every reader command drops the current protocol, including a failed reset check.
		m_rProtocol = null; // protocol is loaded again on the next card exchange
	}

	/**
		Set the ATR object used by the reader access of this session
		@param atr object used to reset reader and smart card
	*/
	public void setATR(ATR atr) {
		// If a reader access already exists, the given ATR is not installed in it, but it is still
		// bound to this session.
		if (m_rReaderAccess == null)
			m_rReaderAccess = new ReaderAcces(atr);
		atr.setSession(this);
	}

	/**
		Set the listener for the smart card's driver (Called by cardMovement()).
		@see Session#cardMovement
		@param rSessionListener SessionListener.
	*/
	public void setListener(SessionListener rSessionListener) {
		m_rSessionListener = rSessionListener;
	}

	/**
	  Set the value for the smart card's parameter bParam.
	  @param bParameter  smart card's parameter.
	  @param lParamVal value of parameter
	  @exception BadParameterException parameter invalid of bParameter not equal
	  to a session parameter
	  @exception BadParameterValueException specified value is invalid.
	*/
	public void setParameter(byte bParameter, long lParamVal)
		throws BadParameterException, BadParameterValueException
	{
		m_rParameters.setParameter(bParameter, lParamVal);
	}

	/** Set protocol requested for used protocol.
		Must be call after ATR process.
		@param aProtocol requested protocol.
		@exception CommunicationException Communication failure.
		@exception CardException Card failure.
		@exception TimeOutException No answer's time out.
		@exception Exception not allowed to set protocol
	*/
	public void setProtocol(Protocol aProtocol)
		throws CommunicationException, CardException, TimeOutException, Exception
	{
		// Allowed once after each CMD_RESET, and not at all after cardExchange has loaded a
		// protocol.
		if (m_bProcolLoadEnable) {
			m_rProtocol = aProtocol;
			m_rProtocol.setSession(this);
			if (m_rParameters.CLP_PTSNecessary) {

				m_rReaderAccess.getATR().pts(m_rDrive);
				m_rParameters.CLP_PTSNecessary = false;
			}

			m_bProcolLoadEnable = false;
		} else
			throw new CardException("must perform Reset before setting protocol");
	}
}
