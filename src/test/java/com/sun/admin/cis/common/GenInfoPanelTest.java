/*
 * Checks that a GenInfoPanel can be placed in a GridBagLayout by Constraints.constrain, and that
 * the help page a ContextHelpListener reads reaches the panel's owner through the owner's
 * setHelpHTML method, as a wizard's help area gets it. A page that cannot be found gives an empty
 * help string.
 */
package com.sun.admin.cis.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Vector;

import javax.swing.JPanel;

import org.junit.BeforeClass;
import org.junit.Test;

public class GenInfoPanelTest {

    /** Stands for a wizard: it has a help area fed through setHelpHTML. */
    public static class Wizard extends JPanel {
        String help;
        public void setHelpHTML(String html) {
            help = html;
        }
    }

    @BeforeClass
    public static void headless() {
        // Set before any component is built, so the panels work without a display.
        System.setProperty("java.awt.headless", "true");
        // help pages are read in the console's locale folders, as a console seeds them
        com.sun.management.viper.util.ResourceManager.seed(false);
    }

    @Test
    public void aConstraintsLaidOutInfoPanelShowsHelpInItsOwner() {
        Wizard wizard = new Wizard();
        GenInfoPanel info = new GenInfoPanel(wizard);
        JPanel step = new JPanel();
        FlowArea text = new FlowArea("Choose a disk.", 30);
        Constraints.constrain(step, text, 0, 0, 1, 1,
            GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 0.0, 6, 6, 6, 6);
        // This shorter overload takes the cell, span and insets; the asserts below check that it
        // stores gridy 1 and top inset 12.
        Constraints.constrain(step, info, 0, 1, 1, 1, 12, 0, 0, 0);

        GridBagLayout layout = (GridBagLayout) step.getLayout();
        GridBagConstraints c = layout.getConstraints(info);
        assertEquals(1, c.gridy);
        assertEquals(12, c.insets.top);
        assertEquals(GridBagConstraints.HORIZONTAL, layout.getConstraints(text).fill);
        assertSame(step, info.getParent());

        Vector cache = new Vector();
        ContextHelpListener help = new ContextHelpListener(cache, getClass(), info,
            "html", "disk_wiz_start.html");
        assertSame(help, cache.firstElement());
        // Passing true puts the page into the wizard's help at once, with no focus event.
        info.setFocusListener(help, true);
        assertTrue(wizard.help, wizard.help.contains("Pick the disk to lay out."));
        step.doLayout();
    }

    @Test
    public void aMissingHelpPageShowsEmptyHelp() {
        Wizard wizard = new Wizard();
        GenInfoPanel info = new GenInfoPanel(wizard);
        // Calling focusGained directly loads the page as focus would; a page that is not found
        // leaves an empty string, not null.
        new ContextHelpListener(getClass(), info, "html", "no_such_page.html").focusGained(null);
        assertEquals("", wizard.help);
    }
}
