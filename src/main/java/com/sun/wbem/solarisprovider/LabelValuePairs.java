/*
 * Keeps labels and values in two parallel Vectors that callers fill in step, appending either one
 * string or a whole Vector at a time. Nothing ties the two lengths together; getSize reports only
 * the label count.
 */
package com.sun.wbem.solarisprovider;

import java.io.Serializable;
import java.util.Vector;

class LabelValuePairs implements Serializable {

    private Vector labels = null;
    private Vector values = null;

    public LabelValuePairs() {
	labels = new Vector();
	values = new Vector();
    }

    public LabelValuePairs(String label, String value) {
	labels = new Vector();
	values = new Vector();
	labels.addElement(label);
	values.addElement(value);
    }

    /**
     * Keeps the given Vectors themselves; a null one makes the add and clear methods throw
     * NullPointerException.
     */
    public LabelValuePairs(Vector labels, Vector values) {
	this.labels = labels;
	this.values = values;
    }

    /**
     * A null label becomes a single space, as a null value does in addValue.
     */
    public void addLabel(String label) {
	if (label == null) {
	    label = " ";
	}
	labels.addElement(label);
    }

    public void addLabel(Vector Labels) {
	if (Labels == null) {
	    return;
	}
	int size = Labels.size();
	for (int i = 0; i < size; i++) {
	    labels.addElement(Labels.elementAt(i));
	}
    }

    public void addValue(String value) {
	if (value == null) {
	    value = " ";
	}
	values.addElement(value);
    }

    public void addValue(Vector Values) {
	if (Values == null) {
	    return;
	}
	int size = Values.size();
	for (int i = 0; i < size; i++) {
	    values.addElement(Values.elementAt(i));
	}
    }

    public void clearData() {
	labels.removeAllElements();
	values.removeAllElements();
    }

    /**
     * Labels stay, so getSize still counts them.
     */
    public void clearValues() {
	values.removeAllElements();
    }

    public Vector getLabels() {
	return labels;
    }

    public int getSize() {
	int size = labels.size();
	return size;
    }

    public Vector getValues() {
	return values;
    }

    public void setValueAt(String value, int index) {
	values.setElementAt(value, index);
    }

} // end of class LabelValuePairs
