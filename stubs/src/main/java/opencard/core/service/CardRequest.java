// Stand-in for the OpenCard Framework: what SmartCard.waitForCard waits for, a card offering a
// service of the given class.
package opencard.core.service;

public class CardRequest {
    final Class service;

    public CardRequest(Class service) { this.service = service; }
}
