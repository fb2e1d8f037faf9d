/*
 * Holds one snapshot of virtual memory counters for a single CPU, with the values supplied by a
 * native method from the solprov library. The constructor and refresh run the same sequence: reset
 * every counter with initialize, then call get_cpu_vminfo with the stored CPU id. Any counter the
 * native call does not set therefore reads as zero, and status stays at -1. Public getters read
 * the snapshot, protected setters store single values, and toString prints the counters as
 * labelled lines.
 */
package com.sun.wbem.solarisprovider.perfmon;

import java.io.Serializable;

/**
 This class represents cpu_vminfo statistics for a single cpu_id.
 The values are filled in by native code.
 */
public class CPUVminfo implements Serializable {

    static {
        // Runs once, when the class is first initialized, so the native method is linked before
        // any constructor can call it; if the library cannot be found, loadLibrary throws
        // UnsatisfiedLinkError and no instance can be created.
        System.loadLibrary("solprov");
    };

    /**
     * Not touched by initialize, so it survives every reset and tells refresh which CPU to read
     * again.
     */
    private int cpuID;
    
// data struct members
    private int status;
    /**
     * Each counter is a long reset to 0L before every read; a counter left at zero may mean the
     * native side did not supply it.
     */
    private long pageReclaims;
    private long pgReclaimsFlst;
    private long pageIns;
    private long pagesPagedIn;
    private long pageOuts;
    private long pagesPagedOut;
    private long swapIns;
    private long pagesSwappedIn;
    private long swapOuts;
    private long pagesSwappedOut;
    private long pagesZfilledOd;
    private long pagesDfreed;
    private long pageoutDscan;
    private long pageDaemonRevs;
    private long hatPageFaults;
    private long asPageFaults;
    private long majPageFaults;
    private long cowFaults;
    private long protFaults;
    private long softLockFaults;
    private long kernelAsFaults;
    private long pagerRun;
    private long execPagein;
    private long execPageout;
    private long execFreePages;
    private long anonPagein;
    private long anonPageout;
    private long anonPagesFreed;
    private long fsPagein;
    private long fsPageout;
    private long fsPagesFree;
    //end data struct members

    /** Creates the object and reads the current statistics for the given CPU */
    public CPUVminfo(int cpuID) {
        // Stored before the read so that later refresh calls target the same CPU; the native
        // method receives the id as an argument rather than reading this field.
        this.cpuID = cpuID;
        // Resets to the defaults first, so fields the native call skips hold 0 and -1 instead of
        // Java's defaults by accident.
        initialize();
        // Fills the fields for this CPU; the object holds whatever values this call leaves, with
        // no check on status in the constructor.
        get_cpu_vminfo(cpuID);
    }
    
    /*accessors and mutators*/
    public long getAnonPagein() {
       return anonPagein;
    }

    public long getAnonPageout() {
       return anonPageout;
    }

    public long getAnonPagesFreed() {
       return anonPagesFreed;
    }

    public long getAsPageFaults() {
       return asPageFaults;
    }

    public long getCowFaults() {
       return cowFaults;
    }

    /**
     * The only getter besides getStatus that returns an int, because the CPU id is an index rather
     * than a counter.
     */
    public int getCpuId() {
       return cpuID;
    }

    public long getExecFreePages() {
       return execFreePages;
    }

    public long getExecPagein() {
       return execPagein;
    }

    public long getExecPageout() {
       return execPageout;
    }

    public long getFsPagein() {
       return fsPagein;
    }

    public long getFsPageout() {
       return fsPageout;
    }

    public long getFsPagesFree() {
       return fsPagesFree;
    }
    
    public long getHatPageFaults() {
       return hatPageFaults;
    }

    public long getKernelAsFaults() {
       return kernelAsFaults;
    }

    public long getMajPageFaults() {
       return majPageFaults;
    }

    public long getPageDaemonRevs() {
       return pageDaemonRevs;
    }

    public long getPageIns() {
       return pageIns;
    }

    public long getPageOuts() {
       return pageOuts;
    }

    public long getPageReclaims() {
       return pageReclaims;
    }

    public long getPageoutDscan() {
       return pageoutDscan;
    }

    public long getPagerRun() {
       return pagerRun;
    }

    public long getPagesDfreed() {
       return pagesDfreed;
    }

    public long getPagesPagedIn() {
       return pagesPagedIn;
    }

    public long getPagesPagedOut() {
       return pagesPagedOut;
    }

    public long getPagesSwappedIn() {
       return pagesSwappedIn;
    }

    public long getPagesSwappedOut() {
       return pagesSwappedOut;
    }

    public long getPagesZfilledOd() {
       return pagesZfilledOd;
    }

    public long getPgReclaimsFlst() {
       return pgReclaimsFlst;
    }

    public long getProtFaults() {
       return protFaults;
    }

    public long getSoftLockFaults() {
       return softLockFaults;
    }

    /**
     * Reads -1 when no read has set it, including after initialize is called on its own with no
     * native read after it.
     */
    public int getStatus() {
       return status;
    }

    public long getSwapIns() {
       return swapIns;
    }

    public long getSwapOuts() {
       return swapOuts;
    }


    /** Fills in the cpu_vminfo statistics for an individual CPU */
    private native void get_cpu_vminfo(int _cpuID); 
    
    /**
     * Public, so a caller can zero the snapshot without reading again; until refresh runs, the
     * getters then return 0 and status returns -1.
     */
    public void initialize() {
        // Marks the snapshot as not yet filled; the native call is left to replace it.
        status = -1;
        pageReclaims = 0L;
        pgReclaimsFlst = 0L;
        pageIns = 0L;
        pagesPagedIn = 0L;
        pageOuts = 0L;
        pagesPagedOut = 0L;
        swapIns = 0L;
        pagesSwappedIn = 0L;
        swapOuts = 0L;
        pagesSwappedOut = 0L;
        pagesZfilledOd = 0L;
        pagesDfreed = 0L;
        pageoutDscan = 0L;
        pageDaemonRevs = 0L;
        hatPageFaults = 0L;
        asPageFaults = 0L;
        majPageFaults = 0L;
        cowFaults = 0L;
        protFaults = 0L;
        softLockFaults = 0L;
        kernelAsFaults = 0L;
        pagerRun = 0L;
        execPagein = 0L;
        execPageout = 0L;
        execFreePages = 0L;
        anonPagein = 0L;
        anonPageout = 0L;
        anonPagesFreed = 0L;
        fsPagein = 0L;
        fsPageout = 0L;
        fsPagesFree = 0L;
    }

    /**
     * Replaces the whole snapshot rather than merging into it: the reset comes first, so no value
     * from the previous read survives into the new one.
     */
    public void refresh() {
        initialize();
        // Uses the current cpuID, which setCpuID may have changed since construction.
        get_cpu_vminfo(cpuID);
    }

    protected  void setAnonPagein(long anon_pagein) {
       this.anonPagein = anon_pagein;
    }

    protected  void setAnonPageout(long anon_pageout) {
       this.anonPageout = anon_pageout;
    }

    protected  void setAnonPagesFreed(long anon_pages_free) {
       this.anonPagesFreed = anon_pages_free;
    }

    protected  void setAsPageFaults(long as_fault) {
       this.asPageFaults = as_fault;
    }

    protected  void setCowFaults(long cow_fault) {
       this.cowFaults = cow_fault;
    }

    /**
     * Changes only which CPU the next refresh reads; the counters still describe the old CPU until
     * refresh is called.
     */
    protected  void setCpuID(int cpu_id) {
       this.cpuID = cpu_id;
    }

    protected  void setExecFreePages(long exec_free_pages) {
       this.execFreePages = exec_free_pages;
    }

    protected  void setExecPagein(long exec_pagein) {
       this.execPagein = exec_pagein;
    }

    protected  void setExecPageout(long exec_pageout) {
       this.execPageout = exec_pageout;
    }

    protected  void setFsPagein(long fs_pagein) {
       this.fsPagein = fs_pagein;
    }

    protected  void setFsPageout(long fs_pageout) {
       this.fsPageout = fs_pageout;
    }

    protected  void setFsPagesFree(long fs_pages_free) {
       this.fsPagesFree = fs_pages_free;
    }

    protected  void setHatPageFaults(long hat_fault) {
       this.hatPageFaults = hat_fault;
    }

    protected  void setKernelAsFaults(long kernel_asflt) {
       this.kernelAsFaults = kernel_asflt;
    }

    protected  void setMajPageFaults(long maj_fault) {
       this.majPageFaults = maj_fault;
    }

    protected  void setPageDaemonRevs(long rev) {
       this.pageDaemonRevs = rev;
    }

    protected  void setPageIns(long pgin) {
       this.pageIns = pgin;
    }

    protected  void setPageOuts(long pgout) {
       this.pageOuts = pgout;
    }

    protected  void setPageReclaims(long pgrec) {
       this.pageReclaims = pgrec;
    }

    protected  void setPageoutDscan(long dscan) {
       this.pageoutDscan = dscan;
    }

    protected  void setPagerRun(long pgrrun) {
       this.pagerRun = pgrrun;
    }

    protected  void setPagesDfreed(long dfree) {
       this.pagesDfreed = dfree;
    }

    protected  void setPagesPagedIn(long pgpgin) {
       this.pagesPagedIn = pgpgin;
    }

    protected  void setPagesPagedOut(long pgpgout) {
       this.pagesPagedOut = pgpgout;
    }

    /** Sets pagesSwappedIn to the given value */
    protected  void setPagesSwappedIn(long value) {
       this.pagesSwappedIn = value;
    }

    protected  void setPagesSwappedOut(long psout) {
       this.pagesSwappedOut = psout;
    }

    protected  void setPagesZfilledOd(long zf_pages) {
       this.pagesZfilledOd = zf_pages;
    }

    protected  void setPgReclaimsFlst(long flreclaim) {
       this.pgReclaimsFlst = flreclaim;
    }

    protected  void setProtFaults(long prot_fault) {
       this.protFaults = prot_fault;
    }

    protected  void setSoftLockFaults(long softlock) {
       this.softLockFaults = softlock;
    }

    protected  void setSwapIns(long swapIns) {
       this.swapIns = swapIns;
    }

    protected  void setSwapOuts(long swapOuts) {
       this.swapOuts = swapOuts;
    }

     public String  toString() {
        // The superclass is Object, so the first line is the class name followed by "@" and the
        // hash code in hex.
        String result = super.toString() + "\n";
        // The status field is not printed, so a dump alone does not show whether the read set it.
        result +=  "\t cpuID: " + cpuID + "\n";
        // Every value line ends with a newline, so the returned string ends with one too, for
        // example "\t cpuID: 0\n" for CPU 0.
        result +=  "\t    pageReclaims: " + pageReclaims + "\n";
        result +=  "\tpgReclaimsFlst: " + pgReclaimsFlst + "\n";
        result +=  "     pageIns: " + pageIns + "\n";
        result +=  "      pagesPagedIn: " + pagesPagedIn + "\n";
        result +=  "     pageOuts: " + pageOuts + "\n";
        result +=  "     pagesPagedOut: " + pagesPagedOut + "\n";
        result +=  "     swapIns: " + swapIns + "\n";
        result +=  "     pagesSwappedIn: " + pagesSwappedIn + "\n";
        result +=  "     swapOuts: " + swapOuts + "\n";
        result +=  "     pagesSwappedOut: " + pagesSwappedOut + "\n";
        result +=  "     pagesZfilledOd: " + pagesZfilledOd + "\n";
        result +=  "     pagesDfreed: " + pagesDfreed + "\n";
        result +=  "     pageoutDscan: " + pageoutDscan + "\n";
        result +=  "     pageDaemonRevs: " + pageDaemonRevs + "\n";
        result +=  "     hatPageFaults: " + hatPageFaults + "\n";
        result +=  "     asPageFaults: " + asPageFaults + "\n";
        result +=  "     majPageFaults: " + majPageFaults + "\n";
        result +=  "     cowFaults: " + cowFaults + "\n";
        result +=  "     protFaults: " + protFaults + "\n";
        result +=  "     softLockFaults: " + softLockFaults + "\n";
        result +=  "     kernelAsFaults: " + kernelAsFaults + "\n";
        result +=  "     pagerRun: " + pagerRun + "\n";
        result +=  "     execPagein: " + execPagein + "\n";
        result +=  "     execPageout: " + execPageout + "\n";
        result +=  "     execFreePages: " + execFreePages + "\n";
        result +=  "     anonPagein: " + anonPagein + "\n";
        result +=  "     anonPageout: " + anonPageout + "\n";
        result +=  "     anonPagesFreed: " + anonPagesFreed + "\n";
        result +=  "     fsPagein: " + fsPagein + "\n";
        result +=  "     fsPageout: " + fsPageout + "\n";
        result +=  "     fsPagesFree: " + fsPagesFree + "\n";
	// Builds the text by repeated concatenation on each call and stores nothing, so each call
	// reflects the current field values.
	return result;
     }

 
}
