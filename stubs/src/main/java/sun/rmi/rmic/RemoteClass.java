/*
 * Stand-in for the JDK rmic's sun.rmi.rmic.RemoteClass (gone since JDK 15): the remote view of
 * a compiled class, read by reflection. A remote class is a class that implements java.rmi.Remote;
 * its remote interfaces are the interfaces extending Remote that it or a superclass names, and its
 * remote methods those of the remote interfaces, one per name and parameter list, sorted by them.
 */
package sun.rmi.rmic;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.rmi.Remote;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import sun.tools.java.ClassDefinition;
import sun.tools.java.Identifier;

public class RemoteClass {
    private final ClassDefinition def;
    private final ClassDefinition[] interfaces;
    private final RemoteClass$Method[] methods;

    private RemoteClass(ClassDefinition def, ClassDefinition[] interfaces, RemoteClass$Method[] methods) {
        this.def = def;
        this.interfaces = interfaces;
        this.methods = methods;
    }

    /** The remote view of cls, or null (with an error reported) when cls is not a remote class. */
    public static RemoteClass forClass(BatchEnvironment env, ClassDefinition cls) {
        Class<?> c = cls.getJavaClass();
        if (c.isInterface() || !Remote.class.isAssignableFrom(c)) {
            env.error(0, "rmic.must.implement.remote", cls.getName());
            return null;
        }
        List<ClassDefinition> itfs = new ArrayList<>();
        TreeMap<String, RemoteClass$Method> ms = new TreeMap<>();
        List<Class<?>> seen = new ArrayList<>();
        for (Class<?> k = c; k != null; k = k.getSuperclass())
            for (Class<?> i : k.getInterfaces())
                if (Remote.class.isAssignableFrom(i) && !seen.contains(i)) {
                    seen.add(i);
                    itfs.add(new ClassDefinition(i));
                    for (Method m : i.getMethods())
                        ms.putIfAbsent(m.getName() + sun.tools.java.Type.of(m), new RemoteClass$Method(m));
                }
        return new RemoteClass(cls, itfs.toArray(new ClassDefinition[0]),
                               ms.values().toArray(new RemoteClass$Method[0]));
    }

    public Identifier getName() {
        return def.getName();
    }

    public ClassDefinition[] getRemoteInterfaces() {
        return interfaces;
    }

    public RemoteClass$Method[] getRemoteMethods() {
        return methods;
    }

    /** The first eight bytes of the SHA-1 digest of the remote methods' operation strings. */
    public long getInterfaceHash() {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            for (RemoteClass$Method m : methods)
                md.update(m.getOperationString().getBytes(StandardCharsets.UTF_8));
            byte[] h = md.digest();
            long v = 0;
            for (int i = 0; i < 8; i++)
                v = (v << 8) | (h[i] & 0xff);
            return v;
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new Error(e);
        }
    }
}
