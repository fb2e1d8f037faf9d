/* Stand-in for the native Unix utility library behind
 * com.sun.management.viperimpl.util.UnixFileUtilities (loaded by UnixUtilities) on Linux:
 * mkdir(2) with the given mode; and the descriptor of util.UnixDomainSocket (taken from the
 * JDK's socket channel it runs on), its byte count (FIONREAD) and its streams' read(2) and
 * write(2). */
#include <jni.h>
#include <errno.h>
#include <string.h>
#include <sys/ioctl.h>
#include <sys/stat.h>
#include <unistd.h>

JNIEXPORT jint JNICALL Java_com_sun_management_viperimpl_util_UnixFileUtilities_sys_1mkdir(
        JNIEnv *env, jclass c, jstring path, jint mode) {
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    int rc = mkdir(p, (mode_t) mode);
    (*env)->ReleaseStringUTFChars(env, path, p);
    return rc;
}

static jfieldID in_fd, out_fd, fd_fd;

static void io_error(JNIEnv *env, const char *msg) {
    jclass c = (*env)->FindClass(env, "java/io/IOException");
    if (c != NULL)
        (*env)->ThrowNew(env, c, msg);
}

/* The int of a FileDescriptor; -1 (with an IOException) when the socket is closed. */
static int fd_of(JNIEnv *env, jobject fdObj) {
    int fd;
    if (fd_fd == NULL)
        fd_fd = (*env)->GetFieldID(env, (*env)->FindClass(env, "java/io/FileDescriptor"), "fd", "I");
    fd = fdObj == NULL ? -1 : (*env)->GetIntField(env, fdObj, fd_fd);
    if (fd < 0)
        io_error(env, "Socket closed");
    return fd;
}

JNIEXPORT jobject JNICALL Java_com_sun_management_viperimpl_util_UnixDomainSocket_descriptor(
        JNIEnv *env, jclass c, jobject channel) {
    jfieldID f;
    if (channel == NULL) {
        io_error(env, "Socket not connected");
        return NULL;
    }
    f = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, channel), "fd", "Ljava/io/FileDescriptor;");
    return f == NULL ? NULL : (*env)->GetObjectField(env, channel, f);
}

JNIEXPORT jint JNICALL Java_com_sun_management_viperimpl_util_UnixDomainSocket_available(
        JNIEnv *env, jclass c, jobject fdObj) {
    int n = 0, fd = fd_of(env, fdObj);
    if (fd >= 0 && ioctl(fd, FIONREAD, &n) < 0)
        io_error(env, strerror(errno));
    return n;
}

JNIEXPORT void JNICALL Java_com_sun_management_viperimpl_util_UnixDomainSocketInputStream_init(
        JNIEnv *env, jclass c) {
    in_fd = (*env)->GetFieldID(env, (*env)->FindClass(env, "java/io/FileInputStream"), "fd", "Ljava/io/FileDescriptor;");
}

JNIEXPORT void JNICALL Java_com_sun_management_viperimpl_util_UnixDomainSocketOutputStream_init(
        JNIEnv *env, jclass c) {
    out_fd = (*env)->GetFieldID(env, (*env)->FindClass(env, "java/io/FileOutputStream"), "fd", "Ljava/io/FileDescriptor;");
}

/* Reads at most one buffer: up to len bytes that have arrived; 0 at end of stream. */
JNIEXPORT jint JNICALL Java_com_sun_management_viperimpl_util_UnixDomainSocketInputStream_socketRead(
        JNIEnv *env, jobject self, jbyteArray b, jint off, jint len) {
    char buf[8192];
    ssize_t n;
    int fd = fd_of(env, (*env)->GetObjectField(env, self, in_fd));
    if (fd < 0)
        return -1;
    do {
        n = read(fd, buf, len < (jint) sizeof buf ? (size_t) len : sizeof buf);
    } while (n < 0 && errno == EINTR);
    if (n < 0) {
        io_error(env, strerror(errno));
        return -1;
    }
    (*env)->SetByteArrayRegion(env, b, off, (jsize) n, (jbyte *) buf);
    return (jint) n;
}

JNIEXPORT void JNICALL Java_com_sun_management_viperimpl_util_UnixDomainSocketOutputStream_socketWrite(
        JNIEnv *env, jobject self, jbyteArray b, jint off, jint len) {
    char buf[8192];
    int fd = fd_of(env, (*env)->GetObjectField(env, self, out_fd));
    while (fd >= 0 && len > 0) {
        jint chunk = len < (jint) sizeof buf ? len : (jint) sizeof buf, done = 0;
        (*env)->GetByteArrayRegion(env, b, off, chunk, (jbyte *) buf);
        if ((*env)->ExceptionCheck(env))
            return;
        while (done < chunk) {
            ssize_t n = write(fd, buf + done, (size_t) (chunk - done));
            if (n < 0 && errno == EINTR)
                continue;
            if (n < 0) {
                io_error(env, strerror(errno));
                return;
            }
            done += (jint) n;
        }
        off += chunk;
        len -= chunk;
    }
}
