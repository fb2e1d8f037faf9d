package com.sun.wbem.client.http;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Authenticator;
import java.net.InetAddress;
import java.net.PasswordAuthentication;
import java.net.ProtocolException;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

/**
 * An HTTP connection that sends any request method, extension methods such as M-POST
 * included (java.net's own connection refuses those). The body written to getOutputStream is
 * sent, with the request headers, when the reply is first asked for; the reply is read whole.
 * A 401 reply is answered once with the user and password the connection's Authenticator (else
 * the default one) gives (Basic); a reply of 400 or more makes getInputStream throw, and
 * getResponseCode tells it.
 */
public class HttpExURLConnection extends java.net.HttpURLConnection {

    private final Handler handler;
    private final ByteArrayOutputStream body = new ByteArrayOutputStream();
    private final List<String[]> replyHeaders = new ArrayList<String[]>();
    private byte[] replyBody;
    private String statusLine;
    private String requestHeaders = "";
    private boolean debug;
    private Socket socket;
    private Authenticator authenticator;

    protected HttpExURLConnection(URL url, Handler handler) {
	super(url);
	this.handler = handler;
    }

    /** Any method name; only a connection already used refuses it. */
    public void setRequestMethod(String method) throws ProtocolException {
	if (connected) {
	    throw new ProtocolException("Can't reset method: already connected");
	}
	this.method = method;
    }

    /** The Authenticator this connection asks on a 401 (null: the default one). */
    public void setAuthenticator(Authenticator auth) {
	authenticator = auth;
    }

    /** Whether the request and reply heads are printed on standard output. */
    public void setDebug(boolean debug) {
	this.debug = debug;
    }

    /** The request line and headers sent (empty before sending). */
    public String getRequestHeaders() {
	return requestHeaders;
    }

    public void connect() throws IOException {
	if (!connected) {
	    int port = url.getPort() == -1 ? handler.getDefaultPort() : url.getPort();
	    socket = new Socket(InetAddress.getByName(url.getHost()), port);
	    if (getReadTimeout() > 0) {
		socket.setSoTimeout(getReadTimeout());
	    }
	    connected = true;
	}
    }

    public OutputStream getOutputStream() throws IOException {
	if (!doOutput) {
	    throw new ProtocolException("output not enabled (setDoOutput)");
	}
	return body;
    }

    public InputStream getInputStream() throws IOException {
	exchange();
	if (responseCode >= 400) {
	    throw new IOException("HTTP " + statusLine + " for " + url);
	}
	return new ByteArrayInputStream(replyBody);
    }

    public int getResponseCode() throws IOException {
	exchange();
	return responseCode;
    }

    public String getHeaderField(int n) {
	if (!exchanged()) {
	    return null;
	}
	if (n == 0) {
	    return statusLine;
	}
	return n <= replyHeaders.size() ? replyHeaders.get(n - 1)[1] : null;
    }

    public String getHeaderFieldKey(int n) {
	return exchanged() && n >= 1 && n <= replyHeaders.size() ? replyHeaders.get(n - 1)[0] : null;
    }

    public String getHeaderField(String name) {
	if (!exchanged()) {
	    return null;
	}
	for (int i = replyHeaders.size() - 1; i >= 0; i--) {
	    if (replyHeaders.get(i)[0].equalsIgnoreCase(name)) {
		return replyHeaders.get(i)[1];
	    }
	}
	return null;
    }

    public void disconnect() {
	try {
	    if (socket != null) {
		socket.close();
	    }
	} catch (IOException e) {
	}
    }

    public boolean usingProxy() {
	return false;
    }

    /** Whether the reply is there (fetched now if need be); the header getters ask this. */
    private boolean exchanged() {
	try {
	    exchange();
	    return true;
	} catch (IOException e) {
	    return false;
	}
    }

    /** Sends the request and reads the reply, once; a 401 is retried with credentials. */
    private void exchange() throws IOException {
	if (statusLine != null) {
	    return;
	}
	send(null);
	if (responseCode == 401) {
	    PasswordAuthentication pa = Authenticator.requestPasswordAuthentication(authenticator,
		url.getHost(), socket.getInetAddress(), socket.getPort(), url.getProtocol(), realm(),
		"Basic", url, Authenticator.RequestorType.SERVER);
	    if (pa != null) {
		disconnect();
		connected = false;
		send("Basic " + Base64.getEncoder().encodeToString((pa.getUserName() + ":"
		    + new String(pa.getPassword())).getBytes(StandardCharsets.ISO_8859_1)));
	    }
	}
    }

    private String realm() {
	String auth = getHeaderField("WWW-Authenticate");
	int i = auth == null ? -1 : auth.indexOf("realm=\"");
	return i < 0 ? null : auth.substring(i + 7, auth.indexOf('"', i + 7));
    }

    private void send(String authorization) throws IOException {
	StringBuilder head = new StringBuilder();
	String path = url.getFile().length() == 0 ? "/" : url.getFile();
	head.append(method).append(' ').append(path).append(" HTTP/1.1\r\n");
	head.append("Host: ").append(url.getHost())
	    .append(url.getPort() == -1 ? "" : ":" + url.getPort()).append("\r\n");
	for (Map.Entry<String, List<String>> e : getRequestProperties().entrySet()) {
	    for (String v : e.getValue()) {
		head.append(e.getKey()).append(": ").append(v).append("\r\n");
	    }
	}
	if (authorization != null) {
	    head.append("Authorization: ").append(authorization).append("\r\n");
	}
	head.append("Content-Length: ").append(body.size()).append("\r\n");
	head.append("Connection: close\r\n\r\n");
	requestHeaders = head.toString();
	connect();
	if (debug) {
	    System.out.print(requestHeaders);
	}
	try {
	    OutputStream out = socket.getOutputStream();
	    out.write(requestHeaders.getBytes(StandardCharsets.ISO_8859_1));
	    body.writeTo(out);
	    out.flush();
	    read(socket.getInputStream());
	} finally {
	    disconnect();
	}
	if (debug) {
	    System.out.println(statusLine);
	}
    }

    private void read(InputStream in) throws IOException {
	statusLine = line(in);
	if (statusLine == null || !statusLine.startsWith("HTTP/")) {
	    throw new ProtocolException("not an HTTP reply: " + statusLine);
	}
	String[] parts = statusLine.split(" ", 3);
	responseCode = Integer.parseInt(parts[1]);
	responseMessage = parts.length > 2 ? parts[2] : "";
	replyHeaders.clear();
	for (String h = line(in); h != null && h.length() > 0; h = line(in)) {
	    int colon = h.indexOf(':');
	    replyHeaders.add(new String[] { h.substring(0, colon).trim(), h.substring(colon + 1).trim() });
	}
	ByteArrayOutputStream reply = new ByteArrayOutputStream();
	String length = getHeaderField("Content-Length");
	if ("chunked".equalsIgnoreCase(getHeaderField("Transfer-Encoding"))) {
	    for (int n = Integer.parseInt(line(in).split(";")[0].trim(), 16); n > 0;
		 n = Integer.parseInt(line(in).split(";")[0].trim(), 16)) {
		reply.write(in.readNBytes(n));
		line(in);
	    }
	} else if (length != null) {
	    reply.write(in.readNBytes(Integer.parseInt(length)));
	} else {
	    in.transferTo(reply);
	}
	replyBody = reply.toByteArray();
    }

    /** One header line without its CR LF; null at the end of the stream. */
    private static String line(InputStream in) throws IOException {
	StringBuilder sb = new StringBuilder();
	int c;
	while ((c = in.read()) != -1 && c != '\n') {
	    if (c != '\r') {
		sb.append((char) c);
	    }
	}
	return c == -1 && sb.length() == 0 ? null : sb.toString();
    }
}
