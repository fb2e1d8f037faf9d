/*
 * These tests drive VWizard through its Next, Back and Finish buttons and through its move
 * methods. Each Step card appends its start, stop and reset calls to one log vector shared by all
 * the cards of a test. The log is then compared against the exact order the wizard should produce.
 * A Step enables the buttons through properties in start, can refuse a step by returning false
 * from stop, and can relink the next card while it stops.
 */
package com.sun.management.viper.console.gui.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

public class VWizardTest {

    /** A step that enables the buttons the way the tools' cards do and logs its start, stop and reset. */
    static class Step extends VWizardCard {
        final String name;
        final boolean last;
        final Vector log;
        /**
         * Returned from stop; false makes the wizard stay on this card.
         */
        boolean allow = true;
        /**
         * When set, a forward stop links the current card to this card name before the wizard
         * moves on.
         */
        String nextOnStop = null;

        Step(String name, boolean last, Vector log) {
            this.name = name;
            this.last = last;
            this.log = log;
            setTitle(name);
        }

        public void start() {
            super.start();
            setProperty("vwp.canmoveforward", last ? "vwp.false" : "vwp.true");
            // Back is enabled only when nothing has been logged yet, which is false for every
            // start after the first. So the first card started in a test has Back off and every
            // later card has it on.
            setProperty("vwp.canmovebackward", log.isEmpty() ? "vwp.false" : "vwp.true");
            setProperty("vwp.finishstate", last ? "vwp.true" : "vwp.false");
            log.add("start " + name);
        }

        public boolean stop(boolean forward) {
            log.add("stop " + name + (forward ? " forward" : " back"));
            // The link is changed only on an allowed forward stop, so a refused or backward stop
            // leaves the path as it was.
            if (allow && forward && nextOnStop != null) {
                getManager().setNext(getManager().getCurrent(), nextOnStop);
            }
            return allow;
        }

        public void reset() {
            log.add("reset " + name);
        }
    }

    @Test
    public void stepsForwardBackAndToFinish() {
        Vector log = new Vector();
        VWizard w = new VWizard("Two steps");
        Step one = new Step("one", false, log);
        Step two = new Step("two", true, log);
        // Cards are added in order and the first card is named explicitly here; the other tests
        // add them in the same order without naming one.
        w.addCard("one", one);
        w.addCard("two", two);
        w.setFirst("one");
        w.init();
        w.start();
        assertSame(one, w.getManager().getCurrentCard());
        assertTrue(w.nextButton.isEnabled());
        assertFalse(w.finishButton.isEnabled());

        w.nextButton.doClick();
        assertSame(two, w.getManager().getCurrentCard());
        assertFalse(w.nextButton.isEnabled());
        assertTrue(w.backButton.isEnabled());
        assertTrue(w.finishButton.isEnabled());

        w.backButton.doClick();
        assertSame(one, w.getManager().getCurrentCard());

        w.nextButton.doClick();
        // Finish stops two going forward ("stop two forward") but starts no other card, so two
        // stays current.
        w.finishButton.doClick();
        assertSame(two, w.getManager().getCurrentCard());
        // start() shows and starts the first card without the cards' reset (the tools' Cancel)
        assertEquals("[start one, stop one forward, start two, stop two back, start one,"
            + " stop one forward, start two, stop two forward]", log.toString());
    }

    @Test
    public void cardThatRefusesItsStepKeepsTheWizardOnIt() {
        Vector log = new Vector();
        VWizard w = new VWizard();
        Step one = new Step("one", false, log);
        Step two = new Step("two", true, log);
        w.addCard("one", one);
        w.addCard("two", two);
        w.init();
        w.start();
        one.allow = false;
        // The refused stop is logged but nothing follows it: there is no "start two", and one
        // stays current.
        w.nextButton.doClick();
        assertSame(one, w.getManager().getCurrentCard());
        one.allow = true;
        w.nextButton.doClick();
        two.allow = false;
        // Two refuses the backward step, so its "stop two back" is the last entry and two stays
        // current.
        w.backButton.doClick();
        assertSame(two, w.getManager().getCurrentCard());
        assertEquals("[start one, stop one forward, stop one forward, start two, stop two back]",
            log.toString());
    }

    @Test
    public void nextLinkSetInStopIsFollowedAndBackRetracesThePath() {
        Vector log = new Vector();
        VWizard w = new VWizard();
        Step one = new Step("one", false, log);
        Step two = new Step("two", false, log);
        Step three = new Step("three", true, log);
        w.addCard("one", one);
        w.addCard("two", two);
        w.addCard("three", three);
        // The empty link is set before init and marks three as the end of the path.
        w.getManager().setNext("three", "");
        w.init();
        w.start();
        one.nextOnStop = "three";
        // One's stop relinks one to three, so the wizard skips two: one, then three.
        w.moveForward();
        assertSame(three, w.getManager().getCurrentCard());
        // an empty link ends the wizard: forward stays on the last card
        assertEquals(null, w.getManager().moveForward());
        // Back follows the path actually taken, so it returns from three straight to one and never
        // passes through two.
        w.moveBackward();
        assertSame(one, w.getManager().getCurrentCard());
        // start() begins again at the first card
        w.moveForward();
        w.start();
        assertSame(one, w.getManager().getCurrentCard());
    }
}
