package com.sun.wbem.solarisprovider.scheduledjob;

import com.sun.wbem.utility.common.QuickVector;

/**
 * Represents a set of Cron log file entries.
 */
public class CronLogEntries {
    /**
     * Positions within each entry's String array; NUMBER_OF_COLUMNS gives the array length.
     */
    private static int COMMAND_COLUMN = 0;
    private static int PROCESS_ID_COLUMN = 1;
    private static int START_TIME_COLUMN = 2;
    private static int END_TIME_COLUMN = 3;
    private static int RETURN_CODE_COLUMN = 4;
    private static int NUMBER_OF_COLUMNS = 5;

    /**
     * One String[NUMBER_OF_COLUMNS] per entry; every method that changes the vector keeps
     * numberOfEntries equal to its size.
     */
    private QuickVector entries = null;
    private int numberOfEntries = 0;

    /**
     * Instantiates an instance of this class representing a single
     * log entry.
     */
    public CronLogEntries() {
        // Starts with one empty entry, so index 1 is valid right after construction.
        this(1);
    }

    /**
     * Instantiates an instance of this class representing nbrEntries.
     * @param nbrEntries The number of element to be contained in
     * this object's ELEMENT array
     */
    public CronLogEntries(int nbrEntries) {
        String [] element = null;
        entries = new QuickVector(nbrEntries);
        // Sizes the vector first so slots 0 to nbrEntries - 1 exist for quickSetElementAt.
        entries.setSize(nbrEntries);
        // Initialize all the elements...
        for (int entry = 0; entry < nbrEntries; entry ++) {
            element = new String[NUMBER_OF_COLUMNS];
            // Default each column to an empty string..
            for (int column = 0; column < NUMBER_OF_COLUMNS; column ++) {
                // Columns start as "" rather than null, so getters on an entry never set return
                // "".
                element[column] = "";
            }
            // Set the entry...
            entries.quickSetElementAt(element, entry);
        }
        numberOfEntries = nbrEntries;
    }

    /**
     * Retrieves the number of entries stored within this class.
     * @return The number of CRON log entries currently
     * stored within this object.
     */
    public int getNumberOfEntries() {
        return numberOfEntries;
    }

    /**
     * Adds the specified number of entries to this CRON log entries
     * instance.
     * @param nbrEntries The number of element to be added to this object.
     */
    public void addEntries(int nbrEntries) {
        String [] element = null;
        // Set size increases the vector's element count to the specified number
        // adds the exact number of "empty" elements to the vector...
        entries.setSize(numberOfEntries + nbrEntries);
        // New entries fill 0-based slots from numberOfEntries upward; e.g. with 3 entries,
        // addEntries(2) fills slots 3 and 4, reached through indices 4 and 5.
        for (int entry = numberOfEntries; entry < numberOfEntries + nbrEntries;
                entry ++) {
            element = new String[NUMBER_OF_COLUMNS];
            // Default each column to an empty string..
            for (int column = 0; column < NUMBER_OF_COLUMNS; column ++) {
                element[column] = "";
            }
            // Set the entry...
            entries.quickSetElementAt(element, entry);
        }
        // Updated only after the loop, whose bounds read the old count.
        numberOfEntries += nbrEntries;
    }

    /**
     * Deletes the log entry at the specified index.
     * @param index The ELEMENT index at which the log entry is to be deleted
     */
    public void deleteEntry(int index) {
        // Indices are 1-based, so index 1 removes slot 0. This method has no
        // IndexOutOfBoundsException handler, and the count drops only if the removal returns
        // normally.
        entries.removeElementAt(index - 1);
        numberOfEntries --;
    }

    /**
     * Sets all items in the log entry at the specified index.
     * @param index The ELEMENT index at which the log entry is to be updated
     * @param command The COMMAND value to be assigned to the log entry
     * @param processId The PROCESS ID value for the log entry
     * @param startTime The START TIME value for the log entry
     * @param endTime The END TIME value for the log entry
     * @param returnCode The RETURN CODE value for the log entry
     */
    public void setEntry(int index, 
                         String command, 
                         String processId, 
                         String startTime, 
                         String endTime, 
                         String returnCode) {
        String [] element = null;
        try {
            // Indices are 1-based here and in every accessor; an out-of-range index leaves all
            // entries unchanged and raises nothing.
            element = (String []) entries.quickElementAt(index - 1);

            // Set the element's columnar values...
            element[COMMAND_COLUMN] = command;
            element[PROCESS_ID_COLUMN] = processId;
            element[START_TIME_COLUMN] = startTime;
            element[END_TIME_COLUMN] = endTime;
            element[RETURN_CODE_COLUMN] = returnCode;
        } catch (IndexOutOfBoundsException e) {
            // do nothing...
        }
    }

    /**
     * Retrieves a log entry's command value.
     * @param index The ELEMENT index at which the log entry is to be retrieved
     * @return The CRON command string for the requested log entry
     */
    public String getCommand(int index) {
        String [] element = null;
        try {
            // An out-of-range index gives null, unlike the "" of an existing entry whose column
            // was never set.
            element = (String []) entries.quickElementAt(index - 1);
            return element[COMMAND_COLUMN];
        } catch (IndexOutOfBoundsException e) {
            return null;
        }
    }

    /**
     * Sets a log entry's command value
     * @param index The ELEMENT index at which the log entry is to be updated
     * @param command The COMMAND value to be assigned to the log entry
     */
    public void setCommand(int index, String command) {
        String [] element = null;
        try {
            element = (String []) entries.quickElementAt(index - 1);

            // Set the element's columnar values...
            element[COMMAND_COLUMN] = command;
        } catch (IndexOutOfBoundsException e) {
            // do nothing...
        }
    }

    /**
     * Retrieves a log entry's process ID value.
     * @param index The ELEMENT index at which the log entry is to be retrieved
     * @return The CRON process ID string for the requested log entry
     */
    public String getProcessId(int index)  {
        String [] element = null;
        try {
            element = (String []) entries.quickElementAt(index - 1);
            return element[PROCESS_ID_COLUMN];
        } catch (IndexOutOfBoundsException e) {
            return null;
        }
    }

    /**
     * Sets a log entry's process ID value.
     * @param index The ELEMENT index at which the log entry is to be updated
     * @param processId The PROCESS ID value to be assigned to the log entry
     */
    public void setProcessId(int index, String processId) {
        String [] element = null;
        try {
            element = (String []) entries.quickElementAt(index - 1);

            // Set the element's columnar values...
            element[PROCESS_ID_COLUMN] = processId;
        } catch (IndexOutOfBoundsException e) {
            // do nothing...
        }
    }

    /** Retrieves a log entry's start time value.
     * @param index The ELEMENT index at which the log entry is to be retrieved
     * @return The CRON START TIME string for the requested log entry
     */
    public String getStartTime(int index)  {
        String [] element = null;
        try {
            element = (String []) entries.quickElementAt(index - 1);
            return element[START_TIME_COLUMN];
        } catch (IndexOutOfBoundsException e) {
            return null;
        }
    }

    /**
     * Sets a log entry's start time value.
     * @param index The ELEMENT index at which the log entry is to be updated
     * @param startTime The START TIME value to be assigned to the log entry
     */
    public void setStartTime(int index, String startTime) {
        String [] element = null;
        try {
            element = (String []) entries.quickElementAt(index - 1);

            // Set the element's columnar values...
            element[START_TIME_COLUMN] = startTime;
        } catch (IndexOutOfBoundsException e) {
            // do nothing...
        }
    }

    /**
     * Retrieves a log entry's end time value.
     * @param index The ELEMENT index at which the log entry is to be retrieved
     * @return The CRON END TIME string for the requested log entry
     */
    public String getEndTime(int index) {
        String [] element = null;
        try {
            element = (String []) entries.quickElementAt(index - 1);
            return element[END_TIME_COLUMN];
        } catch (IndexOutOfBoundsException e) {
            return null;
        }
    }

    /**
     * Sets a log entry's end time value.
     * @param index The ELEMENT index at which the log entry is to be updated
     * @param endTime The END TIME value to be assigned to the log entry
     */
    public void setEndTime(int index, String endTime) {
        String [] element = null;
        try {
            element = (String []) entries.quickElementAt(index - 1);

            // Set the element's columnar values...
            element[END_TIME_COLUMN] = endTime;
        } catch (IndexOutOfBoundsException e) {
            // do nothing...
        }
    }

    /**
     * Retrieves a log entry's return code value.
     * @param index The ELEMENT index at which the log entry is to be retrieved
     * @return The CRON return code for the requested log entry
     */
    public String getReturnCode(int index)  {
        String [] element = null;
        try {
            element = (String []) entries.quickElementAt(index - 1);
            return element[RETURN_CODE_COLUMN];
        } catch (IndexOutOfBoundsException e) {
            return null;
        }
    }

    /**
     * Sets a log entry's return code value.
     * @param index The ELEMENT index at which the log entry is to be updated
     * @param returnCode The RETURN CODE value to be assigned to the log entry
     */
    public void setReturnCode(int index, String returnCode) {
        String [] element = null;
        try {
            element = (String []) entries.quickElementAt(index - 1);

            // Set the element's columnar values...
            element[RETURN_CODE_COLUMN] = returnCode;
        } catch (IndexOutOfBoundsException e) {
            // do nothing...
        }
    }
}
