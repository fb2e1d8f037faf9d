package com.sun.wbem.solarisprovider.fsmgr.share;

import com.sun.wbem.solarisprovider.fsmgr.common.FsMgrException;
import com.sun.wbem.utility.common.CommonTools;
import com.sun.wbem.utility.directorytable.DirectoryRow;
import com.sun.wbem.utility.directorytable.DirectoryTable;
import com.sun.wbem.utility.directorytable.DirectoryTableDoesNotExistException;
import com.sun.wbem.utility.directorytable.DirectoryTableException;
import com.sun.wbem.utility.directorytable.DirectoryTableFactory;

import java.util.Vector;

/**
 * Describe <code> FsMgrShareTable </code> provide methods to share/unshare
 * (list, add, delete, modify) local file systems. Implements <code>
 * FsMgrShareInterface</code>
 */
 
public class FsMgrShareTable implements FsMgrShareInterface {

  /** static tags */
  public static final String SHARETAB = new String("sharetab");

  /** table column for creating/opening table */
  private static final int pathnameColumn = 1;
  /**
   * The sharetab columns are read in this order, starting at 1.
   */
  private static final int resourceColumn = 2;
  private static final int fsTypeColumn = 3;
  private static final int optionsColumn = 4;
  private static final int descriptionColumn = 5;

  /** Executables */
  private static final String unshareCommand = new String("/usr/sbin/unshare");
  private static final String emptyString = new String("");
  private static final String space = new String(" ");

  private static final String fileType = new String("File");
  
  /**
   * Used only for log records in addShare and removeShare.
   */
  private FsMgrShareWrapper wrapper = null;

  /** Creates a new <code>FsMgrShareTable</code> instance */
  public FsMgrShareTable(FsMgrShareWrapper wrapper) {
    this.wrapper = wrapper;
  }

  /**
   * List all local file systems shared.
   * @return vector of FsMgrShare entries. May return an empty vector.
   * </p>
   */  
  public Vector list() 
    throws DirectoryTableException
  {
    // Entries listed here carry no raw string.
    Vector shareVector = new Vector();
    FsMgrShare fsEntry = null;
    String FStype = null;
    DirectoryTable shareTable = null;

    try {
      shareTable = openShareTable();
      DirectoryRow row = shareTable.getFirstRow();
      
      while (row != null) {
        fsEntry = parseShareEntry(row);
        if (fsEntry != null) {
          shareVector.addElement(fsEntry);
        }
        row = shareTable.getNextRow();
      }
      shareTable.close();
    } catch (DirectoryTableDoesNotExistException e) {
      ;// do nothing - should return an empty vector
    } catch (DirectoryTableException e) {
      if (shareTable != null) {
        shareTable.close();
      }
      throw e;
    }
    return shareVector;
  }
  
  /**
   * Get a share entry from the share table.
   * @param pathname  pathname of the share to get.
   * </p>
   * @return A FsMgrShare entry in the share table. May return null. 
   * </p>
   */  
  public FsMgrShare getShareEntry(String pathname) 
    throws DirectoryTableException
  {
    FsMgrShare fsEntry = null;
    String FStype = null;
    DirectoryTable shareTable = null;

    try {
      shareTable = openShareTable();
      DirectoryRow row = shareTable.getFirstRow();
      
      while (row != null) {
        fsEntry = parseShareEntry(row);
        if (fsEntry != null) {
          // Non-matching entries are reset so a failed scan returns null.
          if (pathname.equals(fsEntry.getPathname())) {
            break;
          } else {
            fsEntry = null;
          }
        }
        row = shareTable.getNextRow();
      }
      shareTable.close();
    } catch (DirectoryTableDoesNotExistException e) {
      ;// do nothing - should return a null or corresponding fsEntry
    } catch (DirectoryTableException e) {
      if (shareTable != null) {
        shareTable.close();
      }
      throw e;
    }
    return fsEntry;
  }
  
  
  /**
   * Add a share to the share table.
   * @param fs  The share to add.
   */
  public void addShare(FsMgrShare fs) 
    throws FsMgrException
  {
    // start mountd and nfsd if they are not running

    FsMgrNfsd nfsd = new FsMgrNfsd();

    // mountd is started before nfsd. A start failure throws, so the share command is never run.
    if ( !nfsd.isMountdRunning() ) {
      nfsd.startMountd();

      // Write to Logging manager 
      //
      wrapper.writeLog(0, "LM_4000", "LM_4015", null, null,
                       null, null);
    }

    if ( !nfsd.isNfsdRunning() ) {
      nfsd.startNfsd();

      // Write to Logging manager 
      //
      wrapper.writeLog(0, "LM_4000", "LM_4014", null, null,
                       null, null);
    }

    // add the share; element 1 of the result holds the error lines
    Vector cmdResult = CommonTools.CMN_exec(fs.toArray(), true); 
    String err[] = (String[])cmdResult.elementAt(1);

    // Any line on the error output counts as failure.
    if (err.length != 0) {
      // Write to Logging manager 
      //
      wrapper.writeLog(2, "LM_4066", "LM_4099", err[0], null, null, null);

      // share failed - throw exception with reason of failure.
      //
      int index = err[0].indexOf(':') + 1;
      // The reason is the text after the first colon of the first error line.
      throw new FsMgrException("EXM_FSS_SHARE_ERROR", fs.getPathname(), err[0].substring(index));
    }
  } // end addShare

  /**
   * Delete a share from the share table.
   * @param fs  The share to delete.
   */
  public void removeShare(FsMgrShare fs) 
    throws FsMgrException
  {
    // unshare the share
    Vector cmdResult = CommonTools.CMN_exec(new String[] 
                                { unshareCommand, fs.getPathname() }, true);
    String err[] = (String[])cmdResult.elementAt(1);

    if ( err.length != 0 ) {
      // Write to Logging manager 
      //
      wrapper.writeLog(2, "LM_4067", "LM_4099", err[0], null, null, null);

      // The reason is taken from the error line the same way as in addShare.
      int index = err[0].indexOf(':') + 1;
      throw new FsMgrException("EXM_FSS_UNSHARE_ERROR", fs.getPathname(), err[0].substring(index));
    }
  }
      
  /**
   * Modify a share in the share table.
   * @param fsCurrent  Current entry to modify.
   * @param fsNew  The new entry.
   */  
  public void modifyShare(FsMgrShare fsCurrent, FsMgrShare fsNew)
    throws FsMgrException
  {
    // modify the share
    // unshare the current share

      removeShare(fsCurrent);

    // If removeShare fails, nothing is added. If re-adding the old share also fails, that
    // exception replaces the original one, and the old share stays unshared.
    try {
      // add the new share
      addShare(fsNew);
    } catch (FsMgrException e) {

      // add of new share failed.
      // put the old share back

      addShare(fsCurrent);

      // throw the exception for what caused the new share failure
      throw e;
    }
  }

  private DirectoryTable openShareTable()
    throws DirectoryTableException 
  {
    DirectoryTable shareTable = 
        DirectoryTableFactory.getDirectoryTableInstance(fileType, 
                                                        emptyString, 
                                                        emptyString);
    // No table is created here. Callers turn a missing sharetab into an empty or null result.
    shareTable.open(SHARETAB);
    return shareTable;
  }
  
  private FsMgrShare parseShareEntry(DirectoryRow row) 
    throws DirectoryTableException
  {   
    FsMgrShare fsEntry = null;
    String pathname = null;
    String resource = null;
    String FStype = null;
    String options = emptyString;
    String description = null;

    pathname = row.getColumn(pathnameColumn);
    resource = row.getColumn(resourceColumn);
    FStype = row.getColumn(fsTypeColumn);
    options = row.getColumn(optionsColumn);
    description =  row.getColumn(descriptionColumn);
    // Quotes become spaces and the ends are trimmed, so "\"docs\"" gives "docs".
    description = description.replace('"',' ').trim();

    fsEntry = new FsMgrShare(pathname, resource, FStype, options, description);

    return fsEntry;
  }
  
}
