package com.sun.management.viper.console.gui.wizard;

import com.sun.management.viper.console.gui.deck.VBaseCard;

/**
 * A step of a VWizard. A card sets the deck properties "vwp.canmoveforward",
 * "vwp.canmovebackward" and "vwp.finishstate" ("vwp.true"/"vwp.false") when it starts, and
 * answers stop(forward) when the user leaves it: false keeps the wizard on the card.
 */
public abstract class VWizardCard extends VBaseCard {

    public VWizardCard() {
        super();
    }

    public void start() {
    }

    /** Leaving the card; forward is true for Next and Finish, false for Back. */
    public abstract boolean stop(boolean forward);

    public boolean stop() {
        return stop(true);
    }
}
