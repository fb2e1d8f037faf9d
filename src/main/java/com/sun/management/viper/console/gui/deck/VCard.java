package com.sun.management.viper.console.gui.deck;

import java.awt.Container;
import java.awt.Dimension;
import java.net.URL;

/**
 * VCard defines the required operations for a card that is managed
 *  in a card manager (VDeckManager) for use in a deck (VDeck).
 */

public interface VCard {
    
  /** 
   * Returns the contentPane for this VCard.
   * @return the contentPane for this card
   */
  public Container getContentPane();
  
  /** 
   * Returns the html information for this card's settings.
   * @return html information for this card
   */
  public String getHelpHTML();
  
  /** 
   * Returns the URL from which help html information for this card's 
   * settings can be retrieved.
   * @return URL from which help html can be retrieved for this card
   */
  public URL getHelpURL();
  
  /** 
   * Returns the information pane for this card's settings.
   * @return information pane for this card
   */
  public Container getInfoPane();

  /** 
   * Returns the manager that is managing cards for this panel.
   * @return the manager that is managing cards for this panel
   */
  public VDeckManager getManager();

  /** 
   * Returns the preferred size for this card.
   * @return preferred size for this card.
   */
  public Dimension getPreferredSize();

  /** 
   * Returns the properties that are associated with this card. 
   * The return value may be null.
   * @return the properties that are associated with this card
   */
  public VDeckProperties getProperties();
  
  /** 
   * Returns the property associated with the specified key.
   * @param key the key for which to obtain the property
   * @return Object associated with the key
   */
  public Object getProperty(String key);

  /** 
   * Returns the title for a given VCard.
   * @return the title for this card
   */
  public String getTitle();

  /** 
   * Initializes a set of persistent properties for the card.
   */
  public void init();
  
  /** 
   * Called to reset and reload the card using internal state.
   */
  public void reset();

  /** 
   * Sets the deck that is owning this card.
   * @param deck the deck that is owning this card
   */
  public void setDeck(VDeck deck);
  
  /** 
   * Sets the html information that is provided to the user for
   * this card's settings.
   * @param htmlText html information that is provided to the user
   */
  public void setHelpHTML(String htmlText);
  
  /** 
   * Sets the URL that is provided to the user for retrieving 
   * html information for this deck's settings.
   * @param helpUrl url pointing to the html information that is 
   * provided to the user
   */
  public void setHelpURL(URL helpUrl);

  /** 
   * Sets the information pane for this card's settings.
   * @param infoPane panel that is used to providing information for the card's settings
   */
  public void setInfoPane(Container infoPane);
  
  /** 
   * Sets the manager for this VCard.
   * @param manager the manager that is managing cards for this panel
   */
  public void setManager(VDeckManager manager);
  
  /** 
   * Sets the properties that are associated with this card. 
   * @param deckProperties the properties that are associated with this card
   */
  public void setProperties(VDeckProperties deckProperties);
  
  /** 
   * Sets the property for the specified key.
   * @param key the property key
   * @param value the value for the property
   */
  public Object setProperty(String key, Object value);
  
  /** 
   * Sets the title for the card.
   * @param title the title for the card
   */
  public void setTitle(String title);
  
  /**
   * This signals the VCard that the set cards should be updated according
   * to the instructions supplied from the VDeck.
   */
  public void start();
  
  /** 
   * This is called to stop the VCard using internal state, so that a
   * VCard can decide to veto the control back to the VDeck. 
   * @return true if operations completed met user's expectations; false otherwise
   */
  public boolean stop();
  
}
