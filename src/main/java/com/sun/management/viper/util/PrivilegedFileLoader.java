package com.sun.management.viper.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.PrivilegedAction;

/**
 * This class is intended for use by privileged actions that are run
 * via AccessController.doPrivileged() with a single String parameter,
 * the file to be loaded and a Class object of the object that is using
 * the file, that can serve as a classloader reference for getting the
 * InputStream to read from.
 *
 */

public class PrivilegedFileLoader implements PrivilegedAction {

    /**
     * Both fields must be set through setParams before run; with a null fileClass the exception is
     * printed and run returns null.
     */
    protected Class fileClass = null;
    protected String fileName = null;

    public PrivilegedFileLoader() {
    }

    /**
     * Run the action. Obtain the InputStream of the file to be
     * loaded using the class of the object referencing the file.
     * Convert the InputStream to a byte[] and return it.
     *
     * @return an array containing the contents of the file
     *
     */
    public Object run() {
        byte[] file = null;

        try {
            // A fileName without a leading slash is resolved relative to the package of fileClass.
            InputStream is = fileClass.getResourceAsStream(fileName);
            if (is != null) {
                try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                int c;
                // read() gives 0 to 255 per byte and -1 only at end of stream, so the >= 0 test
                // keeps zero bytes.
                while ((c = is.read()) >= 0) {
                    baos.write(c);
                }
                file = baos.toByteArray();
                } finally {
                    is.close();
                }
            }
        } catch (Exception e) {
            // on failure the file stays null
            System.err.println(e);
        }

        // Null means the resource was not found or reading threw.
        return file;

    } // run();

    /**
     * Set the name of the file to be loaded by this action.
     *
     * @param fileName  the full path name of the file to be loaded.
     * @param fileClass the class used to locate the file as a resource
     */
    public void setParams(String fileName, Class fileClass) {

        this.fileName = fileName;
        this.fileClass = fileClass;

    } // setParams()

} // PrivilegedFileLoader
