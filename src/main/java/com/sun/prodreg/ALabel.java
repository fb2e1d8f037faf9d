/*
 * An AWT label with a fixed size derived from its font, plus a factory that builds a Swing or AWT
 * label depending on ProdReg.Swing and gives both the same font and colour.
 */
package com.sun.prodreg;

class ALabel
    extends java.awt.Label
    implements VLabel
{
    public ALabel(String s) { super(s); }
    
    /**
     * A 12-point font gives a 240 by 18 pixel label.
     */
    public java.awt.Dimension getMinimumSize() {
	int ps = getFont().getSize();
        return new java.awt.Dimension(ps*20, ps*3/2);
    }
    
    public java.awt.Dimension getPreferredSize() {
        return getMinimumSize();
    }
    
    public static VLabel newLabel(String text) {
	java.awt.Component c;
	if(ProdReg.Swing) c = new SLabel(text);
	else c = new ALabel(text);
        c.setFont(LabelBlock.smallfont);
	c.setForeground(java.awt.Color.black);
        return (VLabel)c;
    }
}
