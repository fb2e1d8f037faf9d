/*
 * Serves card operations over HTTP by mapping a path of the form /service/provider/method plus a
 * query of name=value pairs onto an OCFDispatcher call, and wraps the result in a small HTML page.
 * respond(Request) and the static respond(uid, url) both end in ocfResponse, which parses the path
 * and parameters and starts OCF once through startOCFServer. It then picks the OCF, CardService or
 * Authenticate dispatch by the service segment. The dispatcher and the started flag are static, so
 * all handler instances share one OCF startup.
 */
package com.sun.opencard.http;

import com.sun.opencard.common.OCFConstants;
import com.sun.opencard.common.OCFParameters;
import com.sun.opencard.common.OCFReturnValues;
import com.sun.opencard.server.OCFDispatcher;
import com.sun.opencard.server.OCFServer;

import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

public class OpenCardHandler implements Handler {

    private Server server;
    private String propsPrefix;
    private String UrlPrefix;
    private static final String PREFIX = "prefix";

    private static OCFDispatcher dispatch = null;
    private static final String DEFAULT_PROP_FILE_LOADER =
				"com.sun.opencard.utils.OCFPropertyFileLoader";
    private static boolean init = false;

    public OpenCardHandler() {
	this(DEFAULT_PROP_FILE_LOADER);
    }

    /**
     * Stores the loader class name, by default OCFPropertyFileLoader, in the system property
     * OpenCard.loaderClassName.
     */
    public OpenCardHandler(String fileLoader) {

        // set the OpenCard propertyFileLoader property
	new OCFServer();
        System.setProperty("OpenCard.loaderClassName", fileLoader);
    }

    /**
     * Looks at properties specified in conf file.
     */
    public boolean init(Server server, String propsPrefix) {
        this.server = server;
        this.propsPrefix = propsPrefix;
        // The key is propsPrefix followed by "prefix", and the value defaults to "/".
        UrlPrefix = server.props.getProperty(propsPrefix + PREFIX, "/");
        return true;
    }

    // Escapes characters with special meaning in HTML
    private static String escapeHtml(String s) {
	// Replaces the five HTML-special characters with entities, so a<b becomes a&lt;b; all other
	// characters are copied unchanged.
	StringBuffer sb = new StringBuffer();
	for (int i = 0; i < s.length(); i++) {
	    char c = s.charAt(i);
	    switch (c) {
	    case '&': sb.append("&amp;"); break;
	    case '<': sb.append("&lt;"); break;
	    case '>': sb.append("&gt;"); break;
	    case '"': sb.append("&quot;"); break;
	    case '\'': sb.append("&#39;"); break;
	    default: sb.append(c);
	    }
	}
	return sb.toString();
    }

    public static String ocfResponse(String uid, String url, String query)
								throws IOException {

	String service = null;
	String provider = null;
	String method = null;
	Vector parameters = null;
	String status = null;
	int startIndex = 0, endIndex = 0;
	String htmlPage="<html><title>Solaris Smart Card Project</title>\n";

        if(url == null || url.equals("") || url.equals("/"))
	    return (htmlPage + "<body>OCF</body>\n");

	// Starts at index 1 to skip the leading slash. For example, /CardService/Prov/getValue gives
	// service "CardService", provider "Prov" and method "getValue".
	startIndex = 1;
	endIndex = url.indexOf('/', startIndex);
	if(endIndex < 0)
	    return (htmlPage + "<body>No Card Service Provided</body>\n");

	service = url.substring(startIndex, endIndex);

	startIndex = endIndex+1;
        endIndex = url.indexOf('/', startIndex);
	if(endIndex < 0)
	    return (htmlPage + "<body>No Card Service Provided</body>\n");

	provider = url.substring(startIndex, endIndex);

	// A path ending right after the provider's slash, such as /OCF/Prov/, leaves an empty method
	// and is rejected.
	if((startIndex = endIndex+1) >= url.length())
	    return (htmlPage + "<body>No Card Method Provided</body>\n");

	method = url.substring(startIndex);
	parameters = new Vector();

	int begin, stop;
	String parmName;
	String parmValue;

	if (query != null) {
	    StringTokenizer st = new StringTokenizer(query, "&");
	    while (st.hasMoreTokens()) {
		String str = st.nextToken();
		begin = 0;
		// Tokens without '=' are skipped, and only the value is trimmed. For example, the query
		// "a= 5&b" yields the single parameter a="5".
		stop  = str.indexOf('=');
		if(stop == -1)
		    continue;
		parmName = str.substring(begin, stop);
		parmValue = str.substring(stop+1);
		parmValue = parmValue.trim();
		parameters.addElement(new OCFParameters(parmName,
							parmValue,true));
	    }
	}

	htmlPage = htmlPage + "<head>" +
				escapeHtml(service) + "/" +
				escapeHtml(provider) + "/" +
				escapeHtml(method) + "</head>\n";

	// The server must be started before any dispatch. On failure, its status text becomes the page
	// body.
	status = startOCFServer();
	if(status.indexOf(OCFConstants.OCF_SUCCESS) == -1)
	    return (htmlPage + "<body>" +
			status + "</body>\n");

	if(service.equals("OCF")) {
	    return (htmlPage + "<body>" +
		dispatch.dispatchOCFService(provider,
						method,
				                uid,
						parameters) + "</body>\n");
	}
	else if(service.equals("CardService")) {
	    return (htmlPage + "<body>" +
		dispatch.dispatchCardService(provider,
						method,
					        uid,
						parameters) + "</body>\n");
	}
	else if(service.equals("Authenticate")) {
	    return (htmlPage + "<body>" +
		dispatch.dispatchAuthenticateService(provider,
						method,
						uid,
						parameters) + "</body>\n");
	}

	// An unrecognized service segment returns the page with only its head part.
	return htmlPage;
    }

    public boolean respond(Request request) throws IOException {
	String url = new String(request.url);
	String query = new String(request.query);

	request.sendResponse(ocfResponse(OCFConstants.NO_UID_AVAILABLE,
							 url, query));
        return true;
    }

    public static String respond(String uid, String url) throws IOException {
	int i, j;
	String u = null;
	String v = null;
	int begin;

	// Takes a raw request line. For "GET /OCF/P/m?x=1 HTTP/1.0", i points at the first '/', j at
	// '?' and begin at "HTTP", giving path "/OCF/P/m" and query "x=1 ". The trailing space is
	// later trimmed from the value.
	j = url.indexOf('?');
	i = url.indexOf('/');
	begin = url.indexOf("HTTP");
	if(begin < 0)
	    begin = url.length();
	if(j < 0)
	    return (ocfResponse(uid, url.substring(i, begin).trim(), null));

	u = url.substring(i, j);
	v = url.substring(j+1, begin);

	return (ocfResponse(uid, u, v));
    }

    /**
     * Starts OCF only on the first successful call. If initialization throws, init stays false so
     * a later call retries, and the exception text is returned as an OCF_EXCEPTION status.
     */
    public static String startOCFServer() {
	OCFReturnValues retValues = new OCFReturnValues(OCFConstants.OCF_SUCCESS,
								null);

	if(!init) {
	    new OCFServer();

	    try {
		OCFServer.initializeOCF();
	    }
	    catch (Exception e) {
		e.printStackTrace();
		retValues.setStatus(OCFConstants.OCF_EXCEPTION);
		retValues.setMessage(e.getMessage());
		return retValues.getReturnValues();
	    }

	    dispatch = new OCFDispatcher();

	    // Set only after the dispatcher exists, so ocfResponse never dispatches through a null
	    // dispatcher after a success status.
	    init = true;
        }

	return retValues.getReturnValues();
    }
}
