package com.sun.management.viper.console.gui.propsheet;

import com.sun.management.viper.console.gui.deck.VBaseDeckManager;
import com.sun.management.viper.console.gui.deck.VCard;

/** Property sheet deck manager.
  * 
  * Each sheet is assumed to be derived from VPropertySheet, so that it
  * contains an apply() method for saving its property changes.
  */
public class VPropertySheetManager extends VBaseDeckManager {

    /** Creates a new instance of VPropertySheetManager.
      */
    public VPropertySheetManager() {
        super();
    }

    /** Adds a new card to the property sheet manager.
      * @param name Card's name.
      * @param card Card in/for this property sheet.
      */
    public void addCard(String name, VCard card) {
        // The first card added becomes the current card.
        if (current == null) {
            setCurrent(name);
        }
        super.addCard(name, card);
    }

    /** Method to apply all cards in the sheet.
      * @return Boolean true if apply was successful, false if not.
      */
    public boolean apply() {
        // Cards are applied in the order they were added, and the first failure stops the loop.
        // Cards already applied stay applied. The failing card is made current so the editor can
        // show it.
        for (int i = 0; i < cardNames.size(); i++) {
            try {
                String cardName = (String) cardNames.elementAt(i);
                VPropertySheet card = (VPropertySheet) cardSet.get(cardName);
                if (!card.apply()) {
                    setCurrent(cardName);
                    return false;
                }
            } catch (Exception e) {
                // Any exception, such as a card that is not a VPropertySheet, counts as a failure
                // and leaves the current card unchanged.
                return false;
            }
        }
        return true;
    }
}
