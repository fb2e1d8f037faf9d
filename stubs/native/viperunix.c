/* Stand-in for the native Unix utility library behind
 * com.sun.management.viperimpl.util.UnixFileUtilities (loaded by UnixUtilities) on Linux:
 * mkdir(2) with the given mode. */
#include <jni.h>
#include <sys/stat.h>

JNIEXPORT jint JNICALL Java_com_sun_management_viperimpl_util_UnixFileUtilities_sys_1mkdir(
        JNIEnv *env, jclass c, jstring path, jint mode) {
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    int rc = mkdir(p, (mode_t) mode);
    (*env)->ReleaseStringUTFChars(env, path, p);
    return rc;
}
