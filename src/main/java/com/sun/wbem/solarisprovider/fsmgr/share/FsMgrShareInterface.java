/*
 * Contract for listing, looking up, adding, removing and replacing shares; FsMgrDfsTable
 * implements it over the dfstab table, and every method may throw table or manager exceptions.
 */
package com.sun.wbem.solarisprovider.fsmgr.share;

import com.sun.wbem.solarisprovider.fsmgr.common.FsMgrException;
import com.sun.wbem.utility.directorytable.DirectoryTableException;

import java.util.Vector;

public interface FsMgrShareInterface {
  
  Vector list() throws DirectoryTableException, FsMgrException;

  FsMgrShare getShareEntry(String key) 
    throws DirectoryTableException, FsMgrException;

  void addShare(FsMgrShare entry) 
    throws DirectoryTableException, FsMgrException;

  void removeShare(FsMgrShare entry)
    throws DirectoryTableException, FsMgrException;

  void modifyShare(FsMgrShare oldEntry, FsMgrShare newEntry)
    throws DirectoryTableException, FsMgrException;
  
  
}
