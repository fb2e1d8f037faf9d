package com.sun.management.viper.console.gui.propsheet;

import com.sun.management.viper.console.gui.deck.VBaseDeckProperties;

/** Property sheet deck properties.
  */
public class VPropertySheetProperties extends VBaseDeckProperties {

    /** Creates a new instance of VPropertySheetProperties.
      */
    public VPropertySheetProperties() {
        super();
    }

    /** Method used to restore all of the properties to their defaults.
      */
    public void restoreDefaults() {
        // Defaults are exactly those of the base deck properties.
        super.restoreDefaults();
    }
}
