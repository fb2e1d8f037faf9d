/*
 * Stand-in for the JDK rmic's remote method view (sun.rmi.rmic.RemoteClass$Method, gone since
 * JDK 15), a top-level class under that name as com.sun.management.viperimpl.rmic2.Generator
 * imports it: one method of a remote interface, read by reflection.
 */
package sun.rmi.rmic;

import java.lang.reflect.Method;

import sun.tools.java.ClassDeclaration;
import sun.tools.java.Identifier;
import sun.tools.java.MemberDefinition;
import sun.tools.java.Type;

public class RemoteClass$Method {
    private final Method method;

    RemoteClass$Method(Method method) {
        this.method = method;
    }

    public Identifier getName() {
        return Identifier.lookup(method.getName());
    }

    public Type getType() {
        return Type.of(method);
    }

    public ClassDeclaration[] getExceptions() {
        Class<?>[] e = method.getExceptionTypes();
        ClassDeclaration[] d = new ClassDeclaration[e.length];
        for (int i = 0; i < e.length; i++)
            d[i] = new ClassDeclaration(Identifier.lookup(e[i].getName()));
        return d;
    }

    public MemberDefinition getMemberDefinition() {
        return new MemberDefinition(method);
    }

    /** The method as declared: "return name(arg, arg)", with the types' full names. */
    public String getOperationString() {
        return getType().typeString(method.getName(), false, true);
    }
}
