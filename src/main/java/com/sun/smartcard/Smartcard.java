/*
 * Talks to the smart card server over its Unix-domain socket, opening one connection per request.
 * request writes a single line, reads the answer and decodes it into a Hashtable, and check turns
 * any status other than OCF_Success into a SmartcardException. ocf joins the two for OCFService
 * calls, and Card.call uses them for card services. Construction registers with the server and
 * keeps the returned client handle, which most calls send as their first parameter; suspend and
 * resume drop and renew that registration. Card listeners are served by two daemon threads that
 * block in the server's wait calls while the shared listening flag is set.
 */
package com.sun.smartcard;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.channels.Channels;
import java.nio.channels.SocketChannel;
import java.util.Base64;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A client of the smart card server. Each call is one request line
 * "GET /<OCF|CardService>/<provider>/<method>?<name>=<base64>&... HTTP/1.0" on the server's
 * Unix-domain socket (system property ocfserv, default /var/run/ocfserv); the answer
 * "status=<S>[&message=<b64>][&<name>=<b64>]..." becomes the result, or a SmartcardException
 * when S is not OCF_Success.
 */
public class Smartcard {
    private final String app;
    private final String version;
    /**
     * The handle from the latest resume; suspend deregisters it but does not clear the field.
     */
    private String client;
    private final Vector listeners = new Vector();
    /**
     * Declared volatile so the listener threads see cleanup's false without locking.
     */
    private volatile boolean listening;

    public Smartcard() throws SmartcardException {
        this("default", "1");
    }

    public Smartcard(String app, String version) throws SmartcardException {
        this.app = app;
        this.version = version;
        // Registration happens here, so a server that cannot be reached makes construction throw.
        resume();
    }

    /** Registers anew, e.g. after the server restarted. */
    public void resume() throws SmartcardException {
        client = (String) ocf("register", app, version).get("clienthandle");
    }

    /** Leaves the server, e.g. before it restarts; errors are ignored. */
    public void suspend() {
        try {
            ocf("deregister", client);
        } catch (SmartcardException e) {
            // the server may be gone already
        }
    }

    public void cleanup() {
        // The flag is cleared before deregistering, so each listener loop exits once its current
        // wait returns or fails, instead of starting another.
        listening = false;
        suspend();
    }

    public Card waitForCardInserted(CardSpec card, ReaderSpec reader, AIDSpec aid, TimeoutSpec timeout)
        throws SmartcardException {
        // Blocks on the server until a matching card appears, with the timeout sent as decimal
        // seconds. The answer's fields become the Card, whose handle later card-service calls
        // send.
        return new Card(this, ocf("waitForCardInserted", client, reader.name, card.name, aid.name,
                                  String.valueOf(timeout.seconds), "-1"));
    }

    public boolean cardPresent(CardSpec card, ReaderSpec reader) throws SmartcardException {
        // Uses request rather than ocf, so the OCF_NoCard status can be read as false before check
        // turns any other failure into an exception.
        Hashtable a = request("OCF/OCFService/isCardPresent", new Object[] { client, reader.name, card.name });
        if (a.get("status").equals("OCF_NoCard"))
            return false;
        check(a);
        return true;
    }

    public String getProperty(String name) throws SmartcardException {
        return (String) ocf("getProperty", name).get("value");
    }

    public void setProperty(String name, String value) throws SmartcardException {
        ocf("setProperty", name, value);
    }

    public void deleteProperty(String name) throws SmartcardException {
        ocf("deleteProperty", name);
    }

    public String getClientProperty(String name) throws SmartcardException {
        return (String) ocf("getClientProperty", client, name).get("value");
    }

    public void setClientProperty(String name, String value) throws SmartcardException {
        ocf("setClientProperty", client, name, value);
    }

    public void deleteClientProperty(String name) throws SmartcardException {
        ocf("deleteClientProperty", client, name);
    }

    /** The server's property names. */
    public Enumeration properties() throws SmartcardException {
        return list(ocf("listProperties"));
    }

    public Enumeration cardsConfigured() throws SmartcardException {
        return list(ocf("listCardsConfigured"));
    }

    public Enumeration readersConfigured() throws SmartcardException {
        return list(ocf("listReadersConfigured"));
    }

    /** The card services the server offers for a card type. */
    public Enumeration cardServices(String cardName) throws SmartcardException {
        return list(ocf("listCardServices", cardName));
    }

    /** The listener hears of every card inserted or removed until it is removed or cleanup runs. */
    public void addCardListener(CardListener l) throws SmartcardException {
        listeners.addElement(l);
        // Only the first listener since construction or cleanup starts the two waiting threads.
        // Later listeners only join the shared vector those threads read.
        if (!listening) {
            listening = true;
            listen("waitForAnyCardInserted");
            listen("waitForAnyCardRemoved");
        }
    }

    public void removeCardListener(CardListener l) throws SmartcardException {
        listeners.removeElement(l);
    }

    /**
     * Starts one thread per wait method, named after it. It is a daemon so it does not keep the
     * JVM running.
     */
    private void listen(String method) {
        Thread t = new Thread(() -> {
            while (listening) {
                try {
                    CardEvent e = new CardEvent(new Card(this, ocf(method, client)));
                    // Dispatch runs over a clone, so listeners added or removed meanwhile do not
                    // disturb the enumeration; a removal takes effect from the next event.
                    for (Enumeration l = ((Vector) listeners.clone()).elements(); l.hasMoreElements();) {
                        CardListener cl = (CardListener) l.nextElement();
                        if (method.equals("waitForAnyCardInserted"))
                            cl.cardInserted(e);
                        else
                            cl.cardRemoved(e);
                    }
                } catch (SmartcardException ex) {
                    // suspended or server restarting: try again shortly
                    try {
                        // After a failed wait the loop pauses one second, then retries while
                        // listening holds; an interrupt during the pause ends the thread.
                        Thread.sleep(1000);
                    } catch (InterruptedException ie) {
                        return;
                    }
                }
            }
        }, method);
        t.setDaemon(true);
        t.start();
    }

    String client() { return client; }

    private Hashtable ocf(String method, Object... params) throws SmartcardException {
        return check(request("OCF/OCFService/" + method, params));
    }

    private static Enumeration list(Hashtable answer) {
        Vector v = new Vector();
        // The answer's list value is split on spaces, so an empty value gives an empty
        // enumeration.
        StringTokenizer st = new StringTokenizer((String) answer.get("list"), " ");
        while (st.hasMoreTokens())
            v.addElement(st.nextToken());
        return v.elements();
    }

    /** The answer's status, then a SmartcardException unless it is OCF_Success. */
    static Hashtable check(Hashtable answer) throws SmartcardException {
        String status = (String) answer.get("status");
        if (status.equals("OCF_Success"))
            return answer;
        // Example: status OCF_Failure with message x gives the text "OCF_Failure: x"; without a
        // message the text is the status alone.
        String text = status + (answer.get("message") != null ? ": " + answer.get("message") : "");
        if (status.equals("OCF_NoSuchProperty"))
            throw new SmartcardNoSuchPropertyException(text);
        if (status.equals("OCF_ReaderNotSupported"))
            throw new SmartcardReaderNotSupportedException(text);
        throw new SmartcardException(text);
    }

    /**
     * Sends one request; a String parameter goes as its bytes, a byte[] as it is. The answer's
     * values are decoded, the status under "status".
     */
    static Hashtable request(String path, Object[] params) throws SmartcardException {
        StringBuffer line = new StringBuffer("GET /" + path + "?");
        for (int i = 0; i < params.length; i++) {
            // Parameters are named p0, p1 and so on by position. A value that is not a byte[] goes
            // through String.valueOf, so a null is sent as the text "null".
            byte[] b = params[i] instanceof byte[] ? (byte[]) params[i] : String.valueOf(params[i]).getBytes();
            line.append(i > 0 ? "&" : "").append("p").append(i).append('=')
                .append(Base64.getEncoder().encodeToString(b));
        }
        String page = "";
        try (SocketChannel ch = SocketChannel.open(StandardProtocolFamily.UNIX)) {
            // The ocfserv system property overrides the socket path.
            ch.connect(UnixDomainSocketAddress.of(System.getProperty("ocfserv", "/var/run/ocfserv")));
            Writer out = new OutputStreamWriter(Channels.newOutputStream(ch));
            out.write(line + " HTTP/1.0\n");
            out.flush();
            BufferedReader in = new BufferedReader(new InputStreamReader(Channels.newInputStream(ch)));
            // Reading stops at the first empty line or at end of stream, and lines are joined
            // without separators, so the body must lie before that blank line.
            for (String l; (l = in.readLine()) != null && !l.isEmpty();)
                page += l;
        } catch (Exception e) {
            // Any connect, write or read failure surfaces as a SmartcardException carrying the
            // exception's text.
            throw new SmartcardException(e.toString());
        }
        int body = page.indexOf("<body>");
        if (body == -1 || page.indexOf("</body>") == -1)
            throw new SmartcardException(page);
        // Adding 6 skips the "<body>" tag itself; the text up to "</body>" is split into its
        // &-separated fields.
        String[] parts = page.substring(body + 6, page.indexOf("</body>")).split("&");
        Hashtable answer = new Hashtable();
        // The status is kept as sent, not Base64-decoded, while other fields are decoded and
        // fields without '=' are dropped. Example: "status=OCF_Success&value=YWJj" gives status
        // OCF_Success and value "abc".
        answer.put("status", parts[0].substring(parts[0].indexOf('=') + 1));
        for (int i = 1; i < parts.length; i++) {
            int eq = parts[i].indexOf('=');
            if (eq != -1)
                answer.put(parts[i].substring(0, eq), new String(Base64.getDecoder().decode(parts[i].substring(eq + 1))));
        }
        return answer;
    }
}
