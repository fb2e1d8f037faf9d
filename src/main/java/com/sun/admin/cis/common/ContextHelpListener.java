package com.sun.admin.cis.common;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Vector;

import com.sun.management.viper.util.ResourceManager;

/**
 * Shows a help page in a GenInfoPanel when the component it listens to gains
 * focus. The page is dir/file next to the application's class, in the
 * console's locale folders (ResourceManager.getLocalizedTextFile, as the
 * wizards load their help); it is read once, and a missing page shows as
 * empty help.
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
        if (listener.html == null) {
            String page = ResourceManager.getLocalizedTextFile(listener.path,
                listener.appClass);
            listener.html = (page == null) ? "" : page;
        }
    }

    /** The page read by loadHelp, or null before it. */
    public String getHtml() {
        return html;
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
