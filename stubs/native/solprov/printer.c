/* Stand-in, on Linux, for the printer part of the system providers' native library (libsolprov):
 * a printer's entry in the printer configuration /etc/printers.conf ("name:\" then ":key=value:"
 * lines, as the print commands keep it; bsdaddr=server,printer), and its jobs as
 * "/usr/bin/lpstat -o <printer>" lists them ("id origination!owner size date" a line).
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define PRT(n) Java_com_sun_wbem_solarisprovider_printer_Solaris_1PrtNative_##n

/* The value of key in printer name's entry into buf; 1 if the entry exists, else 0. */
static int entry(const char *name, const char *key, char *buf, size_t len) {
    char line[2048];
    int in = 0, found = 0;
    size_t n = strlen(name), k = key ? strlen(key) : 0;
    buf[0] = 0;
    FILE *f = fopen("/etc/printers.conf", "r");
    while (f && fgets(line, sizeof line, f)) {
        if (line[0] != ' ' && line[0] != '\t' && line[0] != ':') {
            char *e = line + strcspn(line, ":|");
            in = (size_t)(e - line) == n && strncmp(line, name, n) == 0;
            if (in) found = 1;
            continue;
        }
        if (!in || !key) continue;
        char *p = line;
        while ((p = strchr(p, ':')) != NULL) {
            p++;
            if (strncmp(p, key, k) == 0 && p[k] == '=') {
                char *v = p + k + 1;
                size_t l = strcspn(v, ":\n");
                while (l > 0 && v[l - 1] == '\\') l--;
                if (l >= len) l = len - 1;
                memcpy(buf, v, l);
                buf[l] = 0;
                break;
            }
        }
    }
    if (f) fclose(f);
    return found;
}

static const char *info(const char *name, const char *what, char *buf, size_t len) {
    char addr[512];
    if (!entry(name, NULL, buf, len)) return "unknown";
    if (strcmp(what, "Description") == 0) { entry(name, "description", buf, len); return buf; }
    if (strcmp(what, "Status") == 0) return "OK";
    if (strcmp(what, "Caption") == 0) {
        entry(name, "bsdaddr", addr, sizeof addr);
        char *c = strchr(addr, ',');
        if (c) { *c = '!'; c[strcspn(c, ",")] = 0; }
        snprintf(buf, len, "%s", addr);
        return buf;
    }
    return "unknown";
}

/* The lines "lpstat -o printer" prints into buf. */
static void jobs(const char *name, char *buf, size_t len) {
    char cmd[512];
    buf[0] = 0;
    if (strpbrk(name, "'\\")) return;
    snprintf(cmd, sizeof cmd, "/usr/bin/lpstat -o '%s'", name);
    FILE *p = popen(cmd, "r");
    if (!p) return;
    size_t n = fread(buf, 1, len - 1, p);
    buf[n] = 0;
    pclose(p);
}

#define ARG(s) const char *s##_c = (*env)->GetStringUTFChars(env, s, NULL)
#define REL(s) (*env)->ReleaseStringUTFChars(env, s, s##_c)

JNIEXPORT jstring JNICALL PRT(getPrinterInfo)(JNIEnv *env, jclass c, jstring name, jstring what) {
    char buf[1024];
    ARG(name); ARG(what);
    jstring r = (*env)->NewStringUTF(env, info(name_c, what_c, buf, sizeof buf));
    REL(name); REL(what);
    return r;
}
/* The printer's status as its number: 3 (idle) for a configured printer, whose jobs go to its
 * print server, 2 (unknown) else. */
JNIEXPORT jstring JNICALL PRT(getPrinterStatus)(JNIEnv *env, jclass c, jstring name, jstring what) {
    char buf[16];
    ARG(name);
    int e = entry(name_c, NULL, buf, sizeof buf);
    REL(name);
    return (*env)->NewStringUTF(env, e ? "3" : "2");
}
/* "idle" for a configured printer, "unknown" else. */
JNIEXPORT jstring JNICALL PRT(getStatus)(JNIEnv *env, jclass c, jstring name) {
    char buf[16];
    ARG(name);
    int e = entry(name_c, NULL, buf, sizeof buf);
    REL(name);
    return (*env)->NewStringUTF(env, e ? "idle" : "unknown");
}
/* The printer's name if it is configured, else "". */
JNIEXPORT jstring JNICALL PRT(getPrinterName)(JNIEnv *env, jclass c, jstring name) {
    char buf[16];
    ARG(name);
    jstring r = (*env)->NewStringUTF(env, entry(name_c, NULL, buf, sizeof buf) ? name_c : "");
    REL(name);
    return r;
}
/* The first job of the queue's listing. */
JNIEXPORT jstring JNICALL PRT(getJobInfo)(JNIEnv *env, jclass c, jstring queue) {
    static char buf[65536];
    ARG(queue);
    jobs(queue_c, buf, sizeof buf);
    REL(queue);
    buf[strcspn(buf, "\n")] = 0;
    return (*env)->NewStringUTF(env, buf);
}
/* The position (from 1) of job id in the queue's listing; "0" when it isn't there. */
JNIEXPORT jstring JNICALL PRT(getJobPos)(JNIEnv *env, jclass c, jstring queue, jstring id) {
    static char buf[65536];
    char out[16] = "0";
    ARG(queue); ARG(id);
    jobs(queue_c, buf, sizeof buf);
    int pos = 0;
    size_t n = strlen(id_c);
    for (char *l = strtok(buf, "\n"); l; l = strtok(NULL, "\n")) {
        pos++;
        if (strncmp(l, id_c, n) == 0 && (l[n] == ' ' || l[n] == 0)) { snprintf(out, sizeof out, "%d", pos); break; }
    }
    REL(queue); REL(id);
    return (*env)->NewStringUTF(env, out);
}
