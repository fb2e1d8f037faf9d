/*
 * Serves two plain-text status resources over HTTP GET, chosen by the path info after the servlet
 * mapping. init builds a fixed property set once from version helpers and JVM system properties;
 * the serverInfo request writes that set in Properties text format, while startupProgress writes
 * the registry's current completed, total and task values as three lines. Any other path, or a
 * missing or single-character path, gets a 404. The logging overrides discard every message.
 */
package com.sun.management.viperimpl.servlet;

import com.sun.management.viperimpl.ViperImplVersion;
import com.sun.management.viperimpl.server.Registry;
import com.sun.management.viperimpl.server.RegistryProgress;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Properties;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class InfoServlet extends HttpServlet
{
    /**
     * Set once in init and afterwards only read, by sendServerInfo.
     */
    protected Properties serverInfo;

    /**
     * Retrieve web pages for info requests.
     *
     * @param request The servlet request
     * @param response The servlet response
     *
     * @exception IOException if an input/output error occurs
     * @exception ServletException if a servlet error occurs
     */
    public void doGet(HttpServletRequest request,
                      HttpServletResponse response)
                      throws ServletException, IOException {

        String pathInfo = request.getPathInfo();

        // A null path or a bare "/" leaves nothing after the slash to match, so it is answered
        // with 404 before the output stream is opened.
        if ((pathInfo == null) || (pathInfo.length() <= 1)) {
            sendInternalError(response, pathInfo);
            return;
        }

        ServletOutputStream out = response.getOutputStream();

        // Drop the leading slash and surrounding whitespace, so "/serverInfo " matches
        // "serverInfo".
        String path = pathInfo.substring(1).trim();

        if (path.equals("startupProgress")) {
            sendStartupProgress(out);
        }
    else
        if (path.equals("serverInfo")) {
            sendServerInfo(out);
        } else {
            sendInternalError(response, path);
            out.close();
            return;
        }

        out.close();
    }



    /**
     * Initialize this servlet.
     */
    public void init(ServletConfig config)
                     throws ServletException {
        super.init(config);
        
        Properties sp = System.getProperties();
        serverInfo = new Properties();
        // The API version is a literal here, while both implementation versions come from
        // ViperImplVersion at init time.
        serverInfo.setProperty("viper.api.version", "1.0");
        serverInfo.setProperty("viper.impl.version", ViperImplVersion.getVersion());
        serverInfo.setProperty("viper.impl.fullversion", ViperImplVersion.getFullVersion());
        // Properties rejects null values, so if the JVM lacked any of these system properties,
        // setProperty would throw NullPointerException out of init.
        serverInfo.setProperty("os.name", sp.getProperty("os.name"));
        serverInfo.setProperty("os.arch", sp.getProperty("os.arch"));
        serverInfo.setProperty("os.version", sp.getProperty("os.version"));
        // services implemented for the API
        serverInfo.setProperty("rolesupport", "true");
    }

    public void log(String msg)
    {
    }

    public void log(String msg, Throwable t)
    {
    }

    //------------------------------------------------------- Private Methods

    /**
     * Send an internal error as HTTP 404 result
     */
    private void sendInternalError(HttpServletResponse response, String pathInfo)
                                    throws IOException {
        // The reply is always 404 with a fixed message; the pathInfo argument does not appear in
        // it.
        response.sendError(HttpServletResponse.SC_NOT_FOUND,
                           "File not found.");
    }



    // ----------------------------------------------------------- doGet Methods
    
    protected void sendServerInfo(ServletOutputStream out) throws IOException {
        // A null comment means store writes only its timestamp comment line, then one key=value
        // line per entry in Properties escape format.
        serverInfo.store(out, null);
    }
    
    protected void sendStartupProgress(ServletOutputStream out) throws IOException {
        RegistryProgress progress = Registry.getProgress(); 

        // No charset is given, so the text is encoded with the platform default.
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out));
        // For example, with 3 of 10 steps done the body reads "completed: 3", "total: 10", then
        // "task: " followed by the task value, one per line.
        writer.write(new StringBuffer("completed: ").
                                append(progress.completed).toString());
        writer.newLine();
        writer.write(new StringBuffer("total: ").
                                append(progress.total).toString());
        writer.newLine();
        writer.write(new StringBuffer("task: ").
                                append(progress.task).toString());
        writer.newLine();
        writer.flush();
        writer.close();
        
    }
}
