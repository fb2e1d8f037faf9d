package com.sun.admin;

import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The patch command from the console's command line (smc-tools-try.sh, as root, in its private
 * root): alice adds a spooled patch, lists it, is refused a command without its task, is told why it and a patch of a missing package can't be added and sees it in the patch manager's window; bob, without write access, is refused a removal;
 * alice removes it, chooses it in the window's add wizard and goes Back and Next again (it is not
 * offered again), cancels, then runs the window's Analyze wizard through its cards (Next, the download
 * directory /var/sadm/spool, Next, Finish), which adds the patches it recommends.
 */
public class SmcToolsTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    static final String CLI = "com.sun.admin.patchmgr.cli.PatchMgrCli";
    static String out;

    @BeforeClass
    public static void run() throws Exception {
        assumeTrue("unshare is not allowed here",
            new ProcessBuilder("unshare", "-m", "-n", "true").start().waitFor() == 0);
        List<String> cmd = new ArrayList<>(List.of("sh", "src/test/resources/com/sun/admin/smc-tools-try.sh",
            tmp.getRoot().getPath(),
            "alice,secret," + CLI + ",-K,A,-i,111111-01,-d,/var/sadm/spool,-n," + java.net.InetAddress.getLocalHost().getHostName(),
            "alice,secret," + CLI + ",-K,L",
            "alice,secret," + CLI + ",-i,111111-01",
            "alice,secret," + CLI + ",-K,A,-i,111111-01,-i,111113-01,-d,/var/sadm/spool,-n," + java.net.InetAddress.getLocalHost().getHostName(),
            "window,alice,secret,patches", "wait,25", "menu,rows", "wait,2",
            "bob,secret," + CLI + ",-K,X,-i,111111-01",
            "alice,secret," + CLI + ",-K,X,-i,111111-01",
            // the add wizard: the spool directory, Next, 111111-01 Add >, Back, Next, its lists, Cancel
            "menu,AddPatch", "wait,6", "click,815,467"));
        for (char c : "/var/sadm/spool".toCharArray())
            cmd.add("key," + (c == '/' ? "slash" : "" + c));
        cmd.addAll(List.of("click,769,643", "wait,10", "click,590,420", "wait,1", "click,725,408", "wait,3",
            "click,702,643", "wait,4", "click,769,643", "wait,8", "menu,lists", "wait,2", "click,927,643", "wait,3",
            "menu,Upgrade", "wait,8", "click,768,633", "wait,2", "click,768,633", "wait,2"));
        for (char c : "/var/sadm/spool".toCharArray())
            cmd.add("key," + (c == '/' ? "slash" : "" + c));
        // Next downloads, OK closes its message and leads to the backout step; Next, Finish, OK
        cmd.addAll(List.of("click,768,633", "wait,8", "click,638,531", "wait,2", "click,768,633", "wait,2",
            "click,847,633", "wait,10", "click,638,531", "wait,3", "menu,rows", "wait,2"));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        out = new String(p.getInputStream().readAllBytes());
        p.waitFor();
    }

    static String job(String start) {
        int i = out.indexOf("== " + start);
        assertTrue(out, i >= 0);
        int j = out.indexOf("\n== ", i + 1);
        return out.substring(i, j < 0 ? out.length() : j);
    }

    @Test
    public void thePatchCommandAddsASpooledPatchAndListsIt() {
        assertTrue(job("alice,secret," + CLI + ",-K,A"), job("alice,secret," + CLI + ",-K,A").contains("-> exit 0"));
        String list = job("alice,secret," + CLI + ",-K,L");
        assertTrue(list, list.contains("-> exit 0") && list.contains("111111-01") && list.contains("i386"));
    }

    @Test
    public void thePatchCommandSaysInWordsWhyAPatchCannotBeAdded() {
        String x = job("alice,secret," + CLI + ",-K,A,-i,111111-01,-i,111113-01");
        assertTrue(x, x.contains("Patch 111111-01 is already added.")
            && x.contains("Patch 111113-01 needs packages that are not on the system: SUNWother"));
    }

    @Test
    public void thePatchManagersWindowShowsThePatchesSynopsis() {
        assertTrue(out, out.matches("(?s).*row \\| [^\n]*\\| Core libraries patch\n.*"));
    }

    @Test
    public void theWindowsAnalyzeAddsThePatchesItRecommends() {
        assertTrue(out, out.contains("row | 111112-02 | Core root patch"));
    }

    @Test
    public void thePatchCommandWithoutATaskFails() {
        String x = job("alice,secret," + CLI + ",-i");
        assertTrue(x, !x.contains("-> exit 0") && x.contains("Missing Option(s):"));
    }

    @Test
    public void theAddWizardDoesNotOfferAgainAPatchAlreadyChosen() {
        assertTrue(out, out.contains("\nlist | 111113-01\n") && out.contains("\nlist | 111111-01\n"));
    }

    @Test
    public void aUserWithoutWriteAccessIsRefusedARemoval() {
        String x = job("bob");
        assertTrue(x, x.contains("Access denied"));
    }

    @Test
    public void thePatchCommandRemovesAPatch() {
        String x = job("alice,secret," + CLI + ",-K,X");
        assertTrue(x, x.contains("-> exit 0") && x.contains("Removing patch 111111-01"));
    }
}
