/*
 * Picks the directory table object for a table name, either an FsMgrDfsTable or an
 * FsMgrShareTable, forwards a list, lookup, add or remove call to it, and turns each failure into
 * an FsMgrException after writing a log entry through the provider. Every public call builds a
 * fresh table object, passing this wrapper to its constructor, so no table state is kept between
 * calls. The provider given to the constructor is the only field and is used only by writeLog. Add
 * and remove also log a success entry once the table call returns, while list and lookup log only
 * failures.
 */
package com.sun.wbem.solarisprovider.fsmgr.share;

import com.sun.wbem.solarisprovider.fsmgr.common.FsMgrException;
import com.sun.wbem.solarisprovider.fsmgr.common.FsMgrProvider;
import com.sun.wbem.utility.directorytable.DirectoryTableAccessException;
import com.sun.wbem.utility.directorytable.DirectoryTableDoesNotExistException;
import com.sun.wbem.utility.directorytable.DirectoryTableException;

import java.util.Vector;

public class FsMgrShareWrapper {

    /**
     * Receives every log entry written by writeLog; it is set once in the constructor and not
     * changed afterwards.
     */
    private FsMgrProvider provider;

    public FsMgrShareWrapper(FsMgrProvider personality) {
        provider = personality;
    }

    /**
    *   Retrieves a list of FsMgrShares from the given Directory Table
    *   @param tabName A String representing the name of the table to query
    *   @return A Vector of FsMgrShares, one for each entry in the table
    **/
    public Vector getShareList(String tabName) throws FsMgrException {
        FsMgrShareInterface table = null;

        try {
            // The table is chosen with a case-sensitive equals. A name matching neither constant
            // leaves table null, so the list call below throws NullPointerException, which reaches
            // the final catch and becomes EXM_FSS_DIE; a null tabName ends the same way.
            if(tabName.equals(FsMgrDfsTable.DFSTAB)) {
                table = new FsMgrDfsTable(this);
            } else {
                if(tabName.equals(FsMgrShareTable.SHARETAB)) {
                    table = new FsMgrShareTable(this);
                }
            }

            Vector list = new Vector();
            list = table.list();

            return list;

        } catch(DirectoryTableDoesNotExistException dtdne) {
            // Each kind of directory-table failure gets its own log message and exception key. The
            // second id passed to writeLog is the same in every catch of this method and differs
            // from method to method.
            writeLog(2, "LM_4049", "LM_4052", null, null, null, null);
            throw new FsMgrException("EXM_FSS_SHRLST_DTDNE_TRY");
        } catch(DirectoryTableAccessException dtacc) {
            writeLog(2, "LM_4050", "LM_4052", null, null, null, null);
            throw new FsMgrException("EXM_FSS_SHRLST_DTACC");
        } catch(DirectoryTableException dte) {
            writeLog(2, "LM_4048", "LM_4052", null, null, null, null);
            throw new FsMgrException("EXM_FSS_SHRLST_DTERR_TRY");
        } catch(FsMgrException e) {
            // Rethrown unchanged so the general Exception clause below cannot rewrap it as
            // EXM_FSS_DIE.
            throw e;
        } catch(Exception ex) {
            // Any other exception, including the NullPointerException from an unmatched table
            // name, is logged and reported with the single EXM_FSS_DIE key.
            writeLog(2, "LM_4051", "LM_4052", null, null, null, null);
            throw new FsMgrException("EXM_FSS_DIE");
        }
    }

    /**
    *   Retrieves a single FsMgrShare from one of our Directory Tables
    *   @param tabName A String representing the name of the table to query
    *   @param key A String representing the key by which to find the entry in the table
    *   @return The requested FsMgrShare object
    **/
    public FsMgrShare getShareEntry(String tabName, String key) throws FsMgrException {
        FsMgrShareInterface table = null;

        try {
            if(tabName.equals(FsMgrDfsTable.DFSTAB)) {
                table = new FsMgrDfsTable(this);
            } else {
                if(tabName.equals(FsMgrShareTable.SHARETAB)) {
                    table = new FsMgrShareTable(this);
                }
            }

            // The table's result is returned as it is; the callers in Solaris_NFSExport test it
            // for null, as a lookup may find no entry.
            FsMgrShare entry = table.getShareEntry(key);

            return entry;

        } catch(DirectoryTableDoesNotExistException dtdne) {
            // The lookup key is passed as the first log parameter, so the log entry names the
            // entry that failed.
            writeLog(2, "LM_4049", "LM_4053", key, null, null, null);
            throw new FsMgrException("EXM_FSS_SHRENT_DTDNE_TRY");
        } catch(DirectoryTableAccessException dtacc) {
            writeLog(2, "LM_4050", "LM_4053", key, null, null, null);
            throw new FsMgrException("EXM_FSS_SHRENT_DTACC");
        } catch(DirectoryTableException dte) {
            writeLog(2, "LM_4048", "LM_4053", key, null, null, null);
            throw new FsMgrException("EXM_FSS_SHRENT_DTERR_TRY");
        } catch(FsMgrException e) {
            throw e;
        } catch(Exception ex) {
            writeLog(2, "LM_4051", "LM_4053", key, null, null, null);
            throw new FsMgrException("EXM_FSS_DIE");
        }
    }

    /**
    *   Adds a new entry to the given table
    *   @param share A FsMgrShare object containing the data for the new directory table entry
    *   @param tabName A String representing the name of the table to query
    **/
    public void addShare(FsMgrShare share, String tabName) throws FsMgrException {
        FsMgrShareInterface table = null;
        // Records which table was chosen, so the success message written after the try block can
        // be picked.
        boolean isDFS = false;

        try {
            if(tabName.equals(FsMgrDfsTable.DFSTAB)) {
                table = new FsMgrDfsTable(this);
                isDFS = true;
            } else {
                if(tabName.equals(FsMgrShareTable.SHARETAB)) {
                    table = new FsMgrShareTable(this);
                }
            }

            // Unlike list and lookup, an unmatched table name is caught here and logged with its
            // own message, but it is thrown with the same key as a missing table.
            if(table != null) {
                table.addShare(share);
            } else {
                writeLog(2, "LM_4047", "LM_4054", share.getPathname(), null, null, null);
                throw new FsMgrException("EXM_FSS_SHRADD_DTDNE_TRY");
            }

        } catch(DirectoryTableDoesNotExistException dtdne) {
            writeLog(2, "LM_4049", "LM_4054", share.getPathname(), null, null, null);
            throw new FsMgrException("EXM_FSS_SHRADD_DTDNE_TRY");
        } catch(DirectoryTableAccessException dtacc) {
            writeLog(2, "LM_4050", "LM_4054", share.getPathname(), null, null, null);
            throw new FsMgrException("EXM_FSS_SHRADD_DTACC");
        } catch(DirectoryTableException fsme) {
            writeLog(2, "LM_4048", "LM_4054", share.getPathname(), null, null, null);
            throw new FsMgrException("EXM_FSS_SHRADD_DTERR_TRY");
        } catch(FsMgrException e) {
            // Also receives the FsMgrException thrown just above for an unmatched name, and passes
            // it on unwrapped.
            throw e;
        } catch(Exception ex) {
            writeLog(2, "LM_4051", "LM_4054", share.getPathname(), null, null, null);
            throw new FsMgrException("EXM_FSS_DIE");
        }

        // Reached only when the table call returned without throwing. Level 0 is used for success,
        // while every failure path uses level 2, and the message pair depends on the table.
        if(isDFS == true) {
            writeLog(0, "LM_4004", "LM_4016", share.getPathname(), null, null, null);
        } else {
            writeLog(0, "LM_4000", "LM_4010", share.getPathname(), null, null, null);
        }
    }

    /**
    *   Removes the given entry from the table
    *   @param share A FsMgrShare object representing the table entry to remove
    *   @param tabName A String representing the name of the table to query
    **/
    public void removeShare(FsMgrShare share, String tabName) throws FsMgrException {
        FsMgrShareInterface table = null;
        // Plays the same role as in addShare: it chooses which success message is written after
        // removal.
        boolean isDFS = false;

        try {
            if(tabName.equals(FsMgrDfsTable.DFSTAB)) {
                table = new FsMgrDfsTable(this);
                isDFS = true;
            } else {
                if(tabName.equals(FsMgrShareTable.SHARETAB)) {
                    table = new FsMgrShareTable(this);
                }
            }

            // An unmatched table name is logged and thrown with the missing-table key before any
            // removal is tried.
            if(table != null)
                table.removeShare(share);
            else {
                writeLog(2, "LM_4047", "LM_4055", share.getPathname(), null, null, null);
                throw new FsMgrException("EXM_FSS_SHRREM_DTDNE_TRY");
            }
        } catch(DirectoryTableDoesNotExistException dtdne) {
            writeLog(2, "LM_4049", "LM_4055", share.getPathname(), null, null, null);
            throw new FsMgrException("EXM_FSS_SHRREM_DTDNE_TRY");
        } catch(DirectoryTableAccessException dtacc) {
            writeLog(2, "LM_4050", "LM_4055", share.getPathname(), null, null, null);
            throw new FsMgrException("EXM_FSS_SHRREM_DTACC");
        } catch(DirectoryTableException fsme) {
            writeLog(2, "LM_4048", "LM_4055", share.getPathname(), null, null, null);
            throw new FsMgrException("EXM_FSS_SHRREM_DTERR_TRY");
        } catch(FsMgrException e) {
            // Also passes on the FsMgrException thrown for an unmatched table name without
            // rewrapping it.
            throw e;
        } catch(Exception ex) {
            writeLog(2, "LM_4051", "LM_4055", share.getPathname(), null, null, null);
            throw new FsMgrException("EXM_FSS_DIE");
        }

        // Written only after the removal returned normally; the message pair depends on which
        // table was changed.
        if(isDFS == true) {
            writeLog(0, "LM_4005", "LM_4017", share.getPathname(), null, null, null);
        } else {
            writeLog(0, "LM_4001", "LM_4011", share.getPathname(), null, null, null);
        }
    }

    /**
     * Passes all seven arguments to the provider unchanged: the level, a message id, an action id
     * and up to four parameters. In this class, parameters that are not used are passed as null.
     */
    public void writeLog(int lmt, String msgId, String actId, String param1, String param2, String param3, String param4) {
	provider.writeLog(lmt, msgId, actId, param1, param2, param3, param4);
    }

}
