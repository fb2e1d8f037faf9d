/*
 * Stand-in for the JDK compiler's sun.tools.java.Identifier (gone since JDK 15): a class or
 * member name. Class names here are the binary names of java.lang.Class, so a nested class is
 * already flat (Outer$Inner) and every class name is its own top name.
 */
package sun.tools.java;

public final class Identifier {
    private final String name;

    private Identifier(String name) {
        this.name = name;
    }

    public static Identifier lookup(String name) {
        return new Identifier(name);
    }

    public boolean isQualified() {
        return name.indexOf('.') >= 0;
    }

    /** The package part of a qualified name ("" when there is none). */
    public Identifier getQualifier() {
        return lookup(name.substring(0, Math.max(0, name.lastIndexOf('.'))));
    }

    /** The name without its package. */
    public Identifier getName() {
        return lookup(name.substring(name.lastIndexOf('.') + 1));
    }

    public Identifier getTopName() {
        return this;
    }

    public String toString() {
        return name;
    }
}
