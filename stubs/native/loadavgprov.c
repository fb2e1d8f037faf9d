/* A small native provider (no stand-in of an outside library: the one native provider the
 * JNI provider adapter's path runs end to end with) for the class Solaris_LoadAverage: this
 * system's load averages and process counts from /proc/loadavg, keyed by the host name.
 * Entry: int cim_provider(op, class, request, &reply), as stubs/native/SolarisNative.c calls it.
 */
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

static char *instance(void) {
    char host[256], *out;
    double one, five, fifteen;
    unsigned running, total;
    FILE *f = fopen("/proc/loadavg", "r");
    if (f == NULL) return NULL;
    if (fscanf(f, "%lf %lf %lf %u/%u", &one, &five, &fifteen, &running, &total) != 5) {
        fclose(f);
        return NULL;
    }
    fclose(f);
    gethostname(host, sizeof host);
    host[sizeof host - 1] = 0;
    out = malloc(1024);
    snprintf(out, 1024, "Name=%s\nOneMinute=%.2f\nFiveMinutes=%.2f\nFifteenMinutes=%.2f\n"
             "RunningProcesses=%u\nProcesses=%u\n", host, one, five, fifteen, running, total);
    return out;
}

/* the value of the request's "key Name=" line matches the host's name */
static int named_here(const char *request) {
    char host[256];
    const char *k = strstr(request, "key Name=");
    size_t n;
    if (k == NULL) return 0;
    k += 9;
    n = strcspn(k, "\n");
    gethostname(host, sizeof host);
    host[sizeof host - 1] = 0;
    return strlen(host) == n && strncasecmp(host, k, n) == 0;
}

int cim_provider(const char *op, const char *cls, const char *request, char **reply) {
    if (strcmp(op, "getProviderFlags") == 0) {
        *reply = strdup("1");   /* an instance provider */
        return 0;
    }
    if (strcmp(op, "shutdownProvider") == 0) {
        *reply = strdup("");
        return 0;
    }
    if (strcmp(op, "enumInstances") == 0 || strcmp(op, "enumInstanceNames") == 0
        || strcmp(op, "getInstance") == 0 || strcmp(op, "getProperty") == 0) {
        if (strcmp(op, "getInstance") == 0 || strcmp(op, "getProperty") == 0) {
            if (!named_here(request)) {
                *reply = strdup("CIM_ERR_NOT_FOUND");
                return 1;
            }
        }
        *reply = instance();
        if (*reply == NULL) {
            *reply = strdup("CIM_ERR_FAILED");
            return 1;
        }
        return 0;
    }
    *reply = strdup("CIM_ERR_NOT_SUPPORTED");
    return 1;
}
