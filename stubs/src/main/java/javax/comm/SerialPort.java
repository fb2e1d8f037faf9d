package javax.comm;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.TooManyListenersException;

import simreader.SerialReader;

/**
 * Stand-in for the javax.comm class of that name (serial port API, not served by any registry).
 * The far end of the line is a simulated card reader: what is written to the output stream goes
 * to the reader, what the reader sends is read from the input stream, and a listener asked for
 * it is told of each arrival on the port's event thread. The simulated reader stays plugged in,
 * so DSR never changes. Only the 8N1 frame format is spoken.
 */
public class SerialPort {

	public static final int DATABITS_8 = 8;

	public static final int STOPBITS_1 = 1;

	public static final int PARITY_NONE = 0;

	private final String m_sName;

	private final SerialReader m_rReader;

	/** bytes received from the reader and not read yet */
	private final byte[] m_rInput = new byte[8192];

	private int m_nInput;

	/** ms a read waits for data, -1 = until data comes */
	private int m_nReceiveTimeout = -1;

	private SerialPortEventListener m_rListener;

	private boolean m_bNotifyData;

	private boolean m_bArrived;

	private boolean m_bClosed;

	private final InputStream m_rIn = new InputStream() {
		public int read() throws IOException {
			byte[] b = new byte[1];
			return read(b, 0, 1) == 1 ? b[0] & 0xFF : -1;
		}

		public int read(byte[] b, int off, int len) throws IOException {
			return take(b, off, len);
		}
	};

	private final OutputStream m_rOut = new OutputStream() {
		public void write(int b) throws IOException {
			write(new byte[] { (byte) b }, 0, 1);
		}

		public void write(byte[] b, int off, int len) throws IOException {
			if (m_bClosed)
				throw new IOException("port closed");
			m_rReader.fromHost(b, off, len);
		}
	};

	SerialPort(String name) {
		m_sName = name;
		m_rReader = new SerialReader(this::fromReader);
		Thread events = new Thread(this::dispatch, "serial events " + name);
		events.setDaemon(true);
		events.start();
	}

	public void setSerialPortParams(int baudrate, int dataBits, int stopBits, int parity)
			throws UnsupportedCommOperationException {
		if (dataBits != DATABITS_8 || stopBits != STOPBITS_1 || parity != PARITY_NONE)
			throw new UnsupportedCommOperationException("only 8N1");
	}

	public InputStream getInputStream() throws IOException {
		return m_rIn;
	}

	public OutputStream getOutputStream() throws IOException {
		return m_rOut;
	}

	public synchronized void enableReceiveTimeout(int ms) throws UnsupportedCommOperationException {
		m_nReceiveTimeout = ms;
	}

	public synchronized void addEventListener(SerialPortEventListener listener) throws TooManyListenersException {
		if (m_rListener != null)
			throw new TooManyListenersException();
		m_rListener = listener;
	}

	public synchronized void removeEventListener() {
		m_rListener = null;
	}

	public synchronized void notifyOnDataAvailable(boolean enable) {
		m_bNotifyData = enable;
		notifyAll();
	}

	public void notifyOnDSR(boolean enable) {
	}

	/**
	 * A break of ms milliseconds on the line; the reader drops any frame it was receiving.
	 */
	public void sendBreak(int ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
		m_rReader.lineBreak();
	}

	public void close() {
		synchronized (this) {
			if (m_bClosed)
				return;
			m_bClosed = true;
			m_rListener = null;
			notifyAll();
		}
		m_rReader.unplug();
		CommPortIdentifier.release(m_sName);
	}

	private synchronized void fromReader(byte[] data) {
		if (m_bClosed)
			return;
		int n = Math.min(data.length, m_rInput.length - m_nInput);
		System.arraycopy(data, 0, m_rInput, m_nInput, n);
		m_nInput += n;
		m_bArrived = true;
		notifyAll();
	}

	private synchronized int take(byte[] b, int off, int len) throws IOException {
		long end = System.currentTimeMillis() + m_nReceiveTimeout;
		while (m_nInput == 0 && !m_bClosed) {
			long left = m_nReceiveTimeout < 0 ? 0 : end - System.currentTimeMillis();
			if (m_nReceiveTimeout >= 0 && left <= 0)
				return 0;
			try {
				wait(left);
			} catch (InterruptedException e) {
				throw new IOException("interrupted");
			}
		}
		if (m_bClosed)
			throw new IOException("port closed");
		int n = Math.min(len, m_nInput);
		System.arraycopy(m_rInput, 0, b, off, n);
		System.arraycopy(m_rInput, n, m_rInput, 0, m_nInput - n);
		m_nInput -= n;
		return n;
	}

	/**
	 * Event thread: one DATA_AVAILABLE event for each arrival while a listener asks for them.
	 */
	private void dispatch() {
		while (true) {
			SerialPortEventListener listener;
			synchronized (this) {
				while (!m_bClosed && !(m_bArrived && m_bNotifyData && m_rListener != null)) {
					try {
						wait();
					} catch (InterruptedException e) {
						return;
					}
				}
				if (m_bClosed)
					return;
				m_bArrived = false;
				listener = m_rListener;
			}
			listener.serialEvent(new SerialPortEvent(this, SerialPortEvent.DATA_AVAILABLE, true));
		}
	}
}
