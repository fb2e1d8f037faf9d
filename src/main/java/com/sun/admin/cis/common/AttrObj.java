package com.sun.admin.cis.common;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A named list of string values. The add methods skip values already present, but the set methods
 * store what they are given, duplicates included.
 */
public class AttrObj implements Cloneable {
    protected Vector vector = null;
    private String key = null;

    public AttrObj(String key) {
        this.key = key;
        vector = new Vector(10);
        
    }

    //Function that adds item
    public void add(String oneValue) {
        if (!vector.contains(oneValue)) {
            vector.addElement(oneValue);
        }
    }

    //function that adds vector
    public void add(Vector manyValues) {
        Enumeration e = manyValues.elements();

        while (e.hasMoreElements()) {
            String oneValue = (String)e.nextElement();

            if (!vector.contains(oneValue)) {
                vector.addElement(oneValue);
            }
        }

        return;
    }

    //function that adds string[]
    public void add(String[] manyValues) {
        for (int i = 0; i < manyValues.length; i++) {
            if (!vector.contains(manyValues[i])) {
                vector.addElement(manyValues[i]);
            }
        }
    }

    //checks to see if the string is in the vector
    public boolean contains(String oneValue) {
        return vector.contains(oneValue);
    }

    //DEBUG METHOD ONLY!
    public void debugPrint() {
        String sep = "\t";
        String vals = new String("");

        if (vector != null) {
            Enumeration e = vector.elements();

            while (e.hasMoreElements()) {
                vals += sep + (String) e.nextElement();
                sep = ", ";
            }
        }

        System.out.println("   " + key + ":" + vals);
    }

    //Function that deletes Items from the vector
    public void del(String oneValue) {
        // Removes only the first match. add keeps values unique, but set may have stored
        // duplicates.
        vector.removeElement(oneValue);

        return;
    }

    //Function that deletes multiple items from the vector
    public void del(Vector manyValues) {
        Enumeration e = manyValues.elements();

        while (e.hasMoreElements()) {
            String oneValue = (String)e.nextElement();

            if (vector.contains(oneValue)) {
                vector.removeElement(oneValue);
            }
        }

        return;
    }

    //function that removes multiple items fromt he vector
    public void del(String[] manyValues) {
        for (int i = 0; i < manyValues.length; i++) {
            vector.removeElement(manyValues[i]);
        }
    }

    //Checks to see if two vectors are equal
    public boolean equals(AttrObj obj) {
        // Order-sensitive comparison of the values; the key is not compared. This overloads
        // Object.equals rather than overriding it, so collections and equals(Object) do not use
        // it.
        if (vector.size() != (obj.vector).size()) {
            return false;
        }

        Enumeration other = obj.vector.elements();
        for (Enumeration e = vector.elements(); e.hasMoreElements();) {
            if (!((String)e.nextElement()).equals((String)other.nextElement())) {
                return false;
            }
        }

        return true;
    }

    //get method returns array of strings
    public String[] get() {
        String[] tmp = new String[vector.size()];
        vector.copyInto(tmp);

        return tmp;
    }

    //returns the key
    public String getKey() {
        return key;
    }

    //gets the first value
    public String getString() {
        // Throws ArrayIndexOutOfBoundsException when there are no values.
        return (String)vector.elementAt(0);
    }

    //gets a copy of the values
    public Vector getVector() {
        return (Vector)vector.clone();
    }

    //Sets the integer as the single value
    public void set(int oneValue) {
        vector.removeAllElements();
        vector.addElement(Integer.toString(oneValue));

        return;
    }

    //Sets a single string
    public void set(String oneValue) {
        vector.removeAllElements();
        vector.addElement(oneValue);

        return;
    }

    //Replaces the values with a copy of the vector
    public void set(Vector manyValues) {
        vector.removeAllElements();
        // The list is replaced by a clone, so later changes to manyValues do not affect this
        // object.
        vector = (Vector)manyValues.clone();

        return;
    }

    //Sets multiple values
    public void set(String[] manyValues) {
        vector.removeAllElements();

        for (int i = 0; i < manyValues.length; i++) {
            vector.addElement(manyValues[i]);
        }
    }
}
