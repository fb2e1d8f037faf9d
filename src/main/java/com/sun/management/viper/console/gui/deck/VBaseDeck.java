package com.sun.management.viper.console.gui.deck;

import com.sun.management.viper.console.gui.VOptionPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.net.URL;

import javax.swing.BoxLayout;
import javax.swing.border.EmptyBorder;

/**
 * VBaseDeck defines a partial implementation of the VDeck interface.  This
 * class is intended to be used as a general implementation of VDeck, but users
 * are encouraged to implement their own VDeck as it suits their needs.
 */

public abstract class VBaseDeck extends VOptionPane implements VDeck {
  /** VDeckProperties for the deck */
  protected VDeckProperties deckProperties = null;

  /** Manager managing this deck */
  protected VDeckManager manager = null;

  /**
   * Constructor for VBaseDeck, which sets up the basic object
   * properties in a manner that is extensible depending on
   * it's subclass, preparing the deck for subsequent use 
   * after VCard's are supplied.
   */
  public VBaseDeck() {
    // The deck starts with no title.
    this(null);
  }

  /**
   * Constructor for VBaseDeck, which sets up a deck
   * with a title for later use.
   */
  public VBaseDeck(String title) {
    super(title, null);
    // Runs inside the constructor, before subclass field initializers, so an override must not
    // depend on its own instance fields.
    manager = getNewManager();
    // Lay the buttons out horizontally inside a fixed border.
    this.getButtonPane().setBorder(new EmptyBorder(6,4,4,6));
    this.getButtonPane().setLayout
        (new BoxLayout(this.getButtonPane(), BoxLayout.X_AXIS));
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
    manager.addCard(name, card);
    if (card != null)
      card.setDeck(this);
  }
  
  /** 
   * Returns the manager that is associated with this deck.
   * @return the manager that is associated with this deck
   */
  public VDeckManager getManager() {
    return manager;
  }
  
  /** 
   * Returns the preferred size for this deck.
   * @return preferred size for this deck.
   */
  public Dimension getPreferredSize() {
    // Uses the manager's size if either dimension is larger. For example, a manager at 500x300 and
    // a super size of 400x350 return 500x300, even though the height shrinks.
    Dimension d = manager.getPreferredSize();
    Dimension d2 = super.getPreferredSize();
    if (d.width > d2.width || d.height > d2.height)
      return d;
    return d2;
  }
  
  /** 
   * Returns the instance of the properties associated with this deck
   * @return properties for this deck
   * @see #setProperty
   */
  public VDeckProperties getProperties() {
      return deckProperties;
  }
  
  /** 
   * Returns the property associated with the specified key.
   * @param key the key for which to obtain the property
   * @return Object associated with the key
   * @see #setProperty
   */
  public Object getProperty(String key) {
    // deckProperties is null until reset() creates it, so calling this earlier throws.
    return deckProperties.getProperty(key);
  }
  
  /**
   * Initializes the deck for later use, during the construction
   * phase of the deck.
   */
  public void init() {
    manager.init();
  }
  
  /** 
   * Acts upon the property change event for the given property.
   * @param pce PropertyChangeEvent describing the given property modification
   */
  public void propertyChange(PropertyChangeEvent pce) {
    // Only HELPINFO is handled; the value may be HTML text, a URL or a Component. Other keys and
    // any exception are ignored.
    try {
      String key = pce.getPropertyName();
      if (key.equals(VDeckProperties.HELPINFO)) {
        Object newValue = pce.getNewValue();
        if (newValue instanceof String)
          super.setHelpHTML((String)newValue);
        else if (newValue instanceof URL)
          super.setHelpHTML((URL)newValue);
        else if (newValue instanceof Component) {
          super.getHelpPane().removeAll();
          super.getHelpPane().setLayout(new BorderLayout());
          super.getHelpPane().add((Component)newValue, BorderLayout.CENTER);
          super.getHelpPane().validate();
	    super.getHelpPane().repaint();
        }
      }
    } catch (Exception e) {}
  }

  /** 
   * Called to reset and reload the deck using internal state.
   */
  public void reset() {
    // A fresh store is created on each reset. This deck registers as a listener before the manager
    // replays saved values into it, so a restored HELPINFO reaches the help pane.
    deckProperties = getNewProperties();
    deckProperties.addPropertyChangeListener(this);
    manager.setProperties(deckProperties);
    manager.setConsoleProperties(properties);
    manager.reset();
    // manager.reset() has just made the first added card current.
    updateCard(manager.getCurrentCard());
    this.validate();
    this.repaint();
  }

  /** 
   * Sets the property for the specified key.
   * @param key the property key
   * @param value the value for the property
   */
  public Object setProperty(String key, Object value) {
    return deckProperties.setProperty(key, value);
  }
  
  /**
   * This signals the VDeck that the set cards should be updated according
   * to the instructions supplied from the VDeckManager.
   */
  public void start() {
    updateCard(manager.getCurrentCard());
  }

  
  
  
/*
 * Protected methods
 */
  
    /**
     * Gets a new instance of a manager.  This
     * is used internally to create a new
     * manager at construction time.
     */
    protected abstract VDeckManager getNewManager();
    
    /**
     * Gets a new instance of properties to use
     * with this instances manager(s).
     */
    protected abstract VDeckProperties getNewProperties();
    
  /** 
   * Shows the given card's help, content and title and starts the card.
   * @param card the current selected card.
   */
  protected void updateCard(VCard card) {
    // With no current card, the panes keep their previous contents.
    if (card == null)
      return;
      
      // Update this deck to the card's info pane. 
    updateCardHelp(card);
    updateCardContent(card);
    super.setContentTitle(card.getTitle());
    
    // Started only after its help, content and title are shown.
    card.start();
  }
  
  /** 
   * Executing in the updateCard method, updates the content area with the 
   * card's contentPane (new card).
   * @param card the current selected card.
   */
  protected void updateCardContent(VCard card) {
    super.getContentPane().removeAll();
    super.getContentPane().setLayout(new BorderLayout());
    super.getContentPane().add(card.getContentPane(), BorderLayout.CENTER);
    super.getContentPane().validate();
    super.getContentPane().repaint();
  }
  
  /** 
   * Executing in the updateCard method, updates the help area with the 
   * card's help pane.
   * @param card the current selected card.
   */
  protected void updateCardHelp(VCard card) {
    // Precedence is info pane, then HTML, then URL. If none is set, the help pane keeps its old
    // contents.
    Component c = card.getInfoPane();
    if (c != null) {
      super.getHelpPane().removeAll();
      super.getHelpPane().setLayout(new BorderLayout());
      super.getHelpPane().add(c, BorderLayout.CENTER);
    } else if (card.getHelpHTML() != null) {
        super.setHelpHTML(card.getHelpHTML());
    } else if (card.getHelpURL() != null) {
      super.setHelpHTML(card.getHelpURL());
    }
    super.getHelpPane().validate();
    super.getHelpPane().repaint();
  }

}
