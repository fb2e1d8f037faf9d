package com.sun.admin.volmgr.client;

import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * The volume manager's jobs as the tool runs them: VolumeJobs runs in the storage namespace
 * (stubs/fsmgr/namespace.sh) on a loop-device disk with slices 0, 1, 3 and 7, a replica on s7
 * and the stand-in's volumes d10 (a mirror of d11 and d12, concatenations of s0 and s1) and d20
 * (a soft partition on s3); voladm has solaris.admin.volmgr.*, volro solaris.admin.volmgr.read.
 */
public class VolumeManagerTest {

    static final String SETUP = "w=$1; shift\n"
        + "echo 'voladm::::type=normal;auths=solaris.admin.volmgr.*' >> /etc/user_attr\n"
        + "echo 'volro::::type=normal;auths=solaris.admin.volmgr.read' >> /etc/user_attr\n"
        + "truncate -s 64M $w/disk.img; l=$(losetup -f --show $w/disk.img); d=c0t${l#/dev/loop}d0\n"
        + "printf '0 0 00 1008 30240\\n1 0 00 31248 30240\\n3 0 00 61488 30240\\n7 0 00 91728 4032\\n' > $w/vtoc\n"
        + "/usr/sbin/fdisk -B /dev/rdsk/${d}p0 && /usr/sbin/fmthard -s $w/vtoc /dev/rdsk/${d}s2"
        + " && /usr/sbin/metadb -a -f ${d}s7 && /usr/sbin/metainit d11 1 1 ${d}s0"
        + " && /usr/sbin/metainit d12 1 1 ${d}s1 && /usr/sbin/metainit d10 -m d11"
        + " && /usr/sbin/metattach d10 d12 && /usr/sbin/metainit d20 -p ${d}s3 10m && \"$@\"\n"
        + "rc=$?; losetup -d $l; exit $rc\n";

    @Test
    public void jobsInTheStorageNamespace() throws Exception {
        assumeTrue("needs root", "root".equals(System.getProperty("user.name")));
        assumeTrue("needs unshare -m -n",
            new ProcessBuilder("unshare", "-m", "-n", "true").start().waitFor() == 0);
        assumeTrue("needs loop devices", new ProcessBuilder("losetup", "-f").start().waitFor() == 0);
        File work = Files.createTempDirectory("volumes").toFile();
        File out = new File(work, "out");
        Process p = new ProcessBuilder("bash", "stubs/fsmgr/namespace.sh", work.getPath(),
            "bash", "-c", SETUP, "jobs", work.getPath(), System.getProperty("java.home") + "/bin/java",
            "-cp", System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")),
            "org.junit.runner.JUnitCore", VolumeJobs.class.getName())
            .redirectErrorStream(true).redirectOutput(out).start();
        boolean ended = p.waitFor(5, TimeUnit.MINUTES);
        if (!ended) {
            p.destroyForcibly().waitFor();
        }
        String text = Files.readString(out.toPath());
        new ProcessBuilder("rm", "-rf", work.getPath()).start().waitFor();
        assertTrue(text, ended && p.exitValue() == 0 && text.contains("OK ("));
    }
}
