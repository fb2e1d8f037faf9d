/*
 * Stand-in for the JDK compiler's constants of sun.tools.java (gone since JDK 15), as
 * com.sun.management.viperimpl.rmic2.Generator reads them: the type codes of Type and the
 * names of the exception classes it looks up.
 */
package sun.tools.java;

public interface Constants {
    int TC_BOOLEAN = 0;
    int TC_BYTE = 1;
    int TC_CHAR = 2;
    int TC_SHORT = 3;
    int TC_INT = 4;
    int TC_LONG = 5;
    int TC_FLOAT = 6;
    int TC_DOUBLE = 7;
    int TC_VOID = 8;
    int TC_ARRAY = 9;
    int TC_CLASS = 10;
    int TC_METHOD = 11;

    Identifier idJavaLangException = Identifier.lookup("java.lang.Exception");
    Identifier idJavaLangRuntimeException = Identifier.lookup("java.lang.RuntimeException");
}
