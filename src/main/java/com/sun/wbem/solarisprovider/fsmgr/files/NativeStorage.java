package com.sun.wbem.solarisprovider.fsmgr.files;

import java.util.Date;

/**
 * Interface to call native calls
 */
public interface NativeStorage
{
    /***
     * Returns what type of compress is used for the file
     */
    public String getCompressionMethod(String file);

    /** 
     * Returns the computer system CCN
     */
    public String getComputerSystemCCN(String file);
    
	/** 
     * Returns the computer system name
     */
    public String getComputerSystemName(String file);
	

    /**
     * Returns what type of encryption is used for the file
     */
    public String getEncryptionMethod(String file);	


    /** 
     * Returns the Filesystem CCN
     */
    public String getFileSystemCCN(String file);
 

    /** 
     * Returns the filesystem name
     */
    public String getFileSystemName(String file);	 


    /** 
     * Returns in use count
     */
    public long getInUseCount(String file);
    

    /**
     * Returns last access date
     */
    public Date getLastAccessDate(String file);
}
