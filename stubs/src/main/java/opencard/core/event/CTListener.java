// Stand-in for the OpenCard Framework: listener for card insertion and removal.
package opencard.core.event;

public interface CTListener {
    void cardInserted(CardTerminalEvent e);
    void cardRemoved(CardTerminalEvent e);
}
