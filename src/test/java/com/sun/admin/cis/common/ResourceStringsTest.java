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
import java.util.List;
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
        ResourceBundle b = new java.util.ListResourceBundle() {
            protected Object[][] getContents() {
                return new Object[][] {{"open", "&Open"}, {"plain", "Close"}};
            }
        };
        ActionString open = new ActionString(b, "open");
        assertEquals("Open", open.getString());
        assertEquals('O', open.getMnemonic());
        ActionString plain = new ActionString(b, "plain");
        assertEquals("Close", plain.getString());
        assertEquals(0, plain.getMnemonic());
        assertEquals("missing", new ActionString(null, "missing").getString());
    }

    /** A label, title, button or message whose text is only its key in words ("Ok btn", "Error title"). */
    @Test
    public void noBundleValueMerelyRepeatsItsKey() throws IOException {
        List<String> suffixes = Arrays.asList("lbl", "btn", "button", "label", "title", "msg", "message",
            "menu", "tab", "text", "step", "explain", "detail", "header", "about", "name", "warning",
            "summary", "desc", "description");
        List<String> found = new ArrayList<>();
        List<Path> files;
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
                List<String> k = words(key.replaceAll("([a-z0-9])([A-Z])", "$1 $2"));
                if (k.size() >= 2 && suffixes.contains(k.get(k.size() - 1)) && !value.endsWith(":")
                    && k.equals(words(value.replaceAll("\\{\\d\\}", "")))) {
                    found.add(f + ": " + key + "=" + value);
                }
            }
        }
        assertEquals("", String.join("\n", found));
    }

    /** Every id a built provider logs (its "LM_<digits>" literals outside comments and exception keys) has a text in 021's LogMessages. */
    @Test
    public void everyLogIdOfTheBuiltProvidersHasAText() throws IOException {
        Properties texts = new Properties();
        try (InputStream in = new FileInputStream(
                "021_wbem/src/main/resources/com/sun/wbem/utility/log/LogMessages.properties")) {
            texts.load(in);
        }
        List<String> excluded = new ArrayList<>();
        Matcher x = Pattern.compile("<exclude>([^<]+\\.java)</exclude>")
            .matcher(new String(Files.readAllBytes(Paths.get("pom.xml")), StandardCharsets.UTF_8));
        while (x.find()) {
            excluded.add(x.group(1));
        }
        Pattern id = Pattern.compile("(?<!Exception\\()\"(LM_\\d+)\"");
        Set<String> missing = new TreeSet<>();
        for (String part : new String[] {"021_wbem", "050_snmpprovider", "052_solarisprovider",
                "053_solarisprovider", "055_usermgr"}) {
            List<Path> files;
            try (Stream<Path> s = Files.walk(Paths.get(part, "src", "main", "java"))) {
                files = s.filter(f -> f.toString().endsWith(".java")).collect(Collectors.toList());
            }
            for (Path f : files) {
                String name = f.toString().replace(File.separatorChar, '/');
                if (excluded.stream().anyMatch(name::endsWith)) {
                    continue;
                }
                for (String line : Files.readAllLines(f, StandardCharsets.ISO_8859_1)) {
                    Matcher m = id.matcher(line.trim().matches("(//|/\\*|\\*).*") ? "" : line);
                    while (m.find()) {
                        String text = texts.getProperty(m.group(1));
                        if (text == null || text.trim().equals(m.group(1))) {
                            missing.add(m.group(1) + " " + f.getFileName());
                        }
                    }
                }
            }
        }
        assertEquals("", String.join("\n", missing));
    }

    private static List<String> words(String s) {
        List<String> w = new ArrayList<>();
        for (String part : s.toLowerCase().split("[^a-z0-9]+")) {
            if (!part.isEmpty()) {
                w.add(part);
            }
        }
        return w;
    }
}
