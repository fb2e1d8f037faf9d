/*
 * Checks the helpers that turn bundle keys into text, then scans the project's sources and
 * property files for text that cannot be found or that says nothing. ResourceStrings and
 * ActionString are run against a test bundle and an inline ListResourceBundle. The scanning tests
 * walk the source folders, read pom.xml for excluded files and extra source roots, and pull ids
 * and keys out of Java source with regular expressions. The private helpers resolve simple class
 * names, look up a bundle value, read the pom and split text into lowercase words. Each scanning
 * test gathers every offender and asserts that the joined list is empty, so one failure reports
 * them all.
 */
package com.sun.admin.cis.common;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.Test;

public class ResourceStringsTest {

    /**
     * Test bundle whose files_found pattern takes a count and a host name.
     */
    private final ResourceBundle bundle =
        ResourceBundle.getBundle("com.sun.admin.cis.common.TestMessages");

    @Test
    public void formatsAMessageFromTheBundleWithArguments() {
        String pattern = ResourceStrings.getString(bundle, "files_found");
        assertEquals("Found 3 files on hostA.",
            MessageFormat.format(pattern, new Object[] {Integer.valueOf(3), "hostA"}));
    }

    @Test
    public void aMissingKeyOrBundleGivesTheKey() {
        // A key absent from the bundle, a null bundle, and a key absent from the common bundle
        // each come back as the key itself.
        assertEquals("no_such_key", ResourceStrings.getString(bundle, "no_such_key"));
        assertEquals("files_found", ResourceStrings.getString(null, "files_found"));
        assertEquals("no_such_key", ResourceStrings.getString("no_such_key"));
    }

    @Test
    public void theOneArgumentFormReadsTheCommonBundle() {
        assertEquals("A password must be entered.", ResourceStrings.getString("cs_passwd_len"));
    }

    @Test
    public void anActionStringSplitsOffItsMnemonic() {
        // Values mark the mnemonic with an ampersand before its letter; the plain value has none.
        ResourceBundle b = new java.util.ListResourceBundle() {
            protected Object[][] getContents() {
                return new Object[][] {{"open", "&Open"}, {"plain", "Close"}, {"exit", "E&xit"}};
            }
        };
        ActionString open = new ActionString(b, "open");
        assertEquals("Open", open.getString());
        // The ampersand is dropped from the text, and the letter after it is the mnemonic.
        assertEquals('O', open.getMnemonic());
        // A lowercase letter after the ampersand, as in E&xit, still gives the key code of its
        // uppercase, VK_X.
        assertEquals(java.awt.event.KeyEvent.VK_X, new ActionString(b, "exit").getMnemonic());
        ActionString plain = new ActionString(b, "plain");
        assertEquals("Close", plain.getString());
        // Without an ampersand the text is kept whole and the mnemonic is 0.
        assertEquals(0, plain.getMnemonic());
        assertEquals("missing", new ActionString(null, "missing").getString());
    }

    /** A label, title, button or message whose text is only its key in words ("Ok btn", "Error title"). */
    @Test
    public void noBundleValueMerelyRepeatsItsKey() throws IOException {
        // Last key words that mark text shown to the user; only keys ending in one of these are
        // checked.
        List<String> suffixes = Arrays.asList("lbl", "btn", "button", "label", "title", "msg", "message",
            "menu", "tab", "text", "step", "explain", "detail", "header", "about", "name", "warning",
            "summary", "desc", "description");
        List<String> found = new ArrayList<>();
        List<Path> files;
        // Walks at most 12 levels below the working directory and keeps the property files under a
        // src/main folder.
        try (Stream<Path> s = Files.walk(Paths.get("."), 12)) {
            files = s.filter(f -> f.toString().endsWith(".properties")
                && f.toString().contains("src" + File.separator + "main")).collect(Collectors.toList());
        }
        for (Path f : files) {
            Properties p = new Properties();
            try (InputStream in = new FileInputStream(f.toFile())) {
                p.load(in);
            }
            for (String key : p.stringPropertyNames()) {
                String value = p.getProperty(key).trim();
                // Splits camel case before taking words, so okBtn and ok_btn both give [ok, btn].
                List<String> k = words(key.replaceAll("([a-z0-9])([A-Z])", "$1 $2"));
                // Flags a key of two or more words that ends in a suffix when the value, with its
                // {n} placeholders removed, has the same words; a value ending in a colon is
                // skipped. For example, okBtn=Ok btn is flagged, but nameLabel=Name label: is not.
                if (k.size() >= 2 && suffixes.contains(k.get(k.size() - 1)) && !value.endsWith(":")
                    && k.equals(words(value.replaceAll("\\{\\d\\}", "")))) {
                    found.add(f + ": " + key + "=" + value);
                }
            }
        }
        // Comparing the joined list with an empty string makes a failure print every offending
        // file, key and value.
        assertEquals("", String.join("\n", found));
    }

    /**
     * Every id a built provider or adapter logs (its "LM_…" and "SNMPA_…" literals outside comments
     * and exception keys; not LM_DETAIL, the mark of a record without a detail id, nor the ids of
     * constant declarations) has a text in the log bundle a file of its folder names, else LogMessages.
     */
    @Test
    public void everyLogIdOfTheBuiltProvidersHasAText() throws IOException {
        // Source paths that pom.xml excludes are skipped.
        List<String> excluded = pomExcludes();
        // Matches a quoted LM_ or SNMPA_ id, except one right after Exception( and except exactly
        // LM_DETAIL; group 1 is the id without its quotes.
        Pattern id = Pattern.compile("(?<!Exception\\()\"((?:LM|SNMPA)_(?!DETAIL\")[A-Z0-9_]+)\"");
        // Matches a quoted class name in the com.sun.wbem.utility.log package, taken as the bundle
        // a folder's files log with.
        Pattern own = Pattern.compile("\"(com\\.sun\\.wbem\\.utility\\.log\\.\\w+)\"");
        Set<String> missing = new TreeSet<>();
        for (String part : new String[] {"solarisprovider", "utility", "cimom/adapters", "snmpprovider"}) {
            List<Path> files;
            try (Stream<Path> s = Files.walk(Paths.get("src/main/java/com/sun/wbem", part))) {
                files = s.filter(f -> f.toString().endsWith(".java")).collect(Collectors.toList());
            }
            for (Path f : files) {
                String name = f.toString().replace(File.separatorChar, '/');
                if (excluded.stream().anyMatch(name::endsWith)) {
                    continue;
                }
                List<String> lines = Files.readAllLines(f, StandardCharsets.ISO_8859_1);
                // The default bundle, used when no file in the same folder names another.
                String bundle = "com.sun.wbem.utility.log.LogMessages";
                // Reads every file of the same folder, this one included; files elsewhere are
                // matched against an empty string, so they never change the bundle.
                for (Path g : files) {
                    Matcher b = own.matcher(g.getParent().equals(f.getParent())
                        ? new String(Files.readAllBytes(g), StandardCharsets.ISO_8859_1) : "");
                    // Only the first log class name in a file counts, and it replaces the bundle
                    // only when it is not LogMessages, so the last such file in walk order wins.
                    bundle = b.find() && !b.group(1).endsWith(".LogMessages") ? b.group(1) : bundle;
                }
                for (String line : lines) {
                    // Lines that start as a comment, or that declare a static final constant, are
                    // matched as empty, so their ids are not checked.
                    Matcher m = id.matcher(line.trim().matches("(//|/\\*|\\*|.*static final).*") ? "" : line);
                    while (m.find()) {
                        String text = text(bundle, m.group(1));
                        // An id with no text, or whose text is only the id itself, counts as
                        // missing.
                        if (text == null || text.trim().equals(m.group(1))) {
                            missing.add(m.group(1) + " " + f.getFileName());
                        }
                    }
                }
            }
        }
        assertEquals("", String.join("\n", missing));
    }

    /**
     * Every key a built exception is thrown with (new X("KEY", …) outside comments) is in the bundle
     * that X, or the nearest class above it here, names. VException's own family is left out: its
     * catchers set the bundle its keys are read from.
     */
    @Test
    public void everyKeyAnExceptionIsThrownWithIsInTheBundleItsClassNames() throws IOException {
        List<String> excluded = pomExcludes();
        Map<String, String> sources = new HashMap<>();
        // Group 1 takes a whole string literal, matched possessively, so comment markers inside
        // strings survive; block and line comments match without group 1 and are replaced by
        // nothing.
        Pattern comment = Pattern.compile("(\"(?:\\\\.|[^\"\\\\\\n])*+\")|/\\*(?s:.*?)\\*/|//[^\\n]*");
        List<String> roots = new ArrayList<>(List.of("src/main/java"));
        // Each <source> entry in pom.xml adds a source root beside src/main/java.
        for (Matcher root = Pattern.compile("<source>([^<]+)</source>").matcher(pom()); root.find(); ) {
            roots.add(root.group(1));
        }
        for (String root : roots) {
            List<Path> files;
            try (Stream<Path> s = Files.walk(Paths.get(root))) {
                files = s.filter(f -> f.toString().endsWith(".java")).collect(Collectors.toList());
            }
            for (Path f : files) {
                String name = f.toString().replace(File.separatorChar, '/');
                if (excluded.stream().noneMatch(name::endsWith)) {
                    // ISO-8859-1 maps every byte to a character, so no file fails to decode.
                    String text = comment.matcher(new String(Files.readAllBytes(f), StandardCharsets.ISO_8859_1))
                        .replaceAll("$1");
                    Matcher pkg = Pattern.compile("package\\s+([\\w.]+)\\s*;").matcher(text);
                    String simple = f.getFileName().toString().replace(".java", "");
                    // Sources are keyed by fully qualified name, or by the simple name when no
                    // package statement is found.
                    sources.put(pkg.find() ? pkg.group(1) + "." + simple : simple, text);
                }
            }
        }
        // Matches a new …Exception whose first argument is an uppercase key holding an underscore;
        // group 1 is the class and group 2 the key.
        Pattern thrown = Pattern.compile("new\\s+(\\w+Exception)\\s*\\(\\s*\"([A-Z][A-Z0-9]*_[A-Z0-9_]+)\"");
        // Matches a quoted bundle name under com.sun or javax.sun whose last part ends in
        // Exceptions, Messages or Resources.
        Pattern named = Pattern.compile("\"((?:com|javax)\\.sun\\.[\\w.]+\\.\\w*(?:Exceptions|Messages|Resources))\"");
        Set<String> missing = new TreeSet<>();
        for (Map.Entry<String, String> e : sources.entrySet()) {
            Matcher m = thrown.matcher(e.getValue());
            while (m.find()) {
                String bundle = null;
                // Climbs from the thrown class through its superclasses and takes the first bundle
                // any of them names. It stops at a class that is not among the scanned sources,
                // one that cannot be resolved, or VException.
                for (String c = resolve(m.group(1), e.getKey(), sources); bundle == null && c != null
                        && sources.containsKey(c) && !c.equals("com.sun.management.viper.VException"); ) {
                    Matcher n = named.matcher(sources.get(c));
                    // Reads the superclass's simple name from this class's extends clause,
                    // qualified or not, so it can be resolved against this class's source.
                    Matcher up = Pattern.compile("class\\s+" + c.substring(c.lastIndexOf('.') + 1)
                        + "\\s+extends\\s+(?:[\\w.]+\\.)?(\\w+)").matcher(sources.get(c));
                    bundle = n.find() ? n.group(1) : null;
                    c = up.find() ? resolve(up.group(1), c, sources) : null;
                }
                // Keys of classes that name no bundle are not checked; a found bundle lacking the
                // key is reported together with the throwing class.
                if (bundle != null && text(bundle, m.group(2)) == null) {
                    missing.add(bundle + " " + m.group(2) + " (" + e.getKey() + ")");
                }
            }
        }
        assertEquals("", String.join("\n", missing));
    }

    @Test
    public void anOlderApiErrorReadsTheBundleItsClassNamesElseGivesItsIdAndValues() {
        // A known key reads its text from the class's bundle; an unknown one falls back to the
        // key, a colon and the values.
        assertEquals("Enter a directory name for the log files.",
            new com.sun.wbem.apps.logviewer.AdminLogException("EXDIR_NAME_EMPTY").getLocalizedMessage());
        assertEquals("NO_SUCH_KEY: Log.1",
            new com.sun.wbem.apps.logviewer.AdminLogException("NO_SUCH_KEY", "Log.1").getLocalizedMessage());
        assertEquals("CIM_ERR_NOT_FOUND: Solaris_Disk",
            new com.sun.wbem.cim.CIMException("CIM_ERR_NOT_FOUND", "Solaris_Disk").getLocalizedMessage());
    }

    /** The class a simple name in a source stands for: imported by name, of its package, or of a package it imports whole. */
    private static String resolve(String simple, String user, Map<String, String> sources) {
        String text = sources.get(user);
        // An import that names the class exactly is tried first.
        Matcher named = Pattern.compile("import\\s+([\\w.]+\\." + simple + ")\\s*;").matcher(text);
        if (named.find()) {
            return named.group(1);
        }
        // The same package comes next: the user's name up to its last dot, plus the simple name.
        // For a user with no package the prefix is empty, so the simple name itself is looked up.
        String local = user.substring(0, user.lastIndexOf('.') + 1) + simple;
        if (sources.containsKey(local)) {
            return local;
        }
        // Last, wildcard imports are tried in source order; the first package holding a scanned
        // class of that name wins, else the result is null.
        Matcher whole = Pattern.compile("import\\s+([\\w.]+)\\.\\*\\s*;").matcher(text);
        while (whole.find()) {
            if (sources.containsKey(whole.group(1) + "." + simple)) {
                return whole.group(1) + "." + simple;
            }
        }
        return null;
    }

    private static String text(String bundle, String key) {
        try {
            // getBundle throws MissingResourceException for an unknown bundle, and getString
            // throws it for an unknown key; both give null here.
            return ResourceBundle.getBundle(bundle).getString(key);
        } catch (java.util.MissingResourceException e) {
            return null;
        }
    }

    private static String pom() throws IOException {
        // Read relative to the working directory, so the scanning tests need the project root as
        // their working directory.
        return new String(Files.readAllBytes(Paths.get("pom.xml")), StandardCharsets.UTF_8);
    }

    private static List<String> pomExcludes() throws IOException {
        List<String> excluded = new ArrayList<>();
        // Collects only the exclude entries ending in .java; callers match them against the end of
        // each source path.
        Matcher x = Pattern.compile("<exclude>([^<]+\\.java)</exclude>").matcher(pom());
        while (x.find()) {
            excluded.add(x.group(1));
        }
        return excluded;
    }

    private static List<String> words(String s) {
        List<String> w = new ArrayList<>();
        // Lowercases the text and splits it on any run of characters other than letters and
        // digits, dropping empty pieces; "Ok btn:" gives [ok, btn].
        for (String part : s.toLowerCase().split("[^a-z0-9]+")) {
            if (!part.isEmpty()) {
                w.add(part);
            }
        }
        return w;
    }
}
