/*
 * Loads classes from one jar file, caching each defined class by name, and falls back to the
 * system loader for names the jar lacks. loadClass turns a class name into an entry path through
 * loadClassData, reads that entry's bytes and defines the class once. Later requests for the same
 * name come from the cache, and the synchronized method guards that shared map.
 */
package com.sun.smartcard.gui.server;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

public class JarClassLoader extends ClassLoader {
    /**
     * Maps a class name to the Class this loader defined for it, so no name is defined twice.
     */
    private Hashtable cache = new Hashtable();
    private JarFile jarfile;

    public JarClassLoader(File jarfilepath) throws IOException {
        super();
        jarfile = new JarFile(jarfilepath);
    }

    public JarClassLoader(String jarfilepath) throws IOException {
        this(new File(jarfilepath));
    }

    public synchronized Class loadClass(String name, boolean resolve) throws ClassNotFoundException {
        // Check the cache of classes.
        Class clazz = (Class)cache.get(name);
        if (clazz == null) {
            byte[] data = loadClassData(name);
            if (data != null) {
                // Caching before resolving means a later call returns the same Class without
                // defining it again.
                cache.put(name, clazz = defineClass(name, data, 0, data.length));
                if (resolve && clazz != null) {
                    resolveClass(clazz);
                }
            }
            else {
                // not in the jar, fall back to the system loader.
                clazz = findSystemClass(name);
            }
        }

        if (clazz == null) {
            throw new ClassNotFoundException(name);
        }

        return clazz;
    }

    private byte[] loadClassData(String name) throws ClassNotFoundException {
        String path = "";
        // Each '.' becomes '/', so "a.b.C" looks up the entry "a/b/C.class".
        for (int i = 0; i < name.length(); ++i) {
            path += (name.substring(i, i+1).equals(".") ? "/" : name.substring(i, i+1));
        }
        // now have path to class
        ZipEntry target = jarfile.getEntry(path+".class");
        if (target == null) {
            return null;
        }

        // from the ZipEntry reference within the .jar file,
        // read the raw byte data for the class compile definition,
        // one byte at a time.
        byte[] buffer = new byte[1];
        byte[] data = null;
        try {
            long bytecount;
            // An entry whose size is unknown (-1) or 0 gives null. loadClass then falls back to
            // the system loader instead of defining it.
            if ((bytecount = target.getSize()) > 0) {
                data = new byte[(int)bytecount];
                // The stream is closed in the finally block even when a read throws, and the
                // IOException becomes a ClassNotFoundException.
                InputStream input = jarfile.getInputStream(target);
                try {
                for (int index = 0; index < bytecount; ++index) {
                    int read;
                    if ((read = input.read(buffer, 0, 1)) == -1) {
                        break;
                    }
                    data[index] = buffer[0];
                }
                } finally {
                    input.close();
                }
            }
        }
        catch (IOException e) {
            // convert to ClassNotFound exception
            throw new ClassNotFoundException(name);
        }

        return data;
    }

}
