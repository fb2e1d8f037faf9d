/*
 * An AWT panel whose LabelBlock supplies the buttons; action routes each button click to
 * uninstall, exit, install or about, and the static factory picks this panel or a SwingView from
 * the ProdReg.Swing flag.
 */
package com.sun.prodreg;

import java.awt.Component;
import java.awt.Event;
import java.awt.Panel;

public class ProductView extends Panel {
    LabelBlock labelblock;

    private ProductView(Registry registries[]) {
      labelblock = new LabelBlock(this, registries);
    }

    public boolean action(Event ev, Object arg) {
        if (ev.target == labelblock.uninstallButton) {
	    // Holding Shift during the click passes true to uninstall.
	    labelblock.uninstall(this, ((ev.modifiers & Event.SHIFT_MASK) != 0));
        } else if (ev.target == labelblock.exitButton) {
	    System.exit(0);
	} else if (ev.target == labelblock.installButton) {
	    ExtProgram.install(labelblock);
        } else if (ev.target == labelblock.aboutButton) {
            labelblock.doAbout();
	}
        // Returning true marks every event as handled, even unmatched ones.
        return true;
    }


    /**
     * This is the only way to get a ProductView, since the constructor is private.
     */
    static Component newProductView(Registry[] registries) {
      if (ProdReg.Swing) {
	return new SwingView(registries);
      } else {
        return new ProductView(registries);
      }
    }
}
