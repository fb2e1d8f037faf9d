package com.sun.wbem.solarisprovider.perfmon;

/**
 * I/O statistics for one device, held as doubles and filled in by native code from the device
 * name.
 */
public class DiskIOInformation  {

    static {
        System.loadLibrary("solprov");
    };

    // data members
    private String deviceName;
    private double wlastupdate;
    private double reads;
    private double writes;
    private double nread;
    private double nwritten;
    private double wlentime;
    private double rlentime;
    private double wtime;
    private double rtime;
    
    /*
    Constructs a DiskIOInformation object for the given device name.
    The values are filled in by calling a private native method.
    */
    public DiskIOInformation(String devname) {
        // deviceName has no setter, so every refresh() reads the same device given here.
        deviceName = devname;
        initialize();
        get_kstatIO_struct(deviceName);
    }
    
    /** copies the data members from another resource object to this object */
    public void copyIntoMe(DiskIOInformation other) {
        // A null argument leaves this object unchanged. deviceName is not copied, so this object
        // keeps its own name while taking the other's counters.
        if (other != null) {
            wlastupdate = other.wlastupdate;
            reads = other.reads;
            writes = other.writes;
            nwritten = other.nwritten;
            nread = other.nread;
            wlentime = other.wlentime;
            rlentime = other.rlentime;
            wtime = other.wtime;
            rtime = other.rtime;
        }
    }
    
    /*accessors and mutators*/
    public String  getDeviceName() {
        return deviceName;
    }
    
    public double getNread() {
        return nread;
    }

    public double getNwritten() {
        return nwritten;
    }

    public double getReads() {
        return reads;
    }

    public double getRlentime() {
        return rlentime;
    }

    public double getRtime() {
        return rtime;
    }

    public double getWlastupdate() {
        return wlastupdate;
    }

    public double getWlentime() {
        return wlentime;
    }

    public double getWrites() {
        return writes;
    }

    public double getWtime() {
        return wtime;
    }

    /** Fills in the I/O statistics of the given device */
    private native void get_kstatIO_struct(String _deviceName);
    
    /**
     * Zeros every counter but keeps deviceName, which the next native read still needs.
     */
    public void initialize() {
        wlastupdate = 0;
        reads = 0;
        writes = 0;
        nread = 0;
        nwritten = 0;
        wlentime = 0;
        rlentime = 0;
        wtime = 0;
        rtime = 0;
    }

    public void refresh() {
        // Clearing first means a read that sets nothing leaves all counters at 0 instead of the
        // previous values.
        initialize();
            get_kstatIO_struct(deviceName);
    }

    /** overrides the toString method so that we can see the value of the object */
    public  String  toString() {
        String result = new String("");
        result +=  "[\n";    
        result +=  "\tdeviceName = " + deviceName + "\n"; 
        result +=  "\twlastupdate = " + wlastupdate + "\n"; 
        result +=  "\treads = " + reads + "\n"; 
        result +=  "\twrites = " + writes + "\n"; 
        result +=  "\tnwritten = " + nwritten + "\n"; 
        result +=  "\tnread = " + nread + "\n"; 
        result +=  "\twlentime = " + wlentime + "\n"; 
        result +=  "\twtime = " + wtime + "\n";
        result +=  "\trtime = " + rtime + "\n"; 
        result += "]";

        return result;
    }
}
