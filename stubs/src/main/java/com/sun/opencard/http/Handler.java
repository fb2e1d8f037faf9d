// Stand-in for the embedded web server's handler API (not available here): a handler is set up
// with the server and its property prefix, then answers requests.
package com.sun.opencard.http;

import java.io.IOException;

public interface Handler {
    boolean init(Server server, String propsPrefix);

    boolean respond(Request request) throws IOException;
}
