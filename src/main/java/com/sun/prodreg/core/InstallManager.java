package com.sun.prodreg.core;

/**
 * Callbacks for installing or uninstalling a package.
 */

public interface InstallManager {
	/**
	 * Closes the current install or uninstall.
	 */
	public void close(int disposition);
	
	/**
	 * Starts a new install.
	 *
	 * @param productid	the product id.
	 * @param version	the product version.
	 */ 
	public void newInstall(String productid, String version);

	/**
	 * Starts a new uninstall.
	 *
	 * @param deleteProduct	true iff the PRODUCT and all of its COMPONENTs are to be removed.
	 */ 
	public void newUninstall(boolean deleteProduct);
}
