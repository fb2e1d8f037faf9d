package com.sun.wbem.wdr;

import java.io.IOException;
import java.io.InputStream;

/**
 * Implementation of InputStream over a UNIX domain socket, so that java
 * libraries such as XML, CIM can read streamed data.
 */
public class UDSInputStream extends InputStream
{
    /* InputStream private data */
    private UNIXDomainSocket uds = null;


    /**
     * Constructor for the UDSInputStream.
     * @param unixDS The UDS to attach the input stream to.
     */
    public UDSInputStream(UNIXDomainSocket unixDS)
    {
        // close is not overridden, and InputStream.close does nothing, so closing this stream
        // leaves the socket open.
        uds = unixDS;
    }


    /**
     * The public method implemented to determine if InputStream has no more
     * data to read.
     * <p>
     * @return The number of avaliable bytes or return 0, if no more avaliable
     *         bytes.
     * @exception java.io.IOException Thrown if the socket cannot be queried.
     */
    public int available() throws IOException
    {
        // The descriptor is fetched again on every call rather than cached.
        return uds.availableBytes(uds.getSockDescriptor());
    }


    /**
     * The public method implemented to read one byte of data.
     * <p>
     * @return Returns the integer value of one byte read.
     * @exception java.io.IOException Thrown if the read from the socket fails.
     */
    public int read() throws IOException
    {
		int result = uds.readByte(uds.getSockDescriptor());
		// A negative byte from the socket is treated as an error and throws. This read therefore
		// never returns -1, and callers never see an end-of-stream marker from it.
		if (result < 0)
		{
			Logger.logErr("IOException on EFESocket");

			throw new IOException(ResourceMessage.getMsg(
					"WDR.ioExceptionOnEFESocket"));
		}

		return result;
    }
}
