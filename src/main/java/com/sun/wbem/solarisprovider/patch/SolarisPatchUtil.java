package com.sun.wbem.solarisprovider.patch;

import com.sun.wbem.solarisprovider.common.ProviderUtility;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * 
 * Utility class.
 */
public class SolarisPatchUtil {

    /** Hardcoded Base path of Solaris Patching package information. */
    private static final String PKG_BASE_DIR = "/var/sadm/pkg";

    /** Hardcoded SAVE directory for backed out packages. */
    private final static String PKG_SAVE_DIR = "save";

    /** Archive file whose presence means the patch uses the default backout location. */
    private final static String PKG_DEF_SAVE_FILE = "undo.Z";

    /** Archive file of an obsoleted patch; its presence means the default backout location. */
    private final static String PATCH_OBSOLETE_SAVE_FILE = "obsolete.Z";

    /** Remote package backout file. */
    private final static String PKG_SAVE_REMOTE = "remote";

    /** Hardcoded Patch Backout dir */
    private final static String PATCH_DEF_BACKOUT_DIR = "Default";

    /** Remote Backout Location key part. */
    private final static String REMOTE_LOCATION = "FIND_AT";

    private final static String EQUALS = "=";

    /** Path separator */
    public final static String PATH_SEP = "/";

    /** Patch Base Directory */
    public final static String PATCH_BASE_DIR = "/var/sadm/patch";

    /** Patch information file under patch directories. */
    public final static String README_FILE = "README";

    public final static String DOT = ".";

    /**
     * The order is relied on: parseLine uses index[0] for "Patch:" and index[1] for "Obsoletes:".
     */
    private final String[] index = { "Patch:", // 0
            "Obsoletes:", // 1
            "Requires:", // 2
            "Incompatibles:", // 3
            "Packages:" // 4
    };

    /**
     * Joined with spaces so parseLine can test keywords with indexOf. "Patch:" sits at offset 0,
     * which that test never accepts.
     */
    private final String indexes = index[0]
            + " "
            + index[1]
            + " "
            + index[2]
            + " "
            + index[3]
            + " "
            + index[4]
            + " ";

    private com.sun.wbem.solarisprovider.common.ProviderUtility provUtil;

    /**
     * constructor
     */
    public SolarisPatchUtil(com.sun.wbem.solarisprovider.common.ProviderUtility provUtil) {
        super();
        this.provUtil = provUtil;
    }

    /**
     * Parse property list and insert fields into the object based on keys. The <code>line</code> argument can be of the
     * form: Patch: 346" obsoletes: requires: incompatibles: packages: SUNWpmgr SUNWscmgr SUNWdtim
     * 
     * @param line
     *            property list to parse
     * @return Solaris Patch Object containing all the keywords and their values.
     * @throws PatchException
     */
    public SolarisPatchObj parseLine(String line) throws PatchException {

        Vector patch = new Vector();
        Vector value_list = new Vector();
        SolarisPatchObj patch_object = new SolarisPatchObj();

        try {

            // Newlines and commas become spaces, so values separated by commas or spread over
            // lines split into separate tokens.
            line = line.replace('\n', ' ');
            line = line.replace(',', ' ');
            StringTokenizer tokens = new StringTokenizer(line, " ");

            while (tokens.hasMoreTokens()) {
                String s = tokens.nextToken();
                if (s.equals(index[0])) {

                    /* assuming patch value is its second token (first one being 'Patch:') */
                    patch.addElement(tokens.nextToken());
                    // The token after the patch id falls through to the keyword check below, so
                    // "Obsoletes:" directly after the id is recognized.
                    s = tokens.nextToken();
                }

                /* check if index has the index string */
                if (indexes.indexOf(s) > 0) {
                    // A token counts as a keyword when it occurs in indexes past offset 0.
                    // "Obsoletes:" is the first keyword after the patch id, so the list gathered
                    // before it is dropped. Each later keyword stores the list of the keyword
                    // before it, and the last list is added after the loop, leaving patch as
                    // [name, obsoletes, requires, incompatibles, packages].
                    if (!s.equals(index[1])) {
                        patch.addElement(value_list);
                    }
                    value_list = new Vector();
                }
                else {
                    value_list.addElement(s);
                }
            }
            patch.addElement(value_list);

            /*
             * Trying to build the object after all the elements of the patch has been added to Vector patch
             */
            patch_object.setPatchName((String) patch.elementAt(0));
            // The fixed positions 1 to 4 assume all four keywords appear once, in this order. A
            // missing keyword shortens or shifts the vector, and the resulting cast or index error
            // is turned into a PatchException below.
            patch_object.setObsoletes((Vector) patch.elementAt(1));
            patch_object.setRequires((Vector) patch.elementAt(2));
            patch_object.setIncompatibles((Vector) patch.elementAt(3));
            Vector pkgs = (Vector) patch.elementAt(4);
            patch_object.setPackages(pkgs);
            patch_object.setPatchPropertiesConfig(PatchPkgInfo.getPatchPropConfig(pkgs,
                    PKG_BASE_DIR));

        }
        catch (Exception e) {
            // Any failure here, including a missing token after "Patch:", is logged and reported
            // as the same parsing error.
            provUtil.writeLog(2, "LM_8850", "LM_8852", null, null, null, null, null);
            // throw exception with only one message parameter
            throw new PatchException("EXM_PATCHDATA_PARSING");
        }
        return patch_object;
    }

    /**
     * Parse the README_FILE contents and insert fields into vector based on keys. Each line of the file can be
     * of the form: Patch ID: 101243-25 Keywords: kernel marion X11 symbol Synopsis: X Window System 6.3: mwrtn patch
     * Date: Jan 11, 2001 Size: 2242031 bytes
     * 
     * @param file
     *            path of the file to parse
     * @return vector containing all the keywords and their values, null if the file cannot be read.
     */
    public Vector contentsOfReadmeFile(String file) throws PatchException {

        Vector element = new Vector();
        String key;
        String value;
        BufferedReader breader = null;
        FileReader freader = null;
        File chk_file = null;

        try {
            chk_file = new File(file);

            if (chk_file.exists() && chk_file.isFile() && chk_file.canRead()) {

                freader = new FileReader(chk_file);
                breader = new BufferedReader(freader);
                int index2 = 0;
                String line = breader.readLine();

                while (line != null) {
                    index2 = 0;
                    index2 = line.indexOf(":");
                    if (index2 != -1) {
                        // The split is at the first colon only. "Synopsis: X Window System 6.3:
                        // mwrtn patch" gives key "Synopsis" and value "X Window System 6.3: mwrtn
                        // patch". The vector alternates key then value, and repeated keys stay as
                        // separate pairs.
                        key = line.substring(0, index2);
                        value = line.substring(index2 + 1, line.length());

                        // trim spaces
                        key = key.trim();
                        value = value.trim();
                        element.addElement(key);
                        element.addElement(value);
                    }
                    line = breader.readLine();
                }

                breader.close();
                // An empty vector is returned for a readable file with no key lines.
                freader.close();
                return element;
            }
        }
        catch (Exception e) {
            provUtil.writeLog(2, e);
            throw new PatchException("EXM_README_FILE_ERR");
        }
        finally {
            if (freader != null) {
                try {
                    freader.close();
                }
                catch (Exception e) {
                }
            }
            if (breader != null) {
                try {
                    breader.close();
                }
                catch (Exception e) {
                }
            }
        }

        // Reached only when the file is missing, is not a regular file, or is unreadable; read
        // errors throw instead. A readable file with no colon lines returns an empty vector, not
        // null.
        return null;
    }

    /**
     * Returns a <code>Calendar</code> object representing the date in taken as input and in the functional format
     * expected by UI.
     * 
     * @param date
     *            date with day, month name and year separated by "/"
     * 
     * @return A <code>Calendar</code> object on success, the fallback date in all other cases.
     */
    public Calendar convertDate(String date) {

        String patchDate;
        int count = 0;
        // the date to return if the input cannot be parsed
        Calendar time = Calendar.getInstance();
        // set a fallback date to use in case parsing fails
        time.set(2000, 1, 1);

        StringTokenizer tk = new StringTokenizer(date, PATH_SEP);
        // These defaults are only placeholders; fewer than three tokens skips the set below and
        // keeps the fallback.
        String[] token_string = { "01", "Jan", "2000" };

        try {

            while (tk.hasMoreTokens()) {
                patchDate = tk.nextToken();
                token_string[count] = patchDate;
                count++;
            }

            // A fourth token overruns token_string, and that exception path also returns the
            // fallback.
            if (count == 3) {
                // When the middle token is not a month name, the first two are swapped, so
                // "Jan/11/2001" becomes "11", "Jan", "2001".
                if (convertMonth(token_string[1]) == -1) {
                    // then the month comes first
                    patchDate = token_string[1];
                    token_string[1] = token_string[0];
                    token_string[0] = patchDate;
                }
                // A two-digit year gets "20" in front, so "01" becomes "2001"; four-digit years
                // are kept.
                if (token_string[2].length() == 2) {
                    token_string[2] = "20" + token_string[2];
                }
                // Both parseInt calls run before set, so a non-numeric day or year leaves time at
                // the fallback.
                time.set(Integer.parseInt(token_string[2]), convertMonth(token_string[1]),
                        Integer.parseInt(token_string[0]));
            }
            return time;
        }
        catch (Exception e) {
            provUtil.writeLog(2, e);
        }
        return time;
    }

    /**
     * Returns corresponding 0 based (0-11) value to given month name.
     * 
     * @param month
     *            the Name of the month as a string in the form of jan or Jan
     * @return the corresponding 0 based value to what the month is. -1 if month name is invalid.
     */
    private int convertMonth(String month) {

        // Only three-letter abbreviations match, ignoring case and surrounding spaces; "January"
        // returns -1.
        String curr_month = month.trim();

        if (curr_month.equalsIgnoreCase("Jan")) {
            return 0;
        }
        else if (curr_month.equalsIgnoreCase("Feb")) {
            return 1;
        }
        else if (curr_month.equalsIgnoreCase("Mar")) {
            return 2;
        }
        else if (curr_month.equalsIgnoreCase("Apr")) {
            return 3;
        }
        else if (curr_month.equalsIgnoreCase("May")) {
            return 4;
        }
        else if (curr_month.equalsIgnoreCase("Jun")) {
            return 5;
        }
        else if (curr_month.equalsIgnoreCase("Jul")) {
            return 6;
        }
        else if (curr_month.equalsIgnoreCase("Aug")) {
            return 7;
        }
        else if (curr_month.equalsIgnoreCase("Sep")) {
            return 8;
        }
        else if (curr_month.equalsIgnoreCase("Oct")) {
            return 9;
        }
        else if (curr_month.equalsIgnoreCase("Nov")) {
            return 10;
        }
        else if (curr_month.equalsIgnoreCase("Dec")) {
            return 11;
        }
        return -1;
    }

    /**
     * Returns a <code>Date</code> representing the time at which the patch was installed.
     * 
     * @param patchId
     *            String The patch id
     * @return The installed date and time of the patch as an <code>Date</code> object. null if unable to get the date
     *         and time.
     * @throws PatchException
     *             If unable to retrieve the date and time when the patch was installed.
     */
    public Date getPatchInstallDate(String patchId) throws PatchException {

        Date d;

        // Null or empty ids and a missing patch directory give null rather than an exception.
        if (patchId == null || patchId.length() <= 0) {
            return null;
        }

        String patchDir = PATCH_BASE_DIR + PATH_SEP + patchId;

        File patchDirFile = new File(patchDir);
        if (patchDirFile.exists()) {
            // Return the lastModified date to the Calling routine
            long time = patchDirFile.lastModified();
            // The patch directory's last-modified time is used as the install time.
            d = new Date(time);
        }
        else {
            return null;
        }
        return d;
    }

    /**
     * Method which returns the backout directory path for a patch.
     * 
     * @param patchId
     *            The <code>String</code> containing Solaris patch name + revision
     * @param pkgId
     *            Package whose save directory is searched.
     * @return The directory path for the patch otherwise null for patches which cannot be backed out.
     */
    public String getPatchBackoutDir(String patchId, String pkgId) throws PatchException {

        BufferedReader breader = null;
        FileReader freader = null;
        File chk_file = null;

        try {
            StringBuffer fileName = new StringBuffer(50);
            String backOutDir = null;

            if (pkgId != null && pkgId.length() > 0 && patchId != null && patchId.length() > 0) {

                // Builds /var/sadm/pkg/<pkgId>/save/<patchId>.
                fileName.append(PKG_BASE_DIR);
                fileName.append(PATH_SEP);
                fileName.append(pkgId);
                fileName.append(PATH_SEP);
                fileName.append(PKG_SAVE_DIR);
                fileName.append(PATH_SEP);
                fileName.append(patchId);

                String backoutDirPath = fileName.toString();

                File patchBackOutDir = new File(backoutDirPath);

                // No save directory for this patch under this package means null, the value for a
                // patch that cannot be backed out.
                if (!patchBackOutDir.exists()) {
                    return backOutDir;
                }

                // if patch is of type archive return default, if package is
                // remote package part

                File archiveFile = null;

                fileName.setLength(0);
                fileName.append(backoutDirPath);
                fileName.append(PATH_SEP);
                fileName.append(PKG_DEF_SAVE_FILE);

                archiveFile = new File(fileName.toString());

                // The archive files are checked before the remote file, so undo.Z or obsolete.Z
                // takes precedence over any FIND_AT entry. "Default" is a marker string, not a
                // path.
                if (archiveFile.exists()) {
                    return PATCH_DEF_BACKOUT_DIR;
                }

                fileName.setLength(0);
                fileName.append(backoutDirPath);
                fileName.append(PATH_SEP);
                fileName.append(PATCH_OBSOLETE_SAVE_FILE);

                archiveFile = null;
                archiveFile = new File(fileName.toString());

                if (archiveFile.exists()) {
                    return PATCH_DEF_BACKOUT_DIR;
                }

                fileName.setLength(0);
                fileName.append(backoutDirPath);
                fileName.append(PATH_SEP);
                fileName.append(PKG_SAVE_REMOTE);

                // Check if the remote file exists and is a file
                chk_file = new File(fileName.toString());
                if (chk_file.exists() && chk_file.isFile() && chk_file.canRead()) {

                    freader = new FileReader(chk_file);
                    breader = new BufferedReader(freader);
                    int index = 0;
                    String line = breader.readLine();

                    while (line != null) {
                        index = 0;
                        // Lines without "=" are skipped, and the first FIND_AT line ends the
                        // search.
                        index = line.indexOf(EQUALS);
                        if (index != -1) {
                            String key = line.substring(0, index);
                            String value = line.substring(index + 1, line.length());

                            // trim spaces
                            key = key.trim();
                            value = value.trim();
                            if ((key != null) && (key.equals(REMOTE_LOCATION))) {
                                backOutDir = filterBackOutDir(value, patchId);
                                break;
                            }
                        }
                        line = breader.readLine();
                    }

                    breader.close();
                    freader.close();
                }
            }
            // Still null when either argument is empty, or when the remote file is absent or holds
            // no FIND_AT key.
            return backOutDir;
        }
        catch (Exception e) {
            provUtil.writeLog(2, e);
            throw new PatchException("EXM_BACKOUT_DIR", patchId);
        }
        finally {
            if (breader != null) {
                try {
                    breader.close();
                }
                catch (Exception e) {
                }
            }
            if (freader != null) {
                try {
                    freader.close();
                }
                catch (Exception e) {
                }
            }
        }
    }

    /**
     * Method which converts the find_at comman seperated string to to last index value.
     * 
     * @param find_at
     *            the find_at value in find_at=/a/b/c,xxxx-xx
     * @param patchId
     *            the patch id (ex 101389-01) of the patch.
     */
    public String filterBackOutDir(String find_at, String patchId) {

        String patch_dir = null;
        int index = find_at.lastIndexOf(patchId);
        // The id must start after at least one character, and the one character just before it is
        // dropped. For "/a/b/c,101389-01" and "101389-01", index is 7 and the result is "/a/b/c".
        // With no match, or a match at offset 0, the whole value is returned.
        if (index > 0) {
            // Get all the data related to patch dir.
            patch_dir = find_at.substring(0, (index - 1));
        }
        else {
            patch_dir = find_at;
        }
        return patch_dir;
    }

    /**
     * Executes the command <code>command</code> and returns the reference to a vector whose element-0 is the array of
     * the stdout, element-1 is the array of the stderr and element-2 is the return code.
     * 
     * @param command
     *            The <code>String[]</code> that contains the command and its arguments.
     */
    public Vector execScript(String command[]) throws PatchException {

        // create a new instance of the class.
        SolarisPatchUtil.ExecProcess execProc = new ExecProcess(command);

        // Each call uses a new ExecProcess, so calls do not share the process or flag fields.
        return execProc.exec();
    }

    /**
     * The exec command for executing scripts.
     * 
     * Internal class used by the execScript method.
     */
    class ExecProcess implements Runnable {

        /**
         * Written both by run and by the polling loop in exec.
         */
        public int returnValue = -1; // the command return code

        private String[] command = null; // command to be executed.

        private Process currentProcess = null; // current process

        private boolean finished = false; // will be set when process

        // finished.

        /**
         * constructor for command
         */
        public ExecProcess(String[] cmd) {
            command = cmd;
        }

        /**
         * runnable to wait for process
         */
        public void run() {
            if (currentProcess != null)
                try {
                    returnValue = currentProcess.waitFor();
                }
                catch (Exception e) {
                }
            // Set even when waitFor fails or there is no process, so the polling loop in exec can
            // still end.
            finished = true;
        }

        /**
         * The exec method used to interface java.lang.Runtime
         * 
         * @return A <code>Vector</code> where element-0 is the array of stdout lines, element-1 is the array of
         *         stderr lines and element-2 is return code of process.
         */
        public synchronized Vector exec() throws PatchException {

            // local variables
            Process process = null; // instance of process

            InputStream out_stream = null;

            InputStream err_stream = null;

            InputStreamReader out_reader = null;

            InputStreamReader err_reader = null;

            BufferedReader out_buffer = null;

            BufferedReader err_buffer = null;

            Vector result = null;

            Vector stdoutLineVector = null;

            Vector stderrLineVector = null;

            // Executing the command using java API
            try {
                // execute the command
                process = Runtime.getRuntime().exec(command);
                // get the stdout
                out_stream = process.getInputStream();
                // get the stderr
                err_stream = process.getErrorStream();
                out_reader = new InputStreamReader(out_stream);
                err_reader = new InputStreamReader(err_stream);
                out_buffer = new BufferedReader(out_reader);
                err_buffer = new BufferedReader(err_reader);

                // Buffers to hold individual stdout & stderr lines
                StringBuffer stdoutLine = new StringBuffer("");

                StringBuffer stderrLine = new StringBuffer("");

                // The flag is reset and the process stored before the waiting thread starts.
                // Otherwise run would see no process and report finished at once.
                finished = false;
                currentProcess = process;
                (new Thread(this)).start(); // start thread to wait
                // for process

                // store each line of stderr and stdout in separate vector and
                // return them in Vector Result
                stdoutLineVector = new Vector();
                stderrLineVector = new Vector();

                // delay count
                boolean cont = true;
                int delay = 0;

                do {
                    try {
                        if (out_buffer.ready()) {
                            /* process the stdout */
                            while (out_buffer.ready()) {
                                // to get all the characters currently available
                                char c = (char) out_buffer.read();
                                // Stored lines keep their trailing newline.
                                if (c == '\n') {
                                    stdoutLine.append(c);
                                    stdoutLineVector.addElement(stdoutLine.toString());
                                    stdoutLine.setLength(0);
                                }
                                else {
                                    stdoutLine.append(c);
                                }
                            }
                        }

                        if (err_buffer.ready()) {
                            /* process stderr */
                            while (err_buffer.ready()) {
                                char c = (char) err_buffer.read();
                                if (c == '\n') {
                                    stderrLine.append(c);
                                    stderrLineVector.addElement(stderrLine.toString());
                                    stderrLine.setLength(0);
                                }
                                else {
                                    stderrLine.append(c);
                                }
                            }
                        }
                        // Each pass sleeps 100 ms. The exitValue call that follows throws while
                        // the process is still running; the catch below treats that as not
                        // finished and leaves returnValue unchanged.
                        Thread.currentThread().sleep(100);

                        // Test if the process is over
                        returnValue = process.exitValue();

                        // received return value hence process is done.
                    }
                    catch (Exception e) {
                        // no return value, hence not complete.
                    }
                    // After the waiting thread reports the exit, the loop still makes five more
                    // passes (delay 0 to 4), about 500 ms with the sleep. This lets output still
                    // in the pipes be read before the streams are closed.
                    if (finished) {
                        if (delay >= 4)
                            cont = false;
                        else
                            delay++;
                    }
                } while (cont);
            }
            catch (Exception e) {
                throw new PatchException("EXM_PATCHADD_CMD_ERR", Arrays.asList(command).toString());
            }
            finally {
                if (out_stream != null) {
                    try {
                        out_stream.close();
                    }
                    catch (Exception e) {
                    }
                }
                if (err_stream != null) {
                    try {
                        err_stream.close();
                    }
                    catch (Exception e) {
                    }
                }
                if (out_reader != null) {
                    try {
                        out_reader.close();
                    }
                    catch (Exception e) {
                    }
                }
                if (err_reader != null) {
                    try {
                        err_reader.close();
                    }
                    catch (Exception e) {
                    }
                }
                if (out_buffer != null) {
                    try {
                        out_buffer.close();
                    }
                    catch (Exception e) {
                    }
                }
                if (err_buffer != null) {
                    try {
                        err_buffer.close();
                    }
                    catch (Exception e) {
                    }
                }
            }
            // Result layout is [stdout lines, stderr lines, exit code]. An array is empty when its
            // stream produced no complete line, and the code stays -1 if it was never read.
            result = new Vector();
            // copy the output vector from each stream into StringArray
            String stdoutLineArray[] = new String[stdoutLineVector.size()];
            // check if stdout is empty
            if (stdoutLineVector.size() != 0) {
                // copy to StringArray
                stdoutLineVector.copyInto(stdoutLineArray);
            }

            result.addElement(stdoutLineArray);

            // check if stderr is empty
            String stderrLineArray[] = new String[stderrLineVector.size()];
            if (stderrLineVector.size() != 0)
                // copy to StringArray
                stderrLineVector.copyInto(stderrLineArray);

            result.addElement(stderrLineArray);
            result.addElement(new Integer(returnValue));

            return result;
        }
    }
}
