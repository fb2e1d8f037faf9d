/*
 * AWT canvas that draws text broken at line-break opportunities, sized to the widest line plus 6
 * pixels of padding per side. The constructor wraps the text once and records the line count and
 * maximum width that paint and getPreferredSize use.
 */
package com.sun.prodreg;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.text.BreakIterator;
import java.util.Vector;

public class WordWrapLabel extends Canvas {
	String text;
	int lineLength;
	Vector lines;
	FontMetrics fm;
	int maxwidth;
	int padding = 6;
	int nlines;

	public WordWrapLabel (String text) {
		this.text = text;
		// Longer text gets longer lines: 320 characters gives a target of 64 + 10 = 74.
		lineLength = 64 + text.length()/32;
		Font f = new Font ("Dialog", Font.PLAIN, 12);
		this.setFont(f);
		this.fm = this.getFontMetrics(f);
		wrapMe();
	}

	public Dimension getPreferredSize() {
		return new Dimension(maxwidth + 2*padding, nlines*fm.getHeight()+2*padding);
	}

	public void paint(Graphics g) {
		int ascent = fm.getAscent();
		int h = fm.getHeight();
		for (int i=0; i<nlines; i++) {
			g.drawString((String)lines.elementAt(i), padding, padding+ascent+i*h);
		}
	}

	private void wrapMe () {
		BreakIterator breaker = BreakIterator.getLineInstance();
		breaker.setText(text);
		int start = 0;
		int end;
		lines = new Vector();
		while (start+lineLength < text.length()) {
			// Breaks at the first opportunity after start+lineLength, so each line except the last
			// is at least lineLength characters. Whatever remains becomes the last line.
			end = breaker.following(start+lineLength);
			if (end == BreakIterator.DONE) break;
			lines.addElement(text.substring(start, end));
			start = end;
		}
		String rest = text.substring(start);
		lines.addElement(rest);

		this.fm = this.getFontMetrics(this.getFont());
		this.nlines = lines.size();
		this.maxwidth = 0;
		for (int i=0;i<nlines;i++) {
			maxwidth = Math.max(maxwidth, fm.stringWidth((String)lines.elementAt(i)));
		}
	}
}
