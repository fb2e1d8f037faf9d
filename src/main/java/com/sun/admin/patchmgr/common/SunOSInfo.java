package com.sun.admin.patchmgr.common;

/**
 * The operating system of a managed host as Solaris_OperatingSystem gives it: Version, the
 * release a patch's "SunOS release" is matched against (e.g. 5.9), and OtherVersionDescription,
 * the kernel version (e.g. Generic_112233-01). Either may be null.
 */
public class SunOSInfo implements java.io.Serializable {

    private String release;
    private String version;

    public SunOSInfo(String version, String otherDesc) {
        this.release = version;
        this.version = otherDesc;
    }

    public String getSunOSRelease() {
        return release;
    }

    public String getSunOSVersion() {
        return version;
    }

    public String toString() {
        return "SunOS " + release + " " + version;
    }
}
