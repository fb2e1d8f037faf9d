package com.sun.management.viperimpl.rmic2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import sun.rmi.rmic.BatchEnvironment;
import sun.rmi.rmic.Constants;
import sun.rmi.rmic.IndentingWriter;
import sun.rmi.rmic.RemoteClass;
import sun.rmi.rmic.RemoteClass$Method;
import sun.tools.java.ClassDeclaration;
import sun.tools.java.ClassDefinition;
import sun.tools.java.ClassFile;
import sun.tools.java.ClassNotFound;
import sun.tools.java.Identifier;
import sun.tools.java.MemberDefinition;

/**
  * Code Generator. 
  *
  */
public class Generator implements Constants {
	/** environment */
	private BatchEnvironment env;

	/** The remote class to generate code for. */
	private RemoteClass remoteClass;
	
	/** The version of the stub protocol to generate for. */
	private int version;

	/** The remote methods of the remote class. */
	private RemoteClass$Method remoteMethods[];

	/** The name of the remote class. */
	private Identifier remoteClassName;

	/** The generated class name of the agent. */
	private Identifier agentClassName;

	/** The generated class name of the container. */
	private Identifier containerClassName;

	/** The generated class name of the container interface. */
	private Identifier interfaceClassName;

	/** The generated field names for the Method objects for
	 * each of the remote methods. */
	private String methodFieldNames[];

	/** The ClassDefinition for java.lang.Exception. */
	private ClassDefinition defException;

	/** The ClassDefinition for java.rmi.RemoteException. */
	private ClassDefinition defRemoteException;

	/** The ClassDefinition for java.lang.RuntimeException. */
	private ClassDefinition defRuntimeException;

	/** Creates a new instance of the Generator object.
	 * @param env BatchEnvironment 
	 * @param remoteClass RemoteClass 
	 * @param version int 
	 * @exception ClassNotFound 
	 */
	private Generator (BatchEnvironment env, RemoteClass remoteClass, int version)
		throws ClassNotFound
	{
		this.env = env;
		this.remoteClass = remoteClass;
		this.version = version;

		remoteMethods = remoteClass.getRemoteMethods();
		remoteClassName = remoteClass.getName();
		agentClassName = Names.agentFor(remoteClassName);
		containerClassName = Names.containerFor(remoteClassName);
		interfaceClassName = Names.interfaceFor(remoteClassName);
		methodFieldNames = nameMethodFields(remoteMethods);

		defException = ((sun.tools.javac.BatchEnvironment)env).getClassDeclaration(idJavaLangException).getClassDefinition(env);
		defRemoteException = ((sun.tools.javac.BatchEnvironment)env).getClassDeclaration(idRemoteException).getClassDefinition(env);
		defRuntimeException = ((sun.tools.javac.BatchEnvironment)env).getClassDeclaration(idJavaLangRuntimeException).getClassDefinition(env);
	}
	
	/** Turns an operation string into the remote class's top name
	 * followed by "." and the method name with its parameter list.
	 */
	private String formatMethod( String s ) {
		int e = s.indexOf( '(' );
		int b = s.substring( 0, e ).lastIndexOf( ' ' );
		return new StringBuffer()
			.append( remoteClassName.getTopName() )
			.append( "." )
			.append( s.substring( b + 1 ) )
			.toString();
	}
		
		
	/** Code generation for viper: */
	public static void generate(BatchEnvironment env, ClassDefinition cls, File destDir, int version) {
		// The definition of the remote class.
		RemoteClass remoteClass;
		
		// Lookup the RemoteClass corresponding to cls.
		remoteClass = RemoteClass.forClass(env, cls);
		if (remoteClass == null) {
			return;
		}
		
		// Get field and method name info, possibly reporting errors
		Generator cg;

		// Construct code generator.
		try {
			cg = new Generator(env, remoteClass, version);
		}
		catch (ClassNotFound e) {
			env.error(0, "rmic.class.not.found", e.name);
			return;
		}
		
		// Generate the agent.
		{
			File agentFile = getFileForClass(Names.agentFor(cls.getName()), destDir, ".java");
			env.addGeneratedFile(agentFile);
			try {
				IndentingWriter out = new IndentingWriter(
					new OutputStreamWriter(new FileOutputStream(agentFile)));
				cg.writeAgent(out);
				out.close();
				if (env.verbose()) {
					env.output(Main.getText("rmic.wrote", agentFile.getPath()));
				}
				env.parseFile(new ClassFile(agentFile));
			}
			catch (IOException e) {
				env.error(0, "cant.write", agentFile.toString());
				return;
			}
		}
			
		// Generate the interface.
		{
			File interfaceFile = getFileForClass(Names.interfaceFor(cls.getName()), destDir, ".java");
			env.addGeneratedFile(interfaceFile);
			try {
				IndentingWriter out = new IndentingWriter(
					new OutputStreamWriter(new FileOutputStream(interfaceFile)));
				cg.writeInterface(out);
				out.close();
				if (env.verbose()) {
					env.output(Main.getText("rmic.wrote", interfaceFile.getPath()));
				}
				env.parseFile(new ClassFile(interfaceFile));
			}
			catch (IOException e) {
				env.error(0, "cant.write", interfaceFile.toString());
				return;
			}
		}	
		
		// Generate container's source. 
		{
			Identifier implName = Names.containerFor(cls.getName());
			
			File implFile = getFileForClass(implName, destDir, ".java");
			if ((version == 1) || (version == 2) || (version == 3)) {
				env.addGeneratedFile(implFile);
				try {
					IndentingWriter out = new IndentingWriter(
						new OutputStreamWriter(new FileOutputStream(implFile)));
					cg.writeContainer(out);
					out.close();
					if (env.verbose()) {
						env.output(Main.getText("rmic.wrote", implFile.getPath()));
					}
					env.parseFile(new ClassFile(implFile));
				} catch (IOException e) {
					env.error(0, "cant.write", implFile.toString());
					return;
				}
			} else {
				// Remove any container source and class files
				// left over from an earlier invocation.
				
				File implClassFile = getFileForClass(implName, destDir, ".class");
				
				implFile.delete();
				implClassFile.delete();
			}
		}
	}

	/** Generate a name based on a Type. */
	private static String generateNameFromType(sun.tools.java.Type t) {
		int syntaxType = t.getTypeCode();

		switch (syntaxType) {
			case TC_BOOLEAN:
			case TC_BYTE:
			case TC_CHAR:
			case TC_SHORT:
			case TC_INT:
			case TC_LONG:
			case TC_FLOAT:
			case TC_DOUBLE:
				return t.toString();
			case TC_CLASS:
				return Names.mangleClass(t.getClassName().getName()).toString();
			case TC_ARRAY:
				return "arrayOf_" + generateNameFromType(t.getElementType());
			default:
				throw new Error("unexpected type code: " + syntaxType);
		}
	}
	
	/* Return the file in which the source for a specified class
	 * should be put.  The class name may be an inner class name,
	 * no check is made to determine if the file actually exists.
	 * If baseDir is non-null, it is used as the base directory
	 * for the source path, otherwise the current directory is used.
	 */
	private static File getFileForClass(Identifier className, File baseDir, String suffix) {
		className = Names.mangleClass(className);
		String dirName = className.getQualifier().toString().replace('.', File.separatorChar);
		String fileName = className.getName().toString() + suffix;
		
		if (baseDir != null) {
			File dir = new File(baseDir, dirName);
			
			if (!dir.exists()) {
				dir.mkdirs();
			}
			return new File(dir, fileName);
		} else {
			return new File(System.getProperty("user.dir"), fileName);
		}
	}
	
	/** Returned an array of names for the Method fields,
	 * one for each of the remote methods in the given array. */
	private static String[] nameMethodFields(RemoteClass$Method []methods) {
		String retv[] = new String[methods.length];
		for (int i = 0; i < retv.length; i++) {
			retv[i] = "$method_" + methods[i].getName() + "_" + i;
		}
		return retv;
	}
	
	/** Returned an array of names for the parameters,
	 * one for each of the arguments , unique to this method. */
	private static String[] nameParameters(sun.tools.java.Type[] params) {
		String retv[] = new String[params.length];
		for (int i = 0; i < retv.length; i++) {
			retv[i] = "$param_" + generateNameFromType(params[i]) + "_" + (i+1);
		}
		return retv;
	}

	/* Return the expression which unwraps an argument of the wrapped
	 * type implied in "t" an passes back the primitive value.  The
	 * expression refers to the value using the string "value".
	 */
	private static String unwrapArgumentCode(sun.tools.java.Type t, String value) {
		int syntaxType = t.getTypeCode();

		switch (syntaxType) {
			 case TC_ARRAY:
			 case TC_CLASS: return '(' + "(" + t + ") " + value + ')';
			case TC_BOOLEAN: return "((java.lang.Boolean) " + value + ").booleanValue()";
			   case TC_BYTE: return "((java.lang.Byte) " + value + ").byteValue()";
			   case TC_CHAR: return "((java.lang.Character) " + value + ").charValue()";
			  case TC_SHORT: return "((java.lang.Short) " + value + ").shortValue()";
			    case TC_INT: return "((java.lang.Integer) " + value + ").intValue()";
			   case TC_LONG: return "((java.lang.Long) " + value + ").longValue()";
			  case TC_FLOAT: return "((java.lang.Float) " + value + ").floatValue()";
			 case TC_DOUBLE: return "((java.lang.Double) " + value + ").doubleValue()";
			default: throw new Error("unexpected type code: " + syntaxType);
		}
	}

	/* Return the expression which wraps an argument of the primitive
	 * type implied in "t" an passes back the wrapped value.  The
	 * expression refers to the value using the string "value".
	 */
	private static String wrapArgumentCode(sun.tools.java.Type t, String value) {
		int syntaxType = t.getTypeCode();

		switch (syntaxType) {
			 case TC_ARRAY:
			 case TC_CLASS: return value;
			case TC_BOOLEAN: return "new java.lang.Boolean(" + value + ")";
			   case TC_BYTE: return "new java.lang.Byte(" + value + ")";
			   case TC_CHAR: return "new java.lang.Character(" + value + ")";
			  case TC_SHORT: return "new java.lang.Short(" + value + ")";
			    case TC_INT: return "new java.lang.Integer(" + value + ")";
			   case TC_LONG: return "new java.lang.Long(" + value + ")";
			  case TC_FLOAT: return "new java.lang.Float(" + value + ")";
			 case TC_DOUBLE: return "new java.lang.Double(" + value + ")";
			default: throw new Error("unexpected type code: " + syntaxType);
		}
	}
	
	/** Write the service's agent to start with: */
	private void writeAgent(IndentingWriter out) throws IOException {
	
		out.pln("// Agent class generated by viper rmic1.2, do not edit.");
		out.pln();

		// Use the package of the remote class.
		if (remoteClassName.isQualified()) {
			out.pln("package " + remoteClassName.getQualifier() + ";");
			out.pln();
		}
		
		// Generate the header.
		out.plnI("public final class " + Names.mangleClass(agentClassName.getName()));
		out.pln("extends com.sun.management.viperimpl.ServiceAgent");

		ClassDefinition remoteInterfaces[] = remoteClass.getRemoteInterfaces();
		if (remoteInterfaces.length > 0) {
			out.p("implements ");
			for (int i = 0; i < remoteInterfaces.length; i++) {
				if (i > 0) {
					out.p(", ");
				}
				out.p(remoteInterfaces[i].getName().toString());
			}
			out.pln();
		}
		out.pOlnI("{");

		writeAgentConstructors(out);
		out.pln();

		// Generate the remote methods
		if (remoteMethods.length > 0) {
			out.pln("// methods from remote interfaces");
			for (int i = 0; i < remoteMethods.length; i++) {
				out.pln();
				writeAgentMethod(out, i);
			}
		}

		// Generate a footer and close the file.
		out.pOln("}");
	}

	/* Write the constructors for the agent. */
	private void writeAgentConstructors(IndentingWriter out) throws IOException {
		out.pln("// constructors");
		
		// agent constructor
		out.plnI("public " + Names.mangleClass(agentClassName.getName()) + "() {");
		out.pln("super();");
		out.pOln("}");
		
	}

	/** Generate one agent method. */
	private void writeAgentMethod(IndentingWriter out, int m) throws IOException {
		// Name of the method (does not include interface name)
		Identifier          name        = remoteMethods[m].getName();
		// Type of the method.
		sun.tools.java.Type type        = remoteMethods[m].getType();
		// Array of parameter types.
		sun.tools.java.Type argumentTypes[] = type.getArgumentTypes();
		// Array of names for the parameters.
		String              argumentNames[] = nameParameters(argumentTypes);
		// The return type.
		sun.tools.java.Type returnType   = type.getReturnType();
		// The list of exceptions the method throws.
		ClassDeclaration    exceptions[] = remoteMethods[m].getExceptions();

		out.pln("// attach security token to " + type.typeString(name.toString(), true, false));

		// Print the declaration of the method.
		out.p("public " + returnType + " " + name + "(");
		
		for (int i = 0; i < argumentTypes.length; i++) {
			if (i > 0) {
				out.p(", ");
			}
			out.p(argumentTypes[i] + " " + argumentNames[i]);
		}
		out.plnI(")");

		// The call is wrapped in a try block unless one of these is already declared.
		boolean callsuper = true;
		final String superclass[] = new String [] {
			"java.lang.Exception",
			"com.sun.management.viper.VException",
			"com.sun.management.viper.services.AuthenticationException",
			"com.sun.management.viper.services.AuthenticationMessageException"
		};

		// Print the throws list, if any.
		if (exceptions.length > 0) {
			out.p("throws ");

			for (int i = 0; i < exceptions.length; i++) {
				if (i > 0) {
					out.p(", ");
				}
				out.p(exceptions[i].getName().toString());

				for( int j=0; j<superclass.length; j++ ) {
					if( exceptions[i].getName().toString().equals( superclass[ j ] ) ) {
						callsuper = false;
						break;
					}
				}
			}
			out.pln();
		}
		out.pOlnI("{");
		if( callsuper ) {
			out.plnI("try {");
		}

		// Return the result from the method on the container,
		// if result is not void.
		out.p("Object [] paramArray = { ");
		for (int i = 0; i < argumentTypes.length; i++) {
			if (i > 0) {
				out.p(", ");
			}
			out.p(wrapArgumentCode(argumentTypes[i], argumentNames[i]));
		}
		out.pln(" };");
		
		if (!returnType.isType(TC_VOID)) {
			out.p("return ");
		}
		out.p( "((" + Names.mangleClass(interfaceClassName.getName()) + ")containerStub)." + name + "(" + "getMessageToken(paramArray)" );
		for (int i = 0; i < argumentTypes.length; i++) {
			out.p(", ");
			out.p(argumentNames[i]);
		}
		out.pln(");");

		if( callsuper ) {
			out.pOlnI("} catch (com.sun.management.viper.services.AuthenticationException e) {");
			out.pln( "throw new java.rmi.RemoteException(e.getLocalizedMessage(java.util.Locale.getDefault()), e);");
			out.pOln( "}");
		}
		out.pOln("}");
	}
	
	/** Write the service's container to finish off: */
	private void writeContainer(IndentingWriter out) throws IOException {
		out.pln("// Container class generated by viper rmic1.2, do not edit.");
		out.pln();

		// Use the package of the remote class.
		if (remoteClassName.isQualified()) {
			out.pln("package " + remoteClassName.getQualifier() + ";");
			out.pln();
		}
		
		// Generate the header.
		out.plnI("public final class " + Names.mangleClass(containerClassName.getName()));
		out.pln("extends com.sun.management.viperimpl.UnicastContainer");

		ClassDefinition remoteInterfaces[] = remoteClass.getRemoteInterfaces();
		if (remoteInterfaces.length > 0) {
			out.pln("implements " + Names.mangleClass(interfaceClassName.getName()) );
		}
		out.pOlnI("{");

		writeOperationsArray(out);
		out.pln();

		if (version == 2 || version == 3) {
			out.pln("private static final long serialVersionUID = 2;");
			out.pln();
		}

		writeContainerConstructors(out);
		out.pln();

		// Generate the remote methods
		if (remoteMethods.length > 0) {
			out.pln("// methods from remote interfaces");
			for (int i = 0; i < remoteMethods.length; i++) {
				out.pln();
				writeContainerMethod(out, i);
			}
		}

		// Generate a footer and close the file.
		out.pOln("}");
	}

	/* Write the constructors. */
	private void writeContainerConstructors(IndentingWriter out) throws IOException {
		out.pln("// local reference to service bean object so doPrivileged() uses");
		out.pln( remoteClassName.getName() + " servicebean = null;" );
		out.pln();

		out.pln("// constructors");

		// normal constructor
		out.plnI("public " + Names.mangleClass(containerClassName.getName()) + "() throws java.rmi.RemoteException {");
		out.plnI( "super();" );
		out.pOlnI( "try {" );
		out.p( "bean = (com.sun.management.viper.ServiceProvider)java.beans.Beans.instantiate(" );
		out.p( "getClass().getClassLoader(), ");
		out.pln( "\"" + remoteClassName.getTopName() + "\");" );
		out.pln( "servicebean = (" + remoteClassName.getName() + ") bean;" );
		out.pOlnI( "} catch( Exception be ) {" );
		out.pln( "be.printStackTrace();" );
		out.pOln( "}" );
		out.pOln( "}" );
	}	

	/** Constructs and writes the container method stubs. */
	private void writeContainerMethod(IndentingWriter out, int m) throws IOException {
		// Name of the method (does not include interface name)
		Identifier          name        = remoteMethods[m].getName();
		// Type of the method.
		sun.tools.java.Type type        = remoteMethods[m].getType();
		// Array of parameter types.
		sun.tools.java.Type argumentTypes[] = type.getArgumentTypes();
		// Array of names for the parameters.
		String              argumentNames[] = nameParameters(argumentTypes);
		// The return type.
		sun.tools.java.Type returnType   = type.getReturnType();
		// The list of exceptions the method throws.
		ClassDeclaration    exceptions[] = remoteMethods[m].getExceptions();

		out.pOlnI("// secured implementation of " + type.typeString(name.toString(), true, false));

		// Print the declaration of the method, starting with the security token.
		out.p("public " + returnType + " " + name + "(com.sun.management.viperimpl.services.authentication.SecurityToken $extra_param_1");

		for (int i = 0; i < argumentTypes.length; i++) {
			out.p(", final ");
			out.p(argumentTypes[i] + " " + argumentNames[i]);
		}
		out.plnI(")");

		out.p("throws com.sun.management.viper.services.AuthenticationException");

		for( int i=0; i<exceptions.length; i++ ) {
			out.p( ", " );
			out.p(exceptions[i].getName().toString());
		}
		out.pln();
		out.pOlnI("{");

		// Wrap the arguments into an array.
		out.p("Object [] paramArray = { ");
		for (int i = 0; i < argumentTypes.length; i++) {
			if (i > 0) {
				out.p(", ");
			}
			out.p(wrapArgumentCode(argumentTypes[i], argumentNames[i]));
		}
		out.pln(" };");

		// Get the client's security context and run the underlying function within it.

		out.pln("java.security.AccessControlContext $acc_object_1 = getContext($extra_param_1, paramArray);");
		out.plnI("try {" );
		out.pln("Object $result_object_1 = java.security.AccessController.doPrivileged(");

		out.plnI("new java.security.PrivilegedExceptionAction() {");
		out.p("public Object run() throws ");
		for( int i=0; i<exceptions.length; i++ ) {
			if( i > 0 )
				out.p(", ");
			out.p(exceptions[i].getName().toString());
		}
		out.pln();
		out.plnI("{");

		String func = "servicebean." + name + "(";
			
		for( int i=0; i<argumentTypes.length; i++ ) {
			if( i > 0 )
				func += ", ";
			func += argumentNames[i];
		}
		func += ")";
	
		if( returnType.isType( TC_VOID ) ) {
			out.p( func );
			out.pln( ";" );
			out.pln( "return null;" );
		} else {
			out.p( "return " );
			out.p( wrapArgumentCode( returnType, func ) );
			out.pln( ";" );
		}		

		out.pOln("}"); // this is the run function


		out.pOln( "}, $acc_object_1);" );

		// Unwrap the primitive types:
		if (!returnType.isType(TC_VOID)) {
			out.p("return ");
			out.p( unwrapArgumentCode(returnType, "$result_object_1") + ";" );
			out.pln();
		}
	
		out.pOlnI("} catch (java.security.PrivilegedActionException e) {");
		for( int i=0; i<exceptions.length; i++ ) {
			out.pln("if (e.getException() instanceof " + exceptions[i].getName() + ")" );
			out.pln("\tthrow (" + exceptions[i].getName() + ") e.getException();");
		}
		out.pln();
		out.pln("throw new java.rmi.ServerException(\"Runtime exception\", e.getException());");
		out.pOln("}");
		out.pOln("}");
	}

	/* Write the remote interface which is implicitly implemented
	 * by the methods within the container.  This interface is
	 * only used for interaction for the container specified.
	 */ 
	private void writeInterface(IndentingWriter out) throws IOException {
		
		out.pln("// Remote interface of Container generated by viper rmic1.2, do not edit.");
		out.pln();

		// Use the package of the remote class.
		if (remoteClassName.isQualified()) {
			out.pln("package " + remoteClassName.getQualifier() + ";");
			out.pln();
		}
		
		// Generate the header.

		out.plnI("public interface " + Names.mangleClass(interfaceClassName.getName()));
		out.pln("extends java.rmi.Remote");
		out.pOlnI("{");

		// Generate the methods.
		if (remoteMethods.length > 0) {
			out.pln("// secured methods from remote interfaces");
			for (int i = 0; i < remoteMethods.length; i++) {
				out.pln();
				writeInterfaceMethod(out, i);
			}
		}

		// Generate a footer and close the file.
		out.pOln("}");
	}

	/** Write the hash of the remote interface.
	 */
	private void writeInterfaceHash(IndentingWriter out) throws IOException {
		out.pln("private static final long interfaceHash = " + remoteClass.getInterfaceHash() + "L;");
	}
	
	/** Write a single method of the interface declaration. */
	private void writeInterfaceMethod(IndentingWriter out, int index) throws IOException {
		// Name of the method (does not include interface name)
		Identifier          name        = remoteMethods[index].getName();
		// Type of the method.
		sun.tools.java.Type type        = remoteMethods[index].getType();
		// Array of parameter types.
		sun.tools.java.Type argumentTypes[] = type.getArgumentTypes();
		// Array of names for the parameters.
		String              argumentNames[] = nameParameters(argumentTypes);
		// The return type.
		sun.tools.java.Type returnType   = type.getReturnType();
		// The list of exceptions the method throws.
		ClassDeclaration    exceptions[] = remoteMethods[index].getExceptions();

		// Print the declaration of the method, starting with the security token.
		out.pln("// secured version of "
			+ type.typeString(name.toString(), true, false));
		out.p("public " + returnType + " " + name + "(com.sun.management.viperimpl.services.authentication.SecurityToken  $extra_param_1");
		
		for (int i = 0; i < argumentTypes.length; i++) {
				out.p(", ");
			out.p(argumentTypes[i] + " " + argumentNames[i]);
		}
		out.p(")");
		out.plnI(" ");
		out.p("throws com.sun.management.viper.services.AuthenticationException");

		// Print the throws list.
		if (exceptions.length > 0) {
			for (int i = 0; i < exceptions.length; i++) {
				out.p(", ");
				out.p(exceptions[i].getName().toString());
			}
		}
		out.pOln(";");
	}

	/** Generate the statements which push one argument onto the
	  * ObjectOutput stream.  If the Type t does not fit into one
	  * of the primitive stream methods, writeObject() is used.
	  */
	private static void writeMarshalArgument(IndentingWriter out,
											 String stream,
											 sun.tools.java.Type t,
											 String value) throws IOException {

		int syntaxType = t.getTypeCode();
		
		switch (syntaxType) {
			case TC_BOOLEAN:
				out.p(stream + ".writeBoolean(" + value + ")");
				break;
			case TC_BYTE:
				out.p(stream + ".writeByte(" + value + ")");
				break;
			case TC_CHAR:
				out.p(stream + ".writeChar(" + value + ")");
				break;
			case TC_SHORT:
				out.p(stream + ".writeShort(" + value + ")");
				break;
			case TC_INT:
				out.p(stream + ".writeInt(" + value + ")");
				break;
			case TC_LONG:
				out.p(stream + ".writeLong(" + value + ")");
				break;
			case TC_FLOAT:
				out.p(stream + ".writeFloat(" + value + ")");
				break;
			case TC_DOUBLE:
				out.p(stream + ".writeDouble(" + value + ")");
				break;
			case TC_CLASS:
			case TC_ARRAY:
				out.p(stream + ".writeObject(" + value + ")");
				break;
			default:
				throw new Error("unexpected type code: " + syntaxType);
		}
	}

	/** Generate the code which marshals each parameter
	  * to the specified stream. */
	private static void writeMarshalArguments(IndentingWriter out,
											  String stream,
											  sun.tools.java.Type argumentTypes[],
											  String argumentNames[]) throws IOException {
		if (argumentTypes.length != argumentNames.length) {
			throw new Error("paramter type and name arrays different sizes");
		}

		for (int i = 0; i < argumentTypes.length; i++) {
			writeMarshalArgument(out, stream, argumentTypes[i], argumentNames[i]);
			out.pln(";"); 
		}
	}

	/** Write the array of field names for Methods objects to be initialized
	  * in the class's static block.
	  */
	private void writeMethodFieldDeclarations(IndentingWriter out) throws IOException {
		for (int m = 0; m < methodFieldNames.length; m++) {
			out.pln("private static java.lang.reflect.Method " + methodFieldNames[m] + ";");
		}
	}

	/** Write the the statements which populate the field names
	  * for the Method objects.  These statements are written
	  * into the class's static block.
	  */
	private void writeMethodFieldInitializers(IndentingWriter out) throws IOException {
		for (int m = 0; m < methodFieldNames.length; m++) {
			out.p(methodFieldNames[m] + " = ");
			
			RemoteClass$Method method           = remoteMethods[m];
			MemberDefinition memberDefinition = method.getMemberDefinition();
			Identifier       name             = method.getName();
			sun.tools.java.Type type             = method.getType();
			sun.tools.java.Type argumentTypes[]  = type.getArgumentTypes();
			
			out.p(memberDefinition.getClassDefinition().getName()
				  + ".class.getMethod(" + "\"" + name + "\", "
				  + "new java.lang.Class[] {");
			for (int a = 0; a < argumentTypes.length; a++) {
				if (a > 0) {
					out.p(", ");
				}
				out.p(argumentTypes[a] + ".class");
			}
			out.pln("});");
		}
	}
	
	/** Write the operations array: */
	private void writeOperationsArray(IndentingWriter out) throws IOException {

		out.plnI("private static final java.lang.String[] operations = {");

		for( int i=0; i<remoteMethods.length; i++ ) {
			if( i > 0 )
				out.pln( "," );
			out.p("\"" + formatMethod( remoteMethods[ i ].getOperationString() ) + "\"" );
		}
		
		out.pln();
		out.pOln("};");
		out.pln();

		out.plnI("public java.lang.String[] getRemoteOperations() {" );
		out.pln("return operations;");
		out.pOln("}");
	}

	/** Generate statements which read one argument from an
	  * ObjectInput stream.  If "target" is non-null, the value
	  * read is assigned to the variable 'target.'
	  */
	private static boolean writeUnmarshalArgument(IndentingWriter out,
												  String stream,
												  sun.tools.java.Type t,
												  String target) throws IOException {
		boolean		usesObjectInput = false;
		
		if (target != null) {
			out.p(target  + " = ");
		}

		int syntaxType = t.getTypeCode();
		switch (t.getTypeCode()) {
			case TC_BOOLEAN:
				out.p(stream + ".readBoolean()");
				break;
			case TC_BYTE:
				out.p(stream + ".readByte()");
				break;
			case TC_CHAR:
				out.p(stream + ".readChar()");
				break;
			case TC_SHORT:
				out.p(stream + ".readShort()");
				break;
			case TC_INT:
				out.p(stream + ".readInt()");
				break;
			case TC_LONG:
				out.p(stream + ".readLong()");
				break;
			case TC_FLOAT:
				out.p(stream + ".readFloat()");
				break;
			case TC_DOUBLE:
				out.p(stream + ".readDouble()");
				break;
			case TC_CLASS:
			case TC_ARRAY:
				out.p("(" + t + ") " + stream + ".readObject()");
				usesObjectInput = true;
				break;
			default:
				throw new Error("unexpected type code: " + syntaxType);
		}
		return usesObjectInput;
	}

	/** Generate statements which read each argument
	  * from a specified stream.  The parameters types
	  * and names are represented as to arrays.
	  */
	private static boolean writeUnmarshalArguments(IndentingWriter out,
												   String stream,
												   sun.tools.java.Type argumentTypes[],
												   String argumentNames[]) throws IOException {
		if (argumentTypes.length != argumentNames.length) {
			throw new Error("paramter type and name arrays different sizes");
		}

		boolean		req = false;
		
		for (int i = 0; i < argumentTypes.length; i++) {
			if (writeUnmarshalArgument(out, stream, argumentTypes[i], argumentNames[i])) {
				req = true;
			}
			out.pln(";");
		}
		return req;
	}
};
