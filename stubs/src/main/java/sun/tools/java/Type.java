/*
 * Stand-in for the JDK compiler's sun.tools.java.Type (gone since JDK 15): the type of a value
 * (a java.lang.Class) or of a method (its argument and return types), read by reflection.
 * toString() gives the type as Java source writes it.
 */
package sun.tools.java;

import java.lang.reflect.Method;

public class Type implements Constants {
    private final Class<?> cls;
    private final Type[] args;
    private final Type ret;

    private Type(Class<?> cls, Type[] args, Type ret) {
        this.cls = cls;
        this.args = args;
        this.ret = ret;
    }

    public static Type of(Class<?> c) {
        return new Type(c, null, null);
    }

    public static Type of(Method m) {
        Class<?>[] p = m.getParameterTypes();
        Type[] a = new Type[p.length];
        for (int i = 0; i < p.length; i++)
            a[i] = of(p[i]);
        return new Type(null, a, of(m.getReturnType()));
    }

    public int getTypeCode() {
        if (cls == null)
            return TC_METHOD;
        if (cls.isArray())
            return TC_ARRAY;
        if (!cls.isPrimitive())
            return TC_CLASS;
        String[] names = { "boolean", "byte", "char", "short", "int", "long", "float", "double" };
        for (int i = 0; i < names.length; i++)
            if (names[i].equals(cls.getName()))
                return TC_BOOLEAN + i;
        return TC_VOID;
    }

    public boolean isType(int tc) {
        return getTypeCode() == tc;
    }

    public Identifier getClassName() {
        return Identifier.lookup(cls.getName());
    }

    public Type getElementType() {
        return of(cls.getComponentType());
    }

    public Type[] getArgumentTypes() {
        return args;
    }

    public Type getReturnType() {
        return ret;
    }

    /**
     * A method type as a declaration of method id: "[return ]id(arg, arg)", with the class
     * names without their packages when abbrev is set; a value type as "type id".
     */
    public String typeString(String id, boolean abbrev, boolean withReturn) {
        if (cls != null)
            return (abbrev ? cls.getSimpleName() : toString()) + (id.length() > 0 ? " " + id : "");
        StringBuilder b = new StringBuilder();
        if (withReturn)
            b.append(ret.typeString("", abbrev, false)).append(' ');
        b.append(id).append('(');
        for (int i = 0; i < args.length; i++)
            b.append(i > 0 ? ", " : "").append(args[i].typeString("", abbrev, false));
        return b.append(')').toString();
    }

    public String toString() {
        return cls != null ? cls.getCanonicalName() : typeString("", false, true);
    }
}
