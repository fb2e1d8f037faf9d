package com.sun.wbem.solarisprovider.perfmon;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * Controls the running and parsing of the output from UNIX commands for the 
 * System Performance Monitor.
 * The process of calling a command and parsing its output is invoked by the 
 * constructor of this class.
 */

public class RunPerfMonitorCmd {

  /**
   * The running UNIX process
   */
  private Process process = null;

  /**
   * The standard output accrued from the process.
   */
  private Vector outputStrings = new Vector();

  /**
   * The error output accrued from the process.
   */
  private Vector errorStrings = new Vector();

  /**
   * The totalOutput accrued from the process.
   */
  private Vector allOutputStrings = new Vector();

  /**
   * Constructor. Identifies the command and calls the method that actually runs
   * the process.
   *
   * @param command  UNIX command prepended by full path.
   */
  public RunPerfMonitorCmd(String[] command) 
  {
        // A null envp makes the child inherit this JVM's environment.
        runCommand(command, null);
  }

  /**
   * Constructor. Identifies the command and calls the method that actually runs
   * the process.
   *
   * @param command  UNIX command prepended by full path.
   * @param envp  environment settings for the process.
   */
  public RunPerfMonitorCmd(String[] command, String[] envp) 
  {
        runCommand(command, envp);
  }

  /**
   * Ends the process by closing the input, output and error streams to the 
   * process and destroying it.
   */
  public void dispose() 
  {
    if (process != null) 
      {
        try 
	{
          // Each stream is closed in its own try, so one failure does not skip the others or
          // destroy().
          process.getInputStream().close();
        } catch (Exception ex1) 
	{
          ex1.printStackTrace();
        }
        try 
	{
          process.getOutputStream().close();
        } catch (Exception ex2) 
	{
           ex2.printStackTrace();
        }
        try 
	{
          process.getErrorStream().close();
        } catch (Exception ex3) 
	{
          ex3.printStackTrace();
        }
          process.destroy();
      }
  }

  /**
   * Returns the complete, raw output accrued from the process.
   *
   * @return The Vector of all output strings
   */
  public Vector getAllOutput() 
  {
    return allOutputStrings;
  }

  /**
   * Returns the error output accrued from the process.
   *
   * @return The Vector of error strings
   */
  public Vector getErrors() {
    return errorStrings;
  }

  /**
   * Returns the output stream accrued from the process.
   *
   * @return The Vector of output strings
   */
  public Vector getOutput() {
    return outputStrings;
  }

  /**
   * Stalls for the process to complete and then reads the exit code.
   *
   * @return Numeric result code for process.
   */
  public int getResult() 
  {
    // -1 is also returned when no process was started or it was cleared after reading.
    int result = -1;
    boolean keepLooping = false;
    if (process != null) 
    {
      keepLooping = true;
      while (keepLooping == true) 
      {
        try {
          // exitValue throws IllegalThreadStateException while the child is still running, so it
          // is polled every 50 ms.
          result = process.exitValue();
          keepLooping = false;
        } catch (IllegalThreadStateException ex) 
	{
          try 
	  {
	    Thread myThread = Thread.currentThread();
	    myThread.sleep(50);
          } catch (InterruptedException ex1) 
	  {
            // On interrupt the process is destroyed and -1 is returned; the interrupt status is
            // not restored.
            dispose();
            keepLooping = false;
          }
        }
      }
    }
    return result;
  }

  /**
   * Executes the command by forking a child process.
   *
   * @param command The passed arguments of the Unix command to be run
   * @param envp The environment settings, or null to inherit them
   */
  private void runCommand(String[] command, String envp[]) 
  {
    InputStream is = null;
    InputStream err = null;
    Runtime rt = Runtime.getRuntime();
    try 
    {
      if (envp != null) 
      {
          process = rt.exec(command, envp);
      } else 
      {
          process = rt.exec(command);
      }
    } catch (IOException ex) 
    {
      process = null;
      return;
    } catch (SecurityException ex1) 
    {
      process = null;
      return;
    }
    final InputStream errIn = process.getErrorStream();
    final StringBuffer errput = new StringBuffer();
    final boolean[] errFailed = new boolean[1];
    // Stderr is drained alongside stdout so the child cannot block on a full stderr pipe.
    Thread errReader = new Thread() {
      public void run() {
        try {
          int c;
          while ((c = errIn.read()) > 0) {
            errput.append((char)c);
          }
          errIn.close();
        } catch (IOException ex) {
          errFailed[0] = true;
        }
      }
    };
    errReader.setDaemon(true);
    errReader.start();
    int iChar = 0;
    int numChars = 0;
    StringBuffer output = new StringBuffer();
    try 
    {
      is = process.getInputStream();
      // Bytes become chars one at a time. Reading stops at end of stream or at the first zero
      // byte.
      while ((iChar = is.read()) > 0)
      {
        output = output.append((char)iChar);
	numChars++;
      }
      is.close();
    } catch (IOException ex) 
    {
      process = null;
      return;
    }

    // Stderr output is used only when stdout produced nothing; otherwise errorStrings stays empty.
    if (numChars == 0) 
    {
      output = null;
      try 
      {
        errReader.join();
      } catch (InterruptedException ex2) 
      {
        Thread.currentThread().interrupt();
        process = null;
        return;
      }
      if (errFailed[0]) 
      {
        process = null;
        return;
      }
      numChars = errput.length();
  
      if (numChars == 0) 
      {
        // Both streams were empty: process is kept, so getResult reports the real exit code.
        return;
      }
      String newResponse = new String(errput);
      int recordStart = 0;
      int recordEnd = 0;
      String row;
      // Splits on '\n', drops empty rows, and keeps a final row that has no trailing newline:
      // "a\n\nb" gives "a" and "b".
      recordEnd = newResponse.indexOf("\n");
      while (recordEnd != -1) 
      {
        row = newResponse.substring(recordStart, recordEnd);
        if (row.length() > 0) 
	{
          errorStrings.addElement(row);
          allOutputStrings.addElement(row);
        }
        recordStart = recordEnd + 1;
        if (recordStart >= newResponse.length()) break;
        recordEnd = newResponse.indexOf("\n", recordStart);
      }  // end while loop
      if (recordStart < newResponse.length()) 
      {
        row = newResponse.substring(recordStart);
        if (row.length() > 0) 
	{
          errorStrings.addElement(row);
          allOutputStrings.addElement(row);
        }
      }
      // Process is kept, so getResult reports the real exit code.
      return;
    } else {
      String newResponse = new String(output);
      int recordStart = 0;
      int recordEnd = 0;
      String row;
      recordEnd = newResponse.indexOf("\n");
      while (recordEnd != -1) {
        row = newResponse.substring(recordStart, recordEnd);
        if (row.length() > 0) 
	{
          outputStrings.addElement(row);
          allOutputStrings.addElement(row);
        }
        recordStart = recordEnd+1;
        if (recordStart >= newResponse.length()) break;
        recordEnd = newResponse.indexOf("\n", recordStart);
      }  // end while loop
      if (recordStart < newResponse.length()) {
        row = newResponse.substring(recordStart);
        if (row.length() > 0) 
	{
          outputStrings.addElement(row);
          allOutputStrings.addElement(row);
        }
      }
    }
  }
}
