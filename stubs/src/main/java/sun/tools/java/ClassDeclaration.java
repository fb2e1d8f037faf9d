/*
 * Stand-in for the JDK compiler's sun.tools.java.ClassDeclaration (gone since JDK 15): a class
 * by name, whose definition is loaded from the environment's class path when asked for.
 */
package sun.tools.java;

import sun.tools.javac.BatchEnvironment;

public class ClassDeclaration {
    private final Identifier name;

    public ClassDeclaration(Identifier name) {
        this.name = name;
    }

    public Identifier getName() {
        return name;
    }

    public ClassDefinition getClassDefinition(BatchEnvironment env) throws ClassNotFound {
        try {
            return new ClassDefinition(Class.forName(name.toString(), false, env.getClassLoader()));
        } catch (ClassNotFoundException | LinkageError e) {
            throw new ClassNotFound(name);
        }
    }
}
