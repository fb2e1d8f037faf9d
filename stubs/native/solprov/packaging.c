/* Stand-in, on Linux, for the package part of the system providers' native library (libsolprov):
 * a package's attributes from its /var/sadm/pkg/<pkg>/pkginfo (KEY=value lines): VERSION, ARCH,
 * VENDOR, CATEGORY, NAME (the description) and BASEDIR; its status is "partially installed"
 * while an installation or removal lock (!I-Lock! or !R-Lock!) sits in its directory, else
 * "completely installed".
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>
#include <unistd.h>

#define PKG(name) Java_com_sun_wbem_solarisprovider_packaging_Solaris_1Package_##name

/* The value of key in the package's pkginfo, unquoted, into buf; "" when there is none. */
static void pkginfo(const char *pkg, const char *key, char *buf, size_t len) {
    char path[4096], line[4096];
    size_t n = strlen(key);
    buf[0] = 0;
    if (strchr(pkg, '/') != NULL) return;
    snprintf(path, sizeof path, "/var/sadm/pkg/%s/pkginfo", pkg);
    FILE *f = fopen(path, "r");
    while (f && fgets(line, sizeof line, f)) {
        if (strncmp(line, key, n) != 0 || line[n] != '=') continue;
        char *v = line + n + 1;
        v[strcspn(v, "\r\n")] = 0;
        size_t l = strlen(v);
        if (l >= 2 && v[0] == '"' && v[l - 1] == '"') { v[l - 1] = 0; v++; }
        snprintf(buf, len, "%s", v);
        break;
    }
    if (f) fclose(f);
}

static jstring value(JNIEnv *env, jstring jpkg, const char *key) {
    char buf[4096];
    const char *pkg = (*env)->GetStringUTFChars(env, jpkg, NULL);
    pkginfo(pkg, key, buf, sizeof buf);
    (*env)->ReleaseStringUTFChars(env, jpkg, pkg);
    return (*env)->NewStringUTF(env, buf);
}

#define ATTR(name, key) \
JNIEXPORT jstring JNICALL PKG(name)(JNIEnv *env, jobject self, jstring pkg) { \
    return value(env, pkg, key); \
}
ATTR(GetPkgVersion, "VERSION")
ATTR(GetPkgArchitecture, "ARCH")
ATTR(GetPkgVendor, "VENDOR")
ATTR(GetPkgCategory, "CATEGORY")
ATTR(GetPkgDescription, "NAME")
ATTR(GetPkgBasedir, "BASEDIR")

JNIEXPORT jstring JNICALL PKG(GetPkgStatus)(JNIEnv *env, jobject self, jstring jpkg) {
    char path[4096];
    int partial = 0;
    const char *pkg = (*env)->GetStringUTFChars(env, jpkg, NULL);
    const char *locks[] = {"!I-Lock!", "!R-Lock!"};
    for (int i = 0; i < 2; i++) {
        snprintf(path, sizeof path, "/var/sadm/pkg/%s/%s", pkg, locks[i]);
        partial |= access(path, F_OK) == 0;
    }
    (*env)->ReleaseStringUTFChars(env, jpkg, pkg);
    return (*env)->NewStringUTF(env, partial ? "partially installed" : "completely installed");
}
