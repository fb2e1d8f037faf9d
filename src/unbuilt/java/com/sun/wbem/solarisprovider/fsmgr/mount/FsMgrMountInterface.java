package com.sun.wbem.solarisprovider.fsmgr.mount;

import com.sun.wbem.solarisprovider.fsmgr.common.FsMgrException;
import com.sun.wbem.utility.directorytable.DirectoryTableException;

import java.util.Vector;

/**
 * Contract for reading and changing the mount table. FsMgrMountTable implements it by running the
 * mount and umount commands and reading the output of mount -p.
 */
public interface FsMgrMountInterface {

	/**
	 * add <code>FsMgrMount</code> object to mount table
	 * @param mount FsMgrMount object
	 * @throws FsMgrException
	 * @throws DirectoryTableException
	 */
	public void addMount(FsMgrMount mount) throws FsMgrException, DirectoryTableException;

	/**
	   * remove entry in mount table.
	   * @param mount FsMgrMount object
	   * @throws FsMgrException
	   * @throws DirectoryTableException
	   */
	  public void removeMount(FsMgrMount mount) throws FsMgrException, DirectoryTableException;

	/**
	 * Look through mount table for an entry that has
	 * resource as resource and mountPoint as mountPoint
	 * and if it finds one return a FsMgrMount
	 * object that corresponds to that entry. If it can't
	 * find one returns null.
	 * 
	 * @param resource String
	 * @param mountPoint String
	 * @return FsMgrMount Object
	 * @throws DirectoryTableException
	 */
	public FsMgrMount getMountEntry(String resource, String mountPoint) throws DirectoryTableException, FsMgrException;

	/**
	 * return a Vector of objects of type FsMgrMount from the mount table.
	 * @return Vector of FsMgrMount
	 * @throws DirectoryTableException
	 */
	public Vector list() throws DirectoryTableException, FsMgrException;

	/**
	 * Returns a list of mounts that have that fsType.
	 * @param fsType String
	 * @throws DirectoryTableException
	 */
	public Vector list(String fsType) throws DirectoryTableException, FsMgrException;

	/**
	 * update oldMount in the mount table with newMount.
	 * @param oldMount FsMgrMount
	 * @param newMount FsMgrMount
	 * @throws FsMgrException
	 * @throws DirectoryTableException
	 */
	public void modifyMount(FsMgrMount oldMount, FsMgrMount newMount) throws FsMgrException, DirectoryTableException;

}
