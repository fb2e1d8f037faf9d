/*
 * Holds one slice's number, tag, flag, starting cylinder and sector count for DiskData; end and
 * total cylinder are set only by the full constructor and have getters but no setters.
 */
package com.sun.wbem.solarisprovider.diskdrive;

import java.io.Serializable;

// class SliceData
//
// Description: Encapsulates the data for a single slice of a disk.
//

public class SliceData implements java.io.Serializable, Cloneable
{
	private static final int MIN_SLICE_NUM = 0;
	private static final int MAX_SLICE_NUM = 7;

	/**
	 * Tag that DiskData.computeDiskUsed leaves out of the used-space sum.
	 */
	public static final int BACKUP_TAG = 5;

	private short partition;					// slice number
	private short tag;							// partition tag
	private short flag;							// partition flag
	private int startCylinder;					// starting cylinder
	private int endCylinder;
	private int totalCylinder;
	private int numSectors;

	// constructor
	// Create a uninitialized slice
	public SliceData(short partition)
	{
		this.partition = partition;
		this.startCylinder = 0;
		this.numSectors = 0;
	}

	public SliceData(short partition, short tag, short flag, int startCylinder,
                  int endCylinder, int totalCylinder, int numSectors)
	{
		this.partition = partition;
		this.tag = tag;
		this.flag = flag;
		this.startCylinder = startCylinder;
		this.endCylinder = endCylinder;
		this.totalCylinder = totalCylinder;
		this.numSectors = numSectors;
	}

	/**
	 * Every field is primitive, so the shallow copy from Object.clone is fully independent.
	 */
	public Object clone()
    {
		try
		{
			return super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			return null;	// should never happen
      	}
    }

	/**
	 * Compares slice number, tag, flag, start cylinder and sector count, not end or total
	 * cylinder; as an overload taking SliceData it is not reached through Object-based lookups.
	 */
	public boolean equals(SliceData slice)
	{
		if (slice == null)
			return false;

		if (this.getPartition() == slice.getPartition()
					&& this.getTag() == slice.getTag()
					&& this.getFlag() == slice.getFlag()
					&& this.getStartCylinder() == slice.getStartCylinder()
					&& this.getNumSectors() == slice.getNumSectors())
			return true;
		else
			return false;
	}

	public int getEndCylinder()
	{
		return endCylinder;
	}

	public short getFlag()
	{
		return flag;
	}

	public int getNumSectors()
	{
		return numSectors;
	}

	public short getPartition()
	{
		return partition;
	}

	public int getStartCylinder()
	{
		return startCylinder;
	}

	public short getTag()
	{
		return tag;
	}

	public int getTotalCylinder()
	{
		return totalCylinder;
	}

	public void print()
	{
		System.out.println("*************************************");
		System.out.println("Slice Number:\t" + partition);
		System.out.println("Tag:\t\t\t" + tag);
		System.out.println("Flag:\t\t\t" + flag);
		System.out.println("Start Cylinder:\t" + startCylinder);
		System.out.println("Num Sectors:\t" + numSectors);
		System.out.println("*************************************");
	}

	public void setFlag(short flag)
	{
		this.flag = flag;
	}

	public void setNumSectors(int numSectors)
	{
		this.numSectors = numSectors;
	}

	public void setPartition(short partition)
	{
		this.partition = partition;
	}

	public void setStartCylinder(int startCylinder)
	{
		this.startCylinder = startCylinder;
	}

	public void setTag(short tag)
	{
		this.tag = tag;
	}
}
