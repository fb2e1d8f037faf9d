/* Stand-in for the native login library (libpassauthen) behind
 * com.sun.management.viperimpl.services.authentication.server.AuthenticationLibrary, on Linux:
 * logins are checked against the shadow password file with crypt(3); account data comes from
 * the password database; login audit records go to syslog (facility auth), since the host has
 * no audit trail of that kind. Linux has no execution roles, so a user has no role names.
 * LIBS: -lcrypt
 */
#include <jni.h>
#include <crypt.h>
#include <pwd.h>
#include <shadow.h>
#include <stdio.h>
#include <string.h>
#include <syslog.h>
#include <unistd.h>

#define FN(name) Java_com_sun_management_viperimpl_services_authentication_server_AuthenticationLibrary_##name

static char audit_host[256], audit_user[256];

static void copy(JNIEnv *env, jstring s, char *buf, size_t n) {
    const char *c;
    buf[0] = 0;
    if (s == NULL) return;
    c = (*env)->GetStringUTFChars(env, s, NULL);
    snprintf(buf, n, "%s", c);
    (*env)->ReleaseStringUTFChars(env, s, c);
}

JNIEXPORT void JNICALL FN(setupAuditLogin)(JNIEnv *env, jclass c, jstring h, jstring u) {
    copy(env, h, audit_host, sizeof audit_host);
    copy(env, u, audit_user, sizeof audit_user);
}

JNIEXPORT void JNICALL FN(auditLoginSuccess)(JNIEnv *env, jclass c, jstring h, jstring u, jlong session) {
    char host[256], user[256];
    copy(env, h, host, sizeof host);
    copy(env, u, user, sizeof user);
    syslog(LOG_AUTH | LOG_INFO, "smc login: %s from %s: success (session %lld)", user, host, (long long) session);
}

JNIEXPORT void JNICALL FN(auditLoginFailure)(JNIEnv *env, jclass c, jstring h, jstring u, jint err) {
    char host[256], user[256];
    copy(env, h, host, sizeof host);
    copy(env, u, user, sizeof user);
    syslog(LOG_AUTH | LOG_NOTICE, "smc login: %s from %s: failure (%d)", user, host, (int) err);
}

JNIEXPORT void JNICALL FN(auditLoginMaxtrys)(JNIEnv *env, jclass c) {
    syslog(LOG_AUTH | LOG_NOTICE, "smc login: %s from %s: retry limit exceeded", audit_user, audit_host);
}

/* 0: the password is the user's; 1: it is not; 2: no such user or no readable shadow entry. */
JNIEXPORT jint JNICALL FN(loginauthen)(JNIEnv *env, jclass c, jstring u, jstring h, jstring p) {
    char user[256], pass[512];
    struct spwd *sp;
    struct crypt_data cd;
    const char *hashed;
    int rc;
    copy(env, u, user, sizeof user);
    copy(env, p, pass, sizeof pass);
    sp = getspnam(user);
    if (sp == NULL || sp->sp_pwdp == NULL || sp->sp_pwdp[0] == 0) {
        memset(pass, 0, sizeof pass);
        return 2;
    }
    memset(&cd, 0, sizeof cd);
    hashed = crypt_r(pass, sp->sp_pwdp, &cd);
    rc = (hashed != NULL && hashed[0] != '*' && strcmp(hashed, sp->sp_pwdp) == 0) ? 0 : 1;
    memset(pass, 0, sizeof pass);
    memset(&cd, 0, sizeof cd);
    return rc;
}

JNIEXPORT jstring JNICALL FN(processowner)(JNIEnv *env, jclass c) {
    struct passwd *pw = getpwuid(geteuid());
    return pw == NULL ? NULL : (*env)->NewStringUTF(env, pw->pw_name);
}

JNIEXPORT jobjectArray JNICALL FN(getrolenames)(JNIEnv *env, jclass c, jstring u) {
    return (*env)->NewObjectArray(env, 0, (*env)->FindClass(env, "java/lang/String"), NULL);
}

/* name, password hash (from the shadow file when readable), uid, gid, comment, home, shell */
JNIEXPORT jobjectArray JNICALL FN(userinfo)(JNIEnv *env, jclass c, jstring u) {
    char user[256], num[32];
    struct passwd *pw;
    struct spwd *sp;
    const char *f[7];
    jobjectArray a;
    int i;
    copy(env, u, user, sizeof user);
    pw = getpwnam(user);
    if (pw == NULL) return NULL;
    sp = getspnam(user);
    f[0] = pw->pw_name;
    f[1] = sp != NULL ? sp->sp_pwdp : pw->pw_passwd;
    f[4] = pw->pw_gecos;
    f[5] = pw->pw_dir;
    f[6] = pw->pw_shell;
    a = (*env)->NewObjectArray(env, 7, (*env)->FindClass(env, "java/lang/String"), NULL);
    for (i = 0; i < 7; i++) {
        if (i == 2) snprintf(num, sizeof num, "%u", (unsigned) pw->pw_uid);
        if (i == 3) snprintf(num, sizeof num, "%u", (unsigned) pw->pw_gid);
        (*env)->SetObjectArrayElement(env, a, i,
            (*env)->NewStringUTF(env, (i == 2 || i == 3) ? num : (f[i] ? f[i] : "")));
    }
    return a;
}
