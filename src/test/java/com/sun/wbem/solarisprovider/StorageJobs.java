package com.sun.wbem.solarisprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.wbem.cimom.CIMOMDaemon;
import com.sun.wbem.cimom.UnixSecurity;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMNameSpace;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMProperty;
import javax.wbem.cim.CIMValue;
import javax.wbem.cim.UnsignedInt32;
import javax.wbem.cim.UnsignedInt64;
import javax.wbem.client.CIMClient;
import javax.wbem.client.PasswordCredential;
import javax.wbem.client.UserPrincipal;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Run by StorageProvidersTest inside its namespace (as root): the object manager in-process on
 * its own loopback, users fsadmin (file system, disk and volume rights) and fsuser (read rights
 * only), and three loop devices: a file system and two blank disks.
 */
public class StorageJobs {

    /**
     * Base directory for disk images, mount points, log and property directories; the storage.dir
     * system property overrides the /tmp default.
     */
    static File dir = new File(System.getProperty("storage.dir", "/tmp"));
    static CIMOMDaemon daemon;
    public static CIMClient admin, user;
    /**
     * Every loop device attached by loop, including those that tests attach, so stop can detach
     * each one.
     */
    static List<String> loops = new ArrayList<>();
    /**
     * fsDev is the /dev/loopN path holding ext2; disk1 and disk2 are the blank images, named in
     * cXtYdZ form with the loop number as target.
     */
    public static String fsDev, disk1, disk2;

    /**
     * Stderr is merged into stdout and read to its end before waitFor, so a chatty command can't
     * fill the pipe and block. A nonzero exit fails the assertion, with the command and its output
     * as the message.
     */
    static String sh(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes()).trim();
        assertEquals(String.join(" ", cmd) + ": " + out, 0, p.waitFor());
        return out;
    }

    /**
     * Makes a 64 MiB image, optionally formats it ext2, and attaches it with losetup -f --show,
     * which picks the first free loop device and prints its path.
     */
    static String loop(String name, boolean ext2) throws Exception {
        File img = new File(dir, name);
        try (RandomAccessFile f = new RandomAccessFile(img, "rw")) {
            // 64 << 20 = 67,108,864 bytes, or 131,072 blocks of 512 bytes; the slices that
            // partition lays out must fit inside this.
            f.setLength(64 << 20);
        }
        if (ext2) {
            sh("/usr/sbin/mkfs.ext2", "-q", "-F", img.getPath());
        }
        String dev = sh("losetup", "-f", "--show", img.getPath());
        loops.add(dev);
        return dev;
    }

    /**
     * CREATE with APPEND adds the line at the end of the file and makes the file if it is absent.
     */
    static void append(String file, String line) throws Exception {
        Files.write(Paths.get(file), (line + "\n").getBytes(), StandardOpenOption.CREATE,
            StandardOpenOption.APPEND);
    }

    @BeforeClass
    public static void start() throws Exception {
        UnixSecurity sec = new UnixSecurity();
        // Each row holds user name, password and comma-separated authorizations; fsadmin gets
        // wildcards over file system, disk and volume management, and fsuser gets only file system
        // read.
        String[][] users = {{"fsadmin", "secret1", "solaris.admin.fsmgr.*,solaris.admin.diskmgr.*,"
            + "solaris.admin.volmgr.*"}, {"fsuser", "secret2", "solaris.admin.fsmgr.read"}};
        for (int i = 0; i < users.length; i++) {
            // Uid and gid are 4240 for fsadmin and 4241 for fsuser, with /tmp as home.
            append("/etc/passwd", users[i][0] + ":x:" + (4240 + i) + ":" + (4240 + i) + "::/tmp:/bin/sh");
            // The shadow field holds the password as UnixSecurity encrypts it, so the daemon can
            // check the clients' plain passwords against it.
            append("/etc/shadow", users[i][0] + ":" + sec.getEncryptedPassword(users[i][1]) + ":19000::::::");
            append("/etc/user_attr", users[i][0] + "::::type=normal;auths=" + users[i][2]);
        }
        fsDev = loop("fs.img", true);
        // substring(9) drops the nine characters of "/dev/loop", so /dev/loop3 becomes c0t3d0.
        disk1 = "c0t" + loop("disk1.img", false).substring(9) + "d0";
        disk2 = "c0t" + loop("disk2.img", false).substring(9) + "d0";
        // logdir and propdir are set before the daemon is constructed, so they are in place when
        // it starts.
        System.setProperty("logdir", new File(dir, "log").getPath());
        File prop = new File(dir, "prop");
        prop.mkdir();
        // COPY_ATTRIBUTES keeps the stub's file attributes, such as its execute permission, on the
        // copy.
        Files.copy(Paths.get("stubs/cimom/stoprmi"), prop.toPath().resolve("stoprmi"),
            java.nio.file.StandardCopyOption.COPY_ATTRIBUTES);
        Files.write(prop.toPath().resolve("WbemServices.properties"),
            ("wbem.logging.file.dir=" + new File(dir, "wbemlog") + "\n").getBytes());
        System.setProperty("propdir", prop.getPath());
        daemon = new CIMOMDaemon("127.0.0.1", 5987, -1);
        daemon.start();
        CIMNameSpace ns = new CIMNameSpace("127.0.0.1", "root/cimv2");
        // Both clients log in over root/cimv2; the later tests use admin for writes and user to
        // show refusals.
        admin = new CIMClient(ns, new UserPrincipal("fsadmin"), new PasswordCredential("secret1"));
        user = new CIMClient(ns, new UserPrincipal("fsuser"), new PasswordCredential("secret2"));
    }

    @AfterClass
    public static void stop() throws Exception {
        // The images stay in dir after their loop devices are detached.
        daemon.stop();
        for (String l : loops) {
            sh("losetup", "-d", l);
        }
    }

    /**
     * Keys come in name/value pairs, so an odd count throws ArrayIndexOutOfBoundsException; each
     * path names root/cimv2.
     */
    static CIMObjectPath path(String cls, String... keys) {
        CIMObjectPath op = new CIMObjectPath(cls, "root/cimv2");
        for (int i = 0; i < keys.length; i += 2) {
            op.addKey(keys[i], new CIMValue(keys[i + 1]));
        }
        return op;
    }

    static List<CIMInstance> list(CIMClient c, String cls) throws Exception {
        List<CIMInstance> l = new ArrayList<>();
        for (Enumeration e = c.enumerateInstances(path(cls), true, false); e.hasMoreElements();) {
            l.add((CIMInstance) e.nextElement());
        }
        return l;
    }

    /**
     * Returns the raw value of the named key of the path, or null when no key has that name.
     */
    static Object key(CIMObjectPath op, String name) {
        for (Object k : op.getKeys()) {
            if (((javax.wbem.cim.CIMProperty) k).getName().equals(name)) {
                return ((javax.wbem.cim.CIMProperty) k).getValue().getValue();
            }
        }
        return null;
    }

    /**
     * Returns null when the property has no value; a property the instance lacks throws
     * NullPointerException.
     */
    static Object value(CIMInstance ci, String name) {
        return ci.getProperty(name).getValue() == null ? null : ci.getProperty(name).getValue().getValue();
    }

    /** The instances whose property, shown as text, contains the text. */
    static List<CIMInstance> having(List<CIMInstance> l, String prop, String text) {
        List<CIMInstance> r = new ArrayList<>();
        for (CIMInstance ci : l) {
            // String.valueOf renders a missing value as "null" and a reference as its path text,
            // so callers can match key text inside a reference.
            if (String.valueOf(value(ci, prop)).contains(text)) {
                r.add(ci);
            }
        }
        return r;
    }

    /**
     * Builds an unsaved Solaris_UFSMount from the class template: the device as Antecedent, the
     * mount point as Dependent, read-write, not mounted at boot.
     */
    static CIMInstance mount(String resource, String mountPoint) throws Exception {
        CIMInstance ci = admin.getClass(path("Solaris_UFSMount"), false).newInstance();
        ci.setProperty("Antecedent", new CIMValue(path("Solaris_Directory", "Name", resource)));
        ci.setProperty("Dependent", new CIMValue(path("Solaris_Directory", "Name", mountPoint)));
        ci.setProperty("MountOptions", new CIMValue("rw"));
        ci.setProperty("MountAtBootEntry", new CIMValue(Boolean.FALSE));
        return ci;
    }

    static boolean mounted(String mountPoint) throws Exception {
        // Surrounding spaces make the match exact: " /tmp/mnt " can't match a line for /tmp/mnt2.
        return new String(Files.readAllBytes(Paths.get("/proc/self/mounts"))).contains(" " + mountPoint + " ");
    }

    @Test
    public void mountsAreListedMountedAndUnmounted() throws Exception {
        File mp = new File(dir, "mnt");
        mp.mkdir();
        // A Dependent reference containing "/" in quotes shows the root file system is listed
        // before anything is mounted.
        assertFalse(having(list(admin, "Solaris_UFSMount"), "Dependent", "\"/\"").isEmpty());
        admin.createInstance(path("Solaris_UFSMount"), mount(fsDev, mp.getPath()));
        assertTrue(mounted(mp.getPath()));
        List<CIMInstance> mine = having(list(admin, "Solaris_UFSMount"), "Dependent", mp.getPath());
        assertEquals(1, mine.size());
        // The delete path is built from the listed instance's two references, not from the
        // instance that was sent to createInstance.
        CIMObjectPath op = path("Solaris_UFSMount");
        op.addKey("Antecedent", mine.get(0).getProperty("Antecedent").getValue());
        op.addKey("Dependent", mine.get(0).getProperty("Dependent").getValue());
        admin.deleteInstance(op);
        assertFalse(mounted(mp.getPath()));
    }

    @Test
    public void aUserWithoutTheWriteRightIsRefusedAMount() throws Exception {
        File mp = new File(dir, "mnt2");
        mp.mkdir();
        try {
            user.createInstance(path("Solaris_UFSMount"), mount(fsDev, mp.getPath()));
            fail("mounted");
        } catch (CIMException e) {
            assertEquals("CIM_ERR_ACCESS_DENIED", e.getID());
        }
        assertFalse(mounted(mp.getPath()));
        // Lacking the write right blocks the mount but not the listing.
        assertFalse(list(user, "Solaris_UFSMount").isEmpty());
    }

    @Test
    public void makingADirectoryNeedsTheWriteRightAndLeavesItNotWorldWritable() throws Exception {
        File made = new File(dir, "made");
        Vector in = new Vector(Arrays.asList(new CIMValue(made.getPath())));
        try {
            user.invokeMethod(path("Solaris_Directory"), "makeDirectory", in, new Vector());
            fail("made");
        } catch (CIMException e) {
            assertEquals("CIM_ERR_ACCESS_DENIED", e.getID());
        }
        assertFalse(made.exists());
        admin.invokeMethod(path("Solaris_Directory"), "makeDirectory", in, new Vector());
        // rwxr-xr-x (755): the directory is made without world write permission.
        assertEquals("rwxr-xr-x", PosixFilePermissions.toString(Files.getPosixFilePermissions(made.toPath())));
        // an existing directory (the patch tool's spool) is still answered with the read right
        user.invokeMethod(path("Solaris_Directory"), "makeDirectory", in, new Vector());
    }

    @Test
    public void makingADirectoryWithASpaceInItsNameLeavesItsNeighbourAlone() throws Exception {
        File reports = new File(dir, "reports");
        reports.mkdir();
        // The neighbour is made owner-only first, so any change made by splitting "reports 2024"
        // at the space would show as a mode other than rwx------.
        Files.setPosixFilePermissions(reports.toPath(), PosixFilePermissions.fromString("rwx------"));
        Vector in = new Vector(Arrays.asList(new CIMValue(reports.getPath() + " 2024")));
        admin.invokeMethod(path("Solaris_Directory"), "makeDirectory", in, new Vector());
        assertTrue(new File(reports.getPath() + " 2024").isDirectory());
        assertEquals("rwx------", PosixFilePermissions.toString(Files.getPosixFilePermissions(reports.toPath())));
    }

    @Test
    public void aDirectoryIsSharedAndUnshared() throws Exception {
        File exp = new File(dir, "export");
        exp.mkdir();
        CIMInstance ci = admin.getClass(path("Solaris_NFSExport"), false).newInstance();
        CIMObjectPath d = path("Solaris_Directory", "Name", exp.getPath());
        ci.setProperty("Directory", new CIMValue(d));
        ci.setProperty("LocalFS", new CIMValue(d));
        ci.setProperty("ExportedDirectoryName", new CIMValue(exp.getPath()));
        ci.setProperty("ShareOptions", new CIMValue("ro"));
        ci.setProperty("Description", new CIMValue("test share"));
        ci.setProperty("ShareAtBootEntry", new CIMValue(Boolean.FALSE));
        admin.createInstance(path("Solaris_NFSExport"), ci);
        List<CIMInstance> shares = having(list(admin, "Solaris_NFSExport"), "ExportedDirectoryName", exp.getPath());
        assertEquals(1, shares.size());
        assertEquals("ro", value(shares.get(0), "ShareOptions"));
        // sharetab holds the path once the share is created, so the share is active and not only
        // recorded.
        assertTrue(new String(Files.readAllBytes(Paths.get("/etc/dfs/sharetab"))).contains(exp.getPath()));
        CIMObjectPath op = path("Solaris_NFSExport");
        // Both keys come from the listed share, as in the mount test.
        op.addKey("LocalFS", shares.get(0).getProperty("LocalFS").getValue());
        op.addKey("Directory", shares.get(0).getProperty("Directory").getValue());
        admin.deleteInstance(op);
        assertTrue(having(list(admin, "Solaris_NFSExport"), "ExportedDirectoryName", exp.getPath()).isEmpty());
    }

    /**
     * Same instance as the shared-and-unshared test, but with the share options and the at-boot
     * flag given by the caller.
     */
    static void share(File exp, String options, boolean atBoot) throws Exception {
        CIMInstance ci = admin.getClass(path("Solaris_NFSExport"), false).newInstance();
        CIMObjectPath d = path("Solaris_Directory", "Name", exp.getPath());
        ci.setProperty("Directory", new CIMValue(d));
        ci.setProperty("LocalFS", new CIMValue(d));
        ci.setProperty("ExportedDirectoryName", new CIMValue(exp.getPath()));
        ci.setProperty("ShareOptions", new CIMValue(options));
        ci.setProperty("Description", new CIMValue("boot share"));
        ci.setProperty("ShareAtBootEntry", new CIMValue(Boolean.valueOf(atBoot)));
        admin.createInstance(path("Solaris_NFSExport"), ci);
    }

    @Test
    public void aBootShareTakesTheNewClientListAndGoesWhenNotAsked() throws Exception {
        File exp = new File(dir, "export2");
        exp.mkdir();
        // Sharing the same directory twice replaces its dfstab line: only hostB's list remains.
        share(exp, "rw=hostA", true);
        share(exp, "rw=hostB", true);
        String dfstab = new String(Files.readAllBytes(Paths.get("/etc/dfs/dfstab")));
        assertTrue(dfstab, dfstab.contains("rw=hostB") && !dfstab.contains("rw=hostA"));
        // Sharing again without at-boot removes the directory's dfstab line entirely.
        share(exp, "rw=hostB", false);
        dfstab = new String(Files.readAllBytes(Paths.get("/etc/dfs/dfstab")));
        assertFalse(dfstab, dfstab.contains(exp.getPath()));
        CIMObjectPath op = path("Solaris_NFSExport");
        // The share is deleted by the same two Solaris_Directory references it was created with.
        op.addKey("LocalFS", new CIMValue(path("Solaris_Directory", "Name", exp.getPath())));
        op.addKey("Directory", new CIMValue(path("Solaris_Directory", "Name", exp.getPath())));
        admin.deleteInstance(op);
    }

    /**
     * The keys are CreationClassName equal to cls and the device ID. args go into the input vector
     * as given, not wrapped in CIMValue, and a null result value gives null.
     */
    static Object invoke(String cls, String id, String method, Object... args) throws Exception {
        CIMObjectPath op = path(cls, "CreationClassName", cls, "DeviceID", id);
        CIMValue v = admin.invokeMethod(op, method, new Vector(Arrays.asList(args)), new Vector());
        return v == null ? null : v.getValue();
    }

    /** An fdisk partition and two slices, as the disk tool makes them. */
    static void partition(String disk) throws Exception {
        assertEquals(Boolean.TRUE, invoke("Solaris_DiskDrive", disk, "CreateDefaultFdiskPartition"));
        // Each group of five strings is one slice: its number first, then its start block and
        // block count last. Slices 0, 1, 3 and 7 are contiguous: 1008+40000=41008,
        // 41008+40000=81008, 81008+30000=111008, ending at 121008.
        assertEquals(Boolean.TRUE, invoke("Solaris_DiskPartition", disk + "s2", "CreatePartitions",
            "0", "2", "0", "1008", "40000", "1", "3", "1", "41008", "40000",
            "3", "0", "0", "81008", "30000", "7", "0", "0", "111008", "10000"));
    }

    @Test
    public void disksArePartitionedAndGetAFileSystem() throws Exception {
        List<CIMInstance> disks = list(admin, "Solaris_DiskDrive");
        assertEquals(1, having(disks, "DeviceID", disk1).size());
        assertEquals(1, having(disks, "DeviceID", disk2).size());
        // disk2 lists eight slices both before and after partitioning, so only the slice sizes
        // change.
        assertEquals(8, having(list(admin, "Solaris_DiskPartition"), "DeviceID", disk2 + "s").size());
        partition(disk2);
        List<CIMInstance> parts = having(list(admin, "Solaris_DiskPartition"), "DeviceID", disk2 + "s");
        assertEquals(8, parts.size());
        // Blocks of s0 equals the 40000 given for slice 0 in partition.
        assertEquals(new UnsignedInt32(40000), value(having(parts, "DeviceID", disk2 + "s0").get(0), "Blocks"));
        assertEquals(Boolean.TRUE, invoke("Solaris_DiskPartition", disk2 + "s0", "CreateFileSystem"));
        // an ext2 superblock (magic 0xEF53) at the slice: fdisk partition at 1008, slice 0 at 1008 in it
        try (RandomAccessFile f = new RandomAccessFile(new File(dir, "disk2.img"), "r")) {
            // (1008+1008)*512 = 1,032,192 bytes to slice 0. The superblock starts 1024 bytes in
            // and its magic field 56 bytes further, giving offset 1,033,272; the two bytes are
            // read low byte first.
            f.seek((1008 + 1008) * 512L + 1024 + 56);
            assertEquals(0xEF53, f.read() | f.read() << 8);
        }
    }

    @Test
    public void aDiskOrSliceThatIsNotThereIsNotFound() throws Exception {
        // Neither target 99 nor slice 9 was made, so getInstance must fail rather than return an
        // instance.
        for (CIMObjectPath op : new CIMObjectPath[] {
                path("Solaris_DiskDrive", "CreationClassName", "Solaris_DiskDrive", "DeviceID", "c0t99d0"),
                path("Solaris_DiskPartition", "CreationClassName", "Solaris_DiskPartition", "DeviceID", disk2 + "s9")}) {
            try {
                fail(String.valueOf(admin.getInstance(op, false)));
            } catch (CIMException e) {
                assertEquals("CIM_ERR_NOT_FOUND", e.getID());
            }
        }
    }

    /**
     * Props are name/value pairs set on a template instance; the path createInstance returns
     * identifies the new object for later get and delete.
     */
    static CIMObjectPath create(String cls, Object... props) throws Exception {
        CIMInstance ci = admin.getClass(path(cls), false).newInstance();
        for (int i = 0; i < props.length; i += 2) {
            ci.setProperty((String) props[i], new CIMValue(props[i + 1]));
        }
        return admin.createInstance(path(cls), ci);
    }

    @Test
    public void volumesAreMadeListedWithTheirComponentsAndDeleted() throws Exception {
        partition(disk1);
        // A state database replica on s7, the slice partition left for it, is created before any
        // metadevice.
        create("Solaris_VMStateDatabase", "Name", disk1 + "s7", "NumReplicas", new UnsignedInt32(2));
        // d10 concatenates s0 and s1; d21 is built from s3 alone and becomes the mirror's only
        // submirror.
        CIMObjectPath concat = create("Solaris_VMConcat", "MetaDevice", "d10",
            "ConcatComponents", new Vector(Arrays.asList(disk1 + "s0", disk1 + "s1")));
        create("Solaris_VMConcat", "MetaDevice", "d21", "ConcatComponents", new Vector(Arrays.asList(disk1 + "s3")));
        CIMObjectPath mirror = create("Solaris_VMMirror", "MetaDevice", "d20", "SubMirror", "d21");
        assertEquals(2, list(admin, "Solaris_VMConcat").size());
        CIMInstance m = admin.getInstance(mirror, false);
        assertEquals("d20", value(m, "MetaDevice"));
        // Components are matched by the concat's Name key as it appears, quoted, in the
        // GroupComponent reference text; d10's two slices give two.
        List<CIMInstance> comps = having(list(admin, "Solaris_VMConcatComponent"), "GroupComponent",
            "Name=\"" + key(concat, "Name") + "\"");
        assertEquals(2, comps.size());
        assertEquals(1, having(list(admin, "Solaris_VMMirrorSubmirrors"), "PartComponent", "Solaris_VMConcat").size());
        // a submirror in use is not cleared
        CIMInstance d21 = having(list(admin, "Solaris_VMConcat"), "MetaDevice", "d21").get(0);
        try {
            admin.deleteInstance(path("Solaris_VMConcat", "CreationClassName", "Solaris_VMConcat",
                "Name", (String) value(d21, "Name")));
            fail("cleared a submirror");
        } catch (CIMException e) {
            assertTrue(e.toString(), e.toString().contains("in use"));
        }
        // Deleting the mirror also removes its submirror associations; the d10 and d21 concats
        // remain.
        admin.deleteInstance(mirror);
        assertTrue(list(admin, "Solaris_VMMirror").isEmpty());
        assertTrue(list(admin, "Solaris_VMMirrorSubmirrors").isEmpty());
    }

    /** A blank disk of the test's own, partitioned, with a state database replica on s7. */
    static String volumeDisk(String image) throws Exception {
        // A fresh image per test keeps each test's volumes off the shared disks; its loop device
        // joins loops.
        String d = "c0t" + loop(image, false).substring(9) + "d0";
        partition(d);
        create("Solaris_VMStateDatabase", "Name", d + "s7", "NumReplicas", new UnsignedInt32(1));
        return d;
    }

    /**
     * Builds an association path with two reference keys, one per role.
     */
    static CIMObjectPath link(String cls, String role1, CIMObjectPath end1, String role2, CIMObjectPath end2) {
        CIMObjectPath op = path(cls);
        op.addKey(role1, new CIMValue(end1));
        op.addKey(role2, new CIMValue(end2));
        return op;
    }

    @Test
    public void anAssociationOfUnrelatedOrMissingPartsIsNotFound() throws Exception {
        String d = volumeDisk("disk3.img");
        CIMObjectPath d40 = create("Solaris_VMConcat", "MetaDevice", "d40", "ConcatComponents",
            new Vector(Arrays.asList(d + "s0")));
        CIMObjectPath d41 = create("Solaris_VMConcat", "MetaDevice", "d41", "ConcatComponents",
            new Vector(Arrays.asList(d + "s1")));
        // The hot spare pool holds s3, and the soft partition takes 2048 from d41, so s1 is used
        // only by d41.
        CIMObjectPath hsp = create("Solaris_VMHotSparePool", "Name", "hsp040", "HotSpareComponent", d + "s3");
        CIMObjectPath sp = create("Solaris_VMSoftPartition", "MetaDevice", "d42", "Component", "d41", "Size",
            new UnsignedInt64("2048"));
        try {
            CIMObjectPath s1 = path("Solaris_VMExtent", "CreationClassName", "Solaris_VMExtent", "DeviceID", d + "s1");
            CIMObjectPath s5 = path("Solaris_VMExtent", "CreationClassName", "Solaris_VMExtent", "DeviceID", d + "s5");
            CIMObjectPath s3 = path("Solaris_VMExtent", "CreationClassName", "Solaris_VMExtent", "DeviceID", d + "s3");
            CIMObjectPath s0 = path("Solaris_VMExtent", "CreationClassName", "Solaris_VMExtent", "DeviceID", d + "s0");
            CIMObjectPath p1 = path("Solaris_DiskPartition", "CreationClassName", "Solaris_DiskPartition", "DeviceID", d + "s1");
            // A listed volume and the extent it is based on are found; the volume with s3 is not.
            CIMObjectPath based = (CIMObjectPath)
                admin.enumerateInstanceNames(path("Solaris_VMVolumeBasedOn")).nextElement();
            assertTrue(based.toString(), admin.getInstance(based, false) != null);
            CIMObjectPath vol = (CIMObjectPath) ((CIMProperty) based.getKeys().get(1)).getValue().getValue();
            // Each pair names existing objects that are not related in that way: d40 holds s0 and
            // not s1, s5 is unused, the pool spares s3 and not s1, and the soft partition sits on
            // d41 and not s0.
            for (CIMObjectPath op : new CIMObjectPath[] {
                    link("Solaris_VMConcatComponent", "GroupComponent", d40, "PartComponent", s1),
                    link("Solaris_VMConcatComponent", "GroupComponent", d40, "PartComponent", s5),
                    link("Solaris_VMHotSpares", "Group", hsp, "Spare", s1),
                    link("Solaris_VMHotSpareInUse", "Antecedent", s1, "Dependent", s3),
                    link("Solaris_VMExtentBasedOn", "Antecedent", p1, "Dependent", s0),
                    link("Solaris_VMSoftPartComponent", "GroupComponent", sp, "PartComponent", s0),
                    link("Solaris_VMVolumeBasedOn", "Antecedent", s3, "Dependent", vol)}) {
                try {
                    fail(String.valueOf(admin.getInstance(op, false)));
                } catch (CIMException e) {
                    assertEquals(op.toString(), "CIM_ERR_NOT_FOUND", e.getID());
                }
            }
        } finally {
            // The soft partition is deleted before d41, the concat it was made on.
            admin.deleteInstance(sp);
            admin.deleteInstance(hsp);
            admin.deleteInstance(d40);
            admin.deleteInstance(d41);
        }
    }

    @Test
    public void aMirrorIsRenamedWithoutItsOtherSettings() throws Exception {
        String d = volumeDisk("disk4.img");
        CIMObjectPath d51 = create("Solaris_VMConcat", "MetaDevice", "d51", "ConcatComponents",
            new Vector(Arrays.asList(d + "s0")));
        CIMObjectPath mirror = create("Solaris_VMMirror", "MetaDevice", "d50", "SubMirror", "d51");
        try {
            // The template instance carries only the new MetaDevice, so any other settings sent
            // would be empty.
            CIMInstance ci = admin.getClass(path("Solaris_VMMirror"), false).newInstance();
            ci.setProperty("MetaDevice", new CIMValue("d52"));
            admin.setInstance(mirror, ci);
            // Reading back through the original path shows the rename leaves the path key
            // unchanged.
            assertEquals("d52", value(admin.getInstance(mirror, false), "MetaDevice"));
        } finally {
            // The mirror goes first because a submirror in use can't be cleared, as the volumes
            // test shows.
            admin.deleteInstance(mirror);
            admin.deleteInstance(d51);
        }
    }

    @Test
    public void diskSetsAndSlicesAreNamedByTheirKeysInTheirAssociations() throws Exception {
        String host = java.net.InetAddress.getLocalHost().getHostName();
        // The metaset commands create disk set blue with this host and add disk2, outside the
        // providers, so the listing must pick them up.
        sh("/usr/sbin/metaset", "-s", "blue", "-a", "-h", host);
        sh("/usr/sbin/metaset", "-s", "blue", "-a", disk2);
        CIMInstance member = having(list(admin, "Solaris_VMHostInDiskSet"), "Collection", "blue").get(0);
        assertEquals("Solaris_VMDiskSet", ((CIMObjectPath) value(member, "Collection")).getObjectName());
        CIMInstance drive = having(list(admin, "Solaris_VMDriveInDiskSet"), "Member", disk2).get(0);
        assertEquals(host, key((CIMObjectPath) value(drive, "Member"), "SystemName"));
        CIMObjectPath op = link("Solaris_VMDriveInDiskSet", "Collection", (CIMObjectPath) value(drive, "Collection"),
            "Member", (CIMObjectPath) value(drive, "Member"));
        assertEquals(value(drive, "Member"), value(admin.getInstance(op, false), "Member"));
        // Each extent based on something carries the same DeviceID as its antecedent; extents are
        // keyed by the slice name.
        for (Enumeration e = admin.enumerateInstanceNames(path("Solaris_VMExtentBasedOn")); e.hasMoreElements();) {
            op = (CIMObjectPath) e.nextElement();
            CIMObjectPath dep = (CIMObjectPath) key(op, "Dependent");
            if (dep.getObjectName().equals("Solaris_VMExtent")) {
                assertEquals(key(dep, "DeviceID"), key((CIMObjectPath) key(op, "Antecedent"), "DeviceID"));
            }
        }
        CIMInstance based = having(list(admin, "Solaris_VMExtentBasedOn"), "Dependent", disk2 + "s0").get(0);
        assertEquals("Solaris_DiskPartition", ((CIMObjectPath) value(based, "Antecedent")).getObjectName());
    }

    @Test
    public void aVolumeAndItsStatisticsAreAssociatedOnlyAsTheResultClassAsked() throws Exception {
        String d = volumeDisk("disk5.img");
        CIMObjectPath d60 = create("Solaris_VMConcat", "MetaDevice", "d60", "ConcatComponents",
            new Vector(Arrays.asList(d + "s0")));
        try {
            com.sun.wbem.solarisprovider.lvm.Solaris_VMStatistics p =
                new com.sun.wbem.solarisprovider.lvm.Solaris_VMStatistics();
            // The association provider is called directly, with admin as its client, so
            // result-class filtering is checked without the object manager.
            p.initialize(admin);
            CIMObjectPath a = path("Solaris_VMStatistics");
            // md60 names the I/O statistics of metadevice d60.
            CIMObjectPath stats = path("Solaris_DiskIOInformation", "CreationClassName",
                "Solaris_DiskIOInformation", "Name", "md60");
            // Each row holds a source path, an asked result class and the expected count: 1 when
            // the class is the opposite end, 0 for an unrelated class or the source's own class.
            Object[][] asked = {{stats, "Solaris_VMConcat", 1}, {stats, "Solaris_DiskDrive", 0},
                {d60, "Solaris_DiskIOInformation", 1}, {d60, "Solaris_VMConcat", 0}};
            for (Object[] q : asked) {
                CIMObjectPath from = (CIMObjectPath) q[0];
                String result = (String) q[1];
                // associators and associatorNames must give the same count for each query.
                assertEquals(from + " " + result, q[2],
                    p.associators(a, from, result, null, null, false, false, null).size());
                assertEquals(from + " " + result, q[2], p.associatorNames(a, from, result, null, null).length);
            }
        } finally {
            admin.deleteInstance(d60);
        }
    }
}
