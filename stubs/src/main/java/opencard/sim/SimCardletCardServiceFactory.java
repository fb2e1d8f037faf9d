// Stand-in for a card maker's card service factory (none to be had): offers the applet loader
// service for the cards of type JavaCard (ATRs in ocf.server.JavaCard.ATR). Listed in
// OpenCard.services after the JavaCard factory, which names the card.
package opencard.sim;

import com.sun.opencard.service.common.OCFCardServiceFactory;

public class SimCardletCardServiceFactory extends OCFCardServiceFactory {
    public SimCardletCardServiceFactory() {
        super("JavaCard", new Class[] { CardletAdminCardService.class });
    }
}
