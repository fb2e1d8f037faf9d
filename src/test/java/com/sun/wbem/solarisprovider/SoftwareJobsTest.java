/*
 * Runs software-try.sh once for the class with a temporary root, alice's credentials and the JOBS
 * list, keeping one result per job in JOBS order. Each test reads results by index through at, so
 * inserting, removing or reordering a job shifts every later index. A job's result is the text
 * after its name and ": " on an output line, and any missing line fails the class setup. The class
 * is skipped where namespaces cannot be created.
 */
package com.sun.wbem.solarisprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The jobs of the package, patch, product registry and OS server providers through the client
 * against the object manager (SoftwareTries), in a private root over an overlay where
 * software-root.sh sets up packages, patches, a patch source, the ethers entry of another host
 * (printer9, 8:0:20:aa:bb:9) and the users: alice (dcmgr and prodreg rights), bob (dcmgr read
 * only) and root.
 */
public class SoftwareJobsTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Jobs run in this order and later ones see the effects of earlier ones. Login jobs switch the
     * user for the jobs that follow. Some jobs repeat so that a step is seen before and after
     * another, such as spooled at 1 and 3 around the grant at 2.
     */
    static final String[] JOBS = {
        "packages", "spooled", "grant:rootpw:alice", "spooled", "readme", "assess",
        "addpatch:111112-02:/tmp/patches", "addpatch:111111-01:/var/sadm/spool", "patches",
        "addpatch:111112-02:/tmp/patches", "removepatch:111111-01", "removepatch:111112-02",
        "removepatch:111111-01", "patches", "download", "install", "patches",
        "products", "addproduct", "products", "deleteproduct", "products",
        "addclient", "addservice", "services", "addclient", "clients", "deleteservice",
        "deleteclient", "clients", "deleteservice", "services",
        "login:bob:secret", "services", "addservice", "products", "synopses",
        "login:alice:secret", "libadd", "liblist", "libmodify", "liblist", "libdelete", "liblist",
        "librefused", "libroot:rootpw", "liblist",
        "addservice", "addclient", "ospatch:addPatch:/tmp/patches/111111-01",
        "ospatch:synchronizeSpooledPatches", "ospatch:updateClients",
        "ospatch:listSpooledPatches", "ospatch:listClonesAndPatches", "swapsizes",
        "modifyclient:client7:8-0-20-aa-bb-9", "clients", "undatedpkg:SUNWtst", "packages",
        "bulkspool:2000",
        "regseed", "regelement:elem1", "elementproduct:elem1:suite",
        "links:Solaris_ProductParentChild",
        "unlink:Solaris_ProductParentChild:ChildProduct=sub2 ParentProduct=suite",
        "links:Solaris_ProductParentChild", "linkinstances:Solaris_ProductProductDependency",
        "links:Solaris_RegistryElementDependency",
        "unlink:Solaris_RegistryElementDependency:Antecedent=elem1 Dependent=elem3",
        "links:Solaris_RegistryElementDependency", "links:Solaris_ProductSoftwareElements",
        "unlink:Solaris_ProductSoftwareElements:Package=elem1 Product=kit",
        "links:Solaris_ProductSoftwareElements",
        "links:Solaris_SoftwareFeatureDependency",
        "unlink:Solaris_SoftwareFeatureDependency:DependentFeature=feat2 RequiredFeature=feat1",
        "links:Solaris_SoftwareFeatureDependency",
        "links:Solaris_SoftwareFeatureProductDependency",
        "unlink:Solaris_SoftwareFeatureProductDependency:DependentFeature=feat2 RequiredProduct=kit",
        "links:Solaris_SoftwareFeatureProductDependency",
        "links:Solaris_SoftwareElementProductDependency",
        "unlink:Solaris_SoftwareElementProductDependency:DependentElement=elem2 RequiredProduct=kit",
        "links:Solaris_SoftwareElementProductDependency",
        "elements", "delelement:elem5:1.0", "elements",
        "links:Solaris_ProductSoftwareFeatureDependency",
        "unlink:Solaris_ProductSoftwareFeatureDependency:DependentProduct=user4 RequiredFeature=feat1",
        "links:Solaris_ProductSoftwareFeatureDependency",
        "links:Solaris_SoftwareFeatureParentChild",
        "unlink:Solaris_SoftwareFeatureParentChild:ChildFeature=feat2 ParentFeature=feat1",
        "links:Solaris_SoftwareFeatureParentChild",
        "login:bob:secret", "links:Solaris_ElementProduct"};
    /**
     * One entry per job, in JOBS order; filled by the class setup and only read by the tests.
     */
    static List<String> out = new ArrayList<>();

    @BeforeClass
    public static void run() throws Exception {
        // A trial unshare decides whether private namespaces are allowed, and a failed assumption
        // skips every test instead of failing it.
        assumeTrue("unshare is not allowed here",
            new ProcessBuilder("unshare", "-m", "-n", "true").start().waitFor() == 0);
        // The script takes the temporary root and the starting user's name and password first,
        // then one argument per job.
        List<String> cmd = new ArrayList<>(List.of("sh",
            "src/test/resources/com/sun/wbem/solarisprovider/software-try.sh",
            tmp.getRoot().getPath(), "alice", "secret"));
        cmd.addAll(List.of(JOBS));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String text = new String(p.getInputStream().readAllBytes());
        p.waitFor();
        // Matching is sequential: a line counts only if it starts with the next unanswered job's
        // name plus ": ". Repeated names such as patches at 8, 13 and 16 therefore bind to
        // successive lines.
        for (String line : text.split("\n")) {
            if (out.size() < JOBS.length && line.startsWith(JOBS[out.size()] + ": ")) {
                out.add(line.substring(JOBS[out.size()].length() + 2));
            }
        }
        // A job without its line leaves out shorter than JOBS, and the full output becomes the
        // failure message.
        assertEquals(text, JOBS.length, out.size());
    }

    /** What job i (0-based, in JOBS) gave back. */
    static String at(int i) {
        return out.get(i);
    }

    @Test
    public void packagesAreListedWithTheirStatus() {
        // Job 0 runs before any change. The first list holds package names and the second holds
        // statuses.
        assertEquals("[SUNWcsr, SUNWcsu, SUNWman] [completely installed, partially installed]",
            at(0));
    }

    /** A package whose pkginfo has no install date yet is listed with the others. */
    @Test
    public void aPackageWithoutAnInstallDateIsListedWithTheOthers() {
        // Job 58 follows undatedpkg:SUNWtst at 57, so SUNWtst now appears among the names and the
        // statuses stay the same two.
        assertEquals("[SUNWcsr, SUNWcsu, SUNWman, SUNWtst] "
            + "[completely installed, partially installed]", at(58));
    }

    @Test
    public void patchMethodsNeedWriteAccessToTheNamespace() {
        // Job 1 runs before the grant at 2 and is denied. The same request at 3, after the grant,
        // succeeds.
        assertTrue(at(1), at(1).startsWith("CIM_ERR_ACCESS_DENIED"));
    }

    @Test
    public void spooledPatchesAndAReadmeAreRead() {
        // Only the head of the first spooled record and the presence of a 111113-01 record are
        // checked, so the other fields may vary.
        assertTrue(at(3), at(3).startsWith("[111111-01~5.10~i386~~SUNWcsu~")
            && at(3).contains(", 111113-01~"));
        assertEquals("Synopsis: Core libraries patch", at(4));
    }

    @Test
    public void neededPatchesAreThoseForInstalledPackages() {
        // The patch IDs and their synopses come as two lists in matching order, separated by |.
        assertEquals("[111111-01, 111112-02] | [Core libraries patch, Core root patch]", at(5));
    }

    @Test
    public void patchesAreAddedAndRemovedInTheOrderTheyRequire() {
        // 111112-02 needs 111111-01, so job 6 is refused, and job 9 succeeds once 7 adds
        // 111111-01. Job 10 cannot remove 111111-01 while 111112-02 is installed. Removing
        // 111112-02 at 11 first lets 12 succeed, leaving none at 13.
        assertTrue(at(6), at(6).contains("requires patch 111111-01, which is not installed"));
        assertEquals("created", at(7));
        assertEquals("[111111-01]", at(8));
        assertEquals("created", at(9));
        assertTrue(at(10), at(10).contains("required by installed patch(es) 111112-02"));
        assertEquals("deleted", at(11));
        assertEquals("deleted", at(12));
        assertEquals("[]", at(13));
    }

    @Test
    public void installingAPatchInstallsWhatItRequires() {
        // Job 14 lists both patches with an empty second list. The install at 15 logs the addition
        // of 111111-01 and then installs both patches, the required one first.
        assertEquals("[111111-01, 111112-02] | []", at(14));
        assertEquals("[~VERSION~1, ~ADDED~111111-01, ~INSTALLED~111111-01, "
            + "~INSTALLED~111112-02]", at(15));
        assertEquals("[111111-01, 111112-02]", at(16));
        // each one's README synopsis
        assertEquals("[Core libraries patch, Core root patch]", at(36));
    }

    @Test
    public void productIsAddedListedAndDeleted() {
        assertEquals("[]", at(17));
        assertEquals("created", at(18));
        assertEquals("[prod-7]", at(19));
        assertEquals("deleted", at(20));
        assertEquals("[]", at(21));
    }

    @Test
    public void osServiceAndDisklessClientAreAddedListedAndDeleted() {
        // A client needs an OS service first: 22 fails and 25 succeeds after 23. The service
        // cannot go while client7 uses it: 27 fails and 30 succeeds after 28.
        assertTrue(at(22), at(22).contains("no OS service i386.i86pc.Solaris_10"));
        assertEquals("created", at(23));
        assertEquals("[i386.i86pc.Solaris_10]", at(24));
        assertEquals("created", at(25));
        assertEquals("[client7] [8:0:20:aa:bb:7]", at(26));
        assertTrue(at(27), at(27).contains("diskless client client7 uses it"));
        assertEquals("deleted", at(28));
        assertEquals("[] []", at(29));
        assertEquals("deleted", at(30));
        assertEquals("[]", at(31));
    }

    @Test
    public void aSpooledPatchGoesToTheOsServicesAndTheirClients() {
        // Jobs 47 to 51 recreate the service and client, spool 111111-01 and run the synchronize
        // and update methods. Jobs 52 and 53 then read the spool and client7's clone, each with
        // status 0.
        assertEquals("0 [111111, 01, i386, Core libraries patch]", at(52));
        assertEquals("0 [CLONE=client7, 111111-01]", at(53));
    }

    @Test
    public void aDisklessClientKeepsItsOneDigitSwapSize() {
        assertEquals("[2]", at(54));
    }

    /** Another host's Ethernet address is refused, and the client keeps its own. */
    @Test
    public void aClientKeepsItsEthernetAddressWhenTheNewOneIsTaken() {
        // The new address is the one the setup's ethers entry gives printer9, so job 55 fails and
        // 56 still lists client7's own address.
        assertTrue(at(55), at(55).startsWith("GENERAL_EXCEPTION"));
        assertEquals("[client7] [8:0:20:aa:bb:7]", at(56));
    }

    /** A spool whose listing is more than a pipe holds is listed, not left hanging. */
    @Test
    public void aLargePatchSpoolIsListed() {
        assertEquals("2001 listed", at(59));
    }

    @Test
    public void theRegistryLibraryAddsListsFindsChangesAndDeletesAProduct() {
        assertEquals("created", at(38));
        // liblist prints three results joined by |. They show prod-9 after the add and the renamed
        // Suite 2 after libmodify at 40. After the delete at 42 they show an empty result and none
        // twice.
        assertEquals("prod-9 2.1 Suite; | prod-9 2.1 Suite | prod-9 2.1 Suite", at(39));
        assertEquals("prod-9 2.1 Suite 2; | prod-9 2.1 Suite 2 | prod-9 2.1 Suite 2", at(41));
        assertEquals("deleted", at(42));
        assertEquals("| none | none", at(43));
    }

    /**
     * Features and elements are not created, and root (given no registry rights here) may not
     * add a product: the library logs in as root to the object manager, which refuses.
     */
    @Test
    public void theRegistryLibraryReportsRefusalsAsItsError() {
        // Job 44 tries a feature and an element, both refused. Job 45 adds a product as root and
        // is refused too, and 46 shows nothing was added.
        assertEquals("PR_ERR_FAILED PR_ERR_FAILED", at(44));
        assertEquals("PR_ERR_FAILED", at(45));
        assertEquals("| none | none", at(46));
    }

    /** The registry of productregistry.xml (job 60): read a registry element by its path. */
    @Test
    public void aRegistryElementIsReadWithItsOwnValues() {
        assertEquals("seeded", at(60));
        // Job 61 reads elem1 from the registry seeded at 60, with the name and uninstall path from
        // that element's own entry.
        assertEquals("Kit Library | /opt/kit/uninstall-lib", at(61));
    }

    @Test
    public void anElementProductAssociationReadByItsPathHasBothReferences() {
        assertEquals("DependentElement=elem1 Product=suite", at(62));
    }

    @Test
    public void aProductsChildLinksAreListedAndDeletedOneByOne() {
        // Splitting on ", ", "[" and "]" yields the entries so that their order does not matter.
        // After 64 unlinks sub2, only sub3's link remains.
        assertTrue(at(63), List.of(at(63).split(", |\\[|\\]")).containsAll(List.of(
            "ChildProduct=sub2 ParentProduct=suite", "ChildProduct=sub3 ParentProduct=suite")));
        assertEquals("deleted", at(64));
        assertTrue(at(65), at(65).contains("ChildProduct=sub3 ParentProduct=suite")
            && !at(65).contains("ChildProduct=sub2 ParentProduct=suite"));
    }

    @Test
    public void productDependenciesAreListedWithTheProductsOnBothSides() {
        assertEquals("[DependentProduct=user4 RequiredProduct=suite]", at(66));
    }

    @Test
    public void anElementsDependencyIsDeletedByItsListedPath() {
        assertTrue(at(67), List.of(at(67).split(", |\\[|\\]")).containsAll(List.of(
            "Antecedent=elem1 Dependent=elem3", "Antecedent=elem1 Dependent=elem4")));
        assertEquals("deleted", at(68));
        assertTrue(at(69), at(69).contains("Antecedent=elem1 Dependent=elem4")
            && !at(69).contains("Antecedent=elem1 Dependent=elem3"));
    }

    @Test
    public void aProductsElementLinksAreListedAndDeletedOneByOne() {
        assertEquals("[Package=elem1 Product=kit, Package=elem2 Product=kit]", at(70));
        assertEquals("deleted", at(71));
        assertEquals("[Package=elem2 Product=kit]", at(72));
    }

    /** Each dependency on a feature or product is listed, and deleted by its listed path alone. */
    @Test
    public void dependenciesOnFeaturesAndProductsAreListedAndDeletedOneByOne() {
        // Each group follows one pattern: two links listed, the first deleted by its listed path,
        // and only the second left.
        assertEquals("[DependentFeature=feat2 RequiredFeature=feat1, "
            + "DependentFeature=feat3 RequiredFeature=feat1]", at(73));
        assertEquals("deleted", at(74));
        assertEquals("[DependentFeature=feat3 RequiredFeature=feat1]", at(75));
        assertEquals("[DependentFeature=feat2 RequiredProduct=kit, "
            + "DependentFeature=feat3 RequiredProduct=kit]", at(76));
        assertEquals("deleted", at(77));
        assertEquals("[DependentFeature=feat3 RequiredProduct=kit]", at(78));
        assertEquals("[DependentElement=elem2 RequiredProduct=kit, "
            + "DependentElement=elem3 RequiredProduct=kit]", at(79));
        assertEquals("deleted", at(80));
        assertEquals("[DependentElement=elem3 RequiredProduct=kit]", at(81));
    }

    /** elem5 is registered in versions 1.0 and 2.0: its path deletes the one version. */
    @Test
    public void aSoftwareElementIsDeletedByItsPathInThatVersionOnly() {
        // Deleting elem5 at 1.0 leaves its 2.0 registration, so the element names are unchanged
        // and only the version list shrinks.
        assertEquals("[elem1, elem2, elem3, elem4, elem5] [1.0, 2.0]", at(82));
        assertEquals("deleted", at(83));
        assertEquals("[elem1, elem2, elem3, elem4, elem5] [2.0]", at(84));
    }

    @Test
    public void aProductsFeatureDependencyIsDeletedByItsListedPath() {
        assertEquals("[DependentProduct=user4 RequiredFeature=feat1, "
            + "DependentProduct=user4 RequiredFeature=feat3]", at(85));
        assertEquals("deleted", at(86));
        assertEquals("[DependentProduct=user4 RequiredFeature=feat3]", at(87));
    }

    @Test
    public void aFeaturesChildFeatureIsDeletedByItsListedPath() {
        assertEquals("[ChildFeature=feat2 ParentFeature=feat1, "
            + "ChildFeature=feat3 ParentFeature=feat1]", at(88));
        assertEquals("deleted", at(89));
        assertEquals("[ChildFeature=feat3 ParentFeature=feat1]", at(90));
    }

    /** bob may not read the registry's elements, so their pairs with products are not listed. */
    @Test
    public void elementProductLinksReportAFailedEnumerationOfTheirEnds() {
        // Job 92 runs as bob after the login at 91. The failure is reported as CIM_ERR_FAILED and
        // carries the access-denied cause.
        assertTrue(at(92), at(92).startsWith("CIM_ERR_FAILED")
            && at(92).contains("CIM_ERR_ACCESS_DENIED"));
    }

    @Test
    public void changesNeedTheRights() {
        // Jobs 33 to 35 run as bob after the login at 32: he may list services, but adding a
        // service or listing products is denied.
        assertEquals("[]", at(33));
        assertTrue(at(34), at(34).startsWith("CIM_ERR_ACCESS_DENIED"));
        assertTrue(at(35), at(35).startsWith("CIM_ERR_ACCESS_DENIED"));
    }
}
