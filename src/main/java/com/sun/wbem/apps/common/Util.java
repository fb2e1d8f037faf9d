package com.sun.wbem.apps.common;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Helpers the WBEM apps share: the frame a component sits in, placing a
 * window over its parent, the wait cursor, and wrapping message text.
 */
public class Util {

    public static final Cursor waitCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
    public static final Cursor defaultCursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);

    /** Line length of wrapText(String). */
    private static final int WRAP_COLUMNS = 60;

    /** The frame that holds the component, or null when none does. */
    public static Frame getFrame(Component c) {
        while (c != null && !(c instanceof Frame)) {
            c = c.getParent();
        }
        return (Frame) c;
    }

    /** The top left corner that centres the window over the frame (over the screen without one). */
    public static Point getCenterPoint(Frame parent, Window w) {
        Dimension size = w.getSize();
        Point p;
        Dimension area;
        if (parent != null && parent.isShowing()) {
            p = parent.getLocationOnScreen();
            area = parent.getSize();
        } else {
            p = new Point(0, 0);
            area = Toolkit.getDefaultToolkit().getScreenSize();
        }
        return new Point(Math.max(0, p.x + (area.width - size.width) / 2),
            Math.max(0, p.y + (area.height - size.height) / 2));
    }

    /** Sizes the window to its contents and centres it over the parent. */
    public static void positionWindow(Window w, Frame parent) {
        w.pack();
        w.setLocation(getCenterPoint(parent, w));
    }

    public static void waitOn(Component c) {
        setCursor(c, waitCursor);
    }

    public static void waitOff(Component c) {
        setCursor(c, defaultCursor);
    }

    public static void setWaitCursor(Component c) {
        setCursor(c, waitCursor);
    }

    public static void setCursor(Component c, Cursor cursor) {
        if (c != null) {
            c.setCursor(cursor);
        }
    }

    public static Vector enumToVector(Enumeration e) {
        Vector v = new Vector();
        while (e != null && e.hasMoreElements()) {
            v.addElement(e.nextElement());
        }
        return v;
    }

    public static String wrapText(String text) {
        return wrapText(text, WRAP_COLUMNS);
    }

    /**
     * Breaks the text into lines of at most the given length at spaces (a
     * longer word stands on a line of its own); line breaks in the text stay.
     */
    public static String wrapText(String text, int columns) {
        if (text == null) {
            return null;
        }
        StringBuffer out = new StringBuffer();
        StringTokenizer lines = new StringTokenizer(text, "\n", true);
        while (lines.hasMoreTokens()) {
            String line = lines.nextToken();
            if (line.equals("\n")) {
                out.append('\n');
                continue;
            }
            int length = 0;
            StringTokenizer words = new StringTokenizer(line, " ");
            while (words.hasMoreTokens()) {
                String word = words.nextToken();
                if (length > 0 && length + 1 + word.length() > columns) {
                    out.append('\n');
                    length = 0;
                } else if (length > 0) {
                    out.append(' ');
                    length++;
                }
                out.append(word);
                length += word.length();
            }
        }
        return out.toString();
    }
}
