/*
 * Runs an external command through Runtime.exec and records its exit code, captured output and a
 * success flag for the caller to read afterwards. Constructors and setters set the command,
 * optional standard input, output type, log files and environment, and then execute is called
 * once. If a stdin stream is set, a LogThread copies it into the process while the process runs.
 * When output collection is on, readOutput drains standard output and standard error on separate
 * LogThread workers, either into in-memory buffers or into log files opened in append mode. The
 * getters expose the results only after execute returns.
 */
package com.sun.prodreg.util;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * A wrapper for the Runtime.exec method.
 *
 */
public class ExecuteCommand {

    /**
     * The three-argument constructor sets this to true, so execute reads output through readOutput
     * unless setCollectOutput(false) is called before execute; when false, execute only waits for
     * the exit code.
     */
    private boolean collectOutput = false;
    private String[] errorLogFiles = null;
    private String[] outputLogFiles = null;
    /**
     * Bit mask of STDOUT and STDERR that tells readOutput which process streams to capture; STDOUT
     * | STDSTDERR, which is 3, captures both.
     */
    private int outputType = 0;

    /**
     * Selects standard output.
     */
    public static final int STDOUT = 1;
    /**
     * Selects standard error.
     */
    public static final int STDERR = 2;

    /**
     * Stays -1 until a waitFor call returns the process exit code.
     */
    private int result = -1;
    private String output = "";
    private String errors = "";
    /**
     * Holds standard output and standard error together, in whatever order their two reader
     * threads push bytes into the shared buffer.
     */
    private String both = "";
    /**
     * Set to true only when execute reaches the end of its normal path; any exception leaves it
     * false.
     */
    private boolean state = false;
    /**
     * Set by execute only when Runtime.exec fails before any Process exists.
     */
    private String errorMessage = null;
    private InputStream stdin = null;

    /**
     * Null means the child gets a null envp from createEnvArray and so inherits this JVM's
     * environment; once putEnvironmentSetting creates the table, the child gets only the entries
     * in it.
     */
    private Hashtable env = null;

    /**
     * Command and arguments as separate tokens, passed as the argument array to Runtime.exec.
     */
    private String command[] = null;

    /**
     * Run a command.
     */
    public ExecuteCommand(String cmd) {
        this(cmd, null);
    }

    /**
     * Run a command with standard input. Capture both standard output and error.
     *
     */
    public ExecuteCommand(String cmd, InputStream stdin) {
        // Captures both streams in memory because no log files are given.
        this(cmd, stdin, null, STDOUT | STDERR);
    }

    /**
     * Run a command with standard input. Write output and error to the given files.
     *
     */
    public ExecuteCommand(String cmd, InputStream stdin, String[] logFiles, int out) {
        // The fields all start out null, so a null logFiles leaves both log lists null in the call
        // to setLogFiles below.
        this.setStdin(stdin);
        // if no outputs are specified, make sure that
        // something is done
        this.setCollectOutput(true);
        this.setOutputType(out);
        this.setCommand(cmd);
        // The same file list is attached to both standard output and standard error.
        this.setLogFiles(logFiles);
    }

    /**
     * Run a command given as an argument array.
     */
    public ExecuteCommand(String[] cmd) {
        // The empty string parses to a zero-length array, which the next line replaces with the
        // given array.
        this("", null);
        this.setCommand(cmd);
    }

    /**
     * Add log files. This could be used to tie the same STDOUT to more than one file.
     */
    public void addLogFiles( int out, String[] logFiles) {
        
        // Appends to the existing list. For example, an existing {"a"} plus {"b","c"} gives
        // {"a","b","c"}. When the list is still null, the caller's array itself is stored, so with
        // both bits set the two lists start out as the same array.
        if ((out & STDOUT) != 0) {
            if ( outputLogFiles == null ) {
                outputLogFiles = logFiles;
            } else {
                String[] tmp = outputLogFiles;
                outputLogFiles = new String[tmp.length + logFiles.length];
                System.arraycopy(tmp, 0, outputLogFiles, 0, tmp.length);
                System.arraycopy(logFiles, 0, outputLogFiles, tmp.length, logFiles.length);
            }
        }
        if ((out & STDERR) != 0) {
            if ( errorLogFiles == null ) {
                errorLogFiles = logFiles;
            } else {
                String[] tmp = errorLogFiles;
                errorLogFiles = new String[tmp.length + logFiles.length];
                System.arraycopy(tmp, 0, errorLogFiles, 0, tmp.length);
                System.arraycopy(logFiles, 0, errorLogFiles, tmp.length, logFiles.length);
            }
        }

        // No way to remove log files
    }

    /**
     * Builds the "NAME=value" strings that Runtime.exec expects, in the Hashtable's enumeration
     * order. It returns null when no settings exist, so the child inherits the parent environment.
     */
    private static String[] createEnvArray(Hashtable env) {
        if (env == null) {
            return null;
        }

        String[] envArray = null;

        Enumeration e = env.keys();

        String key = null;
        envArray = new String[env.size()];

        // The array is sized from env.size(), so i covers exactly one slot per key.
        for (int i = 0; e.hasMoreElements(); i++) {
            key = (String)e.nextElement();
            String value = (String)env.get(key);

            envArray[i] = key + "=" + value;
        }
        return envArray;
    }

    /**
     * Starts the process, optionally feeds its stdin, waits for it to exit, then closes its
     * streams and destroys it. Errors are printed instead of thrown, so callers must check
     * getState and getErrorMessage.
     */
    public void execute() {

      Process p = null;

      try {

        // Settings made after this point do not affect a run that is already under way.
        String envArray[] = createEnvArray(env);
            
        // Just get a Process object
        p = Runtime.getRuntime().exec(command, envArray);
    
        if (p != null) {
            Thread feeder = null;
            // The feeder copies the caller's stream into the process while this thread waits.
            // Because it closes the process input at end of stream, the child sees end of input.
            if (stdin != null) {
                // Must read the stdin in a separate thread to avoid thread blocking
                feeder = new LogThread(stdin,p.getOutputStream());
                ((LogThread)feeder).setClose(true);
                feeder.setName("Feeder");
                feeder.start();
            }

            // Now wait for the process to finish and collect the output if needed 
            // from it.
            if (collectOutput) {
                // readOutput waits for the exit code itself and sets result.
                readOutput(p);
            } else {
                result = p.waitFor();
            }

            if (feeder != null) {
                // Joining before the process streams are closed keeps the feeder from writing to a
                // closed pipe.
                feeder.join();
            }

            // Close all the streams
            p.getInputStream().close();
            p.getOutputStream().close();
            p.getErrorStream().close();

            // Kill the process
            p.destroy();
            p = null;
    
            // Reached only after the exit code has been stored and all streams have been closed.
            state = true;
        }
    } catch (Exception ex) {
        // A null p means exec itself threw, so there is nothing to clean up. Otherwise the failure
        // came later, and the streams are closed and the process destroyed. In both cases state
        // stays false.
        if (p == null) {
            this.errorMessage = "ExecuteCommand: " + expandCommand(command) + " failed";
        } else {
            try {
                p.getInputStream().close();
                p.getOutputStream().close();
                p.getErrorStream().close();
            } catch (IOException ignored) {
            }
            p.destroy();
        }
        System.out.println("ExecuteCommand Error: " + ex);
        ex.printStackTrace();
    }

    } // execute()
    
    /**
     * Joins the tokens with a visible separator for messages. For example, {"ls","-l"} becomes "ls
     * +++ -l +++ ", and trim turns that into "ls +++ -l +++".
     */
    public static String expandCommand(String[] cmds) {
        String cmdStr = "";
        for (int i = 0; i < cmds.length; i++) {
            cmdStr += cmds[i] + " +++ ";
        }
        return cmdStr.trim();
    }

    public String getAllOutput() {
        return both;
    }

    public boolean getCollectOutput() {
        return collectOutput;
    }

    public String[] getCommand() {
        return command;
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }

    public String getErrors() {
        return errors;
    }

    public String getOutput() {
        return output;
    }

    public int getResult() {
        return result;
    }

    public boolean getState() {
        return state;
    }

    public InputStream getStdin() {
        return stdin;
    }

    /**
     * Splits on StringTokenizer's default whitespace delimiters, with no quote handling. For
     * example, "echo 'a b'" gives {"echo","'a","b'"}, and an empty or blank string gives a
     * zero-length array.
     */
    public static String[] parseCommand(String cmdStr) {

            StringTokenizer st = new StringTokenizer(cmdStr);
            int i = 0;
            int numTokens = st.countTokens();
            String[] cmds = new String[numTokens];
            while (st.hasMoreTokens()) {
                       cmds[i++] = st.nextToken();
            }
            return cmds;
    }

    /**
     * A null value removes the setting. The table is created before the null check, so after any
     * call the child receives only the listed settings instead of inheriting the environment.
     */
    public void putEnvironmentSetting(String setting, String value) {
        if (env == null) {
            env = new Hashtable();
        }

        if (setting == null) {
            throw new IllegalArgumentException("ExecuteCommand: putEnvironmentSetting: setting cannot be null");
        }
        if (value == null) {
            env.remove(setting);
        } else {
            env.put(setting, value);
        }
    }

    /**
     * This code uses multi threads to read stdout and stderr output.
     */
    private void readOutput ( Process p )  throws IOException {

        // The order is: open the log files, start one reader thread per process stream, wait for
        // exit, join the readers, then turn the buffers into strings and close the files. This
        // variable holds the reader of the process's standard output, which is the Process input
        // stream.
        LogThread stdinThread  = null;

        LogThread stderrThread = null;

        // bothVector is shared by both reader threads, so it receives standard output and standard
        // error together.
        ByteArrayOutputStream stdoutVector = new ByteArrayOutputStream();
        ByteArrayOutputStream stderrVector = new ByteArrayOutputStream();
        ByteArrayOutputStream bothVector = new ByteArrayOutputStream();

        // Create a DataInputStream to read the output from the
        // command. 
        DataInputStream stdin = new DataInputStream( p.getInputStream() );
        DataInputStream stderr = new DataInputStream( p.getErrorStream() );

        DataOutputStream stdoutLog[] = null, stderrLog[] = null;

        FileOutputStream stdoutStream[] = null, stderrStream[] = null;

        // Reset so that output and both describe only this run.
        output = "";
        both = "";

        String lineSeparator = System.getProperty("line.separator");
        if (lineSeparator == null) {
            lineSeparator = "\r\n";
        }

        // Open 'stdoutLog' for writing output
        if ( outputLogFiles != null ) {
            // Files are opened in append mode. If the file at index i fails to open, the files
            // already opened are closed and standard output falls back to the in-memory buffers.
            stdoutStream = new FileOutputStream[outputLogFiles.length];
            stdoutLog = new DataOutputStream[outputLogFiles.length];
            int i = 0;
            try {
                for (i = 0; i < outputLogFiles.length; i++ ) {
                    stdoutStream[i] = new FileOutputStream( outputLogFiles[i], true );
                    stdoutLog[i] = new DataOutputStream( stdoutStream[i] );
                }

                if ((outputType & STDOUT) != 0) {
                    // The captured bytes go to the files, so output and both begin with a "---> "
                    // marker that names the first log file.
                    output = output.concat("---> " + outputLogFiles[0]);
                    both = both.concat("---> " + outputLogFiles[0]);
                }
            } catch ( IOException e ) {
                // i still holds the index of the file that failed to open.
                System.out.println("ExecuteCommand: Error opening log file \"" + outputLogFiles[i] +
                                   "\" for writing standard output");
                closeLogStreams(stdoutStream);
                stdoutStream = null;
                stdoutLog = null;
            }
        }

        // Creating the stderr file...
        if ( errorLogFiles != null ) {
            // Same steps as for the standard output files, but for standard error.
            stderrStream = new FileOutputStream[errorLogFiles.length];
            stderrLog = new DataOutputStream[errorLogFiles.length];
            int i = 0;
            try {
                for (i = 0; i < errorLogFiles.length; i++ ) {
                    stderrStream[i] = new FileOutputStream( errorLogFiles[i], true );
                    stderrLog[i] = new DataOutputStream( stderrStream[i] );
                }

                if ((outputType & STDOUT) != 0) {
                    output.concat("---> " + errorLogFiles[0]);
                    both.concat("---> " + errorLogFiles[0]);
                }
            } catch ( IOException e ) {
                System.out.println("ExecuteCommand: Error opening log file \"" + errorLogFiles[i] +
                                   "\" for writing standard error");
                closeLogStreams(stderrStream);
                stderrStream = null;
                stderrLog = null;
            }
        }

        // Standard output goes to every log file, or, if none are open, to stdoutVector and
        // bothVector.
        if ( (outputType & STDOUT) != 0 ) {
            if ( stdoutStream != null ) {
                stdinThread = new LogThread(stdin, stdoutLog);
            } else {
                stdinThread = new LogThread(stdin, new ByteArrayOutputStream[] {stdoutVector, bothVector});
            }
            stdinThread.setName("STDIN Reader");
            stdinThread.start();
        }

        // Standard error goes to every error log file, or to stderrVector and bothVector.
        if ( (outputType & STDERR) != 0) {
            if ( stderrStream != null ) {
               stderrThread = new LogThread(stderr, stderrLog);
            } else {
               stderrThread = new LogThread(stderr, new ByteArrayOutputStream[] {stderrVector, bothVector});
            }
            stderrThread.setName("STDERR Reader");
            stderrThread.start();
        } else {
            // Standard error is still drained so the child cannot block on a full pipe.
            stderrThread = new LogThread(stderr, new ByteArrayOutputStream[] {new ByteArrayOutputStream()});
            stderrThread.setName("STDERR Reader");
            stderrThread.start();
        }
 
        try {
            // The reader threads are joined after the exit so that every byte the child wrote has
            // been copied before the buffers are read.
            this.result = p.waitFor();
            if (stdinThread != null) {
                stdinThread.join();
            }
            if (stderrThread != null) {
               stderrThread.join();
            }
        } catch ( InterruptedException e) {
            // Close the log files opened above before reporting the failure as an IOException.
            closeLogStreams(stdoutStream);
            closeLogStreams(stderrStream);
            throw new IOException(this + ": could not wait for process");
        }

        // Close the readers of the command's output
        stdin.close();
        stderr.close();

        // ByteArrayOutputStream.toString decodes the bytes with the platform default charset.
        output = output + stdoutVector.toString();
        errors = stderrVector.toString();
        both = both + bothVector.toString();

        // Flush and close all the log streams.
        if ( stdoutLog != null ) {
            // Closing each DataOutputStream also closes the FileOutputStream it wraps.
            for (int i = 0; i < stdoutLog.length; i++) {
                stdoutLog[i].flush();
                stdoutLog[i].close();
            }
        }
        if ( stderrLog != null ) {
            for (int i = 0; i < stderrLog.length; i++) {
                stderrLog[i].flush();
                stderrLog[i].close();
            }
        }
        if ( stdoutStream != null ) {
            for (int i = 0; i < stdoutStream.length; i++) {
                stdoutStream[i].flush();
                stdoutStream[i].close();
            }
        }
        if ( stderrStream != null ) {
            for (int i = 0; i < stderrStream.length; i++) {
                stderrStream[i].flush();
                stderrStream[i].close();
            }
        }
    }

    /**
     * Skips null slots, which are entries left unopened after a failed open, and ignores close
     * errors so the remaining streams still get closed.
     */
    private static void closeLogStreams(FileOutputStream[] streams) {
        if (streams == null) {
            return;
        }
        for (int i = 0; i < streams.length; i++) {
            if (streams[i] != null) {
                try {
                    streams[i].close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Returns the removed value, or null if there was no table or no such setting.
     */
    public String removeEnvironmentSetting(String setting) {
        if (setting == null) {
            throw new IllegalArgumentException("ExecuteCommand: removeEnvironmentSetting: setting cannot be null");
        }
        if (env == null) {
            return null;
        } else {
            return (String)env.remove(setting);
        }
    }

    public void setCollectOutput(boolean collect) {
        this.collectOutput = collect;
    }

    public void setCommand(String cmdStr) {
        this.command = parseCommand(cmdStr);
    }

    public void setCommand(String[] cmd) {
        this.command = cmd;
    }

    public void setErrorMessage(String message) {
        this.errorMessage = message;
    }

    /**
     * Adds to the existing log file lists of both streams instead of replacing them.
     */
    public void setLogFiles(String[] list) {
        this.addLogFiles(STDOUT|STDERR, list);
    }

    public void setOutputType(int out) {
        this.outputType = out;
    }

    public void setResult(int r) {
       this.result = r;
    }

    public void setState(boolean s) {
       this.state = s;
    }

    public void setStdin(InputStream stdin) {
        this.stdin = stdin;
    }
}
