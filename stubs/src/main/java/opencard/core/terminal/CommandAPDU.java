// Stand-in for the OpenCard Framework: a command APDU sent to the card.
package opencard.core.terminal;

public class CommandAPDU extends APDU {
    public CommandAPDU(byte[] bytes) { super(bytes); }
}
