/*
 * Stand-in for the JDK compiler's sun.tools.java.MemberDefinition (gone since JDK 15): a method
 * of a compiled class, held as its java.lang.reflect.Method.
 */
package sun.tools.java;

import java.lang.reflect.Method;

public class MemberDefinition {
    private final Method method;

    public MemberDefinition(Method method) {
        this.method = method;
    }

    public ClassDefinition getClassDefinition() {
        return new ClassDefinition(method.getDeclaringClass());
    }
}
