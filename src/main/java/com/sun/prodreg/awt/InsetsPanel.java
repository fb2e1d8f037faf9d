/*
 * A panel whose getInsets returns a settable Insets field, zero on all sides by default.
 * Subclasses read the field directly when placing what they draw.
 */
package com.sun.prodreg.awt;

import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Panel;

public class InsetsPanel extends Panel
{
    protected Insets insets = new Insets(0, 0, 0, 0);

    public InsetsPanel()
    {}

    public InsetsPanel(Insets insets)
    {
	this.insets = insets;
    }

    public InsetsPanel(LayoutManager manager)
    {
	super(manager);
    }

    public Insets getInsets()
    {
	return insets;
    }

    public void setInsets(Insets insets)
    {
	this.insets = insets;
    }

}
