// Stand-in for the OpenCard Framework: a card in a slot, known by its answer to reset.
package opencard.core.terminal;

public class CardID {
    private final Slot slot;
    private final byte[] atr;

    public CardID(Slot slot, byte[] atr) {
        this.slot = slot;
        this.atr = atr;
    }

    public byte[] getATR() { return atr; }

    public Slot getSlot() { return slot; }
}
