/* Stand-in, on Linux, for the serial port part of the system providers' native library
 * (libsolprov): whether a device file exists (stat), whether a port is the console (the same
 * device as /dev/console), the PROM setting that keeps a port's carrier detect ignored (set with
 * /usr/sbin/eeprom <port>-ignore-cd=true), the machine's architecture (uname), and whether a
 * terminal label is defined in a ttydefs file ("label:..." lines).
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>
#include <unistd.h>
#include <sys/stat.h>
#include <sys/utsname.h>
#include <sys/wait.h>

#define SER(n) Java_com_sun_wbem_solarisprovider_serialport_Solaris_1SerialNative_##n

JNIEXPORT jint JNICALL SER(runStat)(JNIEnv *env, jclass c, jstring path) {
    struct stat st;
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    int r = stat(p, &st);
    (*env)->ReleaseStringUTFChars(env, path, p);
    return r;
}

/* 1 when the port (a device path, or a name under /dev/term) is the console, else 0. */
JNIEXPORT jint JNICALL SER(isPortConsole)(JNIEnv *env, jclass c, jstring port) {
    struct stat a, b;
    char path[512];
    const char *p = (*env)->GetStringUTFChars(env, port, NULL);
    snprintf(path, sizeof path, p[0] == '/' ? "%s" : "/dev/term/%s", p);
    (*env)->ReleaseStringUTFChars(env, port, p);
    if (stat(path, &a) != 0 || stat("/dev/console", &b) != 0) return 0;
    return S_ISCHR(a.st_mode) && a.st_rdev == b.st_rdev ? 1 : 0;
}

/* The port's name (the last part of a device path) "-ignore-cd=true" through eeprom; 0 or -1. */
JNIEXPORT jint JNICALL SER(doEEprom)(JNIEnv *env, jclass c, jstring port) {
    char arg[512];
    const char *p = (*env)->GetStringUTFChars(env, port, NULL);
    const char *n = strrchr(p, '/');
    snprintf(arg, sizeof arg, "tty%s-ignore-cd=true", n ? n + 1 : p);
    (*env)->ReleaseStringUTFChars(env, port, p);
    pid_t pid = fork();
    if (pid == 0) { execl("/usr/sbin/eeprom", "eeprom", arg, (char *)NULL); _exit(127); }
    int st;
    if (pid < 0 || waitpid(pid, &st, 0) < 0) return -1;
    return WIFEXITED(st) && WEXITSTATUS(st) == 0 ? 0 : -1;
}

JNIEXPORT jstring JNICALL SER(getArch)(JNIEnv *env, jclass c) {
    struct utsname u;
    uname(&u);
    return (*env)->NewStringUTF(env, u.machine);
}

/* 0 when the label starts a line "label:" of the ttydefs file, else -1. */
JNIEXPORT jint JNICALL SER(checkLabel)(JNIEnv *env, jclass c, jstring label, jstring file) {
    char line[2048];
    int r = -1;
    const char *l = (*env)->GetStringUTFChars(env, label, NULL);
    const char *f = (*env)->GetStringUTFChars(env, file, NULL);
    size_t n = strlen(l);
    FILE *fp = fopen(f, "r");
    while (fp && fgets(line, sizeof line, fp)) {
        char *s = line;
        while (*s == ' ' || *s == '\t') s++;
        if (strncmp(s, l, n) == 0 && (s[n] == ':' || s[n] == ' ' || s[n] == '\t')) { r = 0; break; }
    }
    if (fp) fclose(fp);
    (*env)->ReleaseStringUTFChars(env, label, l);
    (*env)->ReleaseStringUTFChars(env, file, f);
    return r;
}
