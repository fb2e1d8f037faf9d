package com.sun.wbem.solarisprovider.patch;

import com.sun.patchpro.host.ReadOnlyHost;
import com.sun.patchpro.patch.NoSuchPatchException;
import com.sun.patchpro.patch.Patch;
import com.sun.patchpro.patch.PatchID;
import com.sun.patchpro.patch.PatchList;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.wbem.client.Debug;

/**
 * The PProUtil.java class is the downloads patch utility class.
 * 
 * The <i>PProUtil.java</i> class recovers the available IDs from the PatchList
 * passed into it and constructs a vector object. This object then has 
 * each of the IDs in string format.
 */
public class PProUtil {

    public static final String DEF_DOWNLOAD_DIR = "/var/tmp/ppro-patches";
    public static final String VAR_TMP = "/var/tmp";

    private static final String JAR_EXT = ".jar";

    private static final String README_FILE = "README";

    private static final String PKGINFO_FILE = "pkginfo";

    private static final String DIPATCH_FILE = ".diPatch";

    //Executable bits should be set for jar entries with
    //following names.
    private static final String EXECUTABLES[] = { "prepatch",
                                                  "prePatch",
                                                  "postpatch",
                                                  "prebackout",
                                                  "postbackout",
                                                  "installpatch",
                                                  "backoutpatch",
                                                  "download32",
                                                  "download64",
                                                  "download",
                                                  "install",
                                                  "install_patch",
                                                  "t3.sh",
                                                  "t4.sh" };

    //Non-priviledged readable bits should be set for jar entries with
    //following names.
    private static final String NONPRIV_READABLES[] = { "checkinstall",
	                                                "request",
                                                        "patch_checkinstall"};

    /**
     * Entry names starting with one of these prefixes are skipped, such as the jar manifest and
     * signature files under META-INF/.
     */
    private static final String NOT_CONTENT[] = { "META-INF/",
                                                  ".file_attributes.SunOS",
                                                  ".file_attributes.linux" };

    /**
     * The <i>extractSignedPatches</i> method calls the <i>unjarFiles</i>
     * method for each patch in the patch list.
     * @param pl PatchList object
     * @param targetDir Directory in which to place the extracted files.
     * @exception PatchException Thrown when exception extracting files.
     */ 
    protected static void extractSignedPatches(PatchList pl, String targetDir)
                     throws PatchException {
        try{
            Patch patch = null;
            String patchID = "";
            // A null list is treated as empty, so nothing is extracted.
            int plSize = ((pl != null)? pl.size() : 0);
            //unjar loop
            for (int i = 0; i < plSize; i++) {
                patch = pl.getPatchAt(i);
                patchID = patch.getPatchID().getPatchID();
                // Each jar is read from the download directory and extracted into targetDir,
                // then deleted.
                unjarFiles(DEF_DOWNLOAD_DIR, targetDir, patchID, true);
            }
        } catch (PatchException pex) {
            // A PatchException passes through unchanged. Only other exceptions are logged and
            // wrapped.
            throw pex;
        } catch (Exception ex) {
            if (PPro.provUtil != null)
                PPro.provUtil.writeLog(2,ex);
            throw new PatchException(ex.getLocalizedMessage());
        }

    }

    /**
     * The <i>copySignedPatches</i> method copies the jar of each patch in
     * the patch list from the download directory into the target directory.
     * @param pl PatchList object
     * @param targetDir Directory in which to place the jar files.
     * @exception PatchException Thrown when a jar can't be copied.
     */
    protected static void copySignedPatches(PatchList pl, String targetDir)
                     throws PatchException {
        try {
            int plSize = ((pl != null)? pl.size() : 0);
            for (int i = 0; i < plSize; i++) {
                String jar = pl.getPatchAt(i).getPatchID().getPatchID() + JAR_EXT;
                File from = new File(DEF_DOWNLOAD_DIR, jar);
                // A jar that was not downloaded is not copied.
                if (from.exists())
                    Files.copy(from.toPath(), new File(targetDir, jar).toPath(),
                               StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (Exception ex) {
            if (PPro.provUtil != null)
                PPro.provUtil.writeLog(2,ex);
            throw new PatchException(ex.getLocalizedMessage());
        }
    }

    /**
     * The file that keeps the last analyzed host between operations.
     */
    private static final File HOST_FILE = new File(VAR_TMP, "ppro-host.ser");

    /**
     * Whether a host was serialized by an earlier operation.
     */
    protected static boolean isHostSerialized() {
        return HOST_FILE.exists();
    }

    /**
     * The host serialized by an earlier operation, or null if it can't be read.
     */
    protected static ReadOnlyHost getSerializedHost() {
        try {
            if (!Files.getOwner(HOST_FILE.toPath(), LinkOption.NOFOLLOW_LINKS).getName()
                    .equals(System.getProperty("user.name")))
                return null;
        } catch (Exception ex) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(HOST_FILE))) {
            return (ReadOnlyHost)in.readObject();
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Keeps the analyzed host for later operations; a host that can't be written is not kept.
     */
    protected static void setSerializedHost(ReadOnlyHost host) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(HOST_FILE))) {
            out.writeObject(host);
        } catch (Exception ex) {
            HOST_FILE.delete();
        }
    }

    /**
     * Extract the patch metadata files (.diPatch, pkginfo and the patch
     * README) from the jar file in the staging area.
     *
     * @param sourceDir is the staging area for the JAR files
     * @param targetDir is the directory where the files are extracted.
     * @param patchId is the patch id used to derive the name of the jar file.
     *
     * @exception PatchException is thrown on error extracting files. If the
     *            jar file is not located, the method returns without action.
     */
    static void extractPatchInfoFiles(String sourceDir, String targetDir, 
                                      String patchId)
                                      throws PatchException {

        //patch jar file name generation
        String patchJar = sourceDir
                          + File.separator
                          + patchId 
                          + JAR_EXT;
        // A missing jar is not an error. The method returns without extracting.
        File patchJarFile = new File(patchJar);
        if (!patchJarFile.exists())
            return;
        //file io
        FileOutputStream fout = null;
        InputStream is = null;
        // One 16 KB copy buffer serves every entry.
        byte[] buffer = new byte[16384];
        JarFile jf = null;
        try {
            // The jar is opened with verification off, so signatures are not checked while
            // reading.
            jf = new JarFile(patchJarFile, false);
            //extract the contents to target dir
            Enumeration entries = jf.entries();
            while (entries.hasMoreElements()) {
                JarEntry je = (JarEntry)entries.nextElement();
                String entryName = je.getName();
                // Only metadata entries are taken: names ending in .diPatch, pkginfo or
                // README.<patchId>, so patch ID P takes README.P. Matching is by suffix, so these
                // entries may sit in any subdirectory.
                if (isContent(entryName) &&
                    (entryName.endsWith(DIPATCH_FILE) ||
                     entryName.endsWith(PKGINFO_FILE) ||
                     entryName.endsWith(README_FILE + "." + patchId))) {

                    //construct target location
                    String jarEntryFileName = targetDir
                                              + File.separator
                                              + entryName;
                    //get the parent dir 
                    File jarEntryF = new File(jarEntryFileName);
                    // The canonical path of each entry must stay inside targetDir. An entry such
                    // as ../x resolves outside it, and the IOException stops the whole extraction.
                    if (!isWithinDir(targetDir, jarEntryF))
                        throw new IOException("Invalid jar entry: "
                                              + entryName);
                    if (je.isDirectory()) {
                        //create them if not already there
                        if (!jarEntryF.exists())
                            jarEntryF.mkdirs();
                    } else {
                        //create them if not already there
                        File jarEntryParentF = jarEntryF.getParentFile();
                        if (jarEntryParentF != null)
                            jarEntryParentF.mkdirs();
                        //create the file
                        if (!jarEntryF.exists())
                            jarEntryF.createNewFile();
                        //extract the file
                        fout = new FileOutputStream(jarEntryFileName);
                        is = jf.getInputStream(je);
                        int bytesread = 0;
                        while ((bytesread = is.read(buffer, 0, buffer.length))
                                                  != -1) {
                            fout.write(buffer, 0, bytesread);
                        }
                        //close file io
                        is.close();
                        // Streams are closed here on success. The finally block closes them only
                        // when an exception left them open, and the fields are set to null below
                        // so nothing is closed twice.
                        fout.close();
                        //we may need to set readable
                        if (isNonprivReadable(je.getName()))
                            setReadable(jarEntryFileName);
                    }
                    //set to null
                    jarEntryF = null;
                    is = null;
                    fout = null;
                }
            }
        } catch (java.io.IOException ex) {
            // Every IOException, including a rejected entry name, is reported as EXM_DL_PROCESSING
            // with the patch ID, source directory and cause.
            throw new PatchException(
                         "EXM_DL_PROCESSING", 
                         patchId,
                         sourceDir,
                         ex.getLocalizedMessage());
        } finally {
            if (is != null)
                try {
                    is.close();
                } catch (Exception e) {}
            if (fout != null)
                try {
                    fout.close();
                } catch (Exception e) {}
            if (jf != null)
                try {
                    jf.close();
                } catch (Exception e) {}
        }

    }

    /**
     * Extract the files from the jar file in the staging area.
     *
     * You may pass the last argument, deleteJar, as true in which case the
     * jar files are deleted from the staging area. If you pass false, the files
     * are left there.
     *
     * @param sourceDir is the staging area for the JAR files
     * @param targetDir is the directory where the files are extracted.
     * @param patchId is the patch id used to derive the name of the jar file.
     * @param deleteJar whether to delete the jar file after extraction
     *
     * @exception PatchException is thrown on error extracting files. If the
     *            jar file is not located, the method returns without action.
     */
    static void unjarFiles(String sourceDir, String targetDir, String patchId,
			   boolean deleteJar)
                    throws PatchException {
        //patch jar file name generation
        StringBuffer sourceJar = new StringBuffer(50);
        sourceJar.append(sourceDir);
        sourceJar.append(File.separatorChar);
        sourceJar.append(patchId);
        sourceJar.append(JAR_EXT);
        // The jar is named sourceDir/patchId.jar, as in extractPatchInfoFiles.
        File patchJar = new File(sourceJar.toString());
        // A missing jar returns quietly, and deleteJar then has no effect.
        if (!patchJar.exists())
            return;
        //file io
        FileOutputStream fout = null;
        InputStream is = null;
        byte[] buffer = new byte[16384];
        JarFile jf = null;
        try {
            jf = new JarFile(patchJar, false);
            //extract the contents to target dir
            StringBuffer jarEntryFNBuf = new StringBuffer(50);
            Enumeration entries = jf.entries();
            while (entries.hasMoreElements()) {
                JarEntry je = (JarEntry)entries.nextElement();
		// Every entry except those under a NOT_CONTENT prefix is extracted.
		if (isContent(je.getName())) {
                    //construct target location
                    jarEntryFNBuf.setLength(0);
                    jarEntryFNBuf.append(targetDir.toString());
                    jarEntryFNBuf.append(File.separatorChar);
                    jarEntryFNBuf.append(je.getName());
                    String jarEntryFileName = jarEntryFNBuf.toString();
                    //get the parent dir 
                    File jarEntryF = new File(jarEntryFileName);
                    // The same containment check as in extractPatchInfoFiles. A rejected entry
                    // stops extraction and keeps the jar.
                    if (!isWithinDir(targetDir, jarEntryF))
                        throw new IOException("Invalid jar entry: "
                                              + je.getName());
                    // Every directory entry is made executable so its contents can be searched.
                    if (je.isDirectory()) {
                        //create them if not already there
                        if (!jarEntryF.exists())
                            jarEntryF.mkdirs();
                        //we need to set executable 
                        setExecutable(jarEntryFileName);
                    } else {
                        //create them if not already there
                        File jarEntryParentF = jarEntryF.getParentFile();
                        if (jarEntryParentF != null)
                            jarEntryParentF.mkdirs();
                        //create the file
                        if (!jarEntryF.exists())
                            jarEntryF.createNewFile();
                        //extract the file
                        fout = new FileOutputStream(jarEntryFileName);
                        is = jf.getInputStream(je);
                        int bytesread = 0;
                        while ((bytesread = is.read(buffer, 0, buffer.length))
                                                  != -1) {
                            fout.write(buffer, 0, bytesread);
                        }
                        //close file io
                        is.close();
                        fout.close();
                        //we may need to set executable
                        if (isExecutable(je.getName()))
                            setExecutable(jarEntryFileName);
                        if (isNonprivReadable(je.getName()))
                            setReadable(jarEntryFileName);
                    }
                    //set to null
                    jarEntryF = null;
                    is = null;
                    fout = null;
                }
            }
	    // The jar is deleted only after every entry was extracted. Any IOException skips this and
	    // leaves the jar in place.
	    jf.close();
	    jf = null;
	    if (deleteJar) {
            	patchJar.delete();
	    }
        } catch (java.io.IOException ex) {
            throw new PatchException(
                         "EXM_DL_PROCESSING", 
                         patchId,
                         sourceDir,
                         ex.getLocalizedMessage());
        } finally {
            if (is != null)
                try {
                    is.close();
                } catch (Exception e) {}
            if (fout != null)
                try {
                    fout.close();
                } catch (Exception e) {}
            if (jf != null)
                try {
                    jf.close();
                } catch (Exception e) {}
        }
    }

    static void unjarFiles(String targDir, String patchId)
                    throws PatchException {
	// Source and target are the same directory, and the jar is removed after extraction.
	unjarFiles(targDir, targDir, patchId, true);
    }

    private static boolean isExecutable(String name) {
        boolean retValue = false;
        String fileName = getFileName(name);
        // Only names with at most one slash qualify: "postpatch" and "dir/postpatch" do,
        // "dir/sub/postpatch" does not.
        if (name.indexOf("/") == name.lastIndexOf("/")) {
            for (int index = 0; index < EXECUTABLES.length; index ++) {
                if (fileName.equals(EXECUTABLES[index])) {
                    retValue = true;
                    break;
                }
            }
        }
        return retValue;
    }

    /**
     * Unlike isExecutable, this matches the file name at any depth.
     */
    private static boolean isNonprivReadable(String name) {
        boolean retValue = false;
        String fileName = getFileName(name);
        for (int index = 0; index < NONPRIV_READABLES.length; index ++) {
            if (fileName.equals(NONPRIV_READABLES[index])) {
                retValue = true;
                break;
            }
        }
        return retValue;
    }

    private static boolean isContent(String name) {
        boolean retValue = true;
        for (int index = 0; index < NOT_CONTENT.length; index ++) {
            // The match is on the prefix only, so a name containing META-INF/ further in is still
            // content.
            if (name.indexOf(NOT_CONTENT[index]) == 0) {
                retValue = false;
                break;
            }
        }
        return retValue;
    }

    private static void setExecutable(String path) {
        try {
            Runtime runtime = Runtime.getRuntime();
            // waitFor makes the mode change finish before extraction goes on. A failure to run
            // chmod is ignored, and its exit status is not checked.
            Process process = runtime.exec(
                    new String[] {"/usr/bin/chmod", "a+x,ug+r", path});
            process.waitFor();
        } catch (java.lang.InterruptedException e) {
        } catch (java.io.IOException e) {
        }
    }

    private static void setReadable(String path) {
        try {
            Runtime runtime = Runtime.getRuntime();
            // Same as setExecutable but only adds read permission for all users. Failures are
            // ignored.
            Process process = runtime.exec(
                    new String[] {"/usr/bin/chmod", "a+r", path});
            process.waitFor();
        } catch (java.lang.InterruptedException e) {
        } catch (java.io.IOException e) {
        }
    }

    /**
     * Compares canonical paths, which resolve ".", ".." and symbolic links. The separator added to
     * base keeps a sibling such as /tmp/ab from matching base /tmp/a. The second test accepts the
     * base directory itself.
     */
    private static boolean isWithinDir(String baseDir, File f)
                    throws IOException {
        String base = new File(baseDir + File.separator).getCanonicalPath();
        String path = f.getCanonicalPath();
        // A root base such as "/" is already canonical with a trailing separator, so none is added
        // then.
        if (!base.endsWith(File.separator))
            base = base + File.separator;
        return path.startsWith(base) || (path + File.separator).equals(base);
    }

    private static String getFileName(String path) {
        // With no slash, lastIndexOf gives -1 and the whole name is returned. For a directory
        // entry ending in "/", the result is empty.
        int index = path.lastIndexOf("/") + 1;
        return path.substring(index);
    }

    /**
     *The <i>removeDirectory</i> method deletes the download directory.
     *
     * @param defDownloadDir Name of default download directory.
     * @exception PatchException Thrown when the <i>removeDirectory</i>
     * method fails.
     */
    protected static void removeDirectory(String defDownloadDir) 
                    throws PatchException {

        try {
            File defDir = new File(defDownloadDir);
            if (defDir.exists()) {
                // Only direct children are deleted. A subdirectory that is not empty stays, and
                // then the directory itself stays too, without an error.
                File[] fileList = defDir.listFiles();
                for (int i=0; i<fileList.length; i++)
                    fileList[i].delete();
                defDir.delete();
            }
        } catch (Exception ex) {
            if (PPro.provUtil != null)
                PPro.provUtil.writeLog(2,ex);
            throw new PatchException(ex.getLocalizedMessage());
       }
    }

    /**
     * The patchListToVector method obtains the patch IDs (in string
     * format) from a PatchList object and stores them in a vector.
     *
     * @param patchList PatchList object
     * @return A vector of patch IDs (in string format)
     * @exception PatchException Thrown when the <i>patchListToVector</i>
     * method fails.
     */
    protected static Vector patchListToVector(PatchList patchList)
                            throws PatchException {
        String patchStr = null;
	Vector outVec = new Vector();
	
        // patchList must not be null here, unlike in printPatchList.
        Debug.trace3("Errors found: " + patchList.hasAnyErrors());
        int plSize = patchList.size();
        Debug.trace3("PatchList size: " + plSize);
        for (int index = 0; index < plSize; index++) {
            // Get results from patch list.
            Patch patch;
            try {
                patch = patchList.getPatchAt(index);
            } catch (NoSuchPatchException nspe) {
                throw new PatchException(nspe.getLocalizedMessage());
            }
                
            // Null patches, null IDs and empty ID strings are skipped, so the result can be
            // shorter than the list. Order is kept.
            if (patch != null) {
                PatchID patchID = patch.getPatchID();
                if (patchID != null) {
                    patchStr = patchID.getPatchID();
                    if (patchStr != null && patchStr.length() > 0)
                        outVec.addElement(patchStr);
                }
            }
        }
        return outVec;
    }

   /**
    * The printPatchList() method prints a PatchList 
    * object to standard output.
    *
    * @param patchList PatchList object
    * @exception PatchException Thrown when the <i>printPatchList</i> method fails.
    */
    protected static void printPatchList(PatchList patchList)
              throws PatchException {

        // A null list prints nothing.
        if (patchList == null)
            return;

        System.out.println("Errors found: " + patchList.hasAnyErrors());
        System.out.println("PatchList size: " + patchList.size());
        int index = 0;
        try {
            for (; index  < patchList.size(); index++) {
                // Get results from patch list.
                System.out.println("Patch: " + 
                                    patchList.getPatchAt(index).
                                    getPatchID().
                                    getPatchID());
                boolean error = patchList.hasErrorAt(index);
                if (error)
                    System.out.println("Error: " + patchList.getErrorAt(index));
            }
        } catch (NoSuchPatchException nspe) {
            throw new PatchException(nspe.getLocalizedMessage());
        }
    }


    /**
     * The getKeyBoard method gets keyboard input from user.
     *
     * @param prompt String to prompt the user with.
     * @return Trimmed character input
     */
    public static String getKeyBoard(String prompt) {
        System.out.print(prompt);
	try {
            // A single read of up to 100 bytes. Longer input stays in the stream. For "yes\n" read
            // returns 4, the newline at index 3 becomes 0, and trim removes it along with the
            // unused zero bytes, giving "yes".
            byte[] buffer = new byte[100];
	    int bytes =(char)System.in.read(buffer);
	    if((char)buffer[bytes-1] == '\n')
		buffer[bytes-1] = 0;
	    String result = new String(buffer);
	    return result.trim();
	} catch (Exception e) {
	    // Any error is printed and yields an empty string.
	    System.out.println("Exception: " + e);
	    e.printStackTrace();
	    return new String("");
 	}
    }

    /**
     * <i>dirAvailable</i> throws a PatchException if the directory does not
     * exist or is not writable by the provider.
     *
     * @param spoolDir path of directory to check for availablity
     * @exception PatchException if the directory is not available
     */
    public static void dirAvailable(String spoolDir) throws PatchException {

        try {
            File dir = new File(spoolDir);
            // A missing directory and one that cannot be written give different message keys.
            if (!dir.exists()) {
                //directory doesn't exist - can't write
                throw new PatchException("EXM_DL_DIR_ACCESS", dir.toString());
            }
            else if (!dir.canWrite()) {
                //can't write to directory - complain
                throw new PatchException("EXM_DL_DIR_WRITE", dir.toString());
            }
        }
        catch(Exception ex) {
            // The PatchExceptions thrown above are caught here as well and rebuilt from their
            // localized message.
            String msg = ex.getLocalizedMessage();
            throw new PatchException(msg);
        }
    }
}
