package com.sun.prodreg.awt;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A multi-line label: the text is wrapped at word boundaries to the label's width, "\n" starts a
 * new line, and the markup <bold>...</bold> and <italics>...</italics> sets the font style.
 */
public class FlowLabel extends Component {
    private static final int WIDTH = 400;
    private static final int PAD = 6;

    /**
     * Words in order: each a String (starting with a blank when a space came before it), "\n", or
     * a Font style Integer that applies from there on.
     */
    private Vector words = new Vector();

    public FlowLabel(String text) {
        setFont(new Font("Dialog", Font.PLAIN, 12));
        int style = Font.PLAIN;
        String gap = "";
        StringTokenizer st = new StringTokenizer(text, "<>\n ", true);
        while (st.hasMoreTokens()) {
            String t = st.nextToken();
            if (t.equals("<") && st.hasMoreTokens()) {
                String tag = st.nextToken();
                if (st.hasMoreTokens()) st.nextToken(); // ">"
                if (tag.equals("bold")) style |= Font.BOLD;
                else if (tag.equals("/bold")) style &= ~Font.BOLD;
                else if (tag.equals("italics")) style |= Font.ITALIC;
                else if (tag.equals("/italics")) style &= ~Font.ITALIC;
                else words.addElement("<" + tag + ">");
                words.addElement(Integer.valueOf(style));
            } else if (t.equals(" ")) {
                gap = " ";
            } else {
                words.addElement(t.equals("\n") ? t : gap + t);
                gap = "";
            }
        }
    }

    public Dimension getPreferredSize() {
        return new Dimension(WIDTH, layout(null, WIDTH));
    }

    public void paint(Graphics g) {
        layout(g, getSize().width > 0 ? getSize().width : WIDTH);
    }

    /**
     * Places the words within width and draws them when g is given.
     *
     * @return the height used.
     */
    private int layout(Graphics g, int width) {
        Font base = getFont();
        Font font = base;
        FontMetrics fm = getFontMetrics(font);
        int h = fm.getHeight();
        int x = PAD;
        int y = PAD + fm.getAscent();
        for (int i = 0; i < words.size(); i++) {
            Object o = words.elementAt(i);
            if (o instanceof Integer) {
                font = base.deriveFont(((Integer)o).intValue());
                fm = getFontMetrics(font);
                continue;
            }
            String w = (String)o;
            if (w.equals("\n")) {
                x = PAD;
                y += h;
                continue;
            }
            boolean spaced = w.startsWith(" ");
            w = w.trim();
            int ww = fm.stringWidth(w);
            if (x > PAD && x + ww + fm.charWidth(' ') > width - PAD) {
                x = PAD;
                y += h;
            } else if (x > PAD && spaced) {
                x += fm.charWidth(' ');
            }
            if (g != null) {
                g.setFont(font);
                g.drawString(w, x, y);
            }
            x += ww;
        }
        return y - fm.getAscent() + h + PAD;
    }
}
