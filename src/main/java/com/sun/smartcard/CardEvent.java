package com.sun.smartcard;

import java.util.EventObject;

/** A card inserted or removed; the source is the Card. */
public class CardEvent extends EventObject {
    public CardEvent(Card card) { super(card); }
}
