/*
 * Stand-in for libwdr, the dynamic-reconfiguration library behind com.sun.wbem.wdr's natives.
 * Logger.writeLog writes to syslog(3); the attachment point and user permission natives forward
 * to the Java stand-in wdrhw.WdrHardware, which keeps one domain's attachment points, boards and
 * rights in a state file (setting wdr.state), and SGConfiguration.read to its reading of the
 * platform configuration file. UNIXDomainSocket's natives are the system's own Unix domain
 * sockets (the service processor's end is wdrhw.ServiceProcessor).
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <syslog.h>
#include <unistd.h>
#include <sys/ioctl.h>
#include <sys/socket.h>
#include <sys/un.h>

#define STR "Ljava/lang/String;"
#define SB "Ljava/lang/StringBuffer;"

static jclass hw(JNIEnv *env) {
    return (*env)->FindClass(env, "wdrhw/WdrHardware");
}

static jmethodID method(JNIEnv *env, const char *name, const char *sig) {
    return (*env)->GetStaticMethodID(env, hw(env), name, sig);
}

JNIEXPORT jint JNICALL Java_com_sun_wbem_wdr_Logger_writeLog(
    JNIEnv *env, jclass cls, jint priority, jstring message) {
    const char *m;
    if (message == NULL)
        return -1;
    m = (*env)->GetStringUTFChars(env, message, NULL);
    /* WDR_LOG_STDERR set: each line also goes to standard error (where there is no syslog) */
    openlog("wdr", LOG_PID | (getenv("WDR_LOG_STDERR") ? LOG_PERROR : 0), LOG_DAEMON);
    syslog(priority, "%s", m);
    (*env)->ReleaseStringUTFChars(env, message, m);
    return 0;
}

JNIEXPORT jboolean JNICALL Java_com_sun_wbem_wdr_SGConfiguration_read(
    JNIEnv *env, jobject self) {
    return (*env)->CallStaticBooleanMethod(env, hw(env),
        method(env, "readConfiguration", "(Ljava/lang/Object;)Z"), self);
}

JNIEXPORT jboolean JNICALL Java_com_sun_wbem_wdr_AttachmentPoint_isValidDomainID(
    JNIEnv *env, jclass cls, jint domainID) {
    return (*env)->CallStaticBooleanMethod(env, hw(env),
        method(env, "isValidDomainID", "(I)Z"), domainID);
}

JNIEXPORT jboolean JNICALL Java_com_sun_wbem_wdr_AttachmentPoint_isValidLogicalID(
    JNIEnv *env, jclass cls, jstring logicalID) {
    return (*env)->CallStaticBooleanMethod(env, hw(env),
        method(env, "isValidLogicalID", "(" STR ")Z"), logicalID);
}

JNIEXPORT jint JNICALL Java_com_sun_wbem_wdr_AttachmentPoint_n_1changeState(
    JNIEnv *env, jobject self, jstring logicalID, jint domainID, jstring user, jint target,
    jboolean force, jstring hwOptions, jint retries, jint retryDelay, jobject error) {
    return (*env)->CallStaticIntMethod(env, hw(env),
        method(env, "changeState", "(" STR "I" STR "I" SB ")I"),
        logicalID, domainID, user, target, error);
}

JNIEXPORT jboolean JNICALL Java_com_sun_wbem_wdr_AttachmentPoint_n_1getResource(
    JNIEnv *env, jobject self, jstring logicalID, jint domainID, jstring user,
    jstring hwOptions, jobject error) {
    return (*env)->CallStaticBooleanMethod(env, hw(env),
        method(env, "getResource", "(Ljava/lang/Object;" STR "I" STR SB ")Z"),
        self, logicalID, domainID, user, error);
}

JNIEXPORT jobject JNICALL Java_com_sun_wbem_wdr_AttachmentPoint_n_1getResources(
    JNIEnv *env, jobject self, jint domainID, jstring user, jstring hwOptions,
    jstring listOptions, jobject error) {
    return (*env)->CallStaticObjectMethod(env, hw(env),
        method(env, "getResources", "(I" STR SB ")Ljava/util/Vector;"),
        domainID, user, error);
}

JNIEXPORT jint JNICALL Java_com_sun_wbem_wdr_AttachmentPoint_n_1hardwareFunc(
    JNIEnv *env, jobject self, jstring logicalID, jint domainID, jstring user, jint function,
    jboolean force, jstring hwOptions, jobject error) {
    return (*env)->CallStaticIntMethod(env, hw(env),
        method(env, "hardwareFunc", "(" STR "I" STR "I" SB ")I"),
        logicalID, domainID, user, function, error);
}

/* A test of a present attachment point passes. */
JNIEXPORT jint JNICALL Java_com_sun_wbem_wdr_AttachmentPoint_n_1test(
    JNIEnv *env, jobject self, jstring logicalID, jint domainID, jstring user,
    jboolean verbose, jstring hwOptions, jobject error) {
    jobject ap = (*env)->AllocObject(env, (*env)->GetObjectClass(env, self));
    return (*env)->CallStaticBooleanMethod(env, hw(env),
        method(env, "getResource", "(Ljava/lang/Object;" STR "I" STR SB ")Z"),
        ap, logicalID, domainID, user, error) ? 0 : 11;
}

static jboolean may(JNIEnv *env, jstring user, const char *right, jint domain) {
    return (*env)->CallStaticBooleanMethod(env, hw(env),
        method(env, "may", "(" STR STR "I)Z"), user, (*env)->NewStringUTF(env, right), domain);
}

JNIEXPORT jboolean JNICALL Java_com_sun_wbem_wdr_UserPermission_mayAssignBoard(
    JNIEnv *env, jclass cls, jstring user, jint domain, jstring board) {
    return may(env, user, "assign", domain);
}

JNIEXPORT jboolean JNICALL Java_com_sun_wbem_wdr_UserPermission_mayUnassignBoard(
    JNIEnv *env, jclass cls, jstring user, jint domain, jstring board) {
    return may(env, user, "assign", domain);
}

JNIEXPORT jboolean JNICALL Java_com_sun_wbem_wdr_UserPermission_mayPowerBoard(
    JNIEnv *env, jclass cls, jstring user, jint domain, jstring board) {
    return may(env, user, "power", domain);
}

JNIEXPORT jboolean JNICALL Java_com_sun_wbem_wdr_UserPermission_mayChangeAttachPointState(
    JNIEnv *env, jclass cls, jstring user, jint domain, jstring board) {
    return may(env, user, "change", domain);
}

JNIEXPORT jboolean JNICALL Java_com_sun_wbem_wdr_UserPermission_mayListAttachPoints(
    JNIEnv *env, jclass cls, jstring user, jint domain) {
    return may(env, user, "list", domain);
}

JNIEXPORT jboolean JNICALL Java_com_sun_wbem_wdr_UserPermission_mayListAllAttachPoints(
    JNIEnv *env, jclass cls, jstring user) {
    return may(env, user, "list", -2);
}

JNIEXPORT jobject JNICALL Java_com_sun_wbem_wdr_XCSlot_getResources(
    JNIEnv *env, jobject self, jobject error) {
    return (*env)->CallStaticObjectMethod(env, hw(env),
        method(env, "getSlots", "(Ljava/lang/Object;" SB ")Ljava/util/Vector;"), self, error);
}

JNIEXPORT jboolean JNICALL Java_com_sun_wbem_wdr_XCSlot_nativeGetResource(
    JNIEnv *env, jobject self, jstring logicalID, jobject error) {
    return (*env)->CallStaticBooleanMethod(env, hw(env),
        method(env, "getSlot", "(Ljava/lang/Object;" STR SB ")Z"), self, logicalID, error);
}

JNIEXPORT jint JNICALL Java_com_sun_wbem_wdr_XCSlot_nativeHardwareFunc(
    JNIEnv *env, jobject self, jstring logicalID, jint domainID, jint function, jobject error) {
    return (*env)->CallStaticIntMethod(env, hw(env),
        method(env, "slotFunc", "(" STR "II" SB ")I"), logicalID, domainID, function, error);
}

JNIEXPORT jobject JNICALL Java_com_sun_wbem_wdr_XCDomain_getResources(
    JNIEnv *env, jobject self) {
    return (*env)->CallStaticObjectMethod(env, hw(env),
        method(env, "getDomains", "(Ljava/lang/Object;)Ljava/util/Vector;"), self);
}

JNIEXPORT jboolean JNICALL Java_com_sun_wbem_wdr_XCDomain_n_1getResource(
    JNIEnv *env, jobject self, jint id) {
    return (*env)->CallStaticBooleanMethod(env, hw(env),
        method(env, "getDomain", "(Ljava/lang/Object;I)Z"), self, id);
}

JNIEXPORT jint JNICALL Java_com_sun_wbem_wdr_UNIXDomainSocket_createEndPoint(
    JNIEnv *env, jobject self) {
    return socket(AF_UNIX, SOCK_STREAM, 0);
}

JNIEXPORT jboolean JNICALL Java_com_sun_wbem_wdr_UNIXDomainSocket_connect(
    JNIEnv *env, jobject self, jint fd, jstring path) {
    struct sockaddr_un sa;
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    int rc;
    memset(&sa, 0, sizeof sa);
    sa.sun_family = AF_UNIX;
    strncpy(sa.sun_path, p, sizeof sa.sun_path - 1);
    (*env)->ReleaseStringUTFChars(env, path, p);
    rc = connect(fd, (struct sockaddr *) &sa, sizeof sa);
    return rc == 0 ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jint JNICALL Java_com_sun_wbem_wdr_UNIXDomainSocket_close(
    JNIEnv *env, jobject self, jint fd) {
    return close(fd);
}

JNIEXPORT jint JNICALL Java_com_sun_wbem_wdr_UNIXDomainSocket_availableBytes(
    JNIEnv *env, jobject self, jint fd) {
    int n = 0;
    return ioctl(fd, FIONREAD, &n) < 0 ? -1 : n;
}

/* The next byte, or -1 at the end of the stream or on an error. */
JNIEXPORT jint JNICALL Java_com_sun_wbem_wdr_UNIXDomainSocket_readByte(
    JNIEnv *env, jobject self, jint fd) {
    unsigned char b;
    return read(fd, &b, 1) == 1 ? b : -1;
}

JNIEXPORT void JNICALL Java_com_sun_wbem_wdr_UNIXDomainSocket_writeByte(
    JNIEnv *env, jobject self, jint fd, jint b) {
    unsigned char c = (unsigned char) b;
    if (write(fd, &c, 1) != 1)
        (*env)->ThrowNew(env, (*env)->FindClass(env, "java/io/IOException"), "write failed");
}
