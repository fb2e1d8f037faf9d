/*
 * Holds a snapshot of one CPU's kernel statistics in plain fields. The constructor records the CPU
 * id, zeroes every counter and sets status to -1 through initialize, then calls the native
 * get_cpu_sysinfo to fill the fields. refresh repeats the same two steps for the stored id.
 * Getters only return stored values, so they reflect the last fill rather than the live counters.
 * The native library is loaded once in a static initializer, before any instance can reach the
 * native method.
 */
package com.sun.wbem.solarisprovider.perfmon;

import java.io.Serializable;

/**
 *	Per-CPU system statistics, filled in by the native <b>solprov</b> library.
 */
public class CPUSysinfo implements Serializable {

	/**
	 * Tells get_cpu_sysinfo which CPU to read. initialize leaves it alone, so refresh reads the
	 * same CPU again.
	 */
	private int 	cpuID;
	/**
	 * Set to -1 by initialize; getStatus returns whatever value it holds after the native fill
	 * that follows.
	 */
	private int 	status;
	/**
	 * All counters are long. Each is zero after initialize and keeps the value of the last fill
	 * until the next constructor call or refresh.
	 */
	private long	physicalBlockReads;
	private long	physicalBlockWrites;
	private long	logicalBlockReads;
	private long	logicalBlockWrites;
	private long	rawIOReads;
	private long	rawIOWrites;
	private long	contextSwitches;
	private long	traps;
	private long	deviceInterrupts;
	private long	sysCalls;
	private long	sysReads;
	private long	sysWrites;
	private long	sysForks;
	private long	sysVforks;
	private long	sysExec;
	private long	readChar;
	private long	writeChar;
	private long	rawChar;
	private long	canonicalChar;
	private long	outputChar;
	private long	msgCount;
	private long	semaOpsCount;
	private long	pnameLookups;
	private long	ufsInodeGets;
	private long	ufsDirBlksRead;
	private long	ufsInodePages;
	private long	ufsInodeNoPages;
	private long	inodeTableOvfs;
	private long	fileTableOvfs;
	private long	procTableOvfs;
	private long	intrThreads;
	private long	intrBlkd;
	private long	idleThread;
	private long	involSwtch;
	private long	threadCreates;
	private long	cpuMigrate;
	private long	xCalls;
	private long	mutexAdEnters;
	private long	readerFailures;
	private long	writerFailures;
	private long	modLoad;
	private long	modUnload;
	private long	asyncBlkWrites;

        static {
	    // Runs once, when the class is initialized. If the library cannot be loaded,
	    // UnsatisfiedLinkError propagates and no instance can be created.
	    System.loadLibrary("solprov");
        }
	/**
	 * Zeroing before the native read means status starts at -1 and any field the read leaves
	 * untouched stays 0.
	 */
	public CPUSysinfo(int cpuId ) {
		this.cpuID = cpuId;
		initialize();
		get_cpu_sysinfo(cpuID);
	}

	/**
	 * Getters return the stored snapshot from the constructor or the last refresh; none of them
	 * reads the CPU again.
	 */
	public long getAsyncBlkWrites() {
		return asyncBlkWrites;
	}

	public long getCanonicalChar() {
		return canonicalChar;
	}

	public long getContextSwitches() {
		return contextSwitches;
	}

	/**
	 * 	Returns this object's cpuID.
	 */
	public int getCpuId() {
		return cpuID;
	}

	public long getCpuMigrate() {
		return cpuMigrate;
	}

	public long getDeviceInterrupts() {
		return deviceInterrupts;
	}

	public long getFileTableOvfs() {
		return fileTableOvfs;
	}

	public long getIdleThread() {
		return idleThread;
	}

	public long getInodeTableOvfs() {
		return inodeTableOvfs;
	}

	public long getIntrBlkd() {
		return intrBlkd;
	}

	public long getIntrThreads() {
		return intrThreads;
	}

	public long getInvolSwtch() {
		return involSwtch;
	}

	public long getLogicalBlockReads() {
		return logicalBlockReads;
	}

	public long getLogicalBlockWrites() {
		return logicalBlockWrites;
	}

	public long getModLoad() {
		return modLoad;
	}

	public long getModUnload() {
		return modUnload;
	}

	public long getMsgCount() {
		return msgCount;
	}

	public long getMutexAdEnters() {
		return mutexAdEnters;
	}

	public long getOutputChar() {
		return outputChar;
	}

	public long getPhysicalBlockReads() {
		return physicalBlockReads;
	}

	public long getPhysicalBlockWrites() {
		return physicalBlockWrites;
	}

	public long getPnameLookups() {
		return pnameLookups;
	}

	public long getProcTableOvfs() {
		return procTableOvfs;
	}

	public long getRawChar() {
		return rawChar;
	}

	public long getRawIOReads() {
		return rawIOReads;
	}

	public long getRawIOWrites() {
		return rawIOWrites;
	}

	public long getReadChar() {
		return readChar;
	}

	public long getReaderFailures() {
		return readerFailures;
	}

	public long getSemaOpsCount() {
		return semaOpsCount;
	}

	/**
	 * 	Returns this object's status.
	 */
	public int getStatus() {
		return status;
	}

	public long getSysCalls() {
		return sysCalls;
	}

	public long getSysExec() {
		return sysExec;
	}

	public long getSysForks() {
		return sysForks;
	}

	public long getSysReads() {
		return sysReads;
	}

	public long getSysVforks() {
		return sysVforks;
	}

	public long getSysWrites() {
		return sysWrites;
	}

	public long getThreadCreates() {
		return threadCreates;
	}

	public long getTraps() {
		return traps;
	}

	public long getUfsDirBlksRead() {
		return ufsDirBlksRead;
	}

	public long getUfsInodeGets() {
		return ufsInodeGets;
	}

	public long getUfsInodeNoPages() {
		return ufsInodeNoPages;
	}

	public long getUfsInodePages() {
		return ufsInodePages;
	}

	public long getWriteChar() {
		return writeChar;
	}

	public long getWriterFailures() {
		return writerFailures;
	}

	public long getXCalls() {
		return xCalls;
	}

	/**
	 * Native fill for one CPU; both Java callers pass cpuID as chain_id. It is private, so only
	 * the constructor and refresh invoke it from Java.
	 */
	private native void get_cpu_sysinfo( int chain_id);

	/**
	 * 	Resets all statistics to zero and the status to -1.
	 */
	public void initialize() {
		// cpuID is left as is, so the next native read targets the same CPU.
		status = -1;
		physicalBlockReads = 0;
		physicalBlockWrites = 0;
		logicalBlockReads = 0;
		logicalBlockWrites = 0;
		rawIOReads = 0;
		rawIOWrites = 0;
		contextSwitches = 0;
		traps = 0;
		deviceInterrupts = 0;
		sysCalls = 0;
		sysReads = 0;
		sysWrites = 0;
		sysForks = 0;
		sysVforks = 0;
		sysExec = 0;
		readChar = 0;
		writeChar = 0;
		rawChar = 0;
		canonicalChar = 0;
		outputChar = 0;
		msgCount = 0;
		semaOpsCount = 0;
		pnameLookups = 0;
		ufsInodeGets = 0;
		ufsDirBlksRead = 0;
		ufsInodePages = 0;
		ufsInodeNoPages = 0;
		inodeTableOvfs = 0;
		fileTableOvfs = 0;
		procTableOvfs = 0;
		intrThreads = 0;
		intrBlkd = 0;
		idleThread = 0;
		involSwtch = 0;
		threadCreates = 0;
		cpuMigrate = 0;
		xCalls = 0;
		mutexAdEnters = 0;
		readerFailures = 0;
		writerFailures = 0;
		modLoad = 0;
		modUnload = 0;
		asyncBlkWrites = 0;
	}

	/**
	 * Same two steps as the constructor: clear, then read again for cpuID. Between the two steps
	 * every counter reads 0 and status reads -1.
	 */
	public void refresh() {
		initialize();
		get_cpu_sysinfo( cpuID );
	}

	/**
	 * Each protected setter writes one field with no native read; the next refresh clears the
	 * value and overwrites it.
	 */
	protected void setAsyncBlkWrites(long value) {
		asyncBlkWrites = value;
	}

	protected void setCanonicalChar(long value) {
		canonicalChar = value;
	}

	protected void setContextSwitches(long value) {
		contextSwitches = value;
	}

	/**
	 * A new id takes effect at the next refresh; until then the stored counters still belong to
	 * the previous CPU.
	 */
	protected void setCpuId(int value) {
		cpuID = value;
	}

	protected void setCpuMigrate(long value) {
		cpuMigrate = value;
	}

	protected void setDeviceInterrupts(long value ) {
		deviceInterrupts = value;
	}

	protected void setFileTableOvfs(long value) {
		fileTableOvfs = value;
	}

	protected void setIdleThread(long value ) {
		idleThread = value;
	}

	protected void setInodeTableOvfs(long value) {
		inodeTableOvfs = value;
	}

	protected void setIntrBlkd(long value) {
		intrBlkd = value;
	}

	protected void setIntrThreads(long value) {
		intrThreads = value;
	}

	protected void setInvolSwtch(long value) {
		involSwtch = value;
	}

	protected void setLogicalBlockReads(long value) {
		logicalBlockReads = value;
	}

	protected void setLogicalBlockWrites(long value) {
		logicalBlockWrites = value;
	}

	protected void setModLoad(long value) {
		modLoad = value;
	}

	protected void setModUnload(long value) {
		modUnload = value;
	}

	protected void setMsgCount(long value) {
		msgCount = value;
	}

	protected void setMutexAdEnters(long value) {
		mutexAdEnters = value;
	}

	protected void setOutputChar(long value) {
		outputChar = value;
	}

	protected void setPhysicalBlockReads(long value) {
		physicalBlockReads = value;
	}

	protected void setPhysicalBlockWrites(long value) {
		physicalBlockWrites = value;
	}

	protected void setPnameLookups(long value) {
		pnameLookups = value;
	}

	protected void setProcTableOvfs(long value) {
		procTableOvfs = value;
	}

	protected void setRawChar(long value) {
		rawChar = value;
	}

	protected void setRawIOReads(long value) {
		rawIOReads = value;
	}

	protected void setRawIOWrites(long value) {
		rawIOWrites = value;
	}

	protected void setReadChar(long value) {
		readChar = value;
	}

	protected void setReaderFailures(long value) {
		readerFailures = value;
	}

	protected void setSemaOpsCount(long value) {
		semaOpsCount = value;
	}

	protected void setSysCalls(long value) {
		sysCalls = value;
	}

	protected void setSysExec(long value) {
		sysExec = value;
	}

	protected void setSysForks(long value) {
		sysForks = value;
	}

	protected void setSysReads(long value) {
		sysReads = value;
	}

	protected void setSysVforks(long value) {
		sysVforks = value;
	}

	protected void setSysWrites(long value) {
		sysWrites = value;
	}

	protected void setThreadCreates(long value) {
		threadCreates = value;
	}

	protected void setTraps(long value) {
		traps = value;
	}

	protected void setUfsDirBlksRead(long value) {
		ufsDirBlksRead = value;
	}

	protected void setUfsInodeGets(long value) {
		ufsInodeGets = value;
	}

	protected void setUfsInodeNoPages(long value) {
		ufsInodeNoPages = value;
	}

	protected void setUfsInodePages(long value) {
		ufsInodePages = value;
	}

	protected void setWriteChar(long value) {
		writeChar = value;
	}

	protected void setWriterFailures(long value) {
		writerFailures = value;
	}

	/**
	 * Writes the field that getXCalls returns.
	 */
	protected void setXcalls(long value) {
		xCalls = value;
	}

	/**
	 * 	Returns a string representation of this object.
	 */
	public String toString() {
		// Starts with Object's class name and hash code, then prints cpuID and the counters one
		// per line; status is not printed.
		String s = super.toString() + "\n";
		s += "\t cpuID: " + cpuID + "\n";
		s += "\t physicalBlockReads: " + physicalBlockReads + "\n";
		s += "\tphysicalBlockWrites: " + physicalBlockWrites + "\n";
		s += "     logicalBlockReads: " + logicalBlockReads + "\n";
		s += "      logicalBlockWrites: " + logicalBlockWrites + "\n";
		s += "      rawIOReads: " + rawIOReads + "\n";
		s += "      rawIOWrites: " + rawIOWrites + "\n";
		s += "      contextSwitches: " + contextSwitches + "\n";
		s += "      traps: " + traps + "\n";
		s += "      deviceInterrupts: " + deviceInterrupts + "\n";
		s += "      sysCalls: " + sysCalls + "\n";
		s += "      sysReads: " + sysReads + "\n";
		s += "      sysWrites: " + sysWrites + "\n";
		s += "      sysForks: " + sysForks + "\n";
		s += "      sysVforks: " + sysVforks + "\n";
		s += "      sysExec: " + sysExec + "\n";
		s += "      readChar: " + readChar + "\n";
		s += "      writeChar: " + writeChar + "\n";
		s += "      rawChar: " + rawChar + "\n";
		s += "      canonicalChar: " + canonicalChar + "\n";
		s += "      outputChar: " + outputChar + "\n";
		s += "      msgCount: " + msgCount + "\n";
		s += "      semaOpsCount: " + semaOpsCount + "\n";
		s += "      pnameLookups: " + pnameLookups + "\n";
		s += "      ufsInodeGets: " + ufsInodeGets + "\n";
		s += "      ufsDirBlksRead: " + ufsDirBlksRead + "\n";
		s += "      ufsInodePages: " + ufsInodePages + "\n";
		s += "      ufsInodeNoPages: " + ufsInodeNoPages + "\n";
		s += "      inodeTableOvfs: " + inodeTableOvfs + "\n";
		s += "      fileTableOvfs: " + fileTableOvfs + "\n";
		s += "      procTableOvfs: " + procTableOvfs + "\n";
		s += "      intrThreads: " + intrThreads + "\n";
		s += "      intrBlkd: " + intrBlkd + "\n";
		s += "      idleThread: " + idleThread + "\n";
		s += "      involSwtch: " + involSwtch + "\n";
		s += "      threadCreates: " + threadCreates + "\n";
		s += "      cpuMigrate: " + cpuMigrate + "\n";
		s += "      xCalls: " + xCalls + "\n";
		s += "      mutexAdEnters: " + mutexAdEnters + "\n";
		s += "      readerFailures: " + readerFailures + "\n";
		s += "      writerFailures: " + writerFailures + "\n";
		s += "      modLoad: " + modLoad + "\n";
		s += "      modUnload: " + modUnload + "\n";
		s += "      asyncBlkWrites: " + asyncBlkWrites + "\n";
		return s;
	}
}
