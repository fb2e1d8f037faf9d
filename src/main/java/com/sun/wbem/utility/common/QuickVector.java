/*
 * Subclass of Vector that adds final methods to read, write and swap slots of elementData
 * directly, without Vector's synchronized accessors.
 */
package com.sun.wbem.utility.common;

import java.util.Vector;

public class QuickVector extends Vector
{
    public QuickVector(int initialCapacity, int capacityIncrement)
    {
	super(initialCapacity, capacityIncrement);
    }

    public QuickVector(int initialCapacity)
    {
	super(initialCapacity);
    }

    public QuickVector()
    {
	super();
    }

    public final Object quickElementAt(int index)
    {
	// The limit is the current size, not the capacity. A negative index is left to the array
	// access, which throws the same exception type.
	if (index >= elementCount)
	{
	    throw new ArrayIndexOutOfBoundsException(index + " >= " +
						     elementCount);
	}
	return (elementData[index]);
    }

    public final void quickSetElementAt(Object obj, int index)
    {
	if (index >= elementCount)
	{
	    throw new ArrayIndexOutOfBoundsException(index + " >= " +
						     elementCount);
	}
	elementData[index]= obj;
    }

    public final void quickSwapElementsAt(int index1, int index2)
    {
	Object e1= null;
	// Both indices are checked before any write, so a failed swap leaves the vector unchanged. For
	// example, swapping 0 and 2 in [a,b,c] gives [c,b,a].
	if (index1 >= elementCount)
	{
	    throw new ArrayIndexOutOfBoundsException(index1 + " >= " +
						     elementCount);
	}
	if (index2 >= elementCount)
	{
	    throw new ArrayIndexOutOfBoundsException(index2 + " >= " +
						     elementCount);
	}
	e1= elementData[index1];
	elementData[index1]= elementData[index2];
	elementData[index2]= e1;
    }
}
