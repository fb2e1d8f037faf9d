// Stand-in for the OpenCard Framework: base of the card services; a service talks to its card
// through the channel it allocates.
package opencard.core.service;

public abstract class CardService {
    private CardServiceScheduler scheduler;
    private CardChannel channel;

    protected void initialize(CardServiceScheduler scheduler, SmartCard card, boolean blocking)
        throws CardServiceException {
        this.scheduler = scheduler;
    }

    protected void allocateCardChannel() { channel = scheduler.allocateCardChannel(); }

    protected CardChannel getCardChannel() { return channel; }

    protected void releaseCardChannel() { channel = null; }
}
