// Stand-in for the OpenCard Framework: the path from a card service to the card in one slot, with
// a state object the services use to remember the selected application.
package opencard.core.service;

import opencard.core.terminal.CardTerminalException;
import opencard.core.terminal.CommandAPDU;
import opencard.core.terminal.ResponseAPDU;
import opencard.core.terminal.Slot;

public class CardChannel {
    private final Slot slot;
    private Object state;

    CardChannel(Slot slot) { this.slot = slot; }

    public ResponseAPDU sendCommandAPDU(CommandAPDU apdu) throws CardTerminalException {
        return slot.getCardTerminal().sendAPDU(slot.getSlotID(), apdu, -1);
    }

    public Object getState() { return state; }

    public void setState(Object state) { this.state = state; }
}
