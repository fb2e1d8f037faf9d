package com.sun.management.viper.console.gui.deck;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;

/**
 * VDeck defines the required operations for a deck that manages
 *  cards (VCard), the base element of the card/deck metaphor for
 *  a multiple step interviews.
 */

public interface VDeck {
    /** 
     * Adds a card to the deck which will be associated
     * with the specified name.
     * @param name the name to associate with the card
     * @param card the card to associate with the name
     */
    public void addCard(String name, VCard card);
    
    /** 
     * Returns the manager that is associated with this deck.
     * @return the manager that is associated with this deck
     */
    public VDeckManager getManager();
    /** 
     * Returns the preferred size for this deck.
     * @return preferred size for this deck.
     */
    public Dimension getPreferredSize();
    
    /** 
     * Returns the instance of the properties associated with this deck
     * @return properties for this deck
     * @see #setProperty
     */
    public VDeckProperties getProperties();
    
    /** 
     * Returns the property associated with the specified key.
     * @param key the key for which to obtain the property
     * @return Object associated with the key
     * @see #setProperty
     */
    public Object getProperty(String key);
    
    /**
     * Initializes the deck for later use, during the construction
     * phase of the deck.
     */
    public void init();
    
    /** 
     * Acts upon the property change event for the given property.
     * @param pce PropertyChangeEvent describing the given property modification
     */
    public void propertyChange(PropertyChangeEvent pce);
    
    /** 
     * Called to reset and reload the deck using internal state.
     */
    public void reset();
    
    /** 
     * Sets the property for the specified key.
     * @param key the property key
     * @param value the value for the property
     */
    public Object setProperty(String key, Object value);
    
    /**
     * This signals the VDeck that the set cards should be updated according
     * to the instructions supplied from the VDeckManager.
     */
    public void start();
  
}
