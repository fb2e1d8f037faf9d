/*
 * Checks the administration tools' logic that runs without an object manager: the query a log
 * filter builds from its file name, category and severity choices, the date and time widgets'
 * checks and formats, the log table sorter's date order, and the add-user dialog. The dialog's
 * constructor returns only once the dialog is done, so that test runs it on a thread of its own.
 * The test thread drives the dialog through the Swing event thread, waitFor polls the open
 * windows, and field digs out the name box.
 */
package com.sun.wbem.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.util.Date;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.sun.wbem.apps.common.AddSecurityUserDialog;
import com.sun.wbem.apps.common.DateWidget;
import com.sun.wbem.apps.common.TimeWidget;
import com.sun.wbem.apps.logviewer.AbstractTableViewModel;
import com.sun.wbem.apps.logviewer.LogFilter;
import com.sun.wbem.apps.logviewer.LogViewerTableSorter;
import com.sun.wbem.cim.CIMObjectPath;

/** The WBEM apps' rules that need no object manager. */
public class WbemAppsTest {

    @Test
    public void filterQueriesOnlyTheTickedSeverities() {
        LogFilter f = new LogFilter();
        // A -1 leaves that severity out, so with only the third value set the query holds one
        // severity clause, ANDed after the file name.
        f.setSeverity(-1, -1, 2);
        f.setFileName("log.1");
        assertEquals("select * from Solaris_LogRecord where ( FileName = 'log.1' ) AND ( severity = 2 )",
            f.createQueryString());
        // Two chosen severities are ORed inside one bracket, and the category clause goes between
        // the file name and the severity.
        f.setSeverity(-1, 1, 2);
        f.setCategory(0, -1, -1);
        assertEquals("select * from Solaris_LogRecord where ( FileName = 'log.1' )"
            + " AND ( category = 0 ) AND ( severity = 1 OR severity = 2 )", f.createQueryString());
    }

    @Test
    public void dateFieldsRefuseImpossibleDates() {
        assertFalse(new DateWidget(null).isValidDate());
        // The string is read as day, month, year: 29 February fails in 2001 and passes in the leap
        // year 2004, and 31 April fails.
        assertFalse(new DateWidget(null, "29022001").isValidDate());
        assertTrue(new DateWidget(null, "29022004").isValidDate());
        assertFalse(new DateWidget(null, "31042004").isValidDate());
        // The arguments are day, month, year, as the next test shows; day -1 makes the date
        // invalid and its date string empty.
        DateWidget w = new DateWidget(null, -1, 5, 2004);
        assertFalse(w.isValidDate());
        assertEquals("", w.getDateString());
    }

    @Test
    public void aShortYearStillGivesTheTraditionalDate() {
        // Day 5, month 7, year 99 comes out month first, with the year padded to four digits
        // rather than given a century.
        assertEquals("07/05/0099", new DateWidget(null, 5, 7, 99).getTraditionalDate());
    }

    @Test
    public void hour24IsMidnight() {
        // Hour 24 shows as 12 AM, and the given 30 minutes and 15 seconds are not in the string.
        assertEquals("12:00:00 AM", new TimeWidget(null, 24, 30, 15, "").getTimeString());
    }

    @Test
    public void logTableSortsByDate() {
        // The model rows hold 3000, 1000 and 2000 ms, so ascending order is model rows 1, 2, 0:
        // view row 0 is z1 and view row 2 maps back to model row 0. Descending order puts row 0
        // first.
        final Date[] dates = {new Date(3000), new Date(1000), new Date(2000)};
        AbstractTableViewModel model = new AbstractTableViewModel() {
            // The sorter compares by getDateValueAt, while getValueAt returns z plus the model
            // row, so each value tells which model row a view row shows.
            public Object getDateValueAt(int row, int column) {
                return dates[row];
            }
            public Object getValueAt(int row, int column) {
                return "z" + row;
            }
            public int getRowCount() {
                return dates.length;
            }
            public int getColumnCount() {
                return 1;
            }
        };
        LogViewerTableSorter sorter = new LogViewerTableSorter(model);
        sorter.sortByColumn(0, true);
        assertEquals("z1", sorter.getValueAt(0, 0));
        assertEquals(0, sorter.convertRowIndexToModel(2));
        sorter.sortByColumn(0, false);
        assertEquals("z0", sorter.getValueAt(0, 0));
    }

    @Test
    public void addUserDialogRefusesRootAndWaitsForTheName() throws Exception {
        final Vector namespaces = new Vector();
        namespaces.addElement(new CIMObjectPath("root\\cimv2"));
        final AddSecurityUserDialog[] made = new AddSecurityUserDialog[1];
        // The constructor returns only after a name is accepted, so it runs off the test thread,
        // and made[0] stays null until then.
        Thread t = new Thread() {
            public void run() {
                made[0] = new AddSecurityUserDialog(null, namespaces);
            }
        };
        t.start();
        final AddSecurityUserDialog d = (AddSecurityUserDialog) waitFor(AddSecurityUserDialog.class);
        final JTextField name = field(d);
        // Swing components are changed on the event thread, and invokeAndWait makes sure the text
        // is in before OK is pressed.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                name.setText("Root");
            }
        });
        // invokeLater lets this thread go on to look for the warning the click opens instead of
        // waiting on the click.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                d.getOKBtn().doClick();
            }
        });
        JDialog warning = (JDialog) waitFor(JDialog.class);
        assertTrue(warning.getContentPane().getComponent(0) instanceof JOptionPane);
        warning.dispose();
        // Root is refused in any letter case: the dialog stays up and the constructor has not
        // returned.
        assertTrue(d.isShowing());
        assertNull(made[0]);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                name.setText("bob");
                d.getOKBtn().doClick();
            }
        });
        // Accepting bob lets the constructor return, and join waits at most five seconds for that.
        t.join(5000);
        assertEquals("bob", made[0].getUserName());
        // The namespace is the dialog's one choice, given back with its backslash.
        assertEquals("root\\cimv2", made[0].getNameSpace());
    }

    /** The first showing window of the type that is not an AddSecurityUserDialog unless asked. */
    private static Window waitFor(Class type) throws InterruptedException {
        // Up to 100 rounds of 100 ms, about ten seconds, before the test fails.
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                // The add-user dialog is skipped unless it is asked for, so a search for any
                // JDialog finds the warning rather than the dialog behind it.
                if (w.isShowing() && type.isInstance(w)
                        && (type == AddSecurityUserDialog.class || !(w instanceof AddSecurityUserDialog))) {
                    return w;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no " + type.getName() + " shown");
    }

    /**
     * Searches depth first through nested containers and returns the first text field in component
     * order, or null if there is none.
     */
    private static JTextField field(java.awt.Container c) {
        for (java.awt.Component k : c.getComponents()) {
            if (k instanceof JTextField) {
                return (JTextField) k;
            }
            if (k instanceof java.awt.Container) {
                JTextField f = field((java.awt.Container) k);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
