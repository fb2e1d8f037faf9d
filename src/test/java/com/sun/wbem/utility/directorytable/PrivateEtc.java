package com.sun.wbem.utility.directorytable;

import static org.junit.Assume.assumeTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs a program in a private mount namespace whose /etc is a throwaway copy of the machine's,
 * so the table files the code names (/etc/inet/hosts, /etc/passwd, ...) are never the real ones.
 */
class PrivateEtc {
    final Path etc;

    PrivateEtc(File dir) throws Exception {
        assumeTrue("unshare -m is not allowed here",
                   new ProcessBuilder("unshare", "-m", "true").start().waitFor() == 0);
        etc = dir.toPath();
        new ProcessBuilder("cp", "-a", "/etc/.", etc.toString()).start().waitFor();
        Files.createDirectories(etc.resolve("inet"));
    }

    void write(String name, String text) throws Exception {
        Files.write(etc.resolve(name), text.getBytes());
    }

    String read(String name) throws Exception {
        return new String(Files.readAllBytes(etc.resolve(name)));
    }

    /** Runs the main class with the arguments and returns what it printed. */
    String run(String mainClass, String... args) throws Exception {
        List<String> cmd = new ArrayList<>(Arrays.asList("unshare", "-m", "--propagation",
            "private", "sh", "-c", "mount --bind \"$0\" /etc && exec \"$@\"", etc.toString(),
            System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
            "-cp", System.getProperty("surefire.test.class.path",
                                      System.getProperty("java.class.path")),
            mainClass));
        cmd.addAll(Arrays.asList(args));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        p.waitFor();
        return out;
    }
}
