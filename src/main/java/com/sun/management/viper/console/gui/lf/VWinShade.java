package com.sun.management.viper.console.gui.lf;

import com.sun.management.viper.console.gui.VHighlightBorderPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** A class used to allow for collapsing/shading of components.
  */
public class VWinShade extends VHighlightBorderPanel {

    // Members 

    /** Control that is used to flip between collapsed and expanded view states.
      */
    protected VWinShadeControl control = null;

    /** Stored component that was collapsed.
      */
    protected Component comp = null;

    /** Glue component.
      */
    protected Component glue = null;

    /** Parent of this window shade.
      */
    protected Container parent = null;

    /** Creates a new instance of VWinShade.
      * @param parent The container that this window shade belongs to.
      */
    public VWinShade(Container parent) {
        // The parent is kept because toggling changes this panel's size, and only a relayout of
        // the parent makes room for it.
        this.parent = parent;
        this.setLayout(new BorderLayout());
        control = new VWinShadeControl();
        control.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // A shade state of true means collapsed, so a click while collapsed expands: it
                // re-adds the stored component and turns the highlight on.
                if (control.getShadeState()) {
                    control.setShadeState(false);
                    setHighlight(true);
                    if (comp != null) {
                        VWinShade.this.add(comp, BorderLayout.CENTER);
                    }
                } else {
                    control.setShadeState(true);
                    setHighlight(false);
                    if (comp != null) {
                        VWinShade.this.remove(comp);
                    }
                }

                // The control's size depends on its state, so this panel and then its parent are
                // laid out again. Failures are printed and not passed on.
                try {
                    VWinShade.this.invalidate();
                    VWinShade.this.doLayout();
                    VWinShade.this.parent.invalidate();
                    VWinShade.this.parent.doLayout();
                    VWinShade.this.parent.validate();
                    VWinShade.this.parent.repaint();
                } catch (Exception exc) {
                    exc.printStackTrace();
                }
            }
        });

        this.add(control, BorderLayout.WEST);
    }

    /** Method used to set the window shade component.
      * 
      * @param c Component to have window shade support added to.
      */
    public void setComponent(Component c) {
        if (c != null) {
            // While collapsed, only the reference is stored. The component is shown on the next
            // expand.
            if(control.getShadeState()) {
                comp = c;
            } else {
                // The old component is removed first so that CENTER holds only the new one.
                if (comp != null) {
                    this.remove(comp);
                }
                comp = c;
                // Setting a component while expanded keeps the shade expanded and shows the
                // component at once.
                control.setShadeState(false);
                this.add(comp, BorderLayout.CENTER);
                try {
                    this.invalidate();
                    this.doLayout();
                    parent.invalidate();
                    parent.doLayout();
                    parent.validate();
                    parent.repaint();
                    this.validate();
                    this.repaint();
                } catch (Exception exc) { }
            }
        }
    }
}
