/*
 * Checks that when the log viewer's toolbar is told the tool is destroyed, it stores its
 * auto-refresh rate in the tool's console properties, keyed by MainToolBar's class name.
 */
package com.sun.admin.logviewer.client;

import static org.junit.Assert.assertEquals;

import com.sun.management.viper.console.VConsoleProperties;
import com.sun.management.viper.util.ResourceManager;

import org.junit.Test;

public class MainToolBarTest {

    @Test
    public void destroyingTheToolSavesTheAutoRefreshSettings() {
        new ResourceManager();
        VLogViewer app = new VLogViewer();
        VConsoleProperties properties = new VConsoleProperties();
        app.setProperties(properties);
        app.getToolBar().toolDestroyed();
        // 30 seconds, switched off
        assertEquals("-30", properties.getProperty(MainToolBar.class.getName() + ".updateRate"));
    }
}
