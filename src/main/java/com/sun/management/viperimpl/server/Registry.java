package com.sun.management.viperimpl.server;

import com.sun.management.viper.util.Debug;
import com.sun.management.viper.util.QuotedStringTokenizer;
import com.sun.management.viperimpl.util.SectionedProperties;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TimeZone;

/** 
 * The Registry class is responsible for maintaining Viper's component installation
 * registry. It accepts a snapshot of Viper's component installation state from the
 * prereg/ directory and merges it with the current state as stored in the 
 * properties/registry.properties file.
 */
public class Registry
{
    /* registry state *********************************************************/

    protected SectionedProperties reg;

    protected SectionedProperties prereg;

    /* convenience lists (sets are mutually exclusive) */

    protected ArrayList addedSet;

    protected Set removedSet;

    protected Set updatedSet;

    /* convenience strings ****************************************************/
    protected static String regPath;

    protected static String preregDir;

    protected static String STAMP =
        "timestamp";

    protected static String SUFFIX =
        ".mcreg";

    protected static String VIPER_HOME =
        System.getProperty("viper.home");

    protected static String VIPER_RTHOME =
        System.getProperty("viper.rthome");

    /* progress count related and env variables *******************************/

    protected static String[] envArray;

    protected static SimpleDateFormat dateFmt;

    protected static int totalElements;

    protected static int elementsCompleted;

    protected static String currentTask;

    /* Registry ***************************************************************/

    protected Registry() {
        /* set registry file name, and location of preregistration area
           (where file *fragments* come from) */
        regPath = new StringBuffer(String.valueOf(VIPER_RTHOME)).
            append("/properties/registry.properties").toString();

        preregDir = new StringBuffer(String.valueOf(VIPER_HOME)).
            append("/prereg").toString();

        /* initialize state variables **/
            reg            = new SectionedProperties();
            prereg         = new SectionedProperties();
            addedSet       = new ArrayList();
            removedSet     = new HashSet();
            updatedSet     = new HashSet();
            // Stamps are taken in GMT so the 14-digit values compare numerically with prereg
            // stamps regardless of the host's time zone. This field is static and is reassigned by
            // every new Registry.
            dateFmt        = new SimpleDateFormat("yyyyMMddHHmmss");
            dateFmt.setTimeZone(TimeZone.getTimeZone("GMT"));
            totalElements  = 0;
            elementsCompleted  = 0;
            // These three variables become the whole environment of every command run by
            // runCommand. SMC_HOME carries the viper.home value, the same value substituted for
            // $SMC_HOME.
            envArray = new String[3];
            envArray[0] = new StringBuffer("VIPER_HOME=").
                            append(VIPER_HOME).toString();
            envArray[1] = new StringBuffer("SMC_HOME=").
                            append(VIPER_HOME).toString();
            envArray[2] = new StringBuffer("SMC_RTHOME=").
                              append(VIPER_RTHOME).toString();
    }

    /** Add new Viper components to the installation registry. For
        each component, the prereg file fragment is consulted for
        the command to run. Progress is reported to stderr, and a
        failing installation command is traced as a warning. */

    protected void addFragments()  {
        // Sort the processing of prereg array by priority
        Object[] inst = this.addedSet.toArray();
        // Lower regLevel installs first, e.g. 10 before 20. A missing or non-numeric regLevel
        // counts as 99999, so such fragments run after all numbered ones.
        Arrays.sort(inst, new Comparator()
            {
                public int compare(Object o1, Object o2)
                {
                    int p1 = 99999;
                    int p2 = 99999;
                    try { p1 = Integer.parseInt(prereg.getProperty(
                            (String)o1, "regLevel")); } catch (Exception e) { }
                    try { p2 = Integer.parseInt(prereg.getProperty(
                            (String)o2, "regLevel")); } catch (Exception e) { }
                    return p1 - p2;
                }
                // This only compares comparator objects; it has no effect on the sort order.
                public boolean equals(Object o) { return false; }
            });
        for (int i=0; i < inst.length; i++) {
            String deltaName = (String) inst[i];

            Debug.trace("Registry", Debug.INFORMATION,
                new StringBuffer("Adding fragment ").append(deltaName).
                    append(" with: ").append(prereg.getProperty(deltaName,
                                                "install")).toString(), null);

            /* run the installation command */
            String installCmd = prereg.getProperty(deltaName, "install");

            StringBuffer output  = new StringBuffer();

            currentTask = new StringBuffer("Adding ").
                append(deltaName).toString();

            outputProgress();

            int exitValue = runCommand(installCmd, output);

            // A failure is only traced. The block is still recorded below, so the next run does
            // not treat it as new and will not retry it.
            if(exitValue != 0) {
                Debug.trace("Registry", Debug.WARNING,
                    new StringBuffer("Addition failed (").append(exitValue).
                        append(")").append(": ").append(output).toString(),
                            null);
            }

            /* add to registry */
            reg.setBlock(deltaName, prereg.getBlock(deltaName));
            // setBlock copies the prereg STAMP too, so it is overwritten with the install time. A
            // later run then updates the block only if its prereg stamp is newer than this time.
            reg.setProperty(deltaName, STAMP, dateFmt.format(new Date()));
            elementsCompleted++;
        }
        
    }

    public static void doEverything() {

        Registry fr = new Registry();
        try {
            // Without prereg subdirectories, return before load and store, so the registry file is
            // left untouched and no removal command runs.
            fr.loadPrereg();
        } catch (FileNotFoundException e) {
            // no installed components.  Not fatal.
            return;
        } catch (IOException e) {
            // Other read errors keep the fragments loaded so far. Registry blocks whose fragments
            // were not read count as removed in update.
            Debug.trace("Registry", Debug.WARNING, null, e);
            /* not fatal -- so continue */
        }

        try {
            // A missing registry file leaves reg empty, so every prereg fragment is treated as
            // new.
            fr.load();
        } catch (FileNotFoundException e) {
            /* that's okay */
        } catch (IOException e) {
            Debug.trace("Registry", Debug.WARNING, null, e);
            /* not fatal -- so continue */
        }

        fr.update();

        try {
            fr.store();
        } catch(Exception e) {
            Debug.trace("Registry", Debug.WARNING, null, e);
            /* non-fatal */
        }
    }

    /** Populate addedSet with the names of groups in the prereg fragment
        name space that are *not* present in the registry. */

    protected void findNewFragments() {

        Iterator i = prereg.blockNames();

        while(i.hasNext()) {
          String name = (String) i.next();
          // Names already in the registry are left to findUpdatedFragments.
          if(!reg.containsKey(name)) {
            addedSet.add(name);
          }
        }
        
    }

    /** Populate removedSet with the names of registry blocks that are
        no longer present in the prereg fragment name space. */

    protected void findRemovedFragments() {

        Iterator i = reg.blockNames();

        while(i.hasNext()) {
          String name = (String) i.next();
          if(!prereg.containsKey(name)) {
            removedSet.add(name);
          }
        }
        
    }
    
    /** Populate updatedSet with the names of registry fragments that are 
        older (based on their STAMP) than the corresponding prereg fragments. */

    protected void findUpdatedFragments() {
        Iterator i = reg.blockNames();
        while(i.hasNext()) {
          String name = (String) i.next();

          String regStamp = reg.getProperty(name, STAMP);
          String newStamp = prereg.getProperty(name, STAMP);
          // A missing stamp is only reported. Long.parseLong(null) below throws
          // NumberFormatException, so the block is never updated.
          if(regStamp == null) {
            Debug.trace("Registry", Debug.WARNING,
              new StringBuffer("Bad registry block ").append(name).
              append(": no timestamp").toString(), null);
          }

          // Blocks gone from prereg have a null newStamp and fail parsing the same way. This keeps
          // updatedSet disjoint from removedSet.
          try {
            if(Long.parseLong(regStamp) < Long.parseLong(newStamp)) {
              updatedSet.add(name);
            }
          }
          catch(NumberFormatException e) {
            // Fall through; just don't update component
          }
        }
        
    }

    /** Information about the registry.
        @return the current progress (completed, total and current task)
        of the Registry class */

    public static RegistryProgress getProgress() {
        RegistryProgress rp = new RegistryProgress();
        // These statics describe the most recent run of any Registry instance.
        rp.completed = elementsCompleted;
        rp.total = totalElements;
        rp.task = currentTask;
        return rp;
    }

    /** Load the contents of the registry from the registry
        properties file. */

    protected void load() throws java.io.FileNotFoundException,
        java.io.IOException {

        FileInputStream in = new FileInputStream(regPath);
        try {
            reg.load(in);
        } finally {
            in.close();
        }
    }

    /** Load the contents of the registry pre-regsistry staging area
        from fragment properties files. */

    protected void loadPrereg() throws java.io.FileNotFoundException,
         java.io.IOException {
        /* get all .mcreg files */
        DirectoryFilter dirFilter = new DirectoryFilter();
        PreregFileFilter preregFilter = new PreregFileFilter();

        File[] vpkStageDirs = (new File(preregDir)).listFiles(dirFilter);

        // listFiles returns null when prereg/ is missing or is not a directory. The exception
        // tells doEverything to skip the whole sync.
        if (vpkStageDirs == null) {
            // No installed components
            String args[] = null;
            String msg = ViperServer.getMessage("NoPreregDirs", args);
            throw new FileNotFoundException(msg);
        }

        // Only .mcreg files in the immediate subdirectories of prereg/ are read; files directly in
        // prereg/ are ignored.
        for(int i=0; i < vpkStageDirs.length; i++) {
            File[] mcreg = vpkStageDirs[i].listFiles(preregFilter);

            for(int j=0; j < mcreg.length; j++) {
                FileInputStream in = new FileInputStream(mcreg[j]);
                try {
                    prereg.load(in);
                } finally {
                    in.close();
                }
            }
        }
        
    }

    /** Output the current progress to stderr. */

    protected void outputProgress() {
        // Blank out the previous progress line, since the new task text may be shorter.
        System.err.print("\r                                             "+
                         "                               ");
        // The counter is incremented after each command, so +1 names the item in progress. The
        // first of 3 shows "1/3".
        System.err.print(new StringBuffer("\rRegistering components: ").
            append(elementsCompleted + 1).append("/").append(totalElements).
                append(" (").append(currentTask).append(")").toString());
    }

    /** Remove fragments from the registry, running the removal command
        stored in each registry block. */

    protected void removeFragments()  {
        Iterator i = removedSet.iterator();

        while(i.hasNext()) {
            String deltaName = (String) i.next();

            Debug.trace("Registry", Debug.INFORMATION,
                new StringBuffer("Removing fragment ").append(deltaName).
                    append(" with: ").append(reg.getProperty(deltaName,
                                                "remove")).toString(), null);

            /* run the removal command */
            String removeCmd = reg.getProperty(deltaName, "remove");

            StringBuffer output  = new StringBuffer();

            currentTask = new StringBuffer("Removing ").
                append(deltaName).toString();

            outputProgress();

            int exitValue = runCommand(removeCmd, output);

            if(exitValue != 0) {
                Debug.trace("Registry", Debug.WARNING,
                    new StringBuffer("Removal failed (").append(exitValue).
                        append(")").append(": ").append(output).toString(),
                            null);
            }

            /* remove from registry */
            reg.remove(deltaName);
            elementsCompleted++;
        }
        
    }

    /** Runs a command, returns exit value. */

    protected int runCommand(String command, StringBuffer output) {
        Process process = null;
        BufferedReader br = null;
        String line;

        if (command == null) {
            return -1;
        }

        // replace $SMC_HOME with environment variable.
        int index = 0;
        // 9 is the length of "$SMC_HOME" and 11 is the length of "$SMC_RTHOME". "$SMC_HOME" is not
        // a prefix of "$SMC_RTHOME", so replacing it first leaves those intact.
        while ( (index = command.indexOf("$SMC_HOME")) != -1) {
            command = new StringBuffer(command.substring(0, index)).
                        append(VIPER_HOME).
                        append(command.substring(index+9)).toString();
        }

        // replace $SMC_RTHOME with environment variable.
        while ( (index = command.indexOf("$SMC_RTHOME")) != -1) {
            command = new StringBuffer(command.substring(0, index)).
                        append(VIPER_RTHOME).
                        append(command.substring(index+11)).toString();
        }

        // Substitution happens before tokenizing, so a substituted path containing spaces needs
        // quotes in the command.
        String[] cmdArray = QuotedStringTokenizer.toArray(command);

        boolean interrupted = false;
        int retval = -1;

        try {
            /* start the process */
            process = Runtime.getRuntime().exec(cmdArray, envArray);

        } catch(IOException e) {
            output.append(e.getMessage());
            // A command that cannot be started reports -1, with the exception message as its
            // output, and callers trace it as a failure.
            return retval;
        }

        final InputStream err = process.getErrorStream();
        Thread errDrain = new Thread() {
            public void run() {
                byte[] buf = new byte[512];
                try {
                    while (err.read(buf) != -1) { }
                } catch (IOException e) {
                    /* ignore */
                } finally {
                    try { err.close(); } catch (IOException e) { }
                }
            }
        };
        errDrain.setDaemon(true);
        errDrain.start();

        try {
            /* read from the process */
            br = new BufferedReader(
                new InputStreamReader(process.getInputStream()));

            // Standard output is drained to end of stream before waiting. Each line is prefixed
            // with a newline and two spaces for the warning trace.
            while((line = br.readLine()) != null) {
                output.append(new StringBuffer("\n  ").append(line).toString());
            }
           
            br.close();
        } catch (IOException e) {
            Debug.trace("Registry", Debug.WARNING,
                "Failed to read from process", e);
        } finally {
            try {
                if (br != null) br.close();
            } catch (IOException e) { }
            try {
                process.getOutputStream().close();
            } catch (IOException e) { }
        }

        /* wait for the process to terminate */
        while(!interrupted) {
            // Interrupts are swallowed and the wait is repeated; the loop ends only once waitFor
            // returns.
            try {
                retval = process.waitFor();
                interrupted = true;
            } catch(InterruptedException e) {
                /* ignore */
            }
        }

        return retval;
    }

    /** Store information about the registry in properties file. */

    protected void store() throws java.io.FileNotFoundException,
        java.io.IOException {

        FileOutputStream out = new FileOutputStream(regPath);
        try {
            reg.store(out, null);
        } finally {
            out.close();
        }
    }

    /** Synchronize the entries in the registry with the entries in
        the prereg directory. */

    protected void update() {
        /* find new/removed/updated fragments */
        findRemovedFragments();
        findNewFragments();
        findUpdatedFragments();

        /* report number of changes */
        totalElements = updatedSet.size() + addedSet.size() + removedSet.size();

        /* remove fragments first */
        removeFragments();

        /* then add fragments */
        addFragments();

        /* then update fragments */
        updateFragments();

        /* if something happened then print new line */
        if(totalElements > 0) System.err.println("");
    }

    /** Updates all outdated registry entries using the prereg staging space. */

    protected void updateFragments()  {
        Iterator i = updatedSet.iterator();

        while(i.hasNext()) {
            String deltaName = (String) i.next();

            Debug.trace("Registry", Debug.INFORMATION,
                new StringBuffer("Updating fragment ").append(deltaName).
                    append(" with: ").append(prereg.getProperty(deltaName,
                                                "install")).toString(), null);

            /* run the update command */
            String updateCmd = prereg.getProperty(deltaName, "install");

            StringBuffer output  = new StringBuffer();

            currentTask = new StringBuffer("Updating ").
                append(deltaName).toString();

            outputProgress();

            int exitValue = runCommand(updateCmd, output);

            if(exitValue != 0) {
                Debug.trace("Registry", Debug.WARNING,
                    new StringBuffer("Update failed (").append(exitValue).
                        append(")").append(": ").append(output).toString(),
                            null);
            }

            /* update registry */
            reg.setBlock(deltaName, prereg.getBlock(deltaName));
            reg.setProperty(deltaName, STAMP, dateFmt.format(new Date()));
            elementsCompleted++;
        }
        
    }
}
