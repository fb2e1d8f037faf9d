/*
 * Stand-in for the patch analysis library's (PatchPro's) failure of a patch source on the file
 * system: the source names something that is not a readable directory.
 */
package com.sun.patchpro.server;

public class FileSystemPatchServiceProviderException extends Exception {
    public FileSystemPatchServiceProviderException(String msg) {
        super(msg);
    }
}
