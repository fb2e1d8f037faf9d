package com.sun.wbem.solarisprovider.osserver;

import com.sun.wbem.cim.CIMException;
import com.sun.wbem.client.ProviderCIMOMHandle;
import com.sun.wbem.utility.log.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;

/*
 * represent the status of an API call so that we can relay it back
 * to the caller of the provider.  we will use this object so that
 * the provider can know if a call was successful, and log it.
 */
class OsServerLog {
    /**
     * Stays null until the first addEntry call; reset replaces it with an empty list. Every reader
     * treats null and empty alike as "no entries".
     */
    ArrayList entries = null;

    /*
     * instantiate a new object reference for the provider layer
     */
    public OsServerLog() {

    }

    public void addEntry(int code, int severity, int category, String argv[]) {

        if (entries == null) {
            entries = new ArrayList();
        }

        OsServerLogEntry entry = new OsServerLogEntry(code, severity,
            category, argv);

        entries.add(entry);
    }

    /**
     * Only the first entry decides. An error added after a non-error first entry is not reported
     * here.
     */
    public boolean isError() {

        if (entries ==  null || entries.size() == 0) {
            // no entries have been added to this log.
            // treat this as a sucess
            return false;
        } else {
            // only the first entry is important
            OsServerLogEntry entry = (OsServerLogEntry)entries.get(0);

            if (entry == null) {
                return false;
            } else {
                // severity 2 is an error
                return entry.severity == 2;
            }
        }
    }

    public void reset() {
        entries = new ArrayList();
    }

    /**
     * Entries are numbered from 0 in the order they were added.
     */
    public String toString() {

        if (entries ==  null || entries.size() == 0) {
            // no entries have been added to this log.
            return "";
        } else {

            StringBuffer buffer = new StringBuffer();

            Iterator iterator = entries.iterator();

            OsServerLogEntry entry = null;

            int counter = 0;
            while (iterator.hasNext()) {

                try {
                    entry = (OsServerLogEntry)iterator.next();
                } catch (NoSuchElementException nsee) {
                    // should never happen
                }

                buffer.append("\nEntry " + counter++ + "\n");
                buffer.append(entry.toString());
            }

            return buffer.toString();
        }
    }

    /*
     * write the current log entries through the log utility
     */
    public String writeLog(String provider, ProviderCIMOMHandle cimomHdl) throws
        CIMException {

        if (entries ==  null || entries.size() == 0) {
            // no entries have been added to this log.
            return null;
        } else {

            LogUtil log = LogUtil.getInstance(cimomHdl);

            OsServerLogEntry entry = null;

            Iterator iterator = entries.iterator();

            // log all entries
            while (iterator.hasNext()) {

                try {
                    entry = (OsServerLogEntry)iterator.next();
                } catch (NoSuchElementException nsee) {
                    // should never happen
                }

                // The message id is code + 1 and the detailed id is code itself; e.g. code 100
                // gives "LM_101" and "LM_100".
                String msgLmId = "LM_" + (entry.code + 1);
                String detailedMsgLmId = "LM_" + entry.code;

                try {
                    log.writeLog(provider, msgLmId, detailedMsgLmId, entry.args,
                        null, true, entry.category, entry.severity);
                } catch (javax.wbem.cim.CIMException e) {
                    // the log utility is written against the newer API
                    throw new CIMException(e.getID(), e.getParams());
                }
            }

            // Every entry has been written, but only the first entry's detailed message is
            // returned.
            entry = (OsServerLogEntry)entries.get(0);

            if (entry == null) {
                // should never happen
                return null;
            }

            // only the first entry is important
            return log.getDetailedMesg("LM_" + entry.code, true, entry.args);
        }
    }
}
