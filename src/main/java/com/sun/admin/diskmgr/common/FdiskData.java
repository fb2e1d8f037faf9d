package com.sun.admin.diskmgr.common;

import java.io.Serializable;

/**
 * A partition tag structure defines properties of a partition of an x86 disk.
 * This File specifies the components of an object that defines
 * the poperties of each partitioned section on an x86 disk.
 */
public class FdiskData implements Serializable, Cloneable {
	
	/**
	 * Valid partition numbers run from 0 through 3.
	 */
	protected static final int MIN_PART_NUM	= 0;
	protected static final int MAX_PART_NUM	= 3;

    /**
     * Each type code pairs with the string below it. setUsedFor(String) and getUsedForString map
     * between them.
     */
    protected static final short SOLARIS      = 0x82;
    public static final String SOLARISSTR    = "Solaris";
    protected static final short SOLARIS2     = 0xBF;
    public static final String SOLARIS2STR   = "Solaris2";
    protected static final short UNIX         = 0x63;
    public static final String UNIXSTR       = "Unix";
    protected static final short LINUX        = 0x41;
    public static final String LINUXSTR      = "Linux";
    protected static final short BSD          = 0xA5;
    public static final String BSDSTR        = "BSD";
    protected static final short PCIXOS       = 0x02;
    public static final String PCIXOSSTR     = "PC/IX";
    protected static final short OTHER        = 0x62;
    public static final String OTHERSTR      = "Other";
    protected static final short DOSEXT       = 0x05;
    public static final String DOSEXTSTR     = "EXT-DOS";
    protected static final short DOSHUGE      = 0x06;
    public static final String DOSHUGESTR    = "Huge DOS";

	private DiskData diskData;
	private short partition;
    	private short usedFor;
	private int startCylinder = 0;
	private int endCylinder = 0;
	/**
	 * Only refreshed by getNumSectors and the cylinder setters. The value passed to the
	 * constructor is overwritten on the first such call, and print shows whatever is stored.
	 */
	private int numSectors = 0;  // Computed from start/endCylinder
	private boolean bActive = false;

    	/**
     	* Constructor of partition Tag
     	* @param diskData references to DiskData class
     	* @param partition references to a particular partition number
     	*/
    	public FdiskData(DiskData diskData, short partition) {
		this.diskData = diskData;
		this.partition = partition;
		startCylinder = 0;
		endCylinder = 0;
		numSectors = 0;
		bActive = false;
	}

    	/**
     	* Constructor of partition Tag
     	* @param diskData references to DiskData class
     	* @param partition references to a particular partition number
     	* @param usedFor references to how this partition is used
     	* @param startCylinder references to starting cylinder
     	* @param numSectors references to how many sectors this partition contains
     	* @param bActive references to whether partition is a active partition.
     	* @param endCylinder references to ending cylinder
     	*/
    	public FdiskData(	DiskData diskData, short partition, short usedFor, int startCylinder, 
        		    int numSectors, boolean bActive, int endCylinder) {
		this.diskData = diskData;
		this.partition = partition;
		this.usedFor = usedFor;
		this.startCylinder = startCylinder;
		this.numSectors = numSectors;
		this.bActive = bActive;
		this.endCylinder = endCylinder;
	}

    	/**
     	*  getPartition() returns a reference to a particular partition number
     	*  @return short containing the partition number.
     	* 
     	*/
	public short getPartition() {
		return this.partition;
	}

	public void setPartition(short partition) {
		this.partition = partition;
	}

    	/**
     	* getUsedFor() returns a reference to the type of partition (i.e., Solaris2, 
	* EXT-DOS, Linux, UNIX, BSD, Other, PC/IX). 
     	* @return short containing the value of the partition type).
     	*/
    	public short getUsedFor() {
		return this.usedFor;
	}

	public void setUsedFor(short usedFor) {
		this.usedFor = usedFor;
	}

	/**
	 * Exact, case-sensitive match. An unknown string leaves usedFor unchanged, and null throws
	 * NullPointerException.
	 */
	public void setUsedFor(String usedFor) {		
                if(usedFor.equals(SOLARISSTR)) {
                    this.usedFor = SOLARIS;
                } else if (usedFor.equals(SOLARIS2STR)) {
                    this.usedFor = SOLARIS2;
                } else if (usedFor.equals(UNIXSTR)) {
                    this.usedFor = UNIX;
                } else if (usedFor.equals(LINUXSTR)) {
                    this.usedFor = LINUX;
                } else if (usedFor.equals(BSDSTR)) {
                    this.usedFor = BSD;
                } else if (usedFor.equals(PCIXOSSTR)) {
                    this.usedFor = PCIXOS;
                } else if (usedFor.equals(OTHERSTR)) {
                    this.usedFor = OTHER;
                } else if (usedFor.equals(DOSEXTSTR)) {
                    this.usedFor = DOSEXT;
                } else if (usedFor.equals(DOSHUGESTR)) {
                    this.usedFor = DOSHUGE;
                }
	}

    	/**
    	 * Returns null for a code not listed above.
    	 */
    	public String getUsedForString() {
		String usedForStr = null;

		if (this.usedFor == SOLARIS) {
			usedForStr = SOLARISSTR;
		} else if (this.usedFor == SOLARIS2) {
			usedForStr = SOLARIS2STR;
		} else if (this.usedFor == UNIX) {
			usedForStr = UNIXSTR;
		} else if (this.usedFor == LINUX) {
			usedForStr = LINUXSTR;
		} else if (this.usedFor == BSD) {
			usedForStr = BSDSTR;
		} else if (this.usedFor == PCIXOS) {
			usedForStr = PCIXOSSTR;
		} else if (this.usedFor == OTHER) {
			usedForStr = OTHERSTR;
		} else if (this.usedFor == DOSEXT) {
			usedForStr = DOSEXTSTR;
		} else if (this.usedFor == DOSHUGE) {
			usedForStr = DOSHUGESTR;
		}
		return usedForStr;
	}

    	/**
     	* getStartCylinder() returns a reference to the starting cylinder
     	* of a partition.
     	* @return int containing the starting cylinder
     	*/
    	public int getStartCylinder() {
		return this.startCylinder;
	}

    	/**
     	* setStartCylinder(int start) allow a users to reset
     	* the starting cylinder of a partition
     	* @param start references to the new starting cylinder for a partition
     	*/
    	public void setStartCylinder(int start) {
		this.startCylinder = start;
		calculateNumSectors();
	}

    	/**
     	* getEndCylinder() returns the ending cylinder of a partition.
     	* @return an int representing the ending cylinder for a partition.
     	*/
    	public int getEndCylinder() {
		return this.endCylinder;
	}

    	/**
     	* setEndCylinder(int end) allow a users to reset
     	* the ending cylinder of a partition. 
     	* @param end references to the new ending cylinder for a partition.
     	*/
    	public void setEndCylinder(int end) {
		this.endCylinder = end;
		calculateNumSectors();
	}

    	/**
     	* getNumSectors() returns a reference to the number of sectors that
     	* make up a partition.
     	* Sectors refer to a unit of size a disk is divided in -- the disk
     	* is divided into cylinders.  Each cylinder is then divided further
     	* into sectors.
     	* @return int representing the number of sectors in a partition.
     	*/

    	public int getNumSectors() {
		calculateNumSectors();
		return this.numSectors;
	}

	/**
	 * Counts the range inclusively, but only when end > start. Example: cylinders 1 to 10 at 16065
	 * sectors each give 10 cylinders, 160650 sectors. start == end gives 0, not one cylinder.
	 * diskData must be set.
	 */
	private void calculateNumSectors() {
		int numCylinders = this.endCylinder - this.startCylinder;
		if (numCylinders > 0) { 
			numCylinders++;
			this.numSectors = (diskData.getSectorsPerCyl() * numCylinders);
		} else {
			this.numSectors = 0;
		}
	}

    	/**
     	* getActive() returns a reference to whether or not the partition is
     	* designated active (startable) to BIOS.
     	* @return boolean value
     	*/
	public boolean getActive() {
		return this.bActive;
	}

    	/**
     	* setActive(boolean isActive) will reset whether or not the partition is
     	* designated active (startable) to BIOS.
     	* @param isActive refers to a boolean that is used to reset the active
     	*        flag in partition.
     	*/
    	public void setActive(boolean isActive) {
		this.bActive = isActive;
	}

	public String getSize() {
		return Float.toString(this.computeSize());
	}

	/**
	 * Counts the range inclusively, as calculateNumSectors does: cylinders 1 to 10 count as 10
	 * here.
	 */
	public float computeSize() {
		int size = endCylinder - startCylinder;
		if (size > 0) {
			size++;
		}
		return diskData.cylinderToGB(size);
	}

	/**
	 * Compares partition, type and cylinder range; the active flag and sector count are ignored.
	 * This overloads, not overrides, Object.equals.
	 */
	public boolean equals(FdiskData otherFdiskData) {
		if (otherFdiskData == null) {
			return false;
		}

		return (getPartition() == otherFdiskData.getPartition() &&
		        getUsedFor() == otherFdiskData.getUsedFor() &&
		        getStartCylinder() == otherFdiskData.getStartCylinder() &&
		        getEndCylinder() == otherFdiskData.getEndCylinder());
	}

	/**
	 * Shallow copy: the clone shares the same DiskData reference. The null branch is unreachable
	 * because the class is Cloneable.
	 */
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException ex) {
			return null;
		}
	}

	/**
     	* This method will print out partition information.
     	*/
	public void print() {
		System.out.println("*************************************");
		System.out.println("Partition Number:\t" + this.partition);
		System.out.println("UsedFor:\t   \t" + getUsedForString());
		System.out.println("Start Cylinder:\t" + this.startCylinder);
		System.out.println("End Cylinder:\t" + this.endCylinder);
		System.out.println("Num Sectors:\t" + this.numSectors);
		System.out.println("Active Partition:\t" + this.bActive);	
		System.out.println("*************************************");
	}
}
