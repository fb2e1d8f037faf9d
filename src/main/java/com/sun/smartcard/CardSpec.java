package com.sun.smartcard;

/** The card type a wait asks for: a name, or without one the client's default. */
public class CardSpec {
    final String name;

    public CardSpec() { this("WaitForCardSpec_DefaultCard"); }

    public CardSpec(String name) { this.name = name; }
}
