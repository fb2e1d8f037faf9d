// Stand-in for the OpenCard Framework: a terminal could not be configured.
package opencard.core.terminal;

public class TerminalInitException extends CardTerminalException {
    public TerminalInitException(String message) { super(message); }
}
