package com.sun.admin.diskmgr.common;

import java.io.Serializable;
import java.text.DecimalFormat;

/**
 * Defines the basic properties of partitions (slices) plus interfaces that
 * provide access. The class also helps create, delete, and modify slices as
 * required.
 * 
 * A slice is a contiguous sector or range of sectors that forms part of a
 * solaris partition. Attributes of a slice include a slice number, a starting
 * cylinder, an offset from the previous cylinder and the number of cylinders.
 * Slices start at cylinder zero and continue consecutively to the end of the
 * disk.
 * 
 * This class is used for both v_toc and efi labeled disks
 * 
 * For efi labels, cylinders are used to represent LBA units and each cylinder
 * is represented as 1 sector
 * 
 * LBA units = End Cyl (m) - Start Cyl (n) + 1
 * 
 * 
 */
public class SliceData implements Serializable, Cloneable {

    /*
     * vtoc constants
     */

    /**
     * Minimum Slice allowed
     */
    protected static final int MIN_SLICE_NUM = 0;

    /**
     * Maximum Slice allowed
     */
    protected static final int MAX_SLICE_NUM = 7;

    /**
     * Maximum x86 Slices
     */
    protected static final int MAX_X86_SLICE_NUM = 9;

    /**
     * VTOC Unassigned tag
     */
    protected static final short UNASSIGNED = 0;
    /**
     * VTOC Unassigned directory
     */
    public static final String UNASSIGNEDSTR = "unassigned";

    /**
     * Boot tag
     */
    protected static final short BOOT = 1;
    /**
     * VTOC Boot directory
     */
    public static final String BOOTSTR = "boot";

    /**
     * Root tag
     */
    protected static final short ROOT = 2;
    /**
     * VTOC root directory
     */
    public static final String ROOTSTR = "root";

    /**
     * Swap tag
     */
    protected static final short SWAP = 3;
    /**
     * VTOC swap directory
     */
    public static final String SWAPSTR = "swap";

    /**
     * Usr tag
     */
    protected static final short USR = 4;
    /**
     * VTOC usr directory
     */
    public static final String USRSTR = "usr";

    /**
     * Backup Tag
     */
    public static final short BACKUP = 5;
    /**
     * VTOC backup directory
     */
    public static final String BACKUPSTR = "backup";

    /**
     * Stand tag
     */
    protected static final short STAND = 6;
    /**
     * VTOC stand directory
     */
    public static final String STANDSTR = "stand";

    /**
     * VAR tag
     */
    protected static final short VAR = 7;
    /**
     * VTOC var directory
     */
    public static final String VARSTR = "var";

    /**
     * Home Tag
     */
    protected static final short HOME = 8;
    /**
     * VTOC home directory
     */
    public static final String HOMESTR = "home";

    /**
     * Alt_sctr tag
     */
    protected static final short ALTSCTR = 9;
    /**
     * VTOC alt_sctr directory
     */
    public static final String ALTSCTRSTR = "altsctr";

    /**
     * Cache tag
     */
    protected static final short CACHE = 10;
    /**
     * VTOC cache directory
     */
    public static final String CACHESTR = "cache";

    /**
     * mount read/write flag
     */
    public static final short MOUNT_RW = 0;

    /**
     * umount read/write flag
     */
    public static final short UMOUNT_RW = 1;

    /**
     * mount read only flag
     */
    public static final short MOUNT_RO = 16;

    /**
     * umount read only flag
     */
    public static final short UMOUNT_RO = 17;

    /**
     * Holds DiskData object for this SlieData
     */

    private DiskData diskData;

    /**
     * Initial value: Slice Number
     */

    private short partition;

    /**
     * Initial value:Tag: describes what the file system inside the slice should
     * be
     */
    private short tag;

    /**
     * Initial value: Flag: read/write or read-only
     */
    private short flag;

    /**
     * Initial Value: Absolute cylinder number where the first sector on the
     * partition is physically present
     */
    private int startCylinder = 0;

    /**
     * Initial Value: Absolute cylinder number after the last valid sector in
     * the partition is present
     */
    private int endCylinder = 0;

    /**
     * Initial value: Number of sectors in the vtoc partition
     */
    private int numSectors = 0;

    /**
     * Initial Value: True if the partition is set up as a file system
     */
    private boolean fs = false;

    /**
     * Used to store the name of the physical device that corresponds to this
     * slice
     */
    private String deviceID;

    /**
     * Constructor for SliceData
     * 
     * 
     * @param dData
     *            A DiskData object that holds the information about the
     *            partition
     * @param pNumber
     *            A short that holds the partition number
     * 
     * 
     * 
     */
    public SliceData(DiskData dData, short pNumber) {
        // tag and flag keep the default 0, which matches UNASSIGNED and MOUNT_RW, and numSectors
        // stays 0 until a cylinder setter or getNumSectors recomputes it.
        diskData = dData;
        partition = pNumber;
        startCylinder = 0;
        endCylinder = 0;
        // Storing an empty string means getSliceName returns "" for a slice built here, rather
        // than dereferencing null.
        deviceID = "";
    }

    /**
     * Constructor for SliceData
     * 
     * 
     * @param dData
     *            The DiskData object that identifies the disk
     * 
     * @param pNumber
     *            The partition number
     * 
     * @param pTag
     *            Tag The short tag that describes what the file system inside
     *            the slice should be
     * 
     * @param pFlag
     *            Flag read/write or read-only flag
     * 
     * @param start
     *            Start Starting cylinder number
     * @param sectors
     *            Sectors Total number of sectors in a partition
     * @param fSys
     *            File System Is partition set up as a file system or not
     * 
     * @param end
     *            End Final cylinder number
     * @param devicePath
     *            DevicePath Eg : "/dev/dsk/c0t0d0s0"
     * 
     * 
     */
    public SliceData(DiskData dData, short pNumber, short pTag, short pFlag,
            int start, int sectors, boolean fSys, int end, String devicePath) {
        // diskData is assigned before setTag is called, because setTag reads it for a backup tag.
        diskData = dData;
        partition = pNumber;
        flag = pFlag;
        startCylinder = start;
        numSectors = sectors;
        endCylinder = end;
        // For a backup tag, setTag resets startCylinder to 0 and recomputes numSectors from
        // diskData, replacing the values stored just above.
        setTag(pTag);
        fs = fSys; // file system
        deviceID = devicePath;
    }

    /**
     * 
     * 
     * 
     * @return diskData Information about the disk
     * 
     * 
     */
    public DiskData getDiskData() {
        return diskData;
    }

    /**
     * 
     * 
     * @param dPath
     *            device type
     * 
     * 
     */
    public void setDeviceID(String dPath) {
        deviceID = dPath;
    }

    /**
     * 
     * 
     * 
     * @return deviceID name of the physical device that corresponds to this
     *         slice
     * 
     * 
     */
    public String getDeviceID() {
        return deviceID;
    }

    /**
     * Returns the slice name, the part of the device path after the last '/':
     * For example "c0t0d0s0"
     * 
     */
    public String getSliceName() {
        // If there is no '/', the index is -1, so substring(0) returns the whole path. A null
        // deviceID, possible through the other constructor or setDeviceID, throws
        // NullPointerException.
        int index = deviceID.lastIndexOf('/');
        return deviceID.substring(index + 1);
    }

    /**
     * Get the partition Number
     * 
     * 
     * @return partition Number
     * 
     * 
     * 
     */
    public short getPartition() {
        return partition;
    }

    /**
     * Set the partition number
     * 
     * 
     * @param pNumber
     *            partition number
     * 
     * 
     */
    public void setPartition(short pNumber) {
        partition = pNumber;
    }

    /**
     * 
     * 
     * 
     * @return tag short tag for the partition
     * 
     * 
     * 
     */
    public short getTag() {
        return tag;
    }

    /**
     * 
     * 
     * @param pTag
     *            partition tag
     * 
     * 
     */
    public void setTag(short pTag) {
        tag = pTag;
        // A backup slice always covers the whole Solaris area: it is forced to start at cylinder 0
        // and end at getSolarisCylinders() - 1, and setEndCylinder recomputes numSectors. diskData
        // must already be set, because it is read here.
        if (tag == BACKUP) {
            startCylinder = 0;
            setEndCylinder(diskData.getSolarisCylinders() - 1);
        }
    }

    /**
     * get the tag string associated with this short
     * 
     * 
     * @return string partition Tag string
     * 
     * 
     * 
     */
    public String getTagAsString() {
	String tagAsString = null;
        // Any tag outside 0 through 10 matches no branch, so null is returned.
        if (tag == UNASSIGNED) {
            tagAsString = UNASSIGNEDSTR;
        } else if (tag == BOOT) {
            tagAsString = BOOTSTR;
        } else if (tag == ROOT) {
            tagAsString = ROOTSTR;
        } else if (tag == SWAP) {
            tagAsString = SWAPSTR;
        } else if (tag == USR) {
            tagAsString = USRSTR;
        } else if (tag == BACKUP) {
            tagAsString = BACKUPSTR;
        } else if (tag == STAND) {
            tagAsString = STANDSTR;
        } else if (tag == VAR) {
            tagAsString = VARSTR;
        } else if (tag == HOME) {
            tagAsString = HOMESTR;
        } else if (tag == ALTSCTR) {
            tagAsString = ALTSCTRSTR;
        } else if (tag == CACHE) {
            tagAsString = CACHESTR;
        }
        return tagAsString;
    }

    /**
     * 
     * 
     * 
     * @return flag
     * 
     * 
     */
    public short getFlag() {
        return flag;
    }

    /**
     * 
     * 
     * @param pFlag
     *            partition Flag
     * 
     * 
     */
    public void setFlag(short pFlag) {
        flag = pFlag;
    }

    /**
     * Gets the starting cylinder number
     * 
     * 
     * @return start cylinder number
     * 
     * 
     */
    public int getStartCylinder() {
        return startCylinder;
    }

    /**
     * Sets new Starting cylinder
     * 
     * NOTE: For efi labeled disks, the cylinder number corresponds to LBA unit
     * 
     * 
     * @param sCylinder
     *            start cylinder number
     * 
     */
    public void setStartCylinder(int sCylinder) {
        // Changing either end of the range recomputes numSectors immediately, which needs diskData
        // to be non-null.
        startCylinder = sCylinder;
        calculateNumSectors();
    }

    /**
     * Gets the final cylinder number
     * 
     * 
     * @return end cylinder number
     * 
     */
    public int getEndCylinder() {
        return endCylinder;
    }

    /**
     * Sets new Final cylinder
     * 
     * NOTE: For efi labeled disks, the cylinder number corresponds to LBA unit
     * 
     * 
     * @param eCylinder
     *            end cylinder number
     * 
     * 
     */
    public void setEndCylinder(int eCylinder) {
        // The value given here is inclusive in the sector count. For example, ending at 9 after
        // starting at 0 gives ten cylinders' worth of sectors.
        endCylinder = eCylinder;
        calculateNumSectors();
    }

    /**
     * Gets the nubmer of sectors for Solaris Partitions
     * 
     * 
     * @return Number of sectors
     * 
     */

    public int getNumSectors() {
        // This recomputes from the cylinder range on every call, so a value stored through
        // setNumSectors is never returned here. It stays visible only through print.
        calculateNumSectors();
        return numSectors;
    }

    /**
     * Sets the number of sectors for SolarisPartitions
     * 
     * 
     * @param numSectors
     *            number of sectors in a partition
     * 
     * 
     */
    public void setNumSectors(int numSectors) {
        this.numSectors = numSectors;
    }

    /**
     * Calculates number of sectors (Solaris Partitions)
     * 
     * 
     */

    private void calculateNumSectors() {
        // Both ends count as inclusive, so a span of end - start + 1 cylinders is used. For
        // example, start 0, end 9 and 63 sectors per cylinder give 10 * 63 = 630 sectors. When
        // start equals end, or end is below start, the result is 0.
        int numcyl = endCylinder - startCylinder;

        if (numcyl > 0) {
            numSectors = (numcyl + 1) * diskData.getSectorsPerCyl();
        } else {
            numSectors = 0;
        }
    }

    /**
     * Get a string representation for the cylinder range
     * 
     * 
     * @return cylinder range
     * 
     * 
     */
    public String getCylRange() {
        // This produces text such as "0 - 1023", using the stored cylinder numbers unchanged.
        Integer sc = new Integer(getStartCylinder());
        Integer ec = new Integer(getEndCylinder());
        String range = new String(sc.toString() + " - " + ec.toString());
        return range;
    }

    /**
     * True if the partition is set up as a file system
     * 
     * 
     * @return true or false
     */
    public boolean getFS() {
        return fs;
    }

    /**
     * Set if the partition is set up as a file system
     * 
     * 
     */
    public void setFS(boolean fsys) {
        fs = fsys;
    }

    /**
     * Gets the partition size in Gigabyte
     * 
     * 
     * @return Size of the partition in gigabyte
     * 
     */
    public String getSize() {
        DecimalFormat sizeFormat = new DecimalFormat();
        sizeFormat.setMaximumFractionDigits(2);
        float size = computeSize();
        // Dividing by 1024 three times converts bytes to gigabytes. For example, 1610612736 bytes
        // formats as "1.5". DecimalFormat uses the default locale's grouping and decimal symbols
        // and keeps at most two fraction digits.
        return sizeFormat.format(size / 1024 / 1024 / 1024);
    }

    /**
     * Gets the partition size in bytes
     * 
     * 
     * @return Size of the partition in bytes
     * 
     */
    public float computeSize() {
        float size;
        // This multiplies by the inclusive span end - start + 1 cylinders, as the sector count
        // does, for example 100 cylinders at 1000 bytes each for 100000 bytes. Because of the
        // cast, the product is formed in float.
        int numLBA = endCylinder - startCylinder;
        if (numLBA > 0) {
            numLBA++;
        }
        size = (float) diskData.getBytesPerCylinder() * numLBA;
        return size;
    }

    /**
     * Checks whether two SliceData objects are equal
     * 
     * 
     * @param sd
     *            SliceData object to be compared
     * 
     * 
     * @return true if both objects are equal
     * 
     * 
     */
    public boolean equals(SliceData sd) {
        // This takes a SliceData rather than an Object, so it overloads rather than overrides
        // Object.equals. Collections and callers holding an Object reference use identity instead.
        // Only partition, tag, flag and the two cylinders are compared. numSectors, fs, deviceID
        // and diskData are ignored.
        if (sd == null) {
            return false;
        }
        return ((getPartition() == sd.getPartition()) && (getTag() == sd
                .getTag()) && (getFlag() == sd.getFlag())
                && (getStartCylinder() == sd.getStartCylinder()) && (getEndCylinder() == sd
                .getEndCylinder()));
    }

    /**
     * implements clone()
     * 
     * 
     */
    public Object clone() {
        try {
            // Because the class implements Cloneable, the catch branch is not reached. The copy is
            // shallow, so the clone shares the same DiskData object with the original.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    /**
     * Prints slice information
     * 
     * 
     * 
     */
    public void print() {

        System.out.println("*************************************");
        System.out.println("Slice Number:\t" + partition);
        // The tag is printed as its number, not through getTagAsString.
        System.out.println("Tag:\t\t" + tag);
        System.out.println("Flag:\t\t" + flag);
        System.out.println("Start Cylinder:\t" + startCylinder);
        System.out.println("End Cylinder:\t" + endCylinder);
        // This prints the stored field without recomputing it, so it may differ from what
        // getNumSectors would return.
        System.out.println("Num Sectors:\t" + numSectors);
        System.out.println("File System:\t" + fs);
        System.out.println("*************************************");
    }

};
