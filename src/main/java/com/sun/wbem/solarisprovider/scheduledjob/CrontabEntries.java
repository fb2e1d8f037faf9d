/*
 * Holds a growable table of crontab rows, each a nine-slot String array indexed by the column
 * constants, and exposes every field through get and set methods that number entries from 1, so
 * entry i lives in slot i-1 of the backing QuickVector. Schedule fields can be read and written
 * either as raw strings or as Vectors converted by CronUtility within each field's cron bounds.
 * Getters return null and setters do nothing when the slot lookup throws
 * IndexOutOfBoundsException. getName hands an empty name to NameFilter, which derives one from the
 * schedule and command.
 */
package com.sun.wbem.solarisprovider.scheduledjob;

import com.sun.wbem.utility.common.QuickVector;

import java.util.Vector;

// Class for storing crontab entries
public class CrontabEntries {

    // Indexes into entry stored in QuickVector
    private static int OWNER_COLUMN = 0;
    private static int NAME_COLUMN = 1;
    private static int COMMAND_COLUMN = 2;
    private static int HOURS_COLUMN = 3;
    private static int MINUTES_COLUMN = 4;
    private static int DAYS_OF_THE_WEEK_COLUMN = 5;
    private static int DAYS_OF_THE_MONTH_COLUMN = 6;
    private static int MONTHS_COLUMN = 7;
    private static int JOB_STATUS_COLUMN = 8;
    /**
     * Length of every row array; it must stay one more than the highest column index above, which
     * is 8.
     */
    static private int NUMBER_OF_COLUMNS = 9;

    /**
     * Backing store of String[] rows; every method that adds or removes rows resizes it along with
     * numberOfEntries.
     */
    private QuickVector entries = null;

    /**
     * Count of stored rows; addBlankEntries and addEntries use its old value as the first free
     * slot, so it must match the vector's size.
     */
    private int numberOfEntries = 0;

    /**
     * Starts with one blank entry, so entry 1 exists before any rows are added.
     */
    public CrontabEntries() {
        this(1);
    }

    /**
     * Each slot gets its own array of empty strings rather than nulls, so getName's equals check
     * and generateUniqueName's getBytes calls work on untouched rows; for n = 3, slots 0 to 2
     * become entries 1 to 3.
     */
    public CrontabEntries(int n) {
        Object entry = null;
        entries = new QuickVector(n);
        // The vector is resized to n first; the loop then fills slots 0 to n-1 in place.
        entries.setSize(n);
        for (int index = 0; index < n; index++) {
            String[] elements = new String[NUMBER_OF_COLUMNS];
            for (int j = 0; j < NUMBER_OF_COLUMNS; j++) {
                elements[j] = "";
            }
            entries.quickSetElementAt(elements, index);
        }
        numberOfEntries = n;
    }

    /**
     * With 3 entries and n = 2, the vector grows to 5 and slots 3 and 4 (entries 4 and 5) get
     * fresh empty-string arrays. The count is raised only after the loop because the loop bounds
     * read its old value.
     */
    public void addBlankEntries(int n) {
        Object entry = null;
        entries.setSize(numberOfEntries + n);
        for (int index = numberOfEntries; index < numberOfEntries + n;
                    index++) {
            String[] elements = new String[NUMBER_OF_COLUMNS];
            for (int j = 0; j < NUMBER_OF_COLUMNS; j++) {
                elements[j] = "";
            }
            entries.quickSetElementAt(elements, index);
        }
        numberOfEntries = numberOfEntries + n;
    }

    /**
     * Places the rows of moreEntries after the current rows, reading its slots from 0: with 2 rows
     * here and 3 there, slot 2 takes their slot 0 and slot 4 takes their slot 2, leaving 5 rows.
     * The loop offsets by the old count, so the count is raised only afterwards.
     */
    public void addEntries(CrontabEntries moreEntries) {
        Object entry = null;
        int n = moreEntries.numberOfEntries;
        entries.setSize(numberOfEntries + n);
        for (int index = numberOfEntries; index < numberOfEntries + n;
                    index++) {
            entries.quickSetElementAt(moreEntries.entries.
                                      quickElementAt(index - numberOfEntries),
                                      index);
        }
        numberOfEntries = numberOfEntries + n;
    }

    /**
     * Removes entry index (slot index-1) and decrements the count. Unlike the accessors it catches
     * nothing, so an exception from the removal propagates and leaves the count unchanged.
     */
    public void deleteEntry(int index) {
        entries.removeElementAt(index - 1);
        --numberOfEntries;
    }

    /**
     * Entry numbers start at 1, so index 1 reads slot 0. An index whose lookup throws
     * IndexOutOfBoundsException yields null instead of an exception.
     */
    public String getCommand(int index) {
        String element = null;
        Object entry = null;
        try {
            entry = entries.quickElementAt(index - 1);
            element = ((String[]) entry)[COMMAND_COLUMN];
            return element;
        }
        catch (IndexOutOfBoundsException e) {
            return null;
        }
    }

    /**
     * Returns the days-of-the-month field exactly as stored, with no range check; null when the
     * lookup fails.
     */
    public String getDaysOfTheMonth(int index) {
        String element = null;
        Object entry = null;
        try {
            entry = entries.quickElementAt(index - 1);
            element = ((String[]) entry)[DAYS_OF_THE_MONTH_COLUMN];
            return element;
        }
        catch (IndexOutOfBoundsException e) {
            return null;
        }
    }

    /**
     * Parses the days-of-the-month field through CronUtility with bounds 1 to 31, the same bounds
     * setDaysOfTheMonth(int, Vector) formats with.
     */
    public Vector getDaysOfTheMonthAsVector(int index) {
        Vector element = null;
        Object entry = null;
        try {
            entry = entries.quickElementAt(index - 1);
            element = CronUtility.getVectorOfUnsignedInt16FromString(((String[])
                entry)[DAYS_OF_THE_MONTH_COLUMN], 1, 31);
            return element;
        }
        catch (IndexOutOfBoundsException e) {
            return null;
        }
    }

    /**
     * Raw days-of-the-week string of entry index, or null when the slot lookup fails.
     */
    public String getDaysOfTheWeek(int index) {
        String element = null;
        Object entry = null;
        try {
            entry = entries.quickElementAt(index - 1);
            element = ((String[]) entry)[DAYS_OF_THE_WEEK_COLUMN];
            return element;
        }
        catch (IndexOutOfBoundsException e) {
            return null;
        }
    }

    /**
     * Days of the week use bounds 0 to 6, unlike the day-of-month and month fields, which start at
     * 1.
     */
    public Vector getDaysOfTheWeekAsVector(int index) {
        Vector element = null;
        Object entry = null;
        try {
            entry = entries.quickElementAt(index - 1);
            element = CronUtility.getVectorOfUnsignedInt16FromString(((String[])
                entry)[DAYS_OF_THE_WEEK_COLUMN], 0, 6);
            return element;
        }
        catch (IndexOutOfBoundsException e) {
            return null;
        }
    }

    /**
     * Raw hour field of entry index; null when the lookup fails.
     */
    public String getHours(int index) {
        String element = null;
        Object entry = null;
        try {
            entry = entries.quickElementAt(index - 1);
            element = ((String[]) entry)[HOURS_COLUMN];
            return element;
        }
        catch (IndexOutOfBoundsException e) {
            return null;
        }
    }

    /**
     * Hours are parsed with bounds 0 to 23, the same bounds the hour setters use for this column.
     */
    public Vector getHoursAsVector(int index) {
        Vector element = null;
        Object entry = null;
        try {
            entry = entries.quickElementAt(index - 1);
            element = CronUtility.getVectorOfUnsignedInt16FromString(((String[])
                entry)[HOURS_COLUMN], 0, 23);
            return element;
        }
        catch (IndexOutOfBoundsException e) {
            return null;
        }
    }

    /**
     * Job status has no Vector form and is not written by the Vector-based setEntry.
     */
    public String getJobStatus(int index) {
        String element = null;
        Object entry = null;
        try {
            entry = entries.quickElementAt(index - 1);
            element = ((String[]) entry)[JOB_STATUS_COLUMN];
            return element;
        }
        catch (IndexOutOfBoundsException e) {
            return null;
        }
    }

    /**
     * Raw minute field; null when the lookup fails.
     */
    public String getMinutes(int index) {
        String element = null;
        Object entry = null;
        try {
            entry = entries.quickElementAt(index - 1);
            element = ((String[]) entry)[MINUTES_COLUMN];
            return element;
        }
        catch (IndexOutOfBoundsException e) {
            return null;
        }
    }

    /**
     * Minutes are parsed with bounds 0 to 59.
     */
    public Vector getMinutesAsVector(int index) {
        Vector element = null;
        Object entry = null;
        try {
            entry = entries.quickElementAt(index - 1);
            element = CronUtility.getVectorOfUnsignedInt16FromString(((String[])
                entry)[MINUTES_COLUMN], 0, 59);
            return element;
        }
        catch (IndexOutOfBoundsException e) {
            return null;
        }
    }

    /**
     * Raw months field of entry index, or null when the lookup fails.
     */
    public String getMonths(int index) {
        String element = null;
        Object entry = null;
        try {
            entry = entries.quickElementAt(index - 1);
            element = ((String[]) entry)[MONTHS_COLUMN];
            return element;
        }
        catch (IndexOutOfBoundsException e) {
            return null;
        }
    }

    /**
     * Months are parsed with bounds 1 to 12.
     */
    public Vector getMonthsAsVector(int index) {
        Vector element = null;
        Object entry = null;
        try {
            entry = entries.quickElementAt(index - 1);
            element = CronUtility.getVectorOfUnsignedInt16FromString(((String[])
                entry)[MONTHS_COLUMN], 1, 12);
            return element;
        }
        catch (IndexOutOfBoundsException e) {
            return null;
        }
    }

    /**
     * An empty name is replaced by one derived through NameFilter.generateUniqueName from this
     * entry's schedule and command. The derived name is not written back, so each call recomputes
     * it, and it changes whenever those fields change.
     */
    public String getName(int index) {
        String element = null;
        Object entry = null;
        try {
            entry = entries.quickElementAt(index - 1);
            element = ((String[]) entry)[NAME_COLUMN];
            if (element.equals(""))
                return NameFilter.generateUniqueName(this, index);
            return element;
        }
        catch (IndexOutOfBoundsException e) {
            return null;
        }
    }

    /**
     * Also the highest valid entry number, since entries are numbered from 1.
     */
    public int getNumberOfEntries() {
        return numberOfEntries;
    }

    /**
     * Owner column of entry index; null when the lookup fails.
     */
    public String getOwner(int index) {
        String element = null;
        Object entry = null;
        try {
            entry = entries.quickElementAt(index - 1);
            element = ((String[]) entry)[OWNER_COLUMN];
            return element;
        }
        catch (IndexOutOfBoundsException e) {
            return null;
        }
    }

    /**
     * Overwrites the command of entry index in place; an index whose lookup throws
     * IndexOutOfBoundsException is ignored without notice. The command feeds the generated name,
     * so changing it changes what getName derives for an unnamed entry.
     */
    public void setCommand(int index, String command) {
        String[] element = null;
        Object entry = null;
        try {
            entry = entries.quickElementAt(index - 1);
            element = (String[]) entry;
            element[COMMAND_COLUMN] = command;
        }
        catch (IndexOutOfBoundsException e) {
        }
    }

    /**
     * Stores the days-of-the-month string as given, with no parsing or range check.
     */
    public void setDaysOfTheMonth(int index, String daysOfTheMonth) {
        String[] element = null;
        Object entry = null;
        try {
            entry = entries.quickElementAt(index - 1);
            element = (String[]) entry;
            element[DAYS_OF_THE_MONTH_COLUMN] = daysOfTheMonth;
        }
        catch (IndexOutOfBoundsException e) {
        }
    }

    /**
     * Formats v through CronUtility with bounds 1 to 31 before storing; the matching getter parses
     * with the same bounds.
     */
    public void setDaysOfTheMonth(int index, Vector v) {
        String[] element = null;
        Object entry = null;
        try {
            entry = entries.quickElementAt(index - 1);
            element = (String[]) entry;
            element[DAYS_OF_THE_MONTH_COLUMN] =
                CronUtility.getStringFromVectorOfUnsignedInt16(v, 1, 31);
        }
        catch (IndexOutOfBoundsException e) {
        }
    }

    /**
     * Stores the days-of-the-week string unchanged; a failed lookup is swallowed.
     */
    public void setDaysOfTheWeek(int index, String daysOfTheWeek) {
        String[] element = null;
        Object entry = null;
        try {
            entry = entries.quickElementAt(index - 1);
            element = (String[]) entry;
            element[DAYS_OF_THE_WEEK_COLUMN] = daysOfTheWeek;
        }
        catch (IndexOutOfBoundsException e) {
        }
    }

    /**
     * Formats v with bounds 0 to 6 into the days-of-the-week column.
     */
    public void setDaysOfTheWeek(int index, Vector v) {
        String[] element = null;
        Object entry = null;
        try {
            entry = entries.quickElementAt(index - 1);
            element = (String[]) entry;
            element[DAYS_OF_THE_WEEK_COLUMN] =
                CronUtility.getStringFromVectorOfUnsignedInt16(v, 0, 6);
        }
        catch (IndexOutOfBoundsException e) {
        }
    }

    /**
     * Overwrites all nine columns of entry index. The lookup comes before any write, so a failed
     * index leaves every column untouched.
     */
    public void setEntry(int index, String owner, String name, String command,
                String hours, String mins, String daysOfTheWeek,
                String daysOfTheMonth, String months, String jobStatus) {
        String[] element = null;
        Object entry = null;
        try {
            entry = entries.quickElementAt(index - 1);
            element = (String[]) entry;
            element[OWNER_COLUMN] = owner;
            element[NAME_COLUMN] = name;
            element[COMMAND_COLUMN] = command;
            element[HOURS_COLUMN] = hours;
            element[MINUTES_COLUMN] = mins;
            element[DAYS_OF_THE_WEEK_COLUMN] = daysOfTheWeek;
            element[DAYS_OF_THE_MONTH_COLUMN] = daysOfTheMonth;
            element[MONTHS_COLUMN] = months;
            element[JOB_STATUS_COLUMN] = jobStatus;
        }
        catch (IndexOutOfBoundsException e) {
        }
    }

    /**
     * Like the string form, but converts each schedule Vector with its column's bounds (minutes
     * 0-59, hours 0-23, days of week 0-6, days of month 1-31, months 1-12). The job status column
     * keeps its current value.
     */
    public void setEntry(int index, String owner, String name, String command,
                Vector hours, Vector mins, Vector daysOfTheWeek,
                Vector daysOfTheMonth, Vector months) {
        String[] element = null;
        Object entry = null;
        try {
            entry = entries.quickElementAt(index - 1);
            element = (String[]) entry;
            element[OWNER_COLUMN] = owner;
            element[NAME_COLUMN] = name;
            element[COMMAND_COLUMN] = command;
            element[HOURS_COLUMN] =
                CronUtility.getStringFromVectorOfUnsignedInt16(hours, 0, 23);
            element[MINUTES_COLUMN] =
                CronUtility.getStringFromVectorOfUnsignedInt16(mins, 0, 59);
            element[DAYS_OF_THE_WEEK_COLUMN] =
                CronUtility.getStringFromVectorOfUnsignedInt16(daysOfTheWeek, 0,
                            6);
            element[DAYS_OF_THE_MONTH_COLUMN] =
                CronUtility.getStringFromVectorOfUnsignedInt16(daysOfTheMonth,
                            1, 31);
            element[MONTHS_COLUMN] =
                CronUtility.getStringFromVectorOfUnsignedInt16(months, 1, 12);
        }
        catch (IndexOutOfBoundsException e) {
        }
    }

    /**
     * Stores the hour field verbatim.
     */
    public void setHours(int index, String hours) {
        String[] element = null;
        Object entry = null;
        try {
            entry = entries.quickElementAt(index - 1);
            element = (String[]) entry;
            element[HOURS_COLUMN] = hours;
        }
        catch (IndexOutOfBoundsException e) {
        }
    }

    /**
     * Formats v with bounds 0 to 23 into the hours column.
     */
    public void setHours(int index, Vector v) {
        String[] element = null;
        Object entry = null;
        try {
            entry = entries.quickElementAt(index - 1);
            element = (String[]) entry;
            element[HOURS_COLUMN] =
                CronUtility.getStringFromVectorOfUnsignedInt16(v, 0, 23);
        }
        catch (IndexOutOfBoundsException e) {
        }
    }

    /**
     * Sets the job status string of entry index; ignored when the lookup fails.
     */
    public void setJobStatus(int index, String jobStatus) {
        String[] element = null;
        Object entry = null;
        try {
            entry = entries.quickElementAt(index - 1);
            element = (String[]) entry;
            element[JOB_STATUS_COLUMN] = jobStatus;
        }
        catch (IndexOutOfBoundsException e) {
        }
    }

    /**
     * Stores the minute field verbatim.
     */
    public void setMinutes(int index, String minutes) {
        String[] element = null;
        Object entry = null;
        try {
            entry = entries.quickElementAt(index - 1);
            element = (String[]) entry;
            element[MINUTES_COLUMN] = minutes;
        }
        catch (IndexOutOfBoundsException e) {
        }
    }

    /**
     * Formats v with bounds 0 to 59 into the minutes column.
     */
    public void setMinutes(int index, Vector v) {
        String[] element = null;
        Object entry = null;
        try {
            entry = entries.quickElementAt(index - 1);
            element = (String[]) entry;
            element[MINUTES_COLUMN] =
                CronUtility.getStringFromVectorOfUnsignedInt16(v, 0, 59);
        }
        catch (IndexOutOfBoundsException e) {
        }
    }

    /**
     * Stores the months field verbatim.
     */
    public void setMonths(int index, String months) {
        String[] element = null;
        Object entry = null;
        try {
            entry = entries.quickElementAt(index - 1);
            element = (String[]) entry;
            element[MONTHS_COLUMN] = months;
        }
        catch (IndexOutOfBoundsException e) {
        }
    }

    /**
     * Formats v with bounds 1 to 12 into the months column.
     */
    public void setMonths(int index, Vector v) {
        String[] element = null;
        Object entry = null;
        try {
            entry = entries.quickElementAt(index - 1);
            element = (String[]) entry;
            element[MONTHS_COLUMN] =
                CronUtility.getStringFromVectorOfUnsignedInt16(v, 1, 12);
        }
        catch (IndexOutOfBoundsException e) {
        }
    }

    /**
     * Setting an empty name makes getName fall back to a generated name again.
     */
    public void setName(int index, String name) {
        String[] element = null;
        Object entry = null;
        try {
            entry = entries.quickElementAt(index - 1);
            element = (String[]) entry;
            element[NAME_COLUMN] = name;
        }
        catch (IndexOutOfBoundsException e) {
        }
    }

    /**
     * Sets the owner column. Owner is not part of the generated name, so changing it leaves what
     * getName derives unchanged.
     */
    public void setOwner(int index, String owner) {
        String[] element = null;
        Object entry = null;
        try {
            entry = entries.quickElementAt(index - 1);
            element = (String[]) entry;
            element[OWNER_COLUMN] = owner;
        }
        catch (IndexOutOfBoundsException e) {
        }
    }

}
