package com.sun.wbem.client;

import java.net.URL;

import org.xml.sax.EntityResolver;

/**
 * The client end of the XML-RPC exchange that XmlRpcServlet serves: where requests go, whether
 * replies are parsed with the validating parser, and the resolver that finds the DTDs replies
 * name. The subclass sends each request document and parses the reply.
 */
public abstract class XmlRpcClient {

    private final URL url;
    private boolean checkTypes = true;
    private EntityResolver resolver;

    protected XmlRpcClient(URL url) {
	this.url = url;
    }

    public URL getUrl() {
	return url;
    }

    public boolean getCheckTypes() {
	return checkTypes;
    }

    public void setCheckTypes(boolean value) {
	checkTypes = value;
    }

    protected void customizeResolver(EntityResolver r) {
	resolver = r;
    }
}
