/*
 * Holds one process row as plain strings, in the column order that PsCmdData reads from ps and
 * that printData prints. PsCmdData fills an object by calling the protected setters in that order,
 * from PUSER through PWCHAN and then PCMD, and then reads it through the getters. Stored values
 * come back unchanged, except that setPRSS and setPVSZ replace "?" with "0". No field is parsed or
 * checked here, so numeric columns such as PCPU stay text, for example "0.5".
 */
package com.sun.wbem.solarisprovider.process;

import java.io.Serializable;

/**
 * One process's attributes, all kept as strings and null until set. Setters are protected, so only
 * this package or subclasses fill them.
 */
public class ProcessData implements Serializable {
    /**
     * The fields are declared in the same order as the ps columns that PsCmdData consumes, so
     * reordering the setters there means reordering here and in printData too.
     */
    private String PUSER = null;
    private String PNAME = null;
    private String PADDR = null;
    /**
     * PsCmdData uses this value as its Hashtable key, so two rows with the same PID text share one
     * table entry.
     */
    private String PID = null;
    private String PPID = null;
    private String PGID = null;
    private String PPRI = null;
    private String PCPU = null;
    private String PMEM = null;
    private String PVSZ = null;
    private String PRSS = null;
    private String PTTY = null;
    private String PNICE = null;
    private String PCLASS = null;
    private String PSTIME = null;
    private String PTIME = null;
    private String PSTATE = null;
    private String PPSR = null;
    private String PWCHAN = null;
    /**
     * This is the only field that may hold spaces, because PsCmdData joins every token after the
     * nineteenth with single spaces.
     */
    private String PCMD = null;
    
    
   
    
   
    
   
    
    /**
     * Each getter returns the stored reference, or null if the matching setter was never called.
     */
    public String getPADDR() {
        return PADDR;
    }

    
    public String getPCLASS() {
        return PCLASS;
    }

    
    public String getPCMD() {
        return PCMD;
    }

    
    public String getPCPU() {
        return PCPU;
    }

    
    public String getPGID() {
        return PGID;
    }

    
    /**
     * Read by PsCmdData.fillData to key the table, so a value changed after fillData no longer
     * matches its table key.
     */
    public String getPID() {
        return PID;
    }

    
    public String getPMEM() {
        return PMEM;
    }

    
    public String getPNAME() {
        return PNAME;
    }

    
    public String getPNICE() {
        return PNICE;
    }

    
    public String getPPID() {
        return PPID;
    }

    
    public String getPPRI() {
        return PPRI;
    }

    
    public String getPPSR() {
        return PPSR;
    }

    
    public String getPRSS() {
        return PRSS;
    }

    
    public String getPSTATE() {
        return PSTATE;
    }

    
    public String getPSTIME() {
        return PSTIME;
    }

    
    public String getPTIME() {
        return PTIME;
    }

    
    public String getPTTY() {
        return PTTY;
    }

    
    public String getPUSER() {
        return PUSER;
    }

    
    public String getPVSZ() {
        return PVSZ;
    }

    
    public String getPWCHAN() {
        return PWCHAN;
    }
    
    
    
    
   /**
    * Resets every field to null, the same state as a new object.
    */
   private void initProcessData(){
        PUSER = null;
        PNAME = null;
        PADDR = null;
        PID = null;
        PPID = null;
        PGID = null;
        PPRI = null;
        PCPU = null;
        PMEM = null;
        PVSZ = null;
        PRSS = null;
        PTTY = null;
        PNICE = null;
        PCLASS = null;
        PSTIME = null;
        PTIME = null;
        PSTATE = null;
        PPSR = null;
        PWCHAN = null;
        PCMD = null;
    } 
    
    
    
    
    
    
    
    
 
   /**
    * Debug dump of the fields, tab separated, with null fields printed as "null". The extra "\n"
    * together with println leaves a blank line after each record.
    */
   public void printData(){
        System.out.print(PUSER + "\t");
	System.out.print(PNAME + "\t");
	System.out.print(PADDR + "\t");
	System.out.print(PID + "\t");
	System.out.print(PPID + "\t");
	System.out.print(PGID + "\t");
	System.out.print(PPRI + "\t");
	System.out.print(PCPU + "\t");
	System.out.print(PMEM + "\t");
	System.out.print(PVSZ + "\t");
	System.out.print(PRSS + "\t");
	System.out.print(PTTY + "\t");
	System.out.print(PNICE + "\t");
	System.out.print(PCLASS + "\t");
	System.out.print(PSTIME + "\t");
	System.out.print(PTIME + "\t");
	System.out.print(PSTATE + "\t");
	System.out.print(PPSR + "\t");
	System.out.print(PWCHAN + "\t");
	// PCMD is printed last, so spaces inside a command cannot shift the earlier tab-separated
	// columns.
	System.out.println(PCMD + "\n");
    }

    
    
    
    
    
    
    
    
    protected void  setPADDR(String s) {
        PADDR = s;
    }

    
    protected void setPCLASS(String s) {
        PCLASS = s;
    }

    
    /**
     * Stores whatever string it is given, null included, unlike setPRSS and setPVSZ, which
     * dereference their argument.
     */
    protected void setPCMD(String s) {
        PCMD = s;
    }

    
    protected void setPCPU(String s) {
        PCPU = s;
    }

    
    protected void setPGID(String s) {
        PGID = s;
    }

    
    protected void setPID(String s) {
        PID = s;
    }

    
    protected void setPMEM(String s) {
        PMEM = s;
    }

    
    protected void setPNAME(String s) {
        PNAME = s;
    }

   
    
    protected void setPNICE(String s) {
        PNICE = s;
    }

    
    protected void setPPID(String s) {
        PPID = s;
    }

    
    protected void setPPRI(String s) {
        PPRI = s;
    }

    
    protected void setPPSR(String s) {
        PPSR = s;
    }

    
    /**
     * "?" means no value. It is stored as "0" so the field still reads as a number. A null
     * argument throws NullPointerException.
     */
    protected void setPRSS(String s) {
        // The match is exact: "?" becomes "0" and "1234" stays "1234", while " ?" or "-" is stored
        // unchanged. Tokens from PsCmdData carry no surrounding spaces, because the row is trimmed
        // and split on spaces.
        if (s.equals("?"))
            PRSS = "0";
        else PRSS=s;
    }

    
    protected void setPSTATE(String s) {
        PSTATE = s;
    }

    
    protected void setPSTIME(String s) {
        PSTIME = s;
    }

    
    protected void setPTIME(String s) {
        PTIME =  s;
    }

    
    protected void setPTTY(String s) {
        PTTY = s;
    }

    
    protected void setPUSER(String s) {
        PUSER =  s;
    }

    
    /**
     * Same "?" to "0" rule as setPRSS. A null argument throws NullPointerException.
     */
    protected void setPVSZ(String s) {
        // For example, "?" becomes "0" and "2048" stays "2048". No other placeholder is
        // translated.
        if (s.equals("?"))
            PVSZ = "0";
        else PVSZ =  s;
    }

    
    protected void setPWCHAN(String s) {
        PWCHAN = s;
    }
}
