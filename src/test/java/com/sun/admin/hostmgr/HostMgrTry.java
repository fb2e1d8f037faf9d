package com.sun.admin.hostmgr;

import com.sun.management.viperimpl.server.ViperHome;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

/**
 * The management server with the host manager's tool and service in its repository, started in a
 * private mount namespace over a copy of /etc that holds the file scope's tables and two users:
 * "hostadm" with the host manager's read and write rights, "hostread" with the read right only
 * (both with the password given first). Then each job: "user" opens the console window on the
 * toolbox this_computer, logged in by this host's name ("wait,seconds" waits, "shot,file" takes a
 * screenshot, "cat,file" prints a table of the copy, e.g. "cat,inet/hosts"). Run as root under a
 * display; the try runs in a network namespace of its own.
 */
public class HostMgrTry {

    static final String TOOL = "com.sun.admin.hostmgr.client.VHostMgr";
    static final String SERVICE = "com.sun.admin.hostmgr.server.HostMgrImpl";

    /** This host's name, the server's port and the copy of /etc, once the server is started. */
    public static String host;
    public static int port;
    public static Path etc;

    /** Registers the host manager in a new repository and starts the server (see above). */
    public static Process server(ViperHome vh, String password) throws Exception {
        vh.install(SERVICE, TOOL);
        host = InetAddress.getLocalHost().getHostName();
        etc = vh.etcWithUser("hostadm", 5031, password);
        Files.writeString(etc.resolve("passwd"), "hostread:x:5032:5032::/tmp:/bin/sh\n", StandardOpenOption.APPEND);
        Files.writeString(etc.resolve("shadow"), "hostread:" + org.apache.commons.codec.digest.UnixCrypt.crypt(password, "ab")
            + ":20000:0:99999:7:::\n", StandardOpenOption.APPEND);
        Files.writeString(etc.resolve("user_attr"), "hostadm::::auths=solaris.network.hosts.read,solaris.network.hosts.write\n"
            + "hostread::::auths=solaris.network.hosts.read\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        ViperHome.write(etc.resolve("inet/hosts"), "127.0.0.1\tlocalhost\n127.0.0.1\t" + host + "\n192.168.7.10\tgamma\t# lab\n172.16.5.10\techo\n");
        ViperHome.write(etc.resolve("inet/networks"), "loopback\t127\n");
        ViperHome.write(etc.resolve("inet/netmasks"), "");
        ViperHome.write(etc.resolve("ethers"), "");

        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        Path log = vh.root.resolve("server.out");
        Process server = new ProcessBuilder(vh.command(etc, "com.sun.management.viperimpl.server.ViperServer", "-p", "" + port,
            "start")).redirectErrorStream(true).redirectOutput(log.toFile()).start();
        for (int i = 0; i < 300 && !Files.readString(log).contains("server is ready"); i++)
            Thread.sleep(100);
        System.out.println("server on " + host + ":" + port + ", log " + log);
        return server;
    }

    public static void main(String[] args) throws Exception {
        if (System.getProperty("try.netns") == null) {
            java.util.List<String> cmd = new java.util.ArrayList<>(java.util.List.of("unshare", "-n", "sh", "-c",
                "ip link set lo up && exec \"$@\"", "sh", System.getProperty("java.home") + "/bin/java", "-Dtry.netns=1",
                "-cp", System.getProperty("java.class.path"), HostMgrTry.class.getName()));
            cmd.addAll(java.util.List.of(args));
            System.exit(new ProcessBuilder(cmd).inheritIO().start().waitFor());
        }
        ViperHome vh = new ViperHome();
        String password = args[0];
        Process server = server(vh, password);
        Process window = null;
        for (int j = 1; j < args.length; j++) {
            String[] a = args[j].split(",");
            if (a[0].equals("wait")) {
                Thread.sleep(1000L * Integer.parseInt(a[1]));
            } else if (a[0].equals("shot")) {
                new ProcessBuilder("import", "-window", "root", a[1]).inheritIO().start().waitFor();
            } else if (a[0].equals("cat")) {
                System.out.println("== " + a[1] + "\n" + Files.readString(etc.resolve(a[1])));
            } else {
                if (window != null)
                    window.destroyForcibly().waitFor();
                window = new ProcessBuilder(vh.command("com.sun.management.viperimpl.console.ViperConsole",
                    "-H", host + ":" + port, "-u", a[0], "-p", password)).inheritIO().start();
            }
        }
        if (window != null)
            window.destroyForcibly().waitFor();
        server.destroyForcibly().waitFor();
        System.out.println(Files.readString(vh.root.resolve("server.out")));
        vh.delete();
        System.exit(0);
    }
}
