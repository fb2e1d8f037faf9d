package com.sun.admin.cis.common;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

/**
 * Shows a help page in a GenInfoPanel when the component it listens to gains
 * focus. The page is dir/file, found next to the application's class; it is
 * read once, and a missing page shows as empty help.
 */
public class ContextHelpListener implements FocusListener {

    private final Class appClass;
    private final GenInfoPanel infoPanel;
    private final String path;
    private String html;

    public ContextHelpListener(Class appClass, GenInfoPanel infoPanel,
            String dir, String file) {
        this.appClass = appClass;
        this.infoPanel = infoPanel;
        this.path = dir + "/" + file;
    }

    /** Also adds the listener to the cache, whose pages loadHelp(Vector) reads ahead. */
    public ContextHelpListener(Vector cache, Class appClass,
            GenInfoPanel infoPanel, String dir, String file) {
        this(appClass, infoPanel, dir, file);
        cache.addElement(this);
    }

    /** Reads the pages of all the listeners in the cache. */
    public static void loadHelp(Vector cache) {
        for (int i = 0; i < cache.size(); i++) {
            loadHelp((ContextHelpListener) cache.elementAt(i));
        }
    }

    /** Reads the listener's page, unless it has been read already. */
    public static void loadHelp(ContextHelpListener listener) {
        if (listener.html != null) {
            return;
        }
        String page = "";
        try (InputStream in = listener.appClass.getResourceAsStream(listener.path)) {
            if (in != null) {
                page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        listener.html = page;
    }

    /** Shows the page in the info panel. */
    public void showHelp() {
        loadHelp(this);
        infoPanel.showHelp(html);
    }

    public void focusGained(FocusEvent e) {
        showHelp();
    }

    public void focusLost(FocusEvent e) {
    }
}
