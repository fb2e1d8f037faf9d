package com.sun.wbem.solarisprovider.process;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 *  Runs a command and collects the lines of its output and error streams.
 */
public class ProcessManagerRunCmd {
    private Process p = null;
    private Vector outputStrings = null;
    private Vector errorStrings = null;
    private Vector allOutputStrings = null;


    /**
     * The command is started and its output fully read inside the constructor, so construction
     * blocks until the command's stream ends.
     */
    public ProcessManagerRunCmd(String[] command) {
        outputStrings = new Vector();
        errorStrings = new Vector();
        allOutputStrings = new Vector();
        runCommand(command, null);
    }

    public ProcessManagerRunCmd(String command[], String envp[]) {
        outputStrings = new Vector();
        errorStrings = new Vector();
        allOutputStrings = new Vector();
        runCommand(command, envp);
    }

    //------------------------------------------------------------------------
    /**
     *  This method should be called once the caller of this object no longer
     *  needs it. It closes the process streams and destroys the process.
     *
     **/
    public void
    dispose() {
        // Each stream is closed in its own try, so one failure does not stop the rest or the
        // destroy.
        if (p != null) {
            try {
                p.getInputStream().close();
            }
            catch(Exception e) {
                e.printStackTrace();
            }
            try {
                p.getOutputStream().close();
            }
            catch(Exception e) {
                e.printStackTrace();
            }
            try {
                p.getErrorStream().close();
            }
            catch(Exception e) {
                e.printStackTrace();
            }

            p.destroy();
        }
    }
    //------------------------------------------------------------------------
    public Vector
    getAllOutput() {
        return allOutputStrings;
    }

    //------------------------------------------------------------------------
    public Vector
    getErrors() {
        return errorStrings;
    }

    //------------------------------------------------------------------------
    public Vector
    getOutput() {
        return outputStrings;
    }
    //------------------------------------------------------------------------
    /**
     *  Waits for the process to exit and returns its exit status; if there
     *  is no process the value -1 will be returned.
     **/
    public int
    getResult() {
        // Polls exitValue every 50 ms until the process ends. It returns -1 whenever p is null:
        // after a failed start, after a read error, or after error output was collected.
        int result = -1;

        if (p != null) {
            boolean finished = false;

            // Wait till the run process is completed
            while(!finished) {
                try {
                    result = p.exitValue();
                    finished = true;
                }
                catch(java.lang.IllegalThreadStateException e) {
                    // want to sleep for a bit
                    try {
                        Thread myThread = Thread.currentThread();
                        // sleep is static and applies to the current thread. An interrupt is
                        // ignored and polling carries on.
                        myThread.sleep(50);
                    }
                    catch(InterruptedException ee) {
                        // don't need to do any thing
                    }
                }
            }

            return result;
        }
        else
            return result;
    }

    //------------------------------------------------------------------------
    /**
     *  Private
     *  Used by the constructor to get the command running and its out put
     *   files handled.
     **/
    private void
    runCommand(String command[], String envp[]) {
        String errorString = null;
        String outputString = null;
        InputStream in;
        Runtime runtime = Runtime.getRuntime();

        try {
            if (envp != null) {
                p = runtime.exec(command,envp);
            }
            else{
                p = runtime.exec(command);
            }
        }
        catch(java.io.IOException e) {
            e.printStackTrace();
            p = null;
            return;
        }
        catch(java.lang.SecurityException e) {
            e.printStackTrace();
            p = null;
            return;
        }

        int ch = 0;
        // number of bytes read from the output streams
        int InputBytes = 0;

        StringBuffer inputBuffer = new StringBuffer();

        // The error stream is drained on its own thread so the command never blocks on it
        // while standard output is being read.
        final InputStream errIn = p.getErrorStream();
        final ByteArrayOutputStream errorBytes = new ByteArrayOutputStream();
        Thread errorReader = new Thread() {
            public void run() {
                try {
                    int c;
                    while ((c = errIn.read()) != -1) {
                        errorBytes.write(c);
                    }
                }
                catch(java.io.IOException e) {
                    // stream closed or failed; stop draining
                }
            }
        };
        errorReader.setDaemon(true);
        errorReader.start();

        try {

            in = p.getInputStream();
            ByteArrayOutputStream outputBytes = new ByteArrayOutputStream();

            // Reading stops at end of stream. The bytes are decoded with the platform default
            // charset.
            while ((ch = in.read()) != -1) {
                outputBytes.write(ch);
                InputBytes++;
            }
            inputBuffer.append(outputBytes.toString());

            in.close();
        }
        catch(java.io.IOException e) {
            e.printStackTrace();
            p = null;
            return;
        }

        // The error stream is always drained, but its lines are kept only when standard output
        // gave nothing. Otherwise errors are never collected.
        if (InputBytes == 0) {
            InputBytes = 0;
            StringBuffer errorBuffer = new StringBuffer();

            // continue reading the error stream
            try {
                in= p.getErrorStream();

                errorReader.join();
                errorBuffer.append(errorBytes.toString());
                InputBytes = errorBytes.size();
                in.close();
            }
            catch(java.io.IOException e) {
                e.printStackTrace();
                p = null;
                return;
            }
            catch(InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
                p = null;
                return;
            }

            // Nothing on either stream leaves the vectors empty and keeps p, so getResult still
            // returns the exit status.
            if (InputBytes == 0) {
                return;
            }
            else {
                String temp = new String(errorBuffer);

                // Need to put the errorBuffer into a string and
                // then into a vector
                int j = temp.indexOf("\n");
                int start=0;
                int i = 0;

                // Splits on "\n" and drops empty lines. For example, "a\n\nb" gives "a" and "b".
                while( j != -1) {
                    String tmpStr= temp.substring(start,j);

                    if (tmpStr.length() > 0) {
                        errorStrings.addElement(tmpStr);
                        allOutputStrings.addElement(tmpStr);
                    }

                    start = j+1;

                    // Make sure you dont go past the length of the string
                    if (start >= temp.length())
                        break;

                    j = temp.indexOf("\n",start);
                }

                // Text after the last newline is kept as a final line.
                if (start < temp.length()) {
                    String tmpStr=temp.substring(start);

                    if (tmpStr.length() > 0) {
                        errorStrings.addElement(tmpStr);
                        allOutputStrings.addElement(tmpStr);
                    }
                }
                // Clearing p makes getResult return -1 and dispose do nothing once error output
                // was seen.
                p = null;
                return;
            }
        }
        else {
            String temp = new String(inputBuffer);

            int j = temp.indexOf("\n");
            int start=0;
            int i=0;

            // Same line split as for the error stream, with empty lines dropped.
            while( j != -1) {
                String tmpStr= temp.substring(start,j);

                if(tmpStr.length() > 0) {
                    outputStrings.addElement(tmpStr);
                    allOutputStrings.addElement(tmpStr);
                }

                start = j+1;

                // Make sure you don't go past the length of the string
                if(start >= temp.length())
		  break;

                j = temp.indexOf("\n",start);
            }

            if (start < temp.length()) {
                String tmpStr=temp.substring(start);

                if (tmpStr.length() > 0) {
                    outputStrings.addElement(tmpStr);
                    allOutputStrings.addElement(tmpStr);
                }
            }

        } //end of error code checking
    }
}
