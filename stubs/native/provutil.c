/* Stand-in for the providers' native utility library (libprovutil) on Linux: the log service's
 * syslog writer (com.sun.wbem.solarisprovider.logsvc.LogSvcNative) and the audit records of
 * com.sun.wbem.utility.log.BSMAudit. The host has no audit trail of that kind, so each audit
 * record goes to syslog (facility auth) with its fields, and auditing counts as on.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>
#include <syslog.h>

#define LOGSVC(name) Java_com_sun_wbem_solarisprovider_logsvc_LogSvcNative_##name
#define BSM(name) Java_com_sun_wbem_utility_log_BSMAudit_##name

static void copy(JNIEnv *env, jstring s, char *buf, size_t n) {
    const char *c;
    buf[0] = 0;
    if (s == NULL) return;
    c = (*env)->GetStringUTFChars(env, s, NULL);
    snprintf(buf, n, "%s", c);
    (*env)->ReleaseStringUTFChars(env, s, c);
}

/* severity as the log records have it: 0 information, 1 warning, 2 error */
JNIEXPORT void JNICALL LOGSVC(doSyslog)(JNIEnv *env, jclass c, jstring ident, jstring msg, jint severity) {
    static char id[128];
    char text[4096];
    int prio = severity == 2 ? LOG_ERR : severity == 1 ? LOG_WARNING : LOG_INFO;
    copy(env, ident, id, sizeof id);
    copy(env, msg, text, sizeof text);
    openlog(id, LOG_PID, LOG_DAEMON);
    syslog(prio, "%s", text);
    closelog();
}

static jint audit_line(JNIEnv *env, char *line, int failed, int n, const char **names, jstring *values);

/* One audit record: the event, its outcome and its fields. */
static jint audit(JNIEnv *env, const char *event, int failed, int n, const char **names, jstring *values) {
    char line[4096];
    snprintf(line, sizeof line, "%s: %s", event, failed ? "failure" : "success");
    return audit_line(env, line, failed, n, names, values);
}

/* line (of 4096 bytes) followed by the fields */
static jint audit_line(JNIEnv *env, char *line, int failed, int n, const char **names, jstring *values) {
    char v[512];
    int i;
    size_t len;
    for (i = 0; i < n; i++) {
        copy(env, values[i], v, sizeof v);
        len = strlen(line);
        snprintf(line + len, 4096 - len, " %s=%s", names[i], v);
    }
    syslog(LOG_AUTH | (failed ? LOG_NOTICE : LOG_INFO), "%s", line);
    return 0;
}

static const char *user_fields[] = { "user", "group", "shell", "comment", "clearance",
    "default_label", "home_dir", "min_label", "max_label", "monetary_lower", "monetary_upper",
    "name", "project" };

JNIEXPORT jint JNICALL BSM(auditUserCreateEvent)(JNIEnv *env, jclass c, jstring user, jstring group,
        jstring shell, jstring comment, jstring clearance, jstring dlabel, jstring homedir,
        jstring minl, jstring maxl, jstring mlow, jstring mup, jstring name, jstring project,
        jint uid, jint gid, jint taskid, jstring status, jstring home, jint process) {
    jstring v[] = { user, group, shell, comment, clearance, dlabel, homedir, minl, maxl, mlow, mup, name, project };
    char s[64], line[4096];
    copy(env, status, s, sizeof s);
    snprintf(line, sizeof line, "user create: status=%s uid=%d gid=%d", s, (int) uid, (int) gid);
    return audit_line(env, line, 0, 13, user_fields, v);
}

JNIEXPORT jint JNICALL BSM(auditUserModifyEvent)(JNIEnv *env, jclass c, jstring user, jstring group,
        jstring shell, jstring comment, jstring clearance, jstring dlabel,
        jstring minl, jstring maxl, jstring mlow, jstring mup, jstring name, jstring project,
        jint uid, jint gid, jint taskid, jstring status, jstring home, jint process) {
    const char *names[] = { "user", "group", "shell", "comment", "clearance", "default_label",
        "min_label", "max_label", "monetary_lower", "monetary_upper", "name", "project" };
    jstring v[] = { user, group, shell, comment, clearance, dlabel, minl, maxl, mlow, mup, name, project };
    char s[64], line[4096];
    copy(env, status, s, sizeof s);
    snprintf(line, sizeof line, "user modify: status=%s uid=%d gid=%d", s, (int) uid, (int) gid);
    return audit_line(env, line, 0, 12, names, v);
}

static const char *who_fields[] = { "name", "home", "process", "return" };

JNIEXPORT jint JNICALL BSM(auditDeleteUserSuccess)(JNIEnv *env, jclass c, jstring user, jstring home,
        jstring process, jstring ret, jint error) {
    jstring v[] = { user, home, process, ret };
    return audit(env, "user delete", 0, 4, who_fields, v);
}

JNIEXPORT jint JNICALL BSM(auditDeleteUserFailure)(JNIEnv *env, jclass c, jstring user, jstring home,
        jstring process, jstring ret, jint error) {
    jstring v[] = { user, home, process, ret };
    return audit(env, "user delete", 1, 4, who_fields, v);
}

JNIEXPORT jint JNICALL BSM(auditModifyGroupSuccess)(JNIEnv *env, jclass c, jstring group, jstring home,
        jstring process, jstring ret, jint error) {
    jstring v[] = { group, home, process, ret };
    return audit(env, "group modify", 0, 4, who_fields, v);
}

JNIEXPORT jint JNICALL BSM(auditModifyGroupFailure)(JNIEnv *env, jclass c, jstring group, jstring home,
        jstring process, jstring ret, jint error) {
    jstring v[] = { group, home, process, ret };
    return audit(env, "group modify", 1, 4, who_fields, v);
}

static const char *sys_fields[] = { "process", "status" };

JNIEXPORT jint JNICALL BSM(auditRebootEvent)(JNIEnv *env, jclass c, jint error, jstring process,
        jstring status, jint events) {
    jstring v[] = { process, status };
    return audit(env, "reboot", error != 0, 2, sys_fields, v);
}

JNIEXPORT jint JNICALL BSM(auditHaltEvent)(JNIEnv *env, jclass c, jint error, jstring process,
        jstring status, jint events) {
    jstring v[] = { process, status };
    return audit(env, "halt", error != 0, 2, sys_fields, v);
}

JNIEXPORT jint JNICALL BSM(auditShutdownEvent)(JNIEnv *env, jclass c, jint error, jstring ruser,
        jstring rhost, jint events) {
    const char *names[] = { "user", "host" };
    jstring v[] = { ruser, rhost };
    return audit(env, "shutdown", error != 0, 2, names, v);
}

JNIEXPORT void JNICALL BSM(isAuditOff)(JNIEnv *env, jclass c) {
}

JNIEXPORT jint JNICALL BSM(isAuditOn)(JNIEnv *env, jclass c) {
    return 1;
}

JNIEXPORT jint JNICALL BSM(isAuditActive)(JNIEnv *env, jclass c, jstring process, jstring ret, jint events) {
    return 1;
}

/* ProcLauncher.nativeLaunchProc: runs the argument vector (its first element the
 * command) as the named user with the given environment (null entries skipped), stdin from
 * /dev/null; waits, and sets the launcher's status (exit status, or -1), procID and errorString
 * (what the command wrote on stderr, or why it could not run). */
#include <pwd.h>
#include <sys/wait.h>
#include <unistd.h>
#include <fcntl.h>
#include <stdlib.h>
#include <errno.h>

static char **string_array(JNIEnv *env, jobjectArray a) {
    jsize n = a ? (*env)->GetArrayLength(env, a) : 0, k = 0;
    char **v = calloc(n + 1, sizeof(char *));
    for (jsize i = 0; i < n; i++) {
        jstring s = (jstring) (*env)->GetObjectArrayElement(env, a, i);
        if (s == NULL) continue;
        const char *c = (*env)->GetStringUTFChars(env, s, NULL);
        v[k++] = strdup(c);
        (*env)->ReleaseStringUTFChars(env, s, c);
    }
    return v;
}

JNIEXPORT void JNICALL Java_com_sun_wbem_utility_common_ProcLauncher_nativeLaunchProc(
        JNIEnv *env, jobject self, jobjectArray params, jobjectArray envs, jstring user) {
    char **argv = string_array(env, params), **envp = string_array(env, envs);
    char err[4096] = "";
    int status = -1, pid = -1, fds[2];
    struct passwd *pw = NULL;
    if (user != NULL) {
        const char *u = (*env)->GetStringUTFChars(env, user, NULL);
        pw = getpwnam(u);
        if (pw == NULL) snprintf(err, sizeof err, "%s: no such user", u);
        (*env)->ReleaseStringUTFChars(env, user, u);
    }
    if (argv[0] != NULL && (user == NULL || pw != NULL) && pipe(fds) == 0) {
        pid = fork();
        if (pid == 0) {
            int nul = open("/dev/null", O_RDONLY);
            dup2(nul, 0);
            dup2(fds[1], 2);
            close(fds[0]);
            if (pw != NULL && (setgid(pw->pw_gid) != 0 || setuid(pw->pw_uid) != 0)) _exit(126);
            execve(argv[0], argv, envp);
            fprintf(stderr, "%s: %s\n", argv[0], strerror(errno));
            _exit(127);
        }
        close(fds[1]);
        size_t len = 0;
        ssize_t r;
        while (pid > 0 && (r = read(fds[0], err + len, sizeof err - 1 - len)) > 0) len += r;
        err[len] = 0;
        close(fds[0]);
        int ws;
        if (pid > 0 && waitpid(pid, &ws, 0) == pid && WIFEXITED(ws)) status = WEXITSTATUS(ws);
    }
    jclass c = (*env)->GetObjectClass(env, self);
    (*env)->SetIntField(env, self, (*env)->GetFieldID(env, c, "status", "I"), status);
    (*env)->SetIntField(env, self, (*env)->GetFieldID(env, c, "procID", "I"), pid);
    (*env)->SetObjectField(env, self, (*env)->GetFieldID(env, c, "errorString", "Ljava/lang/String;"),
                           (*env)->NewStringUTF(env, err));
    for (char **p = argv; *p; p++) free(*p);
    for (char **p = envp; *p; p++) free(*p);
    free(argv);
    free(envp);
}
