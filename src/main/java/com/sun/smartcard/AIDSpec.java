package com.sun.smartcard;

/** The applet a wait asks for: a name, or without one the client's default. */
public class AIDSpec {
    final String name;

    public AIDSpec() { this("WaitForCardSpec_DefaultAID"); }

    public AIDSpec(String name) { this.name = name; }
}
