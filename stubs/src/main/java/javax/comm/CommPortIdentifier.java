package javax.comm;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the javax.comm class of that name (serial port API, not served by any registry).
 * The ports that exist are those named, comma-separated, in the system property simreader.port;
 * a simulated card reader (simreader.SerialReader) is plugged into each. A port is owned by one
 * opener until it is closed.
 */
public class CommPortIdentifier {

	private static final Set<String> OWNED = new HashSet<String>();

	private final String m_sName;

	private CommPortIdentifier(String name) {
		m_sName = name;
	}

	public static CommPortIdentifier getPortIdentifier(String name) throws NoSuchPortException {
		String ports = System.getProperty("simreader.port", "");
		if (!Arrays.asList(ports.split(",")).contains(name))
			throw new NoSuchPortException(name);
		return new CommPortIdentifier(name);
	}

	/**
	 * Opens the port for appName, waiting up to timeout ms for another owner to close it.
	 */
	public SerialPort open(String appName, int timeout) throws PortInUseException {
		long end = System.currentTimeMillis() + timeout;
		synchronized (OWNED) {
			while (OWNED.contains(m_sName)) {
				long left = end - System.currentTimeMillis();
				if (left <= 0)
					throw new PortInUseException(m_sName);
				try {
					OWNED.wait(left);
				} catch (InterruptedException e) {
					throw new PortInUseException(m_sName);
				}
			}
			OWNED.add(m_sName);
		}
		return new SerialPort(m_sName);
	}

	static void release(String name) {
		synchronized (OWNED) {
			OWNED.remove(name);
			OWNED.notifyAll();
		}
	}
}
