/*
 * Stand-in for the JDK compiler's sun.tools.java.ClassNotFound (gone since JDK 15): a class
 * that the class path does not hold.
 */
package sun.tools.java;

public class ClassNotFound extends Exception {
    public final Identifier name;

    public ClassNotFound(Identifier name) {
        super(name.toString());
        this.name = name;
    }
}
