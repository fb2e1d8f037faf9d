/*
 * Drives a smart-card reader over a serial port, exchanging frames made of an address byte, a
 * control byte, a length byte, the payload and an XOR checksum of all preceding bytes. Register
 * reads and writes go to the reader's own address, and its replies collect in one FIFO; card data
 * goes to a second address in pieces of at most 28 bytes, and card replies collect in another
 * FIFO. Each exchange sets CmdToSend and calls serialAck, which drives ReceiveData_ to write the
 * pending Cmd frame and then assemble one incoming frame under a timer whose TimerEnd callback
 * raises a timeout flag. Register and block sends resend on a true serialAck result, up to ten
 * sends in all. setListener must run first because it creates that timer and then calls open,
 * which probes baud rates and sets up the reader.
 */
package com.melsaren.smartos.physical;

import com.melsaren.smartos.exceptions.BadParameterException;
import com.melsaren.smartos.exceptions.BadParameterValueException;
import com.melsaren.smartos.exceptions.CardException;
import com.melsaren.smartos.exceptions.CommunicationException;
import com.melsaren.smartos.exceptions.TimeOutException;
import com.melsaren.smartos.util.Buffer;
import com.melsaren.smartos.util.Fifo;
import com.melsaren.smartos.util.Timer;
import com.melsaren.smartos.util.TimerListener;

import java.math.BigInteger;

public class SerialDrive extends Drive 
	implements TimerListener,SerialLinkListener {
	
	/**
	 * Enables debug output on standard out and also gates building the hex dumps in ReadRegister
	 * and WriteRegister.
	 */
	private boolean verbose = true;
	
	/**
	 * Payload bytes from card frames, stripped of header and checksum, wait here until
	 * receiveBlock takes them; sendBlock empties it before each send.
	 */
	private Fifo m_rSmardCardBuffer;
	boolean m_bSmardCardBufferUpdated;
	/**
	 * Holds whole reader reply frames, header and checksum included; serialAck consumes the header
	 * and status, ReadRegister then takes the value bytes, and most exchanges clear it afterwards.
	 */
	private Fifo m_rSmartOSBuffer;
	boolean m_bSmardOSBufferUpdated;
	private byte[] buf = new byte[] { 0x12 ,0x00 ,0x06 ,0x00 ,(byte)0xD0 ,0x00 ,0x14 ,0x01 ,0x02 ,(byte)0xD3 };
	/**
	 * Baud rates indexed by the speed number that open_STC writes to register 0x19 and stores in
	 * comSpeed, so comSpeed 5 means 115200.
	 */
	private int [] tbSpeed = new int[] {9600,19200,28800,38400,57600,115200,12800};
	/**
	 * Scratch space for stale input that is read and thrown away before a new command is written.
	 */
	private byte [] rubbish;
	/**
	 * One incoming frame as ReceiveData_ assembles it; card payload is later shifted down to index
	 * 0 in place.
	 */
	private byte [] TPDU_Received;
	/**
	 * Outgoing frame of 32 bytes, equal to MAX_TPDU; sendBlock keeps every frame within it by
	 * sending at most 28 payload bytes plus four framing bytes.
	 */
	private byte [] Cmd;
	private int CmdLength;
	/**
	 * 1 while a card is known to be present, 0 otherwise; set from bit 0 of register 0x14 when
	 * opening and from card events afterwards.
	 */
	private byte CardState = 0x00;
	SerialPortAccess m_rSerialLink;
	private String	m_rCommString;
	Exception m_rSerialException;
	
	
	private Timer m_rReceptionTimer;
	/**
	 * Raised by TimerEnd and polled by busy-wait loops running on another thread, hence volatile.
	 */
	private volatile boolean m_bReceptionTimout;
	private int versionFw;
	/**
	 * Chaining stops ReceiveData_ from draining input between the pieces of one long block;
	 * CmdToSend asks ReceiveData_ to write Cmd before it listens.
	 */
	private boolean Chaining, CmdToSend;
	/**
	 * Number of card bytes receiveBlock waits for; 0 means no wait is pending, and ReceiveData_
	 * resets it to 0 once the card FIFO holds that many.
	 */
	private int m_rbufScSize_Request;
	
	static final byte MAX_SPEED      		= (byte)0x06;
	/**
	 * Largest length byte ReceiveData_ accepts, and the full size of one outgoing frame in
	 * sendBlock.
	 */
	static final byte MAX_TPDU      		= (byte)0x20;
	static final byte CARD_MOVEMENT	 		= (byte)0x64;
	static final byte CARD_INSERTION	 	= (byte)0xA0;
	static final byte CARD_EXTRACTION	 	= (byte)0xA1;
	static final byte READER_PRESENT     	= (byte)0xF0;
	static final byte READER_REMOVED  		= (byte)0xF1;
	/**
	 * Outgoing 0x12 reaches the reader and 0x02 the card; replies come back as 0x21 from the
	 * reader and 0x20 from the card.
	 */
	static final byte NAD_COMPUTER_TO_SMARTOS1  	= (byte)0x12;
	static final byte PCB   	            = (byte)0x00;
	static final byte NAD_SMARTOS1_TO_COMPUTER		= (byte)0x21;
	static final byte NAD_COMPUTER_TO_SMARTCARD1  	= (byte)0x02;
	static final byte NAD_SMARTCARD_TO_COMPUTER   	= (byte)0x20;

	static final byte READ_REGISTER_CLA      		= (byte)0x00;
	static final byte READ_REGISTER_INS				= (byte)0xB0;
	static final byte READ_FW_VERSION_INS       	= (byte)0xB1;
	static final byte WRITE_REGISTER_CLA    		= (byte)0x00;
	static final byte WRITE_REGISTER_INS 			= (byte)0xD0;
	static final byte WRITE_BAUDRATE_INS  			= (byte)0xD2;
	
	static final byte NO_ERROR2  					= (byte)0x00;
	static final byte NO_ERROR1  					= (byte)0x90;
	
	private static final byte WORD32       		  	= 0x04;
	private static final byte WORD16       		  	= 0x02;
	private static final byte BOOLEAN        		= 0x01;
	private static final byte BYTE					= 0x01;

	private static final byte SET_PARAMETER 		= 0x00;
	private static final byte GET_PARAMETER 		= 0x01;
	private static final byte SEND_DATA				= 0x02; 
	private static final byte RECEIVE_DATA			= 0x03;


	public SerialDrive() {
		tbSpeed = new int[] {9600,19200,28800,38400,57600,115200,12800};
		CardState = 0x00;
		m_rSmartOSBuffer = new com.melsaren.smartos.util.Fifo(280);
		m_rSmardCardBuffer = new com.melsaren.smartos.util.Fifo(280);
		m_bSmardOSBufferUpdated = false;
		m_bSmardCardBufferUpdated = false;
		Cmd = new byte[32];
		TPDU_Received = new byte[2048];
		rubbish = new byte[1024];
		CmdLength=0;
		
		m_rSerialException=null;
		m_rReceptionTimer=null;
		m_rSerialLink=null;
		Chaining = false;
		CmdToSend = false;
	}
	
	
	/**
	 * Renders bytes as lowercase hex, two digits each. A zero byte is put in front so BigInteger
	 * reads the value as non-negative, so (byte)0xD3 prints as d3 rather than a negative number,
	 * and values 0x00 to 0x0F get a leading 0; {0x05, (byte)0xD3} gives 05d3.
	 */
	private static String BytesToString(byte [] _buffer) {
		String value = "";
		byte [] tmp ={0x00,0x00};
		for (int i=0;i<_buffer.length;i++)
		{
			tmp[1] = _buffer[i];
			BigInteger bi =new BigInteger(tmp);
			if ((_buffer[i]<0x10) && (_buffer[i]>=0))
				value += "0";
			value += bi.toString(16);
		}
		return value;
	}
	
 	

 	
	/**
	 * Sets up the reader's UART through three register writes; the last value written to register
	 * 0x0F is 0x47 when ucValue is 0 and 0x4F for anything else.
	 */
	private synchronized void InitUART(long ucValue)
				throws CommunicationException, CardException, 
					BadParameterException, TimeOutException {
		long  ucValueToSend=0;
		
		WriteRegister((byte)0x0F,(byte)0x01,0x20,0x00);

		WriteRegister((byte)0x11,(byte)0x01,0x11,0x00);
		ucValueToSend = (ucValue==0)?0x47:0x4F;
		WriteRegister((byte)0x0F, (byte)0x01,ucValueToSend,0x00);
	}
	
	/**
	 * Applies power mode 1 or 2 through register writes; 4 and other values write nothing here.
	 * Mode 2 writes 0xD1 and then 0xF1 to register 0x15 around a 50 ms pause and then waits for
	 * the reader to send something; the closing check throws CardException when the timeout flag
	 * is up and the serial input is empty.
	 */
	private synchronized void PowerManagement_(long ucValue) 
				throws CommunicationException, CardException, 
					BadParameterException, TimeOutException {
		long res=0;

		
		switch((int)ucValue) {
		case 1:
			WriteRegister((byte)0x14,(byte)0x01,0x02,0x00);
			WriteRegister((byte)0x15,(byte)0x01,0x0,0x00);
			break;
			
		case 2:
			WriteRegister((byte)0x15,(byte)0x01,0xD1,0x00);
			try {
				Thread.sleep(50);
			}
			catch (InterruptedException e) {}
			
			m_bReceptionTimout=false;					
			res = m_rSerialLink.getBufSize();
			m_bReceptionTimout=true;
			if (m_bReceptionTimout){

				m_bReceptionTimout=false;					
				WriteRegister((byte)0x15,(byte)0x01,0xF1,0x00);
				m_bReceptionTimout=false;					
				// Busy-polls the serial input until a byte shows up or TimerEnd raises the flag
				// after m_nTsTimeout; the timer is stopped only when data arrived first.
				m_rReceptionTimer.start(m_nTsTimeout);
				do {
					res = m_rSerialLink.getBufSize();
				} while (m_bReceptionTimout==false && res==0);
				if (!m_bReceptionTimout)
					m_rReceptionTimer.stop();
			}
			break;
			
		case 4:
			break;
		}
		if (m_bReceptionTimout && m_rSerialLink.getBufSize()==0) 
			throw new CardException();
		m_bReceptionTimout = false;
	}		
		
	/**
	 * Reads a register of _chSize bytes and returns it as a number. serialAck sends the request
	 * and consumes the reply header, then the value bytes are taken from the reader FIFO; with a
	 * nonzero mask only that field is returned, shifted down to bit 0.
	 */
	public synchronized long ReadRegister( byte _chAddress, byte _chSize, long _lMask) 
			throws CommunicationException, CardException, TimeOutException  {
		byte k=0;
		// Address 0x17 uses the firmware-version instruction, with address 0 and size 2 in the
		// frame, instead of the register read.
		if (_chAddress==(byte)0x17){
			Cmd[k++] = NAD_COMPUTER_TO_SMARTOS1;
			Cmd[k++] = PCB;
			Cmd[k++] = 0x06;
			Cmd[k++] = 0x00;
			Cmd[k++] = READ_FW_VERSION_INS;
			Cmd[k++] = 0x00;
			Cmd[k++] = 0x00;
			Cmd[k++] = 0x00;
			Cmd[k++] = 0x02;
			Cmd[k++] = buildErrorCode_(Cmd,k-1);
			// Length byte 6 gives a 10-byte frame: three header bytes, six command bytes and the
			// checksum at index 9.
			CmdLength = Cmd[2]+4;
		}
		else {
			Cmd[k++] = NAD_COMPUTER_TO_SMARTOS1;
			Cmd[k++] = PCB;
			Cmd[k++] = 0x06;
			Cmd[k++] = 0x00;
			Cmd[k++] = READ_REGISTER_INS;
			Cmd[k++] = 0x00;
			Cmd[k++] = _chAddress;
			Cmd[k++] = 0x00;
			Cmd[k++] = _chSize;
			Cmd[k++] = buildErrorCode_(Cmd,k-1);
			CmdLength = Cmd[2]+4;
		}
		
		if (verbose) {
			byte [] tmp = new byte[CmdLength];
			for (int i=0;i<CmdLength;i++)
				tmp[i]=Cmd[i];
			debug("Read register: Len="+CmdLength+"; Cmd= "+BytesToString(tmp));
		}

		CmdToSend = true;
		
		k=0;
		// serialAck returns true on an error status or a bad frame; each retry waits 30 ms and
		// resends, and the tenth failed send throws CommunicationException.
		if (serialAck(m_nRegAccesTimeout)) {
			do {
				try {
					Thread.sleep(30);
				} catch (InterruptedException e) {}
				k++;
				CmdToSend = true;
				debug("retry for ReadReg");
				if (k==10)
					throw new CommunicationException();
			} while (serialAck(m_nRegAccesTimeout));
		}
		
		
		byte [] tmp = new byte[_chSize];
		m_rSmartOSBuffer.getBytes(tmp,_chSize);

		long value=0, valueMask = 0xFF; 
		byte shift=0;
		// Bytes arrive most significant first, so tmp[_chSize-1] lands in bits 0-7; the moving
		// mask strips the sign extension of byte shifts: {0x81, 0x74} gives 0x74 | (0xFFFF8100 &
		// 0xFF00) = 0x8174.
		for (int i=_chSize-1;i>=0;i--){
			value |= (valueMask & (tmp[i]<<shift));
			valueMask <<= 8;
			shift += 8;
		}
		
		
		if (_lMask != 0) {
			// Shifts value and mask right together until the mask's lowest set bit reaches bit 0:
			// with mask 0x3000 and value 0x2174 both move 12 places, giving 0x2 & 0x3 = 2. The
			// zero-mask test keeps this loop from running forever.
			while ((_lMask & 0x01) == 0){
				_lMask >>= 1;
				value >>= 1;
			} 
			value = value & _lMask;
		}
			
		
		// Clears the reader FIFO so the next exchange does not see leftovers of this reply.
		m_rSmartOSBuffer.setLength(0);
		return value;
	}	
	
	// Returns 0 for smart card data, 1 for a reader response, 2 for an invalid frame.
	private synchronized byte ReceiveData_(long _lTimeOut) throws TimeOutException, CommunicationException, CardException  {
		// cRet2 is both the state and the write offset into TPDU_Received: state 0 reads the two
		// header bytes at 0, state 2 the length byte at 2, state 3 the payload plus checksum at 3;
		// cDataLength is how many bytes the current state needs.
		byte cRet = -1, cRet2=0;
		byte cDataLength = 2;
		int k=0;
		TPDU_Received[2]=0;
		
		m_bReceptionTimout=false;
		// The timer must already exist, which setListener ensures; on expiry TimerEnd raises the
		// flag that ends the loop below.
		m_rReceptionTimer.start(_lTimeOut);

		do { 
			if (CmdToSend)  {
				// Outside chaining, stale input is drained first so the next frame read answers
				// this command.
				if (!Chaining && m_rSerialLink.getBufSize()!=0) {
					while ((k=m_rSerialLink.getBufSize())!=0) {
						debug("reading rubbish : k = "+k);
						m_rSerialLink.read(rubbish,0,k);
					}
				}
				m_rSerialLink.write(Cmd, CmdLength);
				CmdToSend=false;
			}
				
				// Reads only once the input holds the whole chunk this state needs; otherwise the
				// loop spins until more bytes or the timeout arrive.
				k=m_rSerialLink.getBufSize();
				if (k>=cDataLength) {
					m_rSerialLink.read(TPDU_Received, cRet2, cDataLength);
					
					if (cRet2 == 0) {
						// Masking the low bit accepts both 0x20 and 0x21 as address, with a
						// control byte of 0; anything else is reported as an invalid frame.
						if(((TPDU_Received[0]) & 0xFE) == NAD_SMARTCARD_TO_COMPUTER && TPDU_Received[1]==PCB){
							cRet2 = 2;
							cDataLength=1;
						}
						else {
							m_bReceptionTimout = false;
							m_rReceptionTimer.stop();
							return 2;
						}
					}	
					else if (cRet2 == 2) {
						// A length of 0, above 32 or negative as a signed byte is rejected, which
						// keeps the next read to at most 33 bytes.
						if (TPDU_Received[2] <= 0 || TPDU_Received[2]>MAX_TPDU) {
							m_bReceptionTimout = false;
							m_rReceptionTimer.stop();
							return 2;
						}
						cRet2 = 3;
						cDataLength = (byte)(TPDU_Received[2]+1);
					}
					
					
					else if (cRet2 == 3) {
						cDataLength = 0;
					}
				}	
			} while (cDataLength>0 && m_bReceptionTimout==false);

			// On timeout the timer has already fired, so only the flag is reset before throwing.
			if (m_bReceptionTimout)	{
				m_bReceptionTimout =false;
				throw new TimeOutException();
			}	
			m_bReceptionTimout =false;
			m_rReceptionTimer.stop();
			
			
			// Card frames are unpacked: the payload moves to the front and only its length bytes
			// are queued. Reaching the size receiveBlock asked for clears that request, which ends
			// serialAck's wait loop.
			if (TPDU_Received[0]==NAD_SMARTCARD_TO_COMPUTER) {
				byte dataLength = TPDU_Received[2];
				for (byte i = 0 ; i < dataLength; i++)
					TPDU_Received[i] = TPDU_Received[i+3];
				m_rSmardCardBuffer.addBytes(TPDU_Received, dataLength);

				cRet = 0;
				if (m_rSmardCardBuffer.getLength()>=m_rbufScSize_Request) {
					if (m_rbufScSize_Request!=0)
						m_rbufScSize_Request = 0;
				}
			}
			else if (TPDU_Received[0]==NAD_SMARTOS1_TO_COMPUTER){
				// Reader frames are queued whole, LEN+4 bytes: address, control, length, payload
				// and checksum.
				m_rSmartOSBuffer.addBytes(TPDU_Received, TPDU_Received[2]+4);
				cRet = 1;
			}
		return cRet;		
	}
	
	
	/**
	 * Runs a fixed sequence of register writes with two reads of register 0x12 between them and
	 * returns the second read masked with 0x02, so the result is bit 1 of that register moved to
	 * bit 0, either 0 or 1.
	 */
	private synchronized long ShortCC_() 
				throws CommunicationException, CardException, 
					BadParameterException, TimeOutException {
		long res=0;

		WriteRegister((byte)0x14,(byte)0x01,0x02,0x00);
		res = ReadRegister((byte)0x12,(byte)0x01,0x0);
		WriteRegister((byte)0x15,(byte)0x01,0x40,0x00);
		WriteRegister((byte)0x14,(byte)0x01,0x06,0x00);
		res = ReadRegister((byte)0x12,(byte)0x01,0x02);
		WriteRegister((byte)0x15,(byte)0x01,0xC1,0x00);

		return res;
	}	
	/**
	 * Called by the Timer when the time passed to start runs out. It is not synchronized, so it
	 * can run while ReceiveData_ or PowerManagement_ holds the lock and spins on the flag.
	 */
	public void TimerEnd() {
		debug("Time - out - event Triggered ");
		m_bReceptionTimout = true;
	}
	
	
	/**
	 * Writes size bytes to a register. With a nonzero mask it first reads the register, clears the
	 * mask bits and ORs lValue in unshifted, so lValue must already sit at the mask's bit
	 * positions; a zero mask writes lValue as given. Sending and retrying work as in ReadRegister.
	 */
	public synchronized void WriteRegister(byte ucAdress, byte size, long lValue, long lMask) 
		throws CommunicationException, CardException, TimeOutException {
		long 	tmp;
		byte k, ind, shift;


		if (lMask != 0) {
			tmp=ReadRegister(ucAdress, size, 0);
			tmp = ((tmp &= ~lMask) | lValue);
		}
		else tmp = lValue;
			
		k=0;
		Cmd[k++] = NAD_COMPUTER_TO_SMARTOS1;
		Cmd[k++] = PCB;
		Cmd[k++] = (byte)(5+size);
		Cmd[k++] = (byte)0;
		// Address 0x19 selects the baud-rate instruction; open_STC writes a tbSpeed index there.
		Cmd[k++] = (ucAdress==(byte)0x19 ? WRITE_BAUDRATE_INS : WRITE_REGISTER_INS);
		Cmd[k++] = (byte)0;
		Cmd[k++] = ucAdress;
		Cmd[k++] = size;
		
		shift=0; 	
		// Value bytes fill indices 8 to 7+size, most significant first: writing 0x8174 with size 2
		// puts 0x81 at 8 and 0x74 at 9, the checksum at 10, and makes CmdLength 11.
		for (ind=(byte)(7+size);ind>7;ind--){
			Cmd[ind] = (byte)((tmp>>shift) & 0xFF);
			shift+=8;
		}
		Cmd[Cmd[2]+3] = buildErrorCode_(Cmd,Cmd[2]+3);
		CmdLength = Cmd[2]+4;

		if (verbose) {
			byte [] tmpb = new byte[CmdLength];
			for (int i=0;i<CmdLength;i++)
				tmpb[i]=Cmd[i];
			debug("Write register: Len="+CmdLength+"; Cmd= "+BytesToString(tmpb));
		}
		
		k=0;
		CmdToSend = true;
		if (serialAck(m_nRegAccesTimeout)) {
			do {
				try {
					Thread.sleep(30);
				} catch (InterruptedException e) {}
				k++;
				CmdToSend = true;
				debug("retry for WriteReg");
				if (k==10)
					throw new CommunicationException();
			} while (serialAck(m_nRegAccesTimeout));
		}
		m_rSmartOSBuffer.setLength(0);
	}	

	// XOR checksum over the first iLength bytes
	private synchronized byte buildErrorCode_(byte ucCmd[],int iLength){

		// The checksum goes at index iLength, so it covers every byte before it; the counter is a
		// byte, so iLength must stay below 128.
		byte iI;
		byte ucRet = (byte)0x00;
		for (iI = 0;iI<iLength;iI++)
			ucRet ^= ucCmd[iI];
		return ucRet;
	}
	
	/**
	 * Handles reader and card events from the serial link. A reader reappearing closes and reopens
	 * the link under the lock, ignoring failures, then reports an insertion if a card was present;
	 * a reader removal reports an extraction in that case. CARD_INSERTION sets CardState to 1, any
	 * other code sets it to 0, and both are forwarded unchanged.
	 */
	public void cardMovement(byte ucCardState){
		if (ucCardState==READER_PRESENT) {
			synchronized (this) {
			try {
				m_rSerialLink.close();
				m_rSerialLink=null;
				// The flag is cleared first, or open would return at once without reconnecting.
				Drive.m_bOpenned=false;
				open();
			} catch (CommunicationException e) {
			} catch (CardException e1) {
			} catch (TimeOutException e2) {}
			}
			if (CardState==1)
				m_rDriveListener.cardMovement(CARD_INSERTION);
		}				
		else if (ucCardState==READER_REMOVED) {
			if (CardState==1)
				m_rDriveListener.cardMovement(CARD_EXTRACTION);
		}
		else if (ucCardState==CARD_INSERTION){
			CardState=1;
			debug("card inserted");
			m_rDriveListener.cardMovement(ucCardState);
		}else {
			CardState=0;
			debug("card removed");
			m_rDriveListener.cardMovement(ucCardState);
		}
	}
	
	
	/**
	 * Writes 0 to registers 0x11, 0x15 and 0x16 and waits 70 ms; the finally block closes the port
	 * and clears the open flag even when a write fails, and that write's exception still
	 * propagates.
	 */
	public void close() throws CommunicationException, CardException, TimeOutException {
		try {
		WriteRegister((byte)0x11,BYTE,0x0,0x00);
		WriteRegister((byte)0x15,BYTE,0x0,0x00);
		WriteRegister((byte)0x16,BYTE,0x0,0x00);
 		try {
			Thread.sleep(70);
		} catch (InterruptedException e) {}	
		
		} finally {
		m_rSerialLink.close();
		m_rSerialLink = null;
		Drive.m_bOpenned = false;
		}
		debug("Reader CLOSE OK");
	}

	void debug(String s){
		if (verbose)
			System.out.println("SerialDrive : "+s);
	}
	
	DriveListener getListener() {
		return m_rDriveListener;
	}
	
	/**
	 * Counts card bytes received and not yet taken by receiveBlock.
	 */
	public int getNumReceived() throws CommunicationException, CardException {
		if (!Drive.m_bOpenned)
			throw new CommunicationException("no Connection is openned");
		return m_rSmardCardBuffer.getLength();
	}

	/**
	 * Returns the base class's answer when it is positive; otherwise maps the number to register
	 * address, size and mask and reads it, so 17 gives the low 12 bits of the 2-byte register 0
	 * and 25 gives its bits 12-13 as 0 to 3. 14 returns the cached card state, 29 runs ShortCC_,
	 * and 31 returns the speed index, not the baud rate.
	 */
	public synchronized long getParameter(byte uc_Parameter) 
			throws CommunicationException, CardException, 
				BadParameterException, TimeOutException {
		long	l_RetVal = super.getParameter(uc_Parameter);
		int size=0, adr=0;
		long l_Mask=0;
		if (l_RetVal > 0) 
				return(l_RetVal);
		if (!Drive.m_bOpenned)
			throw new CommunicationException("no Connection is openned");
		switch( uc_Parameter ) {
			case 2	: size = WORD16; adr=2; break;
			case 3	: size = WORD16; adr=8; break;
			case 4	: size = WORD32; adr=4; break;
			case 5	: size = WORD32; adr=0xA; break;
			case 6	: size = WORD32; adr=0x00; break;
			case 7	: l_Mask = 0x10; size = BYTE; adr=0xF; break;
			case 8	: l_Mask = 0x40;size = BYTE; adr=0x15; break;
			case 9	: l_Mask = 0x08;size = BYTE; adr=0x15; break;
			case 10	: l_Mask = 0x20;size = BYTE; adr=0x15; break;
			case 11	: l_Mask = 0x80;size = BYTE; adr=0x15; break;
			case 12	: l_Mask = 0x02;size = BYTE; adr=0x15; break;
			case 13	: l_Mask = 0x04;size = BYTE; adr=0x15; break;
			case 14	: 
				return CardState;
			case 17	: l_Mask = 0xFFF;size = WORD16; adr=0x00; break;
			case 19	: l_Mask = 0x01;size = BYTE; adr=0x15; break;
			case 20	: l_Mask = 0x02;size = BYTE; adr=0x16; break;
			case 21	: l_Mask = 0x08;size = BYTE; adr=0x0F; break;
			case 23	: l_Mask = 0x03;size = BYTE; adr=0x0F; break;
			case 24	: l_Mask = 0x04;size = BYTE; adr=0x0F; break;
			case 25	: l_Mask = 0x3000;size = WORD16; adr=0x00; break;
			case 27	: l_Mask = 0x01;size = BYTE; adr=0x0E; break;
			case 28	: l_Mask = 0x02;size = BYTE; adr=0x0E; break;
			case 29	: return ShortCC_();
			case 31	: return comSpeed;
				
			default								:
				throw new BadParameterException();
		}			
		return ReadRegister((byte)adr,(byte)size, l_Mask);
	}
	
		
	private synchronized boolean getSmardOSBufferUpdated() {
		return m_bSmardOSBufferUpdated;
	}
	synchronized Fifo getSmartCardBuffer() {
		return m_rSmardCardBuffer;
	}
	
	synchronized Fifo getSmartOSBuffer() {
		return m_rSmartOSBuffer;
	}

	/**
	 * Returns at once if a connection is already marked open. Otherwise it opens the port at
	 * DriverAddress and tries open_STC three ways: 9600 baud after a 50 ms break, then 115200,
	 * then 38400 after draining leftover input, recording tbSpeed indices 0, 5 and 3 in comSpeed.
	 */
	public synchronized void open() 
		throws CommunicationException, CardException,TimeOutException {

		if (Drive.m_bOpenned)
			return;
		m_rSerialLink = null;
		
		debug("Looking for Reader at port: "+DriverAddress);
				
		m_rSerialLink = new SerialPortAccess(DriverAddress);
		m_rSerialLink.setListener(this);
		m_rSerialLink.init();
		Drive.m_bOpenned = true;
		
		try {
			debug("9600");
			m_rSerialLink.switchBaudrate(9600);
			m_rSerialLink.m_rPort.sendBreak(50);
			comSpeed = 0;
			open_STC();
			return;
		} catch (Exception e) {
			try {
				debug("115200");
				m_rSerialLink.switchBaudrate(115200);
				comSpeed = 5;
				open_STC();
				return;
			} catch (Exception e1) {
				try {
					debug("38400");
					int k;
					
					while ((k=m_rSerialLink.getBufSize())!=0) {
						m_rSerialLink.read(rubbish,0,k);
					}
					m_rSerialLink.switchBaudrate(38400);
					comSpeed = 3;
					open_STC();
				} catch (Exception e2) {
					return;
				}
			}
		}
	}
	
	/**
	 * Reads the firmware version through register 0x17. Versions 0x12 and 0x22 keep the current
	 * speed and run a fixed setup; any other version tries speed indices 5 down to 1, writing each
	 * to register 0x19, switching the local port and confirming with two writes to register 0x16,
	 * with a fall back to 9600 plus a break after each failure. Reaching index 0 throws. Bit 0 of
	 * register 0x14 then sets CardState, and the caught checked exceptions are rethrown as
	 * CommunicationException.
	 */
	private synchronized void open_STC() throws
		CommunicationException,CardException,TimeOutException {
		int k=5;
		long lCardState;
		
		try {
			WriteRegister((byte)0x11,BYTE,0,0x00);
			versionFw = (int)ReadRegister((byte)0x17,(byte)1,0);    
			debug(" Fw Version is "+versionFw);
			switch(versionFw) {
			case 0x12:
			case 0x22:
				WriteRegister((byte)0x16,BYTE,1,0x00);
				Thread.sleep(70);
				WriteRegister((byte)0x16,BYTE,3,0x00);
				WriteRegister((byte)0x00,(byte)0x02,0x8174,0x00);
				WriteRegister((byte)0x14,BYTE,0x02,0x00);
				ReadRegister((byte)0x12,(byte)1,0);
				break;
			default:
				debug("Firmware > 1.22");
				do {
					try {
						WriteRegister((byte)0x11,BYTE,0,0x00);
						WriteRegister((byte)0x19,BYTE,k,0x00);
						m_rSerialLink.switchBaudrate(tbSpeed[k]);
						WriteRegister((byte)0x16,BYTE,1,0x00);
						Thread.sleep(70);
						WriteRegister((byte)0x16,BYTE,3,0x00);
						comSpeed = k;
						// 0xFF is a sentinel that ends the loop on success, distinct from the 0
						// that means every index failed.
						k=0xFF;
					}
					catch (Exception e) {
						debug("Speed "+tbSpeed[k]+" not supported");
						debug("Break to set speed to 9600");
						m_rSerialLink.switchBaudrate(9600);
						m_rSerialLink.m_rPort.sendBreak(50);
						k--;
					}
				} while (k!= 0 && k!= 0xFF);
				if (k == 0) 
					throw new CommunicationException();
				break;
			}
			debug("Speed "+tbSpeed[comSpeed]+" supported");
			WriteRegister((byte)0x11,BYTE,0x11,0x00);
			lCardState=ReadRegister((byte)0x14,BYTE,0);
			CardState = (byte)(lCardState&0x01);  
		}
		catch(CommunicationException e){
			debug("Opening session error");
			throw new CommunicationException();
		}		
		catch(CardException e){
			throw new CommunicationException("No available port found");
		}
		catch (TimeOutException e) {
			debug("Not an RSR3 reader");
			throw new CommunicationException("No available port found");
		} catch (InterruptedException e) {
			throw new CommunicationException("No available port found");
		}
		debug("STC INIT OK");
	}


	/**
	 * Waits for exactly the buffer's capacity of card bytes: the request size keeps serialAck
	 * calling ReceiveData_ while card frames arrive, and CmdToSend false makes those calls listen
	 * only. Bytes already buffered to that amount are used without reading; a reader frame or bad
	 * frame ends the wait early, and the length check then throws TimeOutException.
	 */
	public synchronized void receiveBlock( Buffer _rReceiverBuffer ) 
			throws CommunicationException, CardException, TimeOutException {
				m_rbufScSize_Request = _rReceiverBuffer.getCapacity();
				_rReceiverBuffer.setLength(m_rbufScSize_Request);
				CmdToSend = false;		
				serialAck(m_nReceptionTimeout);
				if (m_rSmardCardBuffer.getLength() < _rReceiverBuffer.getCapacity()) {
					throw new TimeOutException("Reception TimeOut for receiveblock");
				}
				m_rSmardCardBuffer.getBytes(_rReceiverBuffer);
				debug("ReceiveBlock =  "+ BytesToString(_rReceiverBuffer.getData()));
				m_rSmartOSBuffer.setLength(0);

		}	





	/**
	 * Sends card data as frames for the card, each awaited by sendCmdAck_. Longer data goes out in
	 * 28-byte pieces and a shorter last one, so 60 bytes become 28, 28 and 4, with Chaining set
	 * after the first so ReceiveData_ does not drain input between pieces. Both FIFOs are emptied
	 * first, dropping unread card data.
	 */
	public synchronized void sendBlock( Buffer _rBuff ) 
			throws CommunicationException, CardException, TimeOutException {

		m_rSmartOSBuffer.setLength(0);
		m_rSmardCardBuffer.setLength(0);
		byte [] bufData = _rBuff.getData();
		int remainingLength, offset, bufDataLength = _rBuff.getLength();
		debug("SendBlock =  "+BytesToString(bufData));
		
		// 28 payload bytes leave room for address, control, length and checksum in the 32-byte
		// Cmd.
		if (_rBuff.getLength()+4<=MAX_TPDU) {
			Cmd[0] = NAD_COMPUTER_TO_SMARTCARD1;
			Cmd[1] = PCB;
			Cmd[2] = (byte)_rBuff.getLength();
			CmdLength = 3;
			for(int i=0;i<bufDataLength;i++)
				Cmd[i+3]=bufData[i];
			Cmd[Cmd[2]+3] = buildErrorCode_(Cmd,Cmd[2]+3);
			CmdLength = Cmd[2]+4;
			
			CmdToSend = true;
			debug("sendblock without chaining--->No of bytes  = "+CmdLength);

			sendCmdAck_(m_nTransmitionTimeout);
		}
		
		else {
			debug("SerialDrive: SendBlock: with chaining");
			offset=0;
			remainingLength = bufDataLength;

			Cmd[0] = NAD_COMPUTER_TO_SMARTCARD1;
			Cmd[1] = PCB;
			Cmd[2] = (byte)(MAX_TPDU-4);
			CmdLength = 3;
			for(int i=0;i<MAX_TPDU-4;i++){
				Cmd[i+3]=bufData[offset+i];
			}
			Cmd[Cmd[2]+3] = buildErrorCode_(Cmd,Cmd[2]+3);
			CmdLength = Cmd[2]+4;
			CmdToSend = true;
			sendCmdAck_(m_nTransmitionTimeout);
			offset +=Cmd[2];
			remainingLength -= Cmd[2];
			Chaining=true;

			do {
				m_rSmartOSBuffer.setLength(0);
				Cmd[2] = (remainingLength <= (byte)(MAX_TPDU-4)) ? (byte)remainingLength : (byte)(MAX_TPDU-4);
				CmdLength = 3;
				for (int i=0;i<Cmd[2];i++){
					Cmd[i+3]=bufData[offset+i];
				}
				Cmd[Cmd[2]+3] = buildErrorCode_(Cmd,Cmd[2]+3);
				CmdLength = Cmd[2]+4;
				CmdToSend = true;
				sendCmdAck_(m_nTransmitionTimeout);
				offset +=Cmd[2];
				remainingLength -= Cmd[2];
			}while (remainingLength!=0);
		}		
		Chaining=false;
		m_rSmartOSBuffer.setLength(0);
	}	
		



		/**
		 * Resends Cmd after 30 ms while serialAck reports failure; the tenth failed send clears
		 * Chaining, so later exchanges drain input again, and throws CommunicationException.
		 */
		private synchronized void sendCmdAck_(long lTimeout)
			throws CommunicationException, TimeOutException, CardException {
			int k=0;
			while (serialAck(lTimeout)) {
				try {
					Thread.sleep(30);
				} catch (InterruptedException e) {}
				k++;
				CmdToSend = true;
				debug("retry for sendBlock");
				if (k==10) {
					Chaining = false;
					throw new CommunicationException();
				}
			}
		}

		// Returns true when the exchange failed and the command has to be sent again.
		public synchronized boolean serialAck( long lTimeout) 
			throws CommunicationException, TimeOutException, CardException {
			
			// With a receive request pending and already met, it returns without reading;
			// otherwise it loops while card data arrives and a request is open. Card data counts
			// as success. A reader frame with length byte at most 2 must carry status 0x90 or
			// 0x01, else a resend is asked; longer replies such as register values succeed and
			// leave their data in the FIFO. An invalid frame asks for a resend, and any other
			// result throws.
			boolean bRet=false;
			byte cReceived;
			if (m_rSmardCardBuffer.getLength()>=m_rbufScSize_Request) {
				if (m_rbufScSize_Request!=0)
					return bRet;
			}

			do {
				cReceived =ReceiveData_(lTimeout);
			} while (cReceived==0 && m_rbufScSize_Request!=0);

			if (cReceived==0)
				return bRet;
					
			if (cReceived==1) {
				m_rSmartOSBuffer.getByte();
				m_rSmartOSBuffer.getByte();
				if (m_rSmartOSBuffer.getByte()<=2) {
					byte ucStatus = m_rSmartOSBuffer.getByte();
					if (ucStatus!=NO_ERROR1 && ucStatus!=0x01){
						bRet = true;
					}		
					else
						bRet = false;
				}
				return bRet;
			}

			if (cReceived==2) {
				bRet = true;
			}
			else 
				throw new CommunicationException();
			return bRet;
		}
			
	


	/**
	 * The timer is created once and before open, since ReceiveData_ starts it on every read during
	 * reader setup.
	 */
	public void setListener( DriveListener _rDriveListener ) 
		throws CommunicationException, CardException, TimeOutException {
	
		m_rDriveListener = _rDriveListener;
						
		if (m_rReceptionTimer == null)
			m_rReceptionTimer = new Timer(this);
			
		open();
	}	


	/**
	 * Lets the base class check the value, then requires an open link and maps the number to a
	 * register write. Masked entries use WriteRegister's read-modify-write with l_Value unshifted,
	 * so 0x40 sets bit 6 for parameter 8. 22 and 26 run PowerManagement_ and InitUART, 15 and 30
	 * return without writing, and 6, 14, 29 and 31 throw BadParameterException.
	 */
	public synchronized void setParameter(byte uc_Parameter, long l_Value) 
		throws CommunicationException, CardException, BadParameterException, 
				BadParameterValueException, TimeOutException {
		
		super.setParameter( uc_Parameter, l_Value );
		int size=0, adr=0;
		long l_Mask=0;

		if (!Drive.m_bOpenned)
			throw new CommunicationException("no Connection is openned");

 		switch(uc_Parameter) {
			case 2	: size = WORD16; adr=2; break;
			case 3	: size = WORD16; adr=8; break;
			case 4	: size = WORD32; adr=4; break;
			case 5	: size = WORD32; adr=0xA; break;
			case 7	: l_Mask = 0x10; size = BYTE; adr=0xF; break;
			case 8	: l_Mask = 0x40;size = BYTE; adr=0x15; break;
			case 9	: l_Mask = 0x08;size = BYTE; adr=0x15; break;
			case 10	: l_Mask = 0x20;size = BYTE; adr=0x15; break;
			case 11	: l_Mask = 0x80;size = BYTE; adr=0x15; break;
			case 12	: l_Mask = 0x02;size = BYTE; adr=0x15; break;
			case 13	: l_Mask = 0x04;size = BYTE; adr=0x15; break;
			case 15	:  return;
			case 17	: l_Mask = 0xFFF;size = WORD16; adr=0x00; break;		
			case 18	: l_Mask = 0x02;size = BYTE; adr=0x16; break;		
			case 19	: l_Mask = 0x01;size = BYTE; adr=0x15; break;
			case 20	: l_Mask = 0x02;size = BYTE; adr=0x16; break;
			case 21	: l_Mask = 0x08;size = BYTE; adr=0x0F; break;		
			case 22	: PowerManagement_(l_Value); return;	
			case 23	: l_Mask = 0x03;size = BYTE; adr=0x0F; break;		
			case 24	: l_Mask = 0x04;size = BYTE; adr=0x0F; break;		
			case 25	: l_Mask = 0x3000;size = WORD16; adr=0x00; break;		
			case 26	: InitUART(l_Value); return;
			case 27	: l_Mask = 0x01;size = BYTE; adr=0x0E; break;		
			case 28	: l_Mask = 0x02;size = BYTE; adr=0x0E; break;		
			case 30	: return;		

			default:
				throw new BadParameterException();
			} 
		WriteRegister((byte)adr,(byte)size, l_Value, l_Mask);
		}
		
		

	
	synchronized void setSmardOSBufferUpdated(boolean bSmardOSBufferUpdated) {
		m_bSmardOSBufferUpdated = bSmardOSBufferUpdated;
	}

}
