/*
 * Stand-in for the JDK rmic's sun.rmi.rmic.BatchEnvironment (gone since JDK 15): one run of
 * the generator. It reports errors and messages on the run's output stream (counting the
 * errors), and keeps the sources written, to be compiled, and the generated files, to be deleted.
 */
package sun.rmi.rmic;

import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

import sun.tools.java.ClassFile;

public class BatchEnvironment extends sun.tools.javac.BatchEnvironment {
    private final PrintStream out;
    private final boolean verbose;
    /** Turns a message key and its argument into the message text. */
    private final BiFunction<String, Object, String> text;
    private final List<File> sources = new ArrayList<>();
    private final List<File> generated = new ArrayList<>();
    public int nerrors;

    public BatchEnvironment(PrintStream out, ClassLoader loader, boolean verbose,
                            BiFunction<String, Object, String> text) {
        super(loader);
        this.out = out;
        this.verbose = verbose;
        this.text = text;
    }

    public void error(long where, String key, Object arg) {
        nerrors++;
        out.println(text.apply(key, arg));
    }

    public void output(String message) {
        out.println(message);
    }

    public boolean verbose() {
        return verbose;
    }

    public void parseFile(ClassFile file) {
        sources.add(file.getFile());
    }

    public List<File> getSources() {
        return sources;
    }

    public void addGeneratedFile(File file) {
        generated.add(file);
    }

    public void deleteGeneratedFiles() {
        for (File f : generated)
            f.delete();
    }
}
