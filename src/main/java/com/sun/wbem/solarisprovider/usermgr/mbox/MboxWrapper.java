/*
 * Manages per-user mailbox files under the mail directory: it creates, deletes and renames them
 * for a user-management provider. Each public method first validates the mailbox name with
 * checkMailboxName. It then acts through a file check, a native call or external commands run with
 * Runtime.exec, and logs the outcome through the shared ProviderUtility. Creation goes through
 * performCreateMailbox, which uses the native library when the static initializer loaded it and
 * otherwise runs touch, chmod, chown and chgrp in that order. Failures are logged and rethrown as
 * UserException, carrying the message that writeLog returns.
 */
package com.sun.wbem.solarisprovider.usermgr.mbox;

import com.sun.wbem.solarisprovider.common.ProviderUtility;
import com.sun.wbem.solarisprovider.usermgr.common.UserException;
import com.sun.wbem.solarisprovider.usermgr.users.SolServicesAttr;

import java.io.File;

/* ------------------------------------------------------------------------
 * MboxWrapper 
 *
 */
public class MboxWrapper
{

	private static String DEFAULT_MAILBOX_DIRECTORY = "/var/mail/";
	private static String DEFAULT_MAILBOX_PERMISSIONS = "660";
	private static String DEFAULT_MAILBOX_GROUP = "mail";
	private static String NEW_USER_NAME = "newUserName";
	/**
	 * Supplied by the constructor and used for every log entry and error message; the methods
	 * dereference it directly, so it must be non-null before any call.
	 */
	ProviderUtility provUtil = null;
	private String mvCommand = "/usr/bin/mv";
	private String lsCommand = "/usr/bin/ls";
	private String chownCommand = "/usr/bin/chown";
	private String chmodCommand = "/usr/bin/chmod";
	private String chgrpCommand = "/usr/bin/chgrp";
	private String cpCommand = "/usr/bin/cp";
	private String mkdirCommand = "/usr/bin/mkdir";
	private String touchCommand = "/usr/bin/touch";
	/**
	 * Holds the command and its flag in one string; deleteMBox trims it and splits it on
	 * whitespace, so the trailing space does no harm.
	 */
	private String rmdirCommand = "/usr/bin/rm -r ";
    /**
     * Set only when the native library loads; performCreateMailbox reads it to choose between
     * nativeCreateMailbox and the external-command fallback.
     */
    private static boolean library_loaded = false;

    static {
         try
         {
             // Load the libsolprov library
             System.loadLibrary("solprov");
             library_loaded = true;
         }
         catch( Exception | UnsatisfiedLinkError ex)
         {
             // UnsatisfiedLinkError is an Error, not an Exception, so it is named in the catch
             // explicitly. The failure is only reported, and the class still loads with
             // library_loaded left false.
             System.err.println("Error while loading library libsolprov.so");
             ex.printStackTrace();
         }
    }

	/**
	 * performCreateMailbox treats any negative return value as failure and any other value as
	 * success.
	 */
	public native static int nativeCreateMailbox(String mailboxPath, String userName);

	public MboxWrapper( ProviderUtility provUtil)
	{
		// Set the provider utility
		this.provUtil = provUtil;
	}

	/* --------------------------------------------------------------------
	 * checkMailboxName
	 *
	 * A mailbox name must name an entry directly inside the mail directory.
	 */
	private void checkMailboxName( String name, String logId)
		throws UserException
	{
		// Rejects null, an empty name, any name containing a slash, and the entries "." and "..".
		// Appending an accepted name to the mail directory therefore yields a path exactly one
		// level inside it; for example, "../etc" fails on the slash.
		if( name == null || name.length() == 0 || name.indexOf('/') >= 0 ||
			name.equals(".") || name.equals(".."))
		{
			String msg = provUtil.writeLog(2, logId, "LM_2230", name, null, null, null);
			throw new UserException( msg);
		}
	}

	/* --------------------------------------------------------------------
	 * createMailbox
	 *
	 */
    public synchronized void createMailbox( MBoxObj mBoxObj)
		throws Exception
    {
        // Validated before the path is built, so the exists check and the creation both act on a
        // file inside the mail directory.
        checkMailboxName( mBoxObj.getUserName(), "LM_2043");

        // Create the path name
		String pathname = new String( "/var/mail/" + 
									  mBoxObj.getUserName());
        String msg = "";
		File mailbox = new File( pathname);
        if( mailbox != null )
        {
            // An existing mailbox is never overwritten; the caller gets a UserException instead.
            if( mailbox.exists())
            {
                // Mailbox already exists.
                msg = provUtil.writeLog(2, "LM_2043", "LM_2231", pathname, null, null, null);
                throw new UserException( msg);
            }
        }
        try
        {
            performCreateMailbox( mBoxObj);
        }
        catch(Exception ex)
        {
            // Any failure from creation, native or command-based, is rewrapped so callers see only
            // UserException.
            msg = provUtil.writeLog(2, "LM_2043", "LM_2230", ex.getLocalizedMessage(), null, null, null);
            throw new UserException( msg);
        }

        msg = "LM_2089";
        provUtil.writeLog(0, "LM_2045", msg, mBoxObj.getUserName(), null, null, null);
   }

	/* --------------------------------------------------------------------
	 * deleteMBox
	 *
	 */
    public synchronized void deleteMBox( String userName)
		throws Exception
   {
        checkMailboxName( userName, "LM_2068");
        String pathName = new String( DEFAULT_MAILBOX_DIRECTORY + userName);
        String msg = "";

        // Remove the mailbox
        String[] rmCmd = rmdirCommand.trim().split("\\s+");
        String[] cmd = new String[rmCmd.length + 1];
        System.arraycopy( rmCmd, 0, cmd, 0, rmCmd.length);
        cmd[rmCmd.length] = pathName;
        Runtime rt = Runtime.getRuntime();
        try
        {
			Process proc = rt.exec(cmd);
			// The command's output is not read, so both streams are closed right after the process
			// starts.
			proc.getInputStream().close();
			proc.getErrorStream().close();
		}
        catch( Exception ex)
        {
            msg = provUtil.writeLog(2, "LM_2068", 
									"LM_2230", ex.getLocalizedMessage(), null, null, null);
            throw new UserException( msg);
        }

	    provUtil.writeLog(0, "LM_2044", "LM_2301", pathName, 
						  null, null, null);
    }

	/* --------------------------------------------------------------------
	 * modifyMailBox
	 *
	 */
	public synchronized void modifyMailBox( MBoxObj mBoxObj, String newName)
		throws Exception
	{
		String msg = "";

		// Both the current name and the new name are checked, since each becomes a path under the
		// mail directory.
		checkMailboxName( mBoxObj.getUserName(), "LM_2005");
		checkMailboxName( newName, "LM_2005");

		// Check to see if old mailbox exists. If not create new mailbox.
		String mailboxPath = 
			new String( SolServicesAttr.DEFAULT_MAILBOX_DIRECTORY + 
						mBoxObj.getUserName());
        File mailbox = new File( mailboxPath);
        // When no old mailbox exists there is nothing to move. The object is renamed to newName, a
        // fresh mailbox is created under that name, and the method returns.
        if( mailbox == null || !mailbox.exists())
        {
			// Create new mailbox. Since mailbox does not exist.
			try
			{
				mBoxObj.setUserName(newName);
				performCreateMailbox( mBoxObj);
				String args[] = { mBoxObj.getUserName(), mailboxPath};
				provUtil.writeLog(0, "LM_2004", "LM_2087", 
						  mBoxObj.getUserName(), mBoxObj.getMailServer(), 
						  null, null);
				return;
			}
			catch (Exception ex)
			{
				msg = provUtil.writeLog(2, "LM_2005", 
										"LM_2230", 
										ex.getLocalizedMessage(), 
										null, null, null);
				throw new UserException( msg);
			}
		}

		// Use "mv" command to move the mailbox
		String newMailboxPath = new String( SolServicesAttr.DEFAULT_MAILBOX_DIRECTORY + newName);
        String[] cmd = { mvCommand, mailboxPath, newMailboxPath };
		try
		{
			Runtime rt = Runtime.getRuntime();
			Process proc = rt.exec( cmd);
			proc.getInputStream().close();
			proc.getErrorStream().close();
			// Waits for mv and treats any nonzero exit status as failure, which the catch below
			// turns into a UserException.
			if( proc.waitFor() != 0)
			{
				throw new Exception( "Error moving mailbox...");
			}
		}
		catch (Exception ex)
		{
			msg = provUtil.writeLog(2, "LM_2005", 
									"LM_2230", 
									ex.getLocalizedMessage(), 
									null, null, null);
			throw new UserException( msg);
		}

        provUtil.writeLog(0, "LM_2004", "LM_2087", 
                          mBoxObj.getUserName(), mBoxObj.getMailServer(), 
                          null, null);

		return;
    }

	/* --------------------------------------------------------------------
	 * performCreateMailbox
	 *
	 */
	private void performCreateMailbox( MBoxObj mBoxObj)
		throws Exception
	{
        // Taken from the object; on the modifyMailBox path it has already been set to the new
        // name.
        String userName = new String( mBoxObj.getUserName());
        String pathname = new String( DEFAULT_MAILBOX_DIRECTORY + userName);

        // The flag decides the creation path; the native call receives both the full path and the
        // user name.
        if( library_loaded)
        {
            // Create the mailbox
            if( nativeCreateMailbox( pathname, userName) < 0)
            {
                // A negative native result is reported to the caller as an exception.
                throw new Exception("Error creating mailbox...");
            }
       }
       else
       {
            // Create the mailbox using "touch" command
            String[] cmd = { touchCommand, pathname };
            Runtime rt = Runtime.getRuntime();
            try
            {
                // Each command is waited for before the next one starts, so chmod, chown and chgrp
                // act on the file that touch has just created.
                Process proc = rt.exec( cmd);
                proc.getInputStream().close();
                proc.getErrorStream().close();
                proc.waitFor();
            }
            catch (Exception exp)
            {
                throw exp;
            }

            // Change the permissions of the mailbox
            cmd = new String[] { chmodCommand, 
                              DEFAULT_MAILBOX_PERMISSIONS, pathname };

            try
            {
                Process proc = rt.exec( cmd);
                proc.getInputStream().close();
                proc.getErrorStream().close();
                proc.waitFor();
            }
            catch (Exception exp)
            {
                throw exp;
            }

            // Change the owner of the mailbox
            cmd = new String[] { chownCommand, String.valueOf( mBoxObj.getUserUID()), 
                              pathname };
            // Ownership is given as the numeric UID from the object, so chown receives a number
            // such as 1001 rather than a user name.
            try
            {
                Process proc = rt.exec( cmd);
                proc.getInputStream().close();
                proc.getErrorStream().close();
                proc.waitFor();
            }
            catch (Exception exp)
            {
                throw exp;
            }

            // Change the group of the mailbox
            cmd = new String[] { chgrpCommand, DEFAULT_MAILBOX_GROUP, 
                              pathname };
            // Together with mode 660, the group "mail" lets both the owner and members of that
            // group read and write the file.
            try
            {
                Process proc = rt.exec( cmd);
                proc.getInputStream().close();
                proc.getErrorStream().close();
                proc.waitFor();
            }
            catch (Exception exp)
            {
                throw exp;
            }
        }
		return;
	}
}
