package com.sun.management.viperimpl.servlet;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a stream to its end.
 */
class Reads {

    static byte[] read(InputStream in) throws IOException {
        try {
            return in.readAllBytes();
        } finally {
            in.close();
        }
    }
}
