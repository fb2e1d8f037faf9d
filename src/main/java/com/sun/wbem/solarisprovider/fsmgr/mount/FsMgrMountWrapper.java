/*
 * Routes mount-table requests to one of two table implementations and turns their failures into
 * FsMgrException message keys. Each public operation compares tableType with FsMgrVfsTable.VFSTAB
 * and FsMgrMountTable.MOUNTTAB, builds a new table that receives this wrapper, and makes one call
 * on it through FsMgrMountInterface. Failures are logged through writeLog at level 2 with an
 * action key per operation (LM_4056 list, LM_4057 entry, LM_4058 add, LM_4059 remove), then
 * rethrown with an operation-specific key. Add and remove also log a level-0 success message whose
 * keys depend on the table used.
 */
package com.sun.wbem.solarisprovider.fsmgr.mount;

import com.sun.wbem.solarisprovider.fsmgr.common.FsMgrException;
import com.sun.wbem.solarisprovider.fsmgr.common.FsMgrProvider;
import com.sun.wbem.utility.directorytable.DirectoryTableAccessException;
import com.sun.wbem.utility.directorytable.DirectoryTableDoesNotExistException;
import com.sun.wbem.utility.directorytable.DirectoryTableException;

import java.util.Vector;

/**
 * Wrapper class for calling the FsMgr* stuff.
 *
 */
public class FsMgrMountWrapper {

    /**
     * Set only by the constructor; writeLog dereferences it, so a null provider turns every log
     * call, including those made inside catch clauses, into a NullPointerException.
     */
    private FsMgrProvider provider;

    /**
     * FsMgrMountWrapper constructor.
     *
     */
    public FsMgrMountWrapper(FsMgrProvider newProvider) {
        // Every log call from this wrapper and from the tables it creates goes to this provider.
        this.provider = newProvider;
    }


    /**
     * Method to get a mount list
     *
     */
    public Vector getMountList(String tableType)
        throws FsMgrException {
        FsMgrMountInterface mountTable = null;
        try {
            // Each call builds a new table, so the definitions are reloaded every time. An unknown
            // tableType leaves mountTable null, and the resulting NullPointerException lands in
            // the generic Exception clause as EXM_FSS_DIE. A null tableType ends up there too.
            if (tableType.equals(FsMgrVfsTable.VFSTAB)) {
                mountTable = new FsMgrVfsTable(this);
            } else if  (tableType.equals(FsMgrMountTable.MOUNTTAB)) {
                mountTable = new FsMgrMountTable(this);
            }
            return mountTable.list();
        } catch (DirectoryTableDoesNotExistException e){
            writeLog(2, "LM_4049", "LM_4056", null, null, null, null);
            throw new FsMgrException("EXM_FSS_MNTLST_DTDNE_TRY");
        } catch (DirectoryTableAccessException e){
            writeLog(2, "LM_4050", "LM_4056", null, null, null, null);
            throw new FsMgrException("EXM_FSS_MNTLST_DTACC");
        } catch (DirectoryTableException e){
            writeLog(2, "LM_4048", "LM_4056", null, null, null, null);
            throw new FsMgrException("EXM_FSS_MNTLST_DTERR_TRY");
        } catch(FsMgrException e){
            throw e;
        } catch (Exception e){
            writeLog(2, "LM_4051", "LM_4056", null, null, null, null);
            throw new FsMgrException("EXM_FSS_DIE");
        }
    }

    /**
     * Method to get a sublist of mount for a given FS Type
     *
     */
    public Vector getMountList(String tableType, String fsType)
            throws FsMgrException {
        // Same selection and error mapping as the one-argument form, so an unknown tableType also
        // ends as EXM_FSS_DIE; only the call made on the table differs.
        FsMgrMountInterface mountTable = null;
        try {
            if (tableType.equals(FsMgrVfsTable.VFSTAB)) {
                mountTable = new FsMgrVfsTable(this);
            } else if (tableType.equals(FsMgrMountTable.MOUNTTAB)) {
                mountTable = new FsMgrMountTable(this);
            }
            // Any filtering by fsType happens in the table's list(String), not here; fsType is
            // passed through unchanged and not checked.
            return mountTable.list(fsType);
        } catch (DirectoryTableDoesNotExistException e){
            writeLog(2, "LM_4049", "LM_4056", null, null, null, null);
            throw new FsMgrException("EXM_FSS_MNTLST_DTDNE_TRY");
        } catch (DirectoryTableAccessException e){
            writeLog(2, "LM_4050", "LM_4056", null, null, null, null);
            throw new FsMgrException("EXM_FSS_MNTLST_DTACC");
        } catch (DirectoryTableException e){
            writeLog(2, "LM_4048", "LM_4056", null, null, null, null);
            throw new FsMgrException("EXM_FSS_MNTLST_DTERR_TRY");
        } catch(FsMgrException e){
            throw e;
        } catch (Exception e){
            writeLog(2, "LM_4051", "LM_4056",  null, null, null, null);
            throw new FsMgrException("EXM_FSS_DIE");
        }
    }

    /**
     * Method for getting a mount entry
     *
     */
    public FsMgrMount getMountEntry(String tableType, String resource, String mountPoint)
            throws FsMgrException{

        // The table is chosen the same way as in getMountList, so an unmatched tableType likewise
        // surfaces as EXM_FSS_DIE rather than a dedicated key.
        FsMgrMountInterface mountTable = null;
        try {
            if (tableType.equals(FsMgrVfsTable.VFSTAB)) {
                mountTable = new FsMgrVfsTable(this);
            } else if (tableType.equals(FsMgrMountTable.MOUNTTAB)) {
                mountTable = new FsMgrMountTable(this);
            }
            // For mounttab, a miss returns null rather than throwing.
            return mountTable.getMountEntry(resource, mountPoint);
        } catch (DirectoryTableDoesNotExistException e){
            writeLog(2, "LM_4049", "LM_4057", null, null, null, null);
            throw new FsMgrException("EXM_FSS_MNTENT_DTDNE_TRY");
        } catch (DirectoryTableAccessException e){
            // From this clause on, the failure logs pass resource and mountPoint as arguments,
            // while the does-not-exist log above passes none.
            writeLog(2, "LM_4050", "LM_4057", resource, mountPoint, null, null);
            throw new FsMgrException("EXM_FSS_MNTENT_DTACC");
        } catch (DirectoryTableException e){
            writeLog(2, "LM_4048", "LM_4057", resource, mountPoint, null, null);
            throw new FsMgrException("EXM_FSS_MNTENT_DTERR_TRY");
        } catch(FsMgrException e){
            throw e;
        } catch (Exception e){
            writeLog(2, "LM_4051", "LM_4057", resource, mountPoint, null, null);
            throw new FsMgrException("EXM_FSS_DIE");
        }
    }

    /**
     * Method for adding a mount entry
     *
     */
    public void addMount(FsMgrMount mountEntry, String tableType)
            throws FsMgrException{

        FsMgrMountInterface mountTable = null;
        // Selects which success message is logged after the try block.
        boolean isVfs = false;
        try {
            if (tableType.equals(FsMgrVfsTable.VFSTAB)) {
                mountTable = new FsMgrVfsTable(this);
                isVfs = true;
            } else if (tableType.equals(FsMgrMountTable.MOUNTTAB)) {
                mountTable = new FsMgrMountTable(this);
            }

            // unknown table type
            if (mountTable == null){
                writeLog(2, "LM_4047", "LM_4058", mountEntry.getResource(),
                    mountEntry.getMountPoint(), null, null);
                throw new FsMgrException("EXM_FSS_MNTADD_DTDNE_TRY");
            }

            // Any exception from this call skips the success log, because every catch clause below
            // ends in a throw.
            mountTable.addMount(mountEntry);
        } catch (DirectoryTableDoesNotExistException e){
            writeLog(2, "LM_4049", "LM_4058", mountEntry.getResource(),
                mountEntry.getMountPoint(), null, null);
            throw new FsMgrException("EXM_FSS_MNTADD_DTDNE_TRY");
        } catch (DirectoryTableAccessException e){
            writeLog(2, "LM_4050", "LM_4058", mountEntry.getResource(),
                mountEntry.getMountPoint(), null, null);
            throw new FsMgrException("EXM_FSS_MNTADD_DTACC");
        } catch (DirectoryTableException e){
            writeLog(2, "LM_4048", "LM_4058", mountEntry.getResource(),
                mountEntry.getMountPoint(), null, null);
            throw new FsMgrException("EXM_FSS_MNTADD_DTERR_TRY");
        } catch(FsMgrException e){
            // Without this clause the unknown-type exception thrown above would fall into the
            // Exception clause and be replaced by EXM_FSS_DIE.
            throw e;
        }  catch (Exception e){
            writeLog(2, "LM_4051", "LM_4058", mountEntry.getResource(),
                mountEntry.getMountPoint(), null, null);
            throw new FsMgrException("EXM_FSS_DIE");
        }

        // Reached only when addMount returned normally; every failure path above throws.
        if (isVfs) {
            writeLog(0, "LM_4006", "LM_4018", mountEntry.getResource(),
                mountEntry.getMountPoint(), null, null);
        } else {
            writeLog(0, "LM_4002", "LM_4012", mountEntry.getResource(),
                mountEntry.getMountPoint(), null, null);
        }
    }

    /**
     * Method for removing a mount entry
     *
     */
    public void removeMount(FsMgrMount mountEntry, String tableType)
            throws FsMgrException{

        FsMgrMountInterface mountTable = null;
        // Same role as in addMount: it picks LM_4007 with LM_4019 or LM_4003 with LM_4013 for the
        // success log.
        boolean isVfs = false;
        try {
            if (tableType.equals(FsMgrVfsTable.VFSTAB)) {
                mountTable = new FsMgrVfsTable(this);
                isVfs = true;
            } else if (tableType.equals(FsMgrMountTable.MOUNTTAB)) {
                mountTable = new FsMgrMountTable(this);
            }

            // unknown table type
            if (mountTable == null){
                // An unmatched tableType is reported with the remove action key LM_4059 and
                // EXM_FSS_MNTREM_DTDNE_TRY, the same key used when the table does not exist.
                writeLog(2, "LM_4047", "LM_4059", mountEntry.getResource(),
                    mountEntry.getMountPoint(), null, null);
                throw new FsMgrException("EXM_FSS_MNTREM_DTDNE_TRY");
            }

            // This is the only call that changes the table; if it returns, the success message
            // below is logged.
            mountTable.removeMount(mountEntry);
        } catch (DirectoryTableDoesNotExistException e){
            writeLog(2, "LM_4049", "LM_4059", mountEntry.getResource(),
                mountEntry.getMountPoint(), null, null);
            throw new FsMgrException("EXM_FSS_MNTREM_DTDNE_TRY");
        } catch (DirectoryTableAccessException e){
            writeLog(2, "LM_4050", "LM_4059", mountEntry.getResource(),
                mountEntry.getMountPoint(), null, null);
            throw new FsMgrException("EXM_FSS_MNTREM_DTACC");
        } catch (DirectoryTableException e){
            writeLog(2, "LM_4048", "LM_4059", mountEntry.getResource(),
                mountEntry.getMountPoint(), null, null);
            throw new FsMgrException("EXM_FSS_MNTREM_DTERR_TRY");
        } catch(FsMgrException e){
            // Keeps the unknown-type exception from the null check above out of the generic
            // clause, so callers see EXM_FSS_MNTREM_DTDNE_TRY rather than EXM_FSS_DIE.
            throw e;
        } catch (Exception e){
            writeLog(2, "LM_4051", "LM_4059", mountEntry.getResource(),
                mountEntry.getMountPoint(), null, null);
            throw new FsMgrException("EXM_FSS_DIE");
        }

        // Reached only when removeMount returned normally.
        if (isVfs) {
            writeLog(0, "LM_4007", "LM_4019", mountEntry.getResource(),
                mountEntry.getMountPoint(), null, null);
        } else {
            writeLog(0, "LM_4003", "LM_4013", mountEntry.getResource(),
                mountEntry.getMountPoint(), null, null);
        }
    }

    /**
     * Wrapper for logging.
     */
    public void writeLog(int level, String messageId, String actionId,
            String arg1, String arg2, String arg3, String arg4) {
        // Forwards all seven values unchanged; callers with nothing to report in a slot pass null,
        // as the list methods do for all four arguments.
        provider.writeLog(level, messageId, actionId, arg1, arg2, arg3, arg4);

    }
}
