/* Stand-in for the file system manager's native library (fsmgr), behind
 * com.sun.wbem.solarisprovider.fsmgr.common.Solaris_FileSystem_Native, over Linux's
 * /proc/self/mounts and statvfs(3). */
#include "fsmgr_mounts.h"

JNIEXPORT jobject JNICALL
Java_com_sun_wbem_solarisprovider_fsmgr_common_Solaris_1FileSystem_1Native_loadMnttabData(
        JNIEnv *env, jclass c) {
    return mounts_vector(env, "com/sun/wbem/solarisprovider/fsmgr/common/Solaris_FileSystem_Data");
}

JNIEXPORT jstring JNICALL
Java_com_sun_wbem_solarisprovider_fsmgr_common_Solaris_1FileSystem_1Native_getFSType(
        JNIEnv *env, jclass c, jstring path) {
    char dir[PATH_MAX], type[PATH_MAX];
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    int ok = mount_of(p, dir, type, sizeof dir);
    (*env)->ReleaseStringUTFChars(env, path, p);
    return ok ? (*env)->NewStringUTF(env, type) : NULL;
}
