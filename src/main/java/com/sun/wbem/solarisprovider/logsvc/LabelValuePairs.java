/*
 * Holds two parallel Vectors, labels and values, which are filled by the add methods and handed
 * back whole. Nothing keeps their lengths equal, and getSize counts only the labels.
 */
package com.sun.wbem.solarisprovider.logsvc;

import java.io.Serializable;
import java.util.Vector;

/** This class holds the labels and values that are used in generating the
    query string.
 */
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
     * Keeps the given Vectors as they are, so later adds also change the caller's Vectors, and
     * null Vectors make later calls throw.
     */
    public LabelValuePairs(Vector l, Vector v) {
	labels = l;
	values = v;
    }

    public void addLabel(String label) {
	// A null label is stored as a single space, so the entry still takes its place in the list.
	if (label == null) {
	    label = " ";
	}
	labels.addElement(label);
    }

    public void addValue(String value) {
	if (value == null) {
	    value = " ";
	}
	values.addElement(value);
    }

    public void addLabel(Vector label) {
	if (label == null) {
	    return;
	}
	int n = label.size();
	for (int i = 0; i < n; i++) {
	    labels.addElement(label.elementAt(i));	
	}
    }

    public void addValue(Vector value) {
	if (value == null) {
	    return;
	}
	int n = value.size();
	for (int i = 0; i < n; i++) {
	    values.addElement(value.elementAt(i));	
	}
    }

    public Vector getLabels() {
	return labels;
    }

    public Vector getValues() {
	return values;
    }

    public int getSize() {
	return labels.size();
    }

    public void clearData() {
	labels.removeAllElements();
	values.removeAllElements();
    }

    public void clearValues() {
	values.removeAllElements();
    }

    /**
     * Only replaces an existing value: position must be below the current number of values, or
     * setElementAt throws.
     */
    public void setValueAt(String val, int position) {
	values.setElementAt(val, position);
    }

} // end of LabelValuePairs
