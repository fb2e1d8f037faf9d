/* Stand-in, on Linux, for the older providers' native library (libNativeUnix): processes
 * (/proc/<pid>), processors (/proc/stat, /proc/cpuinfo, cpufreq, load average), the environment
 * of the object manager's process, the number of disks (/sys/block, whole disks but loop and ram
 * devices) and the mounted file systems (/proc/self/mounts with statvfs).
 */
#include "include/linuxsys.h"
#include <mntent.h>
#include <sys/statvfs.h>

#define P(n) Java_com_sun_wbem_solarisprovider_Solaris_1Process_##n
#define C(n) Java_com_sun_wbem_solarisprovider_Solaris_1Processor_##n
#define E(n) Java_com_sun_wbem_solarisprovider_Solaris_1Environment_##n

static int num(JNIEnv *env, jstring s) {
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    int n = atoi(c);
    (*env)->ReleaseStringUTFChars(env, s, c);
    return n;
}

JNIEXPORT jstring JNICALL P(GetOSName)(JNIEnv *env, jobject o) { return ls_osname(env); }
JNIEXPORT jlong JNICALL P(GetParentPID)(JNIEnv *env, jobject o, jstring p) { return ls_procfield(env, p, F_PPID); }
JNIEXPORT jstring JNICALL P(GetProcessArgs)(JNIEnv *env, jobject o, jstring p) { return ls_procargs(env, p); }
JNIEXPORT jstring JNICALL P(GetProcessName)(JNIEnv *env, jobject o, jstring p) { return ls_procname(env, p); }
JNIEXPORT jint JNICALL P(GetProcessPriority)(JNIEnv *env, jobject o, jstring p) { long long v = ls_procfield(env, p, F_PRIORITY); return v < 0 ? 0 : (jint)v; }
JNIEXPORT jint JNICALL P(GetProcessSize)(JNIEnv *env, jobject o, jstring p) { return ls_procsize(env, p); }
JNIEXPORT jlong JNICALL P(GetProcessStart)(JNIEnv *env, jobject o, jstring p) { return ls_procstart(env, p); }
JNIEXPORT jint JNICALL P(GetProcessState)(JNIEnv *env, jobject o, jstring p) { return (jint)ls_procfield(env, p, F_STATE); }
JNIEXPORT jlong JNICALL P(GetUsrSysTime)(JNIEnv *env, jobject o, jstring p) { return ls_proccpu(env, p); }
JNIEXPORT jint JNICALL P(KillProcess)(JNIEnv *env, jobject o, jstring p) { return ls_prockill(env, p); }

JNIEXPORT jint JNICALL C(GetCurrentCPUSpeed)(JNIEnv *env, jobject o, jstring n) { return ls_cpumhz(num(env, n)); }
JNIEXPORT jint JNICALL C(GetCPUCount)(JNIEnv *env, jobject o) { return ls_cpucount(); }
JNIEXPORT jint JNICALL C(GetCPUStatus)(JNIEnv *env, jobject o, jstring n) { return ls_cpustatus(num(env, n)); }
JNIEXPORT jint JNICALL C(GetCPULoad)(JNIEnv *env, jobject o) { return ls_cpuload(); }

JNIEXPORT jstring JNICALL E(GetEnv)(JNIEnv *env, jobject o) { return ls_envnames(env); }
JNIEXPORT jstring JNICALL E(GetVarValue)(JNIEnv *env, jobject o, jstring n) { return ls_envvalue(env, n); }

JNIEXPORT jint JNICALL Java_com_sun_wbem_solarisprovider_Solaris_1DiskDrive_GetDiskCount(JNIEnv *env, jobject o) {
    int n = 0;
    DIR *d = opendir("/sys/block");
    struct dirent *e;
    while (d && (e = readdir(d)) != NULL) {
        if (e->d_name[0] == '.' || strncmp(e->d_name, "loop", 4) == 0 || strncmp(e->d_name, "ram", 3) == 0) continue;
        n++;
    }
    if (d) closedir(d);
    return n;
}

/* A Vector of Solaris_FileSystem_Data, one per mounted file system. */
JNIEXPORT jobject JNICALL Java_com_sun_wbem_solarisprovider_Solaris_1FileSystem_1Native_loadMnttabData(JNIEnv *env, jclass c) {
    jclass vc = (*env)->FindClass(env, "java/util/Vector");
    jobject v = (*env)->NewObject(env, vc, (*env)->GetMethodID(env, vc, "<init>", "()V"));
    jmethodID add = (*env)->GetMethodID(env, vc, "addElement", "(Ljava/lang/Object;)V");
    jclass dc = (*env)->FindClass(env, "com/sun/wbem/solarisprovider/Solaris_FileSystem_Data");
    if (!dc) return v;
    jmethodID init = (*env)->GetMethodID(env, dc, "<init>", "(Ljava/lang/String;)V");
    FILE *f = setmntent("/proc/self/mounts", "r");
    struct mntent *m;
    while (f && (m = getmntent(f)) != NULL) {
        struct statvfs s;
        if (statvfs(m->mnt_dir, &s) != 0) continue;
        jobject d = (*env)->NewObject(env, dc, init, ls_str(env, m->mnt_dir));
        (*env)->SetObjectField(env, d, (*env)->GetFieldID(env, dc, "device", "Ljava/lang/String;"), ls_str(env, m->mnt_fsname));
        (*env)->SetObjectField(env, d, (*env)->GetFieldID(env, dc, "fileSystemType", "Ljava/lang/String;"), ls_str(env, m->mnt_type));
        (*env)->SetLongField(env, d, (*env)->GetFieldID(env, dc, "blockSize", "J"), (jlong)s.f_bsize);
        (*env)->SetLongField(env, d, (*env)->GetFieldID(env, dc, "fileSystemSize", "J"), (jlong)s.f_blocks * s.f_frsize);
        (*env)->SetLongField(env, d, (*env)->GetFieldID(env, dc, "availableSpace", "J"), (jlong)s.f_bavail * s.f_frsize);
        (*env)->SetBooleanField(env, d, (*env)->GetFieldID(env, dc, "readOnly", "Z"), (s.f_flag & ST_RDONLY) ? JNI_TRUE : JNI_FALSE);
        (*env)->SetIntField(env, d, (*env)->GetFieldID(env, dc, "maxFileNameLength", "I"), (jint)s.f_namemax);
        (*env)->SetIntField(env, d, (*env)->GetFieldID(env, dc, "clusterSize", "I"), (jint)s.f_frsize);
        (*env)->CallVoidMethod(env, v, add, d);
        (*env)->DeleteLocalRef(env, d);
    }
    if (f) endmntent(f);
    return v;
}
