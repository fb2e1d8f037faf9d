/* Stand-in, on Linux, for the older providers' audit library (libBSMAudit): each audit record
 * (user create, modify, delete; mount and unmount; reboot, halt, shutdown) goes to syslog,
 * facility auth, with its fields; 0 is returned once it is written.
 */
#include <jni.h>
#include <stdio.h>
#include <syslog.h>

#define A(n) Java_com_sun_wbem_solarisprovider_BSMAudit_##n
#define S(v) const char *v##_c = v ? (*env)->GetStringUTFChars(env, v, NULL) : ""
#define R(v) if (v) (*env)->ReleaseStringUTFChars(env, v, v##_c)

static const char *res(jint status) { return status == 0 ? "success" : "failure"; }

JNIEXPORT jint JNICALL A(auditDeleteUserSuccess)(JNIEnv *env, jclass c, jstring name, jstring id) {
    S(name); S(id);
    syslog(LOG_AUTH | LOG_NOTICE, "audit: delete user %s (uid %s): success", name_c, id_c);
    R(name); R(id);
    return 0;
}
JNIEXPORT jint JNICALL A(auditDeleteUserFailure)(JNIEnv *env, jclass c, jstring name, jstring id) {
    S(name); S(id);
    syslog(LOG_AUTH | LOG_NOTICE, "audit: delete user %s (uid %s): failure", name_c, id_c);
    R(name); R(id);
    return 0;
}
static jint event(const char *what, jint st) {
    syslog(LOG_AUTH | LOG_NOTICE, "audit: %s: %s", what, res(st));
    return 0;
}
JNIEXPORT jint JNICALL A(auditHaltEvent)(JNIEnv *env, jclass c, jint st) { return event("halt", st); }
JNIEXPORT jint JNICALL A(auditRebootEvent)(JNIEnv *env, jclass c, jint st) { return event("reboot", st); }
JNIEXPORT jint JNICALL A(auditShutdownEvent)(JNIEnv *env, jclass c, jint st) { return event("shutdown", st); }
JNIEXPORT jint JNICALL A(auditMountEvent)(JNIEnv *env, jclass c, jstring fs, jstring mp, jint st) {
    S(fs); S(mp);
    syslog(LOG_AUTH | LOG_NOTICE, "audit: mount %s on %s: %s", fs_c, mp_c, res(st));
    R(fs); R(mp);
    return 0;
}
JNIEXPORT jint JNICALL A(auditUMountEvent)(JNIEnv *env, jclass c, jstring fs, jstring mp) {
    S(fs); S(mp);
    syslog(LOG_AUTH | LOG_NOTICE, "audit: umount %s from %s", fs_c, mp_c);
    R(fs); R(mp);
    return 0;
}
JNIEXPORT jint JNICALL A(auditUserCreateEvent)(JNIEnv *env, jclass c, jstring u, jstring f, jstring m,
        jstring ph, jstring l, jstring lf, jstring sv, jstring wa, jstring sr, jstring dr, jstring pj,
        jstring al, jstring mc, jint gid, jint uid, jint st) {
    S(u); S(f); S(l); S(sv);
    syslog(LOG_AUTH | LOG_NOTICE, "audit: create user %s (%s) uid %d gid %d login %s server %s: %s",
           u_c, f_c, (int)uid, (int)gid, l_c, sv_c, res(st));
    R(u); R(f); R(l); R(sv);
    return 0;
}
JNIEXPORT jint JNICALL A(auditUserModifyEvent)(JNIEnv *env, jclass c, jstring u, jstring f, jstring m,
        jstring ph, jstring l, jstring lf, jstring sv, jstring sr, jstring dr, jstring pj,
        jstring al, jstring mc, jint gid, jint uid, jint st) {
    S(u); S(f); S(l); S(sv);
    syslog(LOG_AUTH | LOG_NOTICE, "audit: modify user %s (%s) uid %d gid %d login %s server %s: %s",
           u_c, f_c, (int)uid, (int)gid, l_c, sv_c, res(st));
    R(u); R(f); R(l); R(sv);
    return 0;
}
