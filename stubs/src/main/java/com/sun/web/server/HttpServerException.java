// Stand-in for the old Java web server API's com.sun.web.server.HttpServerException (the web
// server could not start or stop).
package com.sun.web.server;

public class HttpServerException extends Exception {

    public HttpServerException(String message, Throwable cause) {
        super(message, cause);
    }
}
