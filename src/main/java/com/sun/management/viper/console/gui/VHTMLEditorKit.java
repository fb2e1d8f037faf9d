package com.sun.management.viper.console.gui;

import javax.swing.text.html.HTMLEditorKit;

/**
 * The editor kit the console's information pane shows HTML text with.
 */
public class VHTMLEditorKit extends HTMLEditorKit {
}
