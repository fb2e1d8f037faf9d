package com.sun.management.viperimpl.servlet;

import com.sun.management.viper.util.Debug;
import com.sun.management.viperimpl.server.ViperServer;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This servlet sends the serialized Viper stub
 */

public class RemoteRegistryServlet extends HttpServlet {
    /**
     * Retrieve the Viper stub for stub requests.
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

        if ((pathInfo == null) || (pathInfo.length() <= 1)) {
            sendInternalError(response, pathInfo);
            return;
        }

        String path = pathInfo.substring(1).trim();
        Debug.trace("RemoteRegistryServlet", Debug.INFORMATION, 
            "Request: " + path, null);

        //for security reason, '..' is not allowed in
        if (path.indexOf("..") >= 0) {
            sendInternalError(response, path);
            return;
        }
        
        if (path.endsWith("_vstub")) {
        	getViperStub(response);
        } else {
        	sendInternalError(response, path);
        }
    }

	private void getViperStub(HttpServletResponse response) 
        throws ServletException, IOException {
    	try {
	    	OutputStream out = response.getOutputStream();
	        // Serialise stub onto stream

	        ObjectOutputStream obout = new ObjectOutputStream(out);
	        obout.writeObject(ViperServer.viperRemote);
	        obout.flush();
	        obout.close();
	        out.close();
    	} 
    	catch (java.io.IOException e) {
            sendInternalError(response, e.getMessage());
        }
	}

	/**
     * Initialize this servlet.
     */
    public void init(ServletConfig config)
                     throws ServletException {
        super.init(config);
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
        response.sendError(HttpServletResponse.SC_NOT_FOUND, 
            "File " + pathInfo + " is NOT used for ViperStub.");
    }
}
