/*
 * Filters directory rows by job name, either by comparing the text of the table's "comment" column
 * or, for names made by generateUniqueName, by recomputing an Adler32 checksum over the row's
 * other columns. generateUniqueName turns an unnamed crontab entry into the prefix plus the hex
 * checksum of its minutes, hours, days of month, months, days of week and command, in that order.
 * The constructor decodes such a name back into the number that matchRow compares against.
 */
package com.sun.wbem.solarisprovider.scheduledjob;

import com.sun.wbem.utility.directorytable.DirectoryRow;
import com.sun.wbem.utility.directorytable.DirectoryTableException;
import com.sun.wbem.utility.directorytable.SearchTemplate;
import com.sun.wbem.utility.directorytable.TableDefinitions;

import java.util.zip.Adler32;

/**
 * Matches directory rows by job name. A name starting with GENERATED_NAME_PREFIX followed by hex
 * is matched by checksum instead of by text.
 */
public class NameFilter implements SearchTemplate {

    private static String GENERATED_NAME_PREFIX = "job_";
    private static int CONVERT_RADIX = 16;

    /**
     * Decoded from the hex part, so "job_1a2b" gives 6699; it is read only when useChecksum is
     * true.
     */
    long checksumToMatch = 0;
    String name = null;
    boolean useChecksum = false;

    /**
     * A generated name is decoded from hex back into its checksum. A given name that starts with
     * the prefix but is not followed by valid hex is matched by text instead.
     */
    public NameFilter(String name) {
        if (isGeneratedName(name)) {
            try {
                checksumToMatch = Long.parseLong(stripPrefix(name), CONVERT_RADIX);
                useChecksum = true;
            } catch (NumberFormatException e) {
                this.name = name;
            }
        }
        else {
            this.name = name;
            useChecksum = false;
        }
    }

    /**
     * Called with an index that has no entry, the getters return null and getBytes throws
     * NullPointerException; blank entries hash their empty strings.
     */
    public static String
                generateUniqueName(
                            CrontabEntries entries,
                            int index) {

        long initialValue = 0;
        Adler32 checksumEngine = new Adler32();
        String s = null;

        checksumEngine.update(entries.getMinutes(index).getBytes());
        checksumEngine.update(entries.getHours(index).getBytes());
        checksumEngine.update(entries.getDaysOfTheMonth(index).getBytes());
        checksumEngine.update(entries.getMonths(index).getBytes());
        checksumEngine.update(entries.getDaysOfTheWeek(index).getBytes());
        checksumEngine.update(entries.getCommand(index).getBytes());

        return  GENERATED_NAME_PREFIX +
                        Long.toString(checksumEngine.getValue(),
                                    CONVERT_RADIX);
    }

    /**
     * Returns no template row; matching is done in matchRow.
     */
    public DirectoryRow
                getTemplateAsRow(TableDefinitions def)
                        throws DirectoryTableException {
        return null;
    }

    /**
     * A null name throws NullPointerException here.
     */
    protected static boolean isGeneratedName(String s) {
        if (s.startsWith(GENERATED_NAME_PREFIX)) {
            return true;
        }
        else {
            return false;
        }
    }

    public boolean
                matchRow(
                            DirectoryRow row,
                            int rowNum,
                            TableDefinitions def)
                                    throws DirectoryTableException {
        // Column numbers start at 1. In checksum mode every column except the comment column is
        // hashed in ascending order, and the row matches when that checksum equals the value
        // decoded from the name; otherwise the comment text must equal the name exactly.
        int nameColumn = def.getColumnNumber("comment");

        if (useChecksum) {
            int numberOfColumns = row.getNumberOfColumns();
            Adler32 checksumEngine = new Adler32();

            for (int column = 1; column <= numberOfColumns; column++) {
                if (column != nameColumn) {
                    checksumEngine.update(
                                row.getColumn(column, rowNum).getBytes());
                }
            }
            if (checksumEngine.getValue() == checksumToMatch)
                return true;
            else
                return false;
        }
        else {
            if (row.getColumn(nameColumn, rowNum).equals(name))
                return true;
            else
                return false;
        }
    }

    public boolean
                matchRow(DirectoryRow row, TableDefinitions def)
                                throws DirectoryTableException {
        // Checks row number 1.
        return matchRow(row, 1, def);
    }

    /**
     * For "job_1a2b" this returns "1a2b"; the constructor calls it only after isGeneratedName
     * succeeds.
     */
    protected static String stripPrefix(String s) {
        return s.substring(GENERATED_NAME_PREFIX.length());
    }
}
