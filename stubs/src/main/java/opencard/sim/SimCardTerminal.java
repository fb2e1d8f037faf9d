// Stand-in for a real card reader: a one-slot terminal whose card is the file named by its
// address. Creating the file inserts the card, deleting it removes the card (polled every 100 ms).
package opencard.sim;

import java.io.File;
import java.io.IOException;

import opencard.core.terminal.CardID;
import opencard.core.terminal.CardTerminal;
import opencard.core.terminal.CardTerminalException;
import opencard.core.terminal.CommandAPDU;
import opencard.core.terminal.ResponseAPDU;
import opencard.core.terminal.Slot;

public class SimCardTerminal extends CardTerminal implements Runnable {
    private final File cardFile;
    private volatile SimCard card;
    private volatile Thread poller;

    public SimCardTerminal(String name, String type, String address) throws CardTerminalException {
        super(name, type, address);
        cardFile = new File(address);
        slots.addElement(new Slot(this, 0));
    }

    public void open() {
        poll();
        poller = new Thread(this, "SimCardTerminal " + getName());
        poller.setDaemon(true);
        poller.start();
    }

    /** Stops polling; a card still in the slot is reported removed. */
    public synchronized void close() {
        poller = null;
        if (card != null) {
            card = null;
            cardRemoved(0);
        }
    }

    public void run() {
        while (poller == Thread.currentThread()) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
            poll();
        }
    }

    private synchronized void poll() {
        boolean present = cardFile.exists();
        if (present == (card != null))
            return;
        if (present) {
            try {
                card = new SimCard(cardFile);
            } catch (IOException e) {
                return;
            }
            cardInserted(0);
        } else {
            card = null;
            cardRemoved(0);
        }
    }

    public CardID getCardID(int slotID) throws CardTerminalException {
        SimCard c = card;
        if (c == null)
            throw new CardTerminalException("no card", this);
        return new CardID(slots()[slotID], c.atr());
    }

    public boolean isCardPresent(int slotID) { return card != null; }

    protected ResponseAPDU internalSendAPDU(int slotID, CommandAPDU capdu, int timeout)
        throws CardTerminalException {
        SimCard c = card;
        if (c == null)
            throw new CardTerminalException("no card", this);
        try {
            return new ResponseAPDU(c.process(capdu.getBuffer()));
        } catch (IOException e) {
            throw new CardTerminalException(e.toString(), this);
        }
    }
}
