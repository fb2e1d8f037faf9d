// Stand-in for the OpenCard Framework: a card was inserted into or removed from a slot.
package opencard.core.event;

import opencard.core.terminal.Slot;

public class CardTerminalEvent {
    private final Slot slot;

    public CardTerminalEvent(Slot slot) { this.slot = slot; }

    public Slot getSlot() { return slot; }
}
