/*
 * Holds one disk's name, type, label, geometry and list of SliceData, and computes size figures
 * from them. Capacity is geometry times 512-byte sectors, used space is the sector count of every
 * non-backup slice, and free and percent free derive from those two. An instance can be built from
 * a CIMInstance, and toCIMInstance writes the same properties back, with the slices stored as four
 * parallel vectors indexed by slice. SolarisDisksNative builds one through the no-argument
 * constructor only to get the class name it hands to native code.
 */
package com.sun.wbem.solarisprovider.diskdrive;

import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.cim.UnsignedInt16;
import com.sun.wbem.cim.UnsignedInt32;

import java.io.Serializable;
import java.util.Vector;

// class DiskData
//
// Description: Encapsulates the data for a single disk.
//

public class DiskData implements java.io.Serializable, Cloneable
{
	private static final int MAX_VOLUMELABEL	= 8;
	/**
	 * Highest slice numbers for the boolean constructor, giving 8 slices (0 to 7) on SPARC and 10
	 * (0 to 9) on x86.
	 */
	private static final short MAX_SPARC_SLICE	= 7;
	private static final short MAX_X86_SLICE	= 9;

	/**
	 * Sector size behind every byte figure below.
	 */
	private static final short BYTES_PER_SECTOR = 512;

	private String diskName = "";
	private String diskType = "";
	private String diskLabel = "";

	private int dataCylinders = 0;			/* total data cylinders */
	private int physicalCylinders = 0;		/* total physical cylinders */
	private int alternateCylinders = 0;		/* total alternate cylinders */
	private int headsACylinder = 0;			/* total heads per cylinder */
	private int sectorsATrack = 0;			/* sectors per track	*/
	private int bytesPerCylinder = 0;		/* bytes per cylinder */
	private int actualCylinders = 0;		/* total dataCylinders + alternateCylinders */

	private boolean bX86 = false;
	private boolean fdiskPresent = false;
	private boolean fdiskRequired = false;

	/**
	 * SliceData elements in slice order; null after the no-argument constructor, and each loop
	 * over it checks for that.
	 */
	private Vector vSlices;


	// Create an empty disk
	public DiskData()
	{
	}

	/**
	 * Reads each property whose value is present and leaves the field at its default otherwise;
	 * every named property must exist on the instance. The slice count is the length of
	 * PartitionTags, and the other three partition vectors must then be non-null and at least that
	 * long, because slice i takes element i of all four.
	 */
	public DiskData(CIMInstance i)
	{
		//
		// get property values
		CIMValue cimv;

		// get DiskName
		cimv = i.getProperty("DiskName").getValue();
		if (cimv != null)
			diskName = (String) cimv.getValue();

		// get DiskType
		cimv = i.getProperty("DiskType").getValue();
		if (cimv != null)
			diskType = (String) cimv.getValue();

		// get DiskLabel
		cimv = i.getProperty("DiskLabel").getValue();
		if (cimv != null)
			diskLabel = (String) cimv.getValue();

		// get DataCylinders
		cimv = i.getProperty("DataCylinders").getValue();
		if (cimv != null)
			dataCylinders = ((UnsignedInt32)cimv.getValue()).intValue();

		// get HeadsACylinder
		cimv = i.getProperty("HeadsACylinder").getValue();
		if (cimv != null)
			headsACylinder = ((UnsignedInt32)cimv.getValue()).intValue();

		// get SectorsATrack
		cimv = i.getProperty("SectorsATrack").getValue();
		if (cimv != null)
			sectorsATrack = ((UnsignedInt32)cimv.getValue()).intValue();

		Vector vPartitionTags = null;
		Vector vPartitionFlags = null;
		Vector vPartitionStartCylinder = null;
		Vector vPartitionNumberOfSectors = null;

		// get PartitionTags
		cimv = i.getProperty("PartitionTags").getValue();
		if (cimv != null)
			vPartitionTags = (Vector) cimv.getValue();

		// get PartitionFlags
		cimv = i.getProperty("PartitionFlags").getValue();
		if (cimv != null)
			vPartitionFlags = (Vector) cimv.getValue();

		// get PartitionStartCylinder
		cimv = i.getProperty("PartitionStartCylinder").getValue();
		if (cimv != null)
			vPartitionStartCylinder = (Vector) cimv.getValue();

		// get PartitionNumberOfSectors
		cimv = i.getProperty("PartitionNumberOfSectors").getValue();
		if (cimv != null)
			vPartitionNumberOfSectors = (Vector) cimv.getValue();

		int maxSlice = 0;
		if (vPartitionTags != null)
			maxSlice = vPartitionTags.size();

		vSlices = new Vector();
		for (int slice = 0; slice < maxSlice; slice++)
		{
			SliceData sliceData = new SliceData((short) slice);
			sliceData.setTag(((UnsignedInt16)vPartitionTags.elementAt(slice)).shortValue());
			sliceData.setFlag(((UnsignedInt16)vPartitionFlags.elementAt(slice)).shortValue());
			sliceData.setStartCylinder(((UnsignedInt32)vPartitionStartCylinder.elementAt(slice)).intValue());
			sliceData.setNumSectors(((UnsignedInt32)vPartitionNumberOfSectors.elementAt(slice)).intValue());
			vSlices.addElement(sliceData);
		}
	}

	public DiskData(String diskName, String diskType, String diskLabel,
					int dataCylinders, int headsACylinder,
					int sectorsATrack, Vector vSlices)
	{
		this.diskName = diskName;
		this.diskType = diskType;
		this.diskLabel = diskLabel;
		this.dataCylinders = dataCylinders;
		this.headsACylinder = headsACylinder;
		this.sectorsATrack = sectorsATrack;
		this.vSlices = vSlices;
	}

	/**
	 * Creates blank slices numbered 0 through MAX_SPARC_SLICE or MAX_X86_SLICE inclusive.
	 */
	public DiskData(boolean bX86)
	{
		int maxSlice = MAX_SPARC_SLICE;
		if (bX86)
			maxSlice = MAX_X86_SLICE;

		// initialize the vSlices vector
		vSlices = new Vector(maxSlice + 1);
		for (short slicenum = 0; slicenum <= maxSlice; slicenum++)
		{
			vSlices.add(new SliceData(slicenum));
		}
	}

	/**
	 * Object.clone makes a shallow copy, so the clone shares the same vSlices Vector and SliceData
	 * objects.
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
	 * Widening to long before multiplying keeps the product out of int range limits: 1000
	 * cylinders, 16 heads and 63 sectors give 1000*16*63*512 = 516,096,000 bytes.
	 */
	public long computeDiskCapacity()
	{
		return ((long) dataCylinders * headsACylinder
								* sectorsATrack
								* BYTES_PER_SECTOR);
	}

	public long computeDiskFree()
	{
		return computeDiskCapacity() - computeDiskUsed();
	}

	/**
	 * Returns the free share as a percentage truncated to two decimals: 250 of 1000 bytes free
	 * gives 0.25, then 2500, then 25.0, and 1 of 3 gives 33.33. With zero capacity and nothing
	 * used, 0/0 is NaN, which casts to 0, so 0.0 comes back.
	 */
	public float computeDiskPercentFree()
	{
		float fTemp = 0;
		fTemp = (float)computeDiskFree()/
					(float)computeDiskCapacity();
		int temp2 = (int)(100*fTemp*100);

		return (float)temp2/100;
	}

	/**
	 * Sums the sector counts of every slice except those tagged BACKUP_TAG, then converts to
	 * bytes; with no slices the result is 0.
	 */
	public long computeDiskUsed()
	{
		int used = 0;
		if (vSlices != null)
		{
			for (int i = 0; i < vSlices.size(); i++)
			{
				SliceData sliceData = (SliceData) vSlices.elementAt(i);
				if (sliceData.getTag() != SliceData.BACKUP_TAG)
				{
					int startCylinder = sliceData.getStartCylinder();
					used += sliceData.getNumSectors();
				}
			}
		}

		return (long) used * BYTES_PER_SECTOR;
	}

	/**
	 * Converts through the decimal string; any exception from the UnsignedInt32 constructor yields
	 * 0 instead of propagating.
	 */
	private UnsignedInt32 convertIntToCIMUnsignedInt(int value)
	{
		try
		{
			return new UnsignedInt32(Integer.toString(value));
		}
		catch (Exception e)
		{
			return new UnsignedInt32("0");
		}
	}

	/**
	 * Same fallback to 0, for the 16-bit tag and flag values.
	 */
	private UnsignedInt16 convertShortToCIMUnsignedInt16(short value)
	{
		try
		{
			return new UnsignedInt16(Short.toString(value));
		}
		catch (Exception e)
		{
			return new UnsignedInt16("0");
		}
	}

	/**
	 * First sector of a cylinder: with 16 heads and 63 sectors per track, cylinder 2 starts at
	 * 2*16*63 = 2016. The product is computed in int.
	 */
	public int cylinderToSector(int dcylinder)
	{
		return (dcylinder*headsACylinder*sectorsATrack);
	}

	/**
	 * Two disks match when name, type and label are equal; geometry and slices are ignored. Taking
	 * a DiskData parameter, this overloads rather than overrides Object.equals, so it runs only
	 * when the argument's static type is DiskData.
	 */
	public boolean equals(DiskData disk)
	{
		if (disk == null)
			return false;

		if (this.getDiskName().equals(disk.getDiskName())
			&& this.getDiskType().equals(disk.getDiskType())
			&& this.getDiskLabel().equals(disk.getDiskLabel()))
			return true;
		else
			return false;
	}

	public int getActualCylinders()
    {
      return actualCylinders;
    }

	public int getAlternateCylinders()
	{
		return alternateCylinders;
	}

	public int getBytesPerCylinder()
	{
		return bytesPerCylinder;
	}

	public int getDataCylinders()
	{
		return dataCylinders;
	}

	public String getDiskCapacity()
    {
      return new Long(computeDiskCapacity()).toString();
    }

	public String getDiskFree()
    {
      return new Long(computeDiskFree()).toString();
    }

	public String getDiskLabel()
	{
		return diskLabel;
	}

	public String getDiskName()
	{
		return diskName;
	}

	public String getDiskPercentFree()
	{
		return new Float(computeDiskPercentFree()).toString();
	}

	public String getDiskType()
	{
		return diskType;
	}

	public String getDiskUsed()
	{
		return new Long(computeDiskUsed()).toString();
	}

	public int getHeadsACylinder()
	{
		return headsACylinder;
	}

	/**
	 * Returns the fixed string 1024 whatever the geometry.
	 */
	public String getNumCylinders()
	{
		return new String("1024");
	}

	public int getPhysicalCylinders()
	{
		return physicalCylinders;
	}

	public int getSectorsATrack()
	{
		return sectorsATrack;
	}

	public Vector getVSlices()
	{
		return vSlices;
	}

	public boolean isFdiskPresent()
	{
		return fdiskPresent;
	}

	public boolean isFdiskRequired()
	{
		return fdiskRequired;
	}

	/**
	 * Dumps the disk's fields and computed sizes, then each slice, to standard output.
	 */
	public void print()
	{
		System.out.println("*************************************");
		System.out.println("Disk Name:            " + diskName);
		System.out.println("Disk Type:            " + diskType);
		System.out.println("Volume Label:        " + diskLabel);
		System.out.println("Disk Capacity:        " + getDiskCapacity());
		System.out.println("Disk Used:            " + getDiskUsed());
		System.out.println("Disk Free:            " + getDiskFree());
		System.out.println("Disk Percent Free:    " + getDiskPercentFree());
		System.out.println("Total Data Cylinders: " + dataCylinders);
		System.out.println("Heads Per Cylinder: " + headsACylinder);
		System.out.println("Sectors Per Track: " + sectorsATrack);
		System.out.println("*************************************");
		if (vSlices != null)
		{
			for (int i = 0; i < vSlices.size(); i++)
			{
				SliceData sliceData = (SliceData) vSlices.elementAt(i);
				sliceData.print();
			}
		}
	}

	/**
	 * Inverse of cylinderToSector using integer division, so a sector maps to the cylinder holding
	 * it: sector 2100 gives 2100/63 = 33, then 33/16 = 2. Zero heads or sectors per track throws
	 * ArithmeticException.
	 */
	public int sectorToCylinder(int sector)
	{
		return (sector/sectorsATrack)/headsACylinder;
	}

	public void setDiskLabel(String diskLabel)
	{
		this.diskLabel = diskLabel;
	}

	/**
	 * Writes name, type, label and geometry, and, only when vSlices is non-null, four partition
	 * vectors filled in one pass so that element i of each belongs to slice i, the layout the
	 * CIMInstance constructor reads back. Integer values go through the converters, so any value
	 * they fail on is stored as 0.
	 */
	public CIMInstance toCIMInstance(CIMClass cimClass)
		throws CIMException
	{
		CIMValue cimv;

		CIMInstance ci = cimClass.newInstance();

		// DiskName
		cimv = new CIMValue(diskName);
		ci.setProperty("DiskName", cimv);

		// DiskType
		cimv = new CIMValue(diskType);
		ci.setProperty("DiskType", cimv);

		// DiskLabel
		cimv = new CIMValue(diskLabel);
		ci.setProperty("DiskLabel", cimv);

		// DataCylinders
		UnsignedInt32 dataCylindersCIM = convertIntToCIMUnsignedInt(dataCylinders);
		cimv = new CIMValue(dataCylindersCIM);
		ci.setProperty("DataCylinders", cimv);

		// HeadsACylinder
		UnsignedInt32 headsACylinderCIM = convertIntToCIMUnsignedInt(headsACylinder);
		cimv = new CIMValue(headsACylinderCIM);
		ci.setProperty("HeadsACylinder", cimv);

		// SectorsATrack
		UnsignedInt32 sectorsATrackCIM = convertIntToCIMUnsignedInt(sectorsATrack);
		cimv = new CIMValue(sectorsATrackCIM);
		ci.setProperty("SectorsATrack", cimv);

		if (vSlices != null)
		{
			Vector vPartitionTags = new Vector();
			Vector vPartitionFlags = new Vector();
			Vector vPartitionStartCylinder = new Vector();
			Vector vPartitionNumberOfSectors = new Vector();

			for (int i = 0; i < vSlices.size(); i++)
			{
				SliceData sliceData = (SliceData) vSlices.elementAt(i);

				// PartitionTag
				short tag = sliceData.getTag();
				vPartitionTags.addElement(convertShortToCIMUnsignedInt16(tag));

				// PartitionFlag
				short flag = sliceData.getFlag();
				vPartitionFlags.addElement(convertShortToCIMUnsignedInt16(flag));

				// PartitionStartCylinder
				int startCylinder = sliceData.getStartCylinder();
				vPartitionStartCylinder.addElement(convertIntToCIMUnsignedInt(startCylinder));

				// PartitionNumberOfSectors
				int numSectors = sliceData.getNumSectors();
				vPartitionNumberOfSectors.addElement(convertIntToCIMUnsignedInt(numSectors));
			}

			// create CIMProperty for PartitionTags
			cimv = new CIMValue(vPartitionTags);
			ci.setProperty("PartitionTags", cimv);

			// create CIMProperty for PartitionFlags
			cimv = new CIMValue(vPartitionFlags);
			ci.setProperty("PartitionFlags", cimv);

			// create CIMProperty for PartitionStartCylinder
			cimv = new CIMValue(vPartitionStartCylinder);
			ci.setProperty("PartitionStartCylinder", cimv);

			// create CIMProperty for PartitionNumberOfSectors
			cimv = new CIMValue(vPartitionNumberOfSectors);
			ci.setProperty("PartitionNumberOfSectors", cimv);
		}

		return ci;
	}
}
