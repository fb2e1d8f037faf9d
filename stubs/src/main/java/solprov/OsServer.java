/*
 * Stand-in, on Linux, for the OS server part of the system providers' native library
 * (libsolprov), reached through stubs/native/solprov/osserver.c. An OS service for a platform is
 * a copy of its install image (MediaPath) in /export/exec/<platform>, whose .oss file keeps the
 * service's MediaPath, Locale and Cluster. A diskless client's root (default /export/root/<host>)
 * is a copy of its OS service, with the service's name in .os and the sysidcfg lines in
 * etc/sysidcfg; its swap and dump are files of the sizes asked (MB). A client is removed by the
 * root, swap and dump that its /etc/bootparams entry names. Failures go to the provider's
 * OsServerLog as errors: 11200 add service, 11202 remove service, 11204 add client, 11206 remove
 * client, 11208 list services, 11210 no interface reaches the client.
 */
package solprov;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class OsServer {
    static final File EXEC = new File("/export/exec");
    static final File ROOT = new File("/export/root");
    private static final String OSS = ".oss";
    private static final String OS = ".os";
    private static final long MB = 1024 * 1024;

    private static Object get(Object o, String getter) throws Exception {
        return o.getClass().getMethod(getter).invoke(o);
    }

    private static String str(Object o, String getter) throws Exception {
        return (String) get(o, getter);
    }

    /** Adds an error entry to the provider's log (an OsServerLog); -1. */
    private static int fail(Object log, int code, String... args) {
        try {
            Method m = log.getClass().getDeclaredMethod("addEntry", int.class, int.class,
                int.class, String[].class);
            m.setAccessible(true);
            m.invoke(log, code, 2, 0, args);
        } catch (Exception e) {
            // the caller sees the -1
        }
        return -1;
    }

    private static String why(Exception e) {
        return e.getMessage() != null ? e.getMessage() : e.toString();
    }

    private static File service(String platform) throws IOException {
        if (platform == null || platform.length() == 0 || platform.indexOf('/') >= 0
            || platform.startsWith(".")) {
            throw new IOException("no valid platform given");
        }
        return new File(EXEC, platform);
    }

    /** Copies the tree from into to, leaving out from's own file named skip. */
    private static void copy(Path from, Path to, String skip) throws IOException {
        try (Stream<Path> s = Files.walk(from)) {
            for (Path p : s.collect(Collectors.toList())) {
                Path rel = from.relativize(p);
                if (rel.toString().equals(skip)) {
                    continue;
                }
                Path t = to.resolve(rel.toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(t);
                } else {
                    Files.copy(p, t);
                }
            }
        }
    }

    private static void remove(File f) throws IOException {
        if (!f.exists()) {
            return;
        }
        try (Stream<Path> s = Files.walk(f.toPath())) {
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) {
                Files.delete(p);
            }
        }
    }

    /** A file of size MB, which must not exist yet. */
    private static void sized(String path, int size) throws IOException {
        File f = new File(path);
        if (f.exists()) {
            throw new IOException(path + " exists");
        }
        f.getParentFile().mkdirs();
        try (RandomAccessFile r = new RandomAccessFile(f, "rw")) {
            r.setLength(size * MB);
        }
    }

    public static int ossAdd(Object service, Object log) {
        String platform = null;
        try {
            platform = str(service, "getPlatform");
            File dir = service(platform);
            String media = str(service, "getMediaPath");
            if (dir.exists()) {
                throw new IOException("OS service " + platform + " exists");
            }
            if (media == null || !new File(media).isDirectory()) {
                throw new IOException("install image " + media + " not found");
            }
            copy(new File(media).toPath(), dir.toPath(), null);
            Properties p = new Properties();
            p.setProperty("MediaPath", media);
            String[][] more = {{"Locale", "getLocales"}, {"Cluster", "getClusters"}};
            for (String[] m : more) {
                if (str(service, m[1]) != null) {
                    p.setProperty(m[0], str(service, m[1]));
                }
            }
            try (OutputStream out = new FileOutputStream(new File(dir, OSS))) {
                p.store(out, "OS service " + platform);
            }
            return 0;
        } catch (Exception e) {
            return fail(log, 11200, platform, why(e));
        }
    }

    public static int ossDelete(Object service, Object log) {
        String platform = null;
        try {
            platform = str(service, "getPlatform");
            File dir = service(platform);
            if (!new File(dir, OSS).exists()) {
                throw new IOException("no OS service " + platform);
            }
            String[] roots = ROOT.list();
            for (int i = 0; roots != null && i < roots.length; i++) {
                File os = new File(new File(ROOT, roots[i]), OS);
                if (os.exists() && new String(Files.readAllBytes(os.toPath())).trim()
                    .equals(platform)) {
                    throw new IOException("diskless client " + roots[i] + " uses it");
                }
            }
            remove(dir);
            return 0;
        } catch (Exception e) {
            return fail(log, 11202, platform, why(e));
        }
    }

    public static int ossList(Object list, Object log) {
        try {
            String[] names = EXEC.list();
            names = names == null ? new String[0] : names;
            Arrays.sort(names);
            Class c = Class.forName("com.sun.wbem.solarisprovider.osserver.OsService");
            for (String n : names) {
                File oss = new File(new File(EXEC, n), OSS);
                if (!oss.exists()) {
                    continue;
                }
                Properties p = new Properties();
                try (InputStream in = new FileInputStream(oss)) {
                    p.load(in);
                }
                Object s = c.getDeclaredConstructor().newInstance();
                c.getMethod("setPlatform", String.class).invoke(s, n);
                c.getMethod("setMediaPath", String.class).invoke(s, p.getProperty("MediaPath"));
                c.getMethod("setLocales", String.class).invoke(s, p.getProperty("Locale"));
                c.getMethod("setClusters", String.class).invoke(s, p.getProperty("Cluster"));
                ((Vector) list).addElement(s);
            }
            return 0;
        } catch (Exception e) {
            return fail(log, 11208, why(e));
        }
    }

    public static int dcAdd(Object client, Object log) {
        String host = null;
        try {
            host = str(client, "getHostName");
            String os = str(client, "getOs");
            File svc = service(os);
            if (!new File(svc, OSS).exists()) {
                throw new IOException("no OS service " + os);
            }
            File root = new File(str(client, "getRoot"));
            if (root.exists()) {
                throw new IOException(root + " exists");
            }
            sized(str(client, "getSwap"), (Integer) get(client, "getSwapSize"));
            if (str(client, "getDump") != null) {
                sized(str(client, "getDump"), (Integer) get(client, "getDumpSize"));
            }
            copy(svc.toPath(), root.toPath(), OSS);
            Files.write(new File(root, OS).toPath(), os.getBytes());
            List sysidcfg = (List) get(client, "getSysidcfg");
            if (sysidcfg != null && !sysidcfg.isEmpty()) {
                new File(root, "etc").mkdirs();
                Files.write(new File(root, "etc/sysidcfg").toPath(), (List<String>) sysidcfg);
            }
            return 0;
        } catch (Exception e) {
            return fail(log, 11204, host, why(e));
        }
    }

    /** The path of key=server:/path in host's /etc/bootparams entry, else dflt. */
    private static String bootparam(List<String> entry, String key, String dflt) {
        for (String t : entry) {
            if (t.startsWith(key + "=") && t.indexOf(':') > 0) {
                String p = t.substring(t.indexOf(':') + 1);
                return p.length() > 0 ? p : dflt;
            }
        }
        return dflt;
    }

    public static int dcDelete(Object client, Object log) {
        String host = null;
        try {
            host = str(client, "getHostName");
            List<String> entry = Collections.emptyList();
            File bp = new File("/etc/bootparams");
            for (String line : bp.exists() ? Files.readAllLines(bp.toPath())
                : Collections.<String>emptyList()) {
                List<String> t = Arrays.asList(line.trim().split("\\s+"));
                if (t.get(0).equals(host)) {
                    entry = t;
                }
            }
            File root = new File(bootparam(entry, "root", "/export/root/" + host));
            File swap = new File(bootparam(entry, "swap", "/export/swap/" + host));
            String dump = bootparam(entry, "dump", null);
            if (host == null || (!root.exists() && !swap.exists())) {
                throw new IOException("no diskless client " + host);
            }
            remove(root);
            remove(swap);
            if (dump != null) {
                remove(new File(dump));
            }
            return 0;
        } catch (Exception e) {
            return fail(log, 11206, host, why(e));
        }
    }

    /**
     * The interface of this host on the network of the client (its address or host name), with
     * the client's netmask when one is given in dotted form, else the interface's own.
     */
    public static String bestNetIf(String client, String netmask, String mac, Object log) {
        try {
            InetAddress a = InetAddress.getByName(client);
            int prefix = -1;
            if (netmask != null && netmask.matches("\\d+\\.\\d+\\.\\d+\\.\\d+")) {
                prefix = Integer.bitCount(bits(InetAddress.getByName(netmask)));
            }
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InterfaceAddress ia : ni.getInterfaceAddresses()) {
                    if (!(ia.getAddress() instanceof Inet4Address) || !(a instanceof Inet4Address)) {
                        continue;
                    }
                    int p = prefix >= 0 ? prefix : ia.getNetworkPrefixLength();
                    int mask = p == 0 ? 0 : -1 << (32 - p);
                    if ((bits(a) & mask) == (bits(ia.getAddress()) & mask)) {
                        return ni.getName();
                    }
                }
            }
            fail(log, 11210, client);
        } catch (Exception e) {
            fail(log, 11210, client + ": " + why(e));
        }
        return null;
    }

    private static int bits(InetAddress a) {
        byte[] b = a.getAddress();
        return (b[0] & 0xff) << 24 | (b[1] & 0xff) << 16 | (b[2] & 0xff) << 8 | (b[3] & 0xff);
    }
}
