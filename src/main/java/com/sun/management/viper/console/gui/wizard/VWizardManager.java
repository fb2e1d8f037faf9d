package com.sun.management.viper.console.gui.wizard;

import com.sun.management.viper.console.gui.deck.VBaseDeckManager;
import com.sun.management.viper.console.gui.deck.VCard;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The order of a wizard's cards. It starts at the first card (the one set with setFirst, else
 * the first added). A card's next card is the one linked with setNext, else the card added after
 * it; an empty link makes it the last card. Back returns along the way taken, or to a card linked
 * with setPrevious.
 */
public class VWizardManager extends VBaseDeckManager {

    protected String first = null;
    protected Hashtable nextLinks = new Hashtable();
    protected Hashtable previousLinks = new Hashtable();
    protected Vector history = new Vector();

    public String getFirst() {
        if (first != null) {
            return first;
        }
        return cardNames.isEmpty() ? null : (String)cardNames.elementAt(0);
    }

    public void setFirst(String name) {
        first = name;
    }

    public void setNext(String name, String link) {
        nextLinks.put(name, link);
    }

    public void setPrevious(String name, String link) {
        previousLinks.put(name, link);
    }

    public String getNext(String name) {
        if (name == null) {
            return null;
        }
        if (nextLinks.containsKey(name)) {
            String link = (String)nextLinks.get(name);
            return (link.length() == 0) ? null : link;
        }
        int i = cardNames.indexOf(name);
        return (i >= 0 && i + 1 < cardNames.size()) ? (String)cardNames.elementAt(i + 1) : null;
    }

    public String getPrevious(String name) {
        if (name != null && previousLinks.containsKey(name)) {
            String link = (String)previousLinks.get(name);
            return (link.length() == 0) ? null : link;
        }
        return history.isEmpty() ? null : (String)history.lastElement();
    }

    public VCard moveForward() {
        String next = getNext(getCurrent());
        if (next == null || !cardSet.containsKey(next)) {
            return null;
        }
        history.addElement(getCurrent());
        setCurrent(next);
        return getCurrentCard();
    }

    public VCard moveBackward() {
        String previous = getPrevious(getCurrent());
        if (previous == null || !cardSet.containsKey(previous)) {
            return null;
        }
        int i = history.lastIndexOf(previous);
        if (i >= 0) {
            history.setSize(i);
        }
        setCurrent(previous);
        return getCurrentCard();
    }

    public void reset() {
        super.reset();
        history.removeAllElements();
        if (getFirst() != null) {
            setCurrent(getFirst());
        }
    }
}
