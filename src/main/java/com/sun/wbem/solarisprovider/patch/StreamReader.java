package com.sun.wbem.solarisprovider.patch;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 *  Helper thread that reads an input stream line by line into a buffer
 */
class StreamReader extends Thread {
    BufferedReader r;
    StringBuffer output;
    Throwable thrown;

    public StreamReader(InputStream is, StringBuffer out) {
	r = new BufferedReader(new InputStreamReader(is));
	output = out;
    }

    public void run() {
	try {
	    String s;

	    while ((s = r.readLine()) != null) {
		// Every line gets "\n", whatever line ending the stream used.
		output.append(s + "\n");
	    }

	} catch (Throwable t) {
	    // run() cannot throw checked exceptions, so the failure is stored here and callers read it
	    // through getThrown.
	    thrown = t;
	}
    }

    Throwable getThrown() {
	return thrown;
    }
}
