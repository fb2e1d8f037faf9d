/*
 * Adds a component to a container under GridBagConstraints built from plain arguments. The two
 * shorter overloads fill in defaults and delegate to the full one, so every call goes through the
 * same path, which first gives the container a GridBagLayout if it lacks one.
 */
package com.sun.admin.cis.common;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Adds a component to a container under GridBag constraints given in one call.
 * A container without a GridBagLayout is given one.
 */
public class Constraints {

    public static void constrain(Container container, Component component,
            int gridx, int gridy, int gridwidth, int gridheight,
            int fill, int anchor, double weightx, double weighty,
            int top, int left, int bottom, int right) {
        LayoutManager layout = container.getLayout();
        // Any other layout manager is replaced here, so this call also decides the layout of
        // components already in the container.
        if (!(layout instanceof GridBagLayout)) {
            container.setLayout(new GridBagLayout());
        }
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = gridx;
        c.gridy = gridy;
        c.gridwidth = gridwidth;
        c.gridheight = gridheight;
        c.fill = fill;
        c.anchor = anchor;
        c.weightx = weightx;
        c.weighty = weighty;
        c.insets = new Insets(top, left, bottom, right);
        container.add(component, c);
    }

    public static void constrain(Container container, Component component,
            int gridx, int gridy, int gridwidth, int gridheight,
            int top, int left, int bottom, int right) {
        // Defaults are no fill, a top-left (NORTHWEST) anchor and zero weights, so the component
        // keeps its preferred size and takes no extra space.
        constrain(container, component, gridx, gridy, gridwidth, gridheight,
            GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0, 0.0,
            top, left, bottom, right);
    }

    public static void constrain(Container container, Component component,
            int gridx, int gridy, int gridwidth, int gridheight) {
        // Zero insets: for example, constrain(p, b, 1, 0, 1, 1) puts b in column 1, row 0, with no
        // margin.
        constrain(container, component, gridx, gridy, gridwidth, gridheight,
            0, 0, 0, 0);
    }
}
