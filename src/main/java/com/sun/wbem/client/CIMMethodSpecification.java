/*
 * Holds the signatures of the intrinsic CIM methods as one text block and parses that text for
 * each method's name, return type, input parameter names and optional-parameter defaults. The
 * constructor splits the text at each carriage return. It files every method name in the static
 * profiles table under a functional group constant, and stores that method's parsed defaults in
 * the static defaults table. It also adds three namespace pseudo-methods that borrow the defaults
 * of the matching instance methods. Later lookups resolve names case-insensitively against the
 * profiles keys through getName, so an instance must be constructed before any other method is
 * used. getFunctionalGroup turns a method name, or a request node plus a name, into a group object
 * carrying that method's defaults.
 */
package com.sun.wbem.client;

import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.XmlGenericId;
import com.sun.wbem.cim.XmlInstance;
import com.sun.xml.tree.ElementNode;
import com.sun.xml.tree.TreeWalker;

import java.net.MalformedURLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import org.w3c.dom.Node;

/**
* This class represents the specifications of the intrinsic CIM methods.
*/

class CIMMethodSpecification
{

    /**
     * The parsers below depend on this layout, so edits must keep it. Specs are separated only by
     * "\r". A spec's first line is the return type, the method name and " (\n". Each parameter
     * sits on its own "\n\t" line as a bracket qualifier with no spaces, a one-word type, the name
     * and an optional "= default". Optional parameters carry ",OPTIONAL" in the bracket, and error
     * lines start with "* ".
     */
    static final String methodSpec = 
	"<class> GetClass (\n\t" +
	    "[IN] <className> ClassName,\n\t" +
	    "[IN,OPTIONAL] boolean LocalOnly = true,\n\t" +
	    "[IN,OPTIONAL] boolean IncludeQualifiers = true,\n\t" +
	    "[IN,OPTIONAL] boolean IncludeClassOrigin = false,\n\t" +
	    "[IN,OPTIONAL,NULL] string PropertyList [] = NULL\n" +
	")\n" +
	"* CIM_ERR_ACCESS_DENIED\n" +
	"* CIM_ERR_INVALID_NAMESPACE\n" +
	"* CIM_ERR_INVALID_PARAMETER (including missing, duplicate, " +
	    "unrecognized or otherwise incorrect parameters)\n" +
	"* CIM_ERR_NOT_FOUND (the request CIM Class does not exist in the " +
	    "specified namespace)\n" +
	"* CIM_ERR_FAILED (some other unspecified error occurred)\r\n" +

	"<instance> GetInstance (\n\t" +
	    "[IN] <instanceName> InstanceName,\n\t" +
	    "[IN,OPTIONAL] boolean LocalOnly = true,\n\t" +
	    "[IN,OPTIONAL] boolean IncludeQualifiers = false,\n\t" +
	    "[IN,OPTIONAL] boolean IncludeClassOrigin = false,\n\t" +
	    "[IN,OPTIONAL,NULL] string PropertyList [] = NULL\n" +
	")\n" +
	"* CIM_ERR_ACCESS_DENIED\n" +
	"* CIM_ERR_INVALID_NAMESPACE\n" +
	"* CIM_ERR_INVALID_PARAMETER (including missing, duplicate, " +
	    "unrecognized or otherwise incorrect parameters)\n" +
	"* CIM_ERR_INVALID_CLASS (the CIM Class does not exist in the " +
	    "specified namespace)\n" +
	"* CIM_ERR_NOT_FOUND (the CIM Class does exist, but the requested " +
	    "CIM Instance does not exist in the specified namespace)\n" +
	"* CIM_ERR_FAILED (some other unspecified error occurred)\r\n" +

	"void DeleteClass (\n\t" +
	    "[IN] <className> ClassName\n" +
	")\n" +
	"* CIM_ERR_ACCESS_DENIED\n" +
	"* CIM_ERR_NOT_SUPPORTED\n" +
	"* CIM_ERR_INVALID_NAMESPACE\n" +
	"* CIM_ERR_INVALID_PARAMETER (including missing, duplicate, " +
	    "unrecognized or otherwise incorrect parameters)\n" +
	"* CIM_ERR_NOT_FOUND (the CIM Class to be deleted does not exist)\n" +
	"* CIM_ERR_CLASS_HAS_CHILDREN (the CIM Class has one or more " +
	    "subclasses which cannot be deleted)\n" +
	"* CIM_ERR_CLASS_HAS_INSTANCES (the CIM Class has one or more " +
	    "instances which cannot be deleted)\n" +
	"* CIM_ERR_FAILED (some other unspecified error occurred)\r\n" +

	"void DeleteInstance (\n\t" +
	    "[IN] <instanceName> InstanceName\n" +
	")\n" +
	"* CIM_ERR_ACCESS_DENIED\n" +
	"* CIM_ERR_NOT_SUPPORTED\n" +
	"* CIM_ERR_INVALID_NAMESPACE\n" +
	"* CIM_ERR_INVALID_PARAMETER (including missing, duplicate, " +
	    "unrecognized or otherwise incorrect parameters)\n" +
	"* CIM_ERR_INVALID_CLASS (the CIM Class does not exist in the " +
	    "specified namespace)\n" +
	"* CIM_ERR_NOT_FOUND (the CIM Class does exist, but the requested " +
	    "CIM Instance does not exist in the specified namespace)\n" +
	"* CIM_ERR_FAILED (some other unspecified error occurred)\r\n" +

	"void CreateClass (\n\t" +
	    "[IN] <class> NewClass\n" +
	")\n" +
	"* CIM_ERR_ACCESS_DENIED\n" +
	"* CIM_ERR_NOT_SUPPORTED\n" +
	"* CIM_ERR_INVALID_NAMESPACE\n" +
	"* CIM_ERR_INVALID_PARAMETER (including missing, duplicate, " +
	    "unrecognized or otherwise incorrect parameters)\n" +
	"* CIM_ERR_ALREADY_EXISTS (the CIM Class already exists)\n" +
	"* CIM_ERR_INVALID_SUPERCLASS (the putative CIM Class declares a " +
	    "non-existent superclass)\n" +
	"* CIM_ERR_FAILED (some other unspecified error occurred)\r\n" +

	"<instanceName> CreateInstance (\n\t" +
	    "[IN] <instance> NewInstance\n" +
	")\n" +
	"* CIM_ERR_ACCESS_DENIED\n" +
	"* CIM_ERR_NOT_SUPPORTED\n" +
	"* CIM_ERR_INVALID_NAMESPACE\n" +
	"* CIM_ERR_INVALID_PARAMETER (including missing, duplicate, " +
	    "unrecognized or otherwise incorrect parameters)\n" +
	"* CIM_ERR_INVALID_CLASS (the CIM Class of which this is to be a " +
	    "new Instance does not exist)\n" +
	"* CIM_ERR_ALREADY_EXISTS (the CIM Instance already exists)\n" +
	"* CIM_ERR_FAILED (some other unspecified error occurred)\r\n" +

	"void ModifyClass (\n\t" +
	    "[IN] <class> ModifiedClass\n" +
	")\n" +
	"* CIM_ERR_ACCESS_DENIED\n" +
	"* CIM_ERR_NOT_SUPPORTED\n" +
	"* CIM_ERR_INVALID_NAMESPACE\n" +
	"* CIM_ERR_INVALID_PARAMETER (including missing, duplicate, " +
	    "unrecognized or otherwise incorrect parameters)\n" +
	"* CIM_ERR_NOT_FOUND (the CIM Class does not exist)\n" +
	"* CIM_ERR_INVALID_SUPERCLASS (the putative CIM Class declares a " +
	    "non-existent or incorrect superclass)\n" +
	"* CIM_ERR_CLASS_HAS_CHILDREN (the modification could not be " +
	    "performed because it was not possible to update the subclasses " +
	    "of the Class in a consistent fashion)\n" +
	"* CIM_ERR_CLASS_HAS_INSTANCES (the modification could not be " +
	    "performed because it was not possible to update the instances " +
	    "of the Class in a consistent fashion)\n" +
	"* CIM_ERR_FAILED (some other unspecified error occurred)\r\n" +

	"void ModifyInstance (\n\t" +
	    "[IN] <namedInstance> ModifiedInstance\n" +
	")\n" +
	"* CIM_ERR_ACCESS_DENIED\n" +
	"* CIM_ERR_NOT_SUPPORTED\n" +
	"* CIM_ERR_INVALID_NAMESPACE\n" +
	"* CIM_ERR_INVALID_PARAMETER (including missing, duplicate, " +
	    "unrecognized or otherwise incorrect parameters)\n" +
	"* CIM_ERR_INVALID_CLASS (the CIM Class of which this is to be a " +
	    "new Instance does not exist)\n" +
	"* CIM_ERR_NOT_FOUND (the CIM Instance does not exist)\r\n" +

	"<class>* EnumerateClasses (\n\t" +
	    "[IN,OPTIONAL,NULL] <className> ClassName = NULL,\n\t" +
	    "[IN,OPTIONAL] boolean DeepInheritance = false,\n\t" +
	    "[IN,OPTIONAL] boolean LocalOnly = true,\n\t" +
	    "[IN,OPTIONAL] boolean IncludeQualifiers = true,\n\t" +
	    "[IN,OPTIONAL] boolean IncludeClassOrigin = false\n" +
	")\n" +
	"* CIM_ERR_ACCESS_DENIED\n" +
	"* CIM_ERR_NOT_SUPPORTED\n" +
	"* CIM_ERR_INVALID_NAMESPACE\n" +
	"* CIM_ERR_INVALID_PARAMETER (including missing, duplicate, " +
	    "unrecognized or otherwise incorrect parameters)\n" +
	"* CIM_ERR_INVALID_CLASS (the CIM Class that is the basis for this " +
	    "enumeration does not exist)\n" +
	"* CIM_ERR_FAILED (some other unspecified error occurred)\r\n" +

	"<className>* EnumerateClassNames (\n\t" +
	    "[IN,OPTIONAL,NULL] <className> ClassName = NULL,\n\t" +
	    "[IN,OPTIONAL] boolean DeepInheritance = false\n" +
	")\n" +
	"* CIM_ERR_ACCESS_DENIED\n" +
	"* CIM_ERR_NOT_SUPPORTED\n" +
	"* CIM_ERR_INVALID_NAMESPACE\n" +
	"* CIM_ERR_INVALID_PARAMETER (including missing, duplicate, " +
	    "unrecognized or otherwise incorrect parameters)\n" +
	"* CIM_ERR_INVALID_CLASS (the CIM Class that is the basis for this " +
	    "enumeration does not exist)\n" +
	"* CIM_ERR_FAILED (some other unspecified error occurred)\r\n" +

	"<namedInstance>* EnumerateInstances (\n\t" +
	    "[IN] <className> ClassName,\n\t" +
	    "[IN,OPTIONAL] boolean LocalOnly = true,\n\t" +
	    "[IN,OPTIONAL] boolean DeepInheritance = true,\n\t" +
	    "[IN,OPTIONAL] boolean IncludeQualifiers = false,\n\t" +
	    "[IN,OPTIONAL] boolean IncludeClassOrigin = false,\n\t" +
	    "[IN,OPTIONAL,NULL] string PropertyList [] = NULL\n" +
	")\n" +
	"* CIM_ERR_ACCESS_DENIED\n" +
	"* CIM_ERR_NOT_SUPPORTED\n" +
	"* CIM_ERR_INVALID_NAMESPACE\n" +
	"* CIM_ERR_INVALID_PARAMETER (including missing, duplicate, " +
	    "unrecognized or otherwise incorrect parameters)\n" +
	"* CIM_ERR_INVALID_CLASS (the CIM Class that is the basis for this " +
	    "enumeration does not exist)\n" +
	"* CIM_ERR_FAILED (some other unspecified error occurred)\r\n" +

	"<instanceName>* EnumerateInstanceNames (\n\t" +
	    "[IN] <className> ClassName\n" +
	")\n" +
	"* CIM_ERR_ACCESS_DENIED\n" +
	"* CIM_ERR_NOT_SUPPORTED\n" +
	"* CIM_ERR_INVALID_NAMESPACE\n" +
	"* CIM_ERR_INVALID_PARAMETER (including missing, duplicate, " +
	    "unrecognized or otherwise incorrect parameters)\n" +
	"* CIM_ERR_INVALID_CLASS (the CIM Class that is the basis for this " +
	    "enumeration does not exist)\n" +
	"* CIM_ERR_FAILED (some other unspecified error occurred)\r\n" +

	"<object>* ExecQuery (\n\t" +
	    "[IN] string QueryLanguage,\n\t" +
	    "[IN] string Query\n" +
	")\n" +
	"* CIM_ERR_ACCESS_DENIED\n" +
	"* CIM_ERR_NOT_SUPPORTED\n" +
	"* CIM_ERR_INVALID_NAMESPACE\n" +
	"* CIM_ERR_INVALID_PARAMETER (including missing, duplicate, " +
	    "unrecognized or otherwise incorrect parameters)\n" +
	"* CIM_ERR_QUERY_LANGUAGE_NOT_SUPPORTED (the requested query " +
	    "language is not recognized)\n" +
	"* CIM_ERR_INVALID_QUERY (the query is not a valid query in the " +
	    "specified query language)\n" +
	"* CIM_ERR_FAILED (some other unspecified error occurred)\r\n" +

	"<objectWithPath>* Associators (\n\t" +
	    "[IN] <objectName> ObjectName,\n\t" +
	    "[IN,OPTIONAL,NULL] <className> AssocClass = NULL,\n\t" +
	    "[IN,OPTIONAL,NULL] <className> ResultClass = NULL,\n\t" +
	    "[IN,OPTIONAL,NULL] string Role = NULL,\n\t" +
	    "[IN,OPTIONAL,NULL] string ResultRole = NULL,\n\t" +
	    "[IN,OPTIONAL] boolean IncludeQualifiers = false,\n\t" +
	    "[IN,OPTIONAL] boolean IncludeClassOrigin = false,\n\t" +
	    "[IN,OPTIONAL,NULL] string PropertyList [] = NULL\n" +
	")\n" +
	"* CIM_ERR_ACCESS_DENIED\n" +
	"* CIM_ERR_NOT_SUPPORTED\n" +
	"* CIM_ERR_INVALID_NAMESPACE\n" +
	"* CIM_ERR_INVALID_PARAMETER (including missing, duplicate, " +
	    "unrecognized or otherwise incorrect parameters)\n" +
	"* CIM_ERR_FAILED (some other unspecified error occurred)\r\n" +

	"<objectPath>* AssociatorNames (\n\t" +
	    "[IN] <objectName> ObjectName,\n\t" +
	    "[IN,OPTIONAL,NULL] <className> AssocClass = NULL,\n\t" +
	    "[IN,OPTIONAL,NULL] <className> ResultClass = NULL,\n\t" +
	    "[IN,OPTIONAL,NULL] string Role = NULL,\n\t" +
	    "[IN,OPTIONAL,NULL] string ResultRole = NULL\n" +
	")\n" +
	"* CIM_ERR_ACCESS_DENIED\n" +
	"* CIM_ERR_NOT_SUPPORTED\n" +
	"* CIM_ERR_INVALID_NAMESPACE\n" +
	"* CIM_ERR_INVALID_PARAMETER (including missing, duplicate, " +
	    "unrecognized or otherwise incorrect parameters)\n" +
	"* CIM_ERR_FAILED (some other unspecified error occurred)\r\n" +

	"<objectWithPath>* References (\n\t" +
	    "[IN] <objectName> ObjectName,\n\t" +
	    "[IN,OPTIONAL,NULL] <className> ResultClass = NULL,\n\t" +
	    "[IN,OPTIONAL,NULL] string Role = NULL,\n\t" +
	    "[IN,OPTIONAL] boolean IncludeQualifiers = false,\n\t" +
	    "[IN,OPTIONAL] boolean IncludeClassOrigin = false,\n\t" +
	    "[IN,OPTIONAL,NULL] string PropertyList [] = NULL\n" +
	")\n" +
	"* CIM_ERR_ACCESS_DENIED\n" +
	"* CIM_ERR_NOT_SUPPORTED\n" +
	"* CIM_ERR_INVALID_NAMESPACE\n" +
	"* CIM_ERR_INVALID_PARAMETER (including missing, duplicate, " +
	    "unrecognized or otherwise incorrect parameters)\n" +
	"* CIM_ERR_FAILED (some other unspecified error occurred)\r\n" +

	"<objectPath>* ReferenceNames (\n\t" +
	    "[IN] <objectName> ObjectName,\n\t" +
	    "[IN,OPTIONAL,NULL] <className> ResultClass = NULL,\n\t" +
	    "[IN,OPTIONAL,NULL] string Role = NULL\n" +
	")\n" +
	"* CIM_ERR_ACCESS_DENIED\n" +
	"* CIM_ERR_NOT_SUPPORTED\n" +
	"* CIM_ERR_INVALID_NAMESPACE\n" +
	"* CIM_ERR_INVALID_PARAMETER (including missing, duplicate, " +
	    "unrecognized or otherwise incorrect parameters)\n" +
	"* CIM_ERR_FAILED (some other unspecified error occurred)\r\n" +

	"<propertyValue>? GetProperty (\n\t" +
	    "[IN] <instanceName> InstanceName,\n\t" +
	    "[IN] string PropertyName\n" +
	")\n" +
	"* CIM_ERR_ACCESS_DENIED\n" +
	"* CIM_ERR_INVALID_NAMESPACE\n" +
	"* CIM_ERR_INVALID_PARAMETER (including missing, duplicate, " +
	    "unrecognized or otherwise incorrect parameters)\n" +
	"* CIM_ERR_INVALID_CLASS (the CIM Class does not exist in the " +
	    "specified namespace)\n" +
	"* CIM_ERR_NOT_FOUND (the CIM Class does exist, but the requested " +
	    "CIM Instance does not exist in the specified namespace)\n" +
	"* CIM_ERR_NO_SUCH_PROPERTY (the CIM Instance does exist, but the " +
	    "requested Property does not)\n" +
	"* CIM_ERR_FAILED (some other unspecified error occurred)\r\n" +

	"void SetProperty (\n\t" +
	    "[IN] <instanceName> InstanceName,\n\t" +
	    "[IN] string PropertyName,\n\t" +
	    "[IN,OPTIONAL,NULL] <propertyValue> NewValue = NULL\n" +
	")\n" +
	"* CIM_ERR_ACCESS_DENIED\n" +
	"* CIM_ERR_NOT_SUPPORTED\n" +
	"* CIM_ERR_INVALID_NAMESPACE\n" +
	"* CIM_ERR_INVALID_PARAMETER (including missing, duplicate, " +
	    "unrecognized or otherwise incorrect parameters)\n" +
	"* CIM_ERR_INVALID_CLASS (the CIM Class does not exist in the " +
	    "specified namespace)\n" +
	"* CIM_ERR_NOT_FOUND (the CIM Class does exist, but the requested " +
	    "CIM Instance does not exist in the specified namespace)\n" +
	"* CIM_ERR_NO_SUCH_PROPERTY (the CIM Instance does exist, but the " +
	    "requested Property does not)\n" +
	"* CIM_ERR_TYPE_MISMATCH (the supplied value is incompatible with " +
	    "the type of the Property)\n" +
	"* CIM_ERR_FAILED (some other unspecified error occurred)\r\n" +

	"<qualifierDecl> GetQualifier (\n\t" +
	    "[IN] string QualifierName\n" +
	")\n" +
	"* CIM_ERR_ACCESS_DENIED\n" +
	"* CIM_ERR_NOT_SUPPORTED\n" +
	"* CIM_ERR_INVALID_NAMESPACE\n" +
	"* CIM_ERR_INVALID_PARAMETER (including missing, duplicate, " +
	    "unrecognized or otherwise incorrect parameters)\n" +
	"* CIM_ERR_NOT_FOUND (the requested Qualifier declaration did not " +
	    "exist)\n" +
	"* CIM_ERR_FAILED (some other unspecified error occurred)\r\n" +

	"void SetQualifier (\n\t" +
	    "[IN] <qualifierDecl> QualifierDeclaration\n" +
	")\n" +
	"* CIM_ERR_ACCESS_DENIED\n" +
	"* CIM_ERR_NOT_SUPPORTED\n" +
	"* CIM_ERR_INVALID_NAMESPACE\n" +
	"* CIM_ERR_INVALID_PARAMETER (including missing, duplicate, " +
	    "unrecognized or otherwise incorrect parameters)\n" +
	"* CIM_ERR_FAILED (some other unspecified error occurred)\r\n" +

	"void DeleteQualifier (\n\t" +
	    "[IN] string QualifierName\n" +
	")\n" +
	"* CIM_ERR_ACCESS_DENIED\n" +
	"* CIM_ERR_NOT_SUPPORTED\n" +
	"* CIM_ERR_INVALID_NAMESPACE\n" +
	"* CIM_ERR_INVALID_PARAMETER (including missing, duplicate, " +
	    "unrecognized or otherwise incorrect parameters)\n" +
	"* CIM_ERR_NOT_FOUND (the requested Qualifier declaration did not " +
	    "exist)\n" +
	"* CIM_ERR_FAILED (some other unspecified error occurred)\r\n" +

	"<qualifierDecl>* EnumerateQualifiers (\n" +
	")\n" +
	"* CIM_ERR_ACCESS_DENIED\n" +
	"* CIM_ERR_NOT_SUPPORTED\n" +
	"* CIM_ERR_INVALID_NAMESPACE\n" +
	"* CIM_ERR_INVALID_PARAMETER (including missing, duplicate, " +
	    "unrecognized or otherwise incorrect parameters)\n" +
	"* CIM_ERR_FAILED (some other unspecified error occurred)";

    // Context strings for a specification
    static final String delims = "\t\n\r";

    static final String PROTOCOLVERSION = "1.0";

    // Constants used for dispatching
    private static final int ASSOCIATION_TRAVERSAL = 0;
    private static final int BASIC_READ = 1;
    private static final int BASIC_WRITE = 2;
    private static final int INSTANCE_MANIPULATION = 3;
    private static final int QUALIFIER_DECLARATION = 4;
    private static final int QUERY_EXECUTION = 5;
    private static final int SCHEMA_MANIPULATION = 6;

    /**
     * Only the three pseudo-method names added at the end of the constructor get this group; no
     * spec in methodSpec maps to it.
     */
    private static final int NAMESPACE_MANIPULATION = 7;

    // Mapping of method names to functional groups
    private static Hashtable profiles = new Hashtable(23);

    // Mapping of method names to default values of optional parameters
    private static Hashtable defaults = new Hashtable(23);

    // Fills the shared profile and default tables from the specifications
    CIMMethodSpecification() {
	StringTokenizer methodSpecTokenizer;

	// Splitting at "\r" yields one token per method. Every token after the first begins with the
	// "\n" left over from the preceding "\r\n", which getMethodName removes by trimming.
	methodSpecTokenizer = new StringTokenizer(methodSpec, "\r");
	while(methodSpecTokenizer.hasMoreElements()) {
	    String tmethodSpec = (String)methodSpecTokenizer.nextElement();
	    String methodNameForSpec;

	    methodNameForSpec = getMethodName(tmethodSpec);

	    // Each of the 23 spec names has a branch here. A name without one would get no profiles
	    // key, so getName would return null for it and the defaults call below would have no spec
	    // text to tokenize.
	    if (methodNameForSpec.equals("AssociatorNames")) {
		profiles.put(methodNameForSpec, new Integer(ASSOCIATION_TRAVERSAL));
	    }
	    else if (methodNameForSpec.equals("Associators")) {
		profiles.put(methodNameForSpec, new Integer(ASSOCIATION_TRAVERSAL));
	    }
	    else if (methodNameForSpec.equals("CreateClass")) {
		profiles.put(methodNameForSpec, new Integer(SCHEMA_MANIPULATION));
	    }
	    else if (methodNameForSpec.equals("CreateInstance")) {
		profiles.put(methodNameForSpec, new Integer(INSTANCE_MANIPULATION));
	    }
	    else if (methodNameForSpec.equals("DeleteClass")) {
		profiles.put(methodNameForSpec, new Integer(SCHEMA_MANIPULATION));
	    }
	    else if (methodNameForSpec.equals("DeleteInstance")) {
		profiles.put(methodNameForSpec, new Integer(INSTANCE_MANIPULATION));
	    }
	    else if (methodNameForSpec.equals("DeleteQualifier")) {
		profiles.put(methodNameForSpec, new Integer(QUALIFIER_DECLARATION));
	    }
	    else if (methodNameForSpec.equals("EnumerateClasses")) {
		profiles.put(methodNameForSpec, new Integer(BASIC_READ));
	    }
	    else if (methodNameForSpec.equals("EnumerateClassNames")) {
		profiles.put(methodNameForSpec, new Integer(BASIC_READ));
	    }
	    else if (methodNameForSpec.equals("EnumerateInstanceNames")) {
		profiles.put(methodNameForSpec, new Integer(BASIC_READ));
	    }
	    else if (methodNameForSpec.equals("EnumerateInstances")) {
		profiles.put(methodNameForSpec, new Integer(BASIC_READ));
	    }
	    else if (methodNameForSpec.equals("EnumerateQualifiers")) {
		profiles.put(methodNameForSpec, new Integer(QUALIFIER_DECLARATION));
	    }
	    else if (methodNameForSpec.equals("ExecQuery")) {
		profiles.put(methodNameForSpec, new Integer(QUERY_EXECUTION));
	    }
	    else if (methodNameForSpec.equals("GetClass")) {
		profiles.put(methodNameForSpec, new Integer(BASIC_READ));
	    }
	    else if (methodNameForSpec.equals("GetInstance")) {
		profiles.put(methodNameForSpec, new Integer(BASIC_READ));
	    }
	    else if (methodNameForSpec.equals("GetProperty")) {
		profiles.put(methodNameForSpec, new Integer(BASIC_READ));
	    }
	    else if (methodNameForSpec.equals("GetQualifier")) {
		profiles.put(methodNameForSpec, new Integer(QUALIFIER_DECLARATION));
	    }
	    else if (methodNameForSpec.equals("ModifyClass")) {
		profiles.put(methodNameForSpec, new Integer(SCHEMA_MANIPULATION));
	    }
	    else if (methodNameForSpec.equals("ModifyInstance")) {
		profiles.put(methodNameForSpec, new Integer(INSTANCE_MANIPULATION));
	    }
	    else if (methodNameForSpec.equals("ReferenceNames")) {
		profiles.put(methodNameForSpec, new Integer(ASSOCIATION_TRAVERSAL));
	    }
	    else if (methodNameForSpec.equals("References")) {
		profiles.put(methodNameForSpec, new Integer(ASSOCIATION_TRAVERSAL));
	    }
	    else if (methodNameForSpec.equals("SetProperty")) {
		profiles.put(methodNameForSpec, new Integer(BASIC_WRITE));
	    }
	    else if (methodNameForSpec.equals("SetQualifier")) {
		profiles.put(methodNameForSpec, new Integer(QUALIFIER_DECLARATION));
	    }

	    // Must come after the profiles.put above, because defaults reaches the spec text through
	    // getMethodSpec, which resolves the name with getName against the profiles keys.
	    // Constructing again re-puts the same keys, so the shared tables end up with the same
	    // contents.
	    defaults.put(methodNameForSpec, defaults(methodNameForSpec));
	}

	/*
	* create some new methods with context specific behavior.
	*/

	profiles.put("EnumerateNamespaceNames",
	    new Integer(NAMESPACE_MANIPULATION));
	// The pseudo-names have no spec text, so their defaults cannot be parsed and are borrowed from
	// the instance method instead. EnumerateInstanceNames, CreateInstance and DeleteInstance
	// declare no OPTIONAL parameters, so each borrowed table is empty.
	defaults.put("EnumerateNamespaceNames",
	    defaults("EnumerateInstanceNames"));

	profiles.put("CreateNamespace", new Integer(NAMESPACE_MANIPULATION));
	defaults.put("CreateNamespace",
	    defaults("CreateInstance"));

	profiles.put("DeleteNamespace", new Integer(NAMESPACE_MANIPULATION));
	defaults.put("DeleteNamespace",
	    defaults("DeleteInstance"));
    }

    /*
    * Gets the names and default values for the optional parameters of an
    * intrinsic CIM method.
    * @param methodSpec the name of a CIM method.
    * @return a mapping of parameter names to values which are the default
    * values for those parameters.
    */
    private Hashtable defaults(String methodSpec) {
	Hashtable pairs;
	StringTokenizer st1, st2;

	pairs = new Hashtable(5);
	// With returnDelims true, the "\n" separators come back as tokens of their own. They contain
	// no ",OPTIONAL" and are skipped by the test below.
	st1 = new StringTokenizer(getMethodSpec(methodSpec), "\n", true);
	while(st1.hasMoreElements()) {
	    String tstring = st1.nextToken();

	    // Only lines whose bracket holds ",OPTIONAL" count; mandatory "[IN]" lines and the error
	    // lines are passed over.
	    if (tstring.indexOf(",OPTIONAL") > -1) {
		// Example: "[IN,OPTIONAL] boolean LocalOnly = true," splits at "=" into "[IN,OPTIONAL]
		// boolean LocalOnly " and " true,". After trimming and comma removal, the name becomes
		// "LocalOnly" and the value "true".
		st2 = new StringTokenizer(tstring.trim(), "=");
		tstring = trimPunc(st2.nextToken().trim());
		// Array parameters end in " []", as in "[INOPTIONALNULL] string PropertyList []". Cutting
		// at the last space drops the "[]", so the next step takes "PropertyList". The test is > 0
		// because the line always starts with the qualifier bracket.
		if (tstring.indexOf("[]") > 0) {
		    tstring = tstring.substring(0, tstring.lastIndexOf(" "));
		}
		// The text after the last space is taken as the name, which assumes the name is the last
		// word before "=" and contains no spaces.
		tstring = tstring.substring(tstring.lastIndexOf(" "));
		String name = trimPunc(tstring.trim());
		String value = "";
		// A line without "=" gets the text "NULL", the same form the spec uses for nullable
		// defaults. Values stay strings such as "true", "false" or "NULL".
		if (st2.hasMoreTokens()) {
		    tstring = st2.nextToken();
		    value = trimPunc(tstring.trim());
		}
		else {
		    value = "NULL";
		}
		// A repeated parameter name in one spec would overwrite the earlier pair.
		pairs.put(name, value);
	    }
	}

	return pairs;
    }

    /*
    * Gets the default values of the optional parameters of a method
    */
    Hashtable getDefaults(String method) {
	// get the canonical name of the method
	method = getName(method);
	// Returns the shared table stored by the constructor itself, so a caller's changes are seen by
	// later lookups. The name must be a profiles key: otherwise getName returns null, and
	// Hashtable.get throws NullPointerException on a null key.
	return (Hashtable)defaults.get(method);
    }

    /*
    * Gets the functional group object corresponding to a method
    */
    CIMIntrinsicMethod getFunctionalGroup(String intrinsicMethodName)
        throws CIMException, MalformedURLException
    {
	Enumeration profileKeys;

	profileKeys = profiles.keys();

	// Keys are compared ignoring case, so "getclass" selects GetClass. No two keys differ only in
	// case, so at most one key can match.
	while(profileKeys.hasMoreElements()) {
	    String key = profileKeys.nextElement().toString().trim();

	    if (intrinsicMethodName.equalsIgnoreCase(key)) {
		// Every value in profiles is one of the eight constants, so a matching key always returns
		// from one of these cases. Each case fetches the defaults again by name through
		// getDefaults.
		switch(((Integer)profiles.get(key)).intValue()) {
		    case ASSOCIATION_TRAVERSAL:
			return new CIMAssociationTraversal(
			    getDefaults(intrinsicMethodName));

		    case BASIC_READ:
			return new CIMBasicRead(
			    getDefaults(intrinsicMethodName));

		    case BASIC_WRITE:
			return new CIMBasicWrite(
			    getDefaults(intrinsicMethodName));

		    case INSTANCE_MANIPULATION:
			return new CIMInstanceManipulation(
			    getDefaults(intrinsicMethodName));

		    case QUALIFIER_DECLARATION:
			return new CIMQualifierDeclaration(
			    getDefaults(intrinsicMethodName));

		    case QUERY_EXECUTION:
			return new CIMQueryExecution(
			    getDefaults(intrinsicMethodName));

		    case SCHEMA_MANIPULATION:
			return new CIMSchemaManipulation(
			    getDefaults(intrinsicMethodName));

		    case NAMESPACE_MANIPULATION:
			return new CIMNamespaceManipulation(
			    getDefaults(intrinsicMethodName));
		}
	    }
	}
	// A name that is no profiles key falls through to a CIMBasicRead built without a defaults
	// table.
	return new CIMBasicRead();
    }

    /*
    * Gets the functional group object corresponding to a method, taking
    * the class name in the request into account
    */
    CIMIntrinsicMethod getFunctionalGroup(Node iMethodNode,
	String intrinsicMethodName) throws CIMException, MalformedURLException
    {
	TreeWalker tw;
	Node tnode;

	// className stays null unless a ClassName or NewInstance parameter is found.
	String className = null;
	XmlInstance xmlInstance = new XmlInstance();

	// The walk covers the whole element tree under iMethodNode. When several parameters match, the
	// last one visited sets className.
	tw = new TreeWalker(iMethodNode);
	tnode = tw.getCurrent();

	// get the class name
	while(tnode != null) {
	    String tstring = tnode.getNodeName();

	    // Both parameter element kinds are inspected and told apart by their NAME attribute; the
	    // casts assume these nodes are ElementNode instances.
	    if (tstring.equals(XmlGenericId.IPARAMVALUE) ||
		tstring.equals(XmlGenericId.PARAMVALUE))
	    {
		if ("ClassName".equals(((ElementNode)tnode).getAttribute("NAME"))) {
		    // For ClassName, the first child element carries the class name in its own NAME
		    // attribute.
		    className = ((ElementNode)xmlInstance.getFirstChildElement(tnode)).getAttribute("NAME");
		}
		else if ("NewInstance".equals(((ElementNode)tnode).getAttribute("NAME"))) {
		    // The instance element carries the class name in its CLASSNAME attribute.
		    className = ((ElementNode)xmlInstance.getFirstChildElement(tnode)).getAttribute("CLASSNAME");
		}
	    }
	    // The loop ends once getNextElement returns null.
	    tnode = tw.getNextElement(null);
	}

	// compensate for intrinsic method isomorphism
	if ("__Namespace".equals(className)) {
	    if ("EnumerateInstanceNames".equalsIgnoreCase(intrinsicMethodName)) {
		return getFunctionalGroup("EnumerateNamespaceNames");
	    }
	    if ("CreateInstance".equalsIgnoreCase(intrinsicMethodName)) {
		return getFunctionalGroup("CreateNamespace");
	    }
	    // className comes only from ClassName or NewInstance parameters, so DeleteInstance is
	    // rerouted only when one of those names "__Namespace".
	    if ("DeleteInstance".equalsIgnoreCase(intrinsicMethodName)) {
		return getFunctionalGroup("DeleteNamespace");
	    }
	}

	// if no compensations have been made, return the normal group
	return getFunctionalGroup(intrinsicMethodName);
    }

    /*
    * Gets the names of the input parameters for an intrinsic CIM method.
    * @param methodSpec the name of a CIM method.
    * @return a Vector of the names of the input parameters.
    */
    Vector getInputParameters(String methodSpec) {
	Vector pairs;
	StringTokenizer st1, st2;

	pairs = new Vector();
	// The name is canonicalized here, and again inside getMethodSpec, so any letter case works.
	// The name must have spec text in methodSpec for the tokenizer below to get a string.
	methodSpec = getName(methodSpec);
	st1 = new StringTokenizer(getMethodSpec(methodSpec), "\n", true);
	while(st1.hasMoreElements()) {
	    String tstring = st1.nextToken();

	    // Each parameter line starts with a bracket beginning "[IN", so every input parameter,
	    // optional or not, is collected in spec order. GetClass gives ClassName, LocalOnly,
	    // IncludeQualifiers, IncludeClassOrigin and PropertyList, while EnumerateQualifiers gives
	    // an empty Vector.
	    if (tstring.indexOf("[IN") > -1) {
		// Whitespace splitting assumes the bracket and the type are single words. "[IN]
		// <className> ClassName," yields the third token "ClassName,", and its comma is stripped
		// below.
		st2 = new StringTokenizer(tstring.trim());
		st2.nextElement();			// shift past [IN] etc.
		st2.nextElement();			// shift past type
		
		// get the variable name
		tstring = st2.nextElement().toString();
		tstring = trimPunc(tstring.trim());
		pairs.addElement(tstring);
	    }
	}
	return pairs;
    }

    /*
    * Gets the name of an intrinsic CIM method.
    * @param methodSpec the specification for a CIM method.
    * @return the method name corresponding to the method spec.
    */
    String getMethodName(String methodSpec) {
	String tstring;

	// Example: "\n<class>* EnumerateClasses (\n\t..." is cut before " (\n" and trimmed to
	// "<class>* EnumerateClasses", and the word after the last space, "EnumerateClasses", is kept.
	// Text without " (\n" makes indexOf return -1, and substring then throws.
	tstring = methodSpec.substring(0, methodSpec.indexOf(" (\n")).trim();
	tstring = tstring.substring(tstring.lastIndexOf(" ")).trim();

	return tstring;
    }

    /*
    * Gets a list of the names of all known intrinsic CIM method.
    */
    Enumeration getMethodNames() {
	// Holds the 23 spec names plus the three namespace pseudo-names, in Hashtable order rather
	// than spec order.
	return profiles.keys();
    }

    /*
    * Gets the specification for an intrinsic CIM method.
    * @param methodName the name of a CIM method.
    * @return the specification for the method, or null if none matches.
    */
    String getMethodSpec(String methodName) {
	// The nextToken("\r") call switches the delimiter set to "\r" for this and all later calls.
	// Because delimiters are returned as tokens, calls alternate between a whole spec and the "\r"
	// itself.
	StringTokenizer st = new StringTokenizer(methodSpec, delims, true);
	String tstring = null;
	while(st.hasMoreElements()) {
	    tstring = st.nextToken("\r");

	    // The pattern wraps the canonical name in a leading space and a trailing " (\n", so "
	    // Associators (\n" cannot match AssociatorNames and " EnumerateClasses (\n" cannot match
	    // EnumerateClassNames. An unknown name canonicalizes to null, the pattern becomes " null
	    // (\n", and nothing matches.
	    if (tstring.indexOf(" " + getName(methodName) + " (\n") > -1)
		return tstring;
	}

	// Also reached for the namespace pseudo-names, which are profiles keys but have no spec text.
	return null;
    }

    /*
    * Gets the complete specifications for the entire set of intrinsic CIM
    * methods.
    * @return the specifications for the entire set of intrinsic CIM methods.
    */
    String getMethodSpecs() {
	return methodSpec;
    }

    /*
    * Gets the properly cased name of an intrinsic CIM method.
    * @param methodName the name of a CIM method.
    * @return a the properly cased name for the method.
    */
    private String getName(String methodName) {
	Enumeration profileKeys;

	profileKeys = profiles.keys();

	while(profileKeys.hasMoreElements()) {
	    String key = profileKeys.nextElement().toString();
	    // The comparison ignores case but does not trim: "getclass" returns "GetClass", while "
	    // GetClass" returns null. Callers need the returned spelling because the spec text and
	    // both tables use it.
	    if (methodName.equalsIgnoreCase(key))
		return key;
	}
	return null;
    }

    /*
    * Gets the return type.
    * @param methodSpec the name of a CIM method.
    * @return the return type of the method.
    */
    String getReturnType(String methodSpec) {
	// Example: the GetInstance spec "\n<instance> GetInstance (..." gives "\n<instance>" before
	// the first space, trimmed to "<instance>". Suffixes are kept, so EnumerateClasses gives
	// "<class>*" and GetProperty gives "<propertyValue>?". The name must have spec text, since
	// substring is called on the result.
	methodSpec = getMethodSpec(getName(methodSpec));
	return methodSpec.substring(0, methodSpec.indexOf(" ")).trim();
    }

    /*
    * Determines whether a specified CIM method is known.
    * @param methodName the name of a CIM method.
    */
    boolean isIntrinsicMethod(String intrinsicMethodName) {
	Enumeration profileKeys;

	profileKeys = profiles.keys();

	while(profileKeys.hasMoreElements()) {
	    String key = profileKeys.nextElement().toString().trim();

	    // Any profiles key counts when letter case is ignored, so the namespace pseudo-names are
	    // also reported as known.
	    if (intrinsicMethodName.equalsIgnoreCase(key)) return true;
	}

	return false;
    }

    /*
    * Strips off unwanted characters in a string.
    */
    private String trimPunc(String source) {
	StringBuffer write = new StringBuffer(source.length());

	// Only commas are dropped; spaces, brackets and "=" are kept. For example,
	// "[IN,OPTIONAL,NULL]" becomes "[INOPTIONALNULL]" and "ClassName," becomes "ClassName".
	for(int i = 0; i < source.length(); i++) {
	    switch(source.charAt(i)) {
		case ',':
		    break;

		default:
		    // include the character
		    write.append(source.charAt(i));
	    }
	}
	return write.toString();
    }
}
