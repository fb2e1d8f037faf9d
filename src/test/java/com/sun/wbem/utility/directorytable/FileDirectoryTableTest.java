/*
 * Opens the File:/ table with the hosts definitions remapped to a temporary copy of a small hosts
 * file, then checks the file table's add, delete, modify, lookup, sort and error behaviour. setUp
 * loads the definitions and sets the mapped file name before calling open, because open reads the
 * table from that mapped name. Most tests compare the file's bytes with HOSTS afterwards, to show
 * exactly what a refused or partial edit leaves.
 */
package com.sun.wbem.utility.directorytable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The file table's rules, on a hosts table whose file is a temporary copy. */
public class FileDirectoryTableTest {

    /**
     * Has a full-line comment, an inline comment on zeta's line, and lists zeta's address before
     * alpha's although alpha's is numerically lower.
     */
    private static final String HOSTS = "127.0.0.1\tlocalhost\n# comment\n"
        + "192.0.2.10\tzeta\tz-alias\t# note\n192.0.2.9\talpha\n";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File file;
    private TableDefinitions def;
    private DirectoryTable table;

    @Before
    public void setUp() throws Exception {
        file = tmp.newFile("hosts");
        Files.write(file.toPath(), HOSTS.getBytes());
        table = DirectoryTableFactory.getDirectoryTableInstance("File:/");
        def = table.getTableDefinitionsInstance();
        def.loadTableDefinitions("hosts");
        def.setMappedTableName(file.getPath());
        table.open(def);
    }

    /**
     * Builds a one-row DirectoryRow with only addr and cname set; the other columns stay unset,
     * and the modify test shows them written back as empty.
     */
    private DirectoryRow row(String addr, String cname) throws Exception {
        DirectoryRow r = table.getRowInstance();
        r.putColumn(def.getColumnNumber("addr"), addr);
        r.putColumn(def.getColumnNumber("cname"), cname);
        return r;
    }

    private String content() throws Exception {
        return new String(Files.readAllBytes(file.toPath()));
    }

    @Test
    public void duplicateRowIsRefusedAndNothingIsAdded() throws Exception {
        // A two-row batch with 1-based row indexes: the first row is new and the second repeats
        // alpha's line, so the whole add is refused and not even the new row is written.
        DirectoryRow rows = table.getRowInstance(2);
        rows.putColumn(def.getColumnNumber("addr"), 1, "192.0.2.50");
        rows.putColumn(def.getColumnNumber("cname"), 1, "newhost");
        rows.putColumn(def.getColumnNumber("addr"), 2, "192.0.2.9");
        rows.putColumn(def.getColumnNumber("cname"), 2, "alpha");
        try {
            table.addRow(rows);
            fail("duplicate added");
        } catch (DirectoryTableRowNotUniqueException e) {
            assertEquals("The row is not unique: the table already holds a matching row.",
                         e.getMessage());
        }
        assertEquals(HOSTS, content());
    }

    @Test
    public void missingRowIsNotDeletedAndFileIsKept() throws Exception {
        try {
            table.deleteRow(row("192.0.2.77", "nobody"));
            fail("deleted a missing row");
        } catch (DirectoryTableRowNotFoundException e) {
            assertEquals(HOSTS, content());
        }
    }

    @Test
    public void modifyReplacesOnlyTheMatchingLineAndKeepsComments() throws Exception {
        // The old row is matched on the columns it sets, and only that line is rewritten; every
        // other line, both comments included, stays as it was.
        table.modifyRow(row("192.0.2.9", "alpha"), row("192.0.2.9", "beta"));
        // Written with the first separator; the empty aliases column keeps its place.
        assertEquals(HOSTS.replace("192.0.2.9\talpha", "192.0.2.9 beta "), content());
        // A one-condition filter on cname; after the modify no row named alpha remains, so
        // getFirstRow returns null.
        DirectoryFilter f = new DirectoryFilter(1);
        f.add(def.getColumnNumber("cname"), 1, 5, "alpha");
        assertNull(table.getFirstRow(f));
    }

    @Test
    public void editThatFindsAnotherLockLeavesIt() throws Exception {
        // This first edit succeeds, so any lock the table takes during an edit has been released
        // by now.
        table.modifyRow(row("192.0.2.9", "alpha"), row("192.0.2.9", "beta"));
        // The lock is a directory named after the file plus .as_lock_dir; creating it by hand
        // makes the file look held by another editor.
        File lock = new File(file.getPath() + ".as_lock_dir");
        assertTrue(lock.mkdir());
        try {
            // The edit fails with an access exception, and the lock directory it found is still
            // there.
            table.modifyRow(row("192.0.2.9", "beta"), row("192.0.2.9", "gamma"));
            fail("edited a locked file");
        } catch (DirectoryTableAccessException e) {
            assertTrue(lock.isDirectory());
        }
    }

    @Test
    public void nextMatchingRowGoesPastThePreviousOne() throws Exception {
        // getAll loads every data row into one multi-row DirectoryRow; getFirstRow and getNextRow
        // return 1-based row numbers from a cursor kept in the row, and return 0 once no further
        // row matches.
        DirectoryRow all = table.getAll();
        DirectoryFilter f = new DirectoryFilter(1);
        // The prefix shared by zeta's and alpha's addresses matches rows 2 and 3 but not
        // localhost; the comment line is not counted as a row.
        f.add(def.getColumnNumber("addr"), 1, 3, "192.0.2.");
        assertEquals(2, all.getFirstRow(f, def));
        assertEquals(3, all.getNextRow(f, def));
        assertEquals(0, all.getNextRow(f, def));
    }

    @Test
    public void inlineCommentGoesToTheLastColumn() throws Exception {
        DirectoryFilter f = new DirectoryFilter(1);
        // Text after '#' on zeta's line, leading space included, becomes that row's comment
        // column.
        f.add(def.getColumnNumber("cname"), 1, 5, "zeta");
        DirectoryRow r = table.getFirstRow(f);
        assertEquals(" note", r.getColumn(def.getColumnNumber("comment")));
    }

    @Test
    public void addressColumnSortsByNumberNotText() throws Exception {
        DirectoryRow all = table.getAll();
        // The definitions are passed so addr can be compared as an address: alpha's address ends
        // in .9 and sorts before zeta's .10, which plain string order would put first.
        all.sortByColumn(def.getColumnNumber("addr"), def);
        int addr = def.getColumnNumber("addr");
        assertEquals("127.0.0.1", all.getColumn(addr, 1));
        assertEquals("192.0.2.9", all.getColumn(addr, 2));
        assertEquals("192.0.2.10", all.getColumn(addr, 3));
    }

    @Test
    public void missingTableIsReportedAsNotExisting() throws Exception {
        // Remapping to a name with no file and reopening raises
        // DirectoryTableDoesNotExistException, whose message names the logical table and the
        // mapped path.
        def.setMappedTableName(new File(tmp.getRoot(), "none").getPath());
        try {
            table.open(def);
            fail("opened a missing table");
        } catch (DirectoryTableDoesNotExistException e) {
            assertEquals("The table hosts does not exist in the file directory ("
                         + tmp.getRoot() + "/none).", e.getMessage());
        }
    }
}
