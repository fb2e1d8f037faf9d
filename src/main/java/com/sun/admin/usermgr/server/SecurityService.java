/*
 * Answers privilege, CDE action and audit requests for a remote admin client: privilege queries go
 * to a proxy-wrapped native implementation, privilege groups come from a resource bundle, driver
 * privileges come from a flat file, CDE actions, groups and icons come from the local desktop
 * configuration, and audit users and classes live in directory tables. The constructor builds the
 * native proxy and a default File scope from the local host name. initializeService then supplies
 * the display and the directory-table URL that CDE regeneration and the audit_user methods depend
 * on, so it should run before those calls. getAllCDEActions first asks isCreateCDEActionsRequired,
 * which runs a shell listing and collects its output on a ReaderThread, and may call
 * createCDEActions to rebuild the actions file before parsing it. Audit methods open a table
 * handle per call and close it in finally.
 */
package com.sun.admin.usermgr.server;

import com.sun.admin.cis.common.AdminCommonTools;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.usermgr.common.AuditClassObj;
import com.sun.admin.usermgr.common.AuditUserObj;
import com.sun.admin.usermgr.common.CDEAction;
import com.sun.admin.usermgr.common.CDEActionGroup;
import com.sun.admin.usermgr.common.PrivilegeGroup;
import com.sun.management.viper.AdminMgmtScope;
import com.sun.management.viper.VService;
import com.sun.management.viper.util.Debug;
import com.sun.management.viper.util.ResourceManager;
import com.sun.wbem.utility.directorytable.DirectoryRow;
import com.sun.wbem.utility.directorytable.DirectoryTable;
import com.sun.wbem.utility.directorytable.DirectoryTableDoesNotExistException;
import com.sun.wbem.utility.directorytable.DirectoryTableException;
import com.sun.wbem.utility.directorytable.DirectoryTableFactory;
import com.sun.wbem.utility.directorytable.TableDefinitions;

import java.io.BufferedReader;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/*
 * This is the Security Service implementation.
 */

public class SecurityService extends VService
        implements SecurityServiceInterface {

    /**
     * Resource bundle holding the keys privgroup.count and privgroupN.prefix, privgroupN.title and
     * privgroupN.help that getAllPrivilegeGroups reads.
     */
    private static String PRIV_GROUP_RESOURCE = "com.sun.admin.usermgr.common.resources.PrivGroups";

    /**
     * getDriversByExtraPrivileges reads each non-comment line as a driver name and a privilege
     * separated by a colon, for example drv:priv; fields after the second are ignored.
     */
    private static final String EXTRAPRIVS = "/etc/security/extra_privs";

    /**
     * Glob substituted for {0} in OUTOFDATE_CMD, so each types directory on the database search
     * path contributes its .dt files to the timestamp listing.
     */
    private static final String TYPESFILES = "*.dt";
    /**
     * Root of the generated per-language actions files; the full path is ACTIONPATH + language +
     * "/" + ACTIONFILE, for example /etc/dt/appconfig/smc/C/actions for the root locale.
     */
    private static final String ACTIONPATH = "/etc/dt/appconfig/smc/";
    private static final String ACTIONFILE = "actions";

    private static final String ICONPATH = "/dt/appconfig/icons/";
    /**
     * getCDEicon searches these bases in this order, first for the requested language and then for
     * C.
     */
    private static final String ICONPATHS[] = {
        "/usr/dt/appconfig/icons/",
        "/etc/dt/appconfig/icons/" };

    private static final String APPMGRPATH = "/dt/appconfig/appmanager/";
    /**
     * getAllCDEActionGroups searches these bases, trying the requested language before C.
     */
    private static final String APPMGRPATHS[] = {
        "/usr/dt/appconfig/appmanager/" };

    // The display, language, and actions file names are passed to the
    // shell as positional parameters $1 .. $4.
    private static final String OUTOFDATE_CMD =
        "HOME=/" +
        " ; export HOME;" +
        "DISPLAY=\"$1\" ; export DISPLAY;" +
        "eval `/usr/dt/bin/dtsearchpath` ;" +
        "/usr/bin/ls -1t `/usr/bin/echo $DTDATABASESEARCHPATH | " +
        "/usr/bin/sed \"s^,^/{0} ^g\" | " +
        "/usr/bin/sed \"s^%L^$2^g\"`/{0} \"$3\" \"$4\"";

    // The display and the actions file name are passed to the
    // shell as positional parameters $1 and $2.
    private static final String UPDATE_CMD =
        "HOME=/" +
        " ; export HOME ;" +
        "DISPLAY=\"$1\" ; export DISPLAY ;" +
        "/usr/dt/bin/dttypes -db ACTION >\"$2\"";

    /**
     * OUTOFDATE_TIMEOUT bounds the wait for the listing shell in isCreateCDEActionsRequired.
     * UPDATE_TIMEOUT bounds the dttypes run in createCDEActions, after which a timer interrupts
     * the waiting thread.
     */
    private static final int OUTOFDATE_TIMEOUT = 10000; // 10 seconds
    private static final int UPDATE_TIMEOUT = 30000; // 30 seconds

    private static final String DEFAULT_FILE = "/etc/security/policy.conf";

    /** Audit server table data */
    private static final String table = "audit_user";
    /**
     * Column names are resolved through the table definitions at each call, so the code does not
     * depend on column positions.
     */
    private static final String nameCol = "name";
    private static final String alwaysCol = "alwaysauditflags";
    private static final String neverCol = "neverauditflags";

    /**
     * openAuditClassTable opens the audit_class table in the local File scope, not in mScopeURL.
     */
    private static final String classTable = "audit_class";
    private static final String maskCol = "mask";
    private static final String classNameCol = "name";
    private static final String descCol = "desc";

    /**
     * mScopeURL comes from initializeService and addresses the audit_user table. scope is the
     * local File scope built in the constructor; it serves audit_class and is the fallback when
     * audit_user is created.
     */
    private String mScopeURL;
    private String scope;

    /**
     * Shared placeholder installed by the constructor, so serviceProperties is non-null until
     * initializeService replaces it.
     */
    private static final SecurityServiceProperties
        emptyServiceProperties = new SecurityServiceProperties(0);

    private SecurityServiceProperties serviceProperties;

    /**
     * Null until initializeService sets it. While it is null, both CDE helper methods give up,
     * which makes getAllCDEActions throw.
     */
    private String display; // used for CDE DISPLAY environment variable

    /**
     * If building the proxy fails, the error is only traced and the field stays null, so the
     * privilege methods that delegate to it would then throw NullPointerException.
     */
    private SecurityServiceJNIInterface securityServiceJNI;

// Constructor
    public SecurityService()
        throws RemoteException, SecurityServiceException
    {

        // Import the SecurityServiceJNI implementation and wrap
        // it in an appropriate dynamic proxy.

        try {
            securityServiceJNI = (SecurityServiceJNIInterface)
                ProxySecurityServiceJNI.newInstance(new SecurityServiceJNI());
        }
        catch (Throwable t) {
            Debug.trace("SecurityService", Debug.ERROR, "<init>", t);
        }

        /*
         * Default File scope on the local host: URL path + Scope Path
         */

        String scopePath = "";
        try {
            scopePath =
                InetAddress.getLocalHost().getHostName();
        } catch (Exception e) {
            Debug.trace(
                "SecurityService", Debug.ERROR, "getpg", e);
        }
        scope = new String("File:/" + scopePath + "/" + scopePath);

        serviceProperties = emptyServiceProperties;
    }

    /**
     * Initializes the service from serviceProperties
     *
     */
    public void initializeService(
        SecurityServiceProperties serviceProperties)
        throws SecurityServiceException, RemoteException
    {
        // A null argument leaves the previous properties, display and scope URL unchanged.
        if (serviceProperties != null) {

            this.serviceProperties = serviceProperties;

            try {
                // Store "legacyDisplay" value as "display"
                display = (String) serviceProperties.get("legacyDisplay");

                // The catch below wraps any failure here into SecurityServiceException. This
                // covers a missing adminMgmtScope and a value of the wrong type, which raises
                // ClassCastException.
                AdminMgmtScope adminScope = (AdminMgmtScope)
                    serviceProperties.get("adminMgmtScope");

                if (adminScope == null) {
                    throw new NullPointerException("adminMgmtScope");
                }

                // set dirtable scope
                mScopeURL = adminScope.toDirectoryTableURL();

            } catch (Exception e) {
                throw new SecurityServiceException(e);
            }
        }
    }

    /**
     * This method returns a Vector of strings, one for each system privilege.
     *
     * @return     Vector of system privileges available on this system.
     *
     * @exception  SecurityServiceException  if there is an unrecoverable
     *                                       security service error.
     * @exception  RemoteException           if there is a remote method failure.
     */
    public Vector getAllPrivileges()
        throws RemoteException
    {
        // The content of the Vector comes entirely from the native side; this method adds no
        // filtering.
        return securityServiceJNI.nativeGetAllPrivileges();
    }

    /**
     * This method returns a Vector of PrivilegeGroup objects
     *
     * @return     Vector of PrivilegeGroup objects
     *
     * @exception  RuntimeException  if the prvilege group resource bundle
     *                               is not found.
     * @exception  RemoteException           if there is a remote method failure.
     */
    public Vector getAllPrivilegeGroups()
        throws RemoteException, RuntimeException
    {
        Vector privgroups = new Vector();
        PrivilegeGroup privgroup = null;

        ResourceBundle r = ResourceManager.getBundle(PRIV_GROUP_RESOURCE,
                                                     this.getClass());

        // A missing bundle and a missing count key both yield an empty Vector rather than an
        // error.
        if (r == null) {
            return privgroups;
        }

        String count_s = ResourceStrings.getString(r, "privgroup.count");
        if (count_s == null) {
            return privgroups;
        }

        // The count must be a decimal integer. Otherwise parseInt throws NumberFormatException,
        // which propagates unchecked.
        int privgrp_count = Integer.parseInt(count_s);
        String prefix_s =  null;
        String title_s = null;
        String help_s = null;
        String sprefix = null;
        String stitle = null;
        String shelp = null;

        // Keys are numbered from zero, so a count of 3 reads privgroup0 through privgroup2.
        for (int i=0; i<privgrp_count; i++) {
            sprefix = "privgroup" + i + ".prefix";
            stitle = "privgroup" + i + ".title";
            shelp = "privgroup" + i + ".help";

            prefix_s = ResourceStrings.getString(r, sprefix);
            title_s = ResourceStrings.getString(r, stitle);
            help_s = ResourceStrings.getString(r, shelp);

            // Groups that lack a title or prefix are skipped without shifting the numbering of
            // later keys. A missing help string is passed on as null.
            if ((title_s == null) || (prefix_s == null)) {
                continue;
            }

            privgroup = new PrivilegeGroup(title_s, prefix_s, help_s);
            privgroups.add(privgroup);
        }
        return privgroups;
    }

    /**
     * This method return a Vector of the name of drivers
     * that have the specified privilege in their extra
     * privilege list.
     *
     * @param value The name of the privilege to search.
     *
     * @return  Vector of name of drivers.  An empty
     *          Vector if no drivers are configured
     *          with the specified privilege.
     *
     * @exception  SecurityServiceException  if there is an error
     * reading "/etc/security/extra_privs" for driver information.
     *
     * @exception  RemoteException           if there is a remote method failure.
     */

   public Vector getDriversByExtraPrivileges(String value)
       throws RemoteException {

        String line = null;
        String name = null;
        String priv = null;
        Vector vName = null;
        FileReader fileReader = null;
        BufferedReader reader = null;
        StringTokenizer st = null;

        vName = new Vector();

        try {
            fileReader = new FileReader(EXTRAPRIVS);
            reader = new BufferedReader(fileReader);
            while ((line = reader.readLine()) != null) {

                // Ignores blank and comment lines.
                if (line.matches("^[ \t]*(#.*|$)")) continue;

                // Each remaining line needs at least two colon-separated fields; without a second
                // field nextToken throws NoSuchElementException, which is not caught here. For
                // drv:priv:x the name is drv, and only priv is compared with value.
                st = new StringTokenizer(line, ":");
                name = st.nextToken();
                priv = st.nextToken();
                if (priv.equals(value)) {
                    // Add the driver into the list.
                    if (!vName.contains(name)) {
                        vName.add(name);
                    }
                }
            }
            fileReader.close();
        } catch (FileNotFoundException fnf) {
            // A missing file and a read error both become the same SecurityServiceException key,
            // with the cause attached.
            throw new SecurityServiceException("ss_driver_extra_privs", fnf);
        } catch (IOException io_ex) {
            throw new SecurityServiceException("ss_driver_extra_privs", io_ex);
        } finally {
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (IOException e) {
                }
            }
        }

        return vName;
    }


    /**
     * Validation and formatting rules live entirely in the native implementation; these two
     * methods only pass their arguments through.
     */
    public String validatePrivilegeString(String info, String sep)
        throws RemoteException
    {
        return securityServiceJNI.nativeValidatePrivilegeString(info, sep);
    }

    public String formatPrivilegeString(String info, String sep, int align)
        throws RemoteException
    {
        return securityServiceJNI.nativeFormatPrivilegeString(info, sep, align);
    }

    /**
     * create a string of privileges from a vector of privilege names
     *
     * @param v                  vector of privileges names
     * @param sep                seprator
     * @return                   privilege string : priv1+priv2+...
     * @exception RemoteException
     */
    public String createPrivilegeString(Vector v, String sep)
        throws RemoteException
    {
        // An empty Vector yields the literal "none" rather than an empty string.
        if (v.size() == 0) {
            return "none";
        } else {
            String s = (String)(v.elementAt(0));
            // Joins the elements in Vector order, so ["a", "b", "c"] with "+" gives "a+b+c". The
            // elements must be Strings, or the cast fails.
            for (int i=1, sz = v.size(); i < sz; i++) {
                String ss = (String)(v.elementAt(i));
                s = s + sep + ss;
            }
            return s;
        }
    }

    /**
     * parse a privilege string and store individual privileges in a vector
     *
     * @param s                  privilege string
     * @param sep                seprator
     * @return                   privilege vector
     *
     * @exception RemoteException
     */
    public Vector parsePrivilegeString(String s, String sep)
        throws RemoteException
    {
        Vector v = new Vector();

        // StringTokenizer treats each character of sep as a delimiter and drops empty tokens, so
        // "a,,b" with "," gives [a, b]. "none" is not special here and comes back as a one-element
        // Vector.
        StringTokenizer st = new StringTokenizer(s, sep);
        while (st.hasMoreTokens()) {
            String t = st.nextToken();
            v.add(t);
        }

        return v;
    }

    /**
     * This method returns an array of CDEAction objects,
     * one element for each CDE Action.
     *
     * @return     returns array of system CDE actions available on this
     *             system, or null if reading the actions file was interrupted.
     *             If no CDE actions are available, return an empty array
     *
     * @exception  SecurityServiceException  if there is an unrecoverable
     *                                       security service error.
     * @exception  RemoteException           if there is a remote method failure.
     */

    public CDEAction[] getAllCDEActions(Locale l)
        throws RemoteException, FileNotFoundException, RuntimeException {

        Boolean createCDEActionsRequired;

        // The check compares references, so createCDEActions runs only when the result is the
        // Boolean.TRUE constant itself. A null result means the file state could not be determined
        // and is reported as an error, and so is a failed regeneration.
        createCDEActionsRequired = isCreateCDEActionsRequired(l);

        if (createCDEActionsRequired != null) {
            if (createCDEActionsRequired == Boolean.TRUE) {
                if (!createCDEActions(l)) {
                    throw new SecurityServiceException(
                                        "ss_cde_actions_get_admin");
                }
            }
        } else {
            throw new SecurityServiceException("ss_cde_actions_get_admin");
        }

        // Lookup first tries the language directory, for example .../smc/fr/actions. If that file
        // is missing, it falls back to the C directory, unless the language already is C.
        String lang = getLanguageCode(l);
        String actionsFile = ACTIONPATH + lang + "/" + ACTIONFILE;
        Vector vCDEActions = new Vector();

        FileReader frd = null;
        BufferedReader file = null;
        String readln = null;
        CDEAction cAction = null;

        try {
            frd = new FileReader(new File(actionsFile));
        } catch (FileNotFoundException fnfe) {
            // no language specific actions file, return root locale action file
            if (lang.equals("C")) {
                // already root locale
                throw new SecurityServiceException(
                    "ss_cde_actions_get_failed", fnfe);
            }

            actionsFile = ACTIONPATH + "C/" + ACTIONFILE;
            try {
                frd = new FileReader(new File(actionsFile));
            } catch (Exception e1) {
                throw new SecurityServiceException(
                    "ss_cde_actions_get_failed", e1);
            }
        }

        try {
            file = new BufferedReader(frd);
            int delimFnd;
            String str;
            // The file is a dttypes action listing. A line starting with ======= opens a new
            // action, a "loaded from <path>" line records the action's source file, and any other
            // line is a key/value attribute. Lines before the first header are ignored.
            while ((readln = file.readLine()) != null) {
                if (readln.startsWith("=======")) {
                    if (cAction != null) {
                        vCDEActions.add(cAction);
                    }
                    // The action name is the text between the first and second spaces, so "=======
                    // OpenTerm =====" gives OpenTerm. A header with fewer than two spaces throws
                    // StringIndexOutOfBoundsException, which the generic catch below wraps.
                    delimFnd = readln.indexOf(' ') + 1;
                    str = readln.substring(delimFnd,
                                           readln.indexOf(' ', delimFnd));
                    cAction = new CDEAction(str);
                    continue;
                } else if (cAction == null) {
                    continue;
                }

                if (readln.startsWith("loaded")) {
                    str = readln.substring("loaded from ".length());
                    cAction.setFile(str);
                } else {
                    // The key runs from index 1, skipping one leading character, up to the first
                    // space. The value starts two characters after the first colon. A line made of
                    // a tab, LABEL, two spaces, a colon, a space and Terminal gives key LABEL and
                    // value Terminal.
                    String key = readln.substring(1, readln.indexOf(' '));
                    String value = readln.substring(readln.indexOf(':')+2);
                    cAction.setKeyValue(key, value);
                }
            }

            // The last action has no following header, so it is added after the loop.
            if (cAction != null) {
                vCDEActions.add(cAction);
            }
        } catch (InterruptedIOException iio) {
            // interrupted read: no result
            return null;
        } catch (Exception e) {
            throw new SecurityServiceException(
                "ss_cde_actions_get_failed", e);
        } finally {
            try {
                // frd is non-null here because both open paths above either assign it or throw.
                frd.close();
            } catch (Exception e) {
            }
        }

        // now copy the vector into the array and return it

        int siz = vCDEActions.size();
        CDEAction retAr[] =  new CDEAction[siz];
        if (siz > 0) {
            vCDEActions.copyInto((Object[]) retAr);
            // The first element doubles as the Comparator for the sort, which is why sorting needs
            // at least one element.
            Arrays.sort(retAr, retAr[0]);
        }
        return retAr;
    }

    /**
     * Gets the Application Groups installed
     *
     * @param  l locale
     * @return an Array of CDEActionGroup objects, or null if no
     *         application manager directory exists
     *
     * @exception RemoteException
     */
    public CDEActionGroup[] getAllCDEActionGroups(Locale l)
        throws RemoteException
    {
        Vector agv = new Vector();

        String lang = getLanguageCode(l);
        // Candidate directories are each APPMGRPATHS base joined with the language, then with C.
        // The outer loop stops once a directory exists, leaving path and agdir pointing at it.
        String[] langs = {lang, "C"};
        String path = null;
        File agdir = null;
        for (int i = 0; i < langs.length && ((agdir == null) || ! agdir.exists()); i++) {
            for (int j = 0; j < APPMGRPATHS.length; j++) {
                path = APPMGRPATHS[j] + langs[i];
                agdir = new File(path);
                if (agdir.exists()) {
                    break;
                }
            }
        }

        if ((agdir == null) || ! agdir.exists()) {
            return null;
        } else {
            // Each directory entry becomes a root group with no parent; getCDEActionGroup skips
            // plain files at this level. list() returns null on an I/O error, which yields an
            // empty result.
            String[] fn = agdir.list();
            for (int i = 0; fn != null && i < fn.length; i++) {
                getCDEActionGroup(agv, path + File.separator + fn[i], null);
            }
        }
        int siz = agv.size();
        CDEActionGroup[] cag = new CDEActionGroup[siz];
        agv.copyInto((Object[]) cag);
        if (siz > 0) {
            // As with actions, the first group serves as the Comparator. The sort replaces the
            // depth-first order that the directory walk produced.
            Arrays.sort(cag, cag[0]);
        }
        return cag;
    }

    /**
     * Used to fetch a CDE image given the image name
     *
     * @param  icon    icon name sans extension
     * @param  l       locale
     * @return char array representing the Pixmap
     *
     * @exception FileNotFoundException
     * @exception RemoteException
     * @exception IOException
     */
    public char[] getCDEicon(String icon, Locale l)
        throws RemoteException, FileNotFoundException, IOException {

        // return the icon from either /usr/dt/appconfig/icons/<lang>
        // or /etc/dt/appconfig/icons/<lang>

        String lang = getLanguageCode(l);
        String[] langs = {lang, "C"};
        File fn = null;
        // Looks for icon + ".m.pm" under each ICONPATHS base, language directory first, then C.
        // For icon Foo and a French locale, the first candidate is
        // /usr/dt/appconfig/icons/fr/Foo.m.pm.
        for (int i = 0; i < langs.length && ((fn == null) || ! fn.exists()); i++) {
            for (int j = 0; j < ICONPATHS.length; j++) {
                fn = new File(ICONPATHS[j] + langs[i] + "/" + icon + ".m.pm");
                if (fn.exists()) {
                    break;
                }
            }
        }

        if ((fn == null) || ! fn.exists()) {
            // did not find the file
            throw new SecurityServiceException("ss_cde_actions_icon_missing");
        } else {
            // Reads the whole file in 4096-character chunks into a CharArrayWriter. The loop ends
            // when read returns -1 at end of file.
            char[] cbuff = new char[4096];
            FileReader fr = null;
            BufferedReader br = null;
            int siz = -1;
            fr = new FileReader(fn);
            br = new BufferedReader(fr);
            CharArrayWriter cw = new CharArrayWriter();
            while ((siz = fr.read(cbuff, 0, cbuff.length)) > 0) {
                cw.write(cbuff, 0, siz);
            }
            fr.close();
            cbuff = cw.toCharArray();
            siz = cbuff.length;
            // The returned array is a copy exactly as long as the file content.
            char[] retarray = new char[siz];
            for (int i = 0; i < retarray.length; i++) {
                retarray[i] = cbuff[i];
            }
            return retarray;
        }
    }

    /*
     * Support Methods
     */

    /*
     * Get the language name
     *
     * @param  l locale
     * @return   the language name if found, "C" locale
     */
    private String getLanguageCode(Locale l) {
        String language = null;

        // A null locale, a null language and English all map to the root C directory. Any other
        // locale uses its language code, so Locale.FRANCE gives fr and Locale.US gives C.
        if (l == null) {
            language = "C";
        } else {
            language = l.getLanguage();
            if (language == null) {
                language = "C";
            } else if (language.equals("en")) {
                language = "C";
            }
        }
        return language;
    }

    /*
     * Escape the characters that sed treats specially in the
     * replacement part of an "s^...^...^" command.
     */
    private static String sedReplacement(String s) {
        // Prefixes backslash, caret, ampersand and newline with a backslash. For example, a value
        // a&b reaches sed as a\&b and is inserted literally, instead of as the matched text; the
        // caret is the command's own delimiter.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' || c == '^' || c == '&' || c == '\n') {
                sb.append('\\');
            }
            sb.append(c);
        }
        return sb.toString();
    }

    /*
     * recursive call to get the CDE Action groups
     */
    private void getCDEActionGroup(Vector agv, String parent,
                                   CDEActionGroup parentag) {
        File node = new File(parent);
        // Non-directories produce no group, which is how plain files passed in from
        // getAllCDEActionGroups are ignored.
        if (! node.isDirectory()) {
            return;
        }
        String nodeName = node.getName();
        String[] fn = node.list();
        HashSet hs = new HashSet();
        Vector gv = new Vector();
        // Splits the entries into subdirectory names, which are recursed into below, and file
        // names, which form the group's member set.
        for (int j = 0; j < fn.length; j++) {
            File fnfd = new File(parent + File.separator+fn[j]);
            if (fnfd.isDirectory()) {
                gv.add(fn[j]);
            } else {
                hs.add(fn[j]);
            }
        }
        CDEActionGroup cag = new CDEActionGroup(nodeName, parent, hs, parentag);
        // Each group is added before its children, so parents precede their descendants in agv,
        // and each child receives cag as its parent.
        agv.add(cag);

        for (int j = 0; j < gv.size(); j++) {
            getCDEActionGroup(agv,
                parent + File.separator + (String)gv.get(j), cag);
        }
    }

    /**
     * Drains a process output stream into a shared list, keeping one entry per distinct line in
     * first-seen order. isCreateCDEActionsRequired reads the list only after this thread has ended
     * or the wait for it has timed out.
     */
    private class ReaderThread extends Thread {
        private InputStream inputStream;
        private List list;
        public ReaderThread(InputStream inputStream, List list) {
            super("ReaderThread");
            this.inputStream = inputStream;
            this.list = list;
        }
        public void start() {
            // As a daemon, a stuck reader cannot keep the JVM alive after its caller has given up
            // on it.
            this.setDaemon(true);
            super.start();
        }
        public void run() {
            BufferedReader br = null;
            String line = null;
            try {
                br = new BufferedReader(new InputStreamReader(
                    this.inputStream));
                while ((line = br.readLine()) != null) {
                    // A repeated line is kept once, so the first line, which the caller inspects,
                    // is never displaced.
                    if (!list.contains(line)) {
                        list.add(line);
                    }
                }
            } catch (IOException e) {
                this.inputStream = null;
                br = null;
                // An I/O error ends the thread with an unchecked exception. The caller then works
                // with whatever lines were collected before the error.
                throw new RuntimeException(e.getMessage(), e);
            }
        }
    }

    //
    // Returns TRUE if the actions file is missing or empty, or if the
    // newest entry listed by "ls -1t" over the types files and the
    // actions files is not one of the actions files; FALSE otherwise.
    // Returns null if there is no display or the listing is empty.
    //
    private Boolean isCreateCDEActionsRequired(Locale l)
        throws SecurityServiceException {

        if (display == null) {
            return null;
        }

        String lang = getLanguageCode(l);

        String actionsFile = ACTIONPATH + lang + "/" + ACTIONFILE;
        String defActionsFile = ACTIONPATH + "C/" + ACTIONFILE;

        File af = new File(actionsFile);
        // A missing or zero-length localized file returns TRUE at once, without running any shell.
        if (!af.exists() || af.length() == 0L) {
            // definitely needed
            return Boolean.TRUE;
        }

        MessageFormat mf = new MessageFormat(OUTOFDATE_CMD);
        String cmdText = mf.format(new Object[] { TYPESFILES });

        Process cmd_proc = null;
        try {
            // The script is fed on standard input through sh -s, and the display, language and
            // file names arrive as positional parameters $1 to $4, so none of them is spliced into
            // the script text.
            cmd_proc = Runtime.getRuntime().exec(new String[] {
                                       "/bin/sh", "-s",
                                       display,
                                       sedReplacement(lang),
                                       actionsFile,
                                       defActionsFile });
            PrintWriter inp = new PrintWriter(cmd_proc.getOutputStream());
            inp.println(cmdText);
            inp.flush();
            inp.close();
        } catch (Exception e) {
            throw new SecurityServiceException(
                "ss_cde_actions_file_state", e);
        }

        // Output is read on a separate thread so that the wait can be bounded by
        // OUTOFDATE_TIMEOUT.
        List messages = new ArrayList();
        Thread thread = new ReaderThread(cmd_proc.getInputStream(), messages);
        thread.start();

        try {
            thread.join(OUTOFDATE_TIMEOUT);
        } catch (InterruptedException ie) {
            throw new SecurityServiceException(
                "ss_cde_actions_file_state", ie);
        }

        // If the reader is still running after the timeout, the shell has not closed its output,
        // so the process is killed and the check fails.
        if (thread.isAlive()) {
            cmd_proc.destroy();
            throw new SecurityServiceException(
                "ss_cde_actions_file_state");
        }

        try {
            // destroy runs only after the reader has finished, and waitFor makes exitValue
            // readable afterwards.
            cmd_proc.destroy();
            cmd_proc.waitFor();
        } catch (Exception e) {
            throw new SecurityServiceException(
                "ss_cde_actions_file_state", e);
        }

        // exitValue is read only after waitFor, so it is available. Empty output with exit 0
        // yields null, which the caller treats as an error.
        if (messages.size() == 0) {
            if (cmd_proc.exitValue() == 0) {
                // no error and no message, seems fine
                return null;
            }

            throw new SecurityServiceException("ss_cde_actions_file_state");
        }

        // The first listed line is the newest file. If it is neither the localized nor the C
        // actions file, a types file is newer and the result is true; for example, a first line
        // ending in types/fr/x.dt gives true.
        return new Boolean(!((String) messages.get(0)).equals(actionsFile) &&
                           !((String) messages.get(0)).equals(defActionsFile));
    }

    // Regenerate the localized actions file with dttypes.
    // return true on success

    private boolean createCDEActions(Locale l)
        throws SecurityServiceException {

        // dttypes cannot run without a display, so this returns false, and getAllCDEActions
        // reports an error.
        if (display == null) {
            return false;
        }

        String lang = getLanguageCode(l);

        String actionsFile;

        actionsFile = ACTIONPATH+lang+"/"+ACTIONFILE;
        File af = new File(actionsFile);

        // The language directory is created on first use, and a failed mkdirs is an error.
        File ad = af.getParentFile();
        if (ad != null && !ad.exists()) {
            if (!ad.mkdirs()) {
                throw new SecurityServiceException(
                    "ss_cde_actions_create_create_failed");
            }
        }

        // An existing file that cannot be written fails before any shell runs; a writable one is
        // deleted so dttypes writes a fresh file.
        if (af.exists()) {
            if (!af.canWrite()) {
                throw new SecurityServiceException(
                    "ss_cde_actions_create_no_write");
            } else {
                af.delete();
            }
        }

        String cmdtext = UPDATE_CMD;

        Process cmd_proc;
        try {
            // UPDATE_CMD sets HOME and DISPLAY and redirects the output of dttypes -db ACTION into
            // the actions file passed as $2.
            cmd_proc = Runtime.getRuntime().exec(new String[] {
                "/bin/sh", "-s", display, actionsFile });
            PrintWriter inp = new PrintWriter(cmd_proc.getOutputStream());
            inp.println(cmdtext);
            inp.flush();
            inp.close();
        } catch (Exception e) {
            throw new SecurityServiceException(
                "ss_cde_actions_create_create_failed", e);
        }

        // Once UPDATE_TIMEOUT elapses, the task interrupts the thread blocked in waitFor, so a
        // hung dttypes surfaces as an InterruptedException and is reported as a timeout.
        TimerTask tt = new TimerTask() {
            Process process;

            Thread waitingThread = Thread.currentThread();

            {
                process = process;
            }

            public synchronized void run() {
                this.waitingThread.interrupt();
            }
        };

        // The daemon Timer thread cannot keep the JVM alive on its own.
        Timer timer = new Timer(true);
        timer.schedule(tt, UPDATE_TIMEOUT);
        boolean ret = false;
        try {
            cmd_proc.waitFor();
        } catch (InterruptedException ie) {
            throw new SecurityServiceException(
                "ss_cde_actions_create_timeout", ie);
        } catch (Exception e) {
            throw new SecurityServiceException(
                "ss_cde_actions_create_timeout", e);
        } finally {
            // Holding the task's lock while cancelling stops run() from interrupting between the
            // cancel and the flag reset. The static interrupted() call then clears any interrupt
            // that already arrived, so it does not affect later blocking calls on this thread.
            synchronized(tt) {
                tt.cancel();
                Thread.currentThread().interrupted();
                try {
                    cmd_proc.destroy();
                } catch (Exception e) {
                    throw new SecurityServiceException(
                        "ss_cde_actions_create_timeout", e);
                }

                // Success means the shell exited with status 0, which is the status of its last
                // command, the dttypes redirection.
                ret = cmd_proc.exitValue() == 0;
                cmd_proc = null;
            }
        }
        return ret;
    }

// Basic audit server manipulation methods.

    public AuditUserObj readAuditUser(String userName) throws
        SecurityServiceException, RemoteException {

        AuditUserObj auditUser = null;

        // Each audit_user operation opens its own table handle and closes it in finally.
        DirectoryTable t = openAuditUserTable();

        try {
            TableDefinitions tableDef = t.getCurrentTableDefinitions();
            // A row with only the name column filled acts as the query. getFirstRow returns the
            // first matching row, or null, in which case this method returns null.
            DirectoryRow row = new DirectoryRow(tableDef.getNumberOfColumns());
            row.putColumn(tableDef.getColumnNumber(nameCol), userName);
            row = t.getFirstRow(row);
            if( row != null ) {
                auditUser = new AuditUserObj(userName);
                String alwaysList =
                    row.getColumn(tableDef.getColumnNumber(alwaysCol));
                String neverList =
                    row.getColumn(tableDef.getColumnNumber(neverCol));
                auditUser.setAlwaysList(alwaysList);
                auditUser.setNeverList(neverList);
            }
        } catch (DirectoryTableException e) {
            throw new SecurityServiceException("ss_audit_directory_table");
        } finally {
            t.close();
        }
        return auditUser;
    }

    /**
     *  Returns a new AuditUserObj. Will not create an entry in the audit_user
     *  table. Must call writeAuditUser(AuditUserObj) to create the
     *  entry
     * @param userName Name of the new AuditUser.
     * @return the new audit user object.
     */
    public AuditUserObj newAuditUser(String userName) throws RemoteException {
        return new AuditUserObj(userName);
    }

    public void writeAuditUser(AuditUserObj auditUser) throws
        SecurityServiceException, RemoteException {

        DirectoryTable t = openAuditUserTable();

        try {
            TableDefinitions tableDef = t.getCurrentTableDefinitions();

            // The full row to store is built first, holding the name and the always-audit and
            // never-audit lists.
            DirectoryRow auditRow = new
                DirectoryRow(tableDef.getNumberOfColumns());
            auditRow.putColumn(
                tableDef.getColumnNumber(nameCol), auditUser.getUserName());
            auditRow.putColumn(
                tableDef.getColumnNumber(alwaysCol),
                auditUser.getAlwaysList());
            auditRow.putColumn(tableDef.getColumnNumber(neverCol),
                auditUser.getNeverList());

            // An existing row found by name is modified; otherwise a new row is added.
            DirectoryRow queryRow = new
                DirectoryRow(tableDef.getNumberOfColumns());
            queryRow.putColumn(
                tableDef.getColumnNumber(nameCol), auditUser.getUserName());
            DirectoryRow rowResults = t.getFirstRow(queryRow);
            if(rowResults == null) {
                t.addRow(auditRow);
            } else {
                t.modifyRow(rowResults, auditRow);
            }
        } catch (DirectoryTableException e) {
            throw new SecurityServiceException("ss_audit_directory_table");
        } finally {
            t.close();
        }
    }

    public void removeAuditUser(String userName) throws
        SecurityServiceException, RemoteException {

        DirectoryTable t = openAuditUserTable();

        try {
            TableDefinitions tableDef = t.getCurrentTableDefinitions();
            DirectoryRow auditRow =
                new DirectoryRow(tableDef.getNumberOfColumns());
            auditRow.putColumn(tableDef.getColumnNumber(nameCol), userName);
            auditRow = t.getFirstRow(auditRow);
            // A missing user is only traced, so removing a user without an entry still returns
            // normally.
            if(auditRow==null) {
                AdminCommonTools.CMN_Trace3(
                    "Audit information for " + userName + " do not exist");
            } else {
                t.deleteRow(auditRow);
            }
        }catch (DirectoryTableException e) {
            throw new SecurityServiceException("ss_audit_directory_table");
        }finally{
            t.close();
        }
    }

    public void removeAuditUser(AuditUserObj auditUser) throws
        SecurityServiceException, RemoteException  {
        // Matches by user name only; the object's audit lists play no part in finding the row.
        removeAuditUser(auditUser.getUserName());
    }

    /**
     * Create the audit_user table
     */
    public void createAuditUserTable() throws SecurityServiceException {
        DirectoryTable dt = null;
        boolean tableExists = true;
        try {
            // Unlike the other audit_user methods, this one falls back to the local File scope
            // when initializeService has not set mScopeURL.
            dt = DirectoryTableFactory.getDirectoryTableInstance(
                mScopeURL != null ? mScopeURL : scope);
            dt.open(table);
        } catch (DirectoryTableDoesNotExistException dtdnee) {
            // A missing table is the only case that proceeds to creation. When open succeeds, the
            // method just closes the handle.
            tableExists = false;
        } catch (DirectoryTableException dte) {
            AdminCommonTools.CMN_Trace1(
                "Unexpected error creating " +
                table + " table: " + dte.getMessage());
            dt.close();
            throw new SecurityServiceException("ss_audit_directory_table");
        }

        try {
            if (!tableExists) {
                // The audit_user definitions are loaded into the handle before create, so the new
                // table gets its columns.
                dt.getTableDefinitionsInstance().loadTableDefinitions("audit_user");

                dt.create(table);
            }
        } catch (DirectoryTableException dte) {
            AdminCommonTools.CMN_Trace1(
                "Unexpected error creating " +
                table + " table: " + dte.getMessage());
            dt.close();
            throw new SecurityServiceException("ss_audit_directory_table");
        } finally {
            dt.close();
        }
    }

    /**
     * open audit_user table
     */
    private DirectoryTable openAuditUserTable() throws SecurityServiceException {
        DirectoryTable dt = null;
        try {
            DirectoryTableFactory factory = new DirectoryTableFactory();
            // Uses mScopeURL as set by initializeService. The caller owns the returned handle and
            // must close it.
            dt = factory.getDirectoryTableInstance(mScopeURL);
            dt.open(table);
            return dt;
        } catch (DirectoryTableException dte) {
            throw new SecurityServiceException("ss_audit_directory_table");
        }
    }

    /**
     * Returns the auditable event class with the given name,
     * or null if it does not exist
     */
    public AuditClassObj readAuditClass(String className)
            throws SecurityServiceException, RemoteException {

        try {
            AuditClassObj auditClass = null;
            DirectoryTable dt = openAuditClassTable();

            try {
                TableDefinitions tableDef = dt.getCurrentTableDefinitions();

                DirectoryRow row =
                    new DirectoryRow(tableDef.getNumberOfColumns());
                // Queries by the class name column alone, and only the name and the description
                // reach the AuditClassObj.
                row.putColumn(tableDef.getColumnNumber(classNameCol), className);

                DirectoryRow resultRow = dt.getFirstRow(row);
                // When no row matches, the miss is traced and null is returned.
                if (resultRow != null) {
                    String desc = resultRow.getColumn(
                        tableDef.getColumnNumber(descCol));
                    auditClass = new AuditClassObj(className, desc);
                } else {
                    AdminCommonTools.CMN_Trace3("Audit class information for " +
                        className + " do not exist");
                }
            } finally {
                dt.close();
            }
            return auditClass;
        } catch (DirectoryTableException e) {
            throw new SecurityServiceException("ss_audit_directory_table");
        }
    }

    public AuditClassObj[] readAuditClass() throws
        SecurityServiceException, RemoteException {
        Vector auditClassList = null;
        AuditClassObj[] ac = null;
        try {
            auditClassList = new Vector();
            DirectoryTable dt = openAuditClassTable();
            try {
                TableDefinitions defs = dt.getCurrentTableDefinitions();
                DirectoryRow results = dt.getAll();
                // Row indexes in the getAll result start at 1 and run through getNumberOfRows
                // inclusive. An empty table yields a zero-length array.
                for (int i=1; i <= results.getNumberOfRows(); i++) {
                    String className = results.getColumn(
                        defs.getColumnNumber(classNameCol), i);
                    String desc = results.getColumn(
                        defs.getColumnNumber(descCol), i);
                    AuditClassObj resultAuditClassObj =
                        new AuditClassObj(className, desc);
                    auditClassList.addElement(resultAuditClassObj);
                }
            } finally {
                dt.close();
            }
            ac = new AuditClassObj[auditClassList.size()];
            auditClassList.copyInto(ac);
            return ac;
        } catch (DirectoryTableException e) {
            throw new SecurityServiceException("ss_audit_directory_table");
        }
    }

    /**
     * open audit_class table
     */
    private DirectoryTable openAuditClassTable() throws
        SecurityServiceException {
        DirectoryTable dt = null;
        try {
            DirectoryTableFactory factory = new DirectoryTableFactory();
            // Uses the local File scope from the constructor, whatever scope initializeService was
            // given.
            dt = factory.getDirectoryTableInstance(scope);
            dt.open(classTable);
            return dt;
        } catch (DirectoryTableException dte) {
            throw new SecurityServiceException("ss_audit_directory_table");
        }
    }

}
