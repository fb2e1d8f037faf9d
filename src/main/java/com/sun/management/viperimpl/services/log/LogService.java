package com.sun.management.viperimpl.services.log;

import com.sun.management.viper.VService;
import com.sun.management.viper.services.Log;
import com.sun.management.viper.services.LogException;
import com.sun.management.viperimpl.ViperProperties;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.Date;
import java.util.ResourceBundle;

/**
 * The server's log service (a core service). Each record becomes one line of
 * <rthome>/logs/smcserver.log: time, severity, category, source, summary and detail. The keys
 * are looked up in the record's resource bundle and filled in with its arguments; a key the
 * bundle lacks is written as it is.
 */
public class LogService extends VService implements Log {

    private static String text(ResourceBundle b, String key, String[] args) {
        if (key == null)
            return "";
        String s = key;
        try {
            if (b != null)
                s = b.getString(key);
        } catch (Exception e) {
        }
        return args == null ? s : MessageFormat.format(s, (Object[]) args);
    }

    public void writeLog(String source, String message) throws LogException {
        append(source + ": " + message);
    }

    public void writeLog(String sourceKey, String category, int severity, String summaryKey,
                         String detailKey, String[] args, String resource, String data)
        throws LogException {
        ResourceBundle b = null;
        try {
            if (resource != null)
                b = ResourceBundle.getBundle(resource);
        } catch (Exception e) {
        }
        append(severity + " " + category + " " + text(b, sourceKey, null) + ": "
               + text(b, summaryKey, args) + " - " + text(b, detailKey, args)
               + (data == null ? "" : " [" + data + "]"));
    }

    private synchronized void append(String line) throws LogException {
        File f = new File(ViperProperties.getViperRTHome(), "logs/smcserver.log");
        f.getParentFile().mkdirs();
        try (PrintWriter w = new PrintWriter(new FileWriter(f, true))) {
            w.println(new Date() + " " + line);
        } catch (IOException e) {
            throw new LogException("LogWriteFailed", e);
        }
    }
}
