// Stand-in for the old Java web server API's com.sun.web.core.Context, over Jetty 9.4: one
// servlet under a path, with its own document base.
package com.sun.web.core;

import java.net.URL;

import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.servlet.ServletContextHandler;

public class Context {

    private final ContextHandlerCollection server;
    private final ServletContextHandler handler = new ServletContextHandler(ServletContextHandler.NO_SESSIONS);

    public Context(ContextHandlerCollection server, String path, String servletName) {
        this.server = server;
        handler.setContextPath(path);
        handler.addServlet(servletName, "/*");
    }

    public void setDocumentBase(URL base) {
        handler.setResourceBase(base.toString());
    }

    /** Adds the context to the server, and starts it if the server runs already. */
    public void init() {
        server.addHandler(handler);
        try {
            if (server.isStarted())
                handler.start();
        } catch (Exception e) {
            throw new IllegalStateException("cannot start context " + handler.getContextPath(), e);
        }
    }
}
