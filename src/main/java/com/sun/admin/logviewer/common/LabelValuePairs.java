package com.sun.admin.logviewer.common;

import java.io.Serializable;
import java.util.Vector;

/*
 * This class is just to keep track of the labels and values used.
 */
class LabelValuePairs  implements Serializable {

	private Vector labels = null;
	private Vector values = null;

    /**
	 * LabelValuePairs Constructor.
     *
	 */
	public LabelValuePairs() {
		labels = new Vector();
		values = new Vector();
	}

	/**
	 * LabelValuePairs Constructor.
     *
     * @param label1 First label.
     * @param label2 Second label.
	 */
	public LabelValuePairs(java.lang.String  label1, java.lang.String  label2) {
		// Only the labels are filled and values start empty. Nothing keeps the two lists the same
		// length.
		labels = new Vector();
		values = new Vector();
		labels.addElement(label1);
		labels.addElement(label2);
	}

	/**
	 * LabelValuePairs Constructor.
     *
     * @param label Vector of labels.
     * @param value Vector of values.
	 */
	public LabelValuePairs(Vector label, Vector value) {
		// Keeps the caller's vectors themselves, not copies, so a change on either side shows in
		// both. A null vector makes later add and clear calls throw NullPointerException.
		labels = label;
		values = value;
	}

	/**
	 * Method used to add a label to the object.
     *
	 * @param label Label to be added to the object.
	 */
	public void addLabel(java.lang.String  label) {
		// A null label is stored as a single space, so this overload never adds null.
		if( label == null ) label = " ";
		labels.addElement(label);
	}

	/**
	 * Method used to add labels to the object.
     *
	 * @param label Labels to be added to the object.
	 */
	public void addLabel(Vector label) {
	    int i;
	    
		if( label == null ) return;
		int len = label.size();

		for( i = 0; i < len; i++ ) {
			// Elements are copied as they are, nulls included, unlike the single-label overload.
			labels.addElement(label.elementAt(i));
		}
	}

	/**
	 * Method used to add a value to the object.
     *
	 * @param value Value to be added to the object.
	 */
	public void addValue(java.lang.String  value) {
		if( value == null ) value = " ";
		values.addElement(value);
	}

	/**
	 * Method used to add values to the object.
     *
	 * @param value Values to be added to the object.
	 */
	public void addValue(Vector  value) {
	    int i;
	
		if( value == null ) return;
		int len = value.size();

		for( i = 0; i < len; i++ ) {
			values.addElement(value.elementAt(i));
		}
	}

	/**
	 * Method to clear labels and values from the object.
     *
	 */
	public void clearData() {
		labels.removeAllElements();
		values.removeAllElements();
	}

	/**
	 * Method to clear values from the object.
     *
	 */
	public void clearValues() {
		values.removeAllElements();
	}

	/**
	 * Method to return labels stored in the object.
	 *
	 * @return Vector containing labels stored in object.
	 *         Will be an empty Vector if there are no labels.
	 */
	public Vector getLabels() {
		// This is the live vector, so a caller's changes alter this object.
		return labels;
	}

	/**
	 * Method to return the number of labels stored in the object.
	 *
	 * @return int containing size of labels stored in object.
	 */
	public int getSize() {
		// Counts labels only, and the value count can differ.
		return labels.size();
	}

	/**
	 * Method to return values stored in the object.
	 *
	 * @return Vector containing values stored in object.
	 *         Will be an empty Vector if there are no values.
	 */
	public Vector getValues() {
		return values;
	}

	/**
	 * Method to set value of vector at an index.
     *
     * @param value The value to set.
     *
     * @param index The index you want to set.
     */
	public void setValueAt(java.lang.String  value, int index) {
		// index must be below the current value count, or Vector throws
		// ArrayIndexOutOfBoundsException. This never grows the list.
		values.setElementAt(value, index);
	}
}
