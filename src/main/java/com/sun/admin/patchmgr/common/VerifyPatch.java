package com.sun.admin.patchmgr.common;

import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import com.sun.admin.cis.common.ResourceStrings;

/**
 * The checks run before patches are added or removed: a patch id is
 * "base-revision" (e.g. 112233-04). The messages come from the caller's bundle.
 */
public class VerifyPatch {

    /** The base number of a patch id, or null when the id has none. */
    public static String getPatchBaseNum(String patchId) {
        int dash = (patchId == null) ? -1 : patchId.indexOf('-');
        return (dash > 0) ? patchId.substring(0, dash) : null;
    }

    /** The revision of a patch id, or null when the id has none. */
    public static String getPatchRevNum(String patchId) {
        int dash = (patchId == null) ? -1 : patchId.indexOf('-');
        return (dash > 0 && dash < patchId.length() - 1) ? patchId.substring(dash + 1) : null;
    }

    /** True when candidate is the same patch as patchId at the same or a later revision. */
    public static boolean isEqualOrLaterPatchRev(String patchId, String candidate) {
        String base = getPatchBaseNum(patchId);
        if (base == null || !base.equals(getPatchBaseNum(candidate)))
            return false;
        try {
            return Integer.parseInt(getPatchRevNum(candidate))
                >= Integer.parseInt(getPatchRevNum(patchId));
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Checks that a spooled patch can be added to a system with the given installed patches,
     * packages, release and architecture, beside the patches already chosen (preVerified).
     * Returns the reason it can't, or null; then the patches it requires that are neither
     * installed nor chosen are added to reqPatches, and notes for the user to warnVec (where
     * given).
     */
    public static String verifyPatchToAdd(String patchId, Vector warnVec, Vector reqPatches,
            Hashtable spooledPatches, Vector systemPatches, Hashtable pkgHashT,
            Vector preVerified, String sysOS, String sysArch, ResourceBundle bundle) {

        PatchVerificationObj pvo = new PatchVerificationObj(patchId, spooledPatches,
            systemPatches, pkgHashT, sysOS, sysArch, preVerified);
        pvo.hasBeenApplied();
        if (pvo.getPatchHasBeenApplied())
            return msg(bundle, "vp_applied", patchId, null);
        if (pvo.getNewerPatchRevHasBeenApplied())
            return msg(bundle, "vp_newer_applied", patchId, null);
        pvo.checkIfInPreVerifiedList();
        if (pvo.getPatchIsInThePreVerifiedList() || pvo.getPreVerifiedListHasNewerRev())
            return msg(bundle, "vp_selected", patchId, null);
        pvo.checkSunOsAndArch();
        if (!pvo.getValidArch())
            return msg(bundle, "vp_bad_arch", patchId, sysArch);
        pvo.checkRequiredPackages();
        if (!pvo.getAllRequiredPkgsAreOnSystem())
            return msg(bundle, "vp_pkgs_missing", patchId, join(pvo.getPkgsNotOnSystem()));
        pvo.checkConflictingPatches();
        if (pvo.getThisPatchConflictsWithAnExistingPatch() || pvo.getAPatchOnSystemHasConflict())
            return msg(bundle, "vp_conflict", patchId,
                join(pvo.getThisPatchConflictsList()) + " " + join(pvo.getPatchOnSystemHasConflictList()));
        pvo.checkPreVerfiedListForConflicts();
        if (pvo.getConflictsWithPreVerifiedPatch() || pvo.getPreVerifiedPatchHasConflict())
            return msg(bundle, "vp_conflict", patchId,
                join(pvo.getPatchConflictsWithVerifiedPatchList()) + " "
                + join(pvo.getPreVerifiedPatchHasConflictList()));
        pvo.checkObsolescedPatches();
        if (pvo.getAPatchOnSystemObsolescedThisPatch())
            return msg(bundle, "vp_obsoleted", patchId, join(pvo.getPatchIsObsoletedByList()));
        pvo.checkPreVerfiedListForObsoletes();
        if (pvo.getPreVerifiedPatchObsoletesThisPatch())
            return msg(bundle, "vp_obsoleted", patchId,
                join(pvo.getPreVerifiedPatchObsoletesThisPatchList()));

        if (warnVec != null) {
            if (pvo.getOlderPatchRevHasBeenApplied())
                warnVec.addElement(msg(bundle, "vp_older_applied", patchId, null));
            if (pvo.getObsolescedByAnExistingPatch())
                warnVec.addElement(msg(bundle, "vp_obsoletes", patchId,
                    join(pvo.getPatchObsoletesList())));
        }
        pvo.checkRequiredPatches();
        if (pvo.getThisPatchRequiresPatches()) {
            RequiredPatchesObj rpo = pvo.getRequiredPatchesObj();
            Vector required = rpo.getRequiredPatchVector();
            Vector where = rpo.getRequiredPatchIndex();
            int added = reqPatches.size();
            for (int i = 0; i < required.size(); i++) {
                String req = (String)required.elementAt(i);
                int loc = ((Integer)where.elementAt(i)).intValue();
                if (loc == RequiredPatchesObj.REQUIRED_PATCH_ON_SYSTEM || chosen(preVerified, req))
                    continue;
                if (loc == RequiredPatchesObj.REQUIRED_PATCH_NOT_FOUND) {
                    reqPatches.setSize(added);
                    return msg(bundle, "vp_required_missing", patchId, req);
                }
                reqPatches.addElement(req);
            }
        }
        return null;
    }

    /**
     * Checks that the patches can be removed from a system whose installed patches are avail:
     * none may be required by an installed patch that stays. Returns the reason or null; avail
     * loses the patches removed.
     */
    public static String verifyPatchesToRemove(Vector patches, Vector avail, Vector messages,
                                               ResourceBundle bundle) {
        for (int i = avail.size() - 1; i >= 0; i--)
            if (patches.contains(((PatchMgrObj)avail.elementAt(i)).getPatchName()))
                avail.removeElementAt(i);
        for (int p = 0; p < patches.size(); p++) {
            String patchId = (String)patches.elementAt(p);
            for (int i = 0; i < avail.size(); i++) {
                PatchMgrObj pmo = (PatchMgrObj)avail.elementAt(i);
                Vector requires = pmo.getRequires();
                for (int r = 0; requires != null && r < requires.size(); r++) {
                    String req = (String)requires.elementAt(r);
                    if (isEqualOrLaterPatchRev(req, patchId)
                        && !installedLater(avail, req))
                        return msg(bundle, "vp_required_by", patchId, pmo.getPatchName());
                }
            }
        }
        return null;
    }

    /** The messages one a line, or null when there are none. */
    public static String coaleseMessages(Vector messages) {
        if (messages == null || messages.size() == 0)
            return null;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < messages.size(); i++)
            sb.append(i == 0 ? "" : "\n").append(messages.elementAt(i));
        return sb.toString();
    }

    private static boolean installedLater(Vector avail, String req) {
        for (int i = 0; i < avail.size(); i++)
            if (isEqualOrLaterPatchRev(req, ((PatchMgrObj)avail.elementAt(i)).getPatchName()))
                return true;
        return false;
    }

    private static boolean chosen(Vector preVerified, String req) {
        for (int i = 0; preVerified != null && i < preVerified.size(); i++)
            if (isEqualOrLaterPatchRev(req, (String)preVerified.elementAt(i)))
                return true;
        return false;
    }

    private static String join(Vector v) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; v != null && i < v.size(); i++)
            sb.append(i == 0 ? "" : ", ").append(v.elementAt(i));
        return sb.toString();
    }

    private static String msg(ResourceBundle bundle, String key, String patchId, String other) {
        return MessageFormat.format(ResourceStrings.getString(bundle, key),
                                    new Object[] {patchId, other});
    }
}
