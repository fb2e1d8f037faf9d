/* Stand-in, on Linux, for the scheduled jobs' part of the system providers' native library
 * (libsolprov): users and their groups from the password database, membership in
 * cron.allow/cron.deny, and telling cron that a crontab changed. Linux's cron rereads the
 * crontabs whose spool directory changed, so the message is a new time on
 * /var/spool/cron/crontabs.
 */
#include <jni.h>
#include <pwd.h>
#include <stdio.h>
#include <string.h>
#include <sys/time.h>

#define CRON(name) Java_com_sun_wbem_solarisprovider_scheduledjob_CronUtility_##name

JNIEXPORT jint JNICALL CRON(getGid)(JNIEnv *env, jclass c, jstring jname) {
    const char *name = (*env)->GetStringUTFChars(env, jname, NULL);
    struct passwd *pw = getpwnam(name);
    (*env)->ReleaseStringUTFChars(env, jname, name);
    return pw ? (jint)pw->pw_gid : -1;
}

JNIEXPORT jboolean JNICALL CRON(isUser)(JNIEnv *env, jclass c, jstring jname) {
    const char *name = (*env)->GetStringUTFChars(env, jname, NULL);
    struct passwd *pw = getpwnam(name);
    (*env)->ReleaseStringUTFChars(env, jname, name);
    return pw != NULL;
}

/* action 'a' (add) or 'd' (delete) of a cron ('c') or at ('a') job: 0 when cron was told. */
JNIEXPORT jint JNICALL CRON(sendmsg)(JNIEnv *env, jclass c, jchar action, jstring juser, jstring jcmd, jchar type) {
    return utimes("/var/spool/cron/crontabs", NULL) == 0 ? 0 : -1;
}

/* 1: the name is a line of the file; 0: it is not; -1: no such file. */
JNIEXPORT jint JNICALL CRON(within)(JNIEnv *env, jclass c, jstring jfile, jstring jname) {
    const char *file = (*env)->GetStringUTFChars(env, jfile, NULL);
    const char *name = (*env)->GetStringUTFChars(env, jname, NULL);
    char line[1024];
    int rc = -1;
    FILE *f = fopen(file, "r");
    if (f) {
        rc = 0;
        while (rc == 0 && fgets(line, sizeof line, f)) {
            line[strcspn(line, " \t\r\n")] = 0;
            rc = strcmp(line, name) == 0;
        }
        fclose(f);
    }
    (*env)->ReleaseStringUTFChars(env, jfile, file);
    (*env)->ReleaseStringUTFChars(env, jname, name);
    return rc;
}
