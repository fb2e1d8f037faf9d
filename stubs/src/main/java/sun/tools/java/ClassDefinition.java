/*
 * Stand-in for the JDK compiler's sun.tools.java.ClassDefinition (gone since JDK 15): a
 * compiled class, held as its java.lang.Class.
 */
package sun.tools.java;

public class ClassDefinition {
    private final Class<?> cls;

    public ClassDefinition(Class<?> cls) {
        this.cls = cls;
    }

    public Class<?> getJavaClass() {
        return cls;
    }

    public Identifier getName() {
        return Identifier.lookup(cls.getName());
    }
}
