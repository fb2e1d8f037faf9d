// Stand-in for the embedded web server's handler API: one request, its path and query, and the
// stream the answer goes to.
package com.sun.opencard.http;

import java.io.IOException;
import java.io.Writer;

public class Request {
    public String url;
    public String query;
    private final Writer out;

    public Request(String url, String query, Writer out) {
        this.url = url;
        this.query = query;
        this.out = out;
    }

    public void sendResponse(String body) throws IOException {
        out.write(body);
        out.flush();
    }
}
