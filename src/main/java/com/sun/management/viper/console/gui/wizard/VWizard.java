package com.sun.management.viper.console.gui.wizard;

import com.sun.management.viper.console.gui.deck.VBaseDeck;
import com.sun.management.viper.console.gui.deck.VBaseDeckProperties;
import com.sun.management.viper.console.gui.deck.VCard;
import com.sun.management.viper.console.gui.deck.VDeckManager;
import com.sun.management.viper.console.gui.deck.VDeckProperties;
import com.sun.management.viper.util.ResourceManager;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;

import javax.swing.Box;
import javax.swing.JButton;

/**
 * A deck of VWizardCards shown one at a time, with Back, Next, Finish and Cancel buttons. The
 * buttons follow the deck properties the current card sets ("vwp.canmovebackward",
 * "vwp.canmoveforward", "vwp.finishstate"). Next and Finish ask the card to stop going forward,
 * Back to stop going backward; a card that answers false keeps the wizard on it. Finishing is the
 * last card's work, done in its stop. start() begins again at the first card.
 */
public class VWizard extends VBaseDeck {

    protected JButton backButton;
    protected JButton nextButton;
    protected JButton finishButton;
    protected JButton cancelButton;
    protected boolean showsSteps = true;

    public VWizard() {
        this(null);
    }

    public VWizard(String title) {
        super(title);
        backButton = button("Back", new ActionListener() {
            public void actionPerformed(ActionEvent e) { moveBackward(); }
        });
        nextButton = button("Next", new ActionListener() {
            public void actionPerformed(ActionEvent e) { moveForward(); }
        });
        finishButton = button("Finish", new ActionListener() {
            public void actionPerformed(ActionEvent e) { finish(); }
        });
        cancelButton = button("Cancel", new ActionListener() {
            public void actionPerformed(ActionEvent e) { cancelWizard(); }
        });
        cancelButton.setEnabled(true);
        getButtonPane().add(Box.createHorizontalGlue());
        getButtonPane().add(backButton);
        getButtonPane().add(nextButton);
        getButtonPane().add(Box.createHorizontalStrut(8));
        getButtonPane().add(finishButton);
        getButtonPane().add(cancelButton);
        // the deck properties the cards get when added
        reset();
    }

    protected JButton button(String key, ActionListener l) {
        JButton b = new JButton(ResourceManager.getString(key));
        b.addActionListener(l);
        b.setEnabled(false);
        return b;
    }

    protected VDeckManager getNewManager() {
        return new VWizardManager();
    }

    protected VDeckProperties getNewProperties() {
        return new VBaseDeckProperties();
    }

    public void setFirst(String name) {
        manager.setFirst(name);
    }

    public void setShowsSteps(boolean showsSteps) {
        this.showsSteps = showsSteps;
    }

    public Object setDeckProperty(String key, Object value) {
        return setProperty(key, value);
    }

    public void start() {
        ((VWizardManager)manager).history.removeAllElements();
        manager.setCurrent(manager.getFirst());
        super.start();
    }

    protected VWizardCard currentCard() {
        VCard card = manager.getCurrentCard();
        return (card instanceof VWizardCard) ? (VWizardCard)card : null;
    }

    public void moveForward() {
        VWizardCard card = currentCard();
        if (card != null && !card.stop(true)) {
            return;
        }
        VCard next = manager.moveForward();
        if (next != null) {
            updateCard(next);
        }
    }

    public void moveBackward() {
        VWizardCard card = currentCard();
        if (card != null && !card.stop(false)) {
            return;
        }
        VCard previous = manager.moveBackward();
        if (previous != null) {
            updateCard(previous);
        }
    }

    /** The last card finishes in its stop(true). */
    public void finish() {
        VWizardCard card = currentCard();
        if (card != null) {
            card.stop(true);
        }
    }

    /** Hides the wizard's container. */
    public void cancelWizard() {
        Component c = getContainer();
        if (c != null) {
            c.setVisible(false);
        }
    }

    /** Enter presses Next, or Finish on the last card. */
    public void doOK() {
        if (nextButton.isEnabled()) {
            moveForward();
        } else if (finishButton.isEnabled()) {
            finish();
        }
    }

    public void doCancel() {
        cancelWizard();
    }

    protected void updateCard(VCard card) {
        super.updateCard(card);
        if (card != null && showsSteps) {
            int step = ((VWizardManager)manager).history.size() + 1;
            setContentTitle(step + ". " + card.getTitle());
        }
    }

    public void propertyChange(PropertyChangeEvent pce) {
        super.propertyChange(pce);
        String key = pce.getPropertyName();
        boolean on = VDeckProperties.TRUE.equals(pce.getNewValue());
        if (key.equals("vwp.canmoveforward")) {
            nextButton.setEnabled(on);
        } else if (key.equals("vwp.canmovebackward")) {
            backButton.setEnabled(on);
        } else if (key.equals("vwp.finishstate")) {
            finishButton.setEnabled(on);
        }
    }
}
