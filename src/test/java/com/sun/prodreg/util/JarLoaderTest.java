/*
 * Builds a jar whose main starts a thread and returns at once; the thread loads a second class
 * from the jar 300 ms later. The test runs it through JarLoader and checks that this late load
 * works, using a system property as the result channel.
 */
package com.sun.prodreg.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.tools.ToolProvider;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JarLoaderTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** A program whose main returns while a thread it started still loads a class from the jar. */
    @Test public void threadsOfTheProgramLoadClassesAfterMainReturns() throws Exception {
        File src = tmp.newFolder();
        // The thread sleeps 300 ms, then stores JarTryLater's toString result, or the exception it
        // hit, in the system property "jartry".
        Files.writeString(new File(src, "JarTryMain.java").toPath(), "public class JarTryMain {"
            + " public static void main(String[] a) { new Thread(() -> { try { Thread.sleep(300);"
            + " System.setProperty(\"jartry\", new JarTryLater().toString()); } catch (Throwable e) {"
            + " System.setProperty(\"jartry\", e.toString()); } }).start(); } }");
        Files.writeString(new File(src, "JarTryLater.java").toPath(),
            "public class JarTryLater { public String toString() { return \"loaded\"; } }");
        // The system Java compiler returns 0 on success, with the classes written into the same
        // folder.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", src.getPath(),
            src + "/JarTryMain.java", src + "/JarTryLater.java"));
        File jar = tmp.newFile("try.jar");
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(jar))) {
            // Only the .class files are added, at the jar's root, with no manifest.
            for (File f : src.listFiles((d, n) -> n.endsWith(".class"))) {
                z.putNextEntry(new ZipEntry(f.getName()));
                z.write(Files.readAllBytes(f.toPath()));
            }
        }
        new JarLoader(jar.getPath(), "JarTryMain", new String[0]);
        // Polls up to 50 times at 100 ms, about 5 seconds in all, until the thread has set the
        // property.
        for (int i = 0; i < 50 && System.getProperty("jartry") == null; i++)
            Thread.sleep(100);
        assertEquals("loaded", System.getProperty("jartry"));
    }
}
