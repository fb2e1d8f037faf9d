package com.sun.prodreg.util;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

    // This loader loads classes from a JAR file when the system
    // class loader cannot find them. It also allows you to run a
    // program from the JAR file.
    public class JarLoader extends ClassLoader {
        /**
         * Constructing this loader runs a program at once. The jar stays open after that program's
         * main returns, as threads it started may still load classes from it; finalize closes it.
         */
        private ZipFile zipFile;

        private Hashtable classCache;

        public JarLoader(String filename, String mainClass, String[] args) throws IOException, ClassNotFoundException, InvocationTargetException, IllegalAccessException, NoSuchMethodException {
                zipFile = new ZipFile(filename);
                runJarProgram(mainClass, args);
        }

        /**
         * Turns a checked lookup failure into an Error so the lookup can sit inside an expression.
         */
        static Class loadClassOrFail(String name) {
            try {
                return Class.forName(name);
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
        }
        
        private void cleanup() throws IOException {
                zipFile.close();
                zipFile = null;

                if (classCache != null) {
                        classCache.clear();
                        classCache = null;
                }
        }

        protected void finalize() throws IOException {
                cleanup();
        }

        //
        // ClassLoader method:
        //

        protected Class loadClass(String className, boolean resolve) throws ClassNotFoundException {
                // Try system classes first.
                try {
                        // Because the system loader is asked first, a class present on both paths
                        // always comes from the system class path.
                        return findSystemClass(className);
                } catch (ClassNotFoundException cnfe) {
                }

                if (classCache == null) {
                        classCache = new Hashtable();
                }

                // The cache keeps each name defined only once by this loader, since a second
                // defineClass for the same name fails.
                Class cached = (Class)classCache.get(className);
                if (cached != null) {
                        return cached;
                }

                Class theClz = null;

                theClz = loadIn(className);

                if (resolve) {
                    resolveClass(theClz);
                }

                classCache.put(className, theClz);

                return theClz;
        }

        private Class loadIn(String className) throws ClassNotFoundException {
                String newFilename = className.replace('.', '/') + ".class";

                ZipEntry zipEntry = zipFile.getEntry(newFilename);

                if (zipEntry == null) {
                        throw new ClassNotFoundException("ClassNotFound in jar file " + zipFile + ": " + className);
                }

                // getSize() is -1 when the size is unknown, and 16 KB is guessed then. The buffer
                // always has 1000 spare bytes, and it grows once fewer than 500 bytes remain free.
                // For example, size 2000 gives a 3000-byte buffer, which grows to 5000 bytes once
                // pos passes 2500.
                int max = (int)zipEntry.getSize();
                if (max < 0) {
                        max = 0x4000;   // 1024*16
                }
        
                byte[] buf = new byte[max+1000];
                int got, pos = 0;
                try {
                        InputStream iS = zipFile.getInputStream(zipEntry);
                        try {

                        while ((got = iS.read(buf, pos, buf.length-pos)) >= 0) {
                                pos += got;

                                if (pos > buf.length-500) {
                                        // Gotta buffer more to read for sure
                                        max += buf.length;
                                        byte[] newBuf = new byte[max];
                                        System.arraycopy(buf, 0, newBuf, 0, pos);
                                        buf = newBuf;
                                }
                        }

                        } finally {
                        iS.close();
                        }
                 } catch (IOException ioe) {
                        throw new ClassNotFoundException("Error reading class " + className +
                                                " from " + zipFile + " at offset " + pos + ":" + ioe.toString());
                 }
                
                // Only the pos bytes actually read are defined, not the spare buffer space.
                return defineClass(className, buf, 0, pos);
        }

        static Class stringArrayClass; // = array of Strings

        // Find main() method, possibly with your args and invoke it via reflection.
        // The jar is not cleaned up when it returns: the program's other threads may
        // still need classes from it. finalize cleans up once the loader is unreachable.
        private void runJarProgram(String className, String[] args) throws IOException, ClassNotFoundException, InvocationTargetException, IllegalAccessException, NoSuchMethodException {
            // main is found by its String[] signature, and the String[] class is looked up once
            // and then kept in the static field.
            loadClass(className).getDeclaredMethod("main",
                 new Class[] {stringArrayClass != null
                    ? stringArrayClass
                    : (stringArrayClass = loadClassOrFail("[Ljava.lang.String;"))}).invoke(null, new Object[] {args});
        }
}
