/*
 * Holds labels and values in two separate vectors kept side by side. getSize counts labels only,
 * so the two lists can differ in length if they are filled unevenly.
 */
package com.sun.wbem.apps.logviewer;

import java.io.Serializable;
import java.util.Vector;

class LabelValuePairs implements Serializable {

     private Vector labels = null;
     private Vector values = null;

     public LabelValuePairs() {
	labels = new java.util.Vector();
	values = new java.util.Vector();
     }


     public LabelValuePairs( String label, String value ) {    
        labels = new java.util.Vector();
	values = new java.util.Vector();
        labels.addElement(label);
        values.addElement(value);
    }
    
    /**
     * Uses the given vectors directly, so the caller and this object see each other's changes.
     */
    public LabelValuePairs( Vector lab, Vector val ) {
      labels = lab;
      values = val;
    }

    public void addLabel( String label ){
	// A null label is stored as a single space so the entry keeps its position; addValue does the
	// same for values.
	if (label == null) label = " ";
        labels.addElement(label);
    }
    
    public void addLabel(Vector lab) {
      // A null vector adds nothing; otherwise each element is appended in order, without the
      // null-to-space substitution.
      if (lab == null) return;
      int size = lab.size();
      for( int i = 0; i < size; ++i )
        labels.addElement( lab.elementAt(i) );
    }
  
    public void addValue( String value) {
	if (value == null) value = " ";
        values.addElement( value );
    }
  
    public void addValue(Vector val) {
      if (val == null) return;
      int size = val.size();
      for( int i = 0; i < size; ++i )
        values.addElement( val.elementAt(i) );
    }
    
     public void clearData(){
         labels.removeAllElements();
         values.removeAllElements();
     }
 
     /**
      * Empties the values only, leaving the labels so new values can be filled in against them.
      */
     public void clearValues(){
       values.removeAllElements();
     }
  
    /**
     * Returns a Vector of labels stored
     * @return Vector of label values
     */
    public Vector getLabels() {
        return labels;
    }

    public int getSize(){
        return labels.size();
    }

    /**
     * Returns a Vector of values stored
     * @return Vector of values
     */
    public Vector getValues() {
        return values;
    }

    public void setValueAt(String value, int index) {
        // Replaces an existing value; an index at or beyond the value count throws
        // ArrayIndexOutOfBoundsException.
        values.setElementAt(value,index);
    }
}
