// Stand-in for the OpenCard Framework: one card slot of a terminal.
package opencard.core.terminal;

public class Slot {
    private final CardTerminal terminal;
    private final int id;

    public Slot(CardTerminal terminal, int id) {
        this.terminal = terminal;
        this.id = id;
    }

    public int getSlotID() { return id; }

    public CardTerminal getCardTerminal() { return terminal; }

    public CardID getCardID() throws CardTerminalException { return terminal.getCardID(id); }
}
