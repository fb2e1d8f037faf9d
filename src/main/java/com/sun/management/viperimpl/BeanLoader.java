package com.sun.management.viperimpl;

import java.beans.Beans;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.StringTokenizer;

/**
 * A class loader which returns the set of codebases enumerated in the system
 * property "java.rmi.server.codebase" as the locations from which to load
 * classes. If the property is not set or is malformed, the URLs given to
 * the loader are used instead.
 */

public class BeanLoader extends URLClassLoader {

    private URL[] codebases = null;
    
    /**
     * The loader starts with no URLs of its own, so classes come from the parent loader unless
     * URLs are added later.
     */
    public BeanLoader() {
	super(new URL[0]);
	getCodeBases();
    }
    
    public BeanLoader(URL[] urls) {
	super(urls);
	getCodeBases();
    }
    
    /**
     * Adds the URL only when the loader's own search path does not already list it. The
     * comparison is against that path, not the parsed codebase list.
     */
    public void addURL(URL url) {
	URL[] urls = super.getURLs();
	int i;
	for(i=0; i < urls.length && !urls[i].equals(url); i++) {
	    ;
	}
	if(i == urls.length) {
	    super.addURL(url);
	}
    }

    /**
     * Splits the property on whitespace into URLs. One malformed entry discards the whole list, so
     * getURLs() falls back to the loader's URLs.
     */
    private void getCodeBases() {
	String cb = System.getProperty("java.rmi.server.codebase");
	if(cb == null) {
	    return;
	}
	try {
	    StringTokenizer st = new StringTokenizer(cb);
	    codebases = new URL[st.countTokens()];
	    int i = 0;
	    while(st.hasMoreTokens()) {
		codebases[i] = new URL(st.nextToken());
		i++;
	    }
	    return;
	} catch (MalformedURLException ex) {
	    System.err.println("Malformed rmi codebase. Codebase ignored.");
	    ex.printStackTrace();
	    codebases = null;
	}
    }

    public URL[] getURLs() {
	if(codebases==null) {
	    return super.getURLs();
	}
	return codebases;
    }

    public Object instantiate(String classname) throws IOException,ClassNotFoundException {
	   return Beans.instantiate(this, classname);
    }
}
