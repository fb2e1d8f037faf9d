// Stand-in for the OpenCard Framework: the card service factories, in the order of
// OpenCard.services followed by those added later.
package opencard.core.service;

import java.util.Enumeration;
import java.util.Vector;

public class CardServiceRegistry {
    private static final CardServiceRegistry registry = new CardServiceRegistry();
    private final Vector factories = new Vector();

    public static CardServiceRegistry getRegistry() { return registry; }

    public void addToEnd(CardServiceFactory f) { factories.addElement(f); }

    public Enumeration getCardServiceFactories() { return ((Vector) factories.clone()).elements(); }

    void clear() { factories.removeAllElements(); }
}
