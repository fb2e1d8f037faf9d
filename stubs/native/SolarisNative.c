/* Stand-in for libSolarisNative, the native side of the JNI provider adapter
 * (com.sun.wbem.cimom.adapters.provider.jni.SolarisNative), which reaches native C providers
 * over doors. Here each native forwards to the Java class NativeProviderCalls (stubs), which
 * calls back callProvider: dlopen the provider library and call its entry
 *   int cim_provider(const char *op, const char *cls, const char *request, char **reply)
 * (reply malloc'ed by the provider, freed here).
 * LIBS: -ldl
 */
#include <jni.h>
#include <dlfcn.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define SN(name) Java_com_sun_wbem_cimom_adapters_provider_jni_SolarisNative_##name
#define BRIDGE "com/sun/wbem/cimom/adapters/provider/jni/NativeProviderCalls"

typedef int (*provider_fn)(const char *, const char *, const char *, char **);

static jclass bridge(JNIEnv *env) {
    return (*env)->FindClass(env, BRIDGE);
}

/* NativeProviderCalls.call(op, ctx, lib, args) */
static void forward(JNIEnv *env, const char *op, jobject ctx, jstring lib, int n, jobject *a) {
    jclass b = bridge(env);
    jclass oc = (*env)->FindClass(env, "java/lang/Object");
    jobjectArray args = (*env)->NewObjectArray(env, n, oc, NULL);
    jmethodID m;
    int i;
    for (i = 0; i < n; i++) (*env)->SetObjectArrayElement(env, args, i, a[i]);
    m = (*env)->GetStaticMethodID(env, b, "call",
        "(Ljava/lang/String;Ljava/lang/Object;Ljava/lang/String;[Ljava/lang/Object;)V");
    (*env)->CallStaticVoidMethod(env, b, m, (*env)->NewStringUTF(env, op), ctx, lib, args);
}

static jobject boxed(JNIEnv *env, jboolean v) {
    jclass c = (*env)->FindClass(env, "java/lang/Boolean");
    return (*env)->CallStaticObjectMethod(env, c,
        (*env)->GetStaticMethodID(env, c, "valueOf", "(Z)Ljava/lang/Boolean;"), v);
}

#define FWD(op, ...) do { jobject a[] = { __VA_ARGS__ }; \
    forward(env, op, ctx, lib, sizeof a / sizeof a[0], a); } while (0)

JNIEXPORT void JNICALL SN(initNative)(JNIEnv *env, jobject self, jobject handle) {
    jclass b = bridge(env);
    (*env)->CallStaticVoidMethod(env, b, (*env)->GetStaticMethodID(env, b, "init",
        "(Ljavax/wbem/client/ProviderCIMOMHandle;)V"), handle);
}

JNIEXPORT void JNICALL SN(createInstance)(JNIEnv *env, jobject s, jobject ctx, jstring lib, jobject op, jobject ci) { FWD("createInstance", op, ci); }
JNIEXPORT void JNICALL SN(deleteInstance)(JNIEnv *env, jobject s, jobject ctx, jstring lib, jobject op) { FWD("deleteInstance", op); }
JNIEXPORT void JNICALL SN(enumInstanceNames)(JNIEnv *env, jobject s, jobject ctx, jstring lib, jobject op) { FWD("enumInstanceNames", op); }
JNIEXPORT void JNICALL SN(enumInstances)(JNIEnv *env, jobject s, jobject ctx, jstring lib, jobject op) { FWD("enumInstances", op); }
JNIEXPORT void JNICALL SN(getInstance)(JNIEnv *env, jobject s, jobject ctx, jstring lib, jobject op) { FWD("getInstance", op); }
JNIEXPORT void JNICALL SN(getProperty)(JNIEnv *env, jobject s, jobject ctx, jstring lib, jobject op, jstring name) { FWD("getProperty", op, NULL, NULL, name); }
JNIEXPORT void JNICALL SN(setInstance)(JNIEnv *env, jobject s, jobject ctx, jstring lib, jobject op, jobject ci, jobjectArray pl) { FWD("setInstance", op, ci, pl); }
JNIEXPORT void JNICALL SN(setProperty)(JNIEnv *env, jobject s, jobject ctx, jstring lib, jobject op, jstring name, jobject cv) { FWD("setProperty", op, name, cv); }
JNIEXPORT void JNICALL SN(invokeMethod)(JNIEnv *env, jobject s, jobject ctx, jstring lib, jobject op, jstring name, jobjectArray in) { FWD("invokeMethod", op, name, in); }
JNIEXPORT void JNICALL SN(execQuery)(JNIEnv *env, jobject s, jobject ctx, jstring lib, jobject op, jstring sel, jstring from, jstring where, jstring ql) { FWD("execQuery", op, sel, from, NULL, where, ql); }
JNIEXPORT void JNICALL SN(activateFilter)(JNIEnv *env, jobject s, jobject ctx, jstring lib, jstring filter, jstring type, jobject op, jboolean first) { FWD("activateFilter", filter, type, op, boxed(env, first)); }
JNIEXPORT void JNICALL SN(deActivateFilter)(JNIEnv *env, jobject s, jobject ctx, jstring lib, jstring filter, jstring type, jobject op, jboolean last) { FWD("deActivateFilter", filter, type, op, boxed(env, last)); }
JNIEXPORT void JNICALL SN(authorizeFilter)(JNIEnv *env, jobject s, jobject ctx, jstring lib, jstring filter, jstring type, jobject op, jstring owner) { FWD("authorizeFilter", filter, type, op, owner); }
JNIEXPORT void JNICALL SN(mustPoll)(JNIEnv *env, jobject s, jobject ctx, jstring lib, jstring filter, jstring type, jobject op) { FWD("mustPoll", filter, type, op); }
JNIEXPORT void JNICALL SN(associatorNames)(JNIEnv *env, jobject s, jobject ctx, jstring lib, jobject assoc, jobject op, jstring rc, jstring role, jstring rrole) { FWD("associatorNames", assoc, rc, role, rrole, op); }
JNIEXPORT void JNICALL SN(associators)(JNIEnv *env, jobject s, jobject ctx, jstring lib, jobject assoc, jobject op, jstring rc, jstring role, jstring rrole) { FWD("associators", assoc, rc, role, rrole, op); }
JNIEXPORT void JNICALL SN(referenceNames)(JNIEnv *env, jobject s, jobject ctx, jstring lib, jobject assoc, jobject op, jstring role) { FWD("referenceNames", assoc, role, op); }
JNIEXPORT void JNICALL SN(references)(JNIEnv *env, jobject s, jobject ctx, jstring lib, jobject assoc, jobject op, jstring role) { FWD("references", assoc, role, op); }

JNIEXPORT void JNICALL SN(shutdownProvider)(JNIEnv *env, jobject self, jstring cls) {
    jclass b = bridge(env);
    (*env)->CallStaticVoidMethod(env, b, (*env)->GetStaticMethodID(env, b, "shutdownProvider",
        "(Ljava/lang/String;)V"), cls);
}

JNIEXPORT jboolean JNICALL SN(isDoorRunning)(JNIEnv *env, jobject self, jstring cls) {
    jclass b = bridge(env);
    return (*env)->CallStaticBooleanMethod(env, b, (*env)->GetStaticMethodID(env, b,
        "isDoorRunning", "(Ljava/lang/String;)Z"), cls);
}

JNIEXPORT jint JNICALL SN(getProviderFlags)(JNIEnv *env, jobject self, jstring cls, jstring lib) {
    jclass b = bridge(env);
    return (*env)->CallStaticIntMethod(env, b, (*env)->GetStaticMethodID(env, b,
        "getProviderFlags", "(Ljava/lang/String;Ljava/lang/String;)I"), cls, lib);
}

/* { return code, reply } of the provider library's cim_provider */
JNIEXPORT jobjectArray JNICALL
Java_com_sun_wbem_cimom_adapters_provider_jni_NativeProviderCalls_callProvider(JNIEnv *env,
    jclass c, jstring path, jstring op, jstring cls, jstring request) {
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    const char *o = (*env)->GetStringUTFChars(env, op, NULL);
    const char *k = (*env)->GetStringUTFChars(env, cls, NULL);
    const char *r = (*env)->GetStringUTFChars(env, request, NULL);
    char code[16], *reply = NULL;
    int rc = -1;
    void *h = dlopen(p, RTLD_NOW);   /* kept open: the provider stays loaded */
    provider_fn fn = h ? (provider_fn) dlsym(h, "cim_provider") : NULL;
    jobjectArray out;
    if (fn) {
        rc = fn(o, k, r, &reply);
    } else {
        reply = strdup("CIM_ERR_FAILED");
    }
    snprintf(code, sizeof code, "%d", rc);
    out = (*env)->NewObjectArray(env, 2, (*env)->FindClass(env, "java/lang/String"), NULL);
    (*env)->SetObjectArrayElement(env, out, 0, (*env)->NewStringUTF(env, code));
    (*env)->SetObjectArrayElement(env, out, 1, (*env)->NewStringUTF(env, reply ? reply : ""));
    free(reply);
    (*env)->ReleaseStringUTFChars(env, path, p);
    (*env)->ReleaseStringUTFChars(env, op, o);
    (*env)->ReleaseStringUTFChars(env, cls, k);
    (*env)->ReleaseStringUTFChars(env, request, r);
    return out;
}
