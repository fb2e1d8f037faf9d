// Stand-in for the OpenCard Framework: creates the terminals of one OpenCard.terminals entry.
package opencard.core.terminal;

public interface CardTerminalFactory {
    void open() throws CardTerminalException;
    void close() throws CardTerminalException;
    void createCardTerminals(CardTerminalRegistry ctr, String[] args)
        throws CardTerminalException, TerminalInitException;
}
