/* Shared by the fsmgr and solprov JNI stand-ins: the mounted file systems of this system
 * (/proc/self/mounts and statvfs(3)) as the Solaris_FileSystem_Data objects the providers read.
 * Linux's own disk file systems play the part of ufs, iso9660 that of hsfs. */
#include <jni.h>
#include <mntent.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/statvfs.h>
#include <sys/stat.h>
#include <limits.h>

static const char *solaris_fstype(const char *t) {
    if (!strcmp(t, "ext2") || !strcmp(t, "ext3") || !strcmp(t, "ext4")) return "ufs";
    if (!strcmp(t, "iso9660")) return "hsfs";
    if (!strcmp(t, "nfs4")) return "nfs";
    return t;
}

static void set_str(JNIEnv *env, jclass c, jobject o, const char *f, const char *v) {
    jfieldID id = (*env)->GetFieldID(env, c, f, "Ljava/lang/String;");
    if (id) (*env)->SetObjectField(env, o, id, (*env)->NewStringUTF(env, v));
}

static void set_long(JNIEnv *env, jclass c, jobject o, const char *f, jlong v) {
    jfieldID id = (*env)->GetFieldID(env, c, f, "J");
    if (id) (*env)->SetLongField(env, o, id, v);
}

static void set_int(JNIEnv *env, jclass c, jobject o, const char *f, jint v) {
    jfieldID id = (*env)->GetFieldID(env, c, f, "I");
    if (id) (*env)->SetIntField(env, o, id, v);
}

/* A Vector of dataClass objects, one per mounted file system. */
static jobject mounts_vector(JNIEnv *env, const char *dataClass) {
    jclass vc = (*env)->FindClass(env, "java/util/Vector");
    jobject vec = (*env)->NewObject(env, vc, (*env)->GetMethodID(env, vc, "<init>", "()V"));
    jmethodID add = (*env)->GetMethodID(env, vc, "addElement", "(Ljava/lang/Object;)V");
    jclass dc = (*env)->FindClass(env, dataClass);
    if (!dc) return NULL;
    jmethodID ctor = (*env)->GetMethodID(env, dc, "<init>", "(Ljava/lang/String;)V");
    FILE *f = setmntent("/proc/self/mounts", "r");
    struct mntent *m;
    while (f && (m = getmntent(f)) != NULL) {
        struct statvfs sv;
        jobject d = (*env)->NewObject(env, dc, ctor, (*env)->NewStringUTF(env, m->mnt_dir));
        set_str(env, dc, d, "device", m->mnt_fsname);
        set_str(env, dc, d, "fileSystemType", solaris_fstype(m->mnt_type));
        set_str(env, dc, d, "mountOptions", m->mnt_opts);
        if (statvfs(m->mnt_dir, &sv) == 0) {
            set_long(env, dc, d, "blockSize", (jlong) sv.f_bsize);
            set_long(env, dc, d, "fileSystemSize", (jlong) sv.f_blocks * sv.f_frsize);
            set_long(env, dc, d, "availableSpace", (jlong) sv.f_bavail * sv.f_frsize);
            set_long(env, dc, d, "usedSpace", (jlong) (sv.f_blocks - sv.f_bfree) * sv.f_frsize);
            set_int(env, dc, d, "maxFileNameLength", (jint) sv.f_namemax);
            set_int(env, dc, d, "clusterSize", (jint) sv.f_frsize);
            jfieldID ro = (*env)->GetFieldID(env, dc, "readOnly", "Z");
            if (ro) (*env)->SetBooleanField(env, d, ro, (sv.f_flag & ST_RDONLY) ? JNI_TRUE : JNI_FALSE);
        }
        (*env)->CallVoidMethod(env, vec, add, d);
        (*env)->DeleteLocalRef(env, d);
    }
    if (f) endmntent(f);
    return vec;
}

/* The mount entry holding path: the longest mount point that is a prefix of it. */
static int mount_of(const char *path, char *dir, char *type, size_t n) {
    char real[PATH_MAX];
    if (!realpath(path, real)) return 0;
    FILE *f = setmntent("/proc/self/mounts", "r");
    struct mntent *m;
    size_t best = 0;
    int found = 0;
    while (f && (m = getmntent(f)) != NULL) {
        size_t l = strlen(m->mnt_dir);
        int prefix = !strncmp(real, m->mnt_dir, l) && (real[l] == '/' || real[l] == 0 || l == 1);
        if (prefix && l >= best) {
            best = l;
            snprintf(dir, n, "%s", m->mnt_dir);
            snprintf(type, n, "%s", solaris_fstype(m->mnt_type));
            found = 1;
        }
    }
    if (f) endmntent(f);
    return found;
}
