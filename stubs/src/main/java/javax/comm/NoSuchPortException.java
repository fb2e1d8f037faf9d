package javax.comm;

/**
 * Stand-in for the javax.comm class of that name (serial port API, not served by any registry).
 * No port of that name exists.
 */
public class NoSuchPortException extends Exception {

	public NoSuchPortException(String message) {
		super(message);
	}
}
