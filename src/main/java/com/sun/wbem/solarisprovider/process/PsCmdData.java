package com.sun.wbem.solarisprovider.process;

import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Parses a captured ps listing into ProcessData objects, kept both in row order and keyed by PID.
 */
class PsCmdData
{
        private Vector processDataVector = new Vector();
        private Hashtable processDataTable= new Hashtable();
        private int totalActiveProcesses = 0;

        /*
         * The constructor builds ProcessData objects from the
         * lines of ps output
         */

        public PsCmdData(Vector inVect) {

                fillData(inVect);

        }

        private ProcessData buildProcDataObj(String procData) {

                ProcessData proc = new ProcessData();

                // Get rid of leading and ending space characters from the line
                procData = procData.trim();

                // Splits on spaces only. Consecutive spaces act as one break, but a tab stays
                // inside a token.
                StringTokenizer procTok = new StringTokenizer(procData, " ");

                // Counted before any token is consumed, so this is the row's full field count.
                int TokenCnt = procTok.countTokens();

                /*
                 * Rows with fewer fields than expected are skipped by
                 * returning null.
                 */

                try {
                        // Set the ps fields in column order
                        proc.setPUSER(procTok.nextToken());
                        // Fields are taken strictly by position, so the ps column order must match
                        // this sequence of 19 fields followed by the command.
                        proc.setPNAME(procTok.nextToken());
                        proc.setPADDR(procTok.nextToken());
                        proc.setPID(procTok.nextToken());
                        proc.setPPID(procTok.nextToken());
                        proc.setPGID(procTok.nextToken());
                        proc.setPPRI(procTok.nextToken());
                        proc.setPCPU(procTok.nextToken());
                        proc.setPMEM(procTok.nextToken());
                        proc.setPVSZ(procTok.nextToken());
                        proc.setPRSS(procTok.nextToken());
                        proc.setPTTY(procTok.nextToken());
                        proc.setPNICE(procTok.nextToken());
                        proc.setPCLASS(procTok.nextToken());
                        proc.setPSTIME(procTok.nextToken());
                        proc.setPTIME(procTok.nextToken());
                        proc.setPSTATE(procTok.nextToken());
                        proc.setPPSR(procTok.nextToken());
                        proc.setPWCHAN(procTok.nextToken());

                        // A row with fewer than 20 tokens throws here or earlier, and the whole
                        // row is dropped.
                        String PCMD_str = procTok.nextToken();

                        // join the remaining tokens into the PCMD string.
                        if (TokenCnt > 20) {
                                // Nineteen fields plus one command token make 20, so more than 20
                                // means the command contained spaces. Example: "/usr/bin/sh -c x"
                                // arrives as three tokens and is rejoined with single spaces.
                                // Repeated spaces inside a command become one.
                                while ( procTok.hasMoreElements() ) {
                                                PCMD_str = PCMD_str + " " + procTok.nextToken();
                                }
                        }

                        proc.setPCMD(PCMD_str);
                } catch (NoSuchElementException e) {
                        proc = null;
                }

                return proc;
        }

        // builds the container which will hold data for all the pids on the machine
        private void fillData(Vector VectPsStrNS)
        {
                // ignore the header
                for (int i = 1; i < VectPsStrNS.size(); i++)
                {

                        // Build ProcessData
                        ProcessData proc = buildProcDataObj((String)VectPsStrNS.elementAt(i));

                        if (proc != null) // Some rows don't contain valid data
                       {
                                 processDataVector.addElement(proc);
                                // A repeated PID replaces the earlier entry in the table, while
                                // the vector keeps both.
                                processDataTable.put(proc.getPID(), proc);
                        }

           }

        // Counts the parsed rows in the vector, so dropped rows are excluded and duplicate PIDs
        // are counted twice.
        totalActiveProcesses = processDataVector.size();


        }


    /**
        Return the total number of active processes
        @return int
    */
        public int getActiveProcessesCount()
        {
                return totalActiveProcesses;
        }

    /**
        Return the  hashtable containing processObj for all (pids => processObj)
        @return java.util.Hashtable
    */
    public Hashtable getProcessDataTable()
    {
                // Returns the live table rather than a copy, so callers' changes are visible here.
                return processDataTable;
        }


    /**
        Return  the  vector contains container for all processes
        @return java.util.Vector
    */
        public Vector getProcessDataVector()
        {
                // Returns the live vector; its size matches the active count only until a caller
                // changes it.
                return processDataVector;
        }
}
