package com.sun.management.viper.util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class SecureReader {

    /**
     * Cached after the first successful load. Access is not synchronized, so concurrent first
     * calls may each create an instance.
     */
    protected static PlatformSecureReader reader = null;

    public static String readLine(InputStream stream) {
        if (stream == null) {
            return null;
        }

        try {
            if (reader == null) {
                // the platform reader is loaded by name at first use
                String platformReaderClass = "com.sun.management.viperimpl.util.DefaultSecureReader";
                reader = (PlatformSecureReader)Class.forName(platformReaderClass).newInstance();
            }
            return reader.readLine(stream);
        } catch (Exception e) {
            // fall back to a plain line read if the platform reader
            // can't be loaded or fails
            e.printStackTrace();
            try {
                // The BufferedReader may read ahead past the line end. Those bytes are lost to
                // later reads of the stream.
                BufferedReader br = new BufferedReader(new InputStreamReader(stream));
                return br.readLine();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return null;

    } // readLine()

} // SecureReader
