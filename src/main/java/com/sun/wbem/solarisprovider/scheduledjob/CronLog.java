package com.sun.wbem.solarisprovider.scheduledjob;

import com.sun.wbem.cim.CIMException;
import com.sun.wbem.utility.directorytable.DirectoryFilter;
import com.sun.wbem.utility.directorytable.DirectoryRow;
import com.sun.wbem.utility.directorytable.DirectoryTable;
import com.sun.wbem.utility.directorytable.DirectoryTableException;
import com.sun.wbem.utility.directorytable.DirectoryTableFactory;
import com.sun.wbem.utility.directorytable.TableDefinitions;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

/**
 * This class is a wrapper class around the Solaris cron log file located at
 * "/var/cron/log". This class will be used during CIM client (Instance)
 * provider calls and will have the ability to load the contents of the cron
 * log file into memory, parse the file contents, and make method calls
 * available that will indicate a CIM Job's actual status.
 */
public class CronLog {
    private static String CRON_LOG_FILE = "/var/cron/log";
    /**
     * Marks a job start line; the command runs from after this prefix up to the first '#' or the
     * end of the line.
     */
    private static String CRON_LOG_COMMAND_PREFIX = ">  CMD: ";
    /**
     * End lines begin with this prefix and then "<user> <process>"; both 3-character prefixes fix
     * where the first field starts during parsing.
     */
    private static String CRON_LOG_ENDJOB_PREFIX = "<  ";
    private static String CRON_LOG_RETURNCODE_PREFIX = "rc=";
    // Constrain the number of parsed log lines to 250
    private static int MAX_LOG_LINES = 250;
    // Lines starting with ">" or "<" should be the only ones needed.
    private static String JOB_EVENTS_REGEXP = "^[><].*";
    private String inDateFormatString = null;
    private DateFormat df = null;
    /**
     * Status labels come from the provider's message catalog and are joined with single spaces in
     * deriveJobStatus.
     */
    private String jobStateUnknown = null;
    private String jobStateFinished1 = null;
    private String jobStateFinished2 = null;
    private String jobStateStarted1 = null;
    private String jobStateStarted2 = null;

    // Handle to the provider...
    private ScheduledJobProvider provHandle = null;

    // Handle to the cron log file
    private DirectoryTable cronLog = null;
    private DirectoryRow logRows = null;
    private TableDefinitions cronLogTableDefs = null;
    private int lineCol = 0;
    /**
     * Maps "user:command" to the derived status text; null when the log was missing, had no job
     * events or could not be read, so every lookup then returns null.
     */
    private Hashtable jobEvents = null;
    private boolean dataLoaded = false;
    private SimpleDateFormat inDateFormat = null;

    /**
     * Instantiates an instance of this class.
     * @param handle An instance of ScheduledJobProvider
     */
    public CronLog(ScheduledJobProvider handle) {
        // Dates parsed with inDateFormat are written back out in this short locale date-time form.
        this.df = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
        this.provHandle = handle;
        this.inDateFormatString = provHandle.getMessage(
                "LM_LABEL_SCHEDULEDJOB_IN_DATE_FORMAT");
        this.jobStateUnknown = provHandle.getMessage(
                "LM_LABEL_SCHEDULEDJOB_STATE_UNKNOWN");
        this.jobStateFinished1 = provHandle.getMessage(
                "LM_LABEL_SCHEDULEDJOB_STATE_FINISHED1");
        this.jobStateFinished2 = provHandle.getMessage(
                "LM_LABEL_SCHEDULEDJOB_STATE_FINISHED2");
        this.jobStateStarted1 = provHandle.getMessage(
                "LM_LABEL_SCHEDULEDJOB_STATE_STARTED1");
        this.jobStateStarted2 = provHandle.getMessage(
                "LM_LABEL_SCHEDULEDJOB_STATE_STARTED2");
        // The pattern comes from the catalog; one SimpleDateFormat rejects throws
        // IllegalArgumentException and fails construction.
        inDateFormat = new SimpleDateFormat(inDateFormatString);
    }

    /**
     * Derives a Cron CIM Job's status value based on the contents of the
     * various arguments.
     * @param pid The unique identifier for the process.
     * @param startTime The start time of the process.
     * @param endTime The end time of the process.
     * @param rc The return code returned by the Cron daemon for the process.
     * @return A value that indicates the status of a Cron CIM job.
     */
    private String deriveJobStatus(String pid, String startTime, String endTime,
            String rc) {
        // Without both a start time and a pid the result stays the unknown label.
        String jobState = jobStateUnknown;

        if (startTime != null && pid != null) {
            // No end time means the job is reported as started, e.g. pid "77" gives "<started1>
            // <date> <started2> 77"; an unparsable start time just leaves the date out.
            if (endTime == null) {
                try {
                    Date d = inDateFormat.parse(startTime);
                    jobState = (new StringBuffer()).append(jobStateStarted1)
                            .append(" ").append(df.format(d)).append(" ")
                            .append(jobStateStarted2).append(" ").append(pid)
                            .toString();
                } catch (Exception e) {
                    jobState = (new StringBuffer()).append(jobStateStarted1)
                        .append(" ").append(jobStateStarted2).append(" ")
                            .append(pid).toString();
                }
            } else {
                // A finished job shows its end date; if that doesn't parse only the first finished
                // label remains, and a return code, when present, follows the second label.
                try {
                    Date d = inDateFormat.parse(endTime);
                    jobState = (new StringBuffer()).append(jobStateFinished1)
                            .append(" ").append(df.format(d)).toString();
                } catch (Exception e) {
                    jobState = jobStateFinished1;
                }

                if (rc != null) {
                    jobState = (new StringBuffer()).append(jobState)
                            .append(" ").append(jobStateFinished2).append(" ")
                            .append(rc).toString();
                }
            }
        }
        return jobState;
    }

    /**
     * Returns the job's status as indicated in the Cron log file.
     * @param user The user account to which the job is associated.
     * @param command The command associated with the job.
     * @return The derived job status as a string.
     * @exception CIMException Any errors during processing throw a CIMException
     */
    public String getCronLogJobStatus(String user, String command) throws CIMException {
        // Ensure that data has been load...
        if(!dataLoaded) {
            provHandle.logErrorAndThrow("LM_7681", "LM_7682");
        }

        // No events loaded; callers get null, the same as for a job with no log entry.
        if (jobEvents == null)
            return null;
        // Built like the keys in parseLogEntries; trimming here lines up with the trimmed user and
        // command stored there.
        return (String) jobEvents.get((new StringBuffer()).append(user.trim())
                .append(":").append(command.trim()).toString());
    }

    /** 
     * Initializes access to the Cron log file.
     * @exception CIMException Any errors during processing throw a CIMException
     */
    public void initialize() throws CIMException {
        // On failure cronLog stays null and loadCronLog returns at once; this is only a warning.
        try {
            // Load cron log table definitions
            cronLog = DirectoryTableFactory.getDirectoryTableInstance("File", "", "");
            cronLogTableDefs = cronLog.getTableDefinitionsInstance();
            cronLogTableDefs.loadTableDefinitions("text");
            cronLogTableDefs.setMappedTableName(CRON_LOG_FILE);
            lineCol = cronLogTableDefs.getColumnNumber("line");
        } catch( DirectoryTableException dte ) {
            cronLog = null;
            provHandle.logWarning("LM_7908", "LM_7909");
        }
    }

    /*
     * Loads the contents of the cron log file into memory.
     * @exception CIMException Any errors during processing throw a CIMException
     */
    public void loadCronLog() throws CIMException {
        // If no log then just return...
        if (cronLog == null) {
            return;
        }

        // Open Cron log and retrieve relevant job entries...
        try {
            cronLog.open(cronLogTableDefs);

            // Read all entries that start with '>' or '<'.
            DirectoryFilter regexp = new DirectoryFilter(1);
            regexp.add(lineCol, 1, 9, JOB_EVENTS_REGEXP);
            // Only rows matching JOB_EVENTS_REGEXP come back, so row indices below count filtered
            // rows, not file lines.
            logRows = cronLog.getAll(regexp);
            // There are no job events in cron log?
            if (logRows == null) {
                // A log with no job events still counts as loaded, with no events.
                dataLoaded = true;
                jobEvents = null;
                cronLog.close();
                return;
            }

            jobEvents = new Hashtable(101);
            parseLogEntries();
            cronLog.close();
            logRows = null;
        } catch (DirectoryTableException dte) {
            // If you can't load the log, then just return without error...
            logRows = null;
            jobEvents = null;
            cronLog.close();
        }

        // Loaded even after a read error, so getCronLogJobStatus returns null rather than raising.
        dataLoaded = true;
    }

    /** 
     * Parses each entry of the Cron log file
     */
    private void parseLogEntries() {
        String command = null;
        String startTime = null;
        String endTime = null;
        String returnCode = null;
        String process = null;
        String user = null;
        int loopMax = logRows.getNumberOfRows();
        int loopMin = 0;

        // Only the last 250 filtered rows are examined; anything before them is ignored.
        if (loopMax > MAX_LOG_LINES)
            loopMin = loopMax - MAX_LOG_LINES;

        // Process rows from the last parsed line back to the first
        for (int logLine = loopMax - 1; logLine >= loopMin; logLine --) {
            // Walking from the highest index down, the first status stored for a user:command key
            // wins and lower rows with that key are skipped; a row that can't be read is passed
            // over.
            try {
                String cmdLine = logRows.getColumn(lineCol, logLine);
                if (cmdLine.startsWith(CRON_LOG_COMMAND_PREFIX)) {
                    // Found a job start line
                    int cmdEnd = cmdLine.indexOf('#');
                    // E.g. ">  CMD: ls -l # note" gives the command "ls -l".
                    if (cmdEnd != -1) {
                        command = cmdLine.substring(
                                CRON_LOG_COMMAND_PREFIX.length(),
                                cmdEnd).trim();
                    } else {
                        command = cmdLine.substring(CRON_LOG_COMMAND_PREFIX.length()).trim();
                    }
                    // Get entries after this line...
                    String startEndLine = logRows.getColumn(lineCol, logLine + 1);
                    // Parse line for owner/process/starttime
                    int startPos = 3;
                    // Fields start after the 3-character prefix. For ">  u1 77 f a b": col 0 gives
                    // user "u1", col 1 process "77", col 2 is skipped, col 3 gives startTime "a
                    // b", the rest of the line. A field is taken only if a space follows its
                    // start.
                    int endPos = startEndLine.indexOf(' ', 3);
                    int col = 0;
                    // Reset values
                    startTime = null;
                    endTime = null;
                    returnCode = null;
                    process = null;
                    while (endPos != -1 && col < 4) {
                        switch (col) {
                            case 0:
                                user = startEndLine.substring(startPos,
                                        endPos).trim();
                                break;
                            case 1:
                                process = startEndLine.substring(startPos,
                                        endPos).trim();
                                break;
                            case 3:
                                startTime = startEndLine.substring(startPos).trim();
                                break;
                        }
                        startPos = endPos + 1;
                        endPos = startEndLine.indexOf(' ', startPos);
                        col++;
                    } // parsed STARTED line successfully...

                    // We only want the first instance of cmd
                    if (!jobEvents.containsKey((new StringBuffer()).append(
                            user).append(":").append(command).toString())) {
                        // Now derive the end date, return code...
                        // Look for '< user process date' line
                        // Need to know at what point to stop processing...
                        boolean found = false;
                        String rcLine = null;
                        // The search starts two rows past the CMD line, skipping its start line,
                        // and stops at the first row beginning "<  user process".
                        for (int x = logLine + 2; x <= loopMax; x ++) {
                            rcLine = logRows.getColumn(lineCol, x);
                            if (rcLine.startsWith((new StringBuffer()).append(
                                    CRON_LOG_ENDJOB_PREFIX).append(user).append(" ").append(
                                            process).toString())) {
                                found = true;
                                break;
                            }
                        }

                        // If found, then look for 'rc', else there's no rc to deal with
                        if (found) {
                            int rcOffset = rcLine.indexOf(CRON_LOG_RETURNCODE_PREFIX);
                            // For "<  u1 77 f a b rc=1": 3 + 2 + 2 + 4 = 11, the 4 covering two
                            // separating spaces plus a one-character third field and its space;
                            // endTime is "a b" and returnCode "1".
                            int startOffset = CRON_LOG_ENDJOB_PREFIX.length() +
                                    user.length() + process.length() + 4;

                            if (rcOffset == -1) {
                                // Ok, so no rc - just capture the end date
                                endTime = rcLine.substring(startOffset);
                            } else {
                                // Need to strip the time and get the rc
                                returnCode = rcLine.substring(
                                        rcOffset + CRON_LOG_RETURNCODE_PREFIX.length());
                                // rcOffset - 1 drops the space before "rc=".
                                endTime = rcLine.substring(startOffset,
                                        rcOffset - 1);
                            }
                        }

                        // Stored even when no end line was found, which yields the started label.
                        String status = deriveJobStatus(process, startTime, endTime,
                                returnCode);
                        jobEvents.put((new StringBuffer()).append(user).append(
                                ":").append(command).toString(), status);
                    }
                } // if line entry is a job status line
            } catch (DirectoryTableException dte) {
                // Skip entries that can't be read
            }
        } // for each parsed line in the cron log
    }

    /**
     * Unloads the Cron log file from memory.
     */
    public void unloadCronLog() {
        // Clears only the loaded data; the table definitions stay, so loadCronLog can run again.
        if (dataLoaded) {
            logRows = null;
            jobEvents = null;
            dataLoaded = false;
        }
    }
}
