package javax.comm;

import java.util.EventListener;

/**
 * Stand-in for the javax.comm interface of that name (serial port API, not served by any
 * registry): told of data arriving on a serial port.
 */
public interface SerialPortEventListener extends EventListener {

	void serialEvent(SerialPortEvent event);
}
