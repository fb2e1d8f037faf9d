/*
 * Loads the solprov native library and, when that works, lets getDisks ask native code for the
 * disks, passing it the slash-separated names of DiskData and SliceData.
 */
package com.sun.wbem.solarisprovider.diskdrive;

import java.util.Vector;

public class SolarisDisksNative
{
	private static boolean library_loaded = false;
	private static String diskDataClassName = null;
	private static String sliceDataClassName = null;

	/**
	 * A missing library or any exception is swallowed, leaving library_loaded false.
	 */
	static
	{
		try
		{
			System.loadLibrary("solprov");
			library_loaded = true;

			// Class names handed to the native code, in slash-separated form
			DiskData diskData = new DiskData();
			diskDataClassName = diskData.getClass().getName();
			diskDataClassName = diskDataClassName.replace('.', '/');

			SliceData sliceData = new SliceData((short) 0);
			sliceDataClassName = sliceData.getClass().getName();
			sliceDataClassName = sliceDataClassName.replace('.', '/');
		}
		catch (UnsatisfiedLinkError le)
		{
		}
		catch (Exception le)
		{
		}
	}

	private static native Object enumDisks(String diskDataClassName, String sliceDataClassName, int flags);

	/**
	 * Returns null when the library did not load; otherwise the native result cast to Vector.
	 */
	public static Vector getDisks()
	{
		if (library_loaded)
			return (Vector) enumDisks(diskDataClassName, sliceDataClassName, 1);
		else
			return null;
	}
}
