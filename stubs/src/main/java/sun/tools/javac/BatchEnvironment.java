/*
 * Stand-in for the JDK compiler's sun.tools.javac.BatchEnvironment (gone since JDK 15): where
 * classes are looked up by name, here a class loader over the class path being compiled against.
 */
package sun.tools.javac;

import sun.tools.java.ClassDeclaration;
import sun.tools.java.Identifier;

public class BatchEnvironment {
    private final ClassLoader loader;

    public BatchEnvironment(ClassLoader loader) {
        this.loader = loader;
    }

    public ClassLoader getClassLoader() {
        return loader;
    }

    public ClassDeclaration getClassDeclaration(Identifier name) {
        return new ClassDeclaration(name);
    }
}
