package com.sun.management.viperimpl;

public class ViperImplVersion 
{
	// current major version #:
	public static final int major = 1;
	// current minor version #:
	public static final int minor = 1;
	// current patch version #:
	public static final int patch = 0;
	// extra data added at the end:
	public static final String extra = "";
	
	/**
	 * For example, with 1, 1, 0 and empty extra this gives "1.1.0". A non-empty extra is added
	 * after a space.
	 */
	public static final String getFullVersion()
	{
		String buffer = getVersion() + "." + 
           		Integer.toString(patch) + 
           		((extra!=null && 
             		extra.length() > 0)?(" " + extra):"");

		return buffer;
	}

	public static final String getVersion()
	{
		String buffer = Integer.toString(major) + "." + 
           		Integer.toString(minor);

		return buffer;
	}
	
	/**
	 * Prints only major.minor, without patch or extra.
	 */
	public static final void main(String[] args)
	{   
		System.out.println(getVersion());
	}
}
