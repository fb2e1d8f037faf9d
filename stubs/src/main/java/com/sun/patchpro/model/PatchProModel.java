/*
 * Stand-in for the patch analysis library's (PatchPro's) model. The available patches are the
 * signed patch jars <id>.jar in the patch source directory (property patchpro.patch.source), each
 * holding <id>/README.<id> ("Synopsis:", "Patches required with this patch:", "Patches
 * accumulated and obsoleted by this patch:", "Patches which conflict with this patch:") and a
 * <id>/<pkg>/pkginfo (PKG=) per package it patches. Downloading copies jars from the source;
 * installing unpacks each jar from the spool directory and runs patchadd on it, moving a jar that
 * fails to the sequester directory (property patchpro.patch.sequester.directory). Each operation
 * runs in its own thread and ends with patchproDone, after patchproFailed if it failed.
 */
package com.sun.patchpro.model;

import com.sun.patchpro.host.ReadOnlyHost;
import com.sun.patchpro.patch.Patch;
import com.sun.patchpro.patch.PatchAccumulator;
import com.sun.patchpro.patch.PatchID;
import com.sun.patchpro.patch.PatchInfo;
import com.sun.patchpro.patch.PatchList;
import com.sun.patchpro.patch.PatchListImpl;
import com.sun.patchpro.util.NoResultException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Runs the PatchPro operations over the patch jars of one source directory: it analyzes the host,
 * reads and assesses the available patches, copies chosen jars to a download directory and
 * installs jars from a spool directory with patchadd. Each operation goes through run, which does
 * the work on a new thread while holding the model's monitor. The synchronized getters share that
 * monitor, so they wait for a running operation before returning its result; they give null or
 * NoResultException where there is no result yet. getPatchProFailure and getPatchProProgress read
 * volatile fields without the lock, so they can be polled mid-operation. The host must be analyzed
 * or set before assessNeededPatches.
 */
public class PatchProModel implements PatchPro {
    public static final String SOURCE = "patchpro.patch.source";
    static final String PATCHADD = "/usr/sbin/patchadd";

    /**
     * One operation's work. It may throw anything, and run turns the throw into a recorded
     * failure.
     */
    private interface Op {
        void run() throws Exception;
    }

    private final File source;
    /**
     * Copy-on-write, so run's thread can iterate over the listeners while others add or remove
     * them, even from inside a callback.
     */
    private final List<PatchProListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Written by the worker thread and read without the lock, hence volatile. It is null unless
     * the latest operation threw.
     */
    private volatile Throwable failure;
    /**
     * Percent done: 0 at start and 100 after success. Downloads and installs raise it after each
     * list entry.
     */
    private volatile int progress;
    private ReadOnlyHost host;
    /**
     * Patches read from the source jars by load, in file-name order. It stays null until first
     * loaded.
     */
    private List<Patch> available;
    private PatchList needed;
    private PatchListImpl unavailable;
    private PatchListImpl uninstalled;
    /**
     * Raw Vector of PatchProException, one per install problem, replaced by each installPatches.
     */
    private Vector exceptions;

    PatchProModel(File source) {
        this.source = source;
    }

    public void addListener(PatchProListener l) {
        listeners.add(l);
    }

    public void removeListener(PatchProListener l) {
        listeners.remove(l);
    }

    public Throwable getPatchProFailure() {
        return failure;
    }

    /**
     * Wraps the current percentage in a new object on each call.
     */
    public PatchProProgress getPatchProProgress() {
        return new PatchProProgress(progress);
    }

    /**
     * Resets failure and progress in the caller's thread before the worker starts, so a poll right
     * after the call does not see the previous operation's outcome. Because op runs under the
     * model's monitor, two operations started together never overlap.
     */
    private void run(final Op op) {
        failure = null;
        progress = 0;
        new Thread(() -> {
            try {
                for (PatchProListener l : listeners) {
                    l.patchproProgress(new PatchProEvent(this));
                }
                // Holding the lock keeps the synchronized getters from returning a half-built
                // result while op runs.
                synchronized (this) {
                    op.run();
                }
                progress = 100;
            } catch (Throwable t) {
                failure = t;
                for (PatchProListener l : listeners) {
                    l.patchproFailed(new PatchProEvent(this));
                }
            }
            for (PatchProListener l : listeners) {
                l.patchproDone(new PatchProEvent(this));
            }
        }).start();
    }

    public void analyzeHost() {
        // The assignment happens inside run's lock, so getHost blocks until it is done.
        run(() -> host = ReadOnlyHost.analyze());
    }

    public synchronized ReadOnlyHost getHost() throws NoResultException {
        if (host == null) {
            throw new NoResultException("The host has not been analyzed");
        }
        return host;
    }

    public synchronized void setHost(ReadOnlyHost host) {
        this.host = host;
    }

    public void initializeDatabase() {
        run(() -> load());
    }

    public void assessNeededPatches() {
        run(() -> {
            // This throw reaches listeners through patchproFailed, like any other throw from the
            // operation.
            if (host == null) {
                throw new PatchProException("The host has not been analyzed", "Analyze the host");
            }
            Set<String> provided = new HashSet<>();
            // Comma-separated ids, trimmed, with blanks dropped. For example, " 1-1, ,2-2" gives
            // {"1-1", "2-2"}, and a missing property gives an empty set.
            String p = PatchProProperties.getInstance().getProperty("patchpro.patches.provided");
            for (String id : (p == null ? "" : p).split(",")) {
                if (id.trim().length() > 0) {
                    provided.add(id.trim());
                }
            }
            needed = accumulator().getNeededPatches(provided);
        });
    }

    public synchronized PatchList getNeededPatches() throws NoResultException {
        if (needed == null) {
            throw new NoResultException("The needed patches have not been assessed");
        }
        return needed;
    }

    /**
     * Builds a new accumulator on each call, reading the source first if needed. An IOException
     * becomes an IllegalStateException carrying the same message.
     */
    public synchronized PatchAccumulator getPatchAccumulator() {
        try {
            return accumulator();
        } catch (IOException e) {
            throw new IllegalStateException(e.getMessage());
        }
    }

    private PatchAccumulator accumulator() throws IOException {
        if (available == null) {
            load();
        }
        // Without an analyzed or set host, it analyzes one just for this accumulator and does not
        // store it, so getHost still throws afterwards.
        return new PatchAccumulator(host != null ? host : ReadOnlyHost.analyze(), available);
    }

    /** Reads the patch jars of the source. */
    private void load() throws IOException {
        List<Patch> l = new ArrayList<>();
        String[] names = source.list();
        // Sorting fixes the order of the available patches regardless of the order the directory
        // lists them in.
        Arrays.sort(names);
        for (String n : names) {
            if (n.endsWith(".jar")) {
                // The id is the file name minus ".jar"; for example, "112345-01.jar" gives
                // "112345-01".
                l.add(read(new File(source, n), n.substring(0, n.length() - 4)));
            }
        }
        available = l;
    }

    private static Patch read(File jar, String id) throws IOException {
        String synopsis = "";
        List<String[]> fields = new ArrayList<>();
        List<String> pkgs = new ArrayList<>();
        try (JarFile jf = new JarFile(jar, false)) {
            for (Enumeration e = jf.entries(); e.hasMoreElements();) {
                JarEntry je = (JarEntry) e.nextElement();
                // An entry ending in README.<id> at any depth is the README. Other entries are
                // read only if their names end in /pkginfo.
                boolean readme = je.getName().endsWith("README." + id);
                if (!readme && !je.getName().endsWith("/pkginfo")) {
                    continue;
                }
                BufferedReader r = new BufferedReader(new InputStreamReader(jf.getInputStream(je)));
                for (String line; (line = r.readLine()) != null;) {
                    // README lines split at the first ':' and pkginfo lines at the first '='.
                    // Lines without that character are skipped. For example, PKG="abc" gives
                    // package abc once the quotes are removed.
                    int i = line.indexOf(readme ? ':' : '=');
                    if (i < 0) {
                        continue;
                    }
                    String k = line.substring(0, i).trim();
                    String v = line.substring(i + 1).trim();
                    if (!readme && k.equals("PKG")) {
                        pkgs.add(v.replace("\"", ""));
                    } else if (readme && k.equals("Synopsis")) {
                        // A later Synopsis line replaces an earlier one.
                        synopsis = v;
                    } else if (readme) {
                        // Other README keys are kept with their values and sorted into lists after
                        // the jar is closed.
                        fields.add(new String[] {k, v});
                    }
                }
            }
        }
        PatchInfo info = new PatchInfo(synopsis);
        info.getPackages().addAll(pkgs);
        for (String[] f : fields) {
            // A key other than the three headings selects no list, so its tokens are dropped.
            List<String> into = f[0].equals("Patches required with this patch") ? info.getRequires()
                : f[0].equals("Patches accumulated and obsoleted by this patch") ? info.getObsoletes()
                : f[0].equals("Patches which conflict with this patch") ? info.getIncompatibles()
                : null;
            // Splits on spaces and commas and keeps only tokens shaped digits-dash-digits. For
            // example, "112345-01, none 112346-02" yields 112345-01 and 112346-02.
            for (String t : f[1].split("[\\s,]+")) {
                if (into != null && t.matches("\\d+-\\d+")) {
                    into.add(t);
                }
            }
        }
        return new Patch(new PatchID(id), info);
    }

    public void downloadPatches(final PatchList patches, final File dir) {
        run(() -> {
            // A fresh list per download, so getUnavailablePatches reports just the latest run; it
            // returns null before the first one.
            unavailable = new PatchListImpl();
            for (int i = 0; i < patches.size(); i++) {
                Patch p = patches.getPatchAt(i);
                // Unselected entries are skipped but still count towards progress.
                if (!patches.getSelectionStatus(i)) {
                    continue;
                }
                String jar = p.getPatchID().getPatchID() + ".jar";
                File from = new File(source, jar);
                if (from.exists()) {
                    // A jar already in dir is overwritten.
                    Files.copy(from.toPath(), new File(dir, jar).toPath(),
                        StandardCopyOption.REPLACE_EXISTING);
                } else {
                    unavailable.add(p, "Not in the patch source " + source);
                }
                // Integer percent of list entries seen. With three entries it goes 33, 66, 100.
                progress = 100 * (i + 1) / patches.size();
            }
        });
    }

    public synchronized PatchList getUnavailablePatches() {
        return unavailable;
    }

    public void installPatches(final PatchList patches, final File spoolDir) {
        run(() -> {
            uninstalled = new PatchListImpl();
            exceptions = new Vector();
            String seq = PatchProProperties.getInstance()
                .getProperty("patchpro.patch.sequester.directory");
            // Tries every entry in the list, whatever its selection status.
            for (int i = 0; i < patches.size(); i++) {
                Patch p = patches.getPatchAt(i);
                String id = p.getPatchID().getPatchID();
                File jar = new File(spoolDir, id + ".jar");
                // A jar missing from the spool is recorded as a problem without running patchadd.
                String problem = jar.exists() ? install(jar, id) : "Patch " + id + " is not in "
                    + spoolDir;
                if (problem != null) {
                    uninstalled.add(p, problem);
                    exceptions.add(new PatchProException(problem,
                        "Check patch " + id + " and its README, then add it again"));
                    // With a sequester directory set, a failed jar that exists is moved there,
                    // replacing any file of the same name. Without that property the jar stays in
                    // the spool directory.
                    if (seq != null && jar.exists()) {
                        new File(seq).mkdirs();
                        Files.move(jar.toPath(), new File(seq, jar.getName()).toPath(),
                            StandardCopyOption.REPLACE_EXISTING);
                    }
                }
                progress = 100 * (i + 1) / patches.size();
            }
        });
    }

    /** Unpacks the jar and runs patchadd on the patch; null on success, else what went wrong. */
    private static String install(File jar, String id) throws IOException, InterruptedException {
        Path work = Files.createTempDirectory("patchpro");
        try {
            try (JarFile jf = new JarFile(jar, false)) {
                for (Enumeration e = jf.entries(); e.hasMoreElements();) {
                    JarEntry je = (JarEntry) e.nextElement();
                    // Each name is resolved against the work directory and normalized. A name that
                    // ends up outside it, such as "../x", is skipped, as is anything under
                    // META-INF/, where jar signature files are kept.
                    Path to = work.resolve(je.getName()).normalize();
                    if (!to.startsWith(work) || je.getName().startsWith("META-INF/")) {
                        continue;
                    }
                    if (je.isDirectory()) {
                        Files.createDirectories(to);
                    } else {
                        // Parent directories are made here as well, since a file entry may come
                        // before its directory entry or have none.
                        Files.createDirectories(to.getParent());
                        try (InputStream in = jf.getInputStream(je)) {
                            Files.copy(in, to, StandardCopyOption.REPLACE_EXISTING);
                        }
                    }
                }
            }
            // patchadd is given <work>/<id>, the patch directory unpacked from the jar. Its stderr
            // is merged into stdout.
            Process pr = new ProcessBuilder(PATCHADD, work.resolve(id).toString())
                .redirectErrorStream(true).start();
            // All output is read before waitFor, so the process cannot stall on a full pipe. The
            // output then becomes the failure text.
            String out = new String(pr.getInputStream().readAllBytes()).trim();
            return pr.waitFor() == 0 ? null : "patchadd " + id + " failed: " + out;
        } finally {
            // Reverse path order puts each file before its directory, for example work/a/b before
            // work/a, so each directory is empty when it is deleted. This runs on success, on
            // failure and on a throw.
            Files.walk(work).sorted((a, b) -> b.compareTo(a)).forEach(f -> f.toFile().delete());
        }
    }

    /**
     * Null until the first installPatches.
     */
    public synchronized Vector getPatchProExceptions() {
        return exceptions;
    }

    public synchronized PatchList getUninstalledPatches() {
        return uninstalled;
    }
}
