/* Stand-in, on Linux, for the system part of the system providers' native library (libsolprov):
 * the operating system (uname, sysinfo, utmp, /proc/meminfo; the clock is set with /usr/bin/date),
 * swap, the machine type, the processors (/proc/stat, /proc/cpuinfo, cpufreq, load average),
 * the environment of the object manager's process, the processes (/proc/<pid>), the Ethernet
 * counters (/sys/class/net/<if>/statistics) and the sound device (/proc/asound).
 */
#include "../include/linuxsys.h"
#include <sys/wait.h>
#include <time.h>

#define OS(n) Java_com_sun_wbem_solarisprovider_operatingsystem_Solaris_1OperatingSystem_##n
#define SW(n) Java_com_sun_wbem_solarisprovider_operatingsystem_SwapInfo_##n
#define CS(n) Java_com_sun_wbem_solarisprovider_computersystem_Solaris_1ComputerSystem_##n
#define CPU(n) Java_com_sun_wbem_solarisprovider_processor_Solaris_1Processor_##n
#define ENV(n) Java_com_sun_wbem_solarisprovider_environment_Solaris_1Environment_##n
#define PR(n) Java_com_sun_wbem_solarisprovider_process_Solaris_1Process_##n

static int cpuarg(JNIEnv *env, jstring s) {
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    int n = atoi(c);
    (*env)->ReleaseStringUTFChars(env, s, c);
    return n;
}

/* ---- operating system ---- */
JNIEXPORT void JNICALL OS(initStaticOSData)(JNIEnv *env, jclass cls) {
    struct utsname u;
    int a = 0, b = 0, c = 0;
    uname(&u);
    sscanf(u.release, "%d.%d.%d", &a, &b, &c);
    (*env)->SetStaticIntField(env, cls, (*env)->GetStaticFieldID(env, cls, "major", "I"), a);
    (*env)->SetStaticIntField(env, cls, (*env)->GetStaticFieldID(env, cls, "minor", "I"), b);
    (*env)->SetStaticIntField(env, cls, (*env)->GetStaticFieldID(env, cls, "minorMinor", "I"), c);
    (*env)->SetStaticObjectField(env, cls, (*env)->GetStaticFieldID(env, cls, "revision", "Ljava/lang/String;"), ls_str(env, u.release));
    (*env)->SetStaticObjectField(env, cls, (*env)->GetStaticFieldID(env, cls, "platformName", "Ljava/lang/String;"), ls_str(env, u.sysname));
}

JNIEXPORT jstring JNICALL OS(GetOSVersion)(JNIEnv *env, jobject o) {
    struct utsname u;
    uname(&u);
    return ls_str(env, u.version);
}

/* The boot time as local "yyyymmddhhmmss.mmmmmm" (the caller adds the zone). */
JNIEXPORT jstring JNICALL OS(GetBootUpTime)(JNIEnv *env, jobject o) {
    time_t t = (time_t)ls_boottime();
    struct tm tm;
    char buf[32];
    localtime_r(&t, &tm);
    strftime(buf, sizeof buf, "%Y%m%d%H%M%S.000000", &tm);
    return ls_str(env, buf);
}

JNIEXPORT jint JNICALL OS(GetNumberOfUsers)(JNIEnv *env, jobject o) {
    struct utmp *u;
    int n = 0;
    setutent();
    while ((u = getutent()) != NULL) if (u->ut_type == USER_PROCESS) n++;
    endutent();
    return n;
}

/* Memory figures in kilobytes. */
static jint kb(long long bytes) { return (jint)(bytes / 1024); }
#define MEM(name, expr) JNIEXPORT jint JNICALL OS(name)(JNIEnv *env, jobject o) { \
    struct sysinfo s; sysinfo(&s); long long u = s.mem_unit; return kb(expr); }
MEM(GetFreeMemory, (long long)s.freeram * u)
MEM(GetTotalVisibleMemorySize, (long long)s.totalram * u)
MEM(GetSwapSpace, (long long)s.totalswap * u)
MEM(GetFreeSpaceInPagingFiles, (long long)s.freeswap * u)
MEM(GetTotalVirtualMemory, ((long long)s.totalram + s.totalswap) * u)
MEM(GetFreeVirtualMemory, ((long long)s.freeram + s.freeswap) * u)

/* Sets the clock with "/usr/bin/date mmddhhmmyyyy.ss"; true when that fails. */
JNIEXPORT jboolean JNICALL OS(SetSystemTime)(JNIEnv *env, jobject o, jstring when) {
    const char *w = (*env)->GetStringUTFChars(env, when, NULL);
    pid_t p = fork();
    if (p == 0) {
        execl("/usr/bin/date", "date", w, (char *)NULL);
        _exit(127);
    }
    (*env)->ReleaseStringUTFChars(env, when, w);
    int st = -1;
    if (p < 0 || waitpid(p, &st, 0) < 0) return JNI_TRUE;
    return (WIFEXITED(st) && WEXITSTATUS(st) == 0) ? JNI_FALSE : JNI_TRUE;
}

/* Swap in megabytes: total and free from sysinfo; "allocated" and "used" are the swap in use,
 * "reserved" the committed memory beyond physical memory (Committed_AS of /proc/meminfo). */
JNIEXPORT void JNICALL SW(GetSwapSpaceInfo)(JNIEnv *env, jobject o) {
    struct sysinfo s;
    sysinfo(&s);
    double u = s.mem_unit, mb = 1024.0 * 1024.0;
    double total = s.totalswap * u / mb, fr = s.freeswap * u / mb;
    double committed = ls_keyval("/proc/meminfo", "Committed_AS") / 1024.0;
    double reserved = committed - s.totalram * u / mb;
    if (reserved < 0) reserved = 0;
    jclass c = (*env)->GetObjectClass(env, o);
    (*env)->SetDoubleField(env, o, (*env)->GetFieldID(env, c, "TotalSwapSpace", "D"), total);
    (*env)->SetDoubleField(env, o, (*env)->GetFieldID(env, c, "AvailableSwapSpace", "D"), fr);
    (*env)->SetDoubleField(env, o, (*env)->GetFieldID(env, c, "AllocatedSwapSpace", "D"), total - fr);
    (*env)->SetDoubleField(env, o, (*env)->GetFieldID(env, c, "UsedSwapSpace", "D"), total - fr);
    (*env)->SetDoubleField(env, o, (*env)->GetFieldID(env, c, "ReservedSwapSpace", "D"), reserved);
}

/* ---- computer system ---- */
JNIEXPORT jstring JNICALL CS(GetMachineType)(JNIEnv *env, jobject o) {
    char buf[256], line[512], model[256] = "";
    struct utsname u;
    uname(&u);
    if (ls_read("/sys/class/dmi/id/product_name", buf, sizeof buf) > 0) {
        buf[strcspn(buf, "\n")] = 0;
        snprintf(model, sizeof model, "%s", buf);
    } else {
        FILE *f = fopen("/proc/cpuinfo", "r");
        while (f && fgets(line, sizeof line, f))
            if (strncmp(line, "model name", 10) == 0) {
                char *p = strchr(line, ':') + 1;
                while (*p == ' ') p++;
                p[strcspn(p, "\n")] = 0;
                snprintf(model, sizeof model, "%s", p);
                break;
            }
        if (f) fclose(f);
    }
    snprintf(buf, sizeof buf, "%s %s", u.machine, model);
    return ls_str(env, buf);
}

/* ---- processors ---- */
JNIEXPORT jint JNICALL CPU(GetCPUCount)(JNIEnv *env, jobject o) { return ls_cpucount(); }
JNIEXPORT jint JNICALL CPU(GetCPUStatus)(JNIEnv *env, jobject o, jstring n) { return ls_cpustatus(cpuarg(env, n)); }
JNIEXPORT jint JNICALL CPU(GetCPULoad)(JNIEnv *env, jobject o) { return ls_cpuload(); }
JNIEXPORT jint JNICALL CPU(GetCurrentCPUSpeed)(JNIEnv *env, jobject o, jstring n) { return ls_cpumhz(cpuarg(env, n)); }
/* Hours the processor has been up: the system's uptime (Linux keeps no per-CPU online time). */
JNIEXPORT jint JNICALL CPU(GetCPUUpHours)(JNIEnv *env, jobject o, jstring n) {
    struct sysinfo s;
    if (ls_cpustatus(cpuarg(env, n)) != 2) return 0;
    sysinfo(&s);
    return (jint)(s.uptime / 3600);
}

/* ---- environment ---- */
JNIEXPORT jstring JNICALL ENV(GetEnv)(JNIEnv *env, jobject o) { return ls_envnames(env); }
JNIEXPORT jstring JNICALL ENV(GetVarValue)(JNIEnv *env, jobject o, jstring n) { return ls_envvalue(env, n); }

/* ---- processes ---- */
JNIEXPORT jstring JNICALL PR(GetProcessOwner)(JNIEnv *env, jclass c, jstring jpid) {
    char path[64];
    struct stat st;
    const char *pid = (*env)->GetStringUTFChars(env, jpid, NULL);
    snprintf(path, sizeof path, "/proc/%.20s", pid);
    (*env)->ReleaseStringUTFChars(env, jpid, pid);
    if (stat(path, &st) != 0) return ls_str(env, "");
    struct passwd *pw = getpwuid(st.st_uid);
    if (pw) return ls_str(env, pw->pw_name);
    snprintf(path, sizeof path, "%u", (unsigned)st.st_uid);
    return ls_str(env, path);
}
JNIEXPORT jstring JNICALL PR(GetProcessName)(JNIEnv *env, jobject o, jstring p) { return ls_procname(env, p); }
JNIEXPORT jstring JNICALL PR(GetProcessArgs)(JNIEnv *env, jobject o, jstring p) { return ls_procargs(env, p); }
JNIEXPORT jint JNICALL PR(GetProcessPriority)(JNIEnv *env, jobject o, jstring p) { long long v = ls_procfield(env, p, F_PRIORITY); return v < 0 ? 0 : (jint)v; }
JNIEXPORT jint JNICALL PR(GetProcessSize)(JNIEnv *env, jobject o, jstring p) { return ls_procsize(env, p); }
JNIEXPORT jint JNICALL PR(GetProcessState)(JNIEnv *env, jobject o, jstring p) { return (jint)ls_procfield(env, p, F_STATE); }
JNIEXPORT jlong JNICALL PR(GetParentPID)(JNIEnv *env, jobject o, jstring p) { return ls_procfield(env, p, F_PPID); }
JNIEXPORT jlong JNICALL PR(GetUsrSysTime)(JNIEnv *env, jobject o, jstring p) { return ls_proccpu(env, p); }
JNIEXPORT jlong JNICALL PR(GetProcessStart)(JNIEnv *env, jobject o, jstring p) { return ls_procstart(env, p); }
JNIEXPORT jint JNICALL PR(KillProcess)(JNIEnv *env, jobject o, jstring p) { return ls_prockill(env, p); }
/* The process's environment, one NAME=value a line; "null" when it can't be read. */
JNIEXPORT jstring JNICALL PR(GetProcessEnv)(JNIEnv *env, jclass c, jstring jpid) {
    char path[64];
    static char buf[65536];
    const char *pid = (*env)->GetStringUTFChars(env, jpid, NULL);
    snprintf(path, sizeof path, "/proc/%.20s/environ", pid);
    (*env)->ReleaseStringUTFChars(env, jpid, pid);
    int n = ls_read(path, buf, sizeof buf);
    if (n < 0) return ls_str(env, "null");
    for (int i = 0; i < n; i++) if (buf[i] == 0) buf[i] = '\n';
    return ls_str(env, buf);
}
JNIEXPORT jint JNICALL PR(SeteUid)(JNIEnv *env, jclass c, jint uid) { return seteuid((uid_t)uid); }
JNIEXPORT jint JNICALL PR(GeteUid)(JNIEnv *env, jclass c) { return (jint)geteuid(); }
JNIEXPORT jint JNICALL PR(GetpwName)(JNIEnv *env, jclass c, jstring user) {
    const char *u = (*env)->GetStringUTFChars(env, user, NULL);
    struct passwd *pw = getpwnam(u);
    (*env)->ReleaseStringUTFChars(env, user, u);
    return pw ? (jint)pw->pw_uid : -1;
}
JNIEXPORT jstring JNICALL PR(GetOSName)(JNIEnv *env, jobject o) { return ls_osname(env); }

/* ---- Ethernet counters: adapter is an interface name, property a kstat-like name ---- */
JNIEXPORT jlong JNICALL Java_com_sun_wbem_solarisprovider_ether_NetInfo_getKstatInfo(JNIEnv *env, jclass c, jstring jif, jstring jprop) {
    static const char *map[][2] = {
        {"outPack", "tx_packets"}, {"inPack", "rx_packets"}, {"alignErr", "rx_frame_errors"},
        {"fcsErr", "rx_crc_errors"}, {"collisions", "collisions"}, {"sqeErr", "tx_heartbeat_errors"},
        {"rxlateCol", "tx_window_errors"}, {"outErr", "tx_errors"}, {"inErr", "rx_errors"},
        {"outOctets", "tx_bytes"}, {"inOctets", "rx_bytes"}, {"deferTX", "tx_fifo_errors"},
        {"exColl", "tx_aborted_errors"}, {"carrierErr", "tx_carrier_errors"},
        {"toolongErr", "rx_length_errors"}, {"noCanput", "rx_dropped"}, {"noXmtbuf", "tx_dropped"},
        {"multiRcv", "multicast"}, {NULL, NULL}};
    const char *ifn = (*env)->GetStringUTFChars(env, jif, NULL);
    const char *prop = (*env)->GetStringUTFChars(env, jprop, NULL);
    char path[256], buf[64];
    long long v = 0;
    if (strcmp(prop, "speed") == 0) {
        snprintf(path, sizeof path, "/sys/class/net/%.64s/speed", ifn);
        if (ls_read(path, buf, sizeof buf) > 0 && atoll(buf) > 0) v = atoll(buf) * 1000000LL;
    } else {
        for (int i = 0; map[i][0]; i++)
            if (strcmp(prop, map[i][0]) == 0) {
                snprintf(path, sizeof path, "/sys/class/net/%.64s/statistics/%s", ifn, map[i][1]);
                if (ls_read(path, buf, sizeof buf) > 0) v = atoll(buf);
            }
    }
    (*env)->ReleaseStringUTFChars(env, jif, ifn);
    (*env)->ReleaseStringUTFChars(env, jprop, prop);
    return v;
}

/* ---- sound: a Vector of the device name, its configuration and version (/proc/asound) ---- */
JNIEXPORT jobject JNICALL Java_com_sun_wbem_solarisprovider_sound_Solaris_1SoundNative_getSoundDeviceInfo(JNIEnv *env, jclass c) {
    jclass vc = (*env)->FindClass(env, "java/util/Vector");
    jobject v = (*env)->NewObject(env, vc, (*env)->GetMethodID(env, vc, "<init>", "()V"));
    jmethodID add = (*env)->GetMethodID(env, vc, "addElement", "(Ljava/lang/Object;)V");
    char id[256], name[512], ver[256], buf[512];
    if (ls_read("/proc/asound/card0/id", id, sizeof id) <= 0) return v;
    id[strcspn(id, "\n")] = 0;
    name[0] = 0;
    FILE *f = fopen("/proc/asound/cards", "r");
    if (f && fgets(buf, sizeof buf, f)) {
        char *p = strstr(buf, " - ");
        if (p) { p += 3; p[strcspn(p, "\n")] = 0; snprintf(name, sizeof name, "%s,%s", id, p); }
    }
    if (f) fclose(f);
    if (!name[0]) snprintf(name, sizeof name, "%s", id);
    ls_read("/proc/asound/version", ver, sizeof ver);
    ver[strcspn(ver, "\n")] = 0;
    (*env)->CallVoidMethod(env, v, add, ls_str(env, name));
    (*env)->CallVoidMethod(env, v, add, ls_str(env, "/dev/snd/controlC0"));
    (*env)->CallVoidMethod(env, v, add, ls_str(env, ver));
    return v;
}
