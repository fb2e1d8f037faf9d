/*
 * Stand-in for the XML parser API com.sun.xml.parser (no longer available from any registry),
 * written over the JDK's SAX parser (javax.xml.parsers). Only the members the project calls
 * are here.
 */
package com.sun.xml.parser;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Finds external entities (DTDs above all): an entity whose public id is in the catalog is read
 * from the resource registered for it; any other is read from its system id when that is an
 * absolute URL, and otherwise left to the parser (which resolves it against the document).
 */
public class Resolver implements EntityResolver {

    private static final Pattern CHARSET =
        Pattern.compile(";\\s*charset\\s*=\\s*\"?([^\";\\s]+)", Pattern.CASE_INSENSITIVE);
    private static final Pattern DECLARED_ENCODING =
        Pattern.compile("^<\\?xml[^>]*encoding\\s*=\\s*[\"']([A-Za-z][A-Za-z0-9._-]*)[\"']");

    private final Map<String, String> resources = new HashMap<>();
    private final Map<String, ClassLoader> loaders = new HashMap<>();

    public Resolver() {
    }

    /**
     * Registers the resource (a class-path name such as "com/x/y.dtd", found through the loader,
     * or the system loader when null) that holds the entity with the public id.
     */
    public void registerCatalogEntry(String publicId, String resourceName, ClassLoader loader) {
        resources.put(publicId, resourceName);
        loaders.put(publicId, loader);
    }

    public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException {
        if (publicId != null && resources.containsKey(publicId)) {
            String name = resources.get(publicId);
            ClassLoader loader = loaders.get(publicId);
            URL url = loader == null ? ClassLoader.getSystemResource(name) : loader.getResource(name);
            if (url == null) {
                throw new IOException("catalog resource " + name + " for " + publicId + " is not on the class path");
            }
            InputSource source = createInputSource(url, false);
            source.setPublicId(publicId);
            return source;
        }
        if (systemId != null) {
            URL url;
            try {
                url = new URL(systemId);
            } catch (MalformedURLException relative) {
                return null;
            }
            InputSource source = createInputSource(url, false);
            source.setPublicId(publicId);
            return source;
        }
        return null;
    }

    /** Opens the URL; see createInputSource(String, InputStream, boolean, String). */
    public static InputSource createInputSource(URL uri, boolean checkType) throws IOException {
        URLConnection connection = uri.openConnection();
        InputSource source = createInputSource(connection.getContentType(), connection.getInputStream(),
            checkType, uri.getProtocol());
        source.setSystemId(uri.toString());
        return source;
    }

    /**
     * Makes an input source that reads the stream as characters. The encoding is the charset
     * of the MIME content type when it names one, else the one the document's byte order mark
     * or XML declaration shows, else UTF-8. With checkType set, a content type that is not an
     * XML type (text/xml, application/xml, ...+xml) is refused with an IOException. The scheme
     * (protocol) the data came by is not needed to read it.
     */
    public static InputSource createInputSource(String contentType, InputStream stream,
        boolean checkType, String scheme) throws IOException {
        if (checkType && !isXmlType(contentType)) {
            throw new IOException("not an XML content type: " + contentType);
        }
        String charset = null;
        if (contentType != null) {
            Matcher m = CHARSET.matcher(contentType);
            if (m.find()) {
                charset = m.group(1);
            }
        }
        BufferedInputStream in = new BufferedInputStream(stream);
        if (charset == null) {
            charset = sniffEncoding(in);
        }
        return new InputSource(new InputStreamReader(in, charset));
    }

    private static boolean isXmlType(String contentType) {
        if (contentType == null) {
            return false;
        }
        String type = contentType.split(";")[0].trim().toLowerCase(Locale.ROOT);
        return type.equals("text/xml") || type.equals("application/xml") || type.endsWith("+xml")
            || type.equals("text/xml-external-parsed-entity")
            || type.equals("application/xml-external-parsed-entity")
            || type.equals("application/xml-dtd");
    }

    /** The encoding that the document's first bytes show; a UTF-8 byte order mark is skipped. */
    private static String sniffEncoding(BufferedInputStream in) throws IOException {
        byte[] head = new byte[512];
        in.mark(head.length);
        int n = 0;
        for (int r; n < head.length && (r = in.read(head, n, head.length - n)) > 0;) {
            n += r;
        }
        in.reset();
        int b0 = n > 0 ? head[0] & 0xff : -1;
        int b1 = n > 1 ? head[1] & 0xff : -1;
        if (b0 == 0xEF && b1 == 0xBB && n > 2 && (head[2] & 0xff) == 0xBF) {
            in.skip(3);
            return "UTF-8";
        }
        if ((b0 == 0xFE && b1 == 0xFF) || (b0 == 0 && b1 == '<')) {
            return b0 == 0xFE ? "UTF-16" : "UTF-16BE";
        }
        if ((b0 == 0xFF && b1 == 0xFE) || (b0 == '<' && b1 == 0)) {
            return b0 == 0xFF ? "UTF-16" : "UTF-16LE";
        }
        Matcher m = DECLARED_ENCODING.matcher(new String(head, 0, n, StandardCharsets.ISO_8859_1));
        return m.find() ? m.group(1) : "UTF-8";
    }
}
