/*
 * Serializable value holder for one remote file entry: its parent, name and directory flag are set
 * once by the constructor and only read back through getters.
 */
package com.sun.wbem.solarisprovider.fsmgr.common;

import java.io.Serializable;

public class FsMgrRemoteFile implements Serializable {

    private String name;
    private String parent;
    private boolean isDirectory;

    /**
     * The parent comes first here, before the name.
     */
    public FsMgrRemoteFile(String input_parent, String input_name, boolean input_dir) {
        name = input_name;
        parent = input_parent;
        isDirectory = input_dir;
    }

    public String getName() {
        return(name);
    }

    public String getParent() {
        return(parent);
    }

    public boolean isDirectory() {
        return(isDirectory);
    }

    public void print() {
    }

}
