package com.sun.management.viper.console.gui.deck;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * VBaseDeckProperties is the base class used to represent storage
 * of persistent information for the associated deck.  This class is
 * intended to be used as a general implementation of VDeckProperties, 
 * but users are encouraged to implement their own VDeckProperties as
 * it suits their needs. 
 *
 */

public class VBaseDeckProperties implements VDeckProperties {
  /** List of registered property change listeners */
  protected Vector changeListeners = null;
  
  /** Hashtable containing properties */
  protected Hashtable properties = null;  

  /**
   * Constructor for BaseDeckProperties
   */
  public VBaseDeckProperties() {
    // Initialization
    changeListeners = new Vector();
    properties = new Hashtable();
    // Runs from the constructor, before any listener can register, so defaults set by an override
    // fire to no one and see uninitialized subclass fields.
    restoreDefaults();
  }

  
/*
 * Public methods
 */

  /** 
   * Registers the property change listener.
   * @param listener property change listener for this class
   */
  public void addPropertyChangeListener(PropertyChangeListener listener) {
    // Null listeners are ignored; duplicates are kept and notified twice.
    if (listener != null)
      changeListeners.addElement(listener);
  }

  /** 
   * Returns the list of keys for this element.
   * @return array of keys.
   */
  protected String[] getKeys() {
    // Snapshot of the keys; the order is whatever the Hashtable enumeration gives.
    String[] ret = new String[properties.size()];
    Enumeration e = properties.keys();
    int i = 0;
    while ((e != null) && (e.hasMoreElements())) {
        ret[i++] = (String)e.nextElement();
    }
    return ret;
  }
  
  /** 
   * Returns the property associated with the specified key.
   * @param key the key for which to obtain the property
   * @return Object associated with the key
   */
  public Object getProperty(String key) {
    Object o = null;
    o = properties.get(key);
    return o;
  }
  
  /** 
   * Returns the list of values for this element.
   * @return array of values.
   * @see #setProperties
   */
  protected Object[] getValues() {
    Object[] ret = new Object[properties.size()];
    Enumeration e = properties.elements();
    int i = 0;
    while ((e != null) && (e.hasMoreElements())) {
        ret[i++] = e.nextElement();
    }
    return ret;
  }
  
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
  public void restoreDefaults() {
      // Set "defaults" here, if required. 
  }
  
  /** 
   * Sets the properties for this deck with the specified 
   * key-value pair.
   * @param keys Array of keys for this element.
   * @param values Array of values for this element.
   */
  protected void setProperties(String[] keys, Object values[]) {
      // values must be at least as long as keys, or this throws partway after earlier keys are
      // set.
      for (int i=0;i<keys.length;i++) {
          setProperty(keys[i], values[i]);
      }
  }

  /** 
   * Sets the property for the specified key.
   * @param key the property key
   * @param value the value for the property
   */
  public Object setProperty(String key, Object value) {
    // The old value is read before put, so the event carries it. Listeners are notified even when
    // the value is unchanged. A null key or value makes put throw before any listener is notified.
    PropertyChangeEvent pce = 
      new PropertyChangeEvent(this, key, getProperty(key), value);
    Object o = null;     
    o = properties.put(key, value);
    for (int x=0;x<changeListeners.size();x++) {
      ((PropertyChangeListener)changeListeners.elementAt(x)).
        propertyChange(pce);
    }
    return o;
  }

}
