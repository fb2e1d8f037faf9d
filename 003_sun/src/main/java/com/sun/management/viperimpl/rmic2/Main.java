package com.sun.management.viperimpl.rmic2;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.tools.ToolProvider;

import sun.rmi.rmic.BatchEnvironment;
import sun.tools.java.ClassNotFound;
import sun.tools.java.Identifier;

/**
 * Makes the agent, container and container interface of services and compiles them:
 * "rmic [-verbose] -classpath <path> -d <dir> <service class>...". The service classes are read
 * from the class path; the sources are written under dir, compiled there against the class path,
 * and deleted. Messages and the compiler's output go to the given stream.
 */
public class Main {

    /** Stub protocol version handed to the generator: containers carry serialVersionUID 2. */
    private static final int VERSION = 2;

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

    public static String getText(String key, Object arg) {
        for (String[] t : TEXT)
            if (t[0].equals(key))
                return MessageFormat.format(t[1], arg);
        return key + " " + arg;
    }

    private boolean usage() {
        out.println(getText("rmic.usage", program));
        return false;
    }

    /** Generates and compiles the classes of each service named in argv; false after any error. */
    public boolean compile(String[] argv) {
        String classPath = System.getProperty("java.class.path");
        File destDir = null;
        boolean verbose = false;
        List<String> classes = new ArrayList<>();
        for (int i = 0; i < argv.length; i++) {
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
        for (String p : classPath.split(File.pathSeparator))
            if (p.length() > 0)
                try {
                    urls.add(new File(p).toURI().toURL());
                } catch (IOException e) {
                    out.println(program + ": " + e);
                }
        try (URLClassLoader loader = new URLClassLoader(urls.toArray(new URL[0]), ClassLoader.getPlatformClassLoader())) {
            BatchEnvironment env = new BatchEnvironment(out, loader, verbose, (k, a) -> program + ": " + getText(k, a));
            for (String name : classes)
                try {
                    Generator.generate(env, env.getClassDeclaration(Identifier.lookup(name)).getClassDefinition(env),
                                       destDir, VERSION);
                } catch (ClassNotFound e) {
                    env.error(0, "rmic.class.not.found", e.name);
                }
            if (env.nerrors == 0) {
                List<String> args = new ArrayList<>(List.of("-nowarn", "-classpath", classPath,
                    "-d", destDir == null ? "." : destDir.getPath()));
                for (File f : env.getSources())
                    args.add(f.getPath());
                if (ToolProvider.getSystemJavaCompiler().run(null, out, out, args.toArray(new String[0])) != 0)
                    env.error(0, "rmic.compile.failed", String.join(", ", classes));
            }
            env.deleteGeneratedFiles();
            return env.nerrors == 0;
        } catch (IOException e) {
            out.println(program + ": " + e);
            return false;
        }
    }
}
