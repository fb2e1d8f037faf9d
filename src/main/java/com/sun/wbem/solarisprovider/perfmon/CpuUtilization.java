package com.sun.wbem.solarisprovider.perfmon;

import java.io.Serializable;

/**
 This class represents cpu utilization statistics for a single cpu_id.
 */
public class CpuUtilization implements Serializable {

    static {
        // Loads the native library at class initialization; without it the class cannot be used at
        // all.
        System.loadLibrary("solprov");
    };

    private int cpuID;
    
// data struct members
    private int status;
    private long userTime;
    private long systemTime;
    private long waitTime;
    private long idleTime;
    //end data struct members

    /** Creates the object and reads the current statistics for the given CPU */
    public CpuUtilization(int cpuID) {
        this.cpuID = cpuID;
        // Sets status to -1 and times to 0 before the native read, so unset fields never hold
        // stale data.
        initialize();
        get_cpu_utilization(cpuID);
    }
    
    /*accessors and mutators*/
    public int getCpuId() {
       return cpuID;
    }

    public long getIdleTime() {
       return idleTime;
    }

    public int getStatus() {
       return status;
    }

    public long getSystemTime() {
       return systemTime;
    }

    public long getUserTime() {
       return userTime;
    }

    public long getWaitTime() {
       return waitTime;
    }

    /** Fills in the cpu utilization statistics for an individual CPU */
    private native void get_cpu_utilization(int _cpuID); 
    
    public void initialize() {
        status = -1;
        userTime = 0L;
        systemTime = 0L;
        waitTime = 0L;
        idleTime = 0L;
    }

    /**
     * Reset then read. A read that fails to set status leaves it at -1 with all times at 0.
     */
    public void refresh() {
        initialize();
        get_cpu_utilization(cpuID);
    }

    /**
     * Only affects the next refresh(); the stored times still describe the previous CPU.
     */
    protected  void setCpuID(int cpu_id) {
       this.cpuID = cpu_id;
    }

    protected  void setIdleTime(long idle) {
       this.idleTime = idle;
    }

    protected  void setSystemTime(long sys) {
       this.systemTime = sys;
    }

    protected  void setUserTime(long user) {
       this.userTime = user;
    }

    protected  void setWaitTime(long wt) {
       this.waitTime = wt;
    }

     public String  toString() {
        String result = super.toString() + "\n";
        result +=  "\t cpuID: " + cpuID + "\n";
        result +=  "\t    userTime: " + userTime + "\n";
        result +=  "\tsystemTime: " + systemTime + "\n";
        result +=  "     waitTime: " + waitTime + "\n";
        result +=  "      idleTime: " + idleTime + "\n";
	return result;
     }

 
}
