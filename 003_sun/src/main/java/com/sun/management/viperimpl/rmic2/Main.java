package com.sun.management.viperimpl.rmic2;

import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;

/**
 * Makes the container and agent classes (<service>_Container, <service>_Agent) of services:
 * "rmic -classpath <path> -d <dir> <service class>...". Until the generator runs on this JDK
 * (issue 11) it makes none: it accepts a service whose container and agent classes are on the
 * class path already and refuses any other.
 */
public class Main {

    private final PrintStream out;
    private final String program;

    public Main(PrintStream out, String program) {
        this.out = out;
        this.program = program;
    }

    public String getText(String key, String arg) {
        if (key.equals("rmic.notgenerated"))
            return program + ": the container classes of " + arg
                + " are not on the class path, and generating them is not available";
        return program + ": cannot load class " + arg;
    }

    public boolean compile(String[] argv) {
        ArrayList urls = new ArrayList();
        ArrayList classes = new ArrayList();
        for (int i = 0; i < argv.length; i++) {
            if (argv[i].equals("-classpath") && i + 1 < argv.length) {
                for (String p : argv[++i].split(File.pathSeparator))
                    if (p.length() > 0)
                        try {
                            urls.add(new File(p).toURI().toURL());
                        } catch (Exception e) {
                        }
            } else if (argv[i].equals("-d") && i + 1 < argv.length) {
                i++;
            } else {
                classes.add(argv[i]);
            }
        }
        ClassLoader loader = new URLClassLoader((URL[]) urls.toArray(new URL[0]), null);
        for (int i = 0; i < classes.size(); i++) {
            String name = (String) classes.get(i);
            try {
                Class.forName(name, false, loader);
            } catch (Throwable e) {
                out.println(getText("rmic.cantread", name));
                return false;
            }
            try {
                Class.forName(name + "_Container", false, loader);
                Class.forName(name + "_Agent", false, loader);
            } catch (Throwable e) {
                out.println(getText("rmic.notgenerated", name));
                return false;
            }
        }
        return true;
    }
}
