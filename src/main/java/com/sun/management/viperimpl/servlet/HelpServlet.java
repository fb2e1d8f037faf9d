package com.sun.management.viperimpl.servlet;

import com.sun.management.viper.util.Debug;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
* This servlet handles help file requests from console or any other
* web clients.  It selects the appropriate file ordering (i.e.,
* locale-based) and returns the html-formatted help text.
*/
public class HelpServlet extends HttpServlet {

    /**
     * Paths are built by plain concatenation, so this must end with '/'.
     */
    protected static String docRoot = "/usr/lib/help/";

    /**
     * Construct the file name for the document to read.  The locale
     * is used to choose the order of files to look for, and pick the
     * first one that exists.  Worst case, the "C" locale is used.
     */

    protected static String computePath(String path) {

       int p;
       int q;
       String service = "";
       String rest;
       String locale;
       String candidate;
       boolean found = false;

       // Without a "/locale/" segment, auths/ and profiles/ help maps to locale C. Other paths are
       // taken directly under docRoot.
       p = path.indexOf("/locale/");
       if (p < 0) {

	   // If its auth or profile help, look in the
	   // /locale/C directory.
	   if ( path.startsWith("auths/") ) {
	       path = HelpServlet.docRoot
		    + "auths/locale/C/"
		    + path.substring("auths/".length());
	   }
	   else if ( path.startsWith("profiles/") ) {
	       path = HelpServlet.docRoot
		    + "profiles/locale/C/"
		    + path.substring("profiles/".length());
	   }
	   else {
	       path = HelpServlet.docRoot + path;
	   }
	   
           return( path );
       }

       // Extract parts of the name
       service = path.substring(0, p);
       service = service + "/locale/";
       p = p + "/locale/".length();
       // Expects another '/' after the locale name; without one, the locale runs to the end.
       q = path.indexOf('/', p);
       if (q < 0) {
           q = path.length();
       }
       locale = path.substring(p, q);
       rest = path.substring(q);

       // Try each candidate locale (starting with most specific and
       // working down to least specific) until we find an existing file.
       candidate = locale + "_";
       do {
           q = candidate.lastIndexOf('_');
           candidate = candidate.substring(0, q);
           path = HelpServlet.docRoot + service + candidate + rest;
	   if ( (new File(path)).exists() ) {
               found = true;
	   }
       } while ( (found == false) && (candidate.indexOf('_') >= 0) );

       // If still haven't found a file, then locale is probably bad.
       // Try default java locale before going to "C".
       String clocale;
       // Next the JVM default locale is tried. C is used last, without checking that it exists.
       if( found == false) {
           clocale = Locale.getDefault().toString();
           path = HelpServlet.docRoot + service + clocale + rest;
           if (!(new File(path)).exists()) {
               path = HelpServlet.docRoot
                        + service + "C" + rest;
           }
       }

       return(path);
    }

    /**
     * Handles HTTP GET requests.
     * It downloads specified help files to the client.
     * @param req HTTP request
     * @param resp HTTP response
     */

    public void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException
    {
	String request = req.getPathInfo();
	if (request != null && request.startsWith("/")) {
	    request = request.substring(1).trim();
	}
	Debug.trace("Help Servlet", Debug.INFORMATION,
		"Help Servlet: request: "+request, null);

	// Refused with 404 when there is no path or it contains "..".
	if (request == null || request.indexOf("..") >= 0) {
	    sendNotFoundError(resp, request);
	    return;
	} else {
	    readFile(resp, request);
	}
    }

    /**
     * Called by the servlet engine when this servlet is created.
     */
    public void init(ServletConfig config) throws ServletException  {
	super.init(config);
    }

    /**
     * Not implemented.
     */
    public void log(String msg) {
    }

    public void log(String msg, Throwable throwable) {
    }


    /**
     * Reads and streams the help file to the client.
     * formats the string to send
     */
    protected void readFile(HttpServletResponse resp, String path)
    {
        // Error pages echo the request as given, not the resolved file path.
        String originalPath = path;
	try {
	    byte[] b = null;

            path = computePath(path);

	    FileInputStream in = new FileInputStream(path);
	    b = new byte[in.available()];
	    in.read(b);
	    in.close();

	    resp.setDateHeader("Last-Modified", (new File(path)).lastModified());

	    // the following sets the content type based on the file extension
	    if ( path.endsWith(".html") ) {
	        resp.setContentType("text/html");
	    }else if( path.endsWith(".gif") ) {
	        resp.setContentType("image/gif");
	    } else {
	        resp.setContentType("text/plain");
	    }
	    resp.setContentLength(b.length);
	    OutputStream out = resp.getOutputStream();
	    out.write(b);
	    out.close();
	} catch (FileNotFoundException e) {
	    sendNotFoundError(resp, originalPath);
	} catch (IOException e2) {
	    sendInternalError(resp, e2.getMessage());
	}
    }

    private void sendInternalError(HttpServletResponse resp, String error)
    {
        if ( error == null ) {
            error = new String("Help servlet internal error");
	}
	// Same value as HttpServletResponse.SC_INTERNAL_SERVER_ERROR.
	int SC_INTERNAL_ERROR = 500;
	try {
	    resp.sendError(SC_INTERNAL_ERROR, escapeHtml(error));
	} catch(IOException e) {
            System.err.println(e);
	}
    }

    private void sendNotFoundError(HttpServletResponse resp, String error)
    {
	int SC_NOT_FOUND = 404;
	try {
	    resp.sendError(SC_NOT_FOUND, "Help file <code>" + escapeHtml(error) + "</code> not found.");
	} catch(IOException e) {
            System.err.println(e);
	}
    }

    private static String escapeHtml(String s)
    {
	if (s == null) {
	    return null;
	}
	StringBuffer sb = new StringBuffer(s.length());
	for (int i = 0; i < s.length(); i++) {
	    char c = s.charAt(i);
	    switch (c) {
	    case '<': sb.append("&lt;"); break;
	    case '>': sb.append("&gt;"); break;
	    case '&': sb.append("&amp;"); break;
	    case '"': sb.append("&quot;"); break;
	    case '\'': sb.append("&#39;"); break;
	    default: sb.append(c);
	    }
	}
	return sb.toString();
    }
}
