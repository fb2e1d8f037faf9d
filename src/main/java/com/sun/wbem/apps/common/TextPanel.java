package com.sun.wbem.apps.common;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Toolkit;
import java.text.BreakIterator;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * A TextPanel class
 *
 * This class allows a user to add text in a component
 * which wraps text and provides traversal
 * methods that make working with string buffers unnecessary.
 */

public class TextPanel extends JComponent {
    //add to this with addLabel() and remove from this
    //with removeAllLabels()
    Vector lines = new Vector();

    //hold one font object per element in lines
    Vector fonts = new Vector();

    /**
     * fontMetrics measures every pixel width used for wrapping, padding and indents, so it must
     * match font; setFont keeps the two in step.
     */
    Font font = Font.decode(DefaultProperties.textPanelFont);

    FontMetrics fontMetrics =
                             Toolkit.getDefaultToolkit().getFontMetrics(font);

    int verticalLineSpacing = 0;
    int maxLineWidth;
    int hangingIndentWidth;
    boolean hasTitle = false;
    boolean needToClearRect = false;
    /**
     * When true, the next addText continues on the last stored line instead of starting a new one.
     */
    boolean inMidWrap = false;
    boolean isSquished;
    boolean isInputTrimmed;
    String listItemPrefix;
    /**
     * Static, so one locale governs line breaking in every TextPanel; null means the default
     * locale.
     */
    static Locale locale = null;

    public TextPanel() {
	maxLineWidth = 0;
	hangingIndentWidth = 0;
	isSquished = false;
	isInputTrimmed = false;
        listItemPrefix = new String("   -  ");
	setForeground(Color.black);
    }

    /** add a blank line to this label */
    public void addBreak() {
	inMidWrap = false;
	lines.addElement("");
	fonts.addElement(font);
    }

    /** add a text label centered in the component's canvas */
    public void addCenteredLabel(String label) {
	String trimmedLabel;

	//trim the string if specified
	if (isInputTrimmed) {
	    trimmedLabel = new String(label.trim());
	}
	else
	    trimmedLabel = new String(label);

	String padding =  new String("");
	// Example: maxLineWidth 200, label 100 px, space 4 px gives (200-100)/2-4 = 46, so the loop
	// adds 12 spaces (48 px). A label wider than the line, or an unset width of 0, gets no
	// padding.
	int spaceBuffer = (maxLineWidth - getStringWidth(trimmedLabel)) / 2 -
	    fontMetrics.charWidth(' ');

	while (spaceBuffer > 0) {
	    padding += " ";
	    spaceBuffer -= fontMetrics.charWidth(' ');
	}

	String nextLabel = padding + trimmedLabel;
	lines.addElement(nextLabel);
	fonts.addElement(font);
	inMidWrap = false;
    }

    /** add a centered title followed by a blank line */
    public void addHeader(String label) {
		// hasTitle makes paintComponent underline the first line.
		addCenteredLabel(label);
		lines.addElement("");
		fonts.addElement(font);
		hasTitle = true;
    }

    /** add an indented paragraph, using addText() or addLabel() */
    public void addIndentedParagraph(String parText) {
	addBreak();
	int oldHangingIndentWidth = getHangingIndentWidth();
	inMidWrap = false;
	setHangingIndentWidth(listItemPrefix);
	// Spaces are added until they cover the indent width, so the indent rounds up to whole spaces:
	// 10 px with 4 px spaces gives 3 spaces.
	String indentStr = new String("");
	if (hangingIndentWidth >= 0) {
	    int indentSpaces = hangingIndentWidth;

	    while (indentSpaces > 0) {
		indentStr = indentStr + " ";
		indentSpaces -= fontMetrics.charWidth(' ');
	    }
	}
	// The first line gets the explicit space indent; wrapped lines get the hanging indent set
	// above.
	addText(indentStr + parText);
	setHangingIndentWidth(oldHangingIndentWidth);
	inMidWrap = false;
    }

    /** display text without wrapping or indentation */
    public void addLabel(String labelStr) {
	// Every add must append to lines and fonts together; paintComponent pairs them by position.
	lines.addElement(labelStr);
	fonts.addElement(font);
	inMidWrap = false;
    }

    public void addListItem(String itemText) {
	int oldHangingIndentWidth = getHangingIndentWidth();
	inMidWrap = false;
	// This leaves inMidWrap true, so itemText continues on the prefix line, and the hanging indent
	// then aligns wrapped lines under the item text.
	addText(listItemPrefix);
	setHangingIndentWidth(listItemPrefix);
	addText(itemText);
	setHangingIndentWidth(oldHangingIndentWidth);
	inMidWrap = false;
    }

    /** add a subparagraph indented by the width of the list item prefix
     */
    public void addSubParagraph(String parText)
    {
	int oldHangingIndentWidth = getHangingIndentWidth();
	inMidWrap = false;
	setHangingIndentWidth(listItemPrefix);
	addText(parText);
	setHangingIndentWidth(oldHangingIndentWidth);
	inMidWrap = false;
    }

    /** add text to the end of this label. Same as addLabel() but makes
     *  multiline format easy.*/
    public void addText(String aLabel) {
	int i = 0;
	int k = maxLineWidth;
	int g = -1;
	int breakIndex = 0;
	int originalStartIndex;
	String modLabel;
	String trimmedLabel;

	//trim the string if specified
	if (isInputTrimmed) {
	    trimmedLabel = new String(aLabel.trim());
	}
	else {
	    trimmedLabel = new String(aLabel);
	}

	//trimming the label could make it length zero
	if (trimmedLabel.equals("")) {
	    //needed to create a blank line
	    addBreak();
	    return;
	}

	String hangingIndentStr = new String("");
	if (hangingIndentWidth >= 0) {
	    int indentSpaces = hangingIndentWidth;

	    while (indentSpaces > 0) {
		hangingIndentStr = hangingIndentStr + " ";
		indentSpaces -= fontMetrics.charWidth(' ');
	    }
	}

	String nextLabel;
	// The last line is taken back out, with its font, so it can be rewrapped with the new text
	// after a separating space.
	if (inMidWrap) {
	    nextLabel = (String)lines.lastElement() + " ";
	    lines.removeElementAt(lines.size() - 1);
	    fonts.removeElementAt(fonts.size() - 1);
	}
	else {
	    nextLabel = new String("");
	}

	int availableWidth = -1;

        BreakIterator breaker;

        if (locale == null) {
	    breaker = BreakIterator.getLineInstance();
        }
        else {
	    breaker = BreakIterator.getLineInstance(locale);
        }

	breaker.setText(trimmedLabel);

	int labelStrLength = trimmedLabel.length();

	breaker.first();

	// Each pass emits exactly one line and advances originalStartIndex to the break used.
	for (originalStartIndex = 0;
	     originalStartIndex < labelStrLength;) {

	    //maximum allowed width of next portion of label
	    availableWidth = maxLineWidth - getStringWidth(nextLabel);

	    // If the resumed line is already full, nothing is taken from the text and that line is
	    // emitted as it is.
	    if (availableWidth > 0) {
		//find first substring which is too large to display
		//on the current line
		breakIndex = breaker.next();

		// Moves forward to the first break whose text reaches availableWidth; DONE means the rest
		// of the text fits.
		while (getStringWidth(trimmedLabel.substring(originalStartIndex,
							     breakIndex)) <
		       availableWidth) {
		    breakIndex = breaker.next();

		    if (breakIndex == BreakIterator.DONE) {
			breakIndex = breaker.last();
			break;
		    }
		}

		//now we want to reduce breakIndex successively until
		//the subString fits within availableWidth
		int lastBreakIndex = breakIndex;

		// Steps back until the text fits; this can fall back to originalStartIndex when a single
		// word is wider than the line.
		while (originalStartIndex < breakIndex &&
		       getStringWidth(trimmedLabel.substring(originalStartIndex,
					breakIndex)) > availableWidth) {
		    breakIndex = breaker.previous();
		}

		//need to break up words with forward slashes in between
		if (nextLabel.length() == hangingIndentStr.length()) {
		    if (originalStartIndex >= breakIndex) {
			//no line break fits, so use the last slash that
			//still fits before the original break
			int slashPos = originalStartIndex;
			// Keeps the last slash before the original break whose prefix is still narrower than
			// availableWidth.
			do {
			    slashPos = trimmedLabel.indexOf('/',
                                                            slashPos + 1);

			    if (slashPos != -1 && slashPos < lastBreakIndex &&
				getStringWidth(trimmedLabel.substring(originalStartIndex,
								      slashPos)) <
				availableWidth) {
				breakIndex = slashPos;
			    }
			}
			while (slashPos != -1 && slashPos < lastBreakIndex &&
			       getStringWidth(trimmedLabel.substring(originalStartIndex,
								     slashPos)) <
			       availableWidth);
		    }

		    //label.substring() in the loop below will not work if
		    //breakIndex < originalStartIndex
		    if (originalStartIndex >= breakIndex) {
			breakIndex = originalStartIndex;
			while (getStringWidth(trimmedLabel.substring(originalStartIndex,
								     breakIndex + 1)) <
			       availableWidth)
			    breakIndex++;
		    }
		}
	    }

	    //let's make a block to chop off unused space
	    {
		int gIndex;

		// gIndex is never below originalStartIndex, so the substring length is never negative.
		if (originalStartIndex < breakIndex) {
		    gIndex = breakIndex;
		}
		else {
		    gIndex = originalStartIndex;
		}

		modLabel = new String("");

		try {
		    modLabel = new String(nextLabel +
			trimmedLabel.substring(originalStartIndex,
							   gIndex));
		}
		catch (StringIndexOutOfBoundsException ie) {
		    System.err.println("Exception in TextPanel::addText()");
		    System.err.println(ie);
		}
	    }

	    /**
	     * The line is kept untrimmed only when input trimming is off
	     * and it is either the first line or has a hanging indent
	     */
	    if (!isInputTrimmed && (originalStartIndex == 0 ||
		hangingIndentWidth != 0)) {
		lines.addElement(modLabel);
		fonts.addElement(font);
	    }
	    else {
		lines.addElement(modLabel.trim());
		fonts.addElement(font);
	    }

	    /**
	     * We need to reset the nextLabel with hangingIndent obtained
	     * last time around
	     */
	    nextLabel = new String(hangingIndentStr);

	    if (originalStartIndex < breakIndex) {
	    /**
	     * Resetting the originalStartIndex for the substring()
	     * to continue working on the remaining portion of label
	     */
	    originalStartIndex = breakIndex;
	    } else {
		// No text was taken and the line held only the indent, so no progress is possible; stop
		// instead of looping.
		if (modLabel.length() == hangingIndentStr.length()) {break;}
	    }

	}

	// A following addText will continue on the last line.
	inMidWrap = true;
    }

    /** set whether the first line is drawn as an underlined title */
    public void enableTitle(boolean aBool) {
	hasTitle = aBool;
    }

    /** a method useful for cloning this widget */
    public Vector getBuffer() {
	// Copies only the vector of lines; fonts is not included.
	return (Vector)lines.clone();
    }

    public int getHangingIndentWidth() {
	return hangingIndentWidth;
    }

    /** return minimum size in pixels needed to show all lines */
    public synchronized Dimension getMinimumSize() {
	int maxWidth = 1;
	int heightSum = 0;

	// A width of 0, whether squished or never set, means the widest stored line is measured, each
	// with its own font.
	if (isSquished) {
	    maxWidth = 0;
	}
	else {
	    maxWidth = this.maxLineWidth;
	}
	if (maxWidth == 0) {
	    Enumeration currentLines = lines.elements();
	    Enumeration currentFonts = fonts.elements();

	    while (currentLines.hasMoreElements()) {
		Font thisFont = (Font)currentFonts.nextElement();
		// Local metrics per line, so the shared fontMetrics field keeps matching font.
		FontMetrics lineMetrics = Toolkit.getDefaultToolkit().getFontMetrics(thisFont);
		maxWidth = Math.max(maxWidth, lineMetrics.stringWidth((String)currentLines.nextElement()));
	    }
	}

	Enumeration currentFonts = fonts.elements();

	while (currentFonts.hasMoreElements()) {
	    Font thisFont = (Font)currentFonts.nextElement();
	    FontMetrics lineMetrics = Toolkit.getDefaultToolkit().getFontMetrics(thisFont);
	    heightSum += lineMetrics.getHeight() + verticalLineSpacing;
	}

	//add an approximate descent amount for the last line
	heightSum += fontMetrics.getHeight() + verticalLineSpacing;

	//add space for insets
	Insets insets = getInsets();
	maxWidth += insets.left + insets.right;
	heightSum += insets.top + insets.bottom;

	return new Dimension(maxWidth, heightSum);
    }

    /** return the same size as getMinimumSize() */
    public synchronized Dimension getPreferredSize() {
	return getMinimumSize();
    }

    public int getStringWidth(String aStr) {
        return fontMetrics.stringWidth(aStr);
    }

    /** paint this component */
    public void paintComponent(Graphics g) {
	boolean needLine = true;
	g.setFont(font);

	Insets insets = getInsets();
	int j = insets.left;
	// Baseline of the first line: top inset plus leading, ascent and extra spacing.
	int k = insets.top + fontMetrics.getLeading() + fontMetrics.getAscent() + verticalLineSpacing;
	int lineHeight = fontMetrics.getHeight() + verticalLineSpacing;

	// After a title underline has been drawn, the next paint first draws a blue line at the same
	// height and clears the flag.
	if (needToClearRect) {
	    Color tempColor = g.getColor();
	    g.setColor(Color.blue);
	    int y = fontMetrics.getHeight() * 3 / 2;
	    g.drawLine(j, y, maxLineWidth, y);
	    g.setColor(tempColor);
	    needToClearRect = false;
	}

	Enumeration currentLines = lines.elements();
	Enumeration currentFonts = fonts.elements();

	while (currentLines.hasMoreElements()) {
	    g.setFont((Font)currentFonts.nextElement());
	    g.drawString((String)currentLines.nextElement(), j, k);
	    k += lineHeight;

	    if (needLine == true && hasTitle) {
		// The underline sits at 1.5 line heights from the top, independent of insets, and is drawn
		// only once per paint.
		int tempInt = fontMetrics.getHeight() * 3 / 2;
		g.drawLine(j, tempInt, maxLineWidth, tempInt);
		needLine = false;
		needToClearRect = true;
	    }
	}
    }

    /** clear out the contents of this label */
    public void removeAllLabels() {
	lines.removeAllElements();
	fonts.removeAllElements();
	hasTitle = false;
	inMidWrap = false;
    }

    /** a method useful for restoring this widget */
    public void setBuffer(Vector aBuffer) {
	// Only lines is replaced; fonts keeps its current entries up to the new line count, is padded
	// with the current font, and is still paired with lines by position.
	lines = (Vector)aBuffer.clone();
	fonts.setSize(Math.min(fonts.size(), lines.size()));
	while (fonts.size() < lines.size()) {
	    fonts.addElement(font);
	}
	inMidWrap = false;
    }

    public void setFont(Font aFont) {
	font = aFont;
	fontMetrics = Toolkit.getDefaultToolkit().getFontMetrics(font);
    }

    public void setHangingIndentWidth(int newIndentWidth) {
	hangingIndentWidth = newIndentWidth;
    }

    public void setHangingIndentWidth(String indentStr) {
	// Converts the string to its pixel width in the current font.
	hangingIndentWidth = getStringWidth(indentStr);
    }

    public void setListItemPrefix(String itemStr) {
	listItemPrefix = new String(itemStr);
    }

    /** set the maximum width of a line in pixels */
    public void setMaxWidth(int aWidth) {
	maxLineWidth = aWidth;
    }

    public void setMaxWidth(String widthStr) {
	// Converts the sample string to its pixel width in the current font.
	maxLineWidth = getStringWidth(widthStr);
    }

    public void setSquishProperty(boolean squishValue) {
	isSquished = squishValue;
    }

    public static void setTextPanelLocale(Locale newLocale)
    {
	locale = newLocale;
    }

    public void setTrimProperty(boolean trimValue) {
	isInputTrimmed = trimValue;
    }

    public void setVerticalLineSpacing(int spacingNum) {
	verticalLineSpacing = spacingNum;
    }
}
