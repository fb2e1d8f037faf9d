/*
 * Launches an external executable through a native method from the "provutil" library, after
 * building its argument vector and environment from the caller's inputs. The constructor stores
 * the inputs and runs the launch at once, so a ProcLauncher exists only after a launch attempt has
 * succeeded. The getters return the stored inputs, and status, errorString and procID keep their
 * starting values of -1, "" and -1 unless the native side changes them.
 */
package com.sun.wbem.utility.common;

import java.io.File;

public class ProcLauncher
{
    /**
     * Loads the native library when the class is first initialized, before any constructor can
     * reach nativeLaunchProc.
     */
    static
    {
        System.loadLibrary("provutil");
    }

    private native void nativeLaunchProc(String[] paramLsArr, String[] saArr,
					 String userName);

    private String command= "";
    private String username= "";
    private String[] paramListArray= {};
    private String[] envVarsArray= {};
    private String errorString= "";
    private int status= -1;
    private int procID= -1;

    public ProcLauncher(String command, String userName, String[] paramList,
			String[] envVars, boolean usePfexec)
	    throws LaunchProcException
    {
	this.command= command;
	this.username= userName;
	this.paramListArray= paramList;
	this.envVarsArray= envVars;
	try
	{
	    launchProc(command, userName, paramList, envVars, usePfexec);
	}
	catch (Exception e)
	{
	    e.printStackTrace();
	    // Any failure, including the EXM_NOEXIST exception from launchProc, is rewrapped here
	    // under the single key EXM_GENERIC.
	    throw new LaunchProcException("EXM_GENERIC", e);
	}
    }

    public String getCommand()
    {
	return this.command;
    }

    public String getUserName()
    {
	return this.username;
    }

    public String[] getParameters()
    {
	return this.paramListArray;
    }

    public String[] getEnvVarsArray()
    {
	return this.envVarsArray;
    }

    public int getStatus()
    {
	return this.status;
    }

    public String getErrorString()
    {
	return this.errorString;
    }

    public int getPID()
    {
	return this.procID;
    }

    private void launchProc(String command, String userName,
			    String[] paramList, String[] envVars,
			    boolean usePfexec)
	    throws LaunchProcException
    {
	// Check to see if the command exists
	File commandfile= new File(command);
	// Only existence is checked, so a directory or a non-executable file passes this test.
	if (!commandfile.exists())
	{
	    throw new LaunchProcException("EXM_NOEXIST", command);
	}

	// Check that the environment list is good
	String[] envList= null;
	// Without caller variables, the child gets only USER and a fixed PATH, not this JVM's
	// environment.
	if (envVars == null)
	{
	    envList= new String[2];
	    envList[0]= "USER=" + userName;
	    envList[1]= "PATH=/usr/sbin:/usr/bin";
	}
	else
	{
	    envList= envVars;
	}

	// Check that the command and parameter list is good
	String[] commandList= null;
	// A given paramList is used as the whole argument vector, and the command path is not inserted
	// into it.
	if (paramList == null)
	{
	    commandList= new String[1];
	    commandList[0]= command;
	}
	else
	{
	    commandList= paramList;
	}

	// Append pfexec on the front w/o destroying the paramList array
	int offset= 0;
	String[] newCmdList= null;
	// Copies into a new array so the caller's paramList is unchanged, for example
	// {"/usr/bin/ls","-l"} becomes {"/usr/bin/pfexec","/usr/bin/ls","-l"}.
	if (usePfexec)
	{
	    newCmdList= new String[commandList.length + 1];
	    newCmdList[0]= "/usr/bin/pfexec";
	    offset= 1;
	}
	else
	{
	    newCmdList= new String[commandList.length];
	}

	for (int i= 0; i < commandList.length; i++)
	    newCmdList[i + offset]= commandList[i];


	// Exec new program
	nativeLaunchProc(newCmdList, envList, userName);

	return;
    }
}
