package com.melsaren.smartos.physical;

import com.melsaren.smartos.exceptions.CommunicationException;
import com.melsaren.smartos.exceptions.TimeOutException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.util.TooManyListenersException;

import javax.comm.CommPortIdentifier;
import javax.comm.NoSuchPortException;
import javax.comm.PortInUseException;
import javax.comm.SerialPort;
import javax.comm.SerialPortEvent;
import javax.comm.SerialPortEventListener;
import javax.comm.UnsupportedCommOperationException;

/**
 * Serial-port driver that buffers bytes from the reader in SerialBuf and turns card insertion or
 * removal packets and DSR changes into CardEvent notifications. SerialBuf, SB_Len and lastPacket
 * are shared between serialEvent and read and are only touched under this object's monitor.
 */
public class SerialPortAccess implements SerialPortEventListener {

	private boolean verbose = false;

	SerialPort m_rPort;

	private byte SerialBuf[] = new byte[4096];

	private int SB_Len = 0;
	
	/**
	 * Offset in SerialBuf up to which complete packets have already been scanned, so serialEvent
	 * does not rescan them.
	 */
	private int lastPacket = 0;

	protected SerialLinkListener m_rSerialLinkListener = null;

	private CardEvent scEvent = null;

	public OutputStream os;

	public InputStream is;

	private byte cardState;

	/*
	 * Public constructor : Create an instance of the driver which use the
	 * serial port identify by the name of the string argument.
	 */
	public SerialPortAccess(String name) throws CommunicationException,TimeOutException {

		try {
			CommPortIdentifier portId = CommPortIdentifier.getPortIdentifier(name);
			m_rPort = portId.open("SmartOS SerialDrive", 3000);

		} catch (PortInUseException e) {
			throw new com.melsaren.smartos.exceptions.CommunicationException();
		} catch (NoSuchPortException e) {
			throw new com.melsaren.smartos.exceptions.CommunicationException();
		}

		try {
			// The port is opened at 9600 baud, 8N1. switchBaudrate changes this later.
			m_rPort.setSerialPortParams(9600, SerialPort.DATABITS_8, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);

			// Wait 3 seconds
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
			}
			os = m_rPort.getOutputStream();
			is = m_rPort.getInputStream();
			// A 1 ms receive timeout keeps is.read in serialEvent from blocking the event thread
			// for long.
			m_rPort.enableReceiveTimeout(1);

			// The listener is registered only after both streams exist, because serialEvent reads
			// from is.
			m_rPort.addEventListener(this);
			m_rPort.notifyOnDataAvailable(true);
			m_rPort.notifyOnDSR(true);

		} catch (UnsupportedCommOperationException e) {
			m_rPort.close();
			throw new com.melsaren.smartos.exceptions.CommunicationException();
		} catch (IOException e) {
			m_rPort.close();
			throw new com.melsaren.smartos.exceptions.CommunicationException();
		} catch (TooManyListenersException tomanyex) {
			m_rPort.close();
			throw new com.melsaren.smartos.exceptions.CommunicationException();

		}

		debug(" Port init ok");

	}

	/**
	 * Hex dump for debug output. The leading zero byte makes BigInteger read each byte as
	 * unsigned, so 0xAB gives "ab" rather than a negative value. Bytes 0 to 15 are padded, so 0x05
	 * gives "05".
	 */
	private static String BytesToString(byte[] w) {
		String wstr = "";
		byte[] x = new byte[2];
		x[0] = 0;
		int l = w.length;
		for (int i = 0; i < l; i++) {
			x[1] = w[i];
			BigInteger bi = new BigInteger(x);
			if ((w[i] < 16) && (w[i] >= 0))
				wstr += ("0");

			wstr += bi.toString(16);
		}
		return wstr;
	}

	public void close() throws com.melsaren.smartos.exceptions.CommunicationException {
		try {
			os.close();
			is.close();
		} catch (IOException e) {
			debug("Close In and out stream ERROR");
			throw new com.melsaren.smartos.exceptions.CommunicationException();
		} finally {
			m_rPort.removeEventListener();
			m_rPort.close();
		}
		debug("Close Serial Port OK");

	}

	/*
	 * Internal function : prints the debug message when verbose is set.
	 */
	void debug(String message) {
		if (verbose) {
			System.out.println("SerialPortAccess : " + message);
		}

	}

	/**
	 * return the number of available bytes in the receiving buffer
	 * 
	 * @return the number of available bytes in the receiving buffer
	 */

	public synchronized int getBufSize() {
		if (SB_Len == 0) {
			try {
				// wait releases the monitor, giving a pending serialEvent up to 1 ms to append
				// data before the length is reported.
				wait(1);
			} catch (InterruptedException e) {
			}
		} else {
			try {
				wait(1);
			} catch (InterruptedException e) {
			}
		}

		return SB_Len;

	}

	/**
	 * Method for the Card driver : Configure the driver
	 * 
	 * @exception com.melsaren.smartos.exceptions.CommunicationException
	 *                Serial Exception
	 */

	public void init() throws com.melsaren.smartos.exceptions.CommunicationException {
		debug("Init Serial port ok");
	}

	/**
	 * this function read n bytes from the internal buffer of the serial port
	 * and write them in buffer. It also remove bytes in the internal buffer
	 * 
	 * @param buffer :
	 *            a buffer to contains bytes read.
	 * @param delta :
	 *            the offset to begin the read
	 * @param nbrequ :
	 *            the number of bytes we want to read
	 * @return the number of bytes actually read
	 */

	public synchronized int read(byte buffer[], int delta, int nbrequ) {
		// Asks for more than is buffered return only what is buffered. The bytes are written
		// starting at buffer[delta], and the remaining bytes are shifted to the front.
		if (SB_Len < nbrequ) {
			nbrequ = SB_Len;
		}
		int i;
		for (i = delta; i < delta + nbrequ; i++) {
			buffer[i] = SerialBuf[i - delta];
		}
		for (i = 0; i < SB_Len - nbrequ; i++) {
			SerialBuf[i] = SerialBuf[i + nbrequ];
		}
		SB_Len -= nbrequ;
		// lastPacket is an offset from the buffer start, so it moves back by the number of
		// consumed bytes and never goes below 0.
		lastPacket -= nbrequ;
		if (lastPacket < 0) {
			lastPacket = 0;
		}
		debug("Read  " + nbrequ + " bytes");
		return nbrequ;
	}

	/**
	 * This method read bytes send by the reader and put them in the internal
	 * buffer of the serial port. This event is called by the serial device
	 * manager
	 * 
	 * @param event :
	 *            Identify the current event, a DSR or DATA_AVAILABLE event
	 */

	// multi thread on SerialBuf is protected
	public synchronized void serialEvent(SerialPortEvent event) {
		if (event.getEventType() == SerialPortEvent.DSR) {
			debug(" reader movement !!! " + event.getNewValue());

			scEvent = new CardEvent(m_rSerialLinkListener);

			// A raised DSR is reported as state 0xf0 and a dropped DSR as 0xf1.
			byte state = (byte) (event.getNewValue() ? 0xf0 : 0xf1);
			scEvent.start(state);

			return;
		}

		byte lBuf[];
		if (verbose) {
			lBuf = new byte[SB_Len];
			for (int i = 0; i < SB_Len; i++) {
				lBuf[i] = SerialBuf[i];
			}
			debug("SerialBuf before read =  " + BytesToString(lBuf) + "; Len = " + SB_Len);
		}

		int ln = 0;

		try {
			// At most 1024 bytes are read per event, and never past the 4096-byte buffer. When the
			// buffer is full, nothing is read.
			int room = Math.min(1024, SerialBuf.length - SB_Len);
			if (room > 0) {
				ln = is.read(SerialBuf, SB_Len, room);
				if (ln > 0) {
					SB_Len += ln;
				}
			}
		} catch (IOException iox) {
			System.out.println("SerialPortAccess : error reading port");
		}

		// Look for possible packages to deal with
		if (verbose) {
			lBuf = new byte[SB_Len];
			for (int i = 0; i < SB_Len; i++) {
				lBuf[i] = SerialBuf[i];
			}
			debug("SerialBuf after read =  " + BytesToString(lBuf) + "; Len = " + SB_Len);
		}
		int tmpLastPacket = lastPacket;
		while (tmpLastPacket < SB_Len) {
			debug("looking for packet at " + tmpLastPacket);
			// A packet starts with byte 32 or 33. Any other byte is stepped over one at a time.
			switch (SerialBuf[tmpLastPacket]) {
				case 32:
					break;
				case 33:
					// Card Event (insertion, removal)
					if (tmpLastPacket + 6 <= SB_Len && SerialBuf[tmpLastPacket + 2] == 2 && SerialBuf[tmpLastPacket + 3] == 0x64) {
						scEvent = new CardEvent(m_rSerialLinkListener);
						scEvent.start(SerialBuf[tmpLastPacket + 4]);
						SB_Len -= 6;
						System.arraycopy(SerialBuf, tmpLastPacket + 6, SerialBuf, tmpLastPacket, SB_Len - tmpLastPacket);
						continue;
					}
					break;
				default:
					tmpLastPacket++;
					continue;
			}
			// Skip over a complete packet: header, length byte, payload
			if (tmpLastPacket + 2 >= SB_Len) {
				break;
			}
			// Packet size is 4 plus the length byte at offset 2. For example, a length byte of 5
			// gives a 9-byte packet.
			tmpLastPacket += 4 + (SerialBuf[tmpLastPacket + 2] & 0xFF);
			// The packet is not fully received yet, so lastPacket stays before it until more data
			// arrives.
			if (tmpLastPacket > SB_Len) {
				break;
			}
			lastPacket = tmpLastPacket;
		}
		if (verbose) {
			debug("lastPacket is now " + lastPacket);
			lBuf = new byte[SB_Len];
			for (int i = 0; i < SB_Len; i++) {
				lBuf[i] = SerialBuf[i];
			}
			debug("Updated SerialBuf =  " + BytesToString(lBuf) + "; Len = " + SB_Len);
		}
	}

	/**
	 * Method for the Card driver : Set Serial_Link_Listener
	 * 
	 * @param sl : Serial_Link_Listener
	 */
	public void setListener(SerialLinkListener sl) {

		m_rSerialLinkListener = sl;
	}

	/**
	 * Change the baudrate of the port reader.
	 * 
	 * @param newBaud :
	 *            the new baudrate
	 * @exception com.melsaren.smartos.exceptions.CommunicationException
	 *                Serial Exception
	 */

	public void switchBaudrate(int newBaud) throws com.melsaren.smartos.exceptions.CommunicationException {
		try {
			m_rPort.setSerialPortParams(newBaud, SerialPort.DATABITS_8, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);
			is.read(new byte[1024], 0, 1024);
		} catch (UnsupportedCommOperationException unsoex) {
			throw new com.melsaren.smartos.exceptions.CommunicationException();
		} catch (IOException iox) {
			throw new com.melsaren.smartos.exceptions.CommunicationException();
		}
		debug("Change Baudrate");
	}

	/**
	 * this function write APDU command and his length to the serial port
	 * 
	 * @param o :
	 *            the command to write
	 * @param length :
	 *            the length of the command to write
	 * @exception com.melsaren.smartos.exceptions.CommunicationException
	 *                Error writing port
	 */

	public synchronized void write(byte[] o, int length) throws com.melsaren.smartos.exceptions.CommunicationException {
		// multi thread writer is protected
		try {
			os.write(o, 0, length);
		} catch (IOException iox) {
			throw new com.melsaren.smartos.exceptions.CommunicationException("Write " + iox.toString());
		}
	}
}
