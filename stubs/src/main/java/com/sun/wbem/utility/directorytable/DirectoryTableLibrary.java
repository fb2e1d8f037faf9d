/*
 * Stands in for the native directory table library: the file, matching and host calls work on the
 * local system directly, while LDAP tables are JNDI connections kept as numbered sessions in a
 * shared map. A session has to be opened by ldapOpenTable or ldapAddTable before any entry call
 * uses its number, and it stays open until ldapCloseTable. ldapGetFirstEntry starts the one-level
 * search that later ldapGetNextEntry calls read row by row, until a null result clears the cursor.
 */
package com.sun.wbem.utility.directorytable;

import com.sun.wbem.utility.common.UException;
import com.sun.wbem.utility.common.UProps;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.AccessDeniedException;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.naming.AuthenticationException;
import javax.naming.AuthenticationNotSupportedException;
import javax.naming.CommunicationException;
import javax.naming.Context;
import javax.naming.ContextNotEmptyException;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.NoPermissionException;
import javax.naming.ServiceUnavailableException;
import javax.naming.directory.Attribute;
import javax.naming.directory.AttributeInUseException;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.InvalidAttributeValueException;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.NoSuchAttributeException;
import javax.naming.directory.SchemaViolationException;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * Stand-in for the native name-service library behind the directory tables (file access and
 * creation, address and pattern matching, the domain name, NIS master lookup, LDAP, NIS+),
 * written for Linux from what the table classes call.
 * Files and matching are plain Java; the int results are errno values, 0 for success.
 * The domain is the kernel's domain name. The NIS master comes from ypwhich, and is "" when
 * there is none. LDAP goes through JNDI: a table is the entries one level under its mapped DN,
 * column values are the mapped attributes (several values read back joined by ","), and results
 * are LDAP result codes (sessions are numbered from 1; a failed open or create gives minus the
 * code). Write access is reported only for an authenticated bind; the server still checks each
 * change. storeCred keeps the administrator DN and password in
 * $propdir/LdapCredentials.properties (mode 600), used when a scope names no credentials.
 * NIS+ does not exist here: its calls answer with DirectoryTableOperationNotSupportedException.
 */
public class DirectoryTableLibrary {

    private static final int ENOENT = 2, EIO = 5, EACCES = 13, EEXIST = 17, ENOSYS = 38;
    private static final String CRED_FILE = "LdapCredentials.properties";

    // ------------------------------------------------------------ files

    /** mode: 0 exists, 4 read, 2 write, 1 execute (or-ed). */
    public static int fileAccess(String name, int mode) {
        File f = new File(name);
        if (!f.exists()) {
            return ENOENT;
        }
        if (((mode & 4) != 0 && !f.canRead()) || ((mode & 2) != 0 && !f.canWrite())
            || ((mode & 1) != 0 && !f.canExecute())) {
            return EACCES;
        }
        return 0;
    }

    public static int fileCreate(String name, int uid, int gid, int mode) {
        try {
            Path p = Files.createFile(Paths.get(name));
            Files.setPosixFilePermissions(p, toPermissions(mode));
            Files.setAttribute(p, "unix:uid", uid);
            Files.setAttribute(p, "unix:gid", gid);
            return 0;
        } catch (Exception e) {
            return errno(e);
        }
    }

    public static int fileDelete(String name) {
        try {
            Files.delete(Paths.get(name));
            return 0;
        } catch (Exception e) {
            return errno(e);
        }
    }

    /** Gives file "to" the owner, group and mode of file "from". */
    public static int fileCopyStat(String from, String to) {
        try {
            Path f = Paths.get(from), t = Paths.get(to);
            Files.setPosixFilePermissions(t, Files.getPosixFilePermissions(f));
            Files.setAttribute(t, "unix:uid", Files.getAttribute(f, "unix:uid"));
            Files.setAttribute(t, "unix:gid", Files.getAttribute(f, "unix:gid"));
            return 0;
        } catch (Exception e) {
            return errno(e);
        }
    }

    /** Table access bits (read 1, write 2|4|8 per owner, group, world digit) to a file mode. */
    public static int convertAccessToMode(int access) {
        int mode = 0;
        for (int who = 0; who < 3; who++) {
            int digit = (access >> (4 * who)) & 0xf;
            int shift = 3 * (2 - who);
            if ((digit & 1) != 0) {
                mode |= 4 << shift;
            }
            if ((digit & 0xe) != 0) {
                mode |= 2 << shift;
            }
        }
        return mode;
    }

    /**
     * Table access digits (owner, group, world, nobody from the low end) to directory rights,
     * which keep nobody, owner, group and world in bytes 3 down to 0.
     */
    public static int convertAccessToRights(int access) {
        return ((access & 0xf) << 16) | (((access >> 4) & 0xf) << 8)
            | ((access >> 8) & 0xf) | (((access >> 12) & 0xf) << 24);
    }

    public static void errnoToException(int errno, TableDefinitions def)
        throws DirectoryTableException {
        if (errno == 0) {
            return;
        }
        if (errno == ENOENT) {
            throw new DirectoryTableDoesNotExistException(def.getTableName(), "file",
                                                          def.getMappedTableName());
        }
        if (errno == EACCES) {
            throw new DirectoryTableAccessException("EXM_READONLY");
        }
        throw new DirectoryTableAccessException("EXM_WRITEERROR", def.getMappedTableName());
    }

    private static int errno(Exception e) {
        if (e instanceof NoSuchFileException) {
            return ENOENT;
        }
        if (e instanceof FileAlreadyExistsException) {
            return EEXIST;
        }
        if (e instanceof AccessDeniedException || e instanceof SecurityException) {
            return EACCES;
        }
        return EIO;
    }

    private static Set<PosixFilePermission> toPermissions(int mode) {
        StringBuilder s = new StringBuilder();
        String rwx = "rwxrwxrwx";
        for (int i = 0; i < 9; i++) {
            s.append((mode & (0400 >> i)) != 0 ? rwx.charAt(i) : '-');
        }
        return PosixFilePermissions.fromString(s.toString());
    }

    // ------------------------------------------------------------ matching, host

    /**
     * Compares two dotted numeric addresses part by part (a shorter address sorts first when
     * the common parts are equal); anything else compares as text.
     */
    public static int addressCompare(String a, String b) {
        String[] pa = a.split("\\."), pb = b.split("\\.");
        try {
            for (int i = 0; i < pa.length && i < pb.length; i++) {
                int c = Long.compare(Long.parseLong(pa[i]), Long.parseLong(pb[i]));
                if (c != 0) {
                    return c;
                }
            }
        } catch (NumberFormatException e) {
            return a.compareTo(b);
        }
        return pa.length - pb.length;
    }

    /** True when the pattern matches somewhere in the value. */
    public static boolean matchRegexp(String pattern, String value) {
        return Pattern.compile(pattern).matcher(value).find();
    }

    /** The kernel's (NIS) domain name, "" when none is set. */
    public static String getDomain() {
        try {
            String d = new String(Files.readAllBytes(Paths.get("/proc/sys/kernel/domainname")))
                .trim();
            return d.equals("(none)") ? "" : d;
        } catch (IOException e) {
            return "";
        }
    }

    /** The NIS master of a map as ypwhich reports it, "" when there is none. */
    public static String nisGetMaster(String domain, String map) {
        try {
            Process p = new ProcessBuilder("ypwhich", "-d", domain, "-m", map)
                .redirectErrorStream(true).start();
            String line = new BufferedReader(new InputStreamReader(p.getInputStream()))
                .readLine();
            return (p.waitFor() == 0 && line != null) ? line.trim() : "";
        } catch (Exception e) {
            return "";
        }
    }

    // ------------------------------------------------------------ NIS+

    public static int nisplusAccess(String table, int flag) {
        return ENOSYS;
    }

    public static int nisplusOpenTable(String table, String type) {
        return -ENOSYS;
    }

    public static int nisplusAddTable(String table, String type, int rights, String[] cols,
                                      char sep) {
        return -ENOSYS;
    }

    public static int nisplusDeleteTable(String table) {
        return ENOSYS;
    }

    public static void nisplusCloseTable(int session) {
    }

    public static int nisplusAddEntry(int session, String[] values, String owner) {
        return ENOSYS;
    }

    public static int nisplusDeleteEntry(int session, String search) {
        return ENOSYS;
    }

    public static int nisplusModifyEntry(int session, String search, int column,
                                         String[] values) {
        return ENOSYS;
    }

    public static String[] nisplusGetFirstEntry(int session, String search) {
        return null;
    }

    public static String[] nisplusGetNextEntry(int session) {
        return null;
    }

    public static String[] nisplusGetAllEntries(int session, String search) {
        return null;
    }

    public static void nisplusErrorToException(int error, TableDefinitions def)
        throws DirectoryTableException {
        if (error != 0) {
            throw new DirectoryTableOperationNotSupportedException("NIS+");
        }
    }

    // ------------------------------------------------------------ LDAP

    private static class Session {
        DirContext ctx;
        String base;
        String[] cols;
        NamingEnumeration<SearchResult> cursor;
    }

    private static final Map<Integer, Session> sessions = new HashMap<>();
    private static int lastSession = 0;

    public static void storeCred(String dn, String password) throws UException {
        UProps props = new UProps("propdir", CRED_FILE, 1);
        props.putProp("binddn", dn);
        props.putProp("bindpw", password);
        props.saveProps("off");
        try {
            Files.setPosixFilePermissions(
                Paths.get(System.getProperty("propdir"), CRED_FILE),
                PosixFilePermissions.fromString("rw-------"));
        } catch (IOException e) {
            throw new UException("EXM_NWP", e);
        }
    }

    private static DirContext connect(String server, String auth, String pw, int port)
        throws NamingException {
        Hashtable<String, String> env = new Hashtable<>();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        env.put(Context.PROVIDER_URL, "ldap://" + server + ":" + port);
        if (auth == null || auth.equals("")) {
            try {
                UProps cred = new UProps("propdir", CRED_FILE, 0);
                auth = cred.getProp("binddn");
                pw = cred.getProp("bindpw");
            } catch (UException e) {
                auth = "";
            }
        }
        if (!auth.equals("")) {
            env.put(Context.SECURITY_AUTHENTICATION, "simple");
            env.put(Context.SECURITY_PRINCIPAL, auth);
            env.put(Context.SECURITY_CREDENTIALS, pw);
        }
        return new InitialDirContext(env);
    }

    private static int ldapCode(NamingException e) {
        if (e instanceof NameNotFoundException) return 32;
        if (e instanceof NameAlreadyBoundException) return 68;
        if (e instanceof AuthenticationException) return 49;
        if (e instanceof AuthenticationNotSupportedException) return 8;
        if (e instanceof NoPermissionException) return 50;
        if (e instanceof ContextNotEmptyException) return 66;
        if (e instanceof NoSuchAttributeException) return 16;
        if (e instanceof AttributeInUseException) return 20;
        if (e instanceof InvalidAttributeValueException) return 21;
        if (e instanceof SchemaViolationException) return 65;
        if (e instanceof CommunicationException
            || e instanceof ServiceUnavailableException) return 81;
        return 80;
    }

    private static int open(DirContext ctx, String base, String[] cols) {
        Session s = new Session();
        s.ctx = ctx;
        s.base = base;
        s.cols = cols;
        synchronized (sessions) {
            sessions.put(++lastSession, s);
            return lastSession;
        }
    }

    private static Session session(int id) {
        synchronized (sessions) {
            return sessions.get(id);
        }
    }

    /** flag: 16 exists, 1 read, 2 modify, 4 create, 8 delete. */
    public static int ldapAccess(String server, String dn, int flag, String auth, String pw,
                                 int port) {
        try {
            DirContext ctx = connect(server, auth, pw, port);
            try {
                ctx.getAttributes(dn, new String[] {"objectClass"});
                if ((flag & 0xe) != 0
                    && !"simple".equals(ctx.getEnvironment().get(Context.SECURITY_AUTHENTICATION))) {
                    return 50;
                }
                return 0;
            } finally {
                ctx.close();
            }
        } catch (NamingException e) {
            return ldapCode(e);
        }
    }

    public static int ldapOpenTable(String server, String dn, String[] cols, String auth,
                                    String pw, int port) {
        try {
            DirContext ctx = connect(server, auth, pw, port);
            try {
                ctx.getAttributes(dn, new String[] {"objectClass"});
            } catch (NamingException e) {
                ctx.close();
                throw e;
            }
            return open(ctx, dn, cols);
        } catch (NamingException e) {
            return -ldapCode(e);
        }
    }

    /** Creates the container (an organizationalUnit) and opens it. */
    public static int ldapAddTable(String server, String dn, int rights, String[] cols,
                                   String auth, String pw, int port) {
        try {
            DirContext ctx = connect(server, auth, pw, port);
            try {
                Attributes a = new BasicAttributes(true);
                Attribute oc = new BasicAttribute("objectClass");
                oc.add("top");
                oc.add("organizationalUnit");
                a.put(oc);
                String rdn = dn.substring(0, dn.indexOf(',') < 0 ? dn.length() : dn.indexOf(','));
                a.put("ou", rdn.substring(rdn.indexOf('=') + 1).trim());
                ctx.createSubcontext(dn, a).close();
            } finally {
                ctx.close();
            }
        } catch (NamingException e) {
            return -ldapCode(e);
        }
        return ldapOpenTable(server, dn, cols, auth, pw, port);
    }

    public static int ldapDeleteTable(String server, String dn, String auth, String pw,
                                      int port) {
        try {
            DirContext ctx = connect(server, auth, pw, port);
            try {
                ctx.destroySubcontext(dn);
                return 0;
            } finally {
                ctx.close();
            }
        } catch (NamingException e) {
            return ldapCode(e);
        }
    }

    public static void ldapCloseTable(int id) {
        Session s;
        synchronized (sessions) {
            s = sessions.remove(id);
        }
        if (s != null) {
            try {
                s.ctx.close();
            } catch (NamingException e) {
                // the connection is gone either way
            }
        }
    }

    /** values[0] is the object class, values[1..] the columns of the open table. */
    public static int ldapAddEntry(int id, String rdn, String[] values) {
        Session s = session(id);
        String dn = rdn + "," + s.base;
        try {
            Attributes have;
            try {
                have = s.ctx.getAttributes(dn, new String[] {"objectClass"});
            } catch (NameNotFoundException e) {
                have = null;
            }
            if (have == null) {
                Attributes a = columns(s, values);
                Attribute oc = new BasicAttribute("objectClass", "top");
                oc.add(values[0]);
                if (isAuxiliary(s.ctx, values[0])) {
                    oc.add(rdn.startsWith("uid=") ? "account" : "device");
                }
                a.put(oc);
                s.ctx.createSubcontext(dn, a).close();
                return 0;
            }
            if (have.get("objectClass").contains(values[0])) {
                return 68;
            }
            Vector<ModificationItem> mods = new Vector<>();
            mods.add(new ModificationItem(DirContext.ADD_ATTRIBUTE,
                                          new BasicAttribute("objectClass", values[0])));
            NamingEnumeration<? extends Attribute> e = columns(s, values).getAll();
            while (e.hasMore()) {
                mods.add(new ModificationItem(DirContext.REPLACE_ATTRIBUTE, e.next()));
            }
            s.ctx.modifyAttributes(dn, mods.toArray(new ModificationItem[0]));
            return 0;
        } catch (NamingException e) {
            return ldapCode(e);
        }
    }

    /**
     * names[0] is the object class and names[1..] the attributes this table owns. The entry
     * goes when no other object class is left on it, otherwise only the table's part goes.
     */
    public static int ldapDeleteEntry(int id, String rdn, String[] names) {
        Session s = session(id);
        String dn = rdn + "," + s.base;
        try {
            Attributes have = s.ctx.getAttributes(dn);
            Attribute oc = have.get("objectClass");
            if (!oc.contains(names[0])) {
                return 32;
            }
            oc.remove(names[0]);
            oc.remove("top");
            if (oc.size() == 0) {
                s.ctx.destroySubcontext(dn);
                return 0;
            }
            Vector<ModificationItem> mods = new Vector<>();
            mods.add(new ModificationItem(DirContext.REMOVE_ATTRIBUTE,
                                          new BasicAttribute("objectClass", names[0])));
            for (int i = 1; i < names.length; i++) {
                if (!names[i].equals("") && have.get(names[i]) != null) {
                    mods.add(new ModificationItem(DirContext.REMOVE_ATTRIBUTE,
                                                  new BasicAttribute(names[i])));
                }
            }
            s.ctx.modifyAttributes(dn, mods.toArray(new ModificationItem[0]));
            return 0;
        } catch (NamingException e) {
            return ldapCode(e);
        }
    }

    public static int ldapModifyEntry(int id, String oldRdn, String newRdn, String[] values) {
        Session s = session(id);
        String dn = newRdn + "," + s.base;
        try {
            if (!oldRdn.equals(newRdn)) {
                s.ctx.rename(oldRdn + "," + s.base, dn);
            }
            Attributes have = s.ctx.getAttributes(dn);
            Vector<ModificationItem> mods = new Vector<>();
            for (int i = 0; i < s.cols.length; i++) {
                if (s.cols[i].equals("")) {
                    continue;
                }
                if (!values[i + 1].equals("")) {
                    mods.add(new ModificationItem(DirContext.REPLACE_ATTRIBUTE,
                                                  new BasicAttribute(s.cols[i], values[i + 1])));
                } else if (have.get(s.cols[i]) != null) {
                    mods.add(new ModificationItem(DirContext.REMOVE_ATTRIBUTE,
                                                  new BasicAttribute(s.cols[i])));
                }
            }
            s.ctx.modifyAttributes(dn, mods.toArray(new ModificationItem[0]));
            return 0;
        } catch (NamingException e) {
            return ldapCode(e);
        }
    }

    public static String[] ldapGetFirstEntry(int id, String filter) {
        Session s = session(id);
        try {
            s.cursor = search(s, filter);
        } catch (NamingException e) {
            s.cursor = null;
        }
        return ldapGetNextEntry(id);
    }

    public static String[] ldapGetNextEntry(int id) {
        Session s = session(id);
        try {
            if (s.cursor != null && s.cursor.hasMore()) {
                return row(s, s.cursor.next().getAttributes());
            }
        } catch (NamingException e) {
            // the search ended early: no more rows
        }
        s.cursor = null;
        return null;
    }

    /** All matching entries as one flat array, one column count of values per entry. */
    public static String[] ldapGetAllEntries(int id, String filter) {
        Session s = session(id);
        Vector<String> all = new Vector<>();
        try {
            NamingEnumeration<SearchResult> e = search(s, filter);
            while (e.hasMore()) {
                for (String v : row(s, e.next().getAttributes())) {
                    all.add(v);
                }
            }
        } catch (NamingException e) {
            return null;
        }
        return all.isEmpty() ? null : all.toArray(new String[0]);
    }

    /** The naming contexts the server's root entry lists. */
    public static String[] ldapGetAllDomains(String server, int port) {
        try {
            DirContext ctx = connect(server, "", "", port);
            try {
                Attribute nc = ctx.getAttributes("", new String[] {"namingContexts"})
                    .get("namingContexts");
                if (nc == null) {
                    return null;
                }
                String[] d = new String[nc.size()];
                for (int i = 0; i < d.length; i++) {
                    d[i] = String.valueOf(nc.get(i));
                }
                return d;
            } finally {
                ctx.close();
            }
        } catch (NamingException e) {
            return null;
        }
    }

    public static void ldapErrorToException(int code, TableDefinitions def)
        throws DirectoryTableException {
        switch (code) {
        case 0:
            return;
        case 32:
            throw new DirectoryTableRowNotFoundException();
        case 68:
            throw new DirectoryTableRowNotUniqueException();
        case 8:
        case 49:
        case 50:
            throw new DirectoryTableAccessException("EXM_READONLY");
        case 81:
            throw new DirectoryTableConnectionException("EXM_LDAPCONNECT",
                                                        def.getMappedTableName());
        default:
            throw new DirectoryTableException("EXM_LDAPERROR", Integer.valueOf(code),
                                              def.getMappedTableName());
        }
    }

    /** An auxiliary class needs a structural one beside it in a new entry. */
    private static boolean isAuxiliary(DirContext ctx, String objectClass) {
        try {
            return ((DirContext) ctx.getSchema("").lookup("ClassDefinition/" + objectClass))
                .getAttributes("").get("AUXILIARY") != null;
        } catch (NamingException e) {
            return false;
        }
    }

    private static NamingEnumeration<SearchResult> search(Session s, String filter)
        throws NamingException {
        SearchControls sc = new SearchControls();
        sc.setSearchScope(SearchControls.ONELEVEL_SCOPE);
        return s.ctx.search(s.base, filter.equals("") ? "(objectClass=*)" : filter, sc);
    }

    private static Attributes columns(Session s, String[] values) {
        Attributes a = new BasicAttributes(true);
        for (int i = 0; i < s.cols.length; i++) {
            if (!s.cols[i].equals("") && !values[i + 1].equals("")) {
                a.put(s.cols[i], values[i + 1]);
            }
        }
        return a;
    }

    private static String[] row(Session s, Attributes a) throws NamingException {
        String[] r = new String[s.cols.length];
        for (int i = 0; i < r.length; i++) {
            Attribute at = s.cols[i].equals("") ? null : a.get(s.cols[i]);
            StringBuilder v = new StringBuilder();
            for (int j = 0; at != null && j < at.size(); j++) {
                v.append(j > 0 ? "," : "").append(at.get(j));
            }
            r[i] = v.toString();
        }
        return r;
    }
}
