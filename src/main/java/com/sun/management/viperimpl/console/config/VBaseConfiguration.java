package com.sun.management.viperimpl.console.config;

import com.sun.xml.parser.Parser;
import com.sun.xml.parser.Resolver;
import com.sun.xml.parser.ValidatingParser;
import com.sun.xml.tree.SimpleElementFactory;
import com.sun.xml.tree.XmlDocument;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;

import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;

/**
 * The <B>VBaseConfiguration</B> provides a default implementation of
 * the <I>Toolbox XML Document</I> DOM tree.
 * All XML implementation related methods are contained within this
 * class. The non-XML related methods provided on this object are
 * provided to perform operations on the document as well as to create
 * XML document elements.
 * @see FolderNode
 * @see ToolBoxNode
 * @see ToolBoxURLNode
 * @see ToolNode
 */
public class VBaseConfiguration extends XmlDocument {

    /**
     * The root node of the Viper toolbox.
     */
    protected ToolBoxNode rootNode;

    /**
     * The Viper PUBLIC ID of the document (for the DocType tag).
     */
    protected static String viperPublicId = "-//Sun Microsystems, Inc.//Solaris Management Console Toolbox//EN";

    /**
     * The Viper SYSTEM ID of the document (for the DocType tag).
     */
    protected static String viperSystemId = "http://www.sun.com/solaris/management/toolbox.dtd";

    /**
     * The URL of the file from which this configuration was loaded.  
     * This includes the XML file (if it comes from an XML file).
     */
    protected URL baseURL;

    /**
     * This value is TRUE if the text (PCDATA) values of tags should
     * be left intact. This value is initially FALSE and is set by the
     * <EM>createConfiguration</EM> methods.
     */
    protected boolean rawtext = false;

    /**
     * Whether the <EM>createConfiguration</EM> methods use a
     * validating parser by default.
     */
    protected static boolean defValidate = true;

    /**
     * In calling any of the <EM>createConfiguration</EM> methods, PCDATA
     * gaps are not retained by default.
     */
    protected static boolean defRawtext = false;

    /**
     * The locale used by default when calling the
     * <EM>createConfiguration</EM> methods.
     */
    protected static Locale defLocale = null;

    /**
     * The scopes defined for this toolbox, keyed by scope name.
     */
    protected Hashtable definedScopes = new Hashtable();

    /**
     * Constructs a <B>VBaseConfiguration</B> document.
     */
    protected VBaseConfiguration() {}

    /**
     * Creates the <I>Background Image</I> XML element of the
     * document. Used to specify the background image in HTML
     * documents representing this configuration.
     * @param url The location of the background image.
     * @param where What side the image should be placed (top, bottom,
     * left, or right).
     */
    public BGImageNode createBGImageNode(String url, String where) {
	// The cast holds only while the element factory maps "BackgroundImage" to BGImageNode.
	BGImageNode returnValue = (BGImageNode)createElementEx("BackgroundImage");
	returnValue.setURL(url);
	returnValue.setLocation(where);
	return returnValue;
    }
    
    /**
     * Creates an empty Viper configuration without parsing any
     * document.  This is useful for cases where a default configuration
     * document is to be created.  This is done using default
     * facilities on the XmlDocument.
     */
    public static VBaseConfiguration createConfiguration() {
	VBaseConfiguration bc = new VBaseConfiguration();
	// An empty configuration keeps PCDATA gaps and has no base URL.
	bc.rawtext = true;
	bc.baseURL = null;

	// Attach the document builder to the configuration
	new myXmlDocumentBuilder(bc);
	    
	// Connect up the factory and configuration, and their aliases
	Properties genericTagProps = new Properties();
	SimpleElementFactory elementFactory = new SimpleElementFactory();

	// bc is always a plain VBaseConfiguration here, so this is this class's own package. For
	// example, "Folder" maps to "com.sun.management.viperimpl.console.config.FolderNode".
	String packageName = bc.getClass().getPackage().getName();
	    
	genericTagProps.setProperty("Folder", packageName + ".FolderNode");
	genericTagProps.setProperty("Tool", packageName + ".ToolNode");
	genericTagProps.setProperty("Properties", packageName + ".PropertiesNode");
	genericTagProps.setProperty("ToolBoxURL", packageName + ".ToolBoxURLNode");
	genericTagProps.setProperty("BackgroundImage", packageName + ".BGImageNode");

	genericTagProps.setProperty("ToolBox", packageName + ".ToolBoxNode");
	// "*Element" is the catch-all mapping, so any tag not listed is built as a GenericElement.
	genericTagProps.setProperty("*Element", packageName + ".GenericElement");
	// The mapped classes are loaded through this class's loader, so they must be visible to it.
	elementFactory.addMapping(genericTagProps,
				  bc.getClass().getClassLoader());
	bc.setElementFactory(elementFactory);

	// Set the root node to the document node
	bc.setDoctype(viperPublicId, viperSystemId, null);
	// Nothing has been parsed, so rootNode is whatever getDocumentElement returns. A null casts to
	// null, and getID and getInfo need a root.
	bc.rootNode = (ToolBoxNode)bc.getDocumentElement();
	return bc;
    }

    /**
     * Creates an viper configuration given the URL of the
     * configuration file, using the default validation, locale and
     * rawtext settings.
     * @param url of the file that should be parsed and used to create
     * the configuration.
     * @exception ConfigurationException Thrown if the configuration
     * is not well-formed.
     */
    public static VBaseConfiguration createConfiguration(URL url)
	throws ConfigurationException {
	return createConfiguration(url, defLocale, defValidate, defRawtext);
    }

    /**
     * Creates an viper configuration given the URL of the
     * configuration file, using the default validation and rawtext
     * settings.  If the URL is null, an empty configuration is created.
     * @param url of the file that should be parsed and used to create
     * the configuration.
     * @param locale the locale (locale)
     * @exception ConfigurationException Thrown if the configuration
     * is not well-formed.
     */
    public static VBaseConfiguration createConfiguration(URL url, Locale locale)
	throws ConfigurationException {

	// Only this overload turns a null URL into an empty configuration. The others pass it on to be
	// opened.
	if (url == null) {
	    return VBaseConfiguration.createConfiguration();
	} else {
	    return VBaseConfiguration.createConfiguration(url, locale, defValidate, defRawtext);
	}
    }

    /**
     * Creates an viper configuration given the URL of the
     * configuration file.
     * @param url of the file that should be parsed and used to create
     * the configuration.
     * @param locale the locale requested when fetching the file.
     * @param validation whether a validating parser should be used.
     * @param rawtext whether or not PCDATA gaps should be retained.
     * @exception ConfigurationException Thrown if the configuration
     * is not well-formed.
     */
    public static VBaseConfiguration createConfiguration(URL url, Locale locale, boolean validation, boolean rawtext)
	throws ConfigurationException {

	try {
	    VBaseConfiguration bc = new VBaseConfiguration();
	    bc.rawtext = rawtext;
	    bc.baseURL = url;

            Parser builder = null;

	    // Attach the document builder to the configuration
	    myXmlDocumentBuilder documentBuilder = new myXmlDocumentBuilder(bc);
	    
            // Type checking is off here, so the connection's content type is not handed to the
            // resolver.
            InputSource ins = createLocalizedInputSource(url, locale, false);

	    // Connect up the factory and configuration, and their aliases
	    Properties genericTagProps = new Properties();
	    SimpleElementFactory elementFactory = new SimpleElementFactory();

	    String packageName = "com.sun.management.viperimpl.console.config";
	    
	    // Create the parser based on the use of validation.  If it is
	    // validating, we need to load up the validating XML generator
	    // classes.
	    if (validation) {
		builder = new ValidatingParser(true);
            } else {
		builder = new Parser();
            }

	    genericTagProps.setProperty("Folder", packageName + ".FolderNode");
	    genericTagProps.setProperty("Tool", packageName + ".ToolNode");
	    genericTagProps.setProperty("Properties", packageName + ".PropertiesNode");
	    genericTagProps.setProperty("ToolBoxURL", packageName + ".ToolBoxURLNode");
	    genericTagProps.setProperty("BackgroundImage", packageName + ".BGImageNode");
	    genericTagProps.setProperty("ToolBox", packageName + ".ToolBoxNode");
	    genericTagProps.setProperty("*Element", packageName + ".GenericElement");
	    elementFactory.addMapping(genericTagProps,
				      bc.getClass().getClassLoader());
	    bc.setElementFactory(elementFactory);

	    // Entities are resolved relative to the configuration's base URL.
            builder.setEntityResolver(new myResolver(bc.baseURL));
            // The builder receives the parse events and fills bc, which it was attached to above.
            builder.setDocumentHandler(documentBuilder);
            builder.parse(ins);

	    // Set the root node to the document node
	    bc.setDoctype(viperPublicId, viperSystemId, null);
	    // The cast relies on the "ToolBox" mapping for the document element.
	    bc.rootNode = (ToolBoxNode)bc.getDocumentElement();
	    return bc;

	} catch (SAXParseException e) {
            // Example message: "** Parsing error, line 12, column 5, uri
            // file:/opt/tb/toolbox.xml". The column part is left out when the parser reports a
            // negative column.
            String errMsg =
		"** Parsing error, line " + e.getLineNumber()     +
                (e.getColumnNumber()>=0 ? ", column " + e.getColumnNumber() : "") +
		", uri " + e.getSystemId();
            // The error is printed to standard output and also put into the thrown exception.
            System.out.println(errMsg);
            System.out.println("   " + e.getMessage());

	    throw new ConfigurationException(errMsg, e);

        } catch (Exception e) {
	    // Every other failure is wrapped with an empty message, and the cause holds the detail.
	    // This covers an unreadable URL, a null URL reaching openConnection, or a node class that
	    // cannot be loaded.
	    throw new ConfigurationException("", e);
        }
    }

    /**
     * Creates an viper configuration given the URL of the
     * configuration file.
     * @param url of the file that should be parsed and used to create
     * the configuration.
     * @param validation whether a validating parser should be used.
     * @exception ConfigurationException Thrown if the configuration
     * is not well-formed.
     */
    public static VBaseConfiguration createConfiguration(URL url, boolean validation)
	throws ConfigurationException {
        return VBaseConfiguration.createConfiguration(url, defLocale, validation, defRawtext);
    }

    /**
     * Creates an viper configuration given the URL of the
     * configuration file.
     * @param url of the file that should be parsed and used to create
     * the configuration.
     * @param validation whether a validating parser should be used.
     * @param rawtext whether or not PCDATA gaps should be retained.
     * @exception ConfigurationException Thrown if the configuration
     * is not well-formed.
     */
    public static VBaseConfiguration createConfiguration(URL url, boolean validation, boolean rawtext)
	throws ConfigurationException {
	return VBaseConfiguration.createConfiguration(url, defLocale, validation, rawtext);
    }

    /**
     * Creates the <I>Folder</I> XML element of the document.
     * @param name The name of the folder
     * @param description The folder's description
     * @param smallIcon The small icon of the folder
     * @param largeIcon The large icon of the folder
     * @param scope The scope of the folder
     */
    public FolderNode createFolderNode(String name,
				       String description,
				       String smallIcon,
				       String largeIcon,
				       String scope) {
	// The cast holds only while the element factory maps "Folder" to FolderNode.
	FolderNode returnValue = (FolderNode)createElementEx("Folder");
        returnValue.setName(name);
	returnValue.setDescription(description);
	returnValue.setSmallIcon(smallIcon);
	returnValue.setLargeIcon(largeIcon);
	returnValue.setScope(scope);
	return returnValue;
    }

    /**
     * This utility method is used to localize an XML configuration
     * before it is passed to the parser.
     */
    public static InputSource createLocalizedInputSource(URL configurationLocation,
							 Locale locale,
							 boolean doTypeCheck)
        throws IOException {
        
        URLConnection connection = configurationLocation.openConnection();

        if (locale != null) {
	    // Request properties must be set before getInputStream opens the connection.
	    // Locale.toString gives values such as "en_US". Only protocols that send request headers,
	    // such as HTTP, pass it to the server.
	    connection.setRequestProperty("Locale", locale.toString());
        }

	InputSource inputSource;

	if (doTypeCheck) {
	    // Pass the connection's content type on to the resolver.
	    inputSource =
		Resolver.createInputSource(connection.getContentType(),
					   connection.getInputStream(),
					   false,
					   configurationLocation.getProtocol());
	} else {
	inputSource =
	    Resolver.createInputSource(null,
				       connection.getInputStream(),
				       false,
				       configurationLocation.getProtocol());
	}

	// The system ID is taken from the connection's final URL. VBaseNode.getBaseURL reads it back
	// through the parse locator to resolve relative icon paths, and parse errors report it as the
	// uri, so it has to be set before the parse starts.
	inputSource.setSystemId(connection.getURL().toString());

	return inputSource;
    }

    /**
     * Creates a <B>Properties</B> XML element of the document.
     * @param property The properties held by the element
     */
    public PropertiesNode createPropertiesNode(Properties property) {
	PropertiesNode node = (PropertiesNode)createElementEx("Properties");
	node.setProperties(property);
	return node;
    }

    /**
     * Creates the <I>ToolBox</I> XML element of the document.
     * @param name The name of the toolbox
     * @param description The toolbox's description
     * @param information Information for the toolbox
     * @param bgImage The background image for the toolbox (not used).
     * @param smallIcon The small icon of the toolbox
     * @param largeIcon The large icon of the toolbox
     * @param scope The scope of the toolbox
     * @param requirements The requirements of the toolbox (not used)
     */
    public ToolBoxNode createToolBoxNode(String name,
					 String description,
					 String information,
					 String bgImage,
					 String smallIcon,
					 String largeIcon,
					 String scope,
					 Properties requirements) {
	// bgImage and requirements are accepted but not applied.
	ToolBoxNode returnValue = (ToolBoxNode)createElementEx("ToolBox");
	returnValue.setName(name);
	returnValue.setDescription(description);
	returnValue.setInformation(information);
	returnValue.setSmallIcon(smallIcon);
	returnValue.setLargeIcon(largeIcon);
	returnValue.setScope(scope);
	return returnValue;
    }

    /**
     * Creates the <I>ToolBox</I> XML element of the document without
     * information text.
     * @param name The name of the toolbox
     * @param description The toolbox's description
     * @param bgImage The background image for the toolbox (not used).
     * @param smallIcon The small icon of the toolbox
     * @param largeIcon The large icon of the toolbox
     * @param scope The scope of the toolbox
     * @param requirements The requirements of the toolbox (not used)
     */
    public ToolBoxNode createToolBoxNode(String name,
					 String description,
					 String bgImage,
					 String smallIcon,
					 String largeIcon,
					 String scope,
					 Properties requirements) {
	return createToolBoxNode(name, description, null, bgImage, smallIcon, largeIcon, scope, requirements);
    }
    

    /**
     * Creates the <I>ToolBoxURL</I> XML element of the document.
     * Indicates to the loader that the XML file should be fetched at
     * load time.
     */
    public ToolBoxURLNode createToolBoxURLNode(String URLPath) {
	ToolBoxURLNode returnValue = (ToolBoxURLNode)createElementEx("ToolBoxURL");
	returnValue.setURL(URLPath);
	return returnValue;
    }

    /**
     * Creates the <I>Tool</I> XML element of the document without
     * name, description or icons.
     */
    public ToolNode createToolNode(String server,
				   int port,
				   String toolClass,
				   boolean autoLoad,
				   boolean backgroundLoad,
				   String scope,
				   Properties parameters) {
	// The null name, description and icons leave those tags out of the element.
	return createToolNode(server, port, toolClass, autoLoad, backgroundLoad, scope, parameters,
			      null, null, null, null);
    }

    /**
     * Creates the <I>Tool</I> XML element of the document.
     * @param server The name of the tool server running the tool
     * @param port The port of the server for use by the tool
     * @param toolClass The fully-qualified class name of the tool
     * @param autoLoad Whether the tool should be auto-loaded
     * @param backgroundLoad Whether the tool should be loaded in the background
     * @param scope The scope of the tool
     * @param parameters The parameters passed to the tool
     * @param name The name of the tool
     * @param description The tool's description
     * @param smallIcon The small icon of the tool
     * @param largeIcon The large icon of the tool
     */
    public ToolNode createToolNode(String server,
				   int port,
				   String toolClass,
				   boolean autoLoad,
				   boolean backgroundLoad,
				   String scope,
				   Properties parameters,
				   String name,
				   String description,
				   String smallIcon,
				   String largeIcon) {
	ToolNode returnValue = (ToolNode)createElementEx("Tool");
	// The order of these setters does not decide the order of the tags, because setTaggedNode
	// places each one by its slot.
	returnValue.setScope(scope);
	returnValue.setClassName(toolClass);
	returnValue.setServerName(server);
	returnValue.setServerPort(port);
	returnValue.setAutoLoad(autoLoad);
	returnValue.setBackgroundLoad(backgroundLoad);
	returnValue.setParameters(parameters);
	returnValue.setName(name);
	returnValue.setDescription(description);
	returnValue.setSmallIcon(smallIcon);
	returnValue.setLargeIcon(largeIcon);
	return returnValue;
    }

    /**
     * Creates the <I>Tool</I> XML element of the document with no
     * server port set (-1).
     */
    public ToolNode createToolNode(String server,
				   String toolClass,
				   boolean autoLoad,
				   boolean backgroundLoad,
				   String scope,
				   Properties parameters) {
	return createToolNode(server, -1, toolClass, autoLoad, backgroundLoad, scope, parameters);
    }

    
    /**
     * Returns an enumeration of the scope names defined for this
     * toolbox.
     */
    public Enumeration enumerateScopes() {
	// Only the scope names are returned. The values stay in the table.
	return definedScopes.keys();
    }


    public String getID() {
	// Needs a root node. The toolbox name serves as the ID.
	return rootNode.getName();
    }

    /**
     * Describes the file through its root node, so a root must be present.
     */
    public VConfigurationInfo getInfo() {
	return new VConfigurationInfo(null, /* No identifier (anonymous file )*/
				      baseURL,
				      rootNode.getLocale(),
				      rootNode.getName(),
				      rootNode.getDescription(),
				      rootNode.getType(),
				      rootNode.getSmallIcon(),
				      rootNode.getLargeIcon());
    }

    public VConfigurationNode getRootNode() {
	return rootNode;
    }

    /**
     * The host comes from the base URL. A file: URL such as "file:/opt/tb/toolbox.xml" has an
     * empty host, so the local host name is used instead. If that cannot be resolved, "localhost"
     * is used.
     */
    String getServerName() {
        String serverName = "";
	if (baseURL != null) {
	    serverName = baseURL.getHost();
	}
	if (serverName.equals("")) {
	    try {
		serverName = InetAddress.getLocalHost().getHostName();
	    } catch (UnknownHostException e) {
		serverName = "localhost";
	    }
	}
	return serverName;
    }

    /**
     * Returns whether PCDATA gaps are retained.
     */
    boolean isRawText() {
	return rawtext;
    }

    /**
     * Loads the given configuration file and prints its tree and XML.
     */
    public static void main(String args[]) throws IOException {
	
	if (args.length!=1) {
           System.err.println("Usage: $0 <config file>");
           System.exit(1);
        }

        try {
	    // Create the configuration given the candidate URL.
	    VBaseConfiguration configuration;

	    try {
		// Parses with validation and keeps PCDATA gaps.
		configuration = VBaseConfiguration.createConfiguration(new URL(args[0]), true, true);
	    } catch (MalformedURLException wrongURL) {
		// Assume this is a file not having the "file:" protocol.
		configuration = VBaseConfiguration.createConfiguration(new File(args[0]).toURL(), true, true);
	    }

	    // getRootNode returns the interface type, and the cast gives access to printTree.
	    VBaseNode rootNode = (VBaseNode)configuration.getRootNode();

	    System.out.println("\nPrinting Document");
	    rootNode.printTree(0);

	    System.out.println("\nPrinting Document XML");
	    configuration.write(System.out);

        } catch (ConfigurationException e) {
	    e.printStackTrace();
	    System.exit(1);
        }
    }
    /**
     * Builds the parsed toolbox into the given configuration instead of a new document.
     */
    static class myXmlDocumentBuilder extends com.sun.xml.tree.XmlDocumentBuilder {

        private final VBaseConfiguration configuration;

        myXmlDocumentBuilder(VBaseConfiguration configuration) {
            this.configuration = configuration;
        }

        protected XmlDocument createDocument() {
            return configuration;
        }
    }

    /**
     * Reads the toolbox DTD from where ConfigManagement places it for the toolbox's URL; other
     * entities are read from their own system ids.
     */
    static class myResolver extends Resolver {

        private final URL base;

        myResolver(URL base) {
            this.base = base;
        }

        public InputSource resolveEntity(String publicId, String systemId)
            throws org.xml.sax.SAXException, IOException {
            if (viperPublicId.equals(publicId) || viperSystemId.equals(systemId))
                systemId = ConfigManagement.getDTDLocation(base);
            return super.resolveEntity(publicId, systemId);
        }
    }
}
