// Stand-in for the OpenCard Framework: a card reader with numbered slots. Subclasses drive the
// device; insertion and removal go to the registry's listeners.
package opencard.core.terminal;

import java.util.Vector;

public abstract class CardTerminal {
    protected Vector slots = new Vector();
    private final String name;

    protected CardTerminal(String name, String type, String address) throws CardTerminalException {
        this.name = name;
    }

    public String getName() { return name; }

    public Slot[] slots() {
        Slot[] s = new Slot[slots.size()];
        slots.copyInto(s);
        return s;
    }

    protected void cardInserted(int slotID) {
        CardTerminalRegistry.getRegistry().cardMoved(slots()[slotID], true);
    }

    protected void cardRemoved(int slotID) {
        CardTerminalRegistry.getRegistry().cardMoved(slots()[slotID], false);
    }

    /** One APDU at a time per terminal. */
    public synchronized ResponseAPDU sendAPDU(int slotID, CommandAPDU capdu, int timeout)
        throws CardTerminalException {
        return internalSendAPDU(slotID, capdu, timeout);
    }

    public abstract void open() throws CardTerminalException;

    public abstract void close() throws CardTerminalException;

    public abstract CardID getCardID(int slotID) throws CardTerminalException;

    public abstract boolean isCardPresent(int slotID) throws CardTerminalException;

    protected abstract ResponseAPDU internalSendAPDU(int slotID, CommandAPDU capdu, int timeout)
        throws CardTerminalException;
}
