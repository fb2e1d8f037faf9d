/*
 * Stand-in for the JDK compiler's sun.tools.java.ClassFile (gone since JDK 15): a source file
 * handed to the environment to be compiled.
 */
package sun.tools.java;

import java.io.File;

public class ClassFile {
    private final File file;

    public ClassFile(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
