/*
 * Holds one disk's geometry (cylinder counts and bytes and sectors per cylinder) with its slice
 * list and, on x86, its fdisk partition list, and derives usage from them. Sizes are counted in
 * cylinders: slice and partition sector counts are divided back into whole cylinders, summed, then
 * turned into binary-gigabyte strings for display. Several methods sort vSlices in place before
 * walking it, so callers see the slice order change. clone rebuilds the slices, and on x86 the
 * partitions, against the new object so their size math uses the copy's geometry.
 */
package com.sun.admin.diskmgr.common;

import com.sun.admin.cis.common.sort.Compare;
import com.sun.admin.cis.common.sort.Sort;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.Enumeration;
import java.util.Vector;

public class DiskData implements Serializable, Cloneable {
        /**
         * Identity strings start empty rather than null, so equals can call equals on them even
         * after the no-argument constructor.
         */
        private String diskName = "";
        private String deviceID = "";
        private String diskType = "";
        private String diskLabel = "";
        /**
         * solarisCylinders bounds the trailing free range in getFreeCylRanges, while
         * totalCylinders is the base for the capacity, free and percent figures.
         */
        private int solarisCylinders = 0;
        private int totalCylinders = 0;
        private int headsACylinder = 0;
        private int bytesPerCylinder = 0;
        private int sectorsPerCylinder = 0;
        private boolean bX86 = false;

        /**
         * The casts below fix the element types: vSlices holds SliceData and vPartitions holds
         * FdiskData. Both stay null until set, and getFreeCylRanges, hasBackup, hasSliceOverlap
         * and clone walk vSlices without a null check.
         */
        private Vector vSlices = null;
        private Vector vPartitions = null;

        private static final int  MAX_VOLUMELABEL  = 8;
        private static final short MAX_SPARC_SLICE = 7;
        public static final short MAX_X86_SLICE   = 9;
        public static final short BYTES_PER_SECTOR = 512;

        /**
         * Binary units: GB is 1,073,741,824 bytes, and every gigabyte figure here is divided by
         * it.
         */
        private static final long MB = 1048576;
        private static final long GB = MB * 1024;

        public DiskData() {

        }

        public DiskData(String diskName, String deviceID, String diskType, String diskLabel,
                        int solarisCylinders, int totalCylinders, int headsACylinder,
                        int bytesPerCylinder, int sectorsPerCylinder) {
                this.diskName = diskName;
                this.deviceID = deviceID;
                this.diskType = diskType;
                this.diskLabel = diskLabel;
                this.solarisCylinders = solarisCylinders;
                this.totalCylinders = totalCylinders;
                this.bytesPerCylinder = bytesPerCylinder;
                this.headsACylinder = headsACylinder;
                this.sectorsPerCylinder = sectorsPerCylinder;
        }

        public String getDeviceID() {
                return deviceID;
        }

	/**
	 * Sectors are counted from zero in whole cylinders. With 63 sectors per cylinder, cylinder 10
	 * starts at sector 630.
	 */
	public int getStartSector(int cyl) {
		return (cyl * getSectorsPerCyl());
	}

        public int getSectorsPerCyl() {
		return sectorsPerCylinder;
	}

        public String getDiskName() {
                return diskName;
        }

        public void setDiskName(String name) {
                diskName = name;
        }

        public String getDiskType() {
                return diskType;
        }

        public String getDiskLabel() {
                return diskLabel;
        }

        public int getTotalCylinders() {
                return totalCylinders;
        }

        public int getSolarisCylinders() {
                return solarisCylinders;
        }

        public int getHeadsACylinder() {
                return headsACylinder;
        }

        public int getBytesPerCylinder() {
                return bytesPerCylinder;
        }

        public Vector getVSlices() {
                return vSlices;
        }

        public void setVSlices(Vector vNewSlices) {
                vSlices = vNewSlices;
        }

        public Vector getVPartitions() {
                return vPartitions;
        }

        public void setVPartitions(Vector vNewPartitions) {
                vPartitions = vNewPartitions;
        }

        public void setDiskLabel(String label) {
                diskLabel = label;
        }

        /**
         * Example: 1000 cylinders of 1,048,576 bytes each give 1,073,741,824 bytes, which formats
         * as "1". Float math and DecimalFormat keep at most two fraction digits.
         */
        public String getDiskCapacity() {
                int total = getTotalCylinders();
                DecimalFormat nf = new DecimalFormat();

                nf.setMaximumFractionDigits(2);
                float fDiskCapacity = ((float)total * (float)getBytesPerCylinder())/(float)GB;
                return nf.format(fDiskCapacity);
        }

        public String getSolarisDiskCapacity() {
                DecimalFormat nf = new DecimalFormat();

                nf.setMaximumFractionDigits(2);
                return nf.format(cylinderToGB(getSolarisCylinders()));
        }

        public String getDiskUsed() {
                int used = computeDiskUsed();
                DecimalFormat nf = new DecimalFormat();

                nf.setMaximumFractionDigits(2);
                return nf.format((float)used * (float)getBytesPerCylinder()/(float)GB);
        }

	public String getDiskFree() {
                DecimalFormat nf = new DecimalFormat();

                nf.setMaximumFractionDigits(2);
                float free = (float)computeDiskFree() * (float)getBytesPerCylinder()/(float)GB;
		return nf.format(free);
	}

 	public String getDiskPercentFree() {
                DecimalFormat nf = new DecimalFormat();

                nf.setMaximumFractionDigits(2);
                float percent = computeDiskPercentFree();
                return nf.format(new Float(percent));
	}

	/**
	 * Returns whole cylinders. Slices tagged BACKUP are not counted.
	 */
	public int computeDiskUsed() {
		int iDiskUsed = 0;
		if (vSlices != null) {
			int start = 0;
			int end = 0;
			Enumeration e = vSlices.elements();
			while (e.hasMoreElements()) {
				SliceData sData = (SliceData)e.nextElement();
				// Integer division drops partial cylinders. At 63 sectors per cylinder, a slice of
				// 1000 sectors counts as 15.
				int size = sData.getNumSectors() / getSectorsPerCyl();
				if (sData.getTag() != SliceData.BACKUP) {
					iDiskUsed += size;
				}
			}
		}
		return iDiskUsed;
	}

	/**
	 * Every partition counts, whatever its type. FdiskData returns (end - start + 1) cylinders'
	 * worth of sectors, so start 1 and end 100 at 63 per cylinder give 6300 sectors, which is 100
	 * cylinders here.
	 */
	public int computeFdiskUsed() {
		int iDiskUsed = 0;
		if (vPartitions != null) {
			int start = 0;
			int end = 0;
			Enumeration e = vPartitions.elements();
			while (e.hasMoreElements()) {
				FdiskData fData = (FdiskData)e.nextElement();
				int size = fData.getNumSectors() / getSectorsPerCyl();
				iDiskUsed += size;
			}
		}
		return iDiskUsed;
	}

        public int computeDiskFree() {
		return (getTotalCylinders() - computeDiskUsed());
	}

	public int computeFdiskFree() {
		return (getTotalCylinders() - computeFdiskUsed());
	}

 	/**
 	 * Not truncated: getDiskPercentFree rounds it only when formatting. If total cylinders is
 	 * zero, the float division yields NaN or infinity instead of throwing.
 	 */
 	public float computeDiskPercentFree() {
		float totalCyls = getTotalCylinders();
		float free = computeDiskFree() / totalCyls;
		return 100 * free;
	}

	public float computeFdiskPercentFree() {
		float totalCyls = getTotalCylinders();
		float free = computeFdiskFree() / totalCyls;
		// truncate to two decimal places
		int percent = (int)((100 * free) * 100);
		// Example: 12.3456 becomes 1234 after the int cast and 12.34 after dividing. The cast
		// truncates toward zero instead of rounding.
		return (float)percent/100;
	}

	/**
	 * Example: 2000 cylinders of 524,288 bytes are 1,048,576,000 bytes, about 0.977 GB.
	 */
	public float cylinderToGB(int amount) {
		float fGBAmount = ((float)amount * (float)getBytesPerCylinder())/(float)GB;
		return fGBAmount;
	}

	/**
	 * Returns inclusive {start, end} int pairs of cylinders not covered by non-backup slices of
	 * nonzero size. It first sorts vSlices by start cylinder, reordering this disk's own list.
	 * Example: used ranges {0,99} and {150,199} with 300 Solaris cylinders give {100,149} and
	 * {200,300}.
	 */
	public Vector getFreeCylRanges() {
		Vector vFreeRanges = new Vector();
		Vector vUsedRanges = new Vector();
		int start[] = {0,0};
		int end[] = {0, 0};
		int previous[] = {0, 0};

		// add to vUsedRanges used disk ranges
		sortSlicesByStartCyl();
		Enumeration e = vSlices.elements();
		while (e.hasMoreElements()) {
			SliceData sData = (SliceData)e.nextElement();
			if (sData.getTag() != SliceData.BACKUP) { // check for backup
				// Slices of zero size take no cylinders, so they add no used range.
				if (sData.computeSize() > 0) {
					int range[] = {sData.getStartCylinder(), sData.getEndCylinder()};
					vUsedRanges.addElement(range);
				}
			}
		}

		// add to vFreeRanges free disk ranges
		if (vUsedRanges.size() > 0) {
			int prev[] = {0,0};
			int nextEl[] = {0,0};
			// Only a used range beginning after cylinder 0 leaves a leading free range.
			int top[] = (int[])vUsedRanges.firstElement();
			if (top[0] > 0) {// add range 0 -> top[0] - 1
				int range[] = {0, (top[0] - 1)};
				vFreeRanges.addElement(range);
			}
			int bottom[] = (int[])vUsedRanges.lastElement();
			// With a single used range the loop body never runs, so only the leading and trailing
			// ranges can be added.
			if (vUsedRanges.size() > 1) {
				nextEl = (int[])vUsedRanges.elementAt(1);
			}

			for (int i = 1; i < vUsedRanges.size(); i++) {
				// Is there any cylinder available in between?
				// next.start - prev.end > 1
				if ((nextEl[0] - top[1]) > 1) {
					// Both ends are inclusive. A previous end of 99 and a next start of 150 give
					// {100,149}. Touching or overlapping ranges add nothing.
					int free[] = {(top[1] + 1), (nextEl[0] - 1)};
					vFreeRanges.addElement(free);
				}

				// Stops once the pair reaches the last used range, before elementAt(i+1) would
				// read past the end of the vector.
				if ((nextEl[0] == bottom[0]) && (nextEl[1] == bottom[1])) {
					break;
				}
				top = (int[])vUsedRanges.elementAt(i);
				nextEl = (int[])vUsedRanges.elementAt(i+1);
			}
			// add to vFreeRanges the last range
			// last used cylinder + 1 -> number of Solaris cylinders
			if (bottom[1] < getSolarisCylinders()) {
				// The trailing range ends at the Solaris cylinder count itself.
				int range[] = {(bottom[1] + 1), getSolarisCylinders()};
				vFreeRanges.addElement(range);
			}

		}

		// empty when the disk has no used space
		return vFreeRanges;
	}

	public void setX86(boolean X86) {
		bX86 = X86;
	}

	public boolean isX86() {
		return bX86;
	}

	/**
	 * Stops at the first slice tagged BACKUP. Requires vSlices to be set.
	 */
	public boolean hasBackup() {
		boolean result = false;
		Enumeration e = vSlices.elements();
		while (e.hasMoreElements()) {
			SliceData data = (SliceData)e.nextElement();
			if (data.getTag() == SliceData.BACKUP) { 
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * When the disk is not x86, any slice at all counts. On x86 only an fdisk partition typed
	 * SOLARIS or SOLARIS2 counts, and vPartitions must be set.
	 */
	public boolean hasSolarisPartitions() {
		if (isX86() == false && vSlices.size() > 0) {
			return true; 
		}
		
		if (isX86()) {
			Enumeration e = vPartitions.elements();
			while (e.hasMoreElements()) {
				FdiskData data = (FdiskData)e.nextElement();
				short usedfor = data.getUsedFor();
				if ((usedfor == FdiskData.SOLARIS) || (usedfor == FdiskData.SOLARIS2) ) {
					return true;
				}
			}
		}
		return false;
	}

	/**
 	 * This method checks for overlapping slice boundaries.
 	 */
	public boolean hasSliceOverlap() {
		boolean result = false;

		// Sorting by partition first makes the x86 step below drop the two highest-numbered
		// slices. Vector.clone is shallow, so removals from temp leave vSlices intact while the
		// SliceData objects are shared.
		sortSlicesByPartition();
		// Make a clone of this DiskData vSlices vector.
		Vector temp = (Vector)vSlices.clone();

		// On x86 this needs at least two slices; otherwise removeElementAt gets a negative index
		// and throws.
		if (isX86()) {
			// Remove the last two slices.
			temp.removeElementAt(temp.size() - 1); // get rid of last one
			temp.removeElementAt(temp.size() - 1); // remove more
		}
		Vector sVector = new Vector();
		Enumeration e = temp.elements();
		while (e.hasMoreElements()) {
			SliceData sData = (SliceData)e.nextElement();
			if (sData.getTag() != SliceData.BACKUP) { // check for backup
				if (sData.computeSize() > 0) {
					sVector.addElement(sData);
				}
			}
		}

		Sort.sort(sVector, new SortSlicesByStartCyl()); 

		// Fewer than two real slices cannot overlap.
		if (sVector.size() < 2) {
			return false;
		}

		SliceData first = (SliceData)sVector.elementAt(0);
		SliceData second = (SliceData)sVector.elementAt(1);
		if (sVector.size() == 2) {
			// A difference below 1 means the next start is at or before the previous end. An end
			// of 99 and a start of 99 overlap; a start of 100 does not.
			return ((second.getStartCylinder() - first.getEndCylinder()) < 1);
		}
		// Compares neighbours in start-cylinder order and stops at the first overlapping pair.
		for (int i=1; i<sVector.size() - 1; i++) {
			if ((second.getStartCylinder() - first.getEndCylinder()) < 1) {
				result = true;
				break;
			}
			first = (SliceData)sVector.elementAt(i);
			second = (SliceData)sVector.elementAt(i+1);
		}
		// the loop leaves the last pair unchecked
		if (!result) {
			result = ((second.getStartCylinder() - first.getEndCylinder()) < 1);
		}

		return result;
	}

        /**
         * Sorts the slices by start cylinder. Backup slices go after
         * others with the same start cylinder; otherwise equal start
         * cylinders are ordered by size, then by partition.
         */
        public void sortSlicesByStartCyl()
        {
                Sort.sort(vSlices, new SortSlicesByStartCyl());
        }

        /**
         * Sorts the slices by partition number.
         */
        public void sortSlicesByPartition()
        {
                Sort.sort(vSlices, new SortSlicesByPartition());
        }

        /**
         * Returns 0 only when both slices are BACKUP. Any other pair gets -1 or 1, and the default
         * 1 covers a larger start cylinder.
         */
        private class SortSlicesByStartCyl implements Compare {
                public final int doCompare(Object obj1, Object obj2) {
			int order = 1;
                        SliceData sData1 = (SliceData)obj1;
                        SliceData sData2 = (SliceData)obj2;
                        int s1StartCyl = sData1.getStartCylinder();
                        int s2StartCyl = sData2.getStartCylinder();
                        if ((sData1.getTag() == SliceData.BACKUP) && (sData2.getTag() == SliceData.BACKUP)) {
				order = 0;
			} else if (s1StartCyl == s2StartCyl) {
				// both cylStart values are the same
				// check for the backup slice 
				if (sData1.getTag() == SliceData.BACKUP) {
					order = 1;
				} else if (sData1.computeSize() < sData2.computeSize()) {
					order = -1;
				} else if (sData1.computeSize() == sData2.computeSize()) {
					if (sData1.getPartition() < sData2.getPartition()) {
						order = -1;
					} else {
						order = 1;
					}
				} else {
					order = 1;
				}
                        } else if (s1StartCyl < s2StartCyl) {
				order = -1;
                        } 
			return order;
                }
        }

        /**
         * Returns -1 only when the first partition number is lower. Equal numbers give 1, never 0.
         */
        private class SortSlicesByPartition implements Compare {
                public final int doCompare(Object obj1, Object obj2) {
			int order = 1;
                        SliceData sData1 = (SliceData)obj1;
                        SliceData sData2 = (SliceData)obj2;
                        if (sData1.getPartition() < sData2.getPartition()) {
                                order = -1;
                        } 
			return order;
                }
        }

	/**
	 * Takes a DiskData parameter, so it overloads rather than overrides Object.equals, and callers
	 * typed as Object do not reach it. Only name, type and label are compared; geometry and slices
	 * are ignored.
	 */
	public boolean equals(DiskData otherDiskData) {
		if (otherDiskData == null) {
			return false;
		}

		return (getDiskName().equals(otherDiskData.getDiskName()) &&
		        getDiskType().equals(otherDiskData.getDiskType()) &&
			getDiskLabel().equals(otherDiskData.getDiskLabel()) );
	}

	/**
	 * Deep copy: requires vSlices to be set. Partitions are copied only when bX86 is true, so
	 * otherwise the copy's vPartitions stays null.
	 */
	public Object clone() {
		DiskData diskData = new DiskData(diskName, deviceID, diskType, diskLabel, 
						solarisCylinders, totalCylinders, 
						headsACylinder, bytesPerCylinder, 
						sectorsPerCylinder);
		Vector cSliceData = new Vector();
		Enumeration e = vSlices.elements();
		while (e.hasMoreElements()) {
			SliceData data = (SliceData)e.nextElement();
			// Each new SliceData points at the copy, so its sizes follow the copy's geometry, not
			// this object's.
			cSliceData.addElement(
				new SliceData(diskData, data.getPartition(), 
					      data.getTag(), data.getFlag(), 
					      data.getStartCylinder(), data.getNumSectors(), 
					      data.getFS(), data.getEndCylinder(), data.getDeviceID()));
		}
		diskData.setVSlices(cSliceData);

		if (bX86) {
			Vector fSliceData = new Vector();
			e = vPartitions.elements();
			while (e.hasMoreElements()) {
				FdiskData data = (FdiskData)e.nextElement();
				fSliceData.addElement(
					new FdiskData(diskData, data.getPartition(),
					              data.getUsedFor(), data.getStartCylinder(), 
						      data.getNumSectors(), data.getActive(),
						      data.getEndCylinder()));
		 	}
			diskData.setVPartitions(fSliceData);
		}

		return diskData;
        }

        /**
         * Writes the figures to standard output and then each slice and partition; lists that are
         * null are skipped.
         */
        public void print() {
                System.out.println("*************************************");
                System.out.println("Disk Name:\t" + getDiskName());
                System.out.println("DeviceID:  " + getDeviceID());
                System.out.println("Disk Type:\t" + getDiskType());
                System.out.println("Volume Label:\t" + getDiskLabel());

                System.out.println("Disk Capacity:\t" + getDiskCapacity());
                System.out.println("Disk Used:\t" + getDiskUsed());
                System.out.println("Disk Free:\t" + getDiskFree());
                System.out.println("Disk Percent Free:  " + getDiskPercentFree());

                System.out.println("Solaris Cylinders: " + getSolarisCylinders());
                System.out.println("Total Cylinders: " + getTotalCylinders());
                System.out.println("Heads Per Cylinder: " + getHeadsACylinder());
                System.out.println("Bytes Per Cylinder: " + getBytesPerCylinder());
		System.out.println("Sectors Per Cylinder: " + getSectorsPerCyl());
                System.out.println("*************************************");
                System.out.println();

                if (vSlices != null) {
                        Enumeration e = vSlices.elements();
                        while (e.hasMoreElements()) {
                                SliceData data = (SliceData)e.nextElement();
                                data.print();
                        }
                }

                System.out.println();
                if (vPartitions != null) {
                        Enumeration e = vPartitions.elements();
                        while (e.hasMoreElements()) {
                                FdiskData data = (FdiskData)e.nextElement();
                                data.print();
                        }
                }
        }
}
