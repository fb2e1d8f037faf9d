/*
 * Keeps share entries in a file-backed directory table named by DFSTAB, where each row holds one
 * whole share command line in a single column. list and getShareEntry walk the rows, turn each
 * line into an FsMgrShare through parseShareEntry and attach the row's raw text. removeShare and
 * modifyShare rebuild the stored row from that raw text to find the row to delete or replace.
 * addShare and modifyShare write rows built by makeRow. Each public method opens its own table
 * instance and closes it before returning or rethrowing.
 */
package com.sun.wbem.solarisprovider.fsmgr.share;

import com.sun.wbem.utility.directorytable.DirectoryRow;
import com.sun.wbem.utility.directorytable.DirectoryTable;
import com.sun.wbem.utility.directorytable.DirectoryTableDoesNotExistException;
import com.sun.wbem.utility.directorytable.DirectoryTableException;
import com.sun.wbem.utility.directorytable.DirectoryTableFactory;
import com.sun.wbem.utility.directorytable.FileDirectoryTable;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Describe <code> FsMgrDfsTable </code> provide methods to share/unshare
 * (list, add, delete, modify) local file systems. Implements <code>
 * FsMgrShareInterface</code>
 */
 
public class FsMgrDfsTable implements FsMgrShareInterface {

  /** static tags */
  public static final String DFSTAB = new String("dfstab");

  /** static tags */
  private static final String[] shareCommands = {
    new String("/usr/sbin/share"),
    new String("share")
  };
  
  /**
   * Option flags that parseShareEntry matches against tokens of a stored command line.
   */
  private static final String descOption = new String("-d");
  private static final String FSSpecOption = new String("-o");
  private static final String FSTypeOption = new String("-F");
  private static final String emptyString = new String("");
  private static final String quote = new String("\"");
  private static final String space = new String(" ");
  private static final String fileType = new String("File");
  
  /** table column for creating/opening table */
  private static final int commandColumn = 1;

  private Object wrapper = null;

  /** Creates a new <code>FsMgrDfsTable</code> instance */
  public FsMgrDfsTable(Object wrapper) {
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
    Vector shareVector = new Vector();
    DirectoryTable dfsTable = null;

    try {
      dfsTable = openDfsTable();
      DirectoryRow row = dfsTable.getFirstRow();
      FsMgrShare fsEntry = null;

      while (row != null) {
        fsEntry = parseShareEntry(row);
        if (fsEntry != null) {
          // The raw row text is kept so removeShare and modifyShare can later rebuild this exact
          // row.
          fsEntry.setRawString(
              ((FileDirectoryTable)dfsTable).getRowAsString(row, commandColumn));
          shareVector.addElement(fsEntry);
        }
              
        row = dfsTable.getNextRow();
      }
      dfsTable.close();
    } catch (DirectoryTableDoesNotExistException e) {
      // A missing table means no shares, so an empty vector is returned; no table was opened, so
      // there is nothing to close.
      ;// do nothing - should return an empty vector
    } catch (DirectoryTableException e) {
      // dfsTable is still null when openDfsTable itself threw.
      if (dfsTable != null) {
        dfsTable.close();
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
    String FStype = null;
    DirectoryTable dfsTable = null;
    FsMgrShare fsEntry = null;

    try {
      dfsTable = openDfsTable();
      DirectoryRow row = dfsTable.getFirstRow();
      
      while (row != null) {
        fsEntry = parseShareEntry(row);
        if (fsEntry != null) {
          // pathname must be non-null. On duplicate pathnames the first matching row wins.
          if (pathname.equals(fsEntry.getPathname())) {
            fsEntry.setRawString(((FileDirectoryTable)dfsTable).
                                 getRowAsString(row, commandColumn));
            break;
          } else {
            // Reset so that a parsed but non-matching last row is not returned; after the loop
            // fsEntry is non-null only when a match broke out.
            fsEntry = null;
          }
        }
        row = dfsTable.getNextRow();
      }
      dfsTable.close();
    } catch (DirectoryTableDoesNotExistException e) {
      ;// do nothing - should return a null or corresponding fsEntry
    } catch (DirectoryTableException e) {
      if (dfsTable != null) {
        dfsTable.close();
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
    throws DirectoryTableException
  {
    DirectoryTable dfsTable = null;

    try {
      dfsTable = openDfsTable();
    } catch (DirectoryTableDoesNotExistException e) {
      // The first share added creates the table when none exists yet.
      dfsTable = createDfsTable();
    }
    
    try {
      DirectoryRow row = makeRow(dfsTable, fs);
      dfsTable.addRow(row);
      dfsTable.close();
    } catch (DirectoryTableException e) {
      dfsTable.close();
      throw e;
    }
  }
  
  /**
   * Delete a share from the share table.
   * @param fs  The share to delete.
   */
  public void removeShare(FsMgrShare fs) 
    throws DirectoryTableException
  {
    // Unlike list, a missing table is not caught here and reaches the caller.
    DirectoryTable dfsTable = openDfsTable();
    
    try {
      // The row to delete is rebuilt from the raw text, which only list and getShareEntry set, so
      // fs should come from one of them.
      DirectoryRow bRow = dfsTable.getRowInstance();
      ((FileDirectoryTable)dfsTable).parseStringIntoRow(
          fs.getRawString(), bRow, commandColumn);
      dfsTable.deleteRow(bRow);
      dfsTable.close();
    } catch (DirectoryTableException e) {
      dfsTable.close();
      throw e;
    } 
  }
      
  /**
   * Modify a share in the share table.
   * @param fsCurrent  Current entry to modify.
   * @param fsNew  The new entry.
   */  
  public void modifyShare(FsMgrShare fsCurrent, FsMgrShare fsNew)
    throws DirectoryTableException
  {
    DirectoryTable dfsTable = openDfsTable();

    try {
      // fsCurrent supplies the row to match through its raw text; fsNew is rendered fresh by
      // makeRow.
      DirectoryRow bRow = dfsTable.getRowInstance();
      ((FileDirectoryTable)dfsTable).parseStringIntoRow(
          fsCurrent.getRawString(), bRow, commandColumn);

      DirectoryRow row = makeRow(dfsTable, fsNew);
      dfsTable.modifyRow(bRow, row);
      dfsTable.close();
    } catch (DirectoryTableException e) {
      dfsTable.close();
      throw e;
    }
  }

  private DirectoryTable createDfsTable()
    throws DirectoryTableException 
  {
    DirectoryTableFactory factory = new DirectoryTableFactory();
    
    DirectoryTable dfsTable = 
        DirectoryTableFactory.getDirectoryTableInstance(fileType, 
                                                        emptyString, 
                                                        emptyString);
    // Creates the table named by DFSTAB in place of opening it.
    dfsTable.create(DFSTAB);
    return dfsTable;
  }
  
  private DirectoryTable openDfsTable()
    throws DirectoryTableException 
  {
    DirectoryTableFactory factory = new DirectoryTableFactory();
    
    DirectoryTable dfsTable = 
        DirectoryTableFactory.getDirectoryTableInstance(fileType,
                                                        emptyString,
                                                        emptyString);
    dfsTable.open(DFSTAB);
    return dfsTable;
  }
  
  private DirectoryRow makeRow(DirectoryTable dfsTable, FsMgrShare fs)
    throws DirectoryTableException
  {
    DirectoryRow row = dfsTable.getRowInstance();
    String rowStr = new String("");
    // The dfstab form wraps the description in double quotes, which lets parseShareEntry rejoin a
    // description of several words.
    String entry[] = fs.toArray(true);
    for (int i=0; i< entry.length; i++) {
      // Example: pathname /export, options rw, description home dir gives /usr/sbin/share, -o, rw,
      // -d, "home dir", /export, each followed by a tab, so the row ends with a tab.
      rowStr = rowStr + entry[i] + '\t';
    }
    row.putColumn(commandColumn, rowStr);
    return row;
  }

  private FsMgrShare parseShareEntry(DirectoryRow row) 
    throws DirectoryTableException
  {   
    String pathname = null;
    String FStype = "";
    String options = "";
    String description = "";
    String FSSpec = emptyString;
    
    String raw = row.getColumn(commandColumn);
    // Splits on both spaces and tabs, so tab-joined rows from makeRow and space-separated rows
    // parse alike; runs of separators yield no empty tokens.
    StringTokenizer st = new StringTokenizer(raw, " \t", false);
    String token = emptyString;
    // The total is taken up front so the check before the return can tell whether tokens were left
    // unread.
    int tokens = st.countTokens();
    int numtokens = 0;

    // share command
    st.nextToken();
    numtokens++;

    boolean parsingOptions = true;

    // Reads -F, -o and -d flags with their values; the first token that is none of them ends the
    // loop and is taken as the pathname.
    while (st.hasMoreTokens() && parsingOptions) {
      token = st.nextToken();
      numtokens++;
      if (token == null) {
        return null;
      } else if (token.equals(FSTypeOption)) {
        // A flag with no following token makes nextToken throw NoSuchElementException, which is
        // not caught here.
        FStype = st.nextToken();
        numtokens++;
      } else if (token.equals(FSSpecOption)) {
        options = st.nextToken();
        numtokens++;
      } else if (token.equals(descOption)) {
        boolean isAscii = false;
        String tmpToken = " ";
        // Keeps reading tokens while an odd number of quote characters has been seen. Example: -d
        // "home dir" /export reads "home (one quote, continue), then dir" (second quote, stop),
        // never consuming /export.
        while (st.hasMoreTokens() && tmpToken.length() != 0) {
          tmpToken = st.nextToken();
          numtokens++;

          int pos = 0;
          while ((pos = tmpToken.indexOf(quote, pos)) != -1) {
            isAscii = !isAscii;
            pos++;
          }
          // Tokens are rejoined with one space, so several spaces or tabs inside a quoted
          // description become a single space.
          if ( !description.equals(emptyString) ) {
            description = description + space + tmpToken;
          } else {
            description = tmpToken;
          }
          if (isAscii == false) {
            break;
          }
        }
        // Strips the surrounding quotes, so the example above yields home dir.
        if (description.startsWith(quote) &&
            description.endsWith(quote)) {
          description = description.substring(1,(description.length()-1));
        }
        if (description == null) {
          return null;
        }
      } else {
        parsingOptions = false;
      }
    }

    pathname = token;

    String resource;
    // The resource is optional and becomes "-" when the line ends after the pathname.
    if ( st.hasMoreTokens() ) {
      resource = st.nextToken();
      numtokens++;
    } else {
      resource = "-";
    }

    // if tokens are left over the dfstab entry is invalid
    if ( numtokens < tokens) {
      return null;
    }
    
    return new FsMgrShare(pathname, resource, FStype, options, description);    
  }
  
}
