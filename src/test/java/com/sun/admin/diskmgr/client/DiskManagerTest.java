package com.sun.admin.diskmgr.client;

import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The disk manager's jobs through its object manager back end, as the tool runs them:
 * DiskJobs runs in a private mount and network namespace
 * (stubs/fsmgr/namespace.sh) where the Solaris commands are their stand-ins, /etc is a
 * throwaway overlay and the disks are loop devices over image files of the test's own.
 */
public class DiskManagerTest {

    @Test
    public void jobsThroughTheObjectManager() throws Exception {
        assumeTrue("needs root", "root".equals(System.getProperty("user.name")));
        assumeTrue("needs unshare -m -n",
            new ProcessBuilder("unshare", "-m", "-n", "true").start().waitFor() == 0);
        assumeTrue("needs loop devices", new ProcessBuilder("losetup", "-f").start().waitFor() == 0);
        File work = Files.createTempDirectory("storage").toFile();
        Process p = new ProcessBuilder("bash", "stubs/fsmgr/namespace.sh", work.getPath(),
            System.getProperty("java.home") + "/bin/java",
            "-cp", System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")),
            "-Djava.library.path=target/native", "-Dstorage.dir=" + work,
            "org.junit.runner.JUnitCore", DiskJobs.class.getName())
            .redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        int rc = p.waitFor();
        new ProcessBuilder("rm", "-rf", work.getPath()).start().waitFor();
        assertTrue(out, rc == 0 && out.contains("OK ("));
    }
}
