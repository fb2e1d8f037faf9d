/*
 * Holds a plain-text catalogue of the intrinsic CIM operations and parses it on demand to answer
 * questions about them. Each block of the catalogue, separated by \r, gives a return type, an
 * operation name, its [IN] parameters with optional defaults, and the CIM_ERR codes it may raise.
 * The constructor splits the text into blocks and files each operation name under a
 * functional-group code and a table of parameter defaults, both kept in static maps. The other
 * methods match a caller's name case-insensitively against those keys and re-scan the catalogue
 * text for that operation's block. From it they derive the return type, the parameter names, the
 * defaults, or a group object built with those defaults.
 */
package com.sun.wbem.cim;

import java.net.MalformedURLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The lookup methods read static tables that only the constructor fills, so an instance must be
 * created before any of them is called; until then no operation is known and getName returns null.
 */
class CIMMethodSpecification {

    /**
     * Parsing depends on this exact layout. Blocks are split by \r, with none after the last. Each
     * block begins with the return type, one space, the name and " (\n". Each parameter sits on
     * its own line as a bracketed qualifier list with no spaces, a type, the name and an optional
     * "= default", and a comma ends every parameter but the last. Changing spacing or separators
     * here breaks getMethodName, getMethodSpec, defaults and getInputParameters.
     */
    static final String methodSpec =
        "<class> GetClass (\n" +
        "	[IN] <className> ClassName,\n" +
        "	[IN,OPTIONAL] boolean LocalOnly = true,\n" +
        "	[IN,OPTIONAL] boolean IncludeQualifiers = true,\n" +
        "	[IN,OPTIONAL] boolean IncludeClassOrigin = false,\n" +
        "	[IN,OPTIONAL,NULL] string PropertyList [] = NULL\n" +
        ")\n" +
        "* CIM_ERR_ACCESS_DENIED\n" +
        "* CIM_ERR_INVALID_NAMESPACE\n" +
        "* CIM_ERR_INVALID_PARAMETER (including missing, duplicate, " +
        "unrecognized or otherwise incorrect parameters)\n" +
        "* CIM_ERR_NOT_FOUND (the request CIM Class does not exist in the specified " +
        "namespace)\n" +
        "* CIM_ERR_FAILED (some other unspecified error occurred)" +
        "\r" +
        "<instance> GetInstance (\n" +
        "	[IN] <instanceName> InstanceName,\n" +
        "	[IN,OPTIONAL] boolean LocalOnly = true,\n" +
        "	[IN,OPTIONAL] boolean IncludeQualifiers = false,\n" +
        "	[IN,OPTIONAL] boolean IncludeClassOrigin = false,\n" +
        "	[IN,OPTIONAL,NULL] string PropertyList [] = NULL\n" +
        ")\n" +
        "* CIM_ERR_ACCESS_DENIED\n" +
        "* CIM_ERR_INVALID_NAMESPACE\n" +
        "* CIM_ERR_INVALID_PARAMETER (including missing, duplicate, " +
        "unrecognized or otherwise incorrect parameters)\n" +
        "* CIM_ERR_INVALID_CLASS (the CIM Class " +
        "does not exist in the specified namespace)\n" +
        "* CIM_ERR_NOT_FOUND (the CIM Class does exist, but the requested " +
        "CIM Instance does not exist in the specified namespace)\n" +
        "* CIM_ERR_FAILED (some other unspecified error occurred)" +
        "\r" +
        "void DeleteClass (\n" +
        "	[IN] <className> ClassName\n" +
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
        "* CIM_ERR_FAILED (some other unspecified error occurred)" +
        "\r" +
        "void DeleteInstance (\n" +
        "	[IN] <instanceName> InstanceName\n" +
        ")\n" +
        "* CIM_ERR_ACCESS_DENIED\n" +
        "* CIM_ERR_NOT_SUPPORTED\n" +
        "* CIM_ERR_INVALID_NAMESPACE\n" +
        "* CIM_ERR_INVALID_PARAMETER (including missing, duplicate, " +
        "unrecognized or otherwise incorrect parameters)\n" +
        "* CIM_ERR_INVALID_CLASS (the CIM Class " +
        "does not exist in the specified namespace)\n" +
        "* CIM_ERR_NOT_FOUND (the CIM Class does exist, but the requested " + 
        "CIM Instance does not exist in the specified namespace)\n" +
        "* CIM_ERR_FAILED (some other unspecified error occurred)" +
        "\r" +
        "void CreateClass (\n" +
        "	[IN] <class> NewClass\n" +
        ")\n" +
        "* CIM_ERR_ACCESS_DENIED\n" +
        "* CIM_ERR_NOT_SUPPORTED\n" +
        "* CIM_ERR_INVALID_NAMESPACE\n" +
        "* CIM_ERR_INVALID_PARAMETER (including missing, duplicate, " +
        "unrecognized or otherwise incorrect parameters)\n" +
        "* CIM_ERR_ALREADY_EXISTS (the CIM Class already exists)\n" +
        "* CIM_ERR_INVALID_SUPERCLASS (the putative CIM Class declares " + 
        "a non-existent superclass)\n" +
        "* CIM_ERR_FAILED (some other unspecified error occurred)" +
        "\r" +
        "<instanceName> CreateInstance (\n" +
        "	[IN] <instance> NewInstance\n" +
        ")\n" +
        "* CIM_ERR_ACCESS_DENIED\n" +
        "* CIM_ERR_NOT_SUPPORTED\n" +
        "* CIM_ERR_INVALID_NAMESPACE\n" +
        "* CIM_ERR_INVALID_PARAMETER (including missing, duplicate, " +
        "unrecognized or otherwise incorrect parameters)\n" +
        "* CIM_ERR_INVALID_CLASS (the CIM Class " +
        "of which this is to be a new Instance does not exist)\n" +
        "* CIM_ERR_ALREADY_EXISTS (the CIM Instance already exists)\n" +
        "* CIM_ERR_FAILED (some other unspecified error occurred)" +
        "\r" +
        "void ModifyClass (\n" +
        "	[IN] <class> ModifiedClass\n" +
        ")\n" +
        "* CIM_ERR_ACCESS_DENIED\n" +
        "* CIM_ERR_NOT_SUPPORTED\n" +
        "* CIM_ERR_INVALID_NAMESPACE\n" +
        "* CIM_ERR_INVALID_PARAMETER (including missing, duplicate, " +
        "unrecognized or otherwise incorrect parameters)\n" +
        "* CIM_ERR_NOT_FOUND (the CIM Class does not exist)\n" +  
        "* CIM_ERR_INVALID_SUPERCLASS (the putative CIM Class declares " +
        "a non-existent or incorrect superclass)\n" +
        "* CIM_ERR_CLASS_HAS_CHILDREN (the modification could not be " +
        "performed because it was not possible to update the subclasses " +
        "of the Class in a consistent fashion)\n" +
        "* CIM_ERR_CLASS_HAS_INSTANCES (the modification could not be " +
        "performed because it was not possible to update the instances of " +
        "the Class in a consistent fashion)\n" +
        "* CIM_ERR_FAILED (some other unspecified error occurred)" +
        "\r" +
        "void ModifyInstance (\n" +
        "	[IN] <namedInstance> ModifiedInstance\n" +
        ")\n" +
        "* CIM_ERR_ACCESS_DENIED\n" +
        "* CIM_ERR_NOT_SUPPORTED\n" +
        "* CIM_ERR_INVALID_NAMESPACE\n" +
        "* CIM_ERR_INVALID_PARAMETER (including missing, duplicate, " +
        "unrecognized or otherwise incorrect parameters)\n" +
        "* CIM_ERR_INVALID_CLASS (the CIM Class " +
        "of which this is to be a new Instance does not exist)\n" +
        "* CIM_ERR_NOT_FOUND (the CIM Instance does not exist)" +
        "\r" +
        "<class>* EnumerateClasses (\n" +
        "	[IN,OPTIONAL,NULL] <className> ClassName = NULL,\n" +
        "	[IN,OPTIONAL] boolean DeepInheritance = false,\n" +
        "	[IN,OPTIONAL] boolean LocalOnly = true,\n" +
        "	[IN,OPTIONAL] boolean IncludeQualifiers = true,\n" +
        "	[IN,OPTIONAL] boolean IncludeClassOrigin = false\n" +
        ")\n" +
        "* CIM_ERR_ACCESS_DENIED\n" +
        "* CIM_ERR_NOT_SUPPORTED\n" +
        "* CIM_ERR_INVALID_NAMESPACE\n" +
        "* CIM_ERR_INVALID_PARAMETER (including missing, duplicate, " +
        "unrecognized or otherwise incorrect parameters)\n" +
        "* CIM_ERR_INVALID_CLASS (the CIM Class that is the basis " +
        "for this enumeration does not exist)\n" +
        "* CIM_ERR_FAILED (some other unspecified error occurred)" +
        "\r" +
        "<className>* EnumerateClassNames (\n" +
        "	[IN,OPTIONAL,NULL] <className> ClassName = NULL,\n" +
        "	[IN,OPTIONAL] boolean DeepInheritance = false\n" +
        ")\n" +
        "* CIM_ERR_ACCESS_DENIED\n" +
        "* CIM_ERR_NOT_SUPPORTED\n" +
        "* CIM_ERR_INVALID_NAMESPACE\n" +
        "* CIM_ERR_INVALID_PARAMETER (including missing, duplicate, " +
        "unrecognized or otherwise incorrect parameters)\n" +
        "* CIM_ERR_INVALID_CLASS (the CIM Class that is the basis " +
        "for this enumeration does not exist)\n" +
        "* CIM_ERR_FAILED (some other unspecified error occurred)" +
        "\r" +
        "<namedInstance>* EnumerateInstances (\n" +
        "	[IN] <className> ClassName,\n" +
        "	[IN,OPTIONAL] boolean LocalOnly = true,\n" +
        "	[IN,OPTIONAL] boolean DeepInheritance = true,\n" +
        "	[IN,OPTIONAL] boolean IncludeQualifiers = false,\n" +
        "	[IN,OPTIONAL] boolean IncludeClassOrigin = false,\n" +
        "	[IN,OPTIONAL,NULL] string PropertyList [] = NULL\n" +
        ")\n" +
        "* CIM_ERR_ACCESS_DENIED\n" +
        "* CIM_ERR_NOT_SUPPORTED\n" +
        "* CIM_ERR_INVALID_NAMESPACE\n" +
        "* CIM_ERR_INVALID_PARAMETER (including missing, duplicate, " +
        "unrecognized or otherwise incorrect parameters)\n" +
        "* CIM_ERR_INVALID_CLASS (the CIM Class that is the basis " +
        "for this enumeration does not exist)\n" +
        "* CIM_ERR_FAILED (some other unspecified error occurred)" +
        "\r" +
        "<instanceName>* EnumerateInstanceNames (\n" +
        "	[IN] <className> ClassName\n" +
        ")\n" +
        "* CIM_ERR_ACCESS_DENIED\n" +
        "* CIM_ERR_NOT_SUPPORTED\n" +
        "* CIM_ERR_INVALID_NAMESPACE\n" +
        "* CIM_ERR_INVALID_PARAMETER (including missing, duplicate, " +
        "unrecognized or otherwise incorrect parameters)\n" +
        "* CIM_ERR_INVALID_CLASS (the CIM Class that is the basis " +
        "for this enumeration does not exist)\n" +
        "* CIM_ERR_FAILED (some other unspecified error occurred)" +
        "\r" +
        "<object>* ExecQuery (\n" +
        "	[IN] string QueryLanguage,\n" +
        "	[IN] string Query\n" +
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
        "* CIM_ERR_FAILED (some other unspecified error occurred)" +
        "\r" +
        "<objectWithPath>* Associators (\n" +
        "	[IN] <objectName> ObjectName,\n" +
        "	[IN,OPTIONAL,NULL] <className> AssocClass = NULL,\n" +
        "	[IN,OPTIONAL,NULL] <className> ResultClass = NULL,\n" +
        "	[IN,OPTIONAL,NULL] string Role = NULL,\n" +
        "	[IN,OPTIONAL,NULL] string ResultRole = NULL,\n" +
        "	[IN,OPTIONAL] boolean IncludeQualifiers = false,\n" +
        "	[IN,OPTIONAL] boolean IncludeClassOrigin = false,\n" +
        "	[IN,OPTIONAL,NULL] string PropertyList [] = NULL\n" +
        ")\n" +
        "* CIM_ERR_ACCESS_DENIED\n" +
        "* CIM_ERR_NOT_SUPPORTED\n" +
        "* CIM_ERR_INVALID_NAMESPACE\n" +
        "* CIM_ERR_INVALID_PARAMETER (including missing, duplicate, " +
        "unrecognized or otherwise incorrect parameters)\n" +
        "* CIM_ERR_FAILED (some other unspecified error occurred)" +
        "\r" +
        "<objectPath>* AssociatorNames (\n" +
        "	[IN] <objectName> ObjectName,\n" +
        "	[IN,OPTIONAL,NULL] <className> AssocClass = NULL,\n" +
        "	[IN,OPTIONAL,NULL] <className> ResultClass = NULL,\n" +
        "	[IN,OPTIONAL,NULL] string Role = NULL,\n" +
        "	[IN,OPTIONAL,NULL] string ResultRole = NULL\n" +
        ")\n" +
        "* CIM_ERR_ACCESS_DENIED\n" +
        "* CIM_ERR_NOT_SUPPORTED\n" +
        "* CIM_ERR_INVALID_NAMESPACE\n" +
        "* CIM_ERR_INVALID_PARAMETER (including missing, duplicate, " +
        "unrecognized or otherwise incorrect parameters)\n" +
        "* CIM_ERR_FAILED (some other unspecified error occurred)" +
        "\r" +
        "<objectWithPath>* References (\n" +
        "	[IN] <objectName> ObjectName,\n" +
        "	[IN,OPTIONAL,NULL] <className> ResultClass = NULL,\n" +
        "	[IN,OPTIONAL,NULL] string Role = NULL,\n" +
        "	[IN,OPTIONAL] boolean IncludeQualifiers = false,\n" +
        "	[IN,OPTIONAL] boolean IncludeClassOrigin = false,\n" +
        "	[IN,OPTIONAL,NULL] string PropertyList [] = NULL\n" +
        ")\n" +
        "* CIM_ERR_ACCESS_DENIED\n" +
        "* CIM_ERR_NOT_SUPPORTED\n" +
        "* CIM_ERR_INVALID_NAMESPACE\n" +
        "* CIM_ERR_INVALID_PARAMETER (including missing, duplicate, " +
        "unrecognized or otherwise incorrect parameters)\n" +
        "* CIM_ERR_FAILED (some other unspecified error occurred)" +
        "\r" +
        "<objectPath>* ReferenceNames (\n" +
        "	[IN] <objectName> ObjectName,\n" +
        "	[IN,OPTIONAL,NULL] <className> ResultClass = NULL,\n" +
        "	[IN,OPTIONAL,NULL] string Role = NULL\n" +
        ")\n" +
        "* CIM_ERR_ACCESS_DENIED\n" +
        "* CIM_ERR_NOT_SUPPORTED\n" +
        "* CIM_ERR_INVALID_NAMESPACE\n" +
        "* CIM_ERR_INVALID_PARAMETER (including missing, duplicate, " +
        "unrecognized or otherwise incorrect parameters)\n" +
        "* CIM_ERR_FAILED (some other unspecified error occurred)" +
        "\r" +
        "<propertyValue>? GetProperty (\n" +
        "	[IN] <instanceName> InstanceName,\n" +
        "	[IN] string PropertyName\n" +
        ")\n" +
        "* CIM_ERR_ACCESS_DENIED\n" +
        "* CIM_ERR_INVALID_NAMESPACE\n" +
        "* CIM_ERR_INVALID_PARAMETER (including missing, duplicate, " +
        "unrecognized or otherwise incorrect parameters)\n" +
        "* CIM_ERR_INVALID_CLASS (the CIM Class " +
        "does not exist in the specified namespace)\n" +
        "* CIM_ERR_NOT_FOUND (the CIM Class does exist, but the requested " + 
        "CIM Instance does not exist in the specified namespace)\n" +
        "* CIM_ERR_NO_SUCH_PROPERTY (the CIM Instance does exist, " +
        "but the requested Property does not)\n" +
        "* CIM_ERR_FAILED (some other unspecified error occurred)" +
        "\r" +
        "void SetProperty (\n" +
        "	[IN] <instanceName> InstanceName,\n" +
        "	[IN] string PropertyName,\n" +
        "	[IN,OPTIONAL,NULL] <propertyValue> NewValue = NULL\n" +
        ")\n" +
        "* CIM_ERR_ACCESS_DENIED\n" +
        "* CIM_ERR_NOT_SUPPORTED\n" +
        "* CIM_ERR_INVALID_NAMESPACE\n" +
        "* CIM_ERR_INVALID_PARAMETER (including missing, duplicate, " +
        "unrecognized or otherwise incorrect parameters)\n" +
        "* CIM_ERR_INVALID_CLASS (the CIM Class " +
        "does not exist in the specified namespace)\n" +
        "* CIM_ERR_NOT_FOUND (the CIM Class does exist, but the requested " + 
        "CIM Instance does not exist in the specified namespace)\n" +
        "* CIM_ERR_NO_SUCH_PROPERTY (the CIM Instance does exist, " +
        "but the requested Property does not)\n" +
        "* CIM_ERR_TYPE_MISMATCH (the supplied value is incompatible with " + 
        "the type of the Property)\n" +
        "* CIM_ERR_FAILED (some other unspecified error occurred)" +
        "\r" +
        "<qualifierDecl> GetQualifier (\n" +
        "	[IN] string QualifierName\n" +
        ")\n" +
        "* CIM_ERR_ACCESS_DENIED\n" +
        "* CIM_ERR_NOT_SUPPORTED\n" +
        "* CIM_ERR_INVALID_NAMESPACE\n" +
        "* CIM_ERR_INVALID_PARAMETER (including missing, duplicate, " +
        "unrecognized or otherwise incorrect parameters)\n" +
        "* CIM_ERR_NOT_FOUND (the requested Qualifier declaration did " + 
        "not exist)\n" +
        "* CIM_ERR_FAILED (some other unspecified error occurred)" +
        "\r" +
        "void SetQualifier (\n" +
        "	[IN] <qualifierDecl> QualifierDeclaration\n" +
        ")\n" +
        "* CIM_ERR_ACCESS_DENIED\n" +
        "* CIM_ERR_NOT_SUPPORTED\n" +
        "* CIM_ERR_INVALID_NAMESPACE\n" +
        "* CIM_ERR_INVALID_PARAMETER (including missing, duplicate, " +
        "unrecognized or otherwise incorrect parameters)\n" +
        "* CIM_ERR_FAILED (some other unspecified error occurred)" +
        "\r" +
        "void DeleteQualifier (\n" +
        "	[IN] string QualifierName\n" +
        ")\n" +
        "* CIM_ERR_ACCESS_DENIED\n" +
        "* CIM_ERR_NOT_SUPPORTED\n" +
        "* CIM_ERR_INVALID_NAMESPACE\n" +
        "* CIM_ERR_INVALID_PARAMETER (including missing, duplicate, " +
        "unrecognized or otherwise incorrect parameters)\n" +
        "* CIM_ERR_NOT_FOUND (the requested Qualifier declaration did " + 
        "not exist)\n" +
        "* CIM_ERR_FAILED (some other unspecified error occurred)" +
        "\r" +
        "<qualifierDecl>* EnumerateQualifiers (\n" +
        ")\n" +
        "* CIM_ERR_ACCESS_DENIED\n" +
        "* CIM_ERR_NOT_SUPPORTED\n" +
        "* CIM_ERR_INVALID_NAMESPACE\n" +
        "* CIM_ERR_INVALID_PARAMETER (including missing, duplicate, " +
        "unrecognized or otherwise incorrect parameters)\n" +
        "* CIM_ERR_FAILED (some other unspecified error occurred)";

    /**
     * Starting delimiters for the tokenizer in getMethodSpec; they hold only until its first
     * nextToken("\r") call replaces them with \r alone.
     */
    final static String delims = "\t\n\r";

    final static String PROTOCOLVERSION = "1.0";

    /**
     * Functional-group codes stored in profiles and switched on in getFunctionalGroup; each value
     * must stay distinct, since the switch picks the group by value alone.
     */
    private static final int ASSOCIATION_TRAVERSAL = 0;
    private static final int BASIC_READ = 1;
    private static final int BASIC_WRITE = 2;
    private static final int INSTANCE_MANIPULATION = 3;
    private static final int QUALIFIER_DECLARATION = 4;
    private static final int QUERY_EXECUTION = 5;
    private static final int SCHEMA_MANIPULATION = 6;

    /**
     * Both maps are static, keyed by the operation name exactly as it is spelled in methodSpec,
     * and filled by the constructor; each new instance writes the same entries again. profiles
     * maps a name to its group code; defaults maps it to a table from optional parameter name to
     * default text.
     */
    private static Hashtable profiles = new Hashtable(23);
    private static Hashtable defaults = new Hashtable(23);

/**
 * Constructor for CIMMethodSpecification.
 */
CIMMethodSpecification() {
    // Splitting on \r alone yields one token per operation block, each still holding its parameter
    // and error lines.
    StringTokenizer st = new StringTokenizer(methodSpec, "\r");
    while (st.hasMoreElements()) {
        String method = (String)st.nextElement();
        method = getMethodName(method);
        // Every operation in methodSpec has a branch here, 23 in all; SetProperty is the only one
        // placed in BASIC_WRITE.
        if(method.equals("AssociatorNames")) {
            profiles.put(method, new Integer(CIMMethodSpecification.ASSOCIATION_TRAVERSAL));
        } else if(method.equals("Associators")) {
            profiles.put(method, new Integer(CIMMethodSpecification.ASSOCIATION_TRAVERSAL));
        } else if(method.equals("CreateClass")) {
            profiles.put(method, new Integer(CIMMethodSpecification.SCHEMA_MANIPULATION));
        } else if(method.equals("CreateInstance")) {
            profiles.put(method, new Integer(CIMMethodSpecification.INSTANCE_MANIPULATION));
        } else if(method.equals("DeleteClass")) {
            profiles.put(method, new Integer(CIMMethodSpecification.SCHEMA_MANIPULATION));
        } else if(method.equals("DeleteInstance")) {
            profiles.put(method, new Integer(CIMMethodSpecification.INSTANCE_MANIPULATION));
        } else if(method.equals("DeleteQualifier")) {
            profiles.put(method, new Integer(CIMMethodSpecification.QUALIFIER_DECLARATION));
        } else if(method.equals("EnumerateClasses")) {
            profiles.put(method, new Integer(CIMMethodSpecification.BASIC_READ));
        } else if(method.equals("EnumerateClassNames")) {
            profiles.put(method, new Integer(CIMMethodSpecification.BASIC_READ));
        } else if(method.equals("EnumerateInstanceNames")) {
            profiles.put(method, new Integer(CIMMethodSpecification.BASIC_READ));
        } else if(method.equals("EnumerateInstances")) {
            profiles.put(method, new Integer(CIMMethodSpecification.BASIC_READ));
        } else if(method.equals("EnumerateQualifiers")) {
            profiles.put(method, new Integer(CIMMethodSpecification.QUALIFIER_DECLARATION));
        } else if(method.equals("ExecQuery")) {
            profiles.put(method, new Integer(CIMMethodSpecification.QUERY_EXECUTION));
        } else if(method.equals("GetClass")) {
            profiles.put(method, new Integer(CIMMethodSpecification.BASIC_READ));
        } else if(method.equals("GetInstance")) {
            profiles.put(method, new Integer(CIMMethodSpecification.BASIC_READ));
        } else if(method.equals("GetProperty")) {
            profiles.put(method, new Integer(CIMMethodSpecification.BASIC_READ));
        } else if(method.equals("GetQualifier")) {
            profiles.put(method, new Integer(CIMMethodSpecification.QUALIFIER_DECLARATION));
        } else if(method.equals("ModifyClass")) {
            profiles.put(method, new Integer(CIMMethodSpecification.SCHEMA_MANIPULATION));
        } else if(method.equals("ModifyInstance")) {
            profiles.put(method, new Integer(CIMMethodSpecification.INSTANCE_MANIPULATION));
        } else if(method.equals("ReferenceNames")) {
            profiles.put(method, new Integer(CIMMethodSpecification.ASSOCIATION_TRAVERSAL));
        } else if(method.equals("References")) {
            profiles.put(method, new Integer(CIMMethodSpecification.ASSOCIATION_TRAVERSAL));
        } else if(method.equals("SetProperty")) {
            profiles.put(method, new Integer(CIMMethodSpecification.BASIC_WRITE));
        } else if(method.equals("SetQualifier")) {
            profiles.put(method, new Integer(CIMMethodSpecification.QUALIFIER_DECLARATION));
        }

        // The profile entry must already be written at this point, because defaults reaches the
        // block through getMethodSpec, which resolves the name only against keys already in
        // profiles.
        defaults.put(method, defaults(method));
    }
}

// Maps each optional parameter of the method to its default value.
private Hashtable defaults(String method) {
    Hashtable hshTab = new Hashtable(5);
    String spec = getMethodSpec(method);

    // Returning the \n delimiters as tokens does no harm, since only lines containing ",OPTIONAL"
    // are used; required [IN] lines, the closing parenthesis and error lines are skipped.
    StringTokenizer st = new StringTokenizer(spec, "\n", true);

    while(st.hasMoreElements()) {
        String line = st.nextToken();

        // Worked trace: "\t[IN,OPTIONAL] boolean LocalOnly = true," is trimmed and split at = into
        // "[IN,OPTIONAL] boolean LocalOnly " and " true,". The first becomes "[INOPTIONAL] boolean
        // LocalOnly" after trimPunc, and the text after its last space gives LocalOnly. The second
        // gives true.
        if(line.indexOf(",OPTIONAL") > -1) {
            StringTokenizer parm = new StringTokenizer(line.trim(), "=");
            String name = trimPunc(parm.nextToken().trim());
            // Array parameters carry " []" after the name, so that suffix is cut at the last space
            // first; otherwise the name would come out as []. "[INOPTIONALNULL] string
            // PropertyList []" becomes "[INOPTIONALNULL] string PropertyList".
            if (name.indexOf("[]") > 0)
                name = name.substring(0, name.lastIndexOf(" "));
            String vn = name.substring(name.lastIndexOf(" "));
            vn = trimPunc(vn.trim());
            String dfl = "";

            // Defaults are kept as text with commas removed, so "true," is stored as true and
            // "NULL" as NULL; an optional line with no = is also recorded as NULL.
            if(parm.hasMoreTokens()) {
                dfl = parm.nextToken().trim();
                dfl = trimPunc(dfl);
            } else {
                dfl = "NULL";
            }
            // A parameter name repeated within one block would overwrite its earlier default.
            hshTab.put(vn,dfl);
        }
    }

    return(hshTab);
}

/**
 * Resolves the caller's spelling to the stored key, so "getclass" returns the GetClass table. The
 * table returned is the object held in the static map, not a copy. An operation with no optional
 * parameters, such as DeleteClass, yields an empty table.
 */
Hashtable getDefaults(String method) {
    return ((Hashtable)defaults.get(getName(method)));
}

/**
 * Scans every key for a case-insensitive match and builds the group object for that operation's
 * code, handing it the operation's default table. Example: "getproperty" matches GetProperty,
 * whose code is BASIC_READ, so a CIMBasicRead receives an empty table because GetProperty has no
 * optional parameters.
 */
CIMIntrinsicMethod getFunctionalGroup(String methodName)
  throws CIMException, MalformedURLException {
    for(Enumeration e = profiles.keys(); e.hasMoreElements();) {
	String method = e.nextElement().toString().trim();
        if(methodName.equalsIgnoreCase(method)) {
            // The default branch only leaves the switch, so the scan carries on over the remaining
            // keys.
            switch(((Integer)profiles.get(method)).intValue()) {
            case CIMMethodSpecification.ASSOCIATION_TRAVERSAL:
                return(new CIMAssociationTraversal(getDefaults(methodName)));
                
            case CIMMethodSpecification.BASIC_READ:
                return(new CIMBasicRead(getDefaults(methodName)));
                
            case CIMMethodSpecification.BASIC_WRITE:
                return(new CIMBasicWrite(getDefaults(methodName)));
            
            case CIMMethodSpecification.INSTANCE_MANIPULATION:
                return(new CIMInstanceManipulation(getDefaults(methodName)));
                
            case CIMMethodSpecification.QUALIFIER_DECLARATION:
                return(new CIMQualifierDeclaration(getDefaults(methodName)));
                
            case CIMMethodSpecification.QUERY_EXECUTION:
                return(new CIMQueryExecution(getDefaults(methodName)));
            
            case CIMMethodSpecification.SCHEMA_MANIPULATION:
                return(new CIMSchemaManipulation(getDefaults(methodName)));
                
            default:
                break;
            }
        }
    }
    
    // Reached for any name missing from profiles, including every name before the first instance
    // is constructed; this CIMBasicRead is built without a defaults table.
    return(new CIMBasicRead());
}


/**
 * Lists every [IN] parameter name, required and optional, in catalogue order. Each parameter line
 * is split on whitespace, the qualifier list and type are skipped, and the third word loses its
 * commas: "[IN] <className> ClassName," gives ClassName. This relies on the bracketed qualifiers
 * containing no spaces. EnumerateQualifiers, which has no parameters, gives an empty Vector.
 */
Vector getInputParameters(String method) {
    Vector v = new Vector();
    method = getName(method);
    String spec = getMethodSpec(method);
    StringTokenizer st = new StringTokenizer(spec, "\n", true);

    while(st.hasMoreElements()) {
        String line = st.nextToken();

        if(line.indexOf("[IN") > -1) {
            StringTokenizer parm = new StringTokenizer(line.trim());
            parm.nextElement();
            parm.nextElement();
            String name = parm.nextElement().toString();
            v.addElement(trimPunc(name.trim()));
        }
    }

    return(v);
}

/**
 * Takes one whole catalogue block, not a bare name, and returns the word just before " (\n".
 * "<propertyValue>? GetProperty (\n..." is cut to "<propertyValue>? GetProperty", and the text
 * after its last space gives GetProperty. A block without " (\n" makes indexOf return -1, and
 * substring then throws.
 */
String getMethodName(String method) {
    String name = method.substring(0, method.indexOf(" (\n")).trim();
    return(name.substring(name.lastIndexOf(" ")).trim());
}

/**
 * Enumerates the operation names as stored keys; it is empty until an instance has been
 * constructed.
 */
Enumeration getMethodNames() {
    return(profiles.keys());
}

/**
 * Returns the whole block for the named operation, error lines included, or null if no block
 * matches; an unknown name resolves to null and is searched for as " null (\n", which no block
 * contains.
 */
String getMethodSpec(String method) {
    StringTokenizer st = 
        new StringTokenizer(methodSpec, delims, true);
    String line;

    while(st.hasMoreElements()) {
        // nextToken("\r") switches the delimiter set to \r alone for this and every later call.
        // Each token is therefore a full block or, because delimiters are returned, a lone \r that
        // never matches. The leading space and the trailing " (\n" tie the match to the name slot
        // between return type and parenthesis.
        if((line = st.nextToken("\r")).indexOf(" " + getName(method) + " (\n") > -1) {
            return(line);
        }
    }

    return(null);
}

/**
 * Returns the raw catalogue with its \r block separators intact.
 */
String getMethodSpecs() {
    return(methodSpec);
}

/**
 * Maps any capitalisation of an operation name to the key stored in profiles by linear scan,
 * returning null when none matches; the other lookups call it so that callers need not match case.
 */
private String getName(String method) {
    for(Enumeration e = profiles.keys(); e.hasMoreElements();) {
	String m = e.nextElement().toString();
        if(method.equalsIgnoreCase(m)) {
            return(m);
        }
    }

    return(null);
}

/**
 * Returns everything before the block's first space, markers included. GetClass gives <class>,
 * EnumerateClasses gives <class>*, GetProperty gives <propertyValue>? and DeleteClass gives void.
 * The name must be known, since getMethodSpec returns null otherwise.
 */
String getReturnType(String method) {
    String spec = getMethodSpec(getName(method));
    return(spec.substring(0, spec.indexOf(" ")).trim());
}

/**
 * Case-insensitive membership test against the profile keys; it gives false for every name until
 * an instance has been constructed.
 */
boolean isIntrinsicMethod(String methodName) {
    for(Enumeration e = profiles.keys(); e.hasMoreElements();) {
	String method = e.nextElement().toString().trim();
        if(methodName.equalsIgnoreCase(method)) {
            return(true);
        }
    }

    return(false);
}


/**
 * Removes every comma anywhere in the string, not just at its ends, so "[IN,OPTIONAL] boolean
 * LocalOnly" becomes "[INOPTIONAL] boolean LocalOnly"; brackets, spaces and all other characters
 * are kept.
 */
private String trimPunc(String str) {
  StringBuffer sb = new StringBuffer(str.length());

  for (int i = 0; i < str.length(); i++) {
	switch(str.charAt(i)) {
	    case ',':
		break;
	    default:
		sb.append(str.charAt(i));
	}
  }

  return (sb.toString());
}
}
