// Stand-in for the old Java web server API's com.sun.web.server.HttpServer, over Jetty 9.4.
// It serves servlets from one port. Which servlet answers which path is read at start from
// "servlets.properties" in the document base: each line "/path = servlet.class.Name" maps
// /path/* to that servlet. The document base is also the servlets' real path ("/").
package com.sun.web.server;

import com.sun.web.core.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URL;
import java.util.Properties;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.servlet.ServletContextHandler;

public class HttpServer {

    private final Server jetty = new Server();
    private final ContextHandlerCollection contexts = new ContextHandlerCollection();
    private URL documentBase;
    private File tempDir;

    /** A null address listens on every address of the host; hostName is not used. */
    public HttpServer(int port, InetAddress address, String hostName) {
        ServerConnector c = new ServerConnector(jetty);
        c.setPort(port);
        if (address != null)
            c.setHost(address.getHostAddress());
        jetty.addConnector(c);
        jetty.setHandler(contexts);
    }

    public void setDocumentBase(URL base) {
        documentBase = base;
    }

    public void setTempDir(File dir) {
        tempDir = dir;
    }

    public void start() throws HttpServerException {
        try {
            ServletContextHandler root = new ServletContextHandler(ServletContextHandler.NO_SESSIONS);
            root.setContextPath("/");
            if (tempDir != null)
                root.setAttribute("javax.servlet.context.tempdir", tempDir);
            if (documentBase != null) {
                root.setResourceBase(documentBase.toString());
                File map = new File(documentBase.getPath(), "servlets.properties");
                Properties p = new Properties();
                if (map.isFile())
                    try (InputStream in = new FileInputStream(map)) {
                        p.load(in);
                    }
                for (String path : p.stringPropertyNames())
                    root.addServlet(p.getProperty(path).trim(), path + "/*");
            }
            contexts.addHandler(root);
            jetty.start();
        } catch (Exception e) {
            throw new HttpServerException("cannot start the web server", e);
        }
    }

    public void stop() throws HttpServerException {
        try {
            jetty.stop();
        } catch (Exception e) {
            throw new HttpServerException("cannot stop the web server", e);
        }
    }

    /** A context that serves servletName under path once it is initialized. */
    public Context createContext(String path, String servletName) {
        return new Context(contexts, path, servletName);
    }
}
