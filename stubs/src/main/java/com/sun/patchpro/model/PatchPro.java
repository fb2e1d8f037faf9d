/*
 * Stand-in for the patch analysis library's (PatchPro's) model as its users see it: operations
 * that run in the background and report to the listeners, and their results.
 */
package com.sun.patchpro.model;

import com.sun.patchpro.host.ReadOnlyHost;
import com.sun.patchpro.patch.PatchAccumulator;
import com.sun.patchpro.patch.PatchList;
import com.sun.patchpro.util.NoResultException;

import java.io.File;
import java.util.Vector;

public interface PatchPro {
    void addListener(PatchProListener l);

    void removeListener(PatchProListener l);

    void analyzeHost();

    ReadOnlyHost getHost() throws NoResultException;

    void setHost(ReadOnlyHost host);

    void initializeDatabase();

    void assessNeededPatches();

    PatchList getNeededPatches() throws NoResultException;

    PatchAccumulator getPatchAccumulator();

    void downloadPatches(PatchList patches, File dir);

    PatchList getUnavailablePatches();

    void installPatches(PatchList patches, File spoolDir);

    Vector getPatchProExceptions();

    PatchList getUninstalledPatches();
}
