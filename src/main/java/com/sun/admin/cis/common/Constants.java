/*
 * Holds shared AWT fonts and colours as static constants: each font is 12-point, in the Dialog
 * family except PASSWORD_VALUE_FONT, which is Monospaced, and both colours are black.
 */
package com.sun.admin.cis.common;

import java.awt.Color;
import java.awt.Font;

/**
 * Fonts and colours shared by the admin tools' dialogs and property sheets.
 */
public class Constants {
    public static final Font ERROR_DIALOG_FONT = new Font("Dialog", Font.PLAIN, 12);
    public static final Color ERROR_DIALOG_TEXT_COLOR = Color.black;
    public static final Font ITALIC_DIALOG_FONT = new Font("Dialog", Font.ITALIC, 12);
    public static final Font PROPS_LABEL_FONT = new Font("Dialog", Font.PLAIN, 12);
    public static final Color PROPS_LABEL_COLOR = Color.black;
    public static final Font PROPS_RW_VALUE_FONT = new Font("Dialog", Font.PLAIN, 12);
    /**
     * Differs from PROPS_RW_VALUE_FONT only in being bold.
     */
    public static final Font PROPS_RO_VALUE_FONT = new Font("Dialog", Font.BOLD, 12);
    public static final Font PASSWORD_VALUE_FONT = new Font("Monospaced", Font.PLAIN, 12);
}
