package com.sun.wbem.solarisprovider.fsmgr.share;

import com.sun.wbem.solarisprovider.fsmgr.common.FsMgrException;
import com.sun.wbem.utility.directorytable.DirectoryTableException;

import java.util.Vector;

/**
 * Interface FsMgrShareInterface
 *
 */
public interface FsMgrShareInterface {

    /**
     * Method addShare
     *
     * @param  aShare
     *
     * @throws DirectoryTableException
     * @throws FsMgrException
     *
     */
    public void addShare(FsMgrShare aShare) 
        throws DirectoryTableException, 
               FsMgrException;

    /**
     * Method getShareEntry
     *
     * @param  path
     *
     * @return the FsMgrShare object for the specified path or null
     *
     * @throws DirectoryTableException
     * @throws FsMgrException
     *
     */
    public FsMgrShare getShareEntry(String path) 
            throws DirectoryTableException, 
                   FsMgrException;

    /**
     * Method list
     *
     * @return a vector of shares.
     *
     * @throws DirectoryTableException
     * @throws FsMgrException
     *
     */
    public Vector list() 
        throws DirectoryTableException, 
               FsMgrException;

    /**
     * Method modifyShare
     *
     * @param  oldShare
     * @param  newShare
     *
     * @throws DirectoryTableException
     * @throws FsMgrException
     *
     */
    public void modifyShare(FsMgrShare oldShare, FsMgrShare newShare) 
            throws DirectoryTableException, 
                   FsMgrException;

    /**
     * Method removeShare
     *
     * @param  aShare
     *
     * @throws DirectoryTableException
     * @throws FsMgrException
     *
     */
    public void removeShare(FsMgrShare aShare) 
        throws DirectoryTableException, 
               FsMgrException;

} // FsMgrShareInterface
