package com.sun.management.viper.util;

import java.io.InputStream;

/**
 * Implementations are created by class name in SecureReader, so each needs a public no-argument
 * constructor.
 */
public interface PlatformSecureReader {

    /**
     * Read a line of text. A line is considered to be terminated
     * by any one of a line feed ('\n'), a carriage return ('\r'),
     * or a carriage return followed immediately by a linefeed.
     *
     * @param  stream  the InputStream used to read from
     *
     * @return  A String containing the contents of the line,
     *          not including any line-termination characters,
     *          or null if the end of the stream has been reached
     *
     */
    String readLine(InputStream stream);

} // PlatformSecureReader
