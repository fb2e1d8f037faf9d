/*
 * Identifies a client application by a name and a numeric value. Equality and hashing use only the
 * value, so handles with different names but the same value are equal and hash alike.
 */
package com.sun.opencard.server;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class OCFClientHandle implements Serializable
{
    private String _appName;
    private long   _value;

    public OCFClientHandle (String name, long value)
    {
        _appName = name;
        _value   = value;
    }

    public boolean equals (OCFClientHandle ch)
    {
        // equals(Object) screens out null and other types before delegating here.
        if (ch.getValue() == _value)
            return true;
        return false;
    }

    public boolean equals (Object o)
    {
        return (o instanceof OCFClientHandle) && equals((OCFClientHandle) o);
    }

    public int hashCode ()
    {
        // Folds the 64-bit value into 32 bits by XOR of its high and low halves, e.g. 0x100000002
        // gives 1 ^ 2 = 3.
        return (int) (_value ^ (_value >>> 32));
    }

    public String getName()
    {
        return _appName;
    }

    public long getValue()
    {
        return _value;
    }

    public void readObject (ObjectInputStream i)
        throws java.io.IOException, ClassNotFoundException
    {
        i.defaultReadObject();
    }

    public String toString ()
    {
        String result = "";
        result += "Client handle app name  = " + _appName;
        result += "\nClient handle value = " + _value;
        return result;
    }

    public void writeObject (ObjectOutputStream s)
        throws IOException
    {
        s.defaultWriteObject();
    }
}
