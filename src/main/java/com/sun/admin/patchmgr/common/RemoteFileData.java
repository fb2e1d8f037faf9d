package com.sun.admin.patchmgr.common;

/**
 * Holds remote file data from remote file system.
 *
 */
public class RemoteFileData {

    /**
     * No setters exist, so the fields are fixed once constructed.
     */
    private String name;
    private String parent;
    private boolean isDirectory;

    /**
     * Constructor
     *
     * @param parent        parent directory.
     * @param name          directory name.
     * @param isDirectory   directory indication.
     */
    public RemoteFileData(String parent, String name, boolean isDirectory) {
        this.name = name;
        this.parent = parent;
        this.isDirectory = isDirectory;
    }

    /**
     * Return the name of file.
     *
     * @return name of file.
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the name of the parent directory.
     *
     * @return name of parent directory.
     */
    public String getParent() {
        return parent;
    }

    /**
     * Indicates if the remote file is a directory.
     *
     * @return boolean value on directory indication.
     */
    public boolean isDirectory() {
        return isDirectory;
    }

    /**
     * Prints the file data to standard output.
     *
     */
    public void print() {
        // Writes to standard output, not to a log.
        System.out.println("*************************************");
        System.out.println("name: " + name);
        System.out.println("parent: " + parent);
        System.out.println("isDirectory: " + isDirectory);
        System.out.println("*************************************");
    }
}
