package com.sun.wbem.solarisprovider.usermgr.common;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * Static helpers shared by the user manager: command execution, tracing, temp files and an
 * in-memory preference table. All state is static, so the trace settings and preferences are
 * shared by the whole JVM.
 */
public class AdminCommonTools
{
    public static final String TRACE_STDOUT_NAME = "stdout";
    public static final String TRACE_STDERR_NAME = "stderr";
    public static final int TRACE_OFF = 0;
    public static final String PREFERENCES_GLOBAL = "global";


    private static final String WIN_BAT_SUFFIX = ".bat";


    /**
     * Output targets held in trace_out, separate from trace levels. TRACE_STDERR (2) also serves
     * as a level threshold in CMN_HandleOutput.
     */
    private static final int TRACE_NONE = 0;
    private static final int TRACE_STDOUT = 1;
    private static final int TRACE_STDERR = 2;
    private static final int TRACE_FILE = 3;
    /**
     * Upper bound of the name retry loop in CMN_TraceOpen. The loop starts at 1, so at most four
     * file names are tried.
     */
    private static final int TRACE_RETRY = 5;

    private static boolean trace_init = false;
    private static int trace_level = TRACE_OFF;
    private static int trace_out = TRACE_FILE;
    private static FileWriter trace_fw;
    private static BufferedWriter trace_bw;
    private static PrintWriter trace_pw;

    /**
     * Two levels: section name maps to a Hashtable of key to value. Hashtable rejects null keys
     * and values, so a null section, key or value throws NullPointerException.
     */
    private static Hashtable preferences = new Hashtable();

    public static Vector CMN_ArrayToVector(Object[] x)
    {
        Vector y = new Vector();

        for (int i = 0; i < x.length; i++)
        {
            y.addElement(x[i]);
        }

        return y;
    }

    /**
    * Static method to obtain the caller class and method (3 stacks back)
    * @return caller method name in the form of "class:method"
    */
    public static String CMN_CallingClassMethod()
    {
        String caller = null;

        try
        {
            InputStream in = getStackStream();
            BufferedReader dataIn = new BufferedReader(new InputStreamReader(in));

            String line = dataIn.readLine();        // java.lang.Exception
            line = dataIn.readLine();               // at ...AdminCommonTools.getStackStream
            line = dataIn.readLine();               // at ...AdminCommonTools.CMN_CallingClassMethod
            line = dataIn.readLine();               // direct caller
            line = dataIn.readLine();               // one frame further up
            line = dataIn.readLine();               // two frames further up
            line = dataIn.readLine();               // three frames further up

            // Example: for the line "\tat com.x.Foo.bar(Foo.java:10)" getCaller returns "Foo:bar".
            // Any failure gives "??:??". This includes a stack too short to reach this frame,
            // where readLine returns null.
            caller = getCaller(line);

            dataIn.close();
        }
        catch (Exception e)
        {
            caller = "??:??";
        }
        return caller;
    }

    /**
    * Make sure the current script name is valid for this OS
    * @param script name
    * @return script name, internally adjusted
    */
    public static String CMN_CheckScriptName(String script)
    {
        String name = script;

        //  If Windows and no suffix specified, add it.
        String osname = System.getProperty("os.name");
        // os.name is matched case-insensitively on its first three characters, so any Windows
        // variant gets ".bat" and other systems get the name unchanged. Example: "foo" becomes
        // "foo.bat"; "foo.bat" stays as it is.
        if (osname != null && osname.regionMatches(true, 0, "Win", 0, 3))
        {
            if (!script.endsWith(WIN_BAT_SUFFIX))
            {
                name += WIN_BAT_SUFFIX;
            }
        }

        return name;
    }

    public static File CMN_CreateTempFile(String filenameSeed) throws IOException
    {
        String tmpdir = AdminCommonTools.CMN_GetTempDir();
        File td = new File(tmpdir);
        // If the system temp directory is missing, not a directory or not writable, the file goes
        // beside the seed's own path instead. getParent returns null for a bare name, and
        // File(null, child) then resolves against the working directory.
        if (!td.exists() || !td.isDirectory() || !td.canWrite())
        {
            tmpdir = new File(filenameSeed).getParent();
        }
        return CMN_CreateTempFile(tmpdir, filenameSeed);
    }

    public static File CMN_CreateTempFile(String dir,
        String filenameSeed) throws IOException
    {
        // Tries seed.0, seed.1 and so on in dir, and creates the first absent name as an empty
        // file so the name is claimed before it is returned. The loop ends only by returning or by
        // an IOException from creating the file.
        int counter = 0;
        while (true)
        {
            String fname = filenameSeed + "." + counter;
            File file = new File(dir, fname);

            if (!file.createNewFile())
            {
                counter++;
            }
            else
            {
                FileOutputStream fis = new FileOutputStream(file);
                fis.close();
                return file;
            }
        }
    }

    /**
    * Private method that executes the specified command (given either as a string
    * or a string array) and returns a vector containing an array of the
    * output lines written to stdout and another array of the output lines written to stderr.
    * @param cmd command and parameters to execute, in the form of a string
    * @param cmdArray command and parameters to execute, in the form of an array of strings
	* @param envp strings containing the environment variables
	* 
    * @return Vector containing an array of the output lines written to stdout and another array of the output lines written to stderr
    * @throws Exception if the program cannot be executed
    */
    private static Vector CMN_ExecWithStdErr (String cmd, String[] cmdArray,
    	String[] envp) throws Exception
    {
    	// Runs cmd if it is non-null, otherwise cmdArray. A null envp lets the child inherit this
    	// process's environment. Result index 0 is the stdout array and index 1 the stderr array.
    	// Both are always present, and they are empty rather than null when there was no output.
    	char ch;
    	boolean child_terminated = false;
        Vector al = new Vector();
        Vector stdoutLines = new Vector();
        Vector stderrLines = new Vector();
        Process child_process = null;
        Runtime rt;
        try
        {
			// execute the command and retrieve the output and error
			if (envp == null)
			{
	        	rt = java.lang.Runtime.getRuntime();
	            if (cmd == null)
	            	child_process = rt.exec(cmdArray);
	            else
	            	child_process = rt.exec(cmd);
            }
           	else
           	{
	        	rt = java.lang.Runtime.getRuntime();
	            if (cmd == null)
	            	child_process = rt.exec(cmdArray, envp);
	            else
	            	child_process = rt.exec(cmd, envp);
            }
        	InputStream child_OutStream = child_process.getInputStream();
            InputStream child_ErrStream = child_process.getErrorStream();

	        StringBuffer sb = new StringBuffer("");
	        StringBuffer sbErr = new StringBuffer("");
            // Both pipes are drained on every pass before the exit check, so a child that fills a
            // pipe is not left blocked. Each byte is taken as one char, so output is not decoded
            // with any charset.
            while (!child_terminated)
            {
            	try
            	{
	                while (child_OutStream.available() > 0)
	                {
	            		ch = (char)child_OutStream.read();
	            		if (ch == '\n')	// lf = new line
	            		{
	            			// Stdout lines keep their trailing '\n'. Stderr lines below are stored
	            			// without it.
	            			sb.append(ch);
	            			stdoutLines.addElement(sb.toString());
	            			sb.setLength(0);
	            		}
	            		else
	            		{
	                        sb.append(ch);
                        }
	                }

	                while (child_ErrStream.available() > 0)
	                {
	            		ch = (char)child_ErrStream.read();
	            		if (ch == '\n')	// lf = new line
	            		{
	            			stderrLines.addElement(sbErr.toString());
	            			sbErr.setLength(0);
	            		}
	            		else
	            			sbErr.append(ch);
	                }
					// throws IllegalThreadStateException while the process is still running
					child_process.exitValue();
                    child_terminated = child_OutStream.available() == 0 && child_ErrStream.available() == 0;
            	}
            	catch (IllegalThreadStateException e)
            	{
	            	Thread t = Thread.currentThread();
                    t.sleep(50);
                }
            }
            if (sb.length() > 0)
            {
                sb.append('\n');
                stdoutLines.addElement(sb.toString());
            }
            if (sbErr.length() > 0)
                stderrLines.addElement(sbErr.toString());
            child_OutStream.close();
            child_ErrStream.close();
            child_process.getOutputStream().close();

        }
        catch (Exception e)
        {
        	// Any other failure, including an interrupted sleep, kills the child before the
        	// exception is rethrown, so the child is not left running.
        	if (child_process != null)
        	{
        		child_process.destroy();
        		child_process = null;
               }
        	throw e;
        }
        String[] s = new String[stdoutLines.size()];
        if (stdoutLines.size() != 0)	// stdout array not empty
        {
            stdoutLines.copyInto(s);
            al.addElement(s);
        }
        else
        	al.addElement(s);

        String[] sErr = new String[stderrLines.size()];
        if (stderrLines.size() != 0)	// stderr array not empty
        {
            stderrLines.copyInto(sErr);
            al.addElement(sErr);
        }
        else
            al.addElement(sErr);

        return al;
    }


    /**
    * static method to obtain the temporary directory for the OS
    * @return the default temporary directory
    */
    public static String CMN_GetTempDir()
    {
        String tmpdir = null;
        Properties props = System.getProperties();
        tmpdir = props.getProperty("java.io.tmpdir");
        // The JVM normally sets java.io.tmpdir; the fixed defaults apply only when it is absent.
        if (tmpdir == null)
        {
            //  Property not set, so fall back to a common default.
            String osname = props.getProperty("os.name");
            if (osname.regionMatches(true, 0, "Win", 0, 3))
            {
                //  Windows -- use the standard temp directory.
                try
                {
                    tmpdir = "C:\\TEMP";
                }
                catch (Exception e)
                {
                    tmpdir = "C:\\TEMP";
                }
            }
            else
            {
                tmpdir = "/tmp";
            }
        }
        return tmpdir;
    }

    /**
    * static method that writes a message to the trace output at trace level 3
    * @param message String that needs to be printed out
    */
    public static void CMN_HandleOutput(String message)
    {
        // Compares against the output-target constant TRACE_STDERR, whose value is 2. So this
        // prints at trace level 3 and above, the same as CMN_Trace3.
        if (trace_level > TRACE_STDERR)
        {
            writeTrace(message);
        }
    }

    /**
    * writes the given string to the trace output at trace level 1 or higher
    * @param traceBuff String that needs to be printed
    */
    public static void CMN_Trace1(String traceBuff)
    {
        if (trace_level > TRACE_OFF)
        {
            writeTrace(traceBuff);
        }
    }

    /**
    * writes the given string to the trace output at trace level 2 or higher
    * @param traceBuff String that needs to be printed
    */
    public static void CMN_Trace2(String traceBuff)
    {
        if (trace_level > 1)
        {
            writeTrace(traceBuff);
        }
    }

    /**
    * writes the given string to the trace output at trace level 3 or higher
    * @param traceBuff String that needs to be printed
    */
    public static void CMN_Trace3(String traceBuff)
    {
        if (trace_level > 2)
        {
            writeTrace(traceBuff);
        }
    }

    /**
    * static method to set up tracing once, to stdout, stderr or a file in the temp directory
    * @param level trace level
    * @param traceTo "stdout", "stderr" or a file name prefix
    */
    public static void CMN_TraceOpen(int level, String traceTo)
    {
        String filename = null;
        String pathname = null;

        // Already open?  Get outa here!!
        if (trace_init)
        {
            return;
        }

        trace_level = level;

        // A null or blank target disables tracing. trace_out then keeps its default, and no file
        // is opened because the level is off.
        if (traceTo == null || traceTo.trim().length() == 0)
        {
            trace_level = TRACE_OFF;
        }
        else if (traceTo.equals(TRACE_STDOUT_NAME))
        {
            trace_out = TRACE_STDOUT;
        }
        else if (traceTo.equals(TRACE_STDERR_NAME))
        {
            trace_out = TRACE_STDERR;
        }
        else
        {
            trace_out = TRACE_FILE;
            filename = traceTo.trim();
        }

        //  Open file for trace.
        if (trace_out == TRACE_FILE && trace_level > TRACE_OFF)
        {
            // The name is the temp dir, the separator, the trimmed traceTo, "4." and a MMdd_HHmm
            // stamp. Example: traceTo "umgr" gives something like "/tmp/umgr4.0305_1407".
            pathname = CMN_GetTempDir() + File.separator + filename;

            DateFormat logDateTag = new SimpleDateFormat("MMdd_HHmm");
            String dateStamp = "4." + logDateTag.format(new Date());
            pathname += dateStamp;

            String finalname = pathname;
            int i = 1;
            // Names are tried in this order: the base name, then base_1, base_2 and base_3. The
            // first one that does not exist is used. If all four exist, i reaches TRACE_RETRY and
            // tracing is turned off.
            for (; i < TRACE_RETRY; i++)
            {
                try
                {
                    File file = new File(finalname);
                    if (!file.exists())
                    {
                        break;
                    }
                }
                catch (Exception ee)
                {
                    continue;
                }
                finalname = pathname + "_" + i;
            }

            // Open the writers and FILE TRACING!!
            try
            {
                if (i < TRACE_RETRY)
                {
                    trace_fw = new FileWriter(finalname);
                    trace_bw = new BufferedWriter(trace_fw);
                    // Autoflush is on, so each println reaches the file at once, without waiting
                    // for the writer to be closed.
                    trace_pw = new PrintWriter(trace_bw, true);
                }
                else
                {
                    // No free file name found, TURN OFF!
                    trace_level = TRACE_OFF;
                }
            }
            catch (Exception ee)
            {
                trace_level = TRACE_OFF;
            }
        }

        // Set on every path, including when the file could not be opened.
        trace_init = true;
        return;
    }

    /**
    * static method to print Exception stacks to the trace output
    * @param level minimum trace level needed for printing
    * @param e exception to print
    */
    public static void CMN_TraceStack(int level, Exception e)
    {
        // Unlike CMN_Trace1..3, this threshold is inclusive: a level of 2 prints at trace level 2
        // and above.
        if (trace_level >= level)
        {
            try
            {
                if (trace_out == TRACE_FILE)
                {
                    trace_pw.println(e.getMessage());
                    e.printStackTrace(trace_pw);
                }
                else if (trace_out == TRACE_STDOUT)
                {
                    System.out.println(e.getMessage());
                    e.printStackTrace(System.out);
                }
                else if (trace_out == TRACE_STDERR)
                {
                    System.err.println(e.getMessage());
                    e.printStackTrace(System.err);
                }
            }
            catch (Exception ee)
            {
            }
        }
        return;
    }

    public static Object[] CMN_VectorToArray(Vector v)
    {
        Object[] x = new Object[v.size()];

        for (int i = 0; i < x.length; i++)
        {
            x[i] = v.elementAt(i);
        }
        return x;
    }

    public static void CMN_WriteArray(File f, String[] s) throws IOException
    {
        // Strings are written back to back in the platform default charset with no separator, so
        // each element must carry its own line ending. Stdout lines from CMN_exec already end in
        // '\n'.
        FileOutputStream file = new FileOutputStream(f);
        try
        {
            for (int i = 0; i < s.length; i++)
            {
                file.write(s[i].getBytes());
            }
        }
        finally
        {
            file.close();
        }
    }

    /**
    * Method to execute the specified command and return the resulting output lines (written to stdout),
    * disregarding any output written to stderr
    * @param cmd command and parameters to execute, given in the form of a string
    * @return array of strings representing the stdout output written by the command
    */
    public static String[] CMN_exec (String cmd)
    {
    	// Returns null when the command cannot be run. Otherwise returns a copy of the stdout
    	// lines, each ending in '\n'.
    	String[] output = null;
	    Vector al = new Vector();
		try
	    {
			al = CMN_ExecWithStdErr(cmd, null, null);
			String[] s = (String[])al.elementAt(0);
			output = new String[s.length];
			for (int i = 0; i < s.length; i++)
			{
				output[i] = s[i];
			}
	    }
	    catch (Exception e)
		{
			CMN_HandleOutput("Exception in CMN_exec with :" + cmd);
		}
		return output;
    }


    /**
    * Method to execute the specified command and return the resulting output lines (written to stdout),
    * and optionally, the output lines written to stderr.
    * @param cmd command and parameters to execute, given in the form of a string
    * @param errFlag boolean that specifies whether stderr should be included in method response or not
    * @return array of strings representing the stdout output written by the command (if errFlag is false),
    * 		  or two arrays of strings representing the stdout and stderr output written by the command
    * 		  (if errFlag is true)
    */
    public static Vector CMN_exec(String cmd, boolean errFlag)
    {
		Vector al = new Vector();
		try
	    {
			al = CMN_ExecWithStdErr(cmd, null, null);
	    }
    	catch (Exception e)
		{
			CMN_HandleOutput("Exception in CMN_exec with :" + cmd);
		}
		// Index 1 holds the stderr array. Removing it leaves a one-element vector holding stdout.
		if (!errFlag && al.size() > 1)
			al.removeElementAt(1);	// remove error part
		return al;
    }

    /**
    * Method to execute the specified command and return the resulting output lines (written to stdout),
    * disregarding any output written to stderr
    * @param cmd command and parameters to execute, given in the form of a string
	* @param envp string array containing the environment variables
	* 
    * @return array of strings representing the stdout output written by the command
    */
    public static String[] CMN_exec (String cmd, String[] envp)
    {
    	// Same contract as CMN_exec(String), but the child gets envp as its environment.
    	String[] output = null;
	    Vector al = new Vector();
		try
	    {
			al = CMN_ExecWithStdErr(cmd, null, envp);  
			String[] s = (String[])al.elementAt(0);
			output = new String[s.length];
			for (int i = 0; i < s.length; i++)
			{
				output[i] = s[i];
			}
	    	}
	    catch (Exception e)
		{
			CMN_HandleOutput("Exception in CMN_exec with :" + cmd);
		}
		return output;
    }
	
    /**
    * Method to execute the specified command and return the resulting output lines (written to stdout),
    * disregarding any output written to stderr
    * @param cmdArray command and parameters to execute, given in the form of an array of strings
    * @return array of strings representing the stdout output written by the command
    */
    public static String[] CMN_exec (String[] cmdArray)
    {
    	// Same contract as CMN_exec(String): null on failure, otherwise the stdout lines.
    	String[] output = null;
	    Vector al = new Vector();
		try
	    {
			al = CMN_ExecWithStdErr(null, cmdArray, null);
			String[] s = (String[])al.elementAt(0);
			output = new String[s.length];
			for (int i = 0; i < s.length; i++)
			{
				output[i] = s[i];
			}
	    	}
	    catch (Exception e)
		{
			CMN_HandleOutput("Exception in CMN_exec with :" + cmdArray);
		}
		return output;
    }
    /**
    * Method to execute the specified command and return the resulting output lines (written to stdout),
    * and optionally, the output lines written to stderr.
    * @param cmdArray command and parameters to execute, given in the form of an array of strings
    * @param errFlag boolean that specifies whether stderr should be included in method result or not
    * @return array of strings representing the stdout output written by the command (if errorFlag is false),
    * 		  or two arrays of strings representing the stdout and stderr output written by the command
    * 		  (if errorFlag is true)
    */
    
    
    public static Vector CMN_exec(String[] cmdArray, boolean errFlag)
    {
		Vector al = new Vector();
		try
	    {
			al = CMN_ExecWithStdErr(null, cmdArray, null);
	    }
    	catch (Exception e)
		{
			CMN_HandleOutput("Exception in CMN_exec with :" + cmdArray);
		}
		if (!errFlag && al.size() > 1)
			al.removeElementAt(1);	// remove error part
		return al;
    }

    /**
    * Method to execute the specified command and return the resulting output lines (written to stdout),
    * and optionally, the output lines written to stderr.
    * @param cmdArray command and parameters to execute, given in the form of an array of strings
    * @param errFlag boolean that specifies whether stderr should be included in method result or not
	* @param envp string array containing the environment variables
    * @return array of strings representing the stdout output written by the command (if errorFlag is false),
    * 		  or two arrays of strings representing the stdout and stderr output written by the command
    * 		  (if errorFlag is true)
    */
    
    
    public static Vector CMN_exec(String[] cmdArray, boolean errFlag, String[] envp)
    {
		Vector al = new Vector();
		try
	    {
			al = CMN_ExecWithStdErr(null, cmdArray, envp);
	    }
    	catch (Exception e)
		{
			CMN_HandleOutput("Exception in CMN_exec with :" + cmdArray);
		}
		if (!errFlag && al.size() > 1)
			al.removeElementAt(1);	// remove error part
		return al;
    }
	/**
    * obtains the preference for the systems
    * @param section passed string
    * @param key passed object
    * @param defaultVal returning an object
    */
    public static Object CMN_getPreference(
        String section,
        Object key,
        Object defaultVal)
    {
        // Returns defaultVal when the section or the key is absent. Hashtable holds no null
        // values, so a null result can only come from a null defaultVal.
        if (!preferences.containsKey(section))
        {
            return defaultVal;
        }

        Hashtable sec = (Hashtable)preferences.get(section);

        if (!sec.containsKey(key))
        {
            return defaultVal;
        }

        return sec.get(key);
    }

    /**
    * finds the first line containing the token and returns the trimmed text after it
    * @param lines passed String []
    * @param token passed string
    * @return string
    */
    public static synchronized String CMN_parseLinesForData(
        String[] lines,
        String token)
    {
        // Example: lines {"name: x", "uid: 100"} with token "uid:" give "100". Only the first
        // matching line counts, and null elements are skipped. Returns "" when no line matches.
        String data = "";

        for (int i = 0; i < lines.length; i++)
        {
            String s = lines[i];
            if (s != null && s.indexOf(token) != -1)
            {
                data = s.substring(s.indexOf(token) + token.length());
                data = data.trim();
                break;
            }
        }

        return data;
    }
	/**
    * sets the preference for the systems
    * @param section passed string
    * @param key passed object
    * @param prefVal passed string
    * @return void
    */

    public static void CMN_setPreference(
        String section,
        Object key,
        Object prefVal)
    {
        // Creates the section on first use. A value already stored under the same key is replaced.
        if (!preferences.containsKey(section))
        {
            preferences.put(section, new Hashtable());
        }

        Hashtable sec = (Hashtable)preferences.get(section);

        sec.put(key, prefVal);
    }


    /**
    * Internal function that returns "Class:Method" tag, examining input line.
    * @param line input line containing "class.method" info to parse.
    * @return String containing "class:method" syntax.
    */
    private static String getCaller(String line)
    {
        String traceString = line;
        int paren = line.indexOf('(');

        // Example: "\tat com.x.Foo.bar(Foo.java:10)" is cut at '(' to "\tat com.x.Foo.bar". The
        // "at" sits at index 1, so +3 skips it and the following space, leaving "com.x.Foo.bar".
        // That gives "Foo:bar". A line with no dot is returned as cut so far.
        if (paren > 0)
        {
            traceString = line.substring(0, paren);
        }

        int afterat = traceString.indexOf("at");
        if (afterat > 0)
        {
            traceString = traceString.substring(afterat+3);
        }

        int lastDot = traceString.lastIndexOf('.');
        if (lastDot > 0)
        {
            String method = traceString.substring(lastDot+1);
            String classname = traceString.substring(0, lastDot);
            String shortClass = null;
            lastDot = classname.lastIndexOf('.');
            if (lastDot > 0)
            {
                shortClass = classname.substring(lastDot+1);
            }
            else
            {
                shortClass = classname;
            }

            traceString = shortClass + ":" + method;
        }

        return traceString;
    }

    /**
    * returns the current stack trace as a stream
    * @return byteArrayInputStream
    */
    private static InputStream getStackStream()
    {
        InputStream rv = null;

        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();

        try
        {
            PrintWriter outStream = new PrintWriter(byteStream);
            // A new Exception's trace starts at this method. The fixed line count in
            // CMN_CallingClassMethod therefore relies on this being called directly from there.
            Exception t1 = new Exception();
            t1.printStackTrace(outStream);
            outStream.close();

            rv = new ByteArrayInputStream(byteStream.toByteArray());

        }
        catch (Exception e)
        {
            rv = null;
        }

        return rv;
    }

    private static synchronized void writeTrace(String buff)
    {
        // Write errors are ignored so that tracing never makes the caller fail.
        try
        {
            if (trace_out == TRACE_FILE)
            {
                trace_pw.println(buff);
            }
            else if (trace_out == TRACE_STDOUT)
            {
                System.out.println(buff);
            }
            else if (trace_out == TRACE_STDERR)
            {
                System.err.println(buff);
            }
        }
        catch (Exception e)
        {
        }
    }
}
