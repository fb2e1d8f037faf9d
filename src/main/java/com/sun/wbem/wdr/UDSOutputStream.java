package com.sun.wbem.wdr;

import java.io.OutputStream;

/**
 * Implementation of OutputStream over a UNIX domain socket, so that java
 * libraries such as XML, CIM can write streamed data.
 */
public class UDSOutputStream extends OutputStream
{

    /* OutputStream private data */
    private UNIXDomainSocket uds = null;


    /**
     * Constructor for the UDSOutputStream.
     * @param unixDS The UDS to attach the output stream to.
     */
    public UDSOutputStream(UNIXDomainSocket unixDS)
    {
        uds = unixDS;
    }


    /**
     * The public method implemented to write one byte of data.
     * <p>
     * @param b An int which being written.
     */
    public void write(int b)
    {
        // No error is reported from here. flush and close are inherited from OutputStream and do
        // nothing to the socket.
        uds.writeByte(uds.getSockDescriptor(), b);
    }
}
