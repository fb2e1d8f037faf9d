package com.sun.wbem.solarisprovider.osserver;

import java.util.Vector;

/*
 * our native methods for the OsServer providers.  this class comprises of
 * all the native methods so that we can dynamically load libsolprov.so
 */
public class OsServerNative {
    /**
     * Set only when System.loadLibrary succeeds. While it is false, no native is called: every
     * wrapper below adds an error entry naming loaderror to the log, so callers report the
     * failure, and dc_get_best_net_if returns null.
     */
    private static boolean library_loaded = false;
    private static Throwable loaderror = null;

    static {
        try {
            System.loadLibrary("solprov");

            library_loaded = true;
        } catch (Exception | UnsatisfiedLinkError e) {
            // library not available; native calls are skipped
            loaderror = e;
        }
    }

    /*
     * ** diskless client functions **
     */
    public static void dc_add(DisklessClient client, OsServerLog log) {

        if (library_loaded) {
            // The native int result is ignored; the outcome reaches the caller only through log.
            dc_add_native(client, log);
        } else {
            log.addEntry(11204, 2, 0, new String[] {client.getHostName(), String.valueOf(loaderror)});
        }
    }

    private static native int dc_add_native(DisklessClient client,
        OsServerLog log);

    public static void dc_delete(DisklessClient client, OsServerLog log) {

        if (library_loaded) {
            dc_delete_native(client, log);
        } else {
            log.addEntry(11206, 2, 0, new String[] {client.getHostName(), String.valueOf(loaderror)});
        }
    }

    private static native int dc_delete_native(DisklessClient client,
        OsServerLog log);

    public static String dc_get_best_net_if(String clientIP, String clientNM,
        String bootMac, OsServerLog log) {

        String net_if = null;

        if (library_loaded) {
            net_if = dc_get_best_net_if_native(clientIP, clientNM, bootMac,
                log);
        } else {
            log.addEntry(11210, 2, 0, new String[] {clientIP + ": " + loaderror});
        }

        return net_if;
    }

    private static native String dc_get_best_net_if_native(String clientIP,
        String clientNM,  String bootMac, OsServerLog log);

    /*
     * ** operating system service functions **
     */
    public static void oss_add(OsService service, OsServerLog log) {

        if (library_loaded) {
            oss_add_native(service, log);
        } else {
            log.addEntry(11200, 2, 0, new String[] {service.getPlatform(), String.valueOf(loaderror)});
        }
    }

    private static native int oss_add_native(OsService service,
        OsServerLog log);

    public static void oss_delete(OsService service, OsServerLog log) {

        if (library_loaded) {
            oss_delete_native(service, log);
        } else {
            log.addEntry(11202, 2, 0, new String[] {service.getPlatform(), String.valueOf(loaderror)});
        }
    }

    private static native int oss_delete_native(OsService service,
        OsServerLog log);

    public static void oss_list(Vector serviceList, OsServerLog log) {

        if (library_loaded) {
            oss_list_native(serviceList, log);
        } else {
            log.addEntry(11208, 2, 0, new String[] {String.valueOf(loaderror)});
        }
    }

    private static native int oss_list_native(Vector serviceList,
        OsServerLog log);
}
