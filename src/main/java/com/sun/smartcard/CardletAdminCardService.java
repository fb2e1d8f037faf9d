package com.sun.smartcard;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Loads and unloads applets, through the server's CardletAdminCardService; the card's master PIN
 * comes with each change. An applet is a table as in a .capx file: "type", "<type>.binary",
 * "<type>.aid" and further "<type>.<name>" properties.
 */
public class CardletAdminCardService {
    private final Card card;

    CardletAdminCardService(Card card) { this.card = card; }

    /** The AIDs (hex) of the applets on the card. */
    public Vector listApplets() throws SmartcardException {
        Vector v = new Vector();
        StringTokenizer st = new StringTokenizer((String) card.call("CardletAdminCardService", "listApplets").get("list"));
        while (st.hasMoreTokens())
            v.addElement(st.nextToken());
        return v;
    }

    /** The table goes serialized. */
    public void loadApplet(String pin, Hashtable applet) throws SmartcardException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(b)) {
            out.writeObject(applet);
        } catch (IOException e) {
            throw new SmartcardException(e.toString());
        }
        card.call("CardletAdminCardService", "loadApplet", pin, b.toByteArray());
    }

    public void unloadApplet(String pin, String aid) throws SmartcardException {
        card.call("CardletAdminCardService", "unloadApplet", pin, aid);
    }

    public void unloadAllApplets(String pin) throws SmartcardException {
        card.call("CardletAdminCardService", "unloadAllApplets", pin);
    }
}
