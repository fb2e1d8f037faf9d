/* Stand-in, on Linux, for the performance part of the system providers' native library
 * (libsolprov, the kstat readers): per-CPU times from /proc/stat, device interrupts per CPU from
 * /proc/interrupts, the system-wide counters Linux keeps (context switches, forks, block and
 * character I/O, paging and faults from /proc/stat, /proc/vmstat, /proc/diskstats and the
 * processes' /proc/<pid>/io) for the sysinfo and vminfo figures of every CPU, and each disk's
 * I/O from /proc/diskstats. status is 0 after a read, -1 for a CPU that doesn't exist.
 */
#include "../include/linuxsys.h"
#include <sys/time.h>

#define PM(n) Java_com_sun_wbem_solarisprovider_perfmon_##n

/* The kstat counters are 32-bit and wrap, as these figures do. */
static void setl(JNIEnv *env, jobject o, const char *f, long long v) {
    v &= 0xffffffffLL;
    jclass c = (*env)->GetObjectClass(env, o);
    (*env)->SetLongField(env, o, (*env)->GetFieldID(env, c, f, "J"), (jlong)v);
}
static void setd(JNIEnv *env, jobject o, const char *f, double v) {
    jclass c = (*env)->GetObjectClass(env, o);
    (*env)->SetDoubleField(env, o, (*env)->GetFieldID(env, c, f, "D"), v);
}
static void setstatus(JNIEnv *env, jobject o, int v) {
    jclass c = (*env)->GetObjectClass(env, o);
    (*env)->SetIntField(env, o, (*env)->GetFieldID(env, c, "status", "I"), v);
}
static long long vm(const char *k) { return ls_keyval("/proc/vmstat", k); }

/* The interrupts CPU cpu has taken (its column of /proc/interrupts). */
static long long interrupts(int cpu) {
    char line[8192];
    long long sum = 0;
    FILE *f = fopen("/proc/interrupts", "r");
    if (!f || !fgets(line, sizeof line, f)) { if (f) fclose(f); return 0; }
    while (fgets(line, sizeof line, f)) {
        char *p = strchr(line, ':');
        if (!p) continue;
        p++;
        for (int i = 0; i <= cpu; i++) {
            char *e;
            long long v = strtoll(p, &e, 10);
            if (e == p) { v = 0; i = cpu; }
            if (i == cpu) sum += v;
            p = e;
        }
    }
    fclose(f);
    return sum;
}

/* Sums over the whole disks of /proc/diskstats: reads, sectors read, writes, sectors written. */
static void disktotals(long long t[4]) {
    char line[512], name[64];
    long long r, rm, rs, rt, w, wm, ws;
    int ma, mi;
    memset(t, 0, 4 * sizeof t[0]);
    FILE *f = fopen("/proc/diskstats", "r");
    while (f && fgets(line, sizeof line, f)) {
        if (sscanf(line, "%d %d %63s %lld %lld %lld %lld %lld %lld %lld", &ma, &mi, name, &r, &rm, &rs, &rt, &w, &wm, &ws) < 10) continue;
        if (strncmp(name, "loop", 4) == 0 || strncmp(name, "ram", 3) == 0) continue;
        t[0] += r; t[1] += rs; t[2] += w; t[3] += ws;
    }
    if (f) fclose(f);
}

/* Characters read and written by all processes (rchar, wchar of /proc/<pid>/io), and syscalls. */
static void chario(long long t[4]) {
    char path[64], buf[1024];
    memset(t, 0, 4 * sizeof t[0]);
    DIR *d = opendir("/proc");
    struct dirent *e;
    while (d && (e = readdir(d)) != NULL) {
        if (!isdigit((unsigned char)e->d_name[0])) continue;
        snprintf(path, sizeof path, "/proc/%.20s/io", e->d_name);
        if (ls_read(path, buf, sizeof buf) <= 0) continue;
        char *p;
        if ((p = strstr(buf, "rchar:"))) t[0] += atoll(p + 6);
        if ((p = strstr(buf, "wchar:"))) t[1] += atoll(p + 6);
        if ((p = strstr(buf, "syscr:"))) t[2] += atoll(p + 6);
        if ((p = strstr(buf, "syscw:"))) t[3] += atoll(p + 6);
    }
    if (d) closedir(d);
}

static int sysinfo_values(int cpu, long long *v) {
    /* order: contextSwitches deviceInterrupts sysForks physicalBlockReads physicalBlockWrites
     * readChar writeChar sysReads sysWrites threadCreates */
    long long t[7], dk[4], ch[4];
    if (ls_cputimes(cpu, t) != 0) return -1;
    disktotals(dk);
    chario(ch);
    v[0] = ls_keyval("/proc/stat", "ctxt");
    v[1] = interrupts(cpu);
    v[2] = ls_keyval("/proc/stat", "processes");
    v[3] = dk[0]; v[4] = dk[2];
    v[5] = ch[0]; v[6] = ch[1]; v[7] = ch[2]; v[8] = ch[3];
    v[9] = v[2];
    return 0;
}
static const char *sysinfo_names[] = {"contextSwitches", "deviceInterrupts", "sysForks",
    "physicalBlockReads", "physicalBlockWrites", "readChar", "writeChar", "sysReads", "sysWrites",
    "threadCreates"};

static int vminfo_values(int cpu, long long *v) {
    /* order: pageIns pagesPagedIn pageOuts pagesPagedOut swapIns pagesSwappedIn swapOuts
     * pagesSwappedOut asPageFaults majPageFaults pagesDfreed pageoutDscan pgReclaimsFlst */
    long long t[7];
    if (ls_cputimes(cpu, t) != 0) return -1;
    v[0] = vm("pgpgin"); v[1] = v[0]; v[2] = vm("pgpgout"); v[3] = v[2];
    v[4] = vm("pswpin"); v[5] = v[4]; v[6] = vm("pswpout"); v[7] = v[6];
    v[8] = vm("pgfault"); v[9] = vm("pgmajfault"); v[10] = vm("pgfree");
    v[11] = vm("pgscan_kswapd") + vm("pgscan_direct"); v[12] = vm("pgrefill");
    return 0;
}
static const char *vminfo_names[] = {"pageIns", "pagesPagedIn", "pageOuts", "pagesPagedOut",
    "swapIns", "pagesSwappedIn", "swapOuts", "pagesSwappedOut", "asPageFaults", "majPageFaults",
    "pagesDfreed", "pageoutDscan", "pgReclaimsFlst"};

JNIEXPORT void JNICALL PM(CPUSysinfo_get_1cpu_1sysinfo)(JNIEnv *env, jobject o, jint cpu) {
    long long v[10];
    if (sysinfo_values(cpu, v) != 0) { setstatus(env, o, -1); return; }
    for (int i = 0; i < 10; i++) setl(env, o, sysinfo_names[i], v[i]);
    setstatus(env, o, 0);
}

JNIEXPORT void JNICALL PM(CPUVminfo_get_1cpu_1vminfo)(JNIEnv *env, jobject o, jint cpu) {
    long long v[13];
    if (vminfo_values(cpu, v) != 0) { setstatus(env, o, -1); return; }
    for (int i = 0; i < 13; i++) setl(env, o, vminfo_names[i], v[i]);
    setstatus(env, o, 0);
}

/* Times in clock ticks: user (with nice), system (with interrupts), I/O wait, idle. */
JNIEXPORT void JNICALL PM(CpuUtilization_get_1cpu_1utilization)(JNIEnv *env, jobject o, jint cpu) {
    long long t[7];
    if (ls_cputimes(cpu, t) != 0) { setstatus(env, o, -1); return; }
    setl(env, o, "userTime", t[0] + t[1]);
    setl(env, o, "systemTime", t[2] + t[5] + t[6]);
    setl(env, o, "waitTime", t[4]);
    setl(env, o, "idleTime", t[3]);
    setstatus(env, o, 0);
}

/* One device's line of /proc/diskstats: reads, writes, bytes read and written, the time spent
 * reading and writing (as the run and wait queue times, in seconds) and the time of this read. */
JNIEXPORT void JNICALL PM(DiskIOInformation_get_1kstatIO_1struct)(JNIEnv *env, jobject o, jstring dev) {
    const char *d = (*env)->GetStringUTFChars(env, dev, NULL);
    char line[512], name[64];
    long long r, rm, rs, rt, w, wm, ws, wt, inflight, iot, wio;
    int ma, mi;
    FILE *f = fopen("/proc/diskstats", "r");
    while (f && fgets(line, sizeof line, f)) {
        if (sscanf(line, "%d %d %63s %lld %lld %lld %lld %lld %lld %lld %lld %lld %lld %lld", &ma, &mi, name,
                   &r, &rm, &rs, &rt, &w, &wm, &ws, &wt, &inflight, &iot, &wio) < 14) continue;
        if (strcmp(name, d) != 0) continue;
        struct timeval tv;
        gettimeofday(&tv, NULL);
        setd(env, o, "reads", r);
        setd(env, o, "writes", w);
        setd(env, o, "nread", rs * 512.0);
        setd(env, o, "nwritten", ws * 512.0);
        setd(env, o, "rtime", iot / 1000.0);
        setd(env, o, "rlentime", wio / 1000.0);
        setd(env, o, "wtime", (rt + wt) / 1000.0);
        setd(env, o, "wlentime", (rt + wt) / 1000.0);
        setd(env, o, "wlastupdate", tv.tv_sec + tv.tv_usec / 1e6);
        break;
    }
    if (f) fclose(f);
    (*env)->ReleaseStringUTFChars(env, dev, d);
}

JNIEXPORT jint JNICALL PM(PerformanceMonitor_get_1cpu_1count)(JNIEnv *env, jobject o) { return ls_cpucount(); }

/* The CPU ids, tab-separated. */
JNIEXPORT jstring JNICALL PM(PerformanceMonitor_get_1cpu_1list)(JNIEnv *env, jobject o) {
    char buf[8192] = "";
    int n = ls_cpucount();
    for (int i = 0; i < n && strlen(buf) < sizeof buf - 16; i++)
        snprintf(buf + strlen(buf), sizeof buf - strlen(buf), "%d\t", i);
    return ls_str(env, buf);
}

/* The whole disks of /proc/diskstats (not partitions, loop or ram devices), one a line. */
JNIEXPORT jstring JNICALL PM(PerformanceMonitor_get_1disk_1list)(JNIEnv *env, jobject o) {
    char buf[8192] = "", line[512], name[64], path[128];
    int ma, mi;
    FILE *f = fopen("/proc/diskstats", "r");
    while (f && fgets(line, sizeof line, f)) {
        if (sscanf(line, "%d %d %63s", &ma, &mi, name) < 3) continue;
        if (strncmp(name, "loop", 4) == 0 || strncmp(name, "ram", 3) == 0) continue;
        snprintf(path, sizeof path, "/sys/block/%s", name);
        if (access(path, F_OK) != 0) continue;
        if (strlen(buf) + strlen(name) + 2 < sizeof buf) { strcat(buf, name); strcat(buf, "\n"); }
    }
    if (f) fclose(f);
    return ls_str(env, buf);
}

/* Every CPU's sysinfo (type 0) or vminfo (type 1) figures: a line per CPU, its id first, then
 * "name=value" pairs, tab-separated. */
JNIEXPORT jstring JNICALL PM(PerformanceMonitor_get_1bulk_1cpustats)(JNIEnv *env, jobject o, jint type) {
    static char buf[65536];
    long long v[16];
    int n = ls_cpucount(), k = type == 0 ? 10 : 13;
    const char **names = type == 0 ? sysinfo_names : vminfo_names;
    buf[0] = 0;
    for (int c = 0; c < n; c++) {
        if ((type == 0 ? sysinfo_values(c, v) : vminfo_values(c, v)) != 0) continue;
        size_t l = strlen(buf);
        l += snprintf(buf + l, sizeof buf - l, "%d", c);
        for (int i = 0; i < k && l < sizeof buf - 64; i++)
            l += snprintf(buf + l, sizeof buf - l, "\t%s=%lld", names[i], v[i]);
        if (l < sizeof buf - 2) strcat(buf, "\n");
    }
    return ls_str(env, buf);
}

/* Every disk's figures: a line per disk, "name reads writes bytesread byteswritten", tab-separated. */
JNIEXPORT jstring JNICALL PM(PerformanceMonitor_get_1bulkdiskIO_1data)(JNIEnv *env, jobject o) {
    static char buf[65536];
    char line[512], name[64], path[128];
    long long r, rm, rs, rt, w, wm, ws;
    int ma, mi;
    buf[0] = 0;
    FILE *f = fopen("/proc/diskstats", "r");
    while (f && fgets(line, sizeof line, f)) {
        if (sscanf(line, "%d %d %63s %lld %lld %lld %lld %lld %lld %lld", &ma, &mi, name, &r, &rm, &rs, &rt, &w, &wm, &ws) < 10) continue;
        snprintf(path, sizeof path, "/sys/block/%s", name);
        if (strncmp(name, "loop", 4) == 0 || access(path, F_OK) != 0) continue;
        size_t l = strlen(buf);
        if (l < sizeof buf - 200)
            snprintf(buf + l, sizeof buf - l, "%s\t%lld\t%lld\t%lld\t%lld\n", name, r, w, rs * 512, ws * 512);
    }
    if (f) fclose(f);
    return ls_str(env, buf);
}
