/*
 * Parses a component descriptor XML file from a URL into a ComponentInfo. createDescriptor builds
 * a DOM tree with an element factory that maps the component, service, tool and xclient-provider
 * tags to element classes in this package. Their doneChild and doneParse hooks gather the data
 * while parsing runs. Every external entity resolves to the DTD under the Viper home directory,
 * not the declared system id. Parser and I/O failures become ParseException with message keys, a
 * root other than component is rejected, and the root element then produces the info object; main
 * checks one file from the command line.
 */
package com.sun.management.viperimpl.xml.viperbean;

import com.sun.management.viper.ComponentInfo;
import com.sun.management.viper.VException;
import com.sun.management.viper.util.Debug;
import com.sun.management.viperimpl.ViperProperties;
import com.sun.management.viperimpl.xml.ParseException;
import com.sun.xml.parser.Parser;
import com.sun.xml.parser.Resolver;
import com.sun.xml.parser.ValidatingParser;
import com.sun.xml.tree.SimpleElementFactory;
import com.sun.xml.tree.XmlDocumentBuilder;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class DescriptorManager {

    /**
     * Public id the descriptor DOCTYPE is expected to declare; a different one is only traced, not
     * rejected.
     */
    protected static String viperPublicId = "-//Sun Microsystems, Inc.//Viper Component//EN";
    protected static String viperSystemId = "http://www.vendor.example/solaris/management/dtds/viperbean_1_0.dtd";
    /**
     * Path of the DTD used for every entity, relative to ViperProperties.getViperHome().
     */
    private static final String DEFAULT_DTD = "/lib/dtds/viperbean_1_0.dtd";

    static class LocalResolver extends Resolver {

        private String defaultSystemId = null;

        public LocalResolver() {
            // Computed once per resolver; for example, a home of /opt/viper gives
            // file:/opt/viper/lib/dtds/viperbean_1_0.dtd.
            String dtdPath = ViperProperties.getViperHome() + DEFAULT_DTD;
            defaultSystemId = "file:" + dtdPath;
        }

        public InputSource resolveEntity(String publicId, String systemId)
        throws IOException, SAXException {

            String systemId2 = null;
            if (!viperPublicId.equals(publicId)) {
                Debug.trace("Descriptor Parser", Debug.ERROR,
                        "Descriptor XML file has different public id. " +
                        "Use default DTD anyway.", null);
            }
            // The given systemId is always replaced, so any entity reference loads the local DTD
            // whether or not the public id matched.
            systemId2 = defaultSystemId;
            return super.resolveEntity(publicId, systemId2);
        }
    }

    /**
     * Validates, and passes false for xClient.
     */
    public static ComponentInfo createDescriptor(URL xmlFileUrl)
    throws ParseException {
        return createDescriptor(xmlFileUrl, true, false);
    }

    /**
     * @param validate If false, invalid descriptor will not be 
     *                 rejected.
     */
    public static ComponentInfo createDescriptor(URL xmlFileUrl,
        boolean validate)
    throws ParseException {
        return createDescriptor(xmlFileUrl, validate, false);
    }

    public static ComponentInfo createDescriptor(URL xmlFileUrl,
        boolean validate, boolean xClient)
    throws ParseException {

        Element resultNode = null;

        try {
            XmlDocumentBuilder docBuilder = new XmlDocumentBuilder();
            InputSource input = Resolver.createInputSource(xmlFileUrl, false);

            final String COMP_DESC =
                    "com.sun.management.viperimpl.xml.viperbean";
            //Tree Builder
            Properties mappings = new Properties();
            SimpleElementFactory factory = new SimpleElementFactory();

            org.xml.sax.Parser parser;
            // With validate false a plain parser is used, so DTD violations are not reported.
            if (validate) {
                ValidatingParser vparser = new ValidatingParser(true);
                parser = vparser;
            } else {
                parser = new Parser();
            }
            // Both modes map service, tool and xclient-provider to their element
            // classes, which ComponentElement casts to.
            mappings.setProperty("service", COMP_DESC + ".ServiceElement");
            mappings.setProperty("tool", COMP_DESC + ".ToolElement");
            mappings.setProperty("xclient-provider",
                    COMP_DESC + ".XCProviderElement");
            mappings.setProperty("component", COMP_DESC + ".ComponentElement");
            // The mapped element classes are loaded through this class's class loader.
            factory.addMapping(mappings, DescriptorManager.
                    class.getClassLoader());

            docBuilder.setElementFactory(factory);
            // The resolver makes the parse use the local DTD file.
            parser.setEntityResolver(new LocalResolver());
            parser.setDocumentHandler(docBuilder);
            // Parsing drives the element hooks, so a SAXException thrown by an element class
            // surfaces from this call.
            parser.parse(input);

            resultNode = docBuilder.getDocument().getDocumentElement();
        } catch (SAXParseException e) {
            // Parameters for the ParseError message, in order: line number, system id and parser
            // message.
            String str[] = new String[3];
            str[0] = String.valueOf(e.getLineNumber());
            str[1] = e.getSystemId();
            str[2] = e.getMessage();
            throw new ParseException("ParseError", str, e);
        } catch (SAXException e) {
            Exception eInside = e.getException();
            // The element classes wrap their ParseException in a SAXException, and unwrapping it
            // here passes keys such as InvalidScope or InvalidBoolean to the caller unchanged.
            // SAXParseException is caught first above because it is a subclass of SAXException.
            if (eInside != null && eInside instanceof ParseException) {
                throw (ParseException) eInside;
            } else {
                throw new ParseException("UnexpectedException", e);
            }
        } catch (IOException e) {
            // The I/O exception's own message is used as the message text.
            throw new ParseException(e.getLocalizedMessage(), e);
        } catch (Exception e) {
            throw new ParseException("UnexpectedException", e);
        }
        // A root that is not a ComponentElement ends in InvalidRootElement, with component as the
        // expected name; an example is a non-validated file whose root is service.
        if (resultNode instanceof ComponentElement) {
            ComponentElement ce = (ComponentElement) resultNode;
            return ce.getComponentInfo();
        } else {
            throw new ParseException("InvalidRootElement",
                    "component");
        }
    }

    /** For debugging purpose only */
    public static void main(String[] args) throws IOException {
        ComponentInfo desc;
        // Exactly one argument, a URL or a file path, is required.
        if (args.length != 1) {
            System.err.println("Usage: $0 <XML_file>");
            System.err.println("<XML_file>: path or url to XML file");
            System.exit(1);
        }
        try {
            try {
                desc = createDescriptor(new URL(args[0]));
            } catch (MalformedURLException e) {
                // Text that is not a valid URL is treated as a file path and converted, e.g.
                // /tmp/x.xml becomes file:/tmp/x.xml.
                desc = createDescriptor(new File(args[0]).toURL());
            }
            System.out.println("\nPrinting parsing result:");
            System.out.println(desc);
            System.out.println("\nParsing succeeded.");
        } catch (ParseException e) {
            System.out.println("\n" + e.getMessage());
            System.out.println("\nParsing failed.");
            System.exit(1);
        }
    }
}
