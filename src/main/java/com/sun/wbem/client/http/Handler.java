package com.sun.wbem.client.http;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * The stream handler of the CIM-over-HTTP connections: it opens an HttpURLConnection (which can
 * send M-POST) and gives port 80 to URLs without one.
 */
public class Handler extends URLStreamHandler {

    protected URLConnection openConnection(URL u) throws IOException {
	return new HttpURLConnection(u);
    }

    protected int getDefaultPort() {
	return 80;
    }
}
