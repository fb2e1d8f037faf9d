package com.sun.opencard.server;

/**
 * A client together with a card it uses.
 */
public class OCFPair {
    private final OCFClientHandle client;
    private final OCFCardHandle card;

    public OCFPair(OCFClientHandle client, OCFCardHandle card) {
        this.client = client;
        this.card = card;
    }

    public OCFClientHandle getClientHandle() { return client; }

    public OCFCardHandle getCardHandle() { return card; }
}
