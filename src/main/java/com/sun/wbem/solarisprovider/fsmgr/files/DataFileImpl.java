package com.sun.wbem.solarisprovider.fsmgr.files;

import java.net.InetAddress;
import java.util.Date;

public class DataFileImpl implements NativeStorage
{

    /***
     * Returns what type of compress is used for the file
     */
    public String getCompressionMethod(String file) {
	//not supported
	return "Unknown";
    }


    /** 
     * Returns the computer system CCN
     */
    public String getComputerSystemCCN(String file) {
	return "Solaris_ComputerSystem";
    }


    /** 
     * Returns the computer system name
     */
    public String getComputerSystemName(String file) {
	String name = null;
	try {
	    name = InetAddress.getLocalHost().getHostName();
	} catch (Exception e) {
	    name = "";
	}
	return name;
    }


    /**
     * Returns what type of encryption is used for the file
     */
    public String getEncryptionMethod(String file) {
	//not supported
	return "Unknown";
    }	


    /** 
     * Returns the Filesystem CCN
     */
    public String getFileSystemCCN(String file) {
	String type = FileNative.getFileSystemType(file);

        if (type != null) {
            if (type.equalsIgnoreCase("ufs")) {
                return "Solaris_UFS";
            }
	    if (type.equalsIgnoreCase("hsfs")) {
		return "Solaris_HSFS";
	    }
	    if (type.equalsIgnoreCase("nfs")) {
		return "Solaris_NFS";
	    }
        }

	return null;
    }

    /** 
     * Returns the filesystem name
     */
    public String getFileSystemName(String file) {
	return FileNative.getFileSystemName(file);
    }	 

    /** 
     * Returns in use count
     */
    public long getInUseCount(String file) {
	//not supported
	return -1;
    }
    
    /**
     * Returns last access date
     */
    public Date getLastAccessDate(String file) {
	long usec = FileNative.getLastAccessDate(file);
	return new Date(usec);
    }

}
