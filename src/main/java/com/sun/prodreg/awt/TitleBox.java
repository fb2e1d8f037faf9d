/*
 * Draws an etched rectangular border inside a panel with an optional title set into its top edge.
 * The border's top sits at half the font height so the line runs through the middle of the title
 * text, and the strip under the title is cleared before the text is drawn. Children are arranged
 * by a grid bag layout within the insets returned here, which setInsets replaces.
 */
package com.sun.prodreg.awt;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;

public class TitleBox extends Panel {
  private Insets insets = new Insets(7, 7, 7, 7);
  public final static Insets MINIMUM_INSETS = new Insets(10, 10, 10, 10);
  private String title = null;

  public TitleBox() {
    this.setLayout(new GridBagLayout());
  }

  public TitleBox(String title) {
    this();
    this.title = title;
  }

  /**
   * Returns the stored Insets object itself, so changes made to it affect both layout and the
   * border.
   */
  public Insets getInsets() {
    return insets;
  }

  public String getTitle(){
    return title;
  }

  public void paint(Graphics g) {
    super.paint(g);

    Dimension size = getSize();
    Color bg = getBackground();
    Color fg = getForeground();
    Color lightOutline1 = bg.brighter();
    lightOutline1 = lightOutline1.brighter();
    Color lightOutline2 = lightOutline1;
    Color darkOutline1 = bg.darker();

    Font f = getFont();
    FontMetrics mets = null;
    if (f != null) {
      mets = getFontMetrics(f);
    }
    // Falls back to 15 pixels when no font is set; with ascent 12 and descent 4 the height is 16
    // and the top edge sits at y 8.
    int height = 15;
    if (mets != null) {
      height = mets.getMaxAscent() + mets.getMaxDescent();
    }

    g.setColor(lightOutline1);
    // The lighter rectangle is drawn one pixel right and down from the darker one to give the
    // etched look.
    g.drawRect(insets.left + 1, height/2 + 1, size.width - insets.left - insets.right, size.height - insets.bottom - height/2);

    g.setColor(darkOutline1);
    g.drawRect(insets.left, height/2, size.width - insets.left - insets.right, size.height - insets.bottom - height/2);

    if (title != null && mets != null) {
      // Erases a two-pixel band of the border starting one dash width in from the left inset, wide
      // enough for the title plus 4 pixels.
      g.clearRect(insets.left + mets.stringWidth("-"), height/2, mets.stringWidth(title) + 4, 2);

      g.setColor(lightOutline2);
      // The title is drawn first one pixel down and right in the light colour as a highlight, then
      // in a brightened foreground on top.
      g.drawString(title, insets.left + mets.stringWidth("-") + 2 + 1, height/2 + mets.getHeight()/2 - 1 + 1);

      g.setColor(fg.brighter());
      g.drawString(title, insets.left + mets.stringWidth("-") + 2, height/2 + mets.getHeight()/2 - 1);
    }
  }

  public void setInsets(Insets ins) {
    insets = ins;
  }

  public void setTitle(String title){
    this.title = title;
  }
}
