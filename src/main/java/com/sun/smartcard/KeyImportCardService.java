package com.sun.smartcard;

/** Puts a private key or certificate on the card under an alias, through the server's KeyImportCardService. */
public class KeyImportCardService {
    private final Card card;

    KeyImportCardService(Card card) { this.card = card; }

    public void importPrivateKey(String alias, byte[] key) throws SmartcardException {
        card.call("KeyImportCardService", "importPrivateKey", alias, key);
    }

    public void importCertificate(String alias, byte[] certificate) throws SmartcardException {
        card.call("KeyImportCardService", "importCertificate", alias, certificate);
    }
}
