/* Native part of com.sun.opencard.http.OCFDaemon (not a stand-in): the UID of the user
   name the JDK reports as a Unix-domain socket peer, looked up with getpwnam. */
#include <jni.h>
#include <pwd.h>

JNIEXPORT jint JNICALL Java_com_sun_opencard_http_OCFDaemon_uidOf(JNIEnv *env, jclass cls, jstring user)
{
    const char *name = (*env)->GetStringUTFChars(env, user, NULL);
    struct passwd *pw;
    jint uid;

    if (name == NULL)
        return -1;
    pw = getpwnam(name);
    uid = pw == NULL ? -1 : (jint) pw->pw_uid;
    (*env)->ReleaseStringUTFChars(env, user, name);
    return uid;
}
