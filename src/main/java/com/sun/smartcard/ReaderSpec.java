package com.sun.smartcard;

/** The reader a wait asks for: a name, or without one the client's default. */
public class ReaderSpec {
    final String name;

    public ReaderSpec() { this("WaitForCardSpec_DefaultReader"); }

    public ReaderSpec(String name) { this.name = name; }
}
