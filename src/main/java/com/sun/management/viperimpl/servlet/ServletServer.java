/*
 * Wraps an embedded HttpServer: the constructor binds it to a port, sets its document base and
 * temp directory and starts it, turning a startup failure into a CriticalStopException. addDocbase
 * registers further named contexts on that server, and stop shuts it down, also reached from
 * finalize.
 */
package com.sun.management.viperimpl.servlet;

import com.sun.management.viper.CriticalStopException;
import com.sun.web.core.Context;
import com.sun.web.server.HttpServer;
import com.sun.web.server.HttpServerException;

import java.io.File;
import java.net.URL;

public class ServletServer
{
    private HttpServer server = null;

    public ServletServer(int port, URL documentBase, String tempDirPath)
        throws CriticalStopException
    {
        // Create a server with null arguments
        this.server = new HttpServer(port, null, null);

        try {
            this.server.setDocumentBase(documentBase);
            this.server.setTempDir(new File(tempDirPath));
            this.server.start();
        } catch (HttpServerException e) {
            throw new CriticalStopException("HttpServer failed", e);
        }
    }

    /**
     * Creates and initializes a context serving the given document base.
     */
    protected void addDocbase(String name, String servletName, URL docbase)
    {
        Context context = this.server.createContext(name, servletName);
        context.setDocumentBase(docbase);
        context.init();
    }

    /**
     * Finalization calls stop so a server that was never stopped explicitly is still shut down;
     * because stop nulls the field, an earlier stop makes this call do nothing.
     */
    protected void finalize() throws Throwable
    {
        this.stop();
    }

    public void stop()
    {
        // Shut down the HttpServer
        if (this.server != null) {
            try
              {
                this.server.stop();
              }
            catch (HttpServerException e)
              {
                System.err.println("HTTP Server threw an exception during shutdown:");
                e.printStackTrace();
              }
            this.server = null;
        }
    }
}
