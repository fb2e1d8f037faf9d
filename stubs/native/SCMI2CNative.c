/* JNI stand-in for the I2C smart card reader driver behind
   com.sun.opencard.terminal.scm.SCMI2c.SCMI2CNative: each native is forwarded to the static
   method of the same name of opencard.sim.SimI2CDevice (a simulated reader and card); its
   exceptions reach the caller unchanged. */
#include <jni.h>

static jclass device(JNIEnv *env)
{
    return (*env)->FindClass(env, "opencard/sim/SimI2CDevice");
}

JNIEXPORT jint JNICALL Java_com_sun_opencard_terminal_scm_SCMI2c_SCMI2CNative_nativeOpen(JNIEnv *env, jclass cls, jstring a)
{
    jclass k = device(env);
    jmethodID m = k == NULL ? NULL : (*env)->GetStaticMethodID(env, k, "nativeOpen", "(Ljava/lang/String;)I");
    return m == NULL ? 0 : (*env)->CallStaticIntMethod(env, k, m, a);
}

JNIEXPORT jint JNICALL Java_com_sun_opencard_terminal_scm_SCMI2c_SCMI2CNative_nativeClose(JNIEnv *env, jclass cls, jint a)
{
    jclass k = device(env);
    jmethodID m = k == NULL ? NULL : (*env)->GetStaticMethodID(env, k, "nativeClose", "(I)I");
    return m == NULL ? 0 : (*env)->CallStaticIntMethod(env, k, m, a);
}

JNIEXPORT void JNICALL Java_com_sun_opencard_terminal_scm_SCMI2c_SCMI2CNative_nativeCardPowerManagement(JNIEnv *env, jclass cls, jint a, jint b)
{
    jclass k = device(env);
    jmethodID m = k == NULL ? NULL : (*env)->GetStaticMethodID(env, k, "nativeCardPowerManagement", "(II)V");
    if (m != NULL)
        (*env)->CallStaticVoidMethod(env, k, m, a, b);
}

JNIEXPORT void JNICALL Java_com_sun_opencard_terminal_scm_SCMI2c_SCMI2CNative_nativeCardpresent(JNIEnv *env, jclass cls, jint a)
{
    jclass k = device(env);
    jmethodID m = k == NULL ? NULL : (*env)->GetStaticMethodID(env, k, "nativeCardpresent", "(I)V");
    if (m != NULL)
        (*env)->CallStaticVoidMethod(env, k, m, a);
}

JNIEXPORT void JNICALL Java_com_sun_opencard_terminal_scm_SCMI2c_SCMI2CNative_nativeCheckShortCircuit(JNIEnv *env, jclass cls, jint a)
{
    jclass k = device(env);
    jmethodID m = k == NULL ? NULL : (*env)->GetStaticMethodID(env, k, "nativeCheckShortCircuit", "(I)V");
    if (m != NULL)
        (*env)->CallStaticVoidMethod(env, k, m, a);
}

JNIEXPORT void JNICALL Java_com_sun_opencard_terminal_scm_SCMI2c_SCMI2CNative_nativeDisablerxtxpolling(JNIEnv *env, jclass cls, jint a)
{
    jclass k = device(env);
    jmethodID m = k == NULL ? NULL : (*env)->GetStaticMethodID(env, k, "nativeDisablerxtxpolling", "(I)V");
    if (m != NULL)
        (*env)->CallStaticVoidMethod(env, k, m, a);
}

JNIEXPORT void JNICALL Java_com_sun_opencard_terminal_scm_SCMI2c_SCMI2CNative_nativeEnablerxtxpolling(JNIEnv *env, jclass cls, jint a)
{
    jclass k = device(env);
    jmethodID m = k == NULL ? NULL : (*env)->GetStaticMethodID(env, k, "nativeEnablerxtxpolling", "(I)V");
    if (m != NULL)
        (*env)->CallStaticVoidMethod(env, k, m, a);
}

JNIEXPORT jint JNICALL Java_com_sun_opencard_terminal_scm_SCMI2c_SCMI2CNative_nativeGetnumreceived(JNIEnv *env, jclass cls, jint a)
{
    jclass k = device(env);
    jmethodID m = k == NULL ? NULL : (*env)->GetStaticMethodID(env, k, "nativeGetnumreceived", "(I)I");
    return m == NULL ? 0 : (*env)->CallStaticIntMethod(env, k, m, a);
}

JNIEXPORT jint JNICALL Java_com_sun_opencard_terminal_scm_SCMI2c_SCMI2CNative_nativeSendblock(JNIEnv *env, jclass cls, jint a, jbyteArray b, jint c)
{
    jclass k = device(env);
    jmethodID m = k == NULL ? NULL : (*env)->GetStaticMethodID(env, k, "nativeSendblock", "(I[BI)I");
    return m == NULL ? 0 : (*env)->CallStaticIntMethod(env, k, m, a, b, c);
}

JNIEXPORT jint JNICALL Java_com_sun_opencard_terminal_scm_SCMI2c_SCMI2CNative_nativeReceiveblock(JNIEnv *env, jclass cls, jint a, jbyteArray b, jint c)
{
    jclass k = device(env);
    jmethodID m = k == NULL ? NULL : (*env)->GetStaticMethodID(env, k, "nativeReceiveblock", "(I[BI)I");
    return m == NULL ? 0 : (*env)->CallStaticIntMethod(env, k, m, a, b, c);
}

JNIEXPORT void JNICALL Java_com_sun_opencard_terminal_scm_SCMI2c_SCMI2CNative_nativeSetReceiveTimeout(JNIEnv *env, jclass cls, jint a, jint b)
{
    jclass k = device(env);
    jmethodID m = k == NULL ? NULL : (*env)->GetStaticMethodID(env, k, "nativeSetReceiveTimeout", "(II)V");
    if (m != NULL)
        (*env)->CallStaticVoidMethod(env, k, m, a, b);
}

JNIEXPORT void JNICALL Java_com_sun_opencard_terminal_scm_SCMI2c_SCMI2CNative_nativeSetSendTimeout(JNIEnv *env, jclass cls, jint a, jint b)
{
    jclass k = device(env);
    jmethodID m = k == NULL ? NULL : (*env)->GetStaticMethodID(env, k, "nativeSetSendTimeout", "(II)V");
    if (m != NULL)
        (*env)->CallStaticVoidMethod(env, k, m, a, b);
}

JNIEXPORT jbyte JNICALL Java_com_sun_opencard_terminal_scm_SCMI2c_SCMI2CNative_nativeReadregister(JNIEnv *env, jclass cls, jint a, jint b)
{
    jclass k = device(env);
    jmethodID m = k == NULL ? NULL : (*env)->GetStaticMethodID(env, k, "nativeReadregister", "(II)B");
    return m == NULL ? 0 : (*env)->CallStaticByteMethod(env, k, m, a, b);
}

JNIEXPORT void JNICALL Java_com_sun_opencard_terminal_scm_SCMI2c_SCMI2CNative_nativeWriteregister(JNIEnv *env, jclass cls, jint a, jint b, jbyte c)
{
    jclass k = device(env);
    jmethodID m = k == NULL ? NULL : (*env)->GetStaticMethodID(env, k, "nativeWriteregister", "(IIB)V");
    if (m != NULL)
        (*env)->CallStaticVoidMethod(env, k, m, a, b, c);
}
