package com.sun.wbem.solarisprovider.fsmgr.mount;

import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.solarisprovider.fsmgr.common.FsMgrException;
import com.sun.wbem.solarisprovider.fsmgr.common.FsMgrProvider;
import com.sun.wbem.utility.common.CommonTools;

import java.util.Vector;

/**
 *	This class is a wrapper Mount methods.
 */

public class FsMgrMountUtilWrapper {

	private FsMgrProvider provider;
	private static final String showmountStr = new String("/usr/sbin/showmount");
	private static final String switchStr = new String("-e");
  	/** export list **/
	private static final String exportStr = new String("export list for");
	/** no exported file systems **/
	private static final String noExportStr = new String("no exported file systems for");
  

	public FsMgrMountUtilWrapper (FsMgrProvider fsmgrProvider) {
		provider = fsmgrProvider;
	}

	/**
	 * This method adds the export list of a host to retList.
	 * It returns 0 or throws an exception on error.
	 * @param String  host machine
	 * @param Vector  to which a CIMValue holding the export list
	 * 		is added
	 */
	public Integer showExports(String hostName, Vector retList) 
		throws FsMgrException {

		// Always 0; failures are reported by throwing.
		Integer retInt = new Integer(0);
		String[] commandArray = {showmountStr, switchStr, hostName};
		Vector showmount = CommonTools.CMN_exec(commandArray,true);
		String[] showmountList = (String[])showmount.elementAt(0);
		String[] showmountErr = (String[])showmount.elementAt(1);

		// Any stderr output is a failure, reported with the text after the first colon.
		if (showmountErr.length != 0) {
			writeLog(2,
				"LM_4052", "LM_4099", 
				showmountErr[0], null, null, null);
			int idx = showmountErr[0].indexOf(':') + 1;				
			throw new FsMgrException("EXM_FSS_SHOWEXPORTS_ERROR", 
				hostName, showmountErr[0].substring(idx));
		} else {
			// Null output is treated as no lines, so an empty export list is still added.
			if (showmountList==null||showmountList.length<1) {
				showmountList = new String[0];
			}

			Vector exports = new Vector();	  		
				for (int i=0; i<showmountList.length; i++) {
					String cmdLine = showmountList[i].trim();
					// skip the header line and the "no exports" line
		    	    if (!cmdLine.startsWith(exportStr) &&
					    !cmdLine.startsWith(noExportStr)) { 
						exports.addElement(cmdLine);
					}
				} 
			// Each successful call adds exactly one CIMValue, holding a Vector of strings.
			retList.addElement(new CIMValue(exports));	
		}
		return retInt;
	}
	
    public void writeLog(int key, String id, String location, String token1, String token2, String token3, String token4) {
        provider.writeLog(key, id, location, token1, token2, token3, token4);
    }

}
