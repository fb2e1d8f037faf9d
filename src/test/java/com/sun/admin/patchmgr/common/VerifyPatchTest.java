/*
 * Calls VerifyPatch and PreVerifyProcess directly on hand-built spool and installed-patch data.
 * spooled() and installed() put an empty vector in each list field a test gives no entries for.
 * Every spooled patch is built for release 5.10 with the one package SUNWcsu, which pkgs holds, so
 * only the arguments a test varies, such as the architecture, decide each result. A null result
 * from VerifyPatch is the passing case, and anything else is a refusal.
 */
package com.sun.admin.patchmgr.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.Test;

/** The checks before patches are added and removed, as the patch manager's wizard and command run them. */
public class VerifyPatchTest {

    static SpooledPatchData spooled(String id, String arch, String... requires) {
        SpooledPatchData d = new SpooledPatchData();
        d.setPatchId(id);
        d.setArchitecture(arch);
        d.setSunOsRelease("5.10");
        d.setPackages(new Vector<>(Arrays.asList("SUNWcsu")));
        d.setRequires(new Vector<>(Arrays.asList(requires)));
        d.setObsoletes(new Vector<>());
        d.setConflicting(new Vector<>());
        return d;
    }

    static PatchMgrObj installed(String id, String... requires) {
        PatchMgrObj p = new PatchMgrObj();
        p.setPatchName(id);
        p.setRequires(new Vector<>(Arrays.asList(requires)));
        p.setObsoletes(new Vector<>());
        p.setIncompatibles(new Vector<>());
        return p;
    }

    @Test
    public void aSpooledPatchIsAddedWithTheSpooledPatchItRequires() {
        Hashtable<String, SpooledPatchData> spool = new Hashtable<>();
        spool.put("111112-02", spooled("111112-02", "i386", "111111-01"));
        spool.put("111111-01", spooled("111111-01", "i386"));
        Hashtable<String, String> pkgs = new Hashtable<>();
        pkgs.put("SUNWcsu", "SUNWcsu");
        Vector<String> req = new Vector<>();
        // On success, req comes back holding the spooled patch that 111112-02 requires.
        assertNull(VerifyPatch.verifyPatchToAdd("111112-02", new Vector<>(), req, spool, new Vector<>(), pkgs,
                                                new Vector<>(), "5.10", "i386", null));
        assertEquals(Arrays.asList("111111-01"), req);
        // Changing only the system's architecture to sparc makes the same add fail.
        assertTrue(VerifyPatch.verifyPatchToAdd("111112-02", null, new Vector<>(), spool, new Vector<>(), pkgs,
                                                new Vector<>(), "5.10", "sparc", null) != null);
        // The add also fails when 111112-02 is already among the installed patches.
        assertTrue(VerifyPatch.verifyPatchToAdd("111112-02", null, new Vector<>(), spool,
                                                new Vector<>(Arrays.asList(installed("111112-02"))), pkgs,
                                                new Vector<>(), "5.10", "i386", null) != null);
    }

    @Test
    public void theTargetKeepsItsOwnRequiredPatchesWhenThoseRequireMore() {
        Hashtable<String, SpooledPatchData> spool = new Hashtable<>();
        spool.put("111113-01", spooled("111113-01", "i386", "111112-01"));
        spool.put("111112-01", spooled("111112-01", "i386", "111111-01"));
        spool.put("111111-01", spooled("111111-01", "i386"));
        Hashtable<String, String> pkgs = new Hashtable<>();
        pkgs.put("SUNWcsu", "SUNWcsu");
        // The chain runs from 111113-01 to 111112-01 to 111111-01, and the verification yields
        // three objects for it.
        Vector pvos = new PreVerifyProcess("111113-01", spool, new Vector<>(), pkgs, "5.10", "i386").verifyPatch();
        assertEquals(3, pvos.size());
        // The first object keeps only its own requirement, 111112-01, and does not also pick up
        // the 111111-01 that 111112-01 needs.
        assertEquals(Arrays.asList("111112-01"),
                     ((PatchVerificationObj)pvos.elementAt(0)).getRequiredPatchesObj().getRequiredPatchVector());
    }

    @Test
    public void aPatchAnInstalledPatchRequiresIsNotRemoved() {
        Vector<PatchMgrObj> avail = new Vector<>(Arrays.asList(installed("111111-01"), installed("111112-02", "111111-01")));
        // Removing 111111-01 alone is refused, because the installed 111112-02 requires it.
        assertTrue(VerifyPatch.verifyPatchesToRemove(new Vector<>(Arrays.asList("111111-01")), avail, new Vector<>(), null) != null);
        // avail is rebuilt so the second call does not start from the list the first call was
        // given.
        avail = new Vector<>(Arrays.asList(installed("111111-01"), installed("111112-02", "111111-01")));
        // Removing both together passes, since the patch that needs 111111-01 goes with it.
        assertNull(VerifyPatch.verifyPatchesToRemove(new Vector<>(Arrays.asList("111111-01", "111112-02")), avail,
                                                     new Vector<>(), null));
        // The revision after the dash is compared: 03 is equal to or later than 01, but 01 is not
        // later than 03.
        assertTrue(VerifyPatch.isEqualOrLaterPatchRev("111111-01", "111111-03"));
        assertTrue(!VerifyPatch.isEqualOrLaterPatchRev("111111-03", "111111-01"));
    }
}
