package com.sun.management.viperimpl.rmic2;

import sun.tools.java.Identifier;

/**
 * Names of the classes generated for a service class: its agent (<service>_Agent), its container
 * (<service>_Container) and the container's remote interface (<service>_IContainer), each in the
 * service's package.
 */
final class Names {

    static Identifier agentFor(Identifier service) {
        return Identifier.lookup(service + "_Agent");
    }

    static Identifier containerFor(Identifier service) {
        return Identifier.lookup(service + "_Container");
    }

    static Identifier interfaceFor(Identifier service) {
        return Identifier.lookup(service + "_IContainer");
    }

    /**
     * The name as a class file and a Java identifier may hold it. Class names are read from the
     * compiled classes in their binary form, where a nested class is already Outer$Inner, so the
     * name is returned as it is.
     */
    static Identifier mangleClass(Identifier className) {
        return className;
    }
}
