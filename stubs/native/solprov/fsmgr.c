/* Part of the stand-in for the Solaris provider library (solprov) on Linux: the natives of the file
 * system, data file and disk providers:
 *  - filesystem.Solaris_FileSystem_Native: the mounted file systems (/proc/self/mounts, statvfs);
 *  - fsmgr.files.FileNative: the file system type, file system and last access of a file;
 *  - diskdrive.SolarisDisksNative: the disks, which are this system's loop devices with a
 *    backing file (/sys/block/loopN), named c0tNd0, with the slices read from their images.
 * A disk image holds an fdisk table (MBR) and, one sector into its Solaris partition (id 191 or 130,
 * or the whole disk when there is none), the stand-in's label: a sector starting "VTOC <volume
 * name>\n" followed by lines "slice tag flag first-sector sector-count" (first sector relative
 * to the Solaris partition), as stubs/fsmgr/solcmd's fdisk and fmthard write them.
 */
#include "../fsmgr_mounts.h"
#include <dirent.h>
#include <fcntl.h>
#include <unistd.h>
#include <stdint.h>

#define HEADS 16
#define SECTORS 63

JNIEXPORT jobject JNICALL
Java_com_sun_wbem_solarisprovider_filesystem_Solaris_1FileSystem_1Native_loadMnttabData(
        JNIEnv *env, jclass c) {
    return mounts_vector(env, "com/sun/wbem/solarisprovider/filesystem/Solaris_FileSystem_Data");
}

JNIEXPORT jstring JNICALL
Java_com_sun_wbem_solarisprovider_fsmgr_files_FileNative_getFSType(JNIEnv *env, jclass c,
        jstring path) {
    char dir[PATH_MAX], type[PATH_MAX];
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    int ok = mount_of(p, dir, type, sizeof dir);
    (*env)->ReleaseStringUTFChars(env, path, p);
    return ok ? (*env)->NewStringUTF(env, type) : NULL;
}

JNIEXPORT jstring JNICALL
Java_com_sun_wbem_solarisprovider_fsmgr_files_FileNative_getFileSys(JNIEnv *env, jclass c,
        jstring path) {
    char dir[PATH_MAX], type[PATH_MAX];
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    int ok = mount_of(p, dir, type, sizeof dir);
    (*env)->ReleaseStringUTFChars(env, path, p);
    return ok ? (*env)->NewStringUTF(env, dir) : NULL;
}

JNIEXPORT jlong JNICALL
Java_com_sun_wbem_solarisprovider_fsmgr_files_FileNative_getLastAccess(JNIEnv *env, jclass c,
        jstring path) {
    struct stat st;
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    int rc = stat(p, &st);
    (*env)->ReleaseStringUTFChars(env, path, p);
    return rc == 0 ? (jlong) st.st_atim.tv_sec * 1000 + st.st_atim.tv_nsec / 1000000 : -1;
}

static long read_long(const char *path) {
    FILE *f = fopen(path, "r");
    long v = -1;
    if (f) {
        if (fscanf(f, "%ld", &v) != 1) v = -1;
        fclose(f);
    }
    return v;
}

static jobject new_slice(JNIEnv *env, jclass sc, jmethodID sctor, int s, int tag, int flag,
                         long start, long count) {
    long cyl = HEADS * SECTORS;
    return (*env)->NewObject(env, sc, sctor, (jshort) s, (jshort) tag, (jshort) flag,
                             (jint) (start / cyl), (jint) ((start + count - 1) / cyl),
                             (jint) (count / cyl), (jint) count);
}

JNIEXPORT jobject JNICALL
Java_com_sun_wbem_solarisprovider_diskdrive_SolarisDisksNative_enumDisks(JNIEnv *env,
        jclass c, jstring diskClass, jstring sliceClass, jint flags) {
    const char *dn = (*env)->GetStringUTFChars(env, diskClass, NULL);
    const char *sn = (*env)->GetStringUTFChars(env, sliceClass, NULL);
    jclass dc = (*env)->FindClass(env, dn);
    jclass sc = (*env)->FindClass(env, sn);
    (*env)->ReleaseStringUTFChars(env, diskClass, dn);
    (*env)->ReleaseStringUTFChars(env, sliceClass, sn);
    if (!dc || !sc) return NULL;
    jmethodID dctor = (*env)->GetMethodID(env, dc, "<init>",
        "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;IIILjava/util/Vector;)V");
    jmethodID sctor = (*env)->GetMethodID(env, sc, "<init>", "(SSSIIII)V");
    jclass vc = (*env)->FindClass(env, "java/util/Vector");
    jmethodID vctor = (*env)->GetMethodID(env, vc, "<init>", "()V");
    jmethodID add = (*env)->GetMethodID(env, vc, "addElement", "(Ljava/lang/Object;)V");
    jobject disks = (*env)->NewObject(env, vc, vctor);

    DIR *d = opendir("/sys/block");
    struct dirent *e;
    while (d && (e = readdir(d)) != NULL) {
        int n;
        char path[PATH_MAX], dev[64], name[64];
        if (sscanf(e->d_name, "loop%d", &n) != 1) continue;
        snprintf(path, sizeof path, "/sys/block/%s/loop/backing_file", e->d_name);
        if (access(path, R_OK) != 0) continue;
        snprintf(path, sizeof path, "/sys/block/%s/size", e->d_name);
        long total = read_long(path);
        snprintf(dev, sizeof dev, "/dev/%s", e->d_name);
        snprintf(name, sizeof name, "c0t%dd0", n);
        int fd = open(dev, O_RDONLY);
        if (fd < 0 || total <= 0) { if (fd >= 0) close(fd); continue; }
        unsigned char mbr[512];
        char label[513];
        long base = 0, span = total;
        int fdisk = 0;
        memset(label, 0, sizeof label);
        if (pread(fd, mbr, 512, 0) == 512 && mbr[510] == 0x55 && mbr[511] == 0xaa) {
            for (int i = 0; i < 4; i++) {
                unsigned char *p = mbr + 446 + 16 * i;
                uint32_t rs = p[8] | p[9] << 8 | p[10] << 16 | (uint32_t) p[11] << 24;
                uint32_t ns = p[12] | p[13] << 8 | p[14] << 16 | (uint32_t) p[15] << 24;
                if (p[4] != 0) fdisk = 1;
                if (p[4] == 191 || p[4] == 130) { base = rs; span = ns; }
            }
        }
        jobject slices = (*env)->NewObject(env, vc, vctor);
        char volname[16] = "";
        /* a label has its eight slices, the unused ones empty; an unlabeled disk uses its backup */
        long sl[8][4] = {{0}};
        sl[2][0] = 5; sl[2][1] = 1; sl[2][3] = span;
        if (pread(fd, label, 512, (base + 1) * 512) == 512 && !strncmp(label, "VTOC", 4)) {
            char *line = strtok(label, "\n");
            sscanf(line, "VTOC %15s", volname);
            memset(sl, 0, sizeof sl);
            while ((line = strtok(NULL, "\n")) != NULL) {
                int s, tag;
                unsigned int flag;
                long start, count;
                if (sscanf(line, "%d %d %x %ld %ld", &s, &tag, &flag, &start, &count) == 5
                    && s >= 0 && s < 8) {
                    sl[s][0] = tag; sl[s][1] = flag; sl[s][2] = start; sl[s][3] = count;
                }
            }
        }
        for (int s = 0; s < 8; s++) {
            jobject o = new_slice(env, sc, sctor, s, sl[s][0], sl[s][1], sl[s][2], sl[s][3]);
            (*env)->CallVoidMethod(env, slices, add, o);
            (*env)->DeleteLocalRef(env, o);
        }
        close(fd);
        jobject disk = (*env)->NewObject(env, dc, dctor, (*env)->NewStringUTF(env, name),
            (*env)->NewStringUTF(env, "Fixed"), (*env)->NewStringUTF(env, volname),
            (jint) (span / (HEADS * SECTORS)), (jint) HEADS, (jint) SECTORS, slices);
        jfieldID f;
        if ((f = (*env)->GetFieldID(env, dc, "bX86", "Z")) != NULL)
            (*env)->SetBooleanField(env, disk, f, JNI_TRUE);
        if ((f = (*env)->GetFieldID(env, dc, "fdiskRequired", "Z")) != NULL)
            (*env)->SetBooleanField(env, disk, f, JNI_TRUE);
        if ((f = (*env)->GetFieldID(env, dc, "fdiskPresent", "Z")) != NULL)
            (*env)->SetBooleanField(env, disk, f, fdisk ? JNI_TRUE : JNI_FALSE);
        if ((f = (*env)->GetFieldID(env, dc, "physicalCylinders", "I")) != NULL)
            (*env)->SetIntField(env, disk, f, (jint) (total / (HEADS * SECTORS)));
        if ((f = (*env)->GetFieldID(env, dc, "actualCylinders", "I")) != NULL)
            (*env)->SetIntField(env, disk, f, (jint) (span / (HEADS * SECTORS)));
        if ((f = (*env)->GetFieldID(env, dc, "bytesPerCylinder", "I")) != NULL)
            (*env)->SetIntField(env, disk, f, (jint) (HEADS * SECTORS * 512));
        (*env)->CallVoidMethod(env, disks, add, disk);
        (*env)->DeleteLocalRef(env, disk);
    }
    if (d) closedir(d);
    return disks;
}
