package javax.comm;

/**
 * Stand-in for the javax.comm class of that name (serial port API, not served by any registry).
 * The port is already open.
 */
public class PortInUseException extends Exception {

	public PortInUseException(String message) {
		super(message);
	}
}
