package com.sun.management.viperimpl.servlet;

import com.sun.management.viper.util.Debug;
import com.sun.management.viperimpl.console.config.ConfigManagement;
import com.sun.management.viperimpl.console.config.ConfigurationException;
import com.sun.management.viperimpl.console.config.VConfigurationInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Locale;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This servlet retrieves configurations for Viper clients and their contents.
 *
 * From the HTTP point of view, it is organized like this:
 *
 * <ul>
 * <li>Return a list of available configurations if path-info is empty.
 * <li>Return the contents of the specified configuration when path-info
 *     specifies the name of a configuration (i.e., has the .tbx extension).
 * <li>Return the contents of a GIF image when path-info has the .gif extension.
 * <li>Otherwise return the contents of a file associated with a configuration.
 * </ul>
 */

public class ToolBoxServlet extends HttpServlet {
    /**
     * Retrieve configurations and their files.
     *
     * @param request  The servlet request
     * @param response The servlet response
     *
     * @exception IOException if an input/output error occurs
     * @exception ServletException if a servlet error occurs
     */
    public void doGet(HttpServletRequest request,
                      HttpServletResponse response)
                      throws ServletException, IOException {

        String pathInfo = request.getPathInfo();
        if (pathInfo == null)
            pathInfo = "";
        if (pathInfo != null && pathInfo.startsWith("/"))
            pathInfo = pathInfo.substring(1).trim();

        Debug.trace("Toolbox Servlet", Debug.INFORMATION, 
            "Request: " + pathInfo, null);
            
        //for security reason, '..' is not allowed in
        if (pathInfo.indexOf("..") >= 0) {
            sendNotFoundError(response, pathInfo);
            return;
        }

        // The client may specify a locale to use with I18N content.
        Locale locale = 
            parseLocale(request.getHeader("Locale"));
        
        if (pathInfo.equals("")) {
            listConfigs(response, locale);
            return;
        }

        if (pathInfo.endsWith(".tbx")) {
            readToolbox(response, pathInfo, locale);
        } else if (pathInfo.endsWith(".gif")) {
            readImage(response, pathInfo);
        } else {
            readFile(response, pathInfo);
        }
    }



    /**
     * Initialize this servlet.
     */
    public void init(ServletConfig config)
                     throws ServletException {
        super.init(config);

    }

    protected void listConfigs(HttpServletResponse response, Locale locale)
    {
        try {
          VConfigurationInfo[] infos = ConfigManagement.list(locale, true);
          ServletOutputStream sos = response.getOutputStream();
          ObjectOutputStream oos = new ObjectOutputStream(sos);
          oos.writeObject(infos);
          oos.close();
        } catch (ConfigurationException e) {
          sendInternalError(response, 
            "Could not process toolbox list request: " + e.getMessage());
        } catch (IOException e) {
          sendInternalError(response, e.getMessage());
        }
    }

    public void log(String msg)
    {
    }

    public void log(String msg, Throwable t)
    {
    }

    /** Utility method to convert a string of the form
        language_country_variant to a Java Locale object.  If the string
        is null, null is returned.
    */
    protected Locale parseLocale(String languageHeader)
    {
        if (languageHeader == null) return null;

        int i;
        String language = "";
        String country = "";
        String variant = "";

        i = languageHeader.indexOf('_');
        if (i > 0)
          {
            language = languageHeader.substring(0, i);
            String remainder = languageHeader.substring(i + 1);
            i = remainder.indexOf('_');
            if (i > 0)
              {
                country = remainder.substring(0, i);
                variant = remainder.substring(i + 1);
              }
            else
              {
                country = remainder;
              }
          }
        else
          {
            language = languageHeader;
          }

        return new Locale(language, country, variant);
    }

    /** Given a filename with an implied path, return its contents.
    */
    protected void readFile(HttpServletResponse response, String path)
    {
        byte[] body = null;
        String filepath = ConfigManagement.getFilePath(path);
        try {
        FileInputStream in = new FileInputStream(filepath);
        body = new byte[in.available()];
        in.read(body);
        in.close();
        response.setDateHeader("Last-Modified",
                                (new File(filepath)).lastModified());

        response.setContentType("text/plain");
        response.setContentLength(body.length);
        OutputStream out = response.getOutputStream();
        out.write(body);
        out.close();
        } catch (java.io.FileNotFoundException e) {
            sendNotFoundError(response, filepath);
        } catch (java.io.IOException e) {
            sendInternalError(response, e.getMessage());
        }

    }

    /** Given the name of a GIF image, return its contents.
    */
    protected void readImage(HttpServletResponse response, String path)
    {
        byte[] body = null;
        String filepath = ConfigManagement.getFilePath(path);
        try {
          FileInputStream in = new FileInputStream(filepath);
          body = new byte[in.available()];
          in.read(body);
          in.close();
          response.setDateHeader("Last-Modified",
                                (new File(filepath)).lastModified());

          // No content length--not needed...
          response.setContentType("image/gif");
          OutputStream out = response.getOutputStream();
          out.write(body);
          out.close();
        } catch (java.io.FileNotFoundException e) {
            sendNotFoundError(response, filepath);
        } catch (java.io.IOException e) {
            sendInternalError(response, e.getMessage());
        }

    }

    protected void readToolbox(HttpServletResponse response, 
                               String path, Locale locale)
    {
        byte[] body = null;

        // Alias, if needed
        path = ConfigManagement.aliasifyPath(path);
        String configName = path.substring(0, path.lastIndexOf(".tbx"));
        String filepath = ConfigManagement.getConfigPath(configName, locale);
        try {
        FileInputStream in = new FileInputStream(filepath);
        body = new byte[in.available()];
        in.read(body);
        in.close();
        response.setDateHeader("Last-Modified",
                                (new File(filepath)).lastModified());

        response.setContentType("text/plain");
        OutputStream out = response.getOutputStream();
        out.write(body);
        out.close();
        } catch (java.io.FileNotFoundException e) {
            sendNotFoundError(response, configName);
        } catch (IOException e) {
            sendInternalError(response, e.getMessage());
        }

    }

    //------------------------------------------------------- Private Methods

    /**
     * Send an internal error as HTTP result
     */
    private void sendInternalError(HttpServletResponse response, String msg)
    {
        if (msg == null)
            msg = new String("Toolbox servlet internal error");

        try {
        response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
            msg);
        }
        catch (IOException e) {
            System.err.println(e);
        }
    }
    private void sendNotFoundError(HttpServletResponse response, String pathInfo)
    {
        try {
        response.sendError(HttpServletResponse.SC_NOT_FOUND,
            "Toolbox " + pathInfo + " not found.");
        }
        catch (IOException e) {
            System.err.println(e);
        }
    }

}
