package javax.comm;

import java.util.EventObject;

/**
 * Stand-in for the javax.comm class of that name (serial port API, not served by any registry):
 * an event on a serial port, with the line's old and new value.
 */
public class SerialPortEvent extends EventObject {

	public static final int DATA_AVAILABLE = 1;

	public static final int DSR = 4;

	private final int m_nType;

	private final boolean m_bNewValue;

	SerialPortEvent(SerialPort source, int type, boolean newValue) {
		super(source);
		m_nType = type;
		m_bNewValue = newValue;
	}

	public int getEventType() {
		return m_nType;
	}

	public boolean getNewValue() {
		return m_bNewValue;
	}
}
