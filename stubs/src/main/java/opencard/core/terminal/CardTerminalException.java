// Stand-in for the OpenCard Framework: a card terminal failed.
package opencard.core.terminal;

import opencard.core.OpenCardException;

public class CardTerminalException extends OpenCardException {
    public CardTerminalException(String message) { super(message); }

    public CardTerminalException(String message, CardTerminal terminal) {
        super(message + " (" + terminal.getName() + ")");
    }
}
