package com.sun.management.viperimpl.server;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A throwaway installation for the server and its tools: a viper.home with the DTDs and the
 * shipped web documents, and an empty viper.rthome. Programs run in their own JVM, as from the
 * command line.
 */
public class ViperHome {

    static final String INSTALL = "src/main/install/";
    static final String[] CORE = { "com.sun.management.viperimpl.services.log.LogService",
                                   "com.sun.management.viperimpl.services.authorization.AuthorizeService" };

    public final Path root;
    public final Path home;
    public final Path rthome;

    public ViperHome() throws IOException {
        root = Files.createTempDirectory("viper");
        home = Files.createDirectories(root.resolve("home"));
        rthome = Files.createDirectories(root.resolve("rt"));
        Path dtds = Files.createDirectories(home.resolve("lib/dtds"));
        copy("/com/sun/management/viperimpl/xml/viperbean/viperbean_1_0.dtd", dtds.resolve("viperbean_1_0.dtd"));
        copy("/com/sun/management/viperimpl/console/config/toolbox.dtd", dtds.resolve("toolbox.dtd"));
        Path htdocs = Files.createDirectories(home.resolve("htdocs"));
        for (String f : new String[] { "console.html", "servlets.properties" })
            Files.copy(Path.of(INSTALL + "htdocs", f), htdocs.resolve(f));
    }

    private static void copy(String resource, Path to) throws IOException {
        try (InputStream in = ViperHome.class.getResourceAsStream(resource)) {
            Files.copy(in, to);
        }
    }

    public static void write(Path file, String text) throws IOException {
        Files.createDirectories(file.getParent());
        Files.write(file, text.getBytes(StandardCharsets.UTF_8));
    }

    /** A component descriptor of a service or tool class. */
    public Path descriptor(String name, String body) throws IOException {
        Path p = root.resolve(name);
        write(p, "<?xml version=\"1.0\"?>\n"
              + "<!DOCTYPE component PUBLIC \"-//Sun Microsystems, Inc.//Viper Component//EN\" \"viperbean_1_0.dtd\">\n"
              + "<component version=\"1.0\">\n" + body + "</component>\n");
        return p;
    }

    /** The shipped descriptor of a service, tool or client class, beside it. */
    static Path shipped(String cls) throws Exception {
        return Path.of(ViperHome.class.getResource("/" + cls.replace('.', '/') + ".xml").toURI());
    }

    /** Registers the server's core services, as an installation does. */
    public void registerCoreServices() throws Exception {
        for (String c : CORE)
            run("com.sun.management.viperimpl.server.repository.InfoAdder", "-R", shipped(c).toString()).expect(0);
    }

    /**
     * Installs as the README's install section does: every shipped descriptor, or the core
     * services and the given classes', with their jars and the this_computer toolbox.
     */
    public void install(String... classes) throws Exception {
        List<String> cmd = new ArrayList<>(Arrays.asList("sh", INSTALL + "viper-install.sh", home.toString(), rthome.toString()));
        for (int i = 0; classes.length > 0 && i < CORE.length + classes.length; i++)
            cmd.add(shipped(i < CORE.length ? CORE[i] : classes[i - CORE.length]).toString());
        if (new ProcessBuilder(cmd).inheritIO().start().waitFor() != 0)
            throw new IOException("install failed: " + cmd);
    }

    public List<String> command(String main, String... args) {
        List<String> cmd = new ArrayList<>(Arrays.asList(
            new File(System.getProperty("java.home"), "bin/java").getPath(),
            "-Djava.security.manager=allow",
            "-Djava.rmi.server.hostname=127.0.0.1",
            "-Djava.library.path=" + new File("target/native").getAbsolutePath(),
            "-Dviper.home=" + home, "-Dviper.rthome=" + rthome,
            "-cp", System.getProperty("java.class.path"), main));
        cmd.addAll(Arrays.asList(args));
        return cmd;
    }

    /**
     * A copy of /etc (whole: a mount on /etc/passwd alone goes when that file is replaced) whose
     * passwd and shadow also hold a local user with a DES password (the digest login sends a
     * two-character salt); programs started by command(etc, …) see it, the machine's files stay.
     */
    public Path etcWithUser(String user, int uid, String password) throws Exception {
        Path etc = root.resolve("etc");
        if (new ProcessBuilder("cp", "-a", "/etc", etc.toString()).inheritIO().start().waitFor() != 0)
            throw new IOException("cp -a /etc " + etc);
        Files.writeString(etc.resolve("passwd"), user + ":x:" + uid + ":" + uid + "::/tmp:/bin/sh\n", StandardOpenOption.APPEND);
        Files.writeString(etc.resolve("shadow"), user + ":" + org.apache.commons.codec.digest.UnixCrypt.crypt(password, "ab")
            + ":20000:0:99999:7:::\n", StandardOpenOption.APPEND);
        return etc;
    }

    /** The command of a program run with that copy over /etc, in a mount namespace of its own (needs root). */
    public List<String> command(Path etc, String main, String... args) {
        List<String> cmd = new ArrayList<>(Arrays.asList("unshare", "-m", "sh", "-c", "mount --bind \"$0\" /etc && exec \"$@\"", etc.toString()));
        cmd.addAll(command(main, args));
        return cmd;
    }

    public Run run(String main, String... args) throws Exception {
        return run(command(main, args));
    }

    public Run run(List<String> command) throws Exception {
        Process p = new ProcessBuilder(command).directory(root.toFile())
            .redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return new Run(p.waitFor(), out);
    }

    public static class Run {
        public final int code;
        public final String out;

        Run(int code, String out) {
            this.code = code;
            this.out = out;
        }

        public Run expect(int wanted) {
            if (code != wanted)
                throw new AssertionError("exit " + code + " (wanted " + wanted + "):\n" + out);
            return this;
        }
    }

    public void delete() throws IOException {
        try (var s = Files.walk(root)) {
            s.sorted((a, b) -> b.compareTo(a)).forEach(f -> f.toFile().delete());
        }
    }
}
