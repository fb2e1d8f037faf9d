/* Helpers shared by the JNI stand-ins of the system providers' native libraries (libsolprov's
 * system, process and performance natives and the older libNativeUnix): each value is read from
 * this Linux system (/proc, /sys, uname, sysinfo, the password database). Included, not built. */
#ifndef LINUXSYS_H
#define LINUXSYS_H
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <ctype.h>
#include <dirent.h>
#include <pwd.h>
#include <signal.h>
#include <unistd.h>
#include <utmp.h>
#include <sys/stat.h>
#include <sys/sysinfo.h>
#include <sys/utsname.h>

/* The whole of a (small) file into buf, NUL-terminated; its length, or -1. */
static int ls_read(const char *path, char *buf, size_t len) {
    FILE *f = fopen(path, "r");
    if (!f) { buf[0] = 0; return -1; }
    size_t n = fread(buf, 1, len - 1, f);
    fclose(f);
    buf[n] = 0;
    return (int)n;
}

static jstring ls_str(JNIEnv *env, const char *s) { return (*env)->NewStringUTF(env, s ? s : ""); }

/* The numeric value after "key" (a line start) in a "key value" or "key: value" file. */
static long long ls_keyval(const char *path, const char *key) {
    char line[1024];
    size_t n = strlen(key);
    long long v = 0;
    FILE *f = fopen(path, "r");
    while (f && fgets(line, sizeof line, f)) {
        if (strncmp(line, key, n) == 0 && (line[n] == ' ' || line[n] == ':' || line[n] == '\t')) {
            char *p = line + n;
            while (*p == ':' || *p == ' ' || *p == '\t') p++;
            v = strtoll(p, NULL, 10);
            break;
        }
    }
    if (f) fclose(f);
    return v;
}

/* Fields of /proc/<pid>/stat after the command (field 3 on); comm into comm. 0, or -1. */
static int ls_procstat(const char *pid, char *comm, size_t clen, char **fields, int max, char *buf, size_t blen) {
    char path[64];
    if (strlen(pid) > 20) return -1;
    snprintf(path, sizeof path, "/proc/%s/stat", pid);
    if (ls_read(path, buf, blen) < 0) return -1;
    char *l = strchr(buf, '('), *r = strrchr(buf, ')');
    if (!l || !r) return -1;
    if (comm) { size_t n = r - l - 1; if (n >= clen) n = clen - 1; memcpy(comm, l + 1, n); comm[n] = 0; }
    int i = 0;
    char *save, *t = strtok_r(r + 1, " \n", &save);
    while (t && i < max) { fields[i++] = t; t = strtok_r(NULL, " \n", &save); }
    return i;
}
/* ls_procstat's fields: index = stat field number - 3 */
#define F_STATE 0
#define F_PPID 1
#define F_UTIME 11
#define F_STIME 12
#define F_PRIORITY 15
#define F_NICE 16
#define F_START 19
#define F_VSIZE 20

static long long ls_boottime(void) { return ls_keyval("/proc/stat", "btime"); }

/* A process's command line, its arguments joined by spaces. */
static void ls_cmdline(const char *pid, char *buf, size_t len) {
    char path[64];
    snprintf(path, sizeof path, "/proc/%s/cmdline", pid);
    int n = ls_read(path, buf, len);
    for (int i = 0; i < n - 1; i++) if (buf[i] == 0) buf[i] = ' ';
    if (n <= 0) buf[0] = 0;
}

/* The solaris process state code (1 sleeping, 2 runnable, 3 zombie, 4 stopped, 6 on a CPU). */
static int ls_state(char c) {
    switch (c) {
    case 'R': return 6;
    case 'Z': case 'X': return 3;
    case 'T': case 't': return 4;
    default: return 1;
    }
}

static int ls_cpucount(void) {
    char line[512];
    int n = 0;
    FILE *f = fopen("/proc/stat", "r");
    while (f && fgets(line, sizeof line, f))
        if (strncmp(line, "cpu", 3) == 0 && isdigit((unsigned char)line[3])) n++;
    if (f) fclose(f);
    return n;
}

/* The jiffies of CPU cpu (-1: all) in /proc/stat: user nice system idle iowait irq softirq. 0 or -1. */
static int ls_cputimes(int cpu, long long t[7]) {
    char line[512], key[32];
    if (cpu < 0) snprintf(key, sizeof key, "cpu "); else snprintf(key, sizeof key, "cpu%d ", cpu);
    FILE *f = fopen("/proc/stat", "r");
    int found = -1;
    while (f && fgets(line, sizeof line, f)) {
        if (strncmp(line, key, strlen(key)) == 0) {
            memset(t, 0, 7 * sizeof t[0]);
            sscanf(line + strlen(key), "%lld %lld %lld %lld %lld %lld %lld", &t[0], &t[1], &t[2], &t[3], &t[4], &t[5], &t[6]);
            found = 0;
            break;
        }
    }
    if (f) fclose(f);
    return found;
}

/* A CPU's current speed in MHz: cpufreq, else "cpu MHz" of /proc/cpuinfo. */
static int ls_cpumhz(int cpu) {
    char path[128], buf[256], line[512];
    snprintf(path, sizeof path, "/sys/devices/system/cpu/cpu%d/cpufreq/scaling_cur_freq", cpu);
    if (ls_read(path, buf, sizeof buf) > 0) return atoi(buf) / 1000;
    FILE *f = fopen("/proc/cpuinfo", "r");
    int n = -1, mhz = 0;
    while (f && fgets(line, sizeof line, f)) {
        if (strncmp(line, "processor", 9) == 0) n = atoi(strchr(line, ':') + 1);
        if (n == cpu && strncmp(line, "cpu MHz", 7) == 0) { mhz = (int)atof(strchr(line, ':') + 1); break; }
    }
    if (f) fclose(f);
    return mhz;
}

/* 2 online, 1 offline (sysfs "online"), 3 when there is no such CPU. */
static int ls_cpustatus(int cpu) {
    char path[128], buf[16];
    if (cpu < 0 || cpu >= ls_cpucount()) {
        snprintf(path, sizeof path, "/sys/devices/system/cpu/cpu%d/online", cpu);
        if (ls_read(path, buf, sizeof buf) > 0 && buf[0] == '0') return 1;
        return 3;
    }
    snprintf(path, sizeof path, "/sys/devices/system/cpu/cpu%d/online", cpu);
    if (ls_read(path, buf, sizeof buf) > 0 && buf[0] == '0') return 1;
    return 2;
}

/* The load of the last minute in percent of all CPUs. */
static int ls_cpuload(void) {
    double l[1];
    if (getloadavg(l, 1) < 1) return 0;
    int n = ls_cpucount();
    int p = (int)(l[0] * 100 / (n > 0 ? n : 1));
    return p > 100 ? 100 : p;
}

/* The environment as "NAME=value" lines (the environment of this process). */
extern char **environ;

static jstring ls_envnames(JNIEnv *env) {
    size_t len = 1;
    for (char **e = environ; *e; e++) len += strcspn(*e, "=") + 1;
    char *buf = malloc(len), *p = buf;
    for (char **e = environ; *e; e++) {
        size_t n = strcspn(*e, "=");
        memcpy(p, *e, n); p += n; *p++ = '\n';
    }
    *p = 0;
    jstring s = ls_str(env, buf);
    free(buf);
    return s;
}

static jstring ls_envvalue(JNIEnv *env, jstring name) {
    const char *n = (*env)->GetStringUTFChars(env, name, NULL);
    const char *v = getenv(n);
    (*env)->ReleaseStringUTFChars(env, name, n);
    return ls_str(env, v);
}

/* Process natives by pid string. */
static jstring ls_procname(JNIEnv *env, jstring jpid) {
    char comm[256] = "", buf[4096], *f[64];
    const char *pid = (*env)->GetStringUTFChars(env, jpid, NULL);
    ls_procstat(pid, comm, sizeof comm, f, 64, buf, sizeof buf);
    (*env)->ReleaseStringUTFChars(env, jpid, pid);
    return ls_str(env, comm);
}

static jstring ls_procargs(JNIEnv *env, jstring jpid) {
    char buf[8192];
    const char *pid = (*env)->GetStringUTFChars(env, jpid, NULL);
    ls_cmdline(pid, buf, sizeof buf);
    (*env)->ReleaseStringUTFChars(env, jpid, pid);
    return ls_str(env, buf);
}

/* One field of /proc/<pid>/stat as a number; -1 if the process is gone. */
static long long ls_procfield(JNIEnv *env, jstring jpid, int field) {
    char buf[4096], *f[64];
    const char *pid = (*env)->GetStringUTFChars(env, jpid, NULL);
    int n = ls_procstat(pid, NULL, 0, f, 64, buf, sizeof buf);
    (*env)->ReleaseStringUTFChars(env, jpid, pid);
    if (n <= field) return -1;
    if (field == F_STATE) return ls_state(f[F_STATE][0]);
    return strtoll(f[field], NULL, 10);
}

static jint ls_procsize(JNIEnv *env, jstring jpid) {
    long long v = ls_procfield(env, jpid, F_VSIZE);
    return v < 0 ? 0 : (jint)(v / 1024);
}

static jlong ls_procstart(JNIEnv *env, jstring jpid) {
    long long v = ls_procfield(env, jpid, F_START);
    return v < 0 ? 0 : ls_boottime() + v / sysconf(_SC_CLK_TCK);
}

static jlong ls_proccpu(JNIEnv *env, jstring jpid) {
    long long u = ls_procfield(env, jpid, F_UTIME), s = ls_procfield(env, jpid, F_STIME);
    return u < 0 ? 0 : (u + s) / sysconf(_SC_CLK_TCK);
}

static jint ls_prockill(JNIEnv *env, jstring jpid) {
    const char *pid = (*env)->GetStringUTFChars(env, jpid, NULL);
    int p = atoi(pid);
    (*env)->ReleaseStringUTFChars(env, jpid, pid);
    return p > 0 ? kill(p, SIGKILL) : -1;
}

static jstring ls_osname(JNIEnv *env) {
    struct utsname u;
    uname(&u);
    return ls_str(env, u.sysname);
}
#endif
