// Stand-in for the OpenCard Framework: the terminals created from OpenCard.terminals and the
// listeners told of card insertion and removal.
package opencard.core.terminal;

import java.util.Enumeration;
import java.util.Vector;

import opencard.core.event.CTListener;
import opencard.core.event.CardTerminalEvent;

public class CardTerminalRegistry {
    private static final CardTerminalRegistry registry = new CardTerminalRegistry();
    private final Vector terminals = new Vector();
    private final Vector listeners = new Vector();

    public static CardTerminalRegistry getRegistry() { return registry; }

    /** Opens the terminal and adds it. */
    public void add(CardTerminal terminal) throws CardTerminalException {
        terminal.open();
        terminals.addElement(terminal);
    }

    public Enumeration getCardTerminals() { return ((Vector) terminals.clone()).elements(); }

    public void addCTListener(CTListener l) { listeners.addElement(l); }

    /** Sends l an insertion event for each card already in a slot. */
    public void createEventsForPresentCards(CTListener l) throws CardTerminalException {
        for (Enumeration e = getCardTerminals(); e.hasMoreElements();) {
            Slot[] s = ((CardTerminal) e.nextElement()).slots();
            for (int i = 0; i < s.length; i++)
                if (s[i].getCardTerminal().isCardPresent(s[i].getSlotID()))
                    l.cardInserted(new CardTerminalEvent(s[i]));
        }
    }

    void cardMoved(Slot slot, boolean inserted) {
        CardTerminalEvent e = new CardTerminalEvent(slot);
        Object[] ls = listeners.toArray();
        for (int i = 0; i < ls.length; i++) {
            if (inserted)
                ((CTListener) ls[i]).cardInserted(e);
            else
                ((CTListener) ls[i]).cardRemoved(e);
        }
        synchronized (this) {
            notifyAll();
        }
    }

    /** Closes and forgets every terminal; the listeners stay for the next start. */
    public void closeAll() throws CardTerminalException {
        for (Enumeration e = getCardTerminals(); e.hasMoreElements();)
            ((CardTerminal) e.nextElement()).close();
        terminals.removeAllElements();
    }
}
