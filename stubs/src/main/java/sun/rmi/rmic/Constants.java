/*
 * Stand-in for the JDK rmic's sun.rmi.rmic.Constants (gone since JDK 15): the compiler's
 * constants plus the name of java.rmi.RemoteException, as
 * com.sun.management.viperimpl.rmic2.Generator reads them.
 */
package sun.rmi.rmic;

import sun.tools.java.Identifier;

public interface Constants extends sun.tools.java.Constants {
    Identifier idRemoteException = Identifier.lookup("java.rmi.RemoteException");
}
