package com.sun.wbem.cimom;

import static org.junit.Assume.assumeTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.commons.codec.digest.Crypt;

/**
 * The object manager as the README starts it, run by the tests in a private mount namespace
 * over a throwaway copy of /etc whose user database that add a root password and two users: cimtry
 * and cimread. It listens on a loopback address of its own (RMI at 5987, CIM-XML at 80) with
 * its repository in a temporary folder; one run is shared by the tests of a JVM (a test may
 * start one of its own with other environment variables).
 */
public class ObjectManagerRun {

    public static final String ROOT_PW = "RootPw-1", TRY_PW = "Secret-1", READ_PW = "Other-2";
    public final String host;
    public final Path repo;
    private final Path etc;
    private final Map<String, String> env = new HashMap<>();
    private Process process;
    private static ObjectManagerRun shared;
    private static int runs = 0;

    ObjectManagerRun(String host, Path repo, Path etc) {
	this.host = host;
	this.repo = repo;
	this.etc = etc;
    }

    /** The run the tests share, started on first use; tests need root (mount namespaces). */
    public static synchronized ObjectManagerRun shared() throws Exception {
	if (shared == null) {
	    shared = started(Map.of());
	}
	return shared;
    }

    /**
     * A run of its own on another address, its object manager started with these environment
     * variables added (the caller stops it).
     */
    public static synchronized ObjectManagerRun started(Map<String, String> env) throws Exception {
	assumeTrue("needs root for a private mount namespace",
	    "root".equals(System.getProperty("user.name")));
	Path dir = Files.createTempDirectory("cimom");
	// a copy of all /etc: a mount on /etc/passwd itself would go when the system's file is
	// replaced (useradd)
	Path etc = dir.resolve("etc");
	if (new ProcessBuilder("cp", "-a", "/etc", etc.toString()).inheritIO().start().waitFor() != 0) {
	    throw new IOException("cp -a /etc " + etc);
	}
	users(etc);
	long n = ProcessHandle.current().pid();
	ObjectManagerRun run = new ObjectManagerRun("127." + runs++ + "." + (n / 250 % 250 + 1) + "."
	    + (n % 250 + 2), Files.createDirectories(dir.resolve("repo")), etc);
	run.env.putAll(env);
	run.start();
	Runtime.getRuntime().addShutdownHook(new Thread(run::stop));
	return run;
    }

    /** passwd and shadow as the system's, with the test's users and root's password. */
    static void users(Path etc) throws IOException {
	String passwd = Files.readString(Path.of("/etc/passwd"));
	StringBuilder shadow = new StringBuilder();
	for (String line : Files.readAllLines(Path.of("/etc/shadow"))) {
	    if (line.startsWith("root:")) {
		line = "root:" + Crypt.crypt(ROOT_PW) + line.substring(line.indexOf(':', 5));
	    }
	    shadow.append(line).append('\n');
	}
	passwd += "cimtry:x:5001:5001::/tmp:/bin/sh\ncimread:x:5002:5002::/tmp:/bin/sh\n";
	shadow.append("cimtry:").append(Crypt.crypt(TRY_PW)).append(":20000:0:99999:7:::\n");
	// a DES hash, as chpasswd -c DES makes
	shadow.append("cimread:").append(Crypt.crypt(READ_PW, "ab")).append(":20000:0:99999:7:::\n");
	Files.writeString(etc.resolve("passwd"), passwd);
	Files.writeString(etc.resolve("shadow"), shadow);
    }

    /** Starts the object manager and waits until it is ready. */
    public void start() throws Exception {
	String java = new File(System.getProperty("java.home"), "bin/java").getPath();
	// its log service writes into the temporary folder, not /var/sadm/wbem/log
	Path prop = Files.createDirectories(repo.resolveSibling("prop"));
	Files.copy(Path.of("stubs/cimom/stoprmi"), prop.resolve("stoprmi"), StandardCopyOption.COPY_ATTRIBUTES,
	    StandardCopyOption.REPLACE_EXISTING);
	Files.writeString(prop.resolve("WbemServices.properties"),
	    "wbem.logging.file.dir=" + repo.resolveSibling("log") + "\n");
	String cmd = "mount --bind " + etc + " /etc && exec " + java
	    + " -Djava.library.path=target/native -Dpropdir=" + prop + " -Dlogdir=" + repo
	    + " -Dwbem.host=" + host + " -cp \"$CP\" com.sun.wbem.cimom.CIMOMDaemon";
	ProcessBuilder pb = new ProcessBuilder("unshare", "-m", "sh", "-c", cmd)
	    .redirectErrorStream(true);
	pb.environment().put("CP", System.getProperty("java.class.path"));
	pb.environment().putAll(env);
	process = pb.start();
	Path log = repo.resolve("cimom.out");
	BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(),
	    StandardCharsets.UTF_8));
	for (String line; (line = out.readLine()) != null;) {
	    Files.writeString(log, line + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
	    if (line.startsWith("CIM object manager ready")) {
		Thread drain = new Thread(() -> {
		    try {
			while (out.readLine() != null) {
			}
		    } catch (IOException e) {
			// ended
		    }
		});
		drain.setDaemon(true);
		drain.start();
		return;
	    }
	}
	throw new IllegalStateException("the object manager did not start: "
	    + Files.readString(log));
    }

    /** Stops it with a signal (SIGTERM), as a user does. */
    public void stop() {
	if (process != null) {
	    process.descendants().forEach(ProcessHandle::destroy);
	    process.destroy();
	    try {
		process.waitFor(30, TimeUnit.SECONDS);
	    } catch (InterruptedException e) {
		Thread.currentThread().interrupt();
	    }
	    process = null;
	}
    }
}
