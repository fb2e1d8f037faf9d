package com.sun.management.viper.console.gui.deck;

import com.sun.management.viper.console.VConsoleProperties;

import java.awt.Dimension;

/**
 * VDeckManager defines the interface required to manage cards 
 * for a given deck.
 */

public interface VDeckManager {
    
  /** 
   * Adds a card to the deck which will be associated
   * with the specified name.
   * @param name the name to associate with the card
   * @param card the card to associate with the name
   */
  public void addCard(String name, VCard card);
  
  /** 
   * Applies the VCards for this manager.
   * @return boolean representing the success state of applying all cards for this manager
   */
  public boolean apply();
    
  /** 
   * Returns the console properties associated with this 
   * manager. 
   * @return console properties to associate with this manager
   */
    public VConsoleProperties getConsoleProperties();
  
  /** 
   * Returns the name of the current selected card.
   * @return the name of the current selected card 
   */
  public String getCurrent();
  
  /** 
   * Returns the current selected card.
   * @return the current selected card 
   */
  public VCard getCard(String name);
  public VCard getCurrentCard();
  
  /** 
   * Gets the first card in the deck sequence.
   * @return first card in the deck sequence
   */
  public String getFirst();
  
  /** 
   * Gets the next name for the card after the specified name.
   * @param name previous card name in the chain
   * @return name of the next card in the deck sequence
   */
  public String getNext(String name);
  
  /** 
   * Returns the preferred size for a card.
   * @return preferred size for a card which is managed by the deck
   */
  public Dimension getPreferredSize();
  
  /** 
   * Gets the previous name for the card before the specified name.
   * @param name later card name in the chain
   * @return name of the previous card in the deck sequence
   */
  public String getPrevious(String name);
  
  /** 
   * Initializes a set of persistent properties for the manager.
   */
  public void init();
  

  /** 
   * Moves backwards in the sequence of cards.
   * @return previous card in the sequence
   */
  public VCard moveBackward();
    
  /** 
   * Moves forward in the sequence of cards.
   * @return next card in the sequence
   */
  public VCard moveForward();
  
  /** 
   * Resets the manager using internal state (current card selection, 
   * persistence of properties, and content information).
   */
  public void reset();

  /** 
   * Sets the console properties to be associated with this 
   * manager. 
   * @param properties console properties to associate with this manager
   */
    public void setConsoleProperties(VConsoleProperties properties);
    
  /** 
   * Sets the current selected card.
   * @param name the name of the current selected card
   */
  public void setCurrent(String name);
      
  /** 
   * Sets the current selected card.
   * @param card the current selected card
   */
  public void setCurrentCard(VCard card);
  
  /** 
   * Sets the first card in the deck sequence.
   * @param name first card in the deck sequence
   */
  public void setFirst(String name);
  
  /** 
   * Sets the link to the next card after the specified name (associates
   * the two together in a sequence of cards).
   * @param name previous card name in the chain
   * @param link next card name in the chain
   */
  public void setNext(String name, String link);
  
  /** 
   * Sets the previous name for the card before the specified name.
   * @param name later card name in the chain
   * @param link previous card name in the chain
   */
  public void setPrevious(String name, String link);
  
  /** 
   * Sets the persistence store for the manager.
   * @param properties the persistence store for the manager
   */
  public void setProperties(VDeckProperties properties);
  
}
