/* Stand-in for the native library of the user manager's security service
 * (com.sun.admin.usermgr.server.SecurityServiceJNI) on Linux: each native goes to the static
 * method of the stand-in Java class privileges.PrivilegeNames that does its work (this system's
 * privileges read from a file, privilege strings checked and written). */
#include <jni.h>

static jclass names(JNIEnv *env) {
    return (*env)->FindClass(env, "privileges/PrivilegeNames");
}

JNIEXPORT jobject JNICALL Java_com_sun_admin_usermgr_server_SecurityServiceJNI_nativeGetAllPrivileges(
        JNIEnv *env, jobject self) {
    jclass c = names(env);
    if (c == NULL)
        return NULL;
    jmethodID m = (*env)->GetStaticMethodID(env, c, "all", "()Ljava/util/Vector;");
    return (m == NULL) ? NULL : (*env)->CallStaticObjectMethod(env, c, m);
}

JNIEXPORT jstring JNICALL Java_com_sun_admin_usermgr_server_SecurityServiceJNI_nativeValidatePrivilegeString(
        JNIEnv *env, jobject self, jstring info, jstring sep) {
    jclass c = names(env);
    if (c == NULL)
        return NULL;
    jmethodID m = (*env)->GetStaticMethodID(env, c, "validate",
        "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    return (m == NULL) ? NULL : (jstring) (*env)->CallStaticObjectMethod(env, c, m, info, sep);
}

JNIEXPORT jstring JNICALL Java_com_sun_admin_usermgr_server_SecurityServiceJNI_nativeFormatPrivilegeString(
        JNIEnv *env, jobject self, jstring info, jstring sep, jint align) {
    jclass c = names(env);
    if (c == NULL)
        return NULL;
    jmethodID m = (*env)->GetStaticMethodID(env, c, "format",
        "(Ljava/lang/String;Ljava/lang/String;I)Ljava/lang/String;");
    return (m == NULL) ? NULL : (jstring) (*env)->CallStaticObjectMethod(env, c, m, info, sep, align);
}
