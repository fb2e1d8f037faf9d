package com.sun.admin.volmgr.client;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * The I/O rates of a volume over the time between two samples of its
 * block device's counters (/proc/diskstats of the device behind
 * /dev/md/[set/]dsk/name). The first sample is taken when the object is
 * made; each refresh takes a new one. A volume without a block device
 * shows zeros.
 */
public class DeviceStatisticalInformation {

    public double readOpsPerSecond;
    public double writeOpsPerSecond;
    public double totalOpsPerSecond;
    public double kbytesReadPerSecond;
    public double kbytesWrittenPerSecond;
    public double totalKbytesPerSecond;
    public double avgTransactionsWaiting;
    public double avgServiceTimeInMS;
    public double pcntTimeTransactionWaiting;
    public double pcntTimeTransactionRunning;

    private String deviceName;
    private long[] last;
    private long lastTime;

    public DeviceStatisticalInformation(String deviceName) {
	this.deviceName = deviceName;
	last = sample();
	lastTime = System.currentTimeMillis();
    }

    /** Takes a new sample and computes the rates since the last one. */
    public void refresh() {
	long[] now = sample();
	long time = System.currentTimeMillis();
	double ms = time - lastTime;
	if (now != null && last != null && ms > 0) {
	    double s = ms / 1000.0;
	    double reads = now[0] - last[0];
	    double writes = now[4] - last[4];
	    double busy = now[9] - last[9];
	    double ticks = (now[3] - last[3]) + (now[7] - last[7]);
	    readOpsPerSecond = reads / s;
	    writeOpsPerSecond = writes / s;
	    totalOpsPerSecond = readOpsPerSecond + writeOpsPerSecond;
	    kbytesReadPerSecond = (now[2] - last[2]) / 2.0 / s;
	    kbytesWrittenPerSecond = (now[6] - last[6]) / 2.0 / s;
	    totalKbytesPerSecond = kbytesReadPerSecond + kbytesWrittenPerSecond;
	    avgTransactionsWaiting = (now[10] - last[10]) / ms;
	    avgServiceTimeInMS = (reads + writes) > 0 ? busy / (reads + writes) : 0;
	    pcntTimeTransactionRunning = Math.min(100.0, busy * 100.0 / ms);
	    pcntTimeTransactionWaiting =
		Math.max(0.0, Math.min(100.0, (ticks - busy) * 100.0 / ms));
	}
	last = now;
	lastTime = time;
    }

    /** The counters after major, minor and name, or null. */
    private long[] sample() {
	int slash = deviceName.indexOf('/');
	String path = (slash < 0) ? "/dev/md/dsk/" + deviceName
	    : "/dev/md/" + deviceName.substring(0, slash) + "/dsk/"
		+ deviceName.substring(slash + 1);
	try {
	    String dev = new File(path).getCanonicalFile().getName();
	    List lines = Files.readAllLines(Paths.get("/proc/diskstats"));
	    for (int i = 0; i < lines.size(); i++) {
		String[] w = ((String)lines.get(i)).trim().split("\\s+");
		if (w.length >= 14 && w[2].equals(dev)) {
		    long[] v = new long[11];
		    for (int j = 0; j < 11; j++) {
			v[j] = Long.parseLong(w[3 + j]);
		    }
		    return v;
		}
	    }
	} catch (IOException e) {
	} catch (NumberFormatException e) {
	}
	return null;
    }
}
