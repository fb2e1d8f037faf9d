/*
 * Stand-in for the patch analysis library's (PatchPro's) entry point: a model over the patch
 * source the properties name, refused when that source can't be reached.
 */
package com.sun.patchpro.model;

import com.sun.patchpro.server.FileSystemPatchServiceProviderException;
import com.sun.patchpro.server.ServerPatchServiceProviderException;

import java.io.File;

public class PatchProAccessor {

    public PatchPro getPatchPro() throws PatchProException {
        String source = PatchProProperties.getInstance().getProperty(PatchProModel.SOURCE);
        File dir = new File(source);
        if (!dir.exists()) {
            throw new PatchProException("Patch source " + source + " not found",
                "Set " + PatchProModel.SOURCE, new ServerPatchServiceProviderException(3, source));
        }
        if (!dir.isDirectory() || !dir.canRead()) {
            throw new PatchProException("Patch source " + source + " is no readable directory",
                "Set " + PatchProModel.SOURCE, new FileSystemPatchServiceProviderException(source));
        }
        return new PatchProModel(dir);
    }
}
