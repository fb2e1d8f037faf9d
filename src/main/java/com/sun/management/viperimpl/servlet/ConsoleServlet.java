package com.sun.management.viperimpl.servlet;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This is the local HTTP interface for the Viper Console.
 * Requests containing ".." are refused.
 */
public class ConsoleServlet extends HttpServlet {

    private String docRoot = null;
    private String codebase = null;
    /**
     * Keyed by request path. Entries are never removed, so a file changed on disk keeps its first
     * contents until the servlet is reloaded.
     */
    private Hashtable cache;

    /**
     * Handles HTTP GET requests.
     * Serves the console html, gif and js files from the document root.
     *
     * @param req HTTP request
     * @param resp HTTP response
     */

    public void doGet(HttpServletRequest req, HttpServletResponse resp)
			   throws ServletException, IOException {

	      String path = req.getPathInfo();
	      // Refused with 403 before any file is touched.
	      if (path != null && path.indexOf("..") >= 0) {
		  resp.sendError(HttpServletResponse.SC_FORBIDDEN,
				 "Cannot serve request.");
		  return;
	      }

	      try{
		  // With no path info, the client is redirected to the servlet path with a trailing '/'.
		  if ((path == null) || path.equals("")) {
		    resp.sendRedirect("http://" + req.getServerName() + ":" +
				      req.getServerPort() +
				      req.getServletPath() + "/" );
		  } else if (path.equals("/") || path.equals("//")) {
		    // Both "/" and "//" serve the console start page.
		    sendFile(resp, "text/html", "/console.html");
		  } else if (path.endsWith(".html")) {
		    sendFile(resp, "text/html", path);
		  } else if (path.endsWith(".gif")) {
		    sendFile(resp, "image/gif", path);
		  } else if (path.endsWith(".js")) {
		    sendFile(resp, "application/x-javascript", path);
		  } else {
		    // Only html, gif and js files are served; everything else gets 403.
		    resp.sendError(HttpServletResponse.SC_FORBIDDEN,
				   "Cannot serve request.");
		  }
	      } catch (FileNotFoundException fnfe) {
		  System.out.println("File not found: " + path);
		  resp.sendError(HttpServletResponse.SC_NOT_FOUND,
				 "File "+escapeHtml(path)+" not found (webconsole).");
	      }
    }

    /* (non-Javadoc)
     * @see javax.servlet.Servlet#getServletInfo()
     */
    public String getServletInfo() {
	return "Viper Web Console Servlet, v1.0";
    }

    private static String escapeHtml(String s) {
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

    /**
     * Called by the servlet engine when this servlet is created.
     */
    public void init(ServletConfig config) throws ServletException  {
	super.init(config);
	cache = new Hashtable();

	ServletContext sc = config.getServletContext();
	// initializes the docRoot
	docRoot = sc.getRealPath("/");
	try {
	    // If canonicalisation fails, the real path from the context is kept.
	    docRoot = (new File(docRoot)).getCanonicalPath();
	} catch (IOException ioe) {
	}

	codebase = System.getProperty("java.rmi.server.codebase");

    }

    /**
     * Not implemented.
     */
    public void log(String msg) {
    }

    public void log(String msg, Throwable t) {
    }

    /**
     * Highly specialized function to parse a buffer and process the
     * "<#ATTRNAME#>" construct. The only one supported for now is
     * "CODEBASEURL" that is set to the url that corresponds to
     * what is referred by the java.rmi.server.codebase property.
     */
    private byte[] parseBuffer(byte[] buf) {
	String bufStr = new String(buf);
	String newBufStr = new String();
	int start, end;
	int from = 0;

	start = 0;
	while( (start = bufStr.indexOf("<#", start)) != -1) {
	    end = bufStr.indexOf("#>", start);
	    if (end != -1) { // means we found an attribute
		newBufStr += bufStr.substring(from, start);
		String attrName = bufStr.substring(start + 2, end);
		if (attrName.equals("CODEBASEURL")) {
		    // String concatenation turns a null codebase into the text "null".
		    newBufStr += codebase;
		    // Skips the name plus the 4 characters of "<#" and "#>".
		    start += 4 + attrName.length();
		    from = start;
		} else {
		    // unknown constructs are kept as they are
		    from = start;
		    start += 2;
		}
	    } else {
		// An unterminated "<#" ends substitution; the rest is copied as is.
		break;
	    }
	}
	newBufStr += bufStr.substring(from, bufStr.length() );

	return newBufStr.getBytes();
    }

    /**
     * Reads a whole file into a byte array.
     */
    private byte[] readFile(String path) throws FileNotFoundException {

	byte[] b = null;

	FileInputStream in = new FileInputStream(path);

	try {
	    b = new byte[in.available()];
	    in.read(b);
	    in.close();
	} catch(IOException e) {
	    System.out.println(e);
	}
	return b;
    }

    /**
     * Sends a file to the client, caching its contents.
     */
    private void sendFile(HttpServletResponse resp, String type, String path)
	                  throws FileNotFoundException {

	byte[] b = null;

	// The cached bytes are stored after substitution, while Last-Modified is read from disk on
	// every request.
	if (!cache.containsKey(path)) {
		b = readFile(docRoot+path);
		if (type.equals("text/html")) {
			b = parseBuffer(b);
		}
		cache.put(path, b);
	} else {
	    b = (byte[])cache.get(path);
	}

	try {
	    if (b != null) {
		resp.setDateHeader(
				       "Last-Modified",
				       (new java.io.File( docRoot + path)).lastModified()
				       );
				resp.setContentType(type);
				resp.setContentLength(b.length);
				OutputStream out = resp.getOutputStream();
					out.write(b);
					out.close();
			}
		} catch(IOException e) {
			System.out.println(e);
		}
	}
}
