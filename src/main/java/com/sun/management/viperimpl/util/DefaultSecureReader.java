package com.sun.management.viperimpl.util;

import com.sun.management.viper.util.PlatformSecureReader;

import java.io.ByteArrayOutputStream;
import java.io.Console;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a secret line: from the terminal without echo when the stream is the standard input of
 * a terminal, otherwise byte by byte, so nothing after the line is taken from the stream.
 */
public class DefaultSecureReader implements PlatformSecureReader {

    public String readLine(InputStream stream) {
        Console console = System.console();
        if (stream == System.in && console != null) {
            char[] line = console.readPassword();
            return (line == null) ? null : new String(line);
        }
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        try {
            int c;
            while ((c = stream.read()) != -1 && c != '\n') {
                if (c != '\r')
                    line.write(c);
            }
            if (c == -1 && line.size() == 0)
                return null;
        } catch (IOException e) {
            return null;
        }
        return line.toString();
    }
}
