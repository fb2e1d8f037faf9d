package com.sun.management.viperimpl.servlet;

import com.sun.management.viper.util.Debug;
import com.sun.management.viperimpl.server.repository.VRegistry;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
* This servlet handles class download requests from console or any other
* web clients.
*/
public class CodebaseServlet extends HttpServlet {
	/**
	 * This state is static, so all servlet instances share it. The list is loaded on the first
	 * request and replaced only by reloadClassList.
	 */
	private static Hashtable classList = null;  // class list
	private String codebase = null; // codebase directory
	/**
	 * Only one archive is cached at a time. The cache is keyed by its path and its modification
	 * time.
	 */
	private static ZipFile	jarCacheFile	 = null;
	private static Vector	jarCacheEntries  = new Vector(10);
	private static String	jarCacheName	 = "";
	private static long	jarCacheTimeStamp = 0;

	/**
	* Handles HTTP GET requests.
	* It downloads specified console classes to the client.
	* @param req HTTP request
	* @param resp HTTP response
	*/

	public void doGet(HttpServletRequest req, HttpServletResponse resp)
			   throws ServletException, IOException {
		String request = req.getPathInfo();
		String clazz = null;

		// A missing path or a bare "/" has nothing to look up.
		if (request == null || request.length() <= 1) {
			sendNotFoundError(resp, request);
			return;
		}
		// After the leading '/' is dropped, the request is both the class-list key and the path
		// relative to the codebase directory.
		request = request.substring(1).trim();


		Debug.trace("Codebase Servlet", Debug.INFORMATION,
			    "Codebase Servlet: request: "+request, null);

		// Any ".." is refused so that reads stay inside the codebase directory and the listed
		// archives.
		if (request.indexOf("..") >= 0) {
			sendNotFoundError(resp, request);
			return;
		}

		byte[] data = null;

		// Reload the class list if necessary.

		if (classList == null) {
			reloadClassList();
		}

		// Find out if this code is available.

		clazz = (String)classList.get(request);

		if (clazz == null) {

			// Not in the class list: load it from the codebase directory

			clazz = codebase + request;
			data = getBitsFromFile(clazz);
			if (data == null) {
				sendNotFoundError(resp, request);
				return;
			}
		} else {
			// The listed value names the source. For an archive, the entry named by the request is
			// read. For a ".class" file, that file is read. Any other suffix leaves data null and
			// falls through to the codebase directory.
			if (clazz.endsWith(".jar") || clazz.endsWith(".zip")) {
				data = getBitsFromJar(clazz, request);
			} else {
				if (clazz.endsWith(".class")) {
					data = getBitsFromFile(clazz);
				}
			}
		}

		
		if (data == null) {
		    // Fall back to the codebase directory
		    String path = codebase + request;
		    data = getBitsFromFile(path);
		}

    	// Return the data if we got it. Otherwise return a 404 error.

		if (data != null) {
		    // clazz names the archive or file that was looked up, so an archive entry reports the
		    // archive's modification time.
		    java.io.File codeFile = new java.io.File(clazz);
		    resp.setDateHeader("Last-Modified", codeFile.lastModified());
		    resp.setContentType(getContentType(request));
		    resp.setContentLength(data.length);
		    OutputStream out = resp.getOutputStream();
		    out.write(data);
		    out.close();

		    Debug.trace("Codebase Servlet", Debug.INFORMATION,
				"Servlet loaded: "+request, null);
		} else {
		    sendNotFoundError(resp, request);
		}

	}

	/*
	 * Reads a whole file from disk; returns null if it cannot be read.
	 */

	private byte[] getBitsFromFile(String clazz){
		// Sizes the buffer from available(). Returns null when the file cannot be opened or read.
		byte[] b = null;

	    try {
			FileInputStream in = new FileInputStream(clazz);
			b = new byte[in.available()];
			in.read(b);
			in.close();
		} catch (IOException e) {
		    Debug.trace("Codebase Servlet", Debug.WARNING,
				"Codebase Servlet direct loading:"+
				e.getMessage(), e);
		}

		return b;
	}

	// Reads an entry from a jar or zip file, caching the entry list of
	// the last archive opened.

	private synchronized byte[] getBitsFromJar(String clazz, String request){

		byte info[] = null;

		try {
		    ZipFile	 cacheFile;
		    ZipEntry	entry = null;
		    int 	index = 0;
		    InputStream in    = null;

		    File jarFile = new File(clazz);

		    // The entry list is rebuilt when a different archive is asked for or the same one has
		    // changed on disk.
		    if(jarCacheTimeStamp != jarFile.lastModified() ||
		       !jarCacheName.equals(clazz)){

			cacheFile = new ZipFile(clazz);

			if (jarCacheFile != null) {
			    try {
				jarCacheFile.close();
			    } catch (IOException ce) {
			    }
			}

			jarCacheTimeStamp = jarFile.lastModified();
			jarCacheFile	  = cacheFile;
			jarCacheEntries.removeAllElements();
			for (Enumeration list=cacheFile.entries() ;
			    list.hasMoreElements() ; ){

			    jarCacheEntries.add(list.nextElement());
		    }
		    jarCacheName	  = clazz;
		}

		for(index=0; index < jarCacheEntries.size(); index++){

		    entry = (ZipEntry)jarCacheEntries.elementAt(index);

		    if(entry.getName().equals(request)){

			in = jarCacheFile.getInputStream(entry);

			info = Reads.read(in);
			break;
	            }
	        }
	    } catch(IOException e) {
		// Clearing the key forces the next call to reopen the archive instead of trusting a
		// half-built cache.
		jarCacheName		= "";
		jarCacheTimeStamp	= 0;

		Debug.trace("Codebase Servlet", Debug.WARNING,
			    "VCodebase Servlet: "+e.getMessage(), e);
	    }

	    return (info);
	}

	/**
	 * Finds out the content type of an incoming request.
	 */
	private String getContentType(String name) {
		// Suffixes are matched case-insensitively; anything unrecognised is sent as text/plain.
		String ret = "text/plain";
		name = name.toLowerCase();
		if (name.endsWith(".class") || name.endsWith(".ser")) {
			ret = "application/java";
		} else if (name.endsWith(".gif")) {
			ret = "image/gif";
		} else if (name.endsWith(".jpg") || name.endsWith(".jpeg")) {
			ret = "image/jpeg";
		} else if (name.endsWith(".html") || name.endsWith(".htm")) {
			ret = "text/html";
		} else if (name.endsWith(".jar")) {
			ret = "application/java-archive";
		} else if (name.endsWith(".js")) {
		        ret = "application/x-javascript";
		}

		return ret;
	}

	/**
	* Called by the servlet engine when this servlet is created.
	*/
	public void init(ServletConfig config) throws ServletException  {
		super.init(config);

		codebase = VRegistry.getCodebase();
	}

	/**
	* Not implemented.
	*/
	public void log(String msg) {
	}

	public void log(String msg, Throwable throwable) {
	}

	/**
	* Reloads the list of valid classes from the repository.
	*/
	protected static void reloadClassList() {
		classList = VRegistry.getClassList();
	}

	/**
	* Send a 404 Not Found message to the client.
	*/
	private void sendNotFoundError(HttpServletResponse resp, String error)
			   throws IOException {
		resp.sendError(HttpServletResponse.SC_NOT_FOUND,
			       "File "+escapeHtml(error)+" is NOT found in Viper codebase.");
	}

	/**
	 * The request text is echoed into an HTML error page, so markup characters are escaped first.
	 */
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
}
