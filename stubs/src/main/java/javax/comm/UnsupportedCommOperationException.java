package javax.comm;

/**
 * Stand-in for the javax.comm class of that name (serial port API, not served by any registry).
 * The port can't be set that way.
 */
public class UnsupportedCommOperationException extends Exception {

	public UnsupportedCommOperationException(String message) {
		super(message);
	}
}
