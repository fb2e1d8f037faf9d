/*
 * Stand-in for libProdRegWrapper, the JNI wrapper of the system's product registry library
 * (libwsreg) behind com.sun.wbem.prodreg.ProdRegAPI's n_ natives. Each native the browser and the
 * registry tries use is forwarded to the static method of the same name (without "n_") of the
 * Java stand-in wsreg.WsregStore, which keeps the registry in a file under the alternate root.
 */
#include <jni.h>

#define RC "Lcom/sun/wbem/prodreg/RegistryComponent;"

static jclass store(JNIEnv *env) {
    return (*env)->FindClass(env, "wsreg/WsregStore");
}

static jmethodID method(JNIEnv *env, const char *name, const char *sig) {
    return (*env)->GetStaticMethodID(env, store(env), name, sig);
}

JNIEXPORT void JNICALL Java_com_sun_wbem_prodreg_ProdRegAPI_n_1setAlternateRoot(
    JNIEnv *env, jobject self, jstring root) {
    (*env)->CallStaticVoidMethod(env, store(env),
        method(env, "setAlternateRoot", "(Ljava/lang/String;)V"), root);
}

JNIEXPORT jobjectArray JNICALL Java_com_sun_wbem_prodreg_ProdRegAPI_n_1getAll(
    JNIEnv *env, jobject self) {
    return (*env)->CallStaticObjectMethod(env, store(env),
        method(env, "getAll", "()[" RC));
}

JNIEXPORT jobject JNICALL Java_com_sun_wbem_prodreg_ProdRegAPI_n_1get(
    JNIEnv *env, jobject self, jobject query) {
    return (*env)->CallStaticObjectMethod(env, store(env),
        method(env, "get", "(Lcom/sun/wbem/prodreg/RegistryQuery;)" RC), query);
}

JNIEXPORT jobject JNICALL Java_com_sun_wbem_prodreg_ProdRegAPI_n_1getParent(
    JNIEnv *env, jobject self, jobject rc) {
    return (*env)->CallStaticObjectMethod(env, store(env),
        method(env, "getParent", "(" RC ")" RC), rc);
}

#define RELATED(name) \
JNIEXPORT jobjectArray JNICALL Java_com_sun_wbem_prodreg_ProdRegAPI_n_1##name( \
    JNIEnv *env, jobject self, jobject rc) { \
    return (*env)->CallStaticObjectMethod(env, store(env), \
        method(env, #name, "(" RC ")[" RC), rc); \
}
RELATED(getChildComponents)
RELATED(getRequiredComponents)
RELATED(getDependentComponents)

#define CHANGE(name) \
JNIEXPORT jint JNICALL Java_com_sun_wbem_prodreg_ProdRegAPI_n_1##name( \
    JNIEnv *env, jobject self, jobject rc) { \
    return (*env)->CallStaticIntMethod(env, store(env), method(env, #name, "(" RC ")I"), rc); \
}
CHANGE(register)
CHANGE(unregister)

#define PAIR(name) \
JNIEXPORT jint JNICALL Java_com_sun_wbem_prodreg_ProdRegAPI_n_1##name( \
    JNIEnv *env, jobject self, jobject rc1, jobject rc2) { \
    return (*env)->CallStaticIntMethod(env, store(env), \
        method(env, #name, "(" RC RC ")I"), rc1, rc2); \
}
PAIR(addChildComponent)
PAIR(removeChildComponent)
PAIR(addRequiredComponent)
PAIR(removeRequiredComponent)
PAIR(addDependentComponent)
PAIR(removeDependentComponent)
PAIR(componentsEqual)

JNIEXPORT void JNICALL Java_com_sun_wbem_prodreg_ProdRegAPI_n_1setParent(
    JNIEnv *env, jobject self, jobject rc, jobject parent) {
    (*env)->CallStaticVoidMethod(env, store(env),
        method(env, "setParent", "(" RC RC ")V"), rc, parent);
}
