package com.sun.management.viper.console.gui.deck;

import java.awt.Container;
import java.net.URL;

import javax.swing.JPanel;

/**
 * VBaseCard defines a partial implementation of the VCard interface.  This
 * class is intended to be used as a general implementation of VCard, but users
 * are encouraged to implement their own VCard as it suits their needs.
 */

public abstract class VBaseCard extends JPanel implements VCard {
    /** VProperties for the card. */
    protected VDeckProperties deckProperties = null;
    
    /** Manager managing the current deck. */
    protected VDeckManager manager = null;
 
    /** Deck owning the current card. */
    protected VDeck deck = null;
    
    /** Container holding the informational content (pane). */
    protected Container infoPane = null;
    
    /** Title for the card. */
    protected String title = null;
    
    /** HTML help information (in String form). */
    protected String htmlHelp = null;
    
    /** HTML help information (in URL form). */
    protected URL htmlUrl = null;
    
    
/*
 * Constructors
 */

    /** 
     * Constructor for VBaseCard, which sets up the basic object
     * properties in a manner that is extensible depending on
     * it's subclass.
     */
    public VBaseCard() {}
    
    
    /** 
     * Constructor for VBaseCard, which sets up the basic object
     * properties in a manner that is extensible depending on
     * it's subclass.
     * @param title title for the card
     * @param infoPane panel containing html information this card's settings.
     */
    public VBaseCard(String title, Container infoPane) {
	// Only the info pane is set. VBaseDeck.updateCardHelp prefers an info pane over HTML text, and
	// HTML text over a URL.
	this.title = title;
	this.infoPane = infoPane;
    }
    
    /** 
     * Constructor for VBaseCard, which sets up the basic object
     * properties in a manner that is extensible depending on
     * it's subclass.
     * @param title title for the card
     * @param htmlHelp html information for this card's settings.
     */
    public VBaseCard(String title, String htmlHelp) {
	// Help is supplied as HTML text; the info pane and URL stay null.
	this.title = title;
	this.htmlHelp = htmlHelp;
    }
    
    /** 
     * Constructor for VBaseCard, which sets up the basic object
     * properties in a manner that is extensible depending on
     * it's subclass.
     * @param title title for the card
     * @param htmlUrl url pointing to the html information for this card's settings.
     */
    public VBaseCard(String title, URL htmlUrl) {
	// Help is supplied as a URL; it is used only when there is no info pane and no HTML text.
	this.title = title;
	this.htmlUrl = htmlUrl;
    }

  
/*
 * Public methods
 */

    /** 
     * Returns the contentPane as a Container.
     * @return the contentPane
     */
    public Container getContentPane() {
	// The card panel is itself the content; VBaseDeck adds it to the deck's content pane.
	return this;
    }
    
    /** 
     * Returns the html information for this card's settings.
     * @return html information for this card
     */
    public String getHelpHTML() {
        return htmlHelp;
    }
    
    /** 
     * Returns the URL from which help html information for this card's 
     * settings can be retrieved.
     * @return URL from which help html can be retrieved for this card
     */
    public URL getHelpURL() {
        return htmlUrl;
    }
    
    /** 
     * Returns the information pane for this card's settings.
     * @return information pane for this card
     */
    public Container getInfoPane() {
        return infoPane;
    }

    /** 
     * Returns the manager that is managing cards for this panel.
     * @return the manager that is managing cards for this panel
     */
    public VDeckManager getManager() {
        return manager;
    }
    
    /** 
     * Returns the properties that are associated with this card. 
     * The return value may be null.
     * @return the properties that are associated with this card
     */
    public VDeckProperties getProperties() {
	// Null until a manager or deck calls setProperties().
	return deckProperties;
    }
  
    /** 
     * Returns the property associated with the specified key.
     * @param key the key for which to obtain the property
     * @return Object associated with the key
     */
    public Object getProperty(String key) {
        // Throws NullPointerException until setProperties() has supplied a store.
        return deckProperties.getProperty(key);
    }
    
    /** 
     * Returns the title of this VCard
     * @return the title of this card
     */
    public String getTitle() {
	return title;
    }
    
    /** 
     * Initializes a set of persistent properties for the card.
     */
    public void init() {
    }
    
    /**
     * Called to reset and reload the card using internal state.
     **/
    public abstract void reset();

    /** 
     * Sets the deck that is owning this card.
     * @param deck the deck that is owning this card
     */
    public void setDeck(VDeck deck) {
        // Called by VBaseDeck.addCard after the manager has registered the card.
        this.deck = deck;
    }

    /** 
     * Sets the html information that is provided to the user for
     * this card's settings.
     * @param htmlText html information that is provided to the user
     */
    public void setHelpHTML(String htmlText) {
        this.htmlHelp = htmlText;
    }
    
    /** 
     * Sets the URL that is provided to the user for retrieving 
     * html information for this deck's settings.
     * @param helpUrl url pointing to the html information that is 
     * provided to the user
     */
    public void setHelpURL(URL helpUrl) {
        this.htmlUrl = helpUrl;
    }

    /** 
     * Sets the information pane for this card's settings.
     * @param infoPane panel that is used to providing information for the card's settings
     */
    public void setInfoPane(Container infoPane) {
        this.infoPane = infoPane;
    }
    
    /** 
     * Sets the manager for this VCard.
     * @param manager the manager that is managing cards for this panel
     */
    public void setManager(VDeckManager manager) {
	// Set by VBaseDeckManager.addCard when the card is registered.
	this.manager = manager;
    }
    
    /** 
     * Sets the properties that are associated with this card. 
     * @param deckProperties the properties that are associated with this card
     */
    public void setProperties(VDeckProperties deckProperties) {
	// The manager overwrites this in addCard, setProperties and reset, so every card of a deck
	// ends up sharing the deck's store.
	this.deckProperties = deckProperties;
    }
    
    /** 
     * Sets the property for the specified key.
     * @param key the property key
     * @param value the value for the property
     */
    public Object setProperty(String key, Object value) {
        // Throws while no store is set. Every call notifies the store's listeners, including the
        // owning deck.
        return deckProperties.setProperty(key, value);
    }
  
    /** 
     * Sets the title for the card.
     * @param title the title for the card
     */
    public void setTitle(String title) {
	this.title = title;
    }
    
    /**
     * This signals the VCard that the set cards should be updated according
     * to the instructions supplied from the VDeck
     */
    public abstract void start();

    /** 
     * This is called to stop the VCard using internal state, so that a
     * VCard can decide to veto the control back to the VDeck. 
     * @return true if operations completed met user's expectations; false otherwise
     */
    public abstract boolean stop();

}
