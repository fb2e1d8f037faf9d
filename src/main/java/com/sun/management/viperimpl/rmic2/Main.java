/*
 * Turns service classes into an agent, a container, the container's remote interface and an RMI
 * stub, all compiled into a destination directory. compile parses the arguments and loads the
 * services through a class loader over the class path. It hands each service to Generator with a
 * BatchEnvironment, which counts errors in nerrors. If nerrors stays zero, it compiles the
 * generated sources with the system Java compiler. Only then does compileStubs load each compiled
 * "_IContainer" interface, write its stub source and compile that too.
 */
package com.sun.management.viperimpl.rmic2;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.tools.ToolProvider;

import sun.rmi.rmic.BatchEnvironment;
import sun.tools.java.ClassNotFound;
import sun.tools.java.Identifier;

/**
 * Makes the agent, container and container interface of services, compiles them, and makes the
 * container's RMI stub:
 * "rmic [-verbose] -classpath <path> -d <dir> <service class>...". The service classes are read
 * from the class path; the sources are written under dir, compiled there against the class path,
 * and deleted. Messages and the compiler's output go to the given stream.
 */
public class Main {

    /** Stub protocol version handed to the generator: containers carry serialVersionUID 2. */
    private static final int VERSION = 2;

    /**
     * Each row pairs a message key with a MessageFormat pattern whose {0} takes the single
     * argument passed to getText.
     */
    private static final String[][] TEXT = {
        { "rmic.usage", "usage: {0} [-verbose] -classpath <path> -d <directory> <class>..." },
        { "rmic.class.not.found", "class {0} not found" },
        { "rmic.must.implement.remote", "class {0} does not implement a remote interface (java.rmi.Remote): it is not a service" },
        { "rmic.wrote", "[wrote {0}]" },
        { "cant.write", "cannot write {0}" },
        { "rmic.compile.failed", "the generated sources of {0} do not compile" },
    };

    private final PrintStream out;
    private final String program;

    public Main(PrintStream out, String program) {
        this.out = out;
        this.program = program;
    }

    /**
     * Keys are matched by a linear scan. An unknown key is not an error: getText("x", "A") returns
     * "x A".
     */
    public static String getText(String key, Object arg) {
        for (String[] t : TEXT)
            if (t[0].equals(key))
                return MessageFormat.format(t[1], arg);
        return key + " " + arg;
    }

    /**
     * Returns false so that compile can end with "return usage()" in one step.
     */
    private boolean usage() {
        out.println(getText("rmic.usage", program));
        return false;
    }

    /** Generates and compiles the classes of each service named in argv; false after any error. */
    public boolean compile(String[] argv) {
        // Without -classpath, the class path of the running JVM is used both for loading services
        // and for javac.
        String classPath = System.getProperty("java.class.path");
        File destDir = null;
        boolean verbose = false;
        List<String> classes = new ArrayList<>();
        for (int i = 0; i < argv.length; i++) {
            // A trailing -classpath or -d without a value fails the i + 1 check and reaches the
            // startsWith("-") branch. For example, argv {"-d"} prints the usage.
            if (argv[i].equals("-classpath") && i + 1 < argv.length)
                classPath = argv[++i];
            else if (argv[i].equals("-d") && i + 1 < argv.length)
                destDir = new File(argv[++i]);
            else if (argv[i].equals("-verbose"))
                verbose = true;
            else if (argv[i].startsWith("-"))
                return usage();
            else
                classes.add(argv[i]);
        }
        if (classes.isEmpty())
            return usage();
        List<URL> urls = new ArrayList<>();
        // Empty entries such as the middle of "a::b" are skipped. A bad entry is reported and
        // dropped, and the remaining entries are still used.
        for (String p : classPath.split(File.pathSeparator))
            if (p.length() > 0)
                try {
                    urls.add(new File(p).toURI().toURL());
                } catch (IOException e) {
                    out.println(program + ": " + e);
                }
        // With the platform loader as parent, services resolve only through the given class path,
        // not through this program's own classes. The loader is closed when generation ends.
        try (URLClassLoader loader = new URLClassLoader(urls.toArray(new URL[0]), ClassLoader.getPlatformClassLoader())) {
            // The last argument turns a message key and its argument into text prefixed with the
            // program name.
            BatchEnvironment env = new BatchEnvironment(out, loader, verbose, (k, a) -> program + ": " + getText(k, a));
            try {
            // A service that cannot be found is reported and the loop goes on. Its error still
            // stops the compile step below.
            for (String name : classes)
                try {
                    Generator.generate(env, env.getClassDeclaration(Identifier.lookup(name)).getClassDefinition(env),
                                       destDir, VERSION);
                } catch (ClassNotFound e) {
                    env.error(0, "rmic.class.not.found", e.name);
                }
            // Nothing is compiled after any generation error. Without -d, classes are written to
            // the current directory.
            if (env.nerrors == 0) {
                List<String> args = new ArrayList<>(List.of("-nowarn", "-classpath", classPath,
                    "-d", destDir == null ? "." : destDir.getPath()));
                for (File f : env.getSources())
                    args.add(f.getPath());
                // javac's output and errors both go to out, and a nonzero result counts as an
                // error. Stubs come second because compileStubs loads the _IContainer classes this
                // run produces.
                if (ToolProvider.getSystemJavaCompiler().run(null, out, out, args.toArray(new String[0])) != 0)
                    env.error(0, "rmic.compile.failed", String.join(", ", classes));
                else if (!compileStubs(classes, classPath, destDir == null ? new File(".") : destDir, urls))
                    env.error(0, "rmic.compile.failed", String.join(", ", classes));
            }
            } finally {
                // Runs even when generation or compilation throws, so the generated sources are
                // removed in every case.
                env.deleteGeneratedFiles();
            }
            return env.nerrors == 0;
        } catch (IOException e) {
            out.println(program + ": " + e);
            return false;
        }
    }

    /**
     * The rmic step proper: the RMI stub of each compiled container, "<service>_Container_Stub",
     * which sends each method of "<service>_IContainer" over the stub's remote reference.
     */
    private boolean compileStubs(List<String> classes, String classPath, File destDir, List<URL> urls)
        throws IOException {
        // destDir goes first in both the loader and the javac class path, so the interfaces just
        // compiled are found before any same-named class on the class path.
        List<URL> path = new ArrayList<>(urls);
        path.add(0, destDir.toURI().toURL());
        List<String> args = new ArrayList<>(List.of("-nowarn", "-classpath",
            destDir.getPath() + File.pathSeparator + classPath, "-d", destDir.getPath()));
        List<File> sources = new ArrayList<>();
        try (URLClassLoader loader = new URLClassLoader(path.toArray(new URL[0]), ClassLoader.getPlatformClassLoader())) {
            for (String name : classes) {
                // One missing interface returns false for all the services, and compile then
                // records a compile failure.
                Class<?> itf = loader.loadClass(name + "_IContainer");
                // The dotted name becomes a path under destDir. For example, "a.b.S" gives
                // a/b/S_Container_Stub.java.
                File f = new File(destDir, (name + "_Container_Stub").replace('.', File.separatorChar) + ".java");
                Files.writeString(f.toPath(), stubSource(itf));
                sources.add(f);
                args.add(f.getPath());
            }
        } catch (ClassNotFoundException e) {
            out.println(program + ": " + e);
            return false;
        }
        try {
            // All the stubs are compiled in one javac run, and their sources are deleted whatever
            // the result.
            return ToolProvider.getSystemJavaCompiler().run(null, out, out, args.toArray(new String[0])) == 0;
        } finally {
            for (File f : sources)
                f.delete();
        }
    }

    /**
     * The stub's private call looks up the interface method from its name and parameter types. It
     * then passes that method, its arguments and MethodHash.of(m) to the inherited remote
     * reference's invoke.
     */
    private static String stubSource(Class<?> itf) {
        String pkg = itf.getPackageName();
        String stub = itf.getSimpleName().replace("_IContainer", "_Container_Stub");
        StringBuilder b = new StringBuilder();
        if (pkg.length() > 0)
            b.append("package ").append(pkg).append(";\n\n");
        b.append("public final class ").append(stub).append(" extends java.rmi.server.RemoteStub implements ")
            .append(itf.getSimpleName()).append(" {\n")
            .append("    private static final long serialVersionUID = 2L;\n")
            .append("    public ").append(stub).append("(java.rmi.server.RemoteRef ref) { super(ref); }\n")
            .append("    private Object call(String name, Class[] types, Object[] args) throws Exception {\n")
            .append("        java.lang.reflect.Method m = ").append(itf.getSimpleName()).append(".class.getMethod(name, types);\n")
            .append("        return ref.invoke(this, m, args, com.sun.management.viperimpl.util.MethodHash.of(m));\n")
            .append("    }\n");
        // getMethods includes inherited public methods. Parameters are named a0, a1 and so on, and
        // the values array boxes primitives.
        for (Method m : itf.getMethods()) {
            Class<?>[] p = m.getParameterTypes();
            StringBuilder params = new StringBuilder(), types = new StringBuilder(), values = new StringBuilder();
            for (int i = 0; i < p.length; i++) {
                String sep = (i == 0) ? "" : ", ";
                // Canonical names give source-valid spellings for nested and array types, such as
                // java.lang.String[].
                params.append(sep).append(p[i].getCanonicalName()).append(" a").append(i);
                types.append(sep).append(p[i].getCanonicalName()).append(".class");
                values.append(sep).append("a").append(i);
            }
            // catch the declared exceptions that no other declared one covers, then wrap the rest
            List<Class<?>> declared = new ArrayList<>();
            boolean all = false;
            for (Class<?> e : m.getExceptionTypes()) {
                // A catch is skipped for runtime exceptions and for subclasses of another declared
                // exception. For "throws IOException, FileNotFoundException" only IOException is
                // caught, since javac rejects a catch after its superclass's catch.
                boolean covered = RuntimeException.class.isAssignableFrom(e);
                for (Class<?> o : m.getExceptionTypes())
                    covered |= (o != e && o.isAssignableFrom(e));
                if (!covered)
                    declared.add(e);
                // True when Exception or Throwable is declared. In that case any checked exception
                // may propagate and the wrapping catch is left out.
                all |= e.isAssignableFrom(Exception.class);
            }
            Class<?> r = m.getReturnType();
            String call = "call(\"" + m.getName() + "\", new Class[] { " + types + " }, new Object[] { " + values + " })";
            // Chooses how the Object result is returned. For an int return the line is "return
            // ((java.lang.Integer) call(...)).intValue();", with the wrapper name taken from
            // MethodType.wrap.
            if (r == void.class)
                call = call + ";";
            else if (r.isPrimitive())
                call = "return ((" + MethodType.methodType(r).wrap().returnType().getName() + ") " + call + ")." + r.getName() + "Value();";
            else
                call = "return (" + r.getCanonicalName() + ") " + call + ";";
            b.append("    public ").append(r.getCanonicalName()).append(' ').append(m.getName())
                .append('(').append(params).append(')');
            for (int i = 0; i < m.getExceptionTypes().length; i++)
                b.append(i == 0 ? " throws " : ", ").append(m.getExceptionTypes()[i].getCanonicalName());
            // RuntimeExceptions are rethrown first, then the uncovered declared ones. Any other
            // checked exception is wrapped in UnexpectedException unless all is set.
            b.append(" {\n        try {\n            ").append(call).append("\n        } catch (RuntimeException e) {\n            throw e;\n");
            for (Class<?> e : declared)
                b.append("        } catch (").append(e.getCanonicalName()).append(" e) {\n            throw e;\n");
            if (!all)
                b.append("        } catch (Exception e) {\n            throw new java.rmi.UnexpectedException(\"undeclared checked exception\", e);\n");
            b.append("        }\n    }\n");
        }
        // Closes the stub class after the last method.
        return b.append("}\n").toString();
    }
}
