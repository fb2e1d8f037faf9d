package com.sun.management.viper.console.gui.deck;

import com.sun.management.viper.console.VConsoleProperties;

import java.awt.Dimension;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * VBaseDeckManager defines a partial implementation of the VDeckManager
 * interface.  This class is intended to be used as a general implementation
 * of VDeckManager, but users are encouraged to implement their own 
 * VDeckManager as it suits their needs. 
 */

public class VBaseDeckManager implements VDeckManager {

  /** String representing the current card that is selected in the deck. */
  protected String current = null;

  /** Vector of card names. */
  protected Vector cardNames = null;

  /** Table of cards managed by the deck. */
  protected Hashtable cardSet = null;

  /** VDeckProperties for the manager */
  protected VDeckProperties deckProperties = null;
  
  /**
   * VConsoleProperties -- local reference
   */
  protected VConsoleProperties consoleProperties = null;
  
  /**
   * Property Keys and Values -- captured in init() and restored on reset(). 
   */
  protected String[] propKeys;
  /**
   * Parallel to propKeys: both are read back to back from the same table in init(), and
   * setProperties pairs them by index.
   */
  protected Object[] propValues;
  
/*
 * Constructors
 */

  /**
   * Constructor for VBaseDeckManager, which sets up the basic object
   * properties in a manner that is extensible depending on
   * it's subclass, preparing the manager for subsequent use after
   * adding a deck and starting it. 
   */
  public VBaseDeckManager() {
    // Setup containers for card names and card set.
    cardNames = new Vector();
    cardSet = new Hashtable();
  }

  
/*
 * Public methods
 */

  /** 
   * Adds a card to the deck which will be associated
   * with the specified name.
   * @param name the name to associate with the card
   * @param card the card to associate with the name
   */
  public void addCard(String name, VCard card) {
    // Hashtable rejects a null name or card with NullPointerException. Reusing a name replaces the
    // card in the table but appends the name again.
    cardNames.addElement(name);
    cardSet.put(name, card);
    // deckProperties may still be null here; the deck's reset() later pushes the real store to all
    // cards.
    card.setProperties(deckProperties);
    card.setManager(this);
  }
  
  /** 
   * Applies the VCards for this manager.
   * @return boolean representing the success state of applying all cards for this manager
   */
  public boolean apply() {
    // This base class keeps no card sequence. apply and the navigation methods return false or
    // null until overridden.
    return false;
  }
    
  /** 
   * Returns the console properties associated with this 
   * manager. 
   * @return console properties to associate with this manager
   */
    public VConsoleProperties getConsoleProperties() {
        return consoleProperties;
    }
  
  /** 
   * Returns the name of the current selected card.
   * @return the name of the current selected card 
   */
  public String getCurrent() {
    return current;
  }
  
  /** 
   * Returns the current selected card.
   * @return the current selected card 
   */
  /** The card added under the name, or null. */
  public VCard getCard(String name) {
    return (name == null) ? null : (VCard)cardSet.get(name);
  }

  public VCard getCurrentCard() {
    try {
      // A null current name makes Hashtable.get throw, which is mapped to a null result.
      return (VCard)cardSet.get(getCurrent());
    } catch (Exception e) {
      return null;
    }
  }
  
  /** 
   * Gets the first card in the deck sequence.
   * @return first card in the deck sequence
   */
  public String getFirst() {
    return null;
  }
  
  /** 
   * Gets the next name for the card after the specified name.
   * @param name previous card name in the chain
   * @return name of the next card in the deck sequence
   */
  public String getNext(String name) {
    return null;
  }
  
  /** 
   * Returns the preferred size for a card, taken as the largest
   * preferred size among all cards managed by the deck.  Use this
   * api only after adding all cards for a deck.
   * @return preferred size for a card which is managed by the deck
   */
  public Dimension getPreferredSize() {
    // Takes the largest width and height across cards, then pads both. Cards of 300x200 and
    // 250x260 give 300x260, padded to 500x310. With no cards the result is 200x50.
    int x = 0, y = 0;
    for (int z=0;z<cardNames.size();z++) {
      VCard card = (VCard)cardSet.get((String)cardNames.elementAt(z));
      Dimension d = card.getPreferredSize();
      if (x < d.width)
        x = d.width;
      if (y < d.height)
        y = d.height;
    }
    // Add some extra space for the button panel...
    y+=50;
    x+=200;
    return new Dimension(x, y);
  }
  
  /** 
   * Gets the previous name for the card before the specified name.
   * @param name later card name in the chain
   * @return name of the previous card in the deck sequence
   */
  public String getPrevious(String name) {
    return null;
  }
  
  /** 
   * Initializes a set of persistent properties for the manager.
   */
  public void init() {
    // Each card is initialized first; a failing card is printed and skipped.
    Enumeration cards = cardSet.elements();
    while ((cards != null) && (cards.hasMoreElements())) {
      try {
        VCard card = (VCard)cards.nextElement();
        card.init();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    // Snapshots the store after the cards' init, so values they set become the state reset()
    // restores. Requires a VBaseDeckProperties that is already set.
    propKeys = ((VBaseDeckProperties)deckProperties).getKeys();
    propValues = ((VBaseDeckProperties)deckProperties).getValues();
  }
  

  /** 
   * Moves backwards in the sequence of cards.
   * @return previous card in the sequence
   */
  public VCard moveBackward() {
    return null;
  }
    
  /** 
   * Moves forward in the sequence of cards.
   * @return next card in the sequence
   */
  public VCard moveForward() {
    return null;
  }
  
  /** 
   * Resets the manager using internal state (current card selection, 
   * persistence of properties, and content information).
   */
  public void reset() {
    // propKeys is null if init() never ran. Each restored value fires a change event on the
    // current store.
    if (propKeys != null)
        ((VBaseDeckProperties)deckProperties).setProperties(propKeys, propValues);
    
    Enumeration cards = cardSet.elements();
    while ((cards != null) && (cards.hasMoreElements())) {
      try {
        VCard card = (VCard)cards.nextElement();
        card.reset();
        // Cards get the store only after their own reset.
        card.setProperties(deckProperties);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    
    // The first added card becomes current. An empty deck leaves the current name unchanged.
    if (!cardNames.isEmpty())
        setCurrent((String)cardNames.elementAt(0));
  }

  /** 
   * Sets the console properties to be associated with this 
   * manager. 
   * @param consoleProperties console properties to associate with this manager
   */
    public void setConsoleProperties(VConsoleProperties consoleProperties) {
	this.consoleProperties = consoleProperties;
    }
    
  /** 
   * Sets the current selected card.
   * @param name the name of the current selected card
   */
  public void setCurrent(String name) {
    current = name;
  }
    
  /** 
   * Sets the current selected card.
   * @param card the current selected card
   */
  public void setCurrentCard(VCard card) {
    // Linear search with equals(); when a card matches, name holds its key at loop exit.
    String name = null;
    Enumeration names = cardSet.keys();
    while ((names != null) && (names.hasMoreElements()) &&
            (!((VCard)cardSet.get((name = (String)names.nextElement()))).equals(card))) ;
    if ((name != null) && !((VCard)cardSet.get(name)).equals(card))
      name = null;
    setCurrent(name);
  }
  
  /** 
   * Sets the first card in the deck sequence.
   * @param name first card in the deck sequence
   */
  public void setFirst(String name) {}
  
  /** 
   * Sets the link to the next card after the specified name (associates
   * the two together in a sequence of cards).
   * @param name previous card name in the chain
   * @param link next card name in the chain
   */
  public void setNext(String name, String link) {}

  /** 
   * Sets the previous name for the card before the specified name.
   * @param name later card name in the chain
   * @param link previous card name in the chain
   */
  public void setPrevious(String name, String link) {}

  /** 
   * Sets the persistence store for the manager.
   * @param deckProperties the persistence store for the manager
   */
  public void setProperties(VDeckProperties deckProperties) {
    // All cards share the single store passed here.
    this.deckProperties = deckProperties;
    Enumeration cards = cardSet.elements();
    while ((cards != null) && (cards.hasMoreElements())) {
      ((VCard)cards.nextElement()).setProperties(deckProperties);
    }
  }

}
