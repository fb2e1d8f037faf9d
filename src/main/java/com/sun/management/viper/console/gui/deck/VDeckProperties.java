package com.sun.management.viper.console.gui.deck;

import java.beans.PropertyChangeListener;

/**
 * VDeckProperties is the interface to the store of a deck's persistent
 * set of information.
 */

public interface VDeckProperties {
    /**
     * Key watched by VBaseDeck. Its value may be HTML text, a URL, or a Component placed directly
     * in the help pane.
     */
    public static final String HELPINFO = "vwp.helpinfo";
    /**
     * String values rather than Booleans; compare them with equals().
     */
    public static final String TRUE = "vwp.true";
    public static final String FALSE = "vwp.false";
  
    /** 
     * Registers the property change listener.
     * @param listener property change listener for this class
     */
    public void addPropertyChangeListener(PropertyChangeListener listener);
  
    /** 
     * Returns the property associated with the specified key.
     * @param key the key for which to obtain the property
     * @return Object associated with the key
     */
    public Object getProperty(String key);
    
    /** 
     * Restores default properties for a given VDeckProperties
     * implementation.  Exceptions should be handled using default
     * assumption values that make sense to a particular implementation.
     * This is implementation dependent, and may be the first time that defaults 
     * will be queried for a particular property.  The appropriate course
     * of action would be to register listeners before calling this
     * method so that all interested listeners will get notified of
     * values that have changed during this operation.
     */
    public void restoreDefaults();
    
    /** 
     * Sets the property for the specified key.
     * @param key the property key
     * @param value the value for the property
     */
    public Object setProperty(String key, Object value);
    
}
