/* Stand-in, on Linux, for the OS server part of the system providers' native library
 * (libsolprov): each native of OsServerNative is forwarded to the static method of the Java
 * stand-in solprov.OsServer named after it, which keeps OS services and diskless clients in
 * /export and reports through the provider's OsServerLog.
 */
#include <jni.h>

#define OSS(name) Java_com_sun_wbem_solarisprovider_osserver_OsServerNative_##name

static jmethodID method(JNIEnv *env, jclass *c, const char *name, const char *sig) {
    *c = (*env)->FindClass(env, "solprov/OsServer");
    return *c ? (*env)->GetStaticMethodID(env, *c, name, sig) : NULL;
}

#define CALL(native, name) \
JNIEXPORT jint JNICALL OSS(native)(JNIEnv *env, jclass self, jobject o, jobject log) { \
    jclass c; \
    jmethodID m = method(env, &c, name, "(Ljava/lang/Object;Ljava/lang/Object;)I"); \
    return m ? (*env)->CallStaticIntMethod(env, c, m, o, log) : -1; \
}
CALL(dc_1add_1native, "dcAdd")
CALL(dc_1delete_1native, "dcDelete")
CALL(oss_1add_1native, "ossAdd")
CALL(oss_1delete_1native, "ossDelete")
CALL(oss_1list_1native, "ossList")

JNIEXPORT jstring JNICALL OSS(dc_1get_1best_1net_1if_1native)(JNIEnv *env, jclass self,
    jstring ip, jstring mask, jstring mac, jobject log) {
    jclass c;
    jmethodID m = method(env, &c, "bestNetIf",
        "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/Object;)Ljava/lang/String;");
    return m ? (*env)->CallStaticObjectMethod(env, c, m, ip, mask, mac, log) : NULL;
}
