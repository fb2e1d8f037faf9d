/*
 * Drives the WBEM admin tool and the log viewer, inside this JVM, against an object manager
 * running in a separate process. start() copies /etc, writes passwd and shadow with fresh crypt
 * hashes for root and three test users, grants root log service rights, writes logging settings
 * and launches CIMOMDaemon under unshare -m with the copy bind-mounted on /etc, blocking until it
 * reports ready. Tests run in name order because later ones use what earlier ones stored: both log
 * viewer tests come first, then wbemAdminRefuses… adds the rows the delete test needs. Windows are
 * operated through helpers that find showing windows, components and buttons by type and text and
 * run clicks on the event thread; results are checked with CIMClient calls.
 */
package com.sun.wbem.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.junit.Assume.assumeTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenuBar;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.apache.commons.codec.digest.Crypt;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.sun.wbem.apps.common.AddSecurityUserDialog;
import com.sun.wbem.apps.common.DefaultProperties;
import com.sun.wbem.apps.common.NameSpaceSelectionDialog;
import com.sun.wbem.apps.logviewer.LogDetails;
import com.sun.wbem.apps.logviewer.LogSettings;
import com.sun.wbem.apps.logviewer.LogVFilter;
import com.sun.wbem.apps.logviewer.LogVLoginDialog;
import com.sun.wbem.apps.logviewer.LogVMainPanel;
import com.sun.wbem.apps.logviewer.LogViewer;
import com.sun.wbem.apps.wbemadmin.AdmLoginDialog;
import com.sun.wbem.apps.wbemadmin.AdminFrame;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMNameSpace;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.client.CIMClient;
import com.sun.wbem.util.I18N;

/**
 * The WBEM apps' jobs against the object manager (started as the README does, at 127.0.0.1, where
 * the apps look) with the log service, in a private mount namespace over a copy of /etc that holds
 * root's password, the users alice, bob and carol, and root's log service rights. The log
 * viewer goes first, on a log that holds only the records it writes.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WbemAppsRunTest {

    /**
     * Shared by every test: the /etc copy, the properties directory, the log and the repository
     * all live under it.
     */
    private static Path dir;
    /**
     * The object manager process; it stays null when an assumption skips start(), which stop()
     * checks.
     */
    private static Process cimom;

    @BeforeClass
    public static void start() throws Exception {
        assumeTrue("needs root for a private mount namespace", "root".equals(System.getProperty("user.name")));
        assumeTrue("needs a display", System.getenv("DISPLAY") != null);
        dir = Files.createTempDirectory("wbemapps");
        Path etc = dir.resolve("etc");
        // cp -a keeps modes and owners, so the copy can stand in for /etc; only the copy is edited
        // below.
        assertEquals(0, new ProcessBuilder("cp", "-a", "/etc", etc.toString()).start().waitFor());
        StringBuilder passwd = new StringBuilder(Files.readString(Path.of("/etc/passwd")));
        StringBuilder shadow = new StringBuilder();
        // Only root's hash field is replaced: "root:" is 5 characters, so indexOf(':', 5) finds
        // the colon ending the hash and the remaining fields are kept.
        for (String line : Files.readAllLines(Path.of("/etc/shadow"))) {
            shadow.append(line.startsWith("root:") ? "root:" + Crypt.crypt("rootpw")
                + line.substring(line.indexOf(':', 5)) : line).append('\n');
        }
        String[] users = {"alice", "bob", "carol"};
        // Gives uids and gids 5301 to 5303 and passwords of "pw" plus the name (alice gets
        // pwalice), the form canWrite and the logins use.
        for (int i = 0; i < users.length; i++) {
            passwd.append(users[i] + ":x:" + (5301 + i) + ":" + (5301 + i) + "::/tmp:/bin/sh\n");
            shadow.append(users[i] + ":" + Crypt.crypt("pw" + users[i]) + ":20000:0:99999:7:::\n");
        }
        Files.writeString(etc.resolve("passwd"), passwd);
        Files.writeString(etc.resolve("shadow"), shadow);
        // Grants root the read, write and purge log service authorizations the log viewer tests
        // need.
        Files.writeString(etc.resolve("user_attr"),
            "root::::auths=solaris.admin.logsvc.read,solaris.admin.logsvc.write,solaris.admin.logsvc.purge\n");
        // The directory passed as propdir; the stoprmi copied from the stubs must be executable.
        Path prop = Files.createDirectories(dir.resolve("prop"));
        Files.copy(Path.of("stubs/cimom/stoprmi"), prop.resolve("stoprmi"));
        prop.resolve("stoprmi").toFile().setExecutable(true);
        // A file size of 1 and 3 files; the log viewer test later sets the count to 5 and checks
        // that the size line stays unchanged.
        Files.writeString(prop.resolve("WbemServices.properties"), "wbem.logging.file.dir=" + dir.resolve("log")
            + "\nwbem.logging.file.name=wbem_log\nwbem.logging.file.size=1\nwbem.logging.file.num=3\n"
            + "wbem.logging.syslog=off\n");
        // Uses the running JVM's own java, so the object manager runs on the same runtime.
        String java = new File(System.getProperty("java.home"), "bin/java").getPath();
        // The bind mount is seen only in the new namespace. The class path arrives through $CP,
        // quoted in the script, so the shell neither splits it nor expands its wildcard entries.
        ProcessBuilder pb = new ProcessBuilder("unshare", "-m", "sh", "-c", "mount --bind " + etc + " /etc && exec "
            + java + " -Djava.library.path=target/native -Dpropdir=" + prop + " -Dlogdir=" + dir.resolve("repo")
            + " -Dwbem.http.port=-1 -cp \"$CP\" com.sun.wbem.cimom.CIMOMDaemon").redirectErrorStream(true);
        pb.environment().put("CP", System.getProperty("java.class.path"));
        cimom = pb.start();
        BufferedReader out = new BufferedReader(new InputStreamReader(cimom.getInputStream()));
        // Blocks until the object manager prints its ready line.
        for (String line; !(line = out.readLine()).startsWith("CIM object manager ready");) {
        }
        // Keeps reading the rest of the output on a thread so the process never stalls on a full
        // pipe.
        new Thread(() -> out.lines().count()).start();
    }

    @AfterClass
    public static void stop() throws Exception {
        if (cimom != null) {
            // Children are stopped before the process itself, and the wait lets the next run start
            // cleanly.
            cimom.descendants().forEach(ProcessHandle::destroy);
            cimom.destroy();
            cimom.waitFor();
        }
    }

    @Test
    public void wbemAdminRefusesWarnsAndEditsTheRightsTheObjectManagerApplies() throws Exception {
        // Install location and resource bundle are set before the frame is built, so its labels
        // match texts such as "Add" and "OK" that the helpers search for.
        DefaultProperties.setInstallLoc("src/main/install", "wbemadmin");
        I18N.setResourceName("com.sun.wbem.apps.common.CWS");
        AdminFrame frame = new AdminFrame();
        boolean[] in = new boolean[1];
        // login() blocks until a login succeeds or ends, so it runs on its own thread; the
        // one-element array carries its result out of the lambda.
        Thread login = new Thread(() -> in[0] = frame.login());
        login.start();
        // A wrong password brings an "Access denied" message; once that is disposed, the next
        // window() call finds the login dialog showing again.
        logIn(window(AdmLoginDialog.class), null, "root", "wrong");
        JDialog refused = optionDialog();
        assertTrue(message(refused).contains("Access denied"));
        onEdt(refused::dispose);
        // carol logs in but gets the read-only warning; Cancel leads back to the login dialog.
        logIn(window(AdmLoginDialog.class), null, "carol", "pwcarol");
        JDialog warning = optionDialog();
        assertTrue(message(warning).contains("only read access"));
        click(button(warning, "Cancel", 0));
        logIn(window(AdmLoginDialog.class), null, "root", "rootpw");
        login.join(30000);
        assertTrue(in[0]);
        onEdt(() -> frame.setVisible(true));
        // The first Add button belongs to the user table; each user gets an entry for root\cimv2.
        for (String user : new String[] {"alice", "bob"}) {
            click(button(frame, "Add", 0));
            AddSecurityUserDialog d = window(AddSecurityUserDialog.class);
            onEdt(() -> all(d, JTextField.class).get(0).setText(user));
            choose(d, "root\\cimv2");
            click(button(d, "OK", 0));
        }
        // The second Add button (index 1) belongs to the namespace table.
        click(button(frame, "Add", 1));
        NameSpaceSelectionDialog ns = window(NameSpaceSelectionDialog.class);
        choose(ns, "root\\cimv2");
        click(button(ns, "OK", 0));
        JTable users = all(frame, JTable.class).get(0);
        // Only row 0 gets the value in column 3; the checks after OK expect alice to write and bob
        // not to.
        onEdt(() -> users.setValueAt(Boolean.TRUE, 0, 3));
        SecurityManager before = System.getSecurityManager();
        // OK disposes of the frame and then exits; the exit is refused, and waited for, so that
        // it cannot come after the security manager is put back.
        AtomicBoolean exited = new AtomicBoolean();
        // Allows everything but exit, which is recorded and refused.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission p) {
            }
            public void checkExit(int status) {
                exited.set(true);
                throw new SecurityException("exit " + status);
            }
        });
        try {
            click(button(frame, "OK", 0));
            // Waits at most 100 × 100 ms, 10 s, for the exit attempt.
            for (int i = 0; i < 100 && !exited.get(); i++) {
                Thread.sleep(100);
            }
        } finally {
            System.setSecurityManager(before);
        }
        assertTrue(canWrite("alice"));
        assertTrue(!canWrite("bob"));
    }

    /** After the test above, both tables hold rows; the user unselects the row each shows selected. */
    @Test
    public void wbemAdminsDeleteWithNoRowSelectedDoesNothing() throws Exception {
        DefaultProperties.setInstallLoc("src/main/install", "wbemadmin");
        I18N.setResourceName("com.sun.wbem.apps.common.CWS");
        AdminFrame frame = new AdminFrame();
        Thread login = new Thread(frame::login);
        login.start();
        logIn(window(AdmLoginDialog.class), null, "root", "rootpw");
        login.join(30000);
        onEdt(() -> frame.setVisible(true));
        // Table i and the i-th Delete button go together: index 0 for users, 1 for namespaces.
        for (int i = 0; i < 2; i++) {
            JTable table = all(frame, JTable.class).get(i);
            int rows = table.getRowCount();
            assertTrue(rows > 0);
            // With no row selected, Delete stays enabled yet must leave the row count as it was.
            onEdt(table::clearSelection);
            AbstractButton delete = button(frame, "Delete", i);
            assertTrue(delete.isEnabled());
            onEdt(delete::doClick);
            assertEquals(rows, table.getRowCount());
        }
        onEdt(frame::dispose);
    }

    @Test
    public void logViewerFilterClearsTheSourcesWithTheApplicationCategory() throws Exception {
        // The log viewer reads install.dir; main runs on a thread, which ends after login, within
        // 60 s.
        System.setProperty("install.dir", "src/main/install");
        Thread main = new Thread(() -> LogViewer.main(new String[0]));
        main.start();
        logIn(window(LogVLoginDialog.class), "localhost", "root", "rootpw");
        main.join(60000);
        LogVMainPanel panel = LogVMainPanel.instance();
        click(panel.getTBar().getFilterBtn());
        LogVFilter filter = window(LogVFilter.class);
        try {
            // The Application box starts selected; unchecking it must clear it and the four source
            // boxes listed below.
            AbstractButton app = button(filter, "Application", 0);
            assertTrue(app.isSelected());
            click(app);
            // click() only queues the click; an empty task run with invokeAndWait returns after
            // it, because the event thread works in order.
            onEdt(() -> { });
            for (String box : new String[] {"Application", "Host manager", "User manager",
                    "File system manager", "Serial ports"}) {
                assertTrue(box, !button(filter, box, 0).isSelected());
            }
        } finally {
            // Both windows are disposed on the event thread even when a check fails, so the next
            // log viewer test starts without them.
            onEdt(() -> {
                filter.dispose();
                panel.dispose();
            });
        }
    }

    @Test
    public void wbemAdminsOkSavesAfterAnEntryIsAddedAndDeletedAgain() throws Exception {
        DefaultProperties.setInstallLoc("src/main/install", "wbemadmin");
        I18N.setResourceName("com.sun.wbem.apps.common.CWS");
        AdminFrame frame = new AdminFrame();
        Thread login = new Thread(frame::login);
        login.start();
        logIn(window(AdmLoginDialog.class), null, "root", "rootpw");
        login.join(30000);
        onEdt(() -> frame.setVisible(true));
        JTable users = all(frame, JTable.class).get(0);
        // Each dialog must be gone before the next Add, or window() could return the old one.
        for (String user : new String[] {"dave", "carol"}) {
            click(button(frame, "Add", 0));
            AddSecurityUserDialog d = window(AddSecurityUserDialog.class);
            onEdt(() -> all(d, JTextField.class).get(0).setText(user));
            choose(d, "root\\cimv2");
            click(button(d, "OK", 0));
            waitUntil(() -> !d.isShowing());
        }
        // dave is deleted again after confirming, so only carol's write right is left to save.
        int dave = row(users, "dave");
        onEdt(() -> users.setRowSelectionInterval(dave, dave));
        click(button(frame, "Delete", 0));
        click(button(optionDialog(), "OK", 0));
        waitUntil(() -> row(users, "dave") < 0);
        onEdt(() -> users.setValueAt(Boolean.TRUE, row(users, "carol"), 3));
        SecurityManager before = System.getSecurityManager();
        AtomicBoolean exited = new AtomicBoolean();
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission p) {
            }
            public void checkExit(int status) {
                exited.set(true);
                throw new SecurityException("exit " + status);
            }
        });
        try {
            click(button(frame, "OK", 0));
            for (int i = 0; i < 100 && !exited.get(); i++) {
                Thread.sleep(100);
            }
        } finally {
            System.setSecurityManager(before);
        }
        // Without the exit, OK did not reach its save and exit.
        assertTrue(exited.get());
        assertTrue(canWrite("carol"));
    }

    @Test
    public void logViewerListsFiltersShowsSetsAndBacksUp() throws Exception {
        CIMClient root = new CIMClient(new CIMNameSpace("", "root/cimv2"), "root", "rootpw");
        // Writes three records with severities 0, 1 and 2 under source fsmgr; column 2 of the
        // table is the source, so exactly three rows must show fsmgr beside the object manager's
        // own.
        for (int s = 0; s < 3; s++) {
            CIMInstance ci = root.getClass(new CIMObjectPath("Solaris_LogRecord"), false).newInstance();
            Object[][] v = {{"category", 2}, {"severity", s}, {"AppName", "fsmgr"}, {"UserName", "alice"},
                {"ClientMachineName", "localhost"}, {"ServerMachineName", "localhost"},
                {"SummaryMessage", "check " + s}, {"DetailedMessage", "disk check " + s}, {"data", "d" + s},
                {"syslogflag", Boolean.FALSE}};
            for (Object[] p : v) {
                ci.setProperty((String) p[0], new CIMValue(p[1]));
            }
            root.createInstance(new CIMObjectPath("Solaris_LogRecord"), ci);
        }
        System.setProperty("install.dir", "src/main/install");
        Thread main = new Thread(() -> LogViewer.main(new String[0]));
        main.start();
        logIn(window(LogVLoginDialog.class), "localhost", "root", "rootpw");
        main.join(60000);
        LogVMainPanel panel = LogVMainPanel.instance();
        JTable table = panel.getLogPanel().getTable();
        // the records written here, beside the object manager's own (its start, the logins)
        List<Object> sources = new java.util.ArrayList<>();
        for (int r = 0; r < table.getRowCount(); r++) {
            sources.add(table.getValueAt(r, 2));
        }
        assertEquals(3, java.util.Collections.frequency(sources, "fsmgr"));
        assertTrue(sources.toString(), sources.contains("CIMOM"));

        click(panel.getTBar().getFilterBtn());
        LogVFilter filter = window(LogVFilter.class);
        // Clicking Information and Warning leaves one row, the severity 2 record, whose details
        // hold "disk check 2".
        click(button(filter, "Information", 0));
        click(button(filter, "Warning", 0));
        click(button(filter, "OK", 0));
        waitUntil(() -> table.getRowCount() == 1);

        // A mouse press 2 pixels inside cell (0, 1), dispatched on the event thread, selects the
        // row that Details... opens.
        java.awt.Rectangle cell = table.getCellRect(0, 1, true);
        onEdt(() -> table.dispatchEvent(new java.awt.event.MouseEvent(table,
            java.awt.event.MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, cell.x + 2, cell.y + 2, 1,
            false, java.awt.event.MouseEvent.BUTTON1)));
        click(menuItem(panel.getMB(), "Details..."));
        LogDetails details = window(LogDetails.class);
        assertTrue(all(details, JTextComponent.class).stream().anyMatch(t -> t.getText().equals("disk check 2")));
        click(button(details, "Close", 0));

        click(menuItem(panel.getMB(), "Log File Settings..."));
        LogSettings settings = window(LogSettings.class);
        List<JTextField> fields = all(settings, JTextField.class);
        // The last text field holds the number of files; saving must write 5 into the properties
        // file and leave the size at 1.
        onEdt(() -> fields.get(fields.size() - 1).setText("5"));
        click(button(settings, "OK", 0));
        Path props = dir.resolve("prop/WbemServices.properties");
        waitUntil(() -> Files.readString(props).contains("wbem.logging.file.num=5"));
        assertTrue(Files.readString(props).contains("wbem.logging.file.size=1\n"));

        click(menuItem(panel.getMB(), "Back Up Log File..."));
        // window(JDialog.class) matches only a plain JDialog; after Back Up the first backup file
        // appears and the table empties.
        click(button(window(JDialog.class), "Back Up", 0));
        waitUntil(() -> Files.exists(dir.resolve("log/wbem_log.1")) && table.getRowCount() == 0);
        onEdt(() -> panel.dispose());
    }

    /** bob's own right in root/security is rw, the namespace's is r: bob runs the tool unasked. */
    @Test
    public void wbemAdminsUserRightOutranksTheNamespaceRight() throws Exception {
        CIMClient sec = new CIMClient(new CIMNameSpace("", "root/security"), "root", "rootpw");
        // A read right for the namespace and a read-write right for bob, both in root\security\;
        // bob's login must then succeed with no dialog.
        for (String[] e : new String[][] {{"Solaris_NamespaceAcl", null, "r"}, {"Solaris_UserAcl", "bob", "rw"}}) {
            CIMInstance acl = sec.getClass(new CIMObjectPath(e[0]), false).newInstance();
            if (e[1] != null) {
                acl.setProperty("username", new CIMValue(e[1]));
            }
            acl.setProperty("nspace", new CIMValue("root\\security\\"));
            acl.setProperty("capability", new CIMValue(e[2]));
            sec.createInstance(new CIMObjectPath(e[0]), acl);
        }
        DefaultProperties.setInstallLoc("src/main/install", "wbemadmin");
        I18N.setResourceName("com.sun.wbem.apps.common.CWS");
        AdminFrame frame = new AdminFrame();
        boolean[] in = new boolean[1];
        Thread login = new Thread(() -> in[0] = frame.login());
        login.start();
        logIn(window(AdmLoginDialog.class), null, "bob", "pwbob");
        login.join(30000);
        assertTrue(in[0]);
        onEdt(frame::dispose);
    }

    /** True where the user may write in root/cimv2 (make a namespace there). */
    private static boolean canWrite(String user) throws Exception {
        // Creating root/cimv2/<user> is the write being tested; any error other than access denied
        // fails the test.
        try {
            new CIMClient(new CIMNameSpace("", "root/cimv2"), user, "pw" + user)
                .createNameSpace(new CIMNameSpace("", "root/cimv2/" + user));
            return true;
        } catch (CIMException e) {
            assertEquals(CIMException.CIM_ERR_ACCESS_DENIED, e.getID());
            return false;
        }
    }

    /**
     * With a host, fields 0, 1 and 2 get host, user and password; without one, fields 0 and 1 get
     * user and password. All are set in one event-thread task before OK is queued.
     */
    private static void logIn(Container d, String host, String user, String password) throws Exception {
        List<JTextField> f = all(d, JTextField.class);
        onEdt(() -> {
            int i = host == null ? 0 : 1;
            if (host != null) {
                f.get(0).setText(host);
            }
            f.get(i).setText(user);
            f.get(i + 1).setText(password);
        });
        click(button(d, "OK", 0));
    }

    /** Selects the namespace in the dialog's list. */
    private static void choose(Container d, String name) throws Exception {
        // Items are compared as String.valueOf of each model element; a missing name fails the
        // test.
        JList list = all(d, JList.class).get(0);
        for (int i = 0; i < list.getModel().getSize(); i++) {
            if (name.equals(String.valueOf(list.getModel().getElementAt(i)))) {
                int row = i;
                onEdt(() -> list.setSelectedIndex(row));
                return;
            }
        }
        fail("no namespace " + name);
    }

    /** The row whose first column holds the text, or -1. */
    private static int row(JTable table, String first) {
        for (int r = 0; r < table.getRowCount(); r++) {
            if (first.equals(table.getValueAt(r, 0))) {
                return r;
            }
        }
        return -1;
    }

    private static String message(JDialog d) throws Exception {
        return String.valueOf(all(d, JOptionPane.class).get(0).getMessage());
    }

    /**
     * Lets a check throw, as Files.readString can.
     */
    interface Check {
        boolean ok() throws Exception;
    }

    private static void waitUntil(Check c) throws Exception {
        // Polls at most 200 × 100 ms, 20 s.
        for (int i = 0; i < 200; i++) {
            if (c.ok()) {
                return;
            }
            Thread.sleep(100);
        }
        fail("not reached");
    }

    /** The showing window of the type (for JDialog.class, a plain JDialog). */
    private static <T> T window(Class<T> type) throws Exception {
        // For JDialog.class the exact class is required, so subclasses such as LogDetails are not
        // picked up.
        return type.cast(showing(w -> type.isInstance(w)
            && (type != JDialog.class || w.getClass() == JDialog.class)));
    }

    /** The showing dialog of a JOptionPane. */
    private static JDialog optionDialog() throws Exception {
        return (JDialog) showing(w -> w instanceof JDialog && !all(w, JOptionPane.class).isEmpty());
    }

    /**
     * Polls every 100 ms for up to 30 s and returns the first showing window, in Window.getWindows
     * order, that passes the test.
     */
    private static Window showing(java.util.function.Predicate<Window> p) throws Exception {
        for (int i = 0; i < 300; i++) {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && p.test(w)) {
                    return w;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no such window shown");
    }

    /**
     * Walks depth first, c itself included, so results come in component tree order; the index
     * arguments of get() and button() count in that order.
     */
    private static <T> List<T> all(Component c, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(c)) {
            found.add(type.cast(c));
        }
        if (c instanceof Container) {
            for (Component k : ((Container) c).getComponents()) {
                found.addAll(all(k, type));
            }
        }
        return found;
    }

    /**
     * n counts from 0 among buttons whose text is exactly the given one.
     */
    private static AbstractButton button(Container c, String text, int n) {
        return all(c, AbstractButton.class).stream().filter(b -> text.equals(b.getText()))
            .skip(n).findFirst().orElseThrow(() -> new AssertionError("no button " + text));
    }

    /**
     * Searches only the items directly in each top-level menu; getItem returns null for entries
     * that are not menu items.
     */
    private static JMenuItem menuItem(JMenuBar bar, String text) {
        for (int m = 0; m < bar.getMenuCount(); m++) {
            for (int i = 0; i < bar.getMenu(m).getItemCount(); i++) {
                JMenuItem item = bar.getMenu(m).getItem(i);
                if (item != null && text.equals(item.getText())) {
                    return item;
                }
            }
        }
        throw new AssertionError("no menu item " + text);
    }

    private static void click(AbstractButton b) {
        // Returns before the click runs; callers wait through window(), waitUntil() or onEdt().
        SwingUtilities.invokeLater(b::doClick);
    }

    private static void onEdt(Runnable r) throws Exception {
        // Blocks until r has run on the event thread; it must not be called from that thread.
        SwingUtilities.invokeAndWait(r);
    }
}
