/* Stand-in, on Linux, for the user manager's part of the system providers' native library
 * (libsolprov): the account type of a user (password database and /etc/user_attr), the commands
 * of an execution profile (/etc/security/exec_attr), a new mailbox owned by its user and the
 * mail group, and crypt(3) for new passwords.
 * LIBS: -lcrypt
 */
#include <jni.h>
#include <crypt.h>
#include <fcntl.h>
#include <grp.h>
#include <pwd.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <unistd.h>

#define USERMGR(name) Java_com_sun_wbem_solarisprovider_usermgr_##name

/* The line's first colon-separated field is name: the rest of the line, else NULL. */
static char *entry_for(char *line, const char *name) {
    size_t n = strlen(name);
    if (strncmp(line, name, n) == 0 && line[n] == ':') return line + n + 1;
    return NULL;
}

/* -1: no such user; 1: a role (type=role in user_attr); 0: a normal user. */
JNIEXPORT jint JNICALL USERMGR(users_UMgrNative_checkUser)(JNIEnv *env, jclass c, jstring jname) {
    const char *name = (*env)->GetStringUTFChars(env, jname, NULL);
    int type = -1;
    if (getpwnam(name) != NULL) {
        char line[4096];
        FILE *f = fopen("/etc/user_attr", "r");
        type = 0;
        while (f && fgets(line, sizeof line, f)) {
            char *rest = entry_for(line, name), *attr;
            if (rest == NULL) continue;
            /* name:qualifier:res1:res2:attr */
            attr = rest;
            for (int i = 0; i < 3 && attr; i++) { attr = strchr(attr, ':'); if (attr) attr++; }
            if (attr && (strncmp(attr, "type=role", 9) == 0 || strstr(attr, ";type=role")))
                type = 1;
        }
        if (f) fclose(f);
    }
    (*env)->ReleaseStringUTFChars(env, jname, name);
    return type;
}

/* The ids (commands) of the profile's exec_attr entries: name:policy:type:res1:res2:id:attr. */
JNIEXPORT jobjectArray JNICALL USERMGR(profs_ProfMgrNative_getExecs)(JNIEnv *env, jclass c, jstring jprof) {
    const char *prof = (*env)->GetStringUTFChars(env, jprof, NULL);
    char line[4096], *ids[1024];
    int n = 0;
    FILE *f = fopen("/etc/security/exec_attr", "r");
    while (f && n < 1024 && fgets(line, sizeof line, f)) {
        char *rest = entry_for(line, prof), *id, *end;
        if (rest == NULL || line[0] == '#') continue;
        id = rest;
        for (int i = 0; i < 4 && id; i++) { id = strchr(id, ':'); if (id) id++; }
        if (id == NULL) continue;
        end = strchr(id, ':');
        if (end == NULL) end = id + strcspn(id, "\n");
        ids[n++] = strndup(id, end - id);
    }
    if (f) fclose(f);
    (*env)->ReleaseStringUTFChars(env, jprof, prof);
    jobjectArray out = (*env)->NewObjectArray(env, n, (*env)->FindClass(env, "java/lang/String"), NULL);
    for (int i = 0; i < n; i++) {
        (*env)->SetObjectArrayElement(env, out, i, (*env)->NewStringUTF(env, ids[i]));
        free(ids[i]);
    }
    return out;
}

/* Creates the mailbox (kept if it exists) owned by the user and the group mail, mode 660. */
JNIEXPORT jint JNICALL USERMGR(mbox_MboxWrapper_nativeCreateMailbox)(JNIEnv *env, jclass c, jstring jpath, jstring juser) {
    const char *path = (*env)->GetStringUTFChars(env, jpath, NULL);
    const char *user = (*env)->GetStringUTFChars(env, juser, NULL);
    struct passwd *pw = getpwnam(user);
    struct group *gr = getgrnam("mail");
    int rc = -1;
    if (pw != NULL) {
        int fd = open(path, O_WRONLY | O_CREAT, 0660);
        if (fd >= 0) {
            rc = fchown(fd, pw->pw_uid, gr ? gr->gr_gid : pw->pw_gid) == 0
                && fchmod(fd, 0660) == 0 ? 0 : -1;
            close(fd);
        }
    }
    (*env)->ReleaseStringUTFChars(env, jpath, path);
    (*env)->ReleaseStringUTFChars(env, juser, user);
    return rc;
}

/* crypt(3) of key with the given salt; null when crypt refuses the salt. */
JNIEXPORT jstring JNICALL USERMGR(common_AdminSecurityUtil_crypt)(JNIEnv *env, jclass c, jstring jkey, jstring jsalt) {
    const char *key = (*env)->GetStringUTFChars(env, jkey, NULL);
    const char *salt = (*env)->GetStringUTFChars(env, jsalt, NULL);
    struct crypt_data data;
    char *hash;
    memset(&data, 0, sizeof data);
    hash = crypt_r(key, salt, &data);
    (*env)->ReleaseStringUTFChars(env, jkey, key);
    (*env)->ReleaseStringUTFChars(env, jsalt, salt);
    return hash == NULL || hash[0] == '*' ? NULL : (*env)->NewStringUTF(env, hash);
}
