// Stand-in for the OpenCard Framework: hands the card's channel to the services of one SmartCard.
package opencard.core.service;

public class CardServiceScheduler {
    private final CardChannel channel;

    CardServiceScheduler(CardChannel channel) { this.channel = channel; }

    CardChannel allocateCardChannel() { return channel; }
}
