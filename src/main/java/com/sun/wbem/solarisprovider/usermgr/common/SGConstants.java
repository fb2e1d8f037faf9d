package com.sun.wbem.solarisprovider.usermgr.common;

import java.awt.Color;

/**
 * Holds only static values and their getters. It has no instance state.
 */
public final class SGConstants
{

    // Private so that they can only be read through the getters.

    private static final Color BGCOLOR = Color.white;
    private static final Color GRAYSELECT = Color.lightGray;
    private static final Color FILTERON = Color.red;

    private static final String UMGRLOC = ("/usermgr");
    /**
     * Unlike the other two locations, the help location has no leading slash.
     */
    private static final String UMGRHELPLOC = ("usermgr");
    private static final String UMGRIMGLOC = ("/usermgr/client/images");

    // Public operation system constants
    public static final String Solaris = "Solaris";
    public static final String WINNT = "Windows NT";
    public static final String PDC = "PC NetLink";
    public static final String SolarisAndPDC = "Solaris and PC NetLink";

    // This static is the key that will appear in the net package print-out
    // to denote the baseDir for this product:
    public static final String NET_PKG_BASEDIR_KEY = "BASEDIR:";

    // Constants for parsing the output of the NT "net user" command.
    // In English, they represent the messages spit out
    // by the NT PDC when actually adding or modifying users.
    public static final String NET_USER_YES = "Yes";
    /**
     * These strings are matched against the command's output text. Any change in wording, case or
     * spacing changes what is recognised.
     */
    public static final String NET_USER_ALL = "All";
    public static final String NET_USER_NEVER = "Never";
    public static final String NET_USER_PWDEXPIRES = "Password expires";
    public static final String NET_USER_SUCCESSFUL = "The command completed successfully.";
    public static final String NET_USER_LINESEPARATOR = "--------";
    public static final String NET_USER_WORKSTATIONS = "Workstations allowed";
    public static final String NET_USER_MACHINESEPARATOR = ",";
    public static final String NET_USER_PROFILE = "User profile";
    public static final String NET_USER_HOMEDIR = "Home directory";
    public static final String NET_USER_DESC = "Comment";
    public static final String NET_USER_DEFAULTUSERID = "0";
    public static final String NET_USER_FULLNAME = "Full Name";

    // Constants used for parsing the account policy output
    public static final String NET_ACCT_PWDMINAGE = "Minimum password age (days):";
    public static final String NET_ACCT_PWDLENGTH = "Minimum password length:";
    public static final String NET_ACCT_PWDMAXAGE = "Maximum password age (days):";
    public static final String NET_ACCT_PWDHISTORY = "Length of password history maintained:";

    // Constants to tell what priviledge the user has acess with
    public static final String NET_LOGON_ADMIN_PRIV = "ADMINISTRATOR";
    public static final String NET_LOGON_SUCCESSFUL = "successfully logged you on";

    /**
     * java.awt.Color is immutable, so callers cannot alter the shared constants returned by these
     * getters.
     */
    public static Color getBackGroundColor()
    {

        return BGCOLOR;

    }

    public static Color getFilterColor() {
      return FILTERON;
    }

    public static Color getHighLightColor()
    {

        return GRAYSELECT;

    }
    /**
     * Returns the same Color as getBackGroundColor.
     */
    public static Color getIconSelectColor()
    {

        return BGCOLOR;

    }

    public static String getUMgrDirectoryName()
    {

        return UMGRLOC;

    }

    public static String getUMgrHelpLocation()
    {

        return UMGRHELPLOC;

    }

    public static String getUMgrImagesLocation()
    {

        return UMGRIMGLOC;

    }

}
