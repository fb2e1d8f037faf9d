package com.sun.wbem.apps.common;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Shows a help page in a GenInfoPanel when the component it listens to gains
 * focus. The page is <help dir>/<module>/<file> under the app's install
 * directory (DefaultProperties.helpLoc); it is read once, and a missing page
 * shows as empty help.
 */
public class ContextHelpListener implements FocusListener {

    private final GenInfoPanel infoPanel;
    private final String path;
    private String html;

    public ContextHelpListener(GenInfoPanel infoPanel, String module, String helpFile) {
        this.infoPanel = infoPanel;
        this.path = DefaultProperties.helpLoc + module + File.separator + helpFile;
    }

    /** Shows the page in the info panel. */
    public void showHelp() {
        if (html == null) {
            try {
                html = new String(Files.readAllBytes(new File(path).toPath()),
                    StandardCharsets.ISO_8859_1);
            } catch (IOException e) {
                html = "";
            }
        }
        infoPanel.showHelp(html);
    }

    public void focusGained(FocusEvent e) {
        showHelp();
    }

    public void focusLost(FocusEvent e) {
    }
}
